/*
 * Shows the passenger's name, phone and email for review and issues the bus ticket once the
 * payment confirmation sheet approves. All booking data is read from fields on the hosting
 * BusActivity: the selected bus, the booked ticket serial, the passenger model and the selected
 * seats. The earlier booking steps must have filled these before this page starts. Submit opens
 * BottomsheetConfirm, which calls back checkMethod, and a "true" result sends the issue request.
 * The server message then appears in a dialog whose Ok either returns to LandingActivity on a
 * success code or just closes. Cancel asks for confirmation, then calls cancelQueue on the
 * activity and switches to page 2.
 */
package com.bralaren.prabhupaymerchant.fragments.bus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.customerView.AnimButton;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.models.IPassenger;
import com.bralaren.prabhupaymerchant.models.ISeat;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.helpers.MiscHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConfirmSheetInterface itself so the bottom sheet's answer comes back to checkMethod
 * on this instance.
 */
public class ConfirmFragment extends Fragment implements ConfirmSheetInterface {
    private final static String TAG = "ConfirmFragment";

    private BusActivity parentActivity;
    private TextView name, phone, email;
    private AnimButton submit;
    private Button cancel;
    ProgressDialog progressDialog;
    BottomsheetConfirm bottomsheetConfirm;
    private ConfirmSheetInterface callback;

    public ConfirmFragment() {
    }

