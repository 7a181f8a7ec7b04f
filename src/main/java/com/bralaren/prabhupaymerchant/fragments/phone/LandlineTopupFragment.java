/*
 * Takes a landline number and amount, asks for confirmation in a bottom sheet, then sends a
 * bill-payment request and reports the outcome in a dialog. onCreateView reads credentials and a
 * token from the arguments, builds the confirm sheet with this fragment as its listener, and
 * attaches a watcher that labels the operator as the number is typed. A valid button tap only
 * opens the sheet; the request runs from checkMethod once the sheet answers "true". The operator
 * code sent follows the same prefix rules the watcher uses for its label.
 */
package com.bralaren.prabhupaymerchant.fragments.phone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.BillPayment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LandlineTopupFragment extends Fragment implements ConfirmSheetInterface {
    EditText et_topup_no_landline;
    EditText et_topup_amt_landline;
    Button btn_topup_landline;
    Button operatorSignal;
    TextView alert_invalidlandline;
    EPrabhuApi ePrabhuApi;
    BottomsheetConfirm bottomsheetConfirm;
    private ConfirmSheetInterface callback;

    String username;
    String password;
    String xtoken;
    String balance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landline_topup, container, false);
        callback = this;
        // Requires arguments carrying username, password and xtoken; they are read once here and
        // reused for every request.
        Bundle arguments = getArguments();
        username = arguments.getString("username");
        password = arguments.getString("password");
        xtoken = arguments.getString("xtoken");

        // One sheet per view, shown again on each valid tap; its answer comes back through
        // checkMethod.
        bottomsheetConfirm = new BottomsheetConfirm(callback);

        et_topup_no_landline = view.findViewById(R.id.et_landline_number);
        et_topup_no_landline.addTextChangedListener(textWatcher);

        et_topup_amt_landline = view.findViewById(R.id.et_landline_amount);

        operatorSignal = view.findViewById(R.id.btn_landline_provider);
        // The operator label and invalid-number alert start hidden and are toggled by
        // checkFieldsLandline as the number changes.
        operatorSignal.setVisibility(View.GONE);

        btn_topup_landline = view.findViewById(R.id.btn_landline_topup);

        alert_invalidlandline = view.findViewById(R.id.text_invalidlandline);
        alert_invalidlandline.setVisibility(View.GONE);

        // A Retrofit client with a Gson converter is built on each view creation and turns
        // EPrabhuApi into callable requests against ApiUrls.baseUrl.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ePrabhuApi = retrofit.create(EPrabhuApi.class);

        btn_topup_landline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least two characters of amount and exactly nine of number: amount "50"
                // with number "014123456" passes, amount "5" does not.
                if (et_topup_amt_landline.getText().toString().length() > 1 &&
                        et_topup_no_landline.getText().toString().length() == 9) {

                    // Fires the Done editor action on the amount field before the sheet appears.
                    et_topup_amt_landline.onEditorAction(EditorInfo.IME_ACTION_DONE);

                    // bottomsheet
                    bottomsheetConfirm.show(getFragmentManager(), "string");
                } else {
                    Toast.makeText(getContext(), "Please fill the fields properly", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void apiHitLandlineTopUp() {
        String operator = "0";
        String guarantor = "";
        String note = "";
        String mobileNumber = et_topup_no_landline.getText().toString();
        // Relies on the nine-character check made before the sheet opened; for "014123456" these
        // give "014" and "1".
        String mobileNo = mobileNumber.substring(0, 3);
        String mobileNoInitial = mobileNumber.substring(3, 4);
        String topupAmount = et_topup_amt_landline.getText().toString();

        // Listed area prefixes decide first; otherwise the fourth character does. "015123456"
        // gives operator 15 through its prefix, "061234567" gives 18 through its fourth character
        // "2", and a number matching neither keeps operator "0".
        if (mobileNo.equals("014") || mobileNo.equals("015") || mobileNo.equals("016") || mobileNo.equals("012")) {

            switch (mobileNo) {
                case "012":
                    operator = "18";
                    break;
                case "014":
                case "015":
                case "016":
                    operator = "15";
                    break;
            }

        } else {
            switch (mobileNoInitial) {
                case "2":
                    operator = "18";
                    break;
                case "4":
                case "5":
                case "6":
                    operator = "15";
                    break;
            }
        }

        // Guarantor and note go out empty; the remaining fixed values are passed as they stand.
        BillPayment data = new BillPayment(username, password, operator, mobileNumber, topupAmount, guarantor, note, "", "", "123", "");

        // The token travels as its own argument beside the body; the call runs asynchronously and
        // Retrofit delivers its callbacks on the main thread.
        Call<BillPayment> call = ePrabhuApi.createBillPayment(xtoken, data);
        call.enqueue(new Callback<BillPayment>() {
            @Override
            public void onResponse(Call<BillPayment> call, Response<BillPayment> response) {
                // A non-success HTTP status ends here with no dialog shown.
                if (!response.isSuccessful()){
                    return;
                }

                btn_topup_landline.setVisibility(View.VISIBLE);

                String code = response.body().getCode();
                String message = response.body().getMessage();

                // Codes "00", "0" and "000" count as success, "777" and "77" as pending, and every
                // other code, "200" included, shows the server message under "Sorry!".
                if (code.equals("00") || code.equals("0") || code.equals("000")) {
                    showAlertResponse("Success!", message);
                } else if (code.equals("777") || code.equals("77")) {
                    showAlertResponse("Pending!", message);
                } else if (code.equals("200")) {
                    showAlertResponse("Sorry!", message);
                } else {
                    showAlertResponse("Sorry!", message);
                }
            }

            @Override
            public void onFailure(Call<BillPayment> call, Throwable t) {
                // Runs when no response was received, so the outcome is unknown and the message
                // points the user to the transaction status.
                showAlertResponse("Sorry!", "Could not confirm the topup. Please check the transaction status before trying again.");
            }
        });
    }

    /**
     * Runs after every edit. Under four characters it hides both the label and the alert. From
     * four on, it pairs the label for 014–016 or fourth digit 4–6 with code 15, and the label for
     * 012 or fourth digit 2 with code 18, matching apiHitLandlineTopUp. Any other fourth digit
     * hides the label and shows the alert.
     */
    private void checkFieldsLandline() {
        String mobileNumber = et_topup_no_landline.getText().toString();

        if (mobileNumber.length() >= 4) {
            String mobileNo = mobileNumber.substring(0, 3);
            String mobileNoInitial = mobileNumber.substring(3, 4);
            operatorSignal.setVisibility(View.VISIBLE);

            if (mobileNumber.substring(0, 3).equals("014") || mobileNumber.substring(0, 3).equals("015") ||
                    mobileNumber.substring(0, 3).equals("016") || mobileNumber.substring(0, 3).equals("012")) {

                switch (mobileNo) {
                    case "014":
                    case "015":
                    case "016":
                        operatorSignal.setText("NTC PSTN");
                        break;
                    case "012":
                        operatorSignal.setText("UTL");
                        break;
                    default:
                        operatorSignal.setVisibility(View.GONE);
                        alert_invalidlandline.setVisibility(View.VISIBLE);
                }

            } else {

                switch (mobileNoInitial) {
                    case "4":
                    case "5":
                    case "6":
                        operatorSignal.setText("NTC PSTN");
                        break;
                    case "2":
                        operatorSignal.setText("UTL");
                        break;
                    default:
                        operatorSignal.setVisibility(View.GONE);
                        alert_invalidlandline.setVisibility(View.VISIBLE);
                }
            }

        } else {
            alert_invalidlandline.setVisibility(View.GONE);
            operatorSignal.setVisibility(View.GONE);
        }
    }

    private void showAlertResponse(final String title, String message) {
        // The request can finish after the fragment is detached; with no context there is nothing
        // to build a dialog on, so the result is dropped.
        if (getContext() == null) return;
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Only afterTextChanged acts, so the label is recomputed from the full text after each change.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkFieldsLandline();
        }
    };

    /**
     * The sheet is dismissed on either answer; only "true" goes on to send the request, after the
     * dismissal.
     */
    @Override
    public void checkMethod(final String check) {
        if (check.equals("true")) {
            bottomsheetConfirm.dismiss();
            apiHitLandlineTopUp();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }
}
