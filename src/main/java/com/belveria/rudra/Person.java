/*
 * A plain data holder for one person's profile, stored as an int id plus string fields for
 * attributes such as name, picture, age group, gender, profession, call rate, rating, status, city
 * and language. Values go in through the full constructor or the setters and come out through the
 * getters. Every field except search_per is public, so code can also read and write the fields
 * directly. There is a getter and setter for every field except _lang, which has a getter only.
 */
package com.belveria.rudra;

public class Person {
    /**
     * Because the fields are public, writes that skip the setters are possible, and the setters do
     * nothing extra that would be missed.
     */
    public String _person;
    public int _id;
    public String _pic;
    public String _name;
    public String _gender;
    public String _profession;
    public String _agegrp;
    public String _callrate;
    public String _rating;
    public String _status;
    public String _chatonoff;
    public String _city;
    public String _maritalstatus;
    public String _wear;
    public String _switch;
    public String _question;
    public String _lang;
    /**
     * search_per has package-private access, unlike the other fields, so outside the package it is
     * reached only through getSearch_per and setSearch_per.
     */
    String search_per;

    /**
     * Leaves every string field null and _id at 0, so callers must fill the fields before any
     * getter result is used.
     */
    public Person(){   }
    /**
     * Parameter order does not match field order: after person it runs question, wear, swch, lang,
     * per. Since all of these are Strings, a caller that swaps two of them still compiles and
     * silently fills the wrong fields. For example, passing wear before question would store the
     * question text in _wear.
     */
    public Person(int id, String name, String pic, String agegrp, String gender, String profession, String callrate, String rating,
                  String status, String chatonoff, String city, String maritalstatus, String person,  String question,String wear,
                  String swch,String lang,String per) {
        this._rating = rating;
        this._profession = profession;
        this._callrate = callrate;
        this._status = status;
        this._id = id;
        this._agegrp = agegrp;
        this._pic = pic;
        this._name = name;
        this._gender = gender;
        this._chatonoff = chatonoff;
        this._city = city;
        this._maritalstatus = maritalstatus;
        this._person = person;
        this._wear = wear;
        this._switch = swch;
        this._question = question;
        this._lang = lang;
        this.search_per = per;
    }

    /**
     * search_per is the only value with a getter named without a leading underscore, even though
     * the field has none.
     */
    public String getSearch_per() {
        return search_per;
    }

    public String get_agegrp() {
        return _agegrp;
    }

    public String get_callrate() {
        return _callrate;
    }

    public String get_chatonoff() {
        return _chatonoff;
    }

    public String get_city() {
        return _city;
    }

    public String get_gender() {
        return _gender;
    }

    public int get_id() {
        return _id;
    }

    public String get_lang() {
        return _lang;
    }

    public String get_maritalstatus() {
        return _maritalstatus;
    }

    public String get_name() {
        return _name;
    }

    public String get_person() {
        return _person;
    }

    public String get_pic() {
        return _pic;
    }

    public String get_profession() {
        return _profession;
    }

    public String get_question() {
        return _question;
    }

    public String get_rating() {
        return _rating;
    }

    public String get_status() {
        return _status;
    }

    public String get_switch() {
        return _switch;
    }

    public String get_wear() {
        return _wear;
    }

    public void setSearch_per(String search_per) {
        this.search_per = search_per;
    }

    public void set_agegrp(String _agegrp) {
        this._agegrp = _agegrp;
    }

    public void set_callrate(String _callrate) {
        this._callrate = _callrate;
    }

    public void set_chatonoff(String _chatonoff) {
        this._chatonoff = _chatonoff;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public void set_gender(String _gender) {
        this._gender = _gender;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_lang(String _lang) {
        this._lang = _lang;
    }

    public void set_maritalstatus(String _maritalstatus) {
        this._maritalstatus = _maritalstatus;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public void set_person(String _person) {
        this._person = _person;
    }

    public void set_pic(String _pic) {
        this._pic = _pic;
    }

    public void set_profession(String _profession) {
        this._profession = _profession;
    }

    public void set_question(String _question) {
        this._question = _question;
    }

    public void set_rating(String _rating) {
        this._rating = _rating;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public void set_switch(String _switch) {
        this._switch = _switch;
    }

    public void set_wear(String _wear) {
        this._wear = _wear;
    }
}
