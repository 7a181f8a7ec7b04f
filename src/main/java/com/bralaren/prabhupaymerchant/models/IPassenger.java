/*
 * Holds a passenger's name, mobile number, email, amount, and boarding and dropping points, each
 * as a name and a value.
 */
package com.bralaren.prabhupaymerchant.models;

public class IPassenger {
    public String FullName;
    public String MobileNo;
    public String Email;
    public String Amount;
    public String BoardingPointName;
    public String DroppingPointName;
    public String BoardingPoint;
    public String DroppingPoint;
}
