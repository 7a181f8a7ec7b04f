/*
 * Builds a list screen of transactions from a JSON array string passed in the fragment arguments
 * under "transaction". Each array element becomes a HelperTransaction that carries the current
 * UserCore credentials plus the record's fields, and the whole list goes to a TransactionListView
 * adapter. An empty array swaps in an error view whose button goes back. The fragment is also its
 * own NotfoundSheetInterface, so the bottom sheet's checkMethod callback can dismiss the sheet and
 * leave the screen.
 */
package com.bralaren.prabhupaymerchant.transactions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.notfound_bottomsheet.BottomsheetNotfound;
import com.bralaren.prabhupaymerchant.fragments.notfound_bottomsheet.NotfoundSheetInterface;
import com.bralaren.prabhupaymerchant.helper.HelperTransaction;
import com.bralaren.prabhupaymerchant.listview.TransactionListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetail extends Fragment implements NotfoundSheetInterface {

    Bundle bundle;
    ListView listView;
    NotfoundSheetInterface notfoundSheetInterface;
    BottomsheetNotfound bottomsheetNotfound;
    String username, password, xtoken;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
     * when the adapter is built.
     */
    Context context;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.common_list_activity_new, null);
        notfoundSheetInterface = TransactionDetail.this;
        // The sheet gets this fragment as its callback, so checkMethod can dismiss this same
        // instance.
        bottomsheetNotfound = new BottomsheetNotfound(notfoundSheetInterface);
        bundle = this.getArguments();

        // Each row receives the credential values read here, at view creation.
        username = UserCore.userName;
        password = UserCore.password;
        xtoken = UserCore.xToken;

        Log.i("transaction", bundle.getString("transaction"));
        listView = (ListView) v.findViewById(R.id.commonListViewVertical);
        try {
            JSONArray newJsonArray = new JSONArray(bundle.getString("transaction"));
            // An empty array returns the error view instead of v, so the list view is never given
            // an adapter.
            if(newJsonArray.length() == 0)
            {
                View errorView = getLayoutInflater().inflate(R.layout.view_transaction_error, null);
                Button buttonBackTransaction = errorView.findViewById(R.id.transaction_back);
                buttonBackTransaction.setOnClickListener(view -> {
                    getActivity().onBackPressed();

                });
                return errorView;
            }
            ArrayList<HelperTransaction> transactions = new ArrayList<>();
            for (int i = 0; i < newJsonArray.length(); i++) {
                JSONObject object = newJsonArray.getJSONObject(i);

                HelperTransaction newTransaction = new HelperTransaction();
                newTransaction.username = username;
                newTransaction.password = password;
                newTransaction.xtoken = xtoken;

                // getString throws JSONException for any missing key, which ends the loop and
                // skips setAdapter, leaving an empty list.
                newTransaction.txnId = object.getString("TxnId");
                newTransaction.transactionDate = object.getString("TransactionDate");
                newTransaction.status = object.getString("Status");
                newTransaction.type = object.getString("Type");
                // The short code "RC" becomes "Recharge Pin", the same label TransactionSinglePage
                // compares its transaction type against.
                if(newTransaction.type.equals("RC"))
                    newTransaction.type = "Recharge Pin";
                newTransaction.product = object.getString("Product");
                newTransaction.subscriber = object.getString("Subscriber");
                newTransaction.amount = object.getString("Amount");
                newTransaction.message = object.getString("Message");


                transactions.add(newTransaction);

            }

            listView.setAdapter(new TransactionListView(context, transactions));


        } catch (JSONException e) {
            // On any parse failure the inflated layout is still returned, just without rows.
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void checkMethod(String status) {
        // Only the exact string "true" closes the sheet and goes back; any other status is
        // ignored.
        if(status.equals("true"))
        {
            bottomsheetNotfound.dismiss();
            getActivity().onBackPressed();
        }
    }
}
