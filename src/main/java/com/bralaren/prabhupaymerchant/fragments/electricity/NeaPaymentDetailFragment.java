/*
 * Shows a customer's bill details and lets the user confirm an amount before handing off to
 * ConfirmPaymentActivity. onCreateView binds the views and reads customer, bill and credential
 * values from the arguments. It then parses the billDetail JSON into list rows and calls
 * arrangeViewsByOP, which fills and shows fields according to op code "31" or "69". The amount
 * field starts disabled and holds the rounded due amount, and the checkbox toggles whether it can
 * be edited. A TextWatcher on the amount controls the pay button's visibility. The button
 * dispatches by op code to a method that forwards all collected values as intent extras.
 */
package com.bralaren.prabhupaymerchant.fragments.electricity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.ConfirmPaymentActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperNeaBillDetail;
import com.bralaren.prabhupaymerchant.listview.NeaBillDetailListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeaPaymentDetailFragment extends Fragment {
    Button btn_paynow_nea;
    /**
     * These credentials come from the arguments and are passed on unchanged to
     * ConfirmPaymentActivity.
     */
    String getUsername, getPassword, getXtoken;
    String getCustomerID, getCustomerName, getOfficeName, getDueAmount, getBillDetail;
    String getOfficeCode, getOpCode, getSubscribeID;
    String getExtraField;
    EditText paymentAmount;
    CheckBox checkBox;
    TextView dueAmount, officeName, customerID, customerName, scNumber,final_total;
    LinearLayout officeNameLayout, scLayout;
    ListView billDetailList;
    Context context;
    public String TAG = "NeaPaymentDetailFragment";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nea_payment_detail, null);
        initViewComponents(view);
        Bundle bundle = getArguments();
        // The argument key must match the sender's key exactly as spelled here.
        getCustomerID = bundle.getString("conusmerID");
        getCustomerName = bundle.getString("customerName");
         getOfficeName= bundle.getString("officeName");
        Log.i("get",""+getOfficeName);
        getDueAmount = bundle.getString("dueAmount");
        getBillDetail = bundle.getString("billDetail");
        getUsername = bundle.getString("username");
        getPassword = bundle.getString("password");
        getXtoken = bundle.getString("xtoken");
        getSubscribeID = bundle.getString("subscribeId");
        getOfficeCode = bundle.getString("officeCode");
        getOpCode = bundle.getString("opCode");
        Log.i("getBillPayment", getBillDetail);
        try {
            // billDetail must be a JSON array of objects. Each needs BillAmount and PayableAmount
            // as numeric strings, plus DueBillOf and Status. A missing key throws a JSONException,
            // which is caught below and leaves the list without an adapter.
            JSONArray jsonArray=new JSONArray(getBillDetail);
            ArrayList<HelperNeaBillDetail>list = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HelperNeaBillDetail helperNeaBillDetail = new HelperNeaBillDetail();
                // Amounts are formatted to two decimals, so "1234.5" becomes "1234.50".
                helperNeaBillDetail.BillDate=String.format("%.2f", Float.parseFloat(jsonObject.getString("BillAmount")));
                helperNeaBillDetail.BillAmount=String.format("%.2f",Float.parseFloat(jsonObject.getString("PayableAmount")));
                helperNeaBillDetail.DueBill=jsonObject.getString("DueBillOf");
                helperNeaBillDetail.BillStatus=jsonObject.getString("Status");
                list.add(helperNeaBillDetail);
            }
            billDetailList.setAdapter(new NeaBillDetailListView(context, list));
            ListAdapter listAdapter = billDetailList.getAdapter();
            if(billDetailList != null){
                int totalHeight = 0;
                // Each row is measured with unspecified width and height, and the heights are
                // summed. This lets the list be sized to show every row at once.
                for(int i = 0; i < listAdapter.getCount(); i++){
                    View listItem = listAdapter.getView(i, null,billDetailList);
                    listItem.measure(0,0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = billDetailList.getLayoutParams();
                // There is one divider between each pair of rows. For example, 3 rows of 60px with
                // 2px dividers give 180 + 2*2 = 184px.
                params.height = totalHeight + (billDetailList.getDividerHeight() * (listAdapter.getCount() - 1));
                billDetailList.setLayoutParams(params);
            }
            Log.i("string array", getBillDetail+" "+list.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This must run after the views are bound and the arguments are read. Its setText on the
        // amount field fires the TextWatcher, which reads getDueAmount.
        arrangeViewsByOP(getOpCode);
        // Until the checkbox is ticked, the payable amount is fixed at the rounded due amount.
        paymentAmount.setEnabled(false);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                paymentAmount.setEnabled(true);
            } else {
                paymentAmount.setEnabled(false);
                // Unticking restores the rounded due amount and discards any edit. For example, a
                // due of "1234.56" gives Math.round(1234.56f) = 1235, shown as "1235".
                String amount=Integer.toString(Math.round(Float.valueOf(Float.parseFloat(getDueAmount))));
                paymentAmount.setText(amount);
            }
        });
        btn_paynow_nea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only op codes "31" and "69" start a payment. Any other code makes the button do
                // nothing.
                switch (getOpCode) {
                    case "31":
                        paymentNEA();
                        break;
                    case "69":
                        paymentSLREC();
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Only an amount strictly greater than 1 proceeds. For example, "1" or "0.5" shows the toast
     * instead. extrafield2 carries the customer ID.
     */
    private void paymentSLREC() {
        if (Float.parseFloat(paymentAmount.getText().toString()) > 1) {
            Intent intent = new Intent(context, ConfirmPaymentActivity.class);
            intent.putExtra("username", getUsername);
            intent.putExtra("password", getPassword);
            intent.putExtra("xtoken", getXtoken);
            intent.putExtra("paymentamount", paymentAmount.getText().toString());
            intent.putExtra("customerId", getCustomerID);
            intent.putExtra("subscribeId", getSubscribeID);
            intent.putExtra("officeCode", getOfficeCode);
            intent.putExtra("opCode", getOpCode);
            intent.putExtra("extrafield2", getCustomerID);
            intent.putExtra("officeName", getOfficeName);
            startActivity(intent);
        } else {
            Toast.makeText(context, "Sorry, the amount is not payable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This sends the same extras, under the same keys, as paymentSLREC.
     */
    private void paymentNEA() {
        if (Float.parseFloat(paymentAmount.getText().toString()) > 1) {
            Intent intent = new Intent(context, ConfirmPaymentActivity.class);
            intent.putExtra("username", getUsername);
            intent.putExtra("password", getPassword);
            intent.putExtra("xtoken", getXtoken);
            intent.putExtra("paymentamount", paymentAmount.getText().toString());
            intent.putExtra("customerId", getCustomerID);
            intent.putExtra("subscribeId", getSubscribeID);
            intent.putExtra("officeCode", getOfficeCode);
            intent.putExtra("opCode", getOpCode);
            intent.putExtra("extrafield2", getCustomerID);
            intent.putExtra("officeName", getOfficeName);
            startActivity(intent);
        } else {
            Toast.makeText(context, "Sorry, the amount is not payable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For "31", the SC row is shown and the customer ID and SC number fields are filled
     * separately. For "69", the customer ID field shows the subscribe ID instead. The office name
     * is shown only for "31". Every other code hides its row and sets "---".
     */
    private void arrangeViewsByOP(String opCode) {
        if (opCode.equals("31")) {
            scLayout.setVisibility(View.VISIBLE);
            customerID.setText(getCustomerID);
            scNumber.setText(getSubscribeID);
        } else if (opCode.equals("69")) {
            customerID.setText(getSubscribeID);
        }
        customerName.setText(getCustomerName);
       // The due amount is shown with two decimals and a currency suffix, for example "850"
       // becomes "850.00 NPR".
       String amountDue = String.format("%.2f", Float.parseFloat(getDueAmount))+" NPR";
        dueAmount.setText(amountDue);
        final_total.setText(amountDue);
        // A due of "850.4" rounds to 850. Setting this text triggers checkForEmptyFields, which
        // leaves the button unchanged because 850 is not greater than 850.
        String paymentamount = Integer.toString(Math.round(Float.valueOf(Float.parseFloat(getDueAmount))));
        paymentAmount.setText(paymentamount);
        if (opCode.equals("31")) {
            officeName.setText(getOfficeName);
        } else {
            officeNameLayout.setVisibility(View.GONE);
            officeName.setText("---");
        }
    }

    private void initViewComponents(View view) {
        customerID = view.findViewById(R.id.customerID);
        customerName = view.findViewById(R.id.customerName);
        officeName = view.findViewById(R.id.officeName);
        dueAmount = view.findViewById(R.id.dueAmount);
        paymentAmount = view.findViewById(R.id.paymentAmount);
        checkBox = view.findViewById(R.id.checkBox);
        btn_paynow_nea = view.findViewById(R.id.btn_paynow_nea);
        billDetailList=view.findViewById(R.id.billDetailList);
        scNumber = view.findViewById(R.id.scid);
        scLayout = view.findViewById(R.id.sclayout);
        officeNameLayout = view.findViewById(R.id.officeNameLayout);
        final_total = view.findViewById(R.id.final_total);
        // The watcher is attached before the arguments are read. This works because no text is set
        // on the field until arrangeViewsByOP runs.
        paymentAmount.addTextChangedListener(mTextChangeListener);
    }
    /**
     * Only afterTextChanged acts, so the check runs once per completed edit.
     */
    public TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkForEmptyFields();
        }
    };
    //show the pay button when the entered amount exceeds the due amount, hide it when the field is empty
    private void checkForEmptyFields() {
        // Non-empty text is parsed with Long.parseLong, so the field is expected to hold a whole
        // number.
        String paymentBtn = paymentAmount.getText().toString();
        if (!paymentBtn.isEmpty()) {
            // The due amount is rounded the same way as the pre-filled value. For example, a due
            // of "850.6" gives 851, so entering "852" shows the button, while "851" leaves its
            // visibility as it was.
            final long amountLive = Math.round(Float.valueOf(Float.parseFloat(getDueAmount)));
            long payAmnt = Long.parseLong(paymentBtn);
            if (payAmnt > amountLive) {
                btn_paynow_nea.setVisibility(View.VISIBLE);
            }
        } else {
            btn_paynow_nea.setVisibility(View.GONE);
        }
    }
}
