/*
 * Holds a ticket booking result: transaction id, ticket serial number, lists of boarding and
 * dropping points, and a timeout value.
 */
package com.bralaren.prabhupaymerchant.models;

import com.bralaren.prabhupaymerchant.customerView.DropDownView;

import java.util.ArrayList;

public class ITicketBookResponse {
    public   String TransactionId;
    public   String TicketSrlNo;
    public  ArrayList<DropDownView.NameValue> BoardingPoints;
    public  ArrayList<DropDownView.NameValue> DroppingPoints;
    public String TimeOut;
}
