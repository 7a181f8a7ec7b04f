/*
 * Dialog fragment that builds an AlertDialog titled "Load Fund" around the loadfund_recycler_row
 * layout. Both button listeners are empty, so Cancel and Ok each just close the dialog. The amount
 * field is looked up from the inflated view into editTextFund.
 */
package com.bralaren.prabhupaymerchant.loadFund;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bralaren.prabhupaymerchant.R;

public class LoadFundDialog extends AppCompatDialogFragment {

    //declare variable
    EditText editTextFund;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own container; the root's
        // layout params are therefore not applied.
        View view = layoutInflater.inflate(R.layout.loadfund_recycler_row,null);

        builder.setView(view)
                .setTitle("Load Fund")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        //bind the view

        editTextFund = (EditText) view.findViewById(R.id.et_loadfund_amt);


        // The view is attached through setView before create, so it appears inside the built
        // dialog.
        return builder.create();

    }
}