    public static ConfirmFragment __() {
        return new ConfirmFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The cast assumes only BusActivity hosts this fragment; every later method reads booking
        // state through parentActivity.
        this.parentActivity = ((BusActivity) getActivity());
        return inflater.inflate(R.layout.fragment_bus_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        callback = this;
        // A new sheet is built each time the view is created, with this fragment as its listener.
        bottomsheetConfirm = new BottomsheetConfirm(callback);

        name = view.findViewById(R.id.full_name);
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        submit = view.findViewById(R.id.submit_confirm);
        cancel = view.findViewById(R.id.cancel);
        progressDialog = new ProgressDialog(parentActivity);
        progressDialog.setMessage("Please Wait....");
        submit.setOnClickListener(v -> {
            // Ignores repeat taps while the sheet is already attached, because showing an already
            // added fragment instance again throws.
            if (bottomsheetConfirm.isAdded()) {
                return;
            }
            bottomsheetConfirm.show(getFragmentManager(), "string");

        });
        cancel.setOnClickListener(v -> {
            cancelPayment();
        });
    }

    private void cancelPayment() {
        // Only the positive button acts: it calls cancelQueue on the activity before switching to
        // page 2, while the negative button just closes the dialog.
        new AlertDialog.Builder(parentActivity).setTitle("Cancel Ticket").setMessage("Are you sure you want to cancel the ticket").setPositiveButton("Ok", (dialog, which) -> {
            parentActivity.cancelQueue();
            parentActivity.switchToPage(2);

        }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the labels on every start so details changed on earlier pages show when the
        // user comes back here.
        updateViewsModel();
        MiscHelper.hideKeyboard(parentActivity);
    }


    /**
     * Sends the ticket-issue request and is reached through checkMethod after the sheet approves.
     * The progress dialog is made non-cancelable, and the activity and button stay busy until one
     * of the two callbacks clears them.
     */
    public void onPaymentBill() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        setBusy(true);
        submit.setBusy(true);
        EPrabhuApi apiService = ApiCore.core().create(EPrabhuApi.class);
        // The body pairs the stored login credentials with the bus id and ticket serial from the
        // earlier booking step and the passenger's contact and boarding details.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        jsonObject.addProperty("BusId", parentActivity.selectedBusModel.Id);
        jsonObject.addProperty("TicketSrlNo", parentActivity.ticketBookResponse.TicketSrlNo);
        jsonObject.addProperty("MobileNumber", parentActivity.passengerModel.MobileNo);
        jsonObject.addProperty("BoardingPoint", parentActivity.passengerModel.BoardingPoint);
        jsonObject.addProperty("DroppingPoint", parentActivity.passengerModel.DroppingPoint);

        // Builds a comma-separated seat list: seats A1 and A2 give "A1,A2,", and the substring
        // drops the last comma to leave "A1,A2". At least one seat must be selected, since with
        // none the end index is -1 and substring throws.
        String seats = "";
        for (ISeat model : parentActivity.selectedSeat) {
            seats += (model.SeatCode + ",");
        }
        seats = seats.substring(0, seats.length() - 1);
        jsonObject.addProperty("SelectedSeats", seats);
        jsonObject.addProperty("Amount", parentActivity.passengerModel.Amount);
        jsonObject.addProperty("ContactPerson", parentActivity.passengerModel.FullName);
        jsonObject.addProperty("Email", parentActivity.passengerModel.Email);
        // UserCore.xToken goes to busTicketIssue as its own argument, separate from the JSON body.
        Call<JsonObject> call = apiService.busTicketIssue(UserCore.xToken, jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Busy state is cleared before the body is read, so a parse failure still leaves
                // the screen usable.
                progressDialog.dismiss();
                setBusy(false);
                submit.setBusy(false);
                Log.e(TAG, "onResponse: " + response.body());
                try {
                    // Throws if the body is null or has no Message. The catch then shows a neutral
                    // warning rather than success or failure, telling the user to check
                    // transactions before retrying.
                    String msg = response.body().get("Message").getAsString();
                    // Every branch shows the same dialog; whether the ticket counts as issued is
                    // decided later in showAlertResponse from the body's Code field.
                    switch (String.valueOf(response)) {
                        case "00":
                        case "0":
                        case "000":
                            showAlertResponse("Message!",
                                    msg, response);
                            break;
                        case "777":
                        case "77":
                            showAlertResponse("Message!",
                                    msg, response);
                            break;
                        case "200":
                            showAlertResponse("Message!",
                                    msg, response);
                            break;
                        default:
                            showAlertResponse("Message!",
                                    msg, response);
                            break;
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    new AlertDialog.Builder(parentActivity).setTitle("Message!").setMessage("Could not confirm whether the ticket was issued. Please check your transactions before trying again.").setCancelable(false).setPositiveButton("Ok", null).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures end here with only a toast, and the re-enabled
                // button lets the user submit again.
                progressDialog.dismiss();
                setBusy(false);
                submit.setBusy(false);
                Toast.makeText(parentActivity, "Please check your internet Connection", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Shows the server message, and on Ok routes by the body's Code, where "00", "0" and "000"
     * count as success. For example, Code "0" opens LandingActivity, stops the activity's timer
     * and finishes BusActivity. Any other code, such as "77", only closes the progress dialog, so
     * the user stays on this page.
     */
    private void showAlertResponse(String titleMSG, String bodyMSG, Response<JsonObject> response) {
        new AlertDialog.Builder(parentActivity).setTitle(titleMSG).setMessage(bodyMSG).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                if (!((response.body().get("Code").getAsString().equals("00"))) && !((response.body().get("Code").getAsString().equals("0"))) && !((response.body().get("Code").getAsString().equals("000")))) {
                    progressDialog.dismiss();
                } else {
                    Intent intent = new Intent(getContext(), LandingActivity.class);
                    progressDialog.dismiss();
                    startActivity(intent);
                    parentActivity.stopTimer();
                    parentActivity.finish();
                }
            }
        }).show();
    }


    public void updateViewsModel() {
        // Requires passengerModel to be set already; its fields are read without a null check.
        IPassenger model = parentActivity.passengerModel;

        name.setText(model.FullName);
        phone.setText(model.MobileNo);
        email.setText(model.Email);
    }

    /**
     * Passes the flag straight through to the host activity.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            parentActivity.setBusy(true);
        } else {
            parentActivity.setBusy(false);
        }
    }

    /**
     * BottomsheetConfirm reports its result as a string, and only the exact text "true" triggers
     * the ticket request. Any other value just closes the sheet.
     */
    @Override
    public void checkMethod(String paymentCheck) {
        if (paymentCheck.equals("true")) {
            bottomsheetConfirm.dismiss();
            onPaymentBill();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }
}
