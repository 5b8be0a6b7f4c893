/*
 * Holds one call record: an integer id plus the remote party, the caller, the duration, the call
 * id, the rate and a flag, all kept as strings, with getters and setters and no logic.
 */
package com.belveria.rudra;

public class CallTransaction {
    /**
     * _id is the only numeric field; the duration and rate stay as text and are never parsed here.
     */
    public int _id;
    public String _call_rate;
    public String _from;
    public String _remote;
    public String _callduration;
    public String _callid;
    public String _flag;

    // Empty constructor
    public CallTransaction() {

    }

    /**
     * The parameters run remote, from, duration, call id, rate, flag, which is not the order of
     * the field declarations, so callers must follow the parameter list.
     */
    public CallTransaction(int id, String _remote, String _from, String _callduration, String _callid, String _call_rate,String _flag) {
        this._remote = _remote;
        this._id = id;
        this._from = _from;
        this._callduration = _callduration;
        this._callid = _callid;
        this._call_rate = _call_rate;
        this._flag=_flag;
    }
    /**
     * Without an id argument, _id keeps Java's default of 0.
     */
    public CallTransaction( String _remote, String _from, String _callduration, String _callid, String _call_rate,String _flag) {
        this._remote = _remote;
        this._from = _from;
        this._callduration = _callduration;
        this._callid = _callid;
        this._call_rate = _call_rate;
        this._flag=_flag;
    }

    public String get_call_rate() {
        return _call_rate;
    }

    public String get_callduration() {
        return _callduration;
    }

    public String get_callid() {
        return _callid;
    }

    public String get_flag() {
        return _flag;
    }

    public String get_from() {
        return _from;
    }

    public int get_id() {
        return _id;
    }

    public String get_remote() {
        return _remote;
    }

    public void set_call_rate(String _call_rate) {
        this._call_rate = _call_rate;
    }

    public void set_callduration(String _callduration) {
        this._callduration = _callduration;
    }

    public void set_callid(String _callid) {
        this._callid = _callid;
    }

    public void set_flag(String _flag) {
        this._flag = _flag;
    }

    public void set_from(String _from) {
        this._from = _from;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_remote(String _remote) {
        this._remote = _remote;
    }
}
