/*
 * Holds an internet plan's id, name and amount alongside credentials, operator code, office name
 * and other request fields, all as public strings.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperInternet {
    public String PlanAmount;
    public String PlanId;
    public String PlanName;
    public String username;
    public String password;
    public String xtoken;
    public String sky;
    public String subscribe;
    public String opcode;
    public String officeName;
    public String checkBill;
}
