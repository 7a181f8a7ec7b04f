/*
 * Carries credentials and an optional operator code out, and receives a result Code, Message and a
 * list of service categories back. The two constructors differ only in whether OperatorCode is
 * set; the two-argument form leaves it null.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class Prabhu {

    private String Code;
    private String Message;

    private String UserName;
    private String Password;
    private String OperatorCode;

    /**
     * Null until setServices is called; getServices returns this same list object, not a copy.
     */
    private ArrayList<Services> Services;

    public Prabhu(String userName, String password) {
        UserName = userName;
        Password = password;
    }

    public Prabhu(String userName, String password, String operatorCode) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public ArrayList<Services> getServices() {
        return Services;
    }

    public void setServices(ArrayList<Services> services) {
        Services = services;
    }
}
