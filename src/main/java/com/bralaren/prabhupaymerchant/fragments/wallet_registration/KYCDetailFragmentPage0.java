/*
 * Collects the first page of a wallet KYC registration: names, gender, occupation, marital status,
 * spouse, email, date of birth and a six-digit activation code. onCreateView binds the views, then
 * initViews fills the spinners from string-array resources and adds the marital-status listener
 * that shows or hides the spouse field. The date of birth comes back from DateSelectorActivity
 * through onActivityResult under request code 800, which also records whether that date is BS or
 * AD. The next button runs checkFields, then submit copies the values into the host activity's
 * shared request model and asks the host to show page 1.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.helpers.DateSelectorActivity;
import com.bralaren.prabhupaymerchant.utils.FormValidatorBasic;
import com.bralaren.prabhupaymerchant.utils.Validator;

import java.util.Objects;

public class KYCDetailFragmentPage0 extends Fragment {
    private static final String TAG = "KYCDetailFragmentPage0";

    private EditText otp;
    private Spinner gender, occupation, maritialStatus;
    private EditText dateofbirth, fname, mname, lname, fatherName, motherName, gFathername, gMotherName,
        spouse, email;
    private TextView spouseHeader;

    private String[] genders, occupations, maritalStatuses;

    /**
     * Calendar of the text in dateofbirth. onActivityResult sets it and submit reads it to pick
     * DobNep or DobEng. It stays "BS" until a picked date says otherwise.
     */
    private String dateOfBirthFormat = "BS";

    private Button nextBtn;

    /**
     * Returns a fresh page with no arguments bundle, so the page carries no state in from its
     * caller.
     */
    public static KYCDetailFragmentPage0 init() {
        KYCDetailFragmentPage0 page0 = new KYCDetailFragmentPage0();
        return page0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kycdetail_page0, container, false);

        otp = (EditText) view.findViewById(R.id.otp);
        gender = (Spinner) view.findViewById(R.id.et_kycfil0_gender);
        occupation = view.findViewById(R.id.et_kycfil0_occuptatiom);
        maritialStatus = view.findViewById(R.id.et_kycfil0_maritialstatus);
        dateofbirth = view.findViewById(R.id.dob);
        fname = view.findViewById(R.id.et_kycfill0_fname);
        mname = view.findViewById(R.id.et_kycfill0_mname);
        lname = view.findViewById(R.id.et_kycfil0_lname);
        fatherName = view.findViewById(R.id.et_kycfil0_fathername);
        motherName = view.findViewById(R.id.et_kycfil0_mothername);
        gFathername = view.findViewById(R.id.et_kycfil0_grandfathername);
        gMotherName = view.findViewById(R.id.grand_mother_name);
        spouse = view.findViewById(R.id.spouse);
        spouseHeader = view.findViewById(R.id.spouse_header);
        email = view.findViewById(R.id.et_kycfil0_email);
        nextBtn = view.findViewById(R.id.btn_kyc0);

        initViews();

        return view;
    }

    private void initViews() {
        dateofbirth.setOnClickListener(v -> selectDateOfBirth());
        nextBtn.setOnClickListener(v -> submit());

        otp.setFilters(new InputFilter[] { Validator.getOTPFilter() });

        // requireNonNull throws if the fragment has no activity. initViews runs from onCreateView,
        // while the fragment is attached.
        Resources resources = Objects.requireNonNull(getActivity()).getResources();
        genders = resources.getStringArray(R.array.gender);
        occupations = resources.getStringArray(R.array.occupation);
        maritalStatuses = resources.getStringArray(R.array.maritalstatus);

        final ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getContext(),
            R.layout.support_simple_spinner_dropdown_item, genders);
        final ArrayAdapter<String> occupationAdapter = new ArrayAdapter<>(getContext(),
            R.layout.support_simple_spinner_dropdown_item, occupations);
        final ArrayAdapter<String> maritalStatusAdapter = new ArrayAdapter<>(getContext(),
            R.layout.support_simple_spinner_dropdown_item, maritalStatuses);

        gender.setAdapter(genderAdapter);
        occupation.setAdapter(occupationAdapter);
        maritialStatus.setAdapter(maritalStatusAdapter);
        // Any entry whose lower-cased text is "married" shows the spouse row. Every other entry
        // hides the row and clears its text, so a name typed earlier is not sent in the model.
        maritialStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(maritalStatuses[position].toLowerCase().equals("married")) {
                    spouseVisiblility(View.VISIBLE);
                } else {
                    spouseVisiblility(View.GONE);
                    spouse.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spouse row starts hidden and appears only once a married entry is selected.
        spouseVisiblility(View.GONE);
    }

    private void selectDateOfBirth() {
        Intent intent = new Intent(getActivity(), DateSelectorActivity.class);
        intent.putExtra("Date_selected", "");
        // 800 is the request code that onActivityResult checks before it reads the picked date.
        startActivityForResult(intent, 800);
    }

    /**
     * Created on the first check and then reused, so the toast handlers are registered only once.
     */
    FormValidatorBasic formValidator = null;

    private void initFieldChecker() {
        if (formValidator == null) {
            formValidator = new FormValidatorBasic();
            formValidator.onBadCondition("TYPE_NON_EMPTY",
                (field, value) -> Toast.makeText(getContext(), field + " is required.", Toast.LENGTH_SHORT).show());
            formValidator.onBadCondition("TYPE_NAME",
                (field, value) -> Toast.makeText(getContext(), field + " is invalid.", Toast.LENGTH_SHORT).show());
            formValidator.onBadCondition("TYPE_EMPTY_OR_NAME",
                (field, value) -> Toast.makeText(getContext(), field + " is invalid.", Toast.LENGTH_SHORT).show());
        }

        // Clears the fields from any earlier press, so each check sees only the current text.
        formValidator.removeAll();
        // The first argument is the label used in the toasts. An empty first name, for example,
        // shows "first name is required."
        formValidator.put("OTP", otp.getText().toString(), new String[]{"TYPE_NON_EMPTY"});
        formValidator.put("Date of birth", dateofbirth.getText().toString(),
            new String[]{"TYPE_NON_EMPTY"});
        formValidator.put("first name", fname.getText().toString(),
            new String[]{"TYPE_NON_EMPTY", "TYPE_NAME"});
        formValidator.put("middle name", mname.getText().toString(),
            new String[]{"TYPE_EMPTY_OR_NAME"});
        formValidator.put("last name", lname.getText().toString(),
            new String[]{"TYPE_NON_EMPTY", "TYPE_NAME"});
        formValidator.put("father's name", fatherName.getText().toString(),
            new String[]{"TYPE_NON_EMPTY", "TYPE_NAME"});
        formValidator.put("mother's name", motherName.getText().toString(),
            new String[]{"TYPE_NON_EMPTY", "TYPE_NAME"});
        formValidator.put("grand father's name", gFathername.getText().toString(),
            new String[]{"TYPE_NON_EMPTY", "TYPE_NAME"});
        formValidator.put("grand mother's name", gMotherName.getText().toString(),
            new String[]{"TYPE_EMPTY_OR_NAME"});
    }

    private boolean checkFields() {
        initFieldChecker();
        // When a registered rule fails, its handler shows the toast and this returns false before
        // the spouse and OTP checks run.
        if (!formValidator.validate(true))
            return false;
        // Repeats the listener's "married" test on the selected item's text, because the spouse
        // name is required only when that row is shown.
        if (maritialStatus.getSelectedItem().toString().toLowerCase().equals("married") && spouse.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Spouse's name is required.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Lengths under 6 are rejected here. What the code may contain and how long it may grow is
        // left to the filter from Validator.
        if (otp.getText().length() < 6) {
            Toast.makeText(getContext(), "OTP should be 6 digits", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored. A result with no data intent, such as a
        // cancelled picker, also leaves the current date unchanged.
        if(requestCode != 800)
            return;

        if(data == null)
            return;

        String bs = data.getStringExtra("BS");
        String ad = data.getStringExtra("AD");

        // Prefer the Bikram Sambat date; fall back to the Gregorian one
        if(!bs.isEmpty()){
            dateofbirth.setText(bs);
            dateOfBirthFormat = "BS";
        }else{
            dateofbirth.setText(ad);
            // The calendar is stored with the text, so submit sends the date in the matching
            // field.
            dateOfBirthFormat = "AD";
        }
    }

    private void submit() {
        if (!checkFields())
            return;

        // The host must be KYCDetailsRegisterActivity. The model it returns is shared, and submit
        // fills it before moving on.
        KYCDetailsRegisterActivity parent = (KYCDetailsRegisterActivity) getActivity();
        UserWalletAPI.RegisterKYCDetailsRequestBody model = parent.getModel();
        // Stored as the string "true" when the host is not pulling existing data, and "false" when
        // it is.
        model.NewRegister = String.valueOf(!parent.isPullData());
        model.CountryCode = "NP";
        model.ActivationCode = otp.getText().toString();
        model.FirstName = fname.getText().toString();
        model.MiddleName = mname.getText().toString();
        model.LastName = lname.getText().toString();
        // Gender is sent as its 1-based position in the spinner. The first entry gives "1" and the
        // second gives "2".
        model.Gender = String.valueOf(gender.getSelectedItemPosition() + 1);

        String dob = dateofbirth.getText().toString();
        // Only the picked calendar's field gets the date and the other is set to "". A BS pick
        // fills DobNep and sends DobEng as "".
        if(dateOfBirthFormat.equals("BS")){
            model.DobNep = dob;
            model.DobEng = "";
        }else{
            model.DobEng = dob;
            model.DobNep = "";
        }

        model.FatherName = fatherName.getText().toString();
        model.MotherName = motherName.getText().toString();
        model.GrandFatherName = gFathername.getText().toString();
        model.GrandMotherName = gMotherName.getText().toString();
        // Both values are read from the resource arrays by spinner position. The marital status
        // keeps its text as shown, while the occupation is upper-cased.
        model.MaritalStatus = maritalStatuses[maritialStatus.getSelectedItemPosition()];
        model.Spouse = spouse.getText().toString();
        model.Occupation = occupations[occupation.getSelectedItemPosition()].toUpperCase();
        model.Email = email.getText().toString();

        // Reached only after every check has passed and the model is filled.
        nextFragment();
    }

    /**
     * Asks the host to show the page at index 1.
     */
    private void nextFragment() {
        ((KYCDetailsRegisterActivity) getActivity()).swapFragment(1);
    }

    /**
     * Applies one visibility to both the field and its header, so they never differ.
     */
    private void spouseVisiblility(int visibility) {
        spouse.setVisibility(visibility);
        spouseHeader.setVisibility(visibility);
    }
}
