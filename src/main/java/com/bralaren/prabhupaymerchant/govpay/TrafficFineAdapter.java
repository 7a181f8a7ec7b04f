/*
 * Turns a flat JsonObject into CreditCardData label and value pairs and reuses CreditCardAdapter
 * to display them, so the rows look like the credit card detail rows.
 */
package com.bralaren.prabhupaymerchant.govpay;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.fragments.creditcard.CreditCardAdapter;
import com.bralaren.prabhupaymerchant.fragments.creditcard.modelsaver.CreditCardData;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows a lookup's detail object as label and value rows: each key is a label, in the order the
 * lookup screen added them, and its value is shown as text.
 */
public class TrafficFineAdapter extends CreditCardAdapter {

    public TrafficFineAdapter(Context context, JsonObject details) {
        super(context, toRows(details));
    }

    private static ArrayList<CreditCardData> toRows(JsonObject details) {
        ArrayList<CreditCardData> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : details.entrySet()) {
            // getAsString needs a primitive value: a nested object, an array or a JSON null
            // throws. The detail object must therefore hold only plain values.
            rows.add(new CreditCardData(entry.getKey(), entry.getValue().getAsString()));
        }
        return rows;
    }
}
