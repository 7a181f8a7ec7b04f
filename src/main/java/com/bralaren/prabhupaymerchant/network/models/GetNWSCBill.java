/*
 * Adds the BillDetail rows to the water bill lookup; the constructor passes every request value
 * straight to GetWaterBill.
 */
package com.bralaren.prabhupaymerchant.network.models;

import com.google.gson.JsonArray;

/**
 * The NWSC bill lookup is the water bill lookup plus the BillDetail rows. BillDetail is kept as a
 * JsonArray so its toString is JSON the next screen can parse.
 */
public class GetNWSCBill extends GetWaterBill {
    private JsonArray BillDetail;

    public GetNWSCBill(String userName, String password, String officeCode, String customerId) {
        super(userName, password, officeCode, customerId);
    }

    public JsonArray getBillDetail() {
        return BillDetail;
    }

    @Override
    public String toString() {
        // Prints BillDetail first and then appends the parent's own text, because GetWaterBill's
        // fields are private to it; a missing BillDetail prints as null.
        return "GetNWSCBill{" +
                "BillDetail=" + BillDetail +
                "} " + super.toString();
    }
}
