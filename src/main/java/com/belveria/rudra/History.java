/*
 * Plain record of one history entry: an int id plus ten string fields, among them a name, a
 * picture, a time split into hours, minutes and seconds, charges, an earned amount and a time
 * string. Values are set through the constructors or the per-field setters and read back through
 * the getters. The fields are also public, so callers can read or write them directly.
 */
package com.belveria.rudra;

public class History {
    public int _id;
    public String _uac, _remote, _seconds, _hours, _minutes, _pic, _name,_charges,_earned,_ctime;

    /**
     * Leaves every string null and _id at 0.
     */
    public History() {

    }

    /**
     * Parameter order differs from field order: name and pic come first, then _uac, hours,
     * minutes, seconds, _remote, earned, charges and _ctime, so arguments must follow this order.
     */
    public History(String name, String pic, String _uac, String _hours, String _minutes, String _seconds, String _remote, String _earned, String _charges,String _ctime) {
        this._uac = _uac;
        this._remote = _remote;
        this._hours = _hours;
        this._minutes = _minutes;
        this._seconds = _seconds;
        this._pic = pic;
        this._name = name;
        this._earned = _earned;
        this._charges = _charges;
        this._ctime=_ctime;
    }

    /**
     * Same as the constructor above, but it also sets _id.
     */
    public History(int _id, String name, String pic, String _uac, String _hours, String _minutes, String _seconds, String _remote, String _earned, String _charges,String _ctime) {
        this._uac = _uac;
        this._remote = _remote;
        this._hours = _hours;
        this._minutes = _minutes;
        this._id = _id;
        this._seconds = _seconds;
        this._pic = pic;
        this._name = name;
        this._earned = _earned;
        this._charges = _charges;
        this._ctime=_ctime;
    }

    public String get_charges() {
        return _charges;
    }

    public String get_earned() {
        return _earned;
    }

    public String get_hours() {
        return _hours;
    }

    public int get_id() {
        return _id;
    }

    public String get_minutes() {
        return _minutes;
    }

    public String get_name() {
        return _name;
    }

    public String get_pic() {
        return _pic;
    }

    public String get_remote() {
        return _remote;
    }

    public String get_seconds() {
        return _seconds;
    }
     /**
      * Returns _ctime; the getter and setter named for time are the only accessors of that field.
      */
     public String get_time(){
        return _ctime;
    }

    public String get_uac() {
        return _uac;
    }

    public void set_charges(String _charges) {
        this._charges = _charges;
    }

    public void set_earned(String _earned) {
        this._earned = _earned;
    }

    public void set_hours(String _hours) {
        this._hours = _hours;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_minutes(String _minutes) {
        this._minutes = _minutes;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public void set_pic(String _pic) {
        this._pic = _pic;
    }

    public void set_remote(String _remote) {
        this._remote = _remote;
    }

    public void set_seconds(String _seconds) {
        this._seconds = _seconds;
    }

    public void set_time(String _ctime){
        this._ctime=_ctime;
    }

    public void set_uac(String _uac) {
        this._uac = _uac;
    }

}
