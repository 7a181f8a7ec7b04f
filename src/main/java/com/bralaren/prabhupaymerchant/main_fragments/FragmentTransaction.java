/*
 * Lets the merchant pick a start and end date, checks that both are filled and at most 40 days
 * apart, then requests the transaction list for that range. Both date fields open the same picker,
 * and the two Boolean flags tell onDateSet which field and which values to fill. fromDate and
 * toDate are the strings sent to the server, while dateFrom_c and dateto_c hold the picked
 * instants used for the 40-day check. A progress dialog is shown before the request and is
 * dismissed in both callbacks and again in onResume. On a success code, the list is handed to
 * SecondListActivity as text.
 */
package com.bralaren.prabhupaymerchant.main_fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.SecondListActivity;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.TransactionListModel;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentTransaction extends Fragment implements DatePickerDialog.OnDateSetListener {

    EditText dateTransactionFrom, dateTransactionTo;
    /**
     * Both start false, and a click on a date field sets exactly one of them true, so onDateSet
     * fills only the field that was clicked.
     */
    Boolean transactionDateTo = false;
    Boolean transactionDateFrom = false;
    Button transactionButton;
    ProgressDialog dialog;
    String username, password, xtoken;
    /**
     * Milliseconds from parsing fromDate and toDate; their difference is only logged and plays no
     * part in the limit check.
     */
    long datefrom_value;
    long dateto_value;
    /**
     * Request date strings built as year-month-day, with a 1-based month and no zero padding.
     */
    String fromDate;
    String toDate;
    /**
     * Milliseconds of the picked dates, each taken from a Calendar that keeps the current time of
     * day; their difference drives the 40-day limit.
     */
    long dateFrom_c, dateto_c;
    /**
     * Kept from onAttach, because onCreateView creates the progress dialog with it and the
     * callbacks later use it for toasts, alerts and the next activity.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is created in onCreateView, which always runs before onResume, so it is not
        // null here; this hides a progress dialog left showing when returning from
        // SecondListActivity.
        dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_transaction, container, false);

        // The credentials and token are copied once, when the view is created, so later changes in
        // UserCore are not seen by this screen.
        username = UserCore.userName;
        password = UserCore.password;
        xtoken = UserCore.xToken;

        dialog = new ProgressDialog(context);
        dateTransactionFrom = (EditText) view.findViewById(R.id.transaction_date_from);
        dateTransactionTo = (EditText) view.findViewById(R.id.transaction_date_to);
        transactionButton = (Button) view.findViewById(R.id.transaction_btn);
        // Editing either field re-runs the empty check, which reveals the button once both hold
        // text.
        dateTransactionFrom.addTextChangedListener(mTextChangeListener);
        dateTransactionTo.addTextChangedListener(mTextChangeListener);

        //Date Picker
        dateTransactionFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction.this.transactionDateTo = false;
                FragmentTransaction.this.transactionDateFrom = true;
                transactionDateFrom();
            }
        });
        //Date Picker
        dateTransactionTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction.this.transactionDateFrom = false;
                FragmentTransaction.this.transactionDateTo = true;
                transactionDateFrom();
            }
        });

        transactionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Guards against sending a request before both dates have been picked.
                if ((dateTransactionFrom.getText().toString().isEmpty()) || (dateTransactionTo.getText().toString().isEmpty())) {
                    Toast.makeText(FragmentTransaction.this.context, "Please fill all the required date fields correctly", Toast.LENGTH_LONG).show();
                } else {
                    long total_date = dateto_value - datefrom_value;
                    long total_date_calendar = dateto_c - dateFrom_c;
                    // toDays truncates, so a span of 40 days plus a few hours counts as 40 and
                    // passes, while 41 whole days fails.
                    final double dateDo = TimeUnit.MILLISECONDS.toDays(total_date_calendar);
                    double date = TimeUnit.MILLISECONDS.toDays(total_date);
                    Log.i("checkdate:days", " " + total_date + " " + date + " " + dateDo);

                    // Only the calendar-based count is checked; the parse-based count in date is
                    // only logged.
                    if (dateDo > 40) {
                        Toast.makeText(FragmentTransaction.this.context, "Sorry Date Limit to 40 Days ", Toast.LENGTH_SHORT).show();

                    } else {
                        dialog.setTitle("Processing");
                        dialog.setMessage("Please wait for a moment");
                        // Shown before the asynchronous call starts, and each callback dismisses
                        // it.
                        dialog.show();
                        FragmentTransaction.this.onTransactionList(FragmentTransaction.this.username, FragmentTransaction.this.password,
                                FragmentTransaction.this.xtoken, FragmentTransaction.this.fromDate, FragmentTransaction.this.toDate);
                    }
                }
            }
        });

        return view;
    }


    /**
     * Builds a new Retrofit client on every call, sends the credentials and date strings as the
     * body with xtoken as a separate argument, and handles three outcomes. A non-2xx response
     * shows a toast. Code "000" opens SecondListActivity. Any other code shows the server's
     * message in an alert.
     */
    public void onTransactionList(final String username, final String password, String xtoken, String from, String to) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EPrabhuApi service = retrofit.create(EPrabhuApi.class);
        TransactionListModel transactionListModel = new TransactionListModel(username, password, from, to);

        Log.e("Transaction ", "onTransactionList: " + from + " " + to + " " + transactionListModel);

        Call<TransactionListModel> call = service.createTransactionList(xtoken, transactionListModel);

        call.enqueue(new Callback<TransactionListModel>() {

            @Override
            public void onResponse(Call<TransactionListModel> call, Response<TransactionListModel> response) {
                // Dismissed first so the dialog closes whichever branch below runs.
                dialog.dismiss();

                // Logs the code and list size only when a body exists; the branches below still
                // run either way.
                if (response.body() != null) {
                    Log.e("Tranaction From ", "onResponse: " + response.body().getCode() + " " + response.body().getTransactions().size()
                            + " " + response.body().getTransactions());
                }

                if (!response.isSuccessful()) {
                    Toast.makeText(FragmentTransaction.this.context, "Transactions not available", Toast.LENGTH_SHORT).show();
                    return;
                } else if (response.body().getCode().equals("000")) {
                    Intent intent = new Intent(FragmentTransaction.this.context, SecondListActivity.class);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("xtoken", xtoken);
                    // The list is passed as its toString text, so the receiving activity gets a
                    // String, not model objects.
                    intent.putExtra("transaction", response.body().getTransactions().toString());
                    intent.putExtra("Category", "Transaction");
                    // startActivity throws if the fragment is no longer attached when the response
                    // arrives; such errors are only logged.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("TransactionHistory", "onResponse: " + e.getMessage());
                    }
                } else {
                    new AlertDialog.Builder(FragmentTransaction.this.context)
                            .setTitle("Error")
                            .setMessage(response.body().getMessage())
                            .setPositiveButton("Ok", null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<TransactionListModel> call, Throwable t) {
                dialog.dismiss();
                // Uses getActivity rather than the stored context to show the alert.
                QuickUtils.showBasicAlertDialog(FragmentTransaction.this.getActivity(), "Sorry no server response");
            }
        });
    }

    // Date Picker
    public void transactionDateFrom() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog transactionDateFrom = new DatePickerDialog(FragmentTransaction.this.context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        transactionDateFrom.getDatePicker().setMaxDate(System.currentTimeMillis());

        transactionDateFrom.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);


        // Long, locale-dependent text used only for display; the request uses fromDate and toDate.
        String dateToFromCurrenntDate = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.getTime());

        if (transactionDateFrom.equals(true)) {
            // The picker's month is zero-based, so a month index of 2 and day 5 give "-3-5" after
            // the year.
            fromDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            dateTransactionFrom.setText(dateToFromCurrenntDate);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = simpleDateFormat.parse(fromDate);
                Log.i("date", date.toString());
                Log.i("date2", "onDateSet: " + dateToFromCurrenntDate + " " + calendar.getTimeInMillis());
                datefrom_value = date.getTime();
                // Assigned after the parse, so it changes only when the parse succeeds; a
                // ParseException leaves the previous value in place.
                dateFrom_c = calendar.getTimeInMillis();
                Log.i("checkdate:fromdate", "" + datefrom_value);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (transactionDateTo.equals(true)) {

            // Built the same way as fromDate, with the 1-based month and no zero padding.
            toDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            dateTransactionTo.setText(dateToFromCurrenntDate);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = simpleDateFormat.parse(toDate);
                Log.i("Dates", "onDateSet: " + date.toString());

                Log.i("date22", "onDateSet: " + dateToFromCurrenntDate + " " + calendar.getTimeInMillis());
                dateto_value = date.getTime();

                // As with dateFrom_c, this changes only when the parse above succeeds.
                dateto_c = calendar.getTimeInMillis();
                Log.i("checkdate:todate", "" + dateto_value);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the request button once both fields hold text; it never hides the button again, even
     * if a field is later cleared.
     */
    private void checkForEmptyFields() {
        String transaction_date_from = dateTransactionFrom.getText().toString();
        String transaction_date_to = dateTransactionTo.getText().toString();

        if ((!transaction_date_from.isEmpty()) && (!transaction_date_to.isEmpty())) {

            transactionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only afterTextChanged does anything: it re-runs the empty check after each edit to either
     * date field.
     */
    public TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkForEmptyFields();
        }
    };
}
