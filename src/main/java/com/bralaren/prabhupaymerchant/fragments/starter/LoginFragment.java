/*
 * Shows the login screen. It binds the email and password fields, prefills the email from the
 * username given to the factory method, and on tap hands the credentials to the hosting
 * StarterActivity, which moves to the next screen on success. While the view is built, it also
 * asks Play Core whether an immediate update is available and, if so, starts that flow on the
 * activity. Side actions open a contact dialog and a terms page. The host must be a
 * StarterActivity, since it is cast to that type.
 */
package com.bralaren.prabhupaymerchant.fragments.starter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.StarterActivity;
import com.bralaren.prabhupaymerchant.utils.BasicResponseCallback;
import com.bralaren.prabhupaymerchant.utils.prefs.PreferencesManager;

import java.util.Objects;

public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";
    /**
     * This field is static, so the value set by __ is shared by every instance and the last call
     * wins. It drives both the prefill and the fingerprint check in login.
     */
    private static String userName;
    private EditText email;
    private EditText password;
    private Button loginBtn;
    private Button contactBtn, contactBtnClose;
    private StarterActivity activity;
    TextView terms_and_conditions;
    AppUpdateManager appUpdateManager;

    public LoginFragment() {
    }

    /**
     * The username goes into the static field rather than the empty arguments bundle, so it is not
     * restored from arguments when the fragment is recreated.
     */
    public static LoginFragment __(String username) {
        LoginFragment fragment = new LoginFragment();
        userName = username;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        loginBtn = view.findViewById(R.id.login);
        contactBtn = view.findViewById(R.id.contact_us_popup);
        terms_and_conditions = view.findViewById(R.id.terms_and_conditions);

        terms_and_conditions.setPaintFlags(terms_and_conditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // This cast throws ClassCastException under any other activity. The update flow and login
        // both rely on this host.
        activity = (StarterActivity) getActivity();

        appUpdateManager = AppUpdateManagerFactory.create(activity);
        // The query is asynchronous, so the listener runs after onCreateView has returned, and
        // only on success. A failed query shows nothing.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // The flag is set before the flow starts, so it stays true even when sending
                    // the intent throws below.
                    StarterActivity.isInAppUpdateShown = true;
                    // The result goes to the activity's onActivityResult under request code 999,
                    // not to this fragment.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 999);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });

        // Prefills the field only when a non-empty username was passed to __.
        if (userName != null && !userName.isEmpty())
            email.setText(userName);

        loginBtn.setOnClickListener(v -> {
            // A Done editor action is sent on the button before the field texts are read.
            loginBtn.onEditorAction(EditorInfo.IME_ACTION_DONE);
            login(email.getText().toString(), password.getText().toString());
        });
        contactBtn.setOnClickListener(v -> contact());


        terms_and_conditions.setOnClickListener((v -> termsandcondition()));

        return view;
    }

    private void termsandcondition() {
        Intent i = new Intent(getContext(), WebViewTermsActivity.class);
        startActivity(i);


    }

    private void contact() {
        // The layout is inflated with a null parent because the dialog does not exist yet. The
        // dialog closes on back, on an outside tap, or through its close button.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.login_contact_dialog, null);
        Dialog dialog = new Dialog(getContext());
        contactBtnClose = layout.findViewById(R.id.login_dialog_close);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        contactBtnClose.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void login(String email, String password) {
        // Fingerprint is turned off whenever the typed email differs from the prefilled username.
        // For example, if a@x was prefilled and b@x was typed, it is disabled. With no username it
        // is always disabled, because equals(null) is false.
        if (!email.equals(userName)) {
            PreferencesManager.setFingerprintEnabledStatus(getContext(), false);
        }
        ((StarterActivity) getActivity()).login(email, password, new BasicResponseCallback() {
            @Override
            public void onSuccess() {
                ((StarterActivity)Objects.requireNonNull(getActivity())).startNextActivity();
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
