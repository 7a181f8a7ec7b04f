/*
 * Collects a user's permanent and temporary addresses for a KYC registration step, then hands them
 * to the host activity. State, district and municipality spinners cascade: each selection stores
 * the chosen item's code in a field and rebuilds the next spinner's list by matching code prefixes
 * from lists loaded from JSON assets. onCreateView binds the views and then calls initView, which
 * wires the listeners and loads the data. The submit listener reads the stored codes and text
 * fields into the activity's request model, saves it and asks the activity to show step 2.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.FormValidatorBasic;
import com.bralaren.prabhupaymerchant.utils.HashChecker;
import com.bralaren.prabhupaymerchant.utils.JsonAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KYCDetailFragmentPage1 extends Fragment {
    public final static String TAG="KYCDetailFragmentPage1";
    Spinner statePerm, districtPerm, municipalityPerm, stateTemp, districtTemp, municipalityTemp;
    EditText addressPerm, wardNoPerm, addressTemp, wardNoTemp;
    Button next,copy;
    private ScrollView scroll_kyc1;
    /**
     * Factory that returns a fresh instance with no arguments, so the fragment carries no bundle
     * state.
     */
    public static KYCDetailFragmentPage1 init(){
        return new KYCDetailFragmentPage1();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_kycdetail_page1, container, false);
        statePerm = view.findViewById(R.id.p_contact_state);
        districtPerm = view.findViewById(R.id.p_contact_district);
        municipalityPerm = view.findViewById(R.id.p_local_body);
        addressPerm = view.findViewById(R.id.p_address);
        wardNoPerm = view.findViewById(R.id.p_ward_no);
        scroll_kyc1 = view.findViewById(R.id.scroll_kyc1);
        stateTemp = view.findViewById(R.id.t_contact_state);
        districtTemp = view.findViewById(R.id.t_contact_district);
        municipalityTemp = view.findViewById(R.id.t_local_body);
        addressTemp = view.findViewById(R.id.t_address);
        wardNoTemp = view.findViewById(R.id.t_ward_no);

        next = view.findViewById(R.id.submit);
        copy = view.findViewById(R.id.copy);
        // The copy button is hidden here, although initView still gives it a listener.
        copy.setVisibility(View.GONE);

        // Must run after every findViewById above, because it sets listeners and adapters on these
        // fields and would hit nulls otherwise.
        initView();

        return view;
    }



    /**
     * Each map holds a "code" and a "name" entry; the listeners below read both keys.
     */
    private ArrayList<HashMap<String,String>> states;
    private ArrayList<HashMap<String,String>> districts;
    private ArrayList<HashMap<String,String>> municipalities;

    private List<String> statesArr = new ArrayList<>();
    private List<String> districtsArr = new ArrayList<>();
    private List<String> municipalitiesArr = new ArrayList<>();

    /**
     * Name lists currently shown in the dependent spinners; a listener's position index is looked
     * up in these filtered lists, not in the full ones.
     */
    private List<String> selectedPermDistrictsArr = new ArrayList<>();
    private List<String> selectedPermMunicipalitiesArr = new ArrayList<>();

    private List<String> selectedTempDistrictsArr = new ArrayList<>();
    private List<String> selectedTempMunicipalitiesArr = new ArrayList<>();

    /**
     * initView
     * This method is fired for initiating values on views
     * Make sure call this method in onCreateViewMethod()
     * */
    private void initView(){
        next.setOnClickListener(submitListener);
        copy.setOnClickListener(copyListener);

        String districtsString = JsonAsset.loadJSONFromAsset(getContext(), "district.json");
        String statesString = JsonAsset.loadJSONFromAsset(getContext(), "states.json");

        states = JsonAsset.getJSON(statesString, "states","code","name" );
        // district.json holds both the districts and the municipalities
        districts = JsonAsset.getJSON(districtsString, "districts","code","name" );
        municipalities = JsonAsset.getJSON(districtsString, "municipalities","code","name" );


        // The predicate accepts every map, so these are the complete name lists in file order.
        statesArr = getArrayFrom(states,"name", hashMap -> true);
        districtsArr = getArrayFrom(districts,"name", hashMap -> true);
        municipalitiesArr = getArrayFrom(municipalities,"name", hashMap -> true);


        // Listeners are registered before the adapters are set, so the default selection a Spinner
        // reports once it has items starts the district and municipality cascade.
        statePerm.setOnItemSelectedListener(statePermItemSelectedListener);
        districtPerm.setOnItemSelectedListener(districtPermItemSelectedListener);
        municipalityPerm.setOnItemSelectedListener(municipalitiesPermItemSelectedListener);

        stateTemp.setOnItemSelectedListener(stateTempItemSelectedListener);
        districtTemp.setOnItemSelectedListener(districtTempItemSelectedListener);
        municipalityTemp.setOnItemSelectedListener(municipalitiesTempItemSelectedListener);

        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, statesArr);

        statePerm.setAdapter(stateAdapter);
        // A separate adapter is used for the temporary spinner, but it is backed by the same
        // statesArr list.
        stateTemp.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, statesArr));
    }

    private AdapterView.OnItemSelectedListener statePermItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Maps the shown name back to its code by the first map with an equal name; if no name
            // matches, the code is null and the filter below would throw when it calls equals on
            // it. Example: state code "3" keeps a district coded "301".
            stateCodePerm = getKeyOfMatchedValue(statesArr.get(i), states);
            // a district belongs to the state whose code is the first character of its own code
            selectedPermDistrictsArr = getArrayFrom(districts,"name",
                    (hashMap -> stateCodePerm.equals(hashMap.get("code").substring(0,1)))
            );

            ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, selectedPermDistrictsArr);
            // Replacing the adapter resets the district spinner, whose own listener then rebuilds
            // the municipality list for the new district.
            districtPerm.setAdapter(districtAdapter);
            districtPerm.setEnabled(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            districtPerm.setEnabled(false);
        }
    };

    /**
     * These codes stay null until the matching spinner reports a selection, and submit copies them
     * into the model as they are.
     */
    private String stateCodePerm;
    private String districtCodePerm;
    private String municipalityCodePerm;
    private String stateCodeTemp;
    private String districtCodeTemp;
    private String municipalityCodeTemp;
    private AdapterView.OnItemSelectedListener districtPermItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Example: district code "301" keeps municipality "30105", since
            // "30105".substring(0,3) is "301"; a municipality code shorter than three characters
            // would make substring throw.
            districtCodePerm = getKeyOfMatchedValue(selectedPermDistrictsArr.get(i), districts);
            // a municipality belongs to the district whose code is the first three characters of its own code
            selectedPermMunicipalitiesArr = getArrayFrom(municipalities, "name",
                    hashMap -> districtCodePerm.equals(hashMap.get("code").substring(0,3))
            );

            ArrayAdapter<String> municipalitiesAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    selectedPermMunicipalitiesArr);
            municipalityPerm.setAdapter(municipalitiesAdapter);
            municipalityPerm.setEnabled(true);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            municipalityPerm.setEnabled(false);
        }
    };

    AdapterView.OnItemSelectedListener municipalitiesPermItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // The chosen municipality's code is looked up by name and the ward field is enabled
            // for input.
            municipalityCodePerm = getKeyOfMatchedValue(selectedPermMunicipalitiesArr.get(i), municipalities);
            wardNoPerm.setEnabled(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            wardNoPerm.setEnabled(false);
        }
    };

    private AdapterView.OnItemSelectedListener stateTempItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Mirrors the permanent state listener but writes to the temporary fields, so the two
            // address blocks can hold different states.
            stateCodeTemp = getKeyOfMatchedValue(statesArr.get(i), states);
            selectedTempDistrictsArr = getArrayFrom(districts,"name",
                    (hashMap -> stateCodeTemp.equals(hashMap.get("code").substring(0,1)))
            );

            ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, selectedTempDistrictsArr);
            districtTemp.setAdapter(districtAdapter);
            districtTemp.setEnabled(true);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            districtTemp.setEnabled(false);
        }
    };

    private AdapterView.OnItemSelectedListener districtTempItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Index i refers to selectedTempDistrictsArr, the list last built by the temporary
            // state listener.
            districtCodeTemp = getKeyOfMatchedValue(selectedTempDistrictsArr.get(i), districts);
            selectedTempMunicipalitiesArr = getArrayFrom(municipalities, "name",
                    hashMap -> districtCodeTemp.equals(hashMap.get("code").substring(0,3))
            );

            ArrayAdapter<String> municipalitiesAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    selectedTempMunicipalitiesArr);
            municipalityTemp.setAdapter(municipalitiesAdapter);
            municipalityTemp.setEnabled(true);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            municipalityTemp.setEnabled(false);
        }
    };


    AdapterView.OnItemSelectedListener municipalitiesTempItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Stores the temporary municipality code and enables the temporary ward field.
            municipalityCodeTemp = getKeyOfMatchedValue(selectedTempMunicipalitiesArr.get(i), municipalities);
            wardNoTemp.setEnabled(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            wardNoTemp.setEnabled(false);
        }
    };

    /**
     * This listener use for copy entered Permanent address into Temporary
     * */
    private View.OnClickListener copyListener = view -> copyFromPermanent();

    /**
     * Synchronized method for copying the Permanent address fields into the Temporary address fields
     * */
    private synchronized void copyFromPermanent(){
        // Copying is allowed only when both permanent text fields are filled; otherwise a short
        // toast is shown and nothing changes.
        if(!addressPerm.getText().toString().isEmpty() && !wardNoPerm.getText().toString().isEmpty()) {
            addressTemp.setText(addressPerm.getText().toString());
            wardNoTemp.setText(wardNoPerm.getText().toString());
            // Copies spinner positions, not codes; each temporary code is set only when the
            // matching temporary listener reports that selection.
            stateTemp.setSelection(statePerm.getSelectedItemPosition());
            districtTemp.setSelection(districtPerm.getSelectedItemPosition());
            municipalityTemp.setSelection(municipalityPerm.getSelectedItemPosition());
        }else {
            Toast.makeText(getContext(), "fields empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Next step listener for continuing to the next fragment
     * */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the permanent address and ward text are required here; the spinner codes are
            // not checked and may still be null.
            if(!addressPerm.getText().toString().isEmpty() && !wardNoPerm.getText().toString().isEmpty()) {
                // The host must be KYCDetailsRegisterActivity, otherwise this cast throws
                // ClassCastException.
                KYCDetailsRegisterActivity activity = (KYCDetailsRegisterActivity) getActivity();
                UserWalletAPI.RegisterKYCDetailsRequestBody  model = activity.getModel();

                model.PContactStateCode = stateCodePerm;
                model.PContactDistrictCode = districtCodePerm;
                model.PLocalBodyCode = municipalityCodePerm;
                model.PAddress = addressPerm.getText().toString();
                model.PWardNo = wardNoPerm.getText().toString();
                // The temporary state code is copied whether or not temporary details were filled,
                // unlike the remaining temporary fields.
                model.TContactStateCode = stateCodeTemp;

                // Temporary details are used only when both the address and the ward number are
                // non-empty; a half-filled temporary block is replaced by empty strings.
                if(!addressTemp.getText().toString().isEmpty() && !wardNoTemp.getText().toString().isEmpty()){
                    model.TContactDistrictCode = districtCodeTemp;
                    model.TLocalBodyCode = municipalityCodeTemp;
                    model.TAddress = addressTemp.getText().toString();
                    model.TWardNo = wardNoTemp.getText().toString();

                }else {
                    model.TContactDistrictCode = "";
                    model.TLocalBodyCode = "";
                    model.TAddress = "";
                    model.TWardNo = "";
                }

                // The model is saved before the step change, so the next page can read these
                // values from the activity.
                activity.saveModel(model);
                nextFragment(activity);
            }else {
                // Both branches show the same message; focus goes to the first empty permanent
                // field, and the scroll view returns to the top where that field sits.
                if(addressPerm.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please fill all the permanent details", Toast.LENGTH_SHORT).show();
                    addressPerm.requestFocus();
                    scroll_kyc1.scrollTo(0, 0);
                }
                else if(wardNoPerm.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please fill all the permanent details", Toast.LENGTH_SHORT).show();
                    wardNoPerm.requestFocus();
                    scroll_kyc1.scrollTo(0, 0);
                }
            }

        }
    };

    private void nextFragment(KYCDetailsRegisterActivity activity){
        // Asks the activity to show the page at index 2.
        activity.swapFragment(2);
    }

    /**
     * FormValidation initFieldChecker
     * */
    FormValidatorBasic formValidator = null;
    /**
     * On the first call this only creates the validator and registers its failure handler, with no
     * fields added; later calls clear it and add all six codes as required non-empty values.
     */
    private void initFieldChecker(){
        if(formValidator!=null){
            formValidator.removeAll();
            formValidator.put("State Code Perm" , stateCodePerm , "TYPE_NON_EMPTY");
            formValidator.put("District Code Perm" , districtCodePerm , "TYPE_NON_EMPTY");
            formValidator.put("Municipalities Code Perm" , municipalityCodePerm , "TYPE_NON_EMPTY");
            formValidator.put("State Code Temp" , stateCodeTemp , "TYPE_NON_EMPTY");
            formValidator.put("District Code Temp" , districtCodeTemp , "TYPE_NON_EMPTY");
            formValidator.put("Municipalities Code Temp" , municipalityCodeTemp , "TYPE_NON_EMPTY");
        }else{
            formValidator = new FormValidatorBasic();
            // The handler shows "<key> is required." for each failing entry, using the labels
            // passed to put above.
            formValidator.onBadCondition("TYPE_NON_EMPTY", (aKey, condition) ->
                    Toast.makeText(getContext(), aKey + " is required.", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Form validation method checkFields
     * Checks all form values before continuing any task
     * */
    private boolean checkFields(){
        // initFieldChecker runs first so the validator holds the current code values before
        // validate is called.
        initFieldChecker();
        return this.formValidator.validate(true);
    }

    /**
     * Linear scan that returns the code of the first map whose name equals value, or null when
     * none does; value must not be null, since equals is called on it.
     */
    public static String getKeyOfMatchedValue(String value, ArrayList<HashMap<String,String>> array){
        for (HashMap<String, String> hashMap : array) {
            if (value.equals(hashMap.get("name"))) {
                return hashMap.get("code");
            }
        }
        return null;
    }

    /**
     * Keeps the source order and adds the keyName value of every map the checker accepts; a map
     * without that key adds a null entry.
     */
    public static ArrayList<String> getArrayFrom(ArrayList<HashMap<String,String>> array, String keyName, HashChecker check){
        ArrayList<String> valueArr = new ArrayList<>();
        for (HashMap<String, String> hashMap : array) {
            if(check.check(hashMap)) {
                valueArr.add(hashMap.get(keyName));
            }
        }

        return valueArr;
    }
}
