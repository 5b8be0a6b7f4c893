/*
 * Plain holder for one passbook entry, with all five values kept as strings. It can be filled
 * through the five-argument constructor or through the setters; Passbook uses the no-argument
 * constructor and setters. moneystatus holds the entry's "type" and payment_status its "status".
 */
package com.belveria.rudra;

public class Passbook_List {

   String moneystatus,money,payment_status,date_m,time_m;

    public Passbook_List() {

    }

    /**
     * Parameter order is date, time, moneystatus, money, payment_status, which differs from the
     * field declaration order.
     */
    public Passbook_List(String date,String time,String moneystatus,String money,String payment_status) {
        this.date_m=date;
    this.time_m=time;
        this.moneystatus=moneystatus;
        this.money=money;
        this.payment_status=payment_status;
    }


    public String getMoney() {
        return money;
    }
    public String getMoneystatus() {
        return moneystatus;
    }
    public String getTime_m() {
        return time_m;
    }
    public String getDate_m() {
        return date_m;
    }
    public String getPayment_status() {
        return payment_status;
    }

    public void setMoney(String money) {
        this.money = money;
    }
    public void setMoneystatus(String moneystatus) {
        this.moneystatus = moneystatus;
    }
    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }
    public void setDate_m(String date_m) {
        this.date_m= date_m;
    }
    public void setTime_m(String time_m) {
        this.time_m = time_m;
    }


}
