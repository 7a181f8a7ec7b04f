/*
 * A booking-confirmation screen for a chosen flight. It reads the flight's details and the adult
 * and child counts from its argument bundle, shows them in a summary and a fare-breakdown dialog,
 * and reveals one name card per passenger. The book button stays hidden until every revealed card
 * has both a first and a last name. After a yes/no prompt, it posts the passenger lists through
 * Retrofit and, on a response body, opens PaymentDetailActivity with the returned code and
 * message. The host context stored by onAttach must exist before onCreateView, which builds
 * dialogs and image loads from it. The progress dialog dialog1 is shared between onConfirmFlight
 * and its callbacks.
 */
package com.bralaren.prabhupaymerchant.fragments.flight;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.AdultPassengers;
import com.bralaren.prabhupaymerchant.network.models.FlightConfirmModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Passenger slots are separate numbered members, up to ten adults and ten children, rather than
 * arrays. The card id arrays, the field binding, the click handler and checkForEmptyFields each
 * name slots 1 to 10 one by one, so changing the slot count means editing every one of those
 * places in step.
 */
public class FlightConfirm extends Fragment {

    EditText firstNameOne,firstNameTwo,firstNameThree,lastNameOne,lastNameTwo,lastNameThree,titleOne,titleTwo,titleThree;
    /**
     * Name inputs for slots 1 to 10, bound in onCreateView. Each one carries mTextChangeListener,
     * so any edit in any box reruns the whole validation in checkForEmptyFields.
     */
    EditText adult_f_name1,adult_f_name2,adult_f_name3,adult_f_name4,adult_f_name5,adult_f_name6,adult_f_name7,adult_f_name8,adult_f_name9,adult_f_name10,
            adult_l_name1,adult_l_name2,adult_l_name3,adult_l_name4,adult_l_name5,adult_l_name6,adult_l_name7,adult_l_name8,adult_l_name9,adult_l_name10,
            child_f_name1,child_f_name2,child_f_name3,child_f_name4,child_f_name5,child_f_name6,child_f_name7,child_f_name8,child_f_name9,child_f_name10,
            child_l_name1,child_l_name2,child_l_name3,child_l_name4,child_l_name5,child_l_name6,child_l_name7,child_l_name8,child_l_name9,child_l_name10;

    /**
     * Taken from the "xtoken" argument. The booking request reads its token from UserCore.xToken,
     * not from this field.
     */
    String xtoken;
    /**
     * The s_ names copy each field's text once in onCreateView. The remaining strings hold fare,
     * time and flight values copied verbatim from the bundle; they are displayed or sent as text,
     * and no arithmetic is done on them here.
     */
    String s_c_1_fname,s_c_2_fname,s_c_3_fname,s_c_4_fname,s_c_5_fname,s_c_6_fname,s_c_7_fname,s_c_8_fname,s_c_9_fname,s_c_10_fname,
            s_c_1_lname,s_c_2_lname,s_c_3_lname,s_c_4_lname,s_c_5_lname,s_c_6_lname,s_c_7_lname,s_c_8_lname,s_c_9_lname,s_c_10_lname,
            s_a_1_fname,s_a_2_fname,s_a_3_fname,s_a_4_fname,s_a_5_fname,s_a_6_fname,s_a_7_fname,s_a_8_fname,s_a_9_fname,s_a_10_fname,
            s_a_1_lname,s_a_2_lname,s_a_3_lname,s_a_4_lname,s_a_5_lname,s_a_6_lname,s_a_7_lname,s_a_8_lname,s_a_9_lname,s_a_10_lname,
            tax,fuel,adultfare,childfare,adultTotal,childTotal,arrivaltime,departtime,getflightclass,totalamount,baggage,flightNo,out_flightId,in_flightId;

    /**
     * Receives the carrier logo chosen from flightName in onCreateView.
     */
    ImageView flight_image;
    String username,password;
    String nationality,currency;
    Button button;
    /**
     * Outgoing passenger lists placed in the booking model. They are created once per view, then
     * cleared and refilled on each press of the book button.
     */
    ArrayList<AdultPassengers> arraychildUser,arrayuser;
    /**
     * Each holds the passenger last built for its slot. Only the lists above reach the request;
     * these fields are just overwritten on each press.
     */
    AdultPassengers adultPassengers1,adultPassengers2,adultPassengers3,adultPassengers4,adultPassengers5,adultPassengers6,adultPassengers7,adultPassengers8,adultPassengers9,adultPassengers10,
                    childPassenger1,childPassenger2,childPassenger3,childPassenger4,childPassenger5,childPassenger6,childPassenger7,childPassenger8,childPassenger9,childPassenger10;
    /**
     * Results of the latest adult and child checks in checkForEmptyFields. Both must be true for
     * the book button to be shown. They start false, not null, so the equals calls later can't hit
     * a null receiver.
     */
    Boolean AdultButtonState = false;
    Boolean ChildButtonState = false;
    /**
     * adult and child come from the "Adult" and "Child" argument strings and drive how many cards
     * are shown and how many slots must be filled. The int field amount is not assigned anywhere
     * in this class, so it keeps Java's default of 0.
     */
    int adult,child,amount;
    ArrayAdapter<String> adapter;
    /**
     * The fragment's arguments, fetched once in onCreateView. Every key read from it is expected
     * to be present.
     */
    Bundle bundle;
    /**
     * Chooses the logo in the switch in onCreateView. It must be non-null, because switching on a
     * null String throws NullPointerException.
     */
    String flightName;

    /**
     * Created in onCreateView and shown only when onConfirmFlight starts. Each response, error and
     * failure branch dismisses it again.
     */
    ProgressDialog dialog1;
    /**
     * Host context saved by onAttach. It is used for the progress dialog, the fare dialog, Picasso
     * loads and the error alert.
     */
    Context context;

    @Override
    public void onAttach(Context context1){
        super.onAttach(context1);
        context = context1;
    }
    /**
     * Builds the whole screen in a fixed order. It binds all forty name fields with the shared
     * watcher, reads the arguments, picks the logo, fills the summary, reveals the passenger
     * cards, prepares the fare dialog and wires the book button. The book-button handler and the
     * watcher both depend on fields assigned here, and user edits only arrive after this method
     * returns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container; the fragment framework attaches the returned view itself.
        View view1 = inflater.inflate(R.layout.flight_confirm_fragment,null);

        // Adult card ids in slot order, so index i matches name fields i+1. The loop below reads
        // the first adult entries, and an adult count above ten would step past the end and throw
        // ArrayIndexOutOfBoundsException.
        int[] adultLayout = {R.id.adult_layout_one,R.id.adult_layout_two,R.id.adult_layout_three,R.id.adult_layout_four,
                R.id.adult_layout_five,R.id.adult_layout_six,R.id.adult_layout_seven,R.id.adult_layout_eight,
                R.id.adult_layout_nine,R.id.adult_layout_ten};

        // Same slot-ordered mapping for child cards. A child count of zero leaves every child card
        // as the layout sets it.
        int[] childLayout = {R.id.child_layout_one,R.id.child_layout_two,R.id.child_layout_three,R.id.child_layout_four,
                R.id.child_layout_five,R.id.child_layout_six,R.id.child_layout_seven,R.id.child_layout_eight,
                R.id.child_layout_nine,R.id.child_layout_ten};


        TextView arrivalTime = (TextView) view1.findViewById(R.id.flight_confirm_arrival);
        TextView depratureTime = (TextView) view1.findViewById(R.id.flight_confirm_depart);
        TextView flightClass = (TextView) view1.findViewById(R.id.flight_confirm_class);
        // This local TextView shares its name with the int field amount. Inside this method, a
        // plain amount means the TextView, which is why the confirm callback writes
        // FlightConfirm.this.amount to reach the field.
        TextView amount = (TextView) view1.findViewById(R.id.flight_confirm_amount);
        flight_image = (ImageView) view1.findViewById(R.id.flight_card_logo_confirm);

        // Built here from the saved context but not shown yet. Only onConfirmFlight calls show, so
        // the spinner appears just for the length of the request.
        dialog1 = new ProgressDialog(context);
        dialog1.setTitle("Processing");
        dialog1.setMessage("Please wait for a moment");

        // Binding continues slot by slot for the first names. The lookups must run before the
        // matching addTextChangedListener lines, or those calls would hit null references.
        adult_f_name1 = (EditText)view1.findViewById(R.id.user_fname_one);
        adult_f_name2 = (EditText)view1.findViewById(R.id.user_fname_two);
        adult_f_name3 = (EditText)view1.findViewById(R.id.user_fname_three);
        adult_f_name4 = (EditText)view1.findViewById(R.id.user_fname_four);
        adult_f_name5 = (EditText)view1.findViewById(R.id.user_fname_five);
        adult_f_name6 = (EditText)view1.findViewById(R.id.user_fname_six);
        adult_f_name7 = (EditText)view1.findViewById(R.id.user_fname_seven);
        adult_f_name8 = (EditText)view1.findViewById(R.id.user_fname_eight);
        adult_f_name9 = (EditText)view1.findViewById(R.id.user_fname_nine);
        adult_f_name10 = (EditText)view1.findViewById(R.id.user_fname_ten);
        // mTextChangeListener is an instance-field initializer, so it already exists when these
        // calls run, even though it is declared at the end of the class. Every field shares this
        // one watcher instance.
        adult_f_name1.addTextChangedListener(mTextChangeListener);
        adult_f_name2.addTextChangedListener(mTextChangeListener);
        adult_f_name3.addTextChangedListener(mTextChangeListener);
        adult_f_name4.addTextChangedListener(mTextChangeListener);
        adult_f_name5.addTextChangedListener(mTextChangeListener);
        adult_f_name6.addTextChangedListener(mTextChangeListener);
        adult_f_name7.addTextChangedListener(mTextChangeListener);
        adult_f_name8.addTextChangedListener(mTextChangeListener);
        adult_f_name9.addTextChangedListener(mTextChangeListener);
        adult_f_name10.addTextChangedListener(mTextChangeListener);


        // Last-name fields for the same adult slots. A slot counts as complete only when both its
        // first- and last-name boxes are non-empty.
        adult_l_name1 = (EditText)view1.findViewById(R.id.user_lname_one);
        adult_l_name2 = (EditText)view1.findViewById(R.id.user_lname_two);
        adult_l_name3 = (EditText)view1.findViewById(R.id.user_lname_three);
        adult_l_name4 = (EditText)view1.findViewById(R.id.user_lname_four);
        adult_l_name5 = (EditText)view1.findViewById(R.id.user_lname_five);
        adult_l_name6 = (EditText)view1.findViewById(R.id.user_lname_six);
        adult_l_name7 = (EditText)view1.findViewById(R.id.user_lname_seven);
        adult_l_name8 = (EditText)view1.findViewById(R.id.user_lname_eight);
        adult_l_name9 = (EditText)view1.findViewById(R.id.user_lname_nine);
        adult_l_name10 = (EditText)view1.findViewById(R.id.user_lname_ten);
        adult_l_name1.addTextChangedListener(mTextChangeListener);
        adult_l_name2.addTextChangedListener(mTextChangeListener);
        adult_l_name3.addTextChangedListener(mTextChangeListener);
        adult_l_name4.addTextChangedListener(mTextChangeListener);
        adult_l_name5.addTextChangedListener(mTextChangeListener);
        adult_l_name6.addTextChangedListener(mTextChangeListener);
        adult_l_name7.addTextChangedListener(mTextChangeListener);
        adult_l_name7.addTextChangedListener(mTextChangeListener);
        adult_l_name8.addTextChangedListener(mTextChangeListener);
        adult_l_name9.addTextChangedListener(mTextChangeListener);
        adult_l_name10.addTextChangedListener(mTextChangeListener);

        // Child first-name fields. They feed arraychildUser rather than arrayuser, but are
        // validated the same way as adults.
        child_f_name1 = (EditText)view1.findViewById(R.id.child_fname_one);
        child_f_name2 = (EditText)view1.findViewById(R.id.child_fname_two);
        child_f_name3 = (EditText)view1.findViewById(R.id.child_fname_three);
        child_f_name4 = (EditText)view1.findViewById(R.id.child_fname_four);
        child_f_name5 = (EditText)view1.findViewById(R.id.child_fname_five);
        child_f_name6 = (EditText)view1.findViewById(R.id.child_fname_six);
        child_f_name7 = (EditText)view1.findViewById(R.id.child_fname_seven);
        child_f_name8 = (EditText)view1.findViewById(R.id.child_fname_eight);
        child_f_name9 = (EditText)view1.findViewById(R.id.child_fname_nine);
        child_f_name10 = (EditText)view1.findViewById(R.id.child_fname_ten);
        child_f_name1.addTextChangedListener(mTextChangeListener);
        child_f_name2.addTextChangedListener(mTextChangeListener);
        child_f_name3.addTextChangedListener(mTextChangeListener);
        child_f_name4.addTextChangedListener(mTextChangeListener);
        child_f_name5.addTextChangedListener(mTextChangeListener);
        child_f_name6.addTextChangedListener(mTextChangeListener);
        child_f_name7.addTextChangedListener(mTextChangeListener);
        child_f_name7.addTextChangedListener(mTextChangeListener);
        child_f_name8.addTextChangedListener(mTextChangeListener);
        child_f_name9.addTextChangedListener(mTextChangeListener);
        child_f_name10.addTextChangedListener(mTextChangeListener);


        // Child last-name fields, the last of the forty inputs the watcher and the validator read.
        child_l_name1 = (EditText)view1.findViewById(R.id.child_lname_one);
        child_l_name2 = (EditText)view1.findViewById(R.id.child_lname_two);
        child_l_name3 = (EditText)view1.findViewById(R.id.child_lname_three);
        child_l_name4 = (EditText)view1.findViewById(R.id.child_lname_four);
        child_l_name5 = (EditText)view1.findViewById(R.id.child_lname_five);
        child_l_name6 = (EditText)view1.findViewById(R.id.child_lname_six);
        child_l_name7 = (EditText)view1.findViewById(R.id.child_lname_seven);
        child_l_name8 = (EditText)view1.findViewById(R.id.child_lname_eight);
        child_l_name9 = (EditText)view1.findViewById(R.id.child_lname_nine);
        child_l_name10 = (EditText)view1.findViewById(R.id.child_lname_ten);
        child_l_name1.addTextChangedListener(mTextChangeListener);
        child_l_name2.addTextChangedListener(mTextChangeListener);
        child_l_name3.addTextChangedListener(mTextChangeListener);
        child_l_name4.addTextChangedListener(mTextChangeListener);
        child_l_name5.addTextChangedListener(mTextChangeListener);
        child_l_name6.addTextChangedListener(mTextChangeListener);
        child_l_name7.addTextChangedListener(mTextChangeListener);
        child_l_name8.addTextChangedListener(mTextChangeListener);
        child_l_name9.addTextChangedListener(mTextChangeListener);
        child_l_name10.addTextChangedListener(mTextChangeListener);


        // Read once, right after binding and before the user can type. These strings hold whatever
        // text the layout starts with and are not refreshed by later edits; the button handler and
        // validator read the EditTexts directly instead.
        s_a_1_fname = adult_f_name1.getText().toString();
        s_a_2_fname = adult_f_name2.getText().toString();
        s_a_3_fname = adult_f_name3.getText().toString();
        s_a_4_fname = adult_f_name4.getText().toString();
        s_a_5_fname = adult_f_name5.getText().toString();
        s_a_6_fname = adult_f_name6.getText().toString();
        s_a_7_fname = adult_f_name7.getText().toString();
        s_a_8_fname = adult_f_name8.getText().toString();
        s_a_9_fname = adult_f_name9.getText().toString();
        s_a_10_fname = adult_f_name10.getText().toString();

        s_a_1_lname = adult_l_name1.getText().toString();
        s_a_2_lname = adult_l_name2.getText().toString();
        s_a_3_lname = adult_l_name3.getText().toString();
        s_a_4_lname = adult_l_name4.getText().toString();
        s_a_5_lname = adult_l_name5.getText().toString();
        s_a_6_lname = adult_l_name6.getText().toString();
        s_a_7_lname = adult_l_name7.getText().toString();
        s_a_8_lname = adult_l_name8.getText().toString();
        s_a_9_lname = adult_l_name9.getText().toString();
        s_a_10_lname = adult_l_name10.getText().toString();

        s_c_1_fname = child_f_name1.getText().toString();
        s_c_2_fname = child_f_name2.getText().toString();
        s_c_3_fname = child_f_name3.getText().toString();
        s_c_4_fname = child_f_name4.getText().toString();
        s_c_5_fname = child_f_name5.getText().toString();
        s_c_6_fname = child_f_name6.getText().toString();
        s_c_7_fname = child_f_name7.getText().toString();
        s_c_8_fname = child_f_name8.getText().toString();
        s_c_9_fname = child_f_name9.getText().toString();
        s_c_10_fname = child_f_name10.getText().toString();

        s_c_1_lname = child_l_name1.getText().toString();
        s_c_2_lname = child_l_name2.getText().toString();
        s_c_3_lname = child_l_name3.getText().toString();
        s_c_4_lname = child_l_name4.getText().toString();
        s_c_5_lname = child_l_name5.getText().toString();
        s_c_6_lname = child_l_name6.getText().toString();
        s_c_7_lname = child_l_name7.getText().toString();
        s_c_8_lname = child_l_name8.getText().toString();
        s_c_9_lname = child_l_name9.getText().toString();
        s_c_10_lname = child_l_name10.getText().toString();



        // getArguments must return a bundle holding every key below. Integer.parseInt(null) on a
        // missing "Adult" or "Child" throws NumberFormatException, and a null bundle fails on the
        // first getString.
        bundle = getArguments();
        username = bundle.getString("username");
        password=bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        // For example, "Adult" = "2" and "Child" = "0" give adult 2 and child 0. That reveals
        // adult cards one and two and requires slots 1 and 2 to hold both names before booking is
        // allowed.
        adult = Integer.parseInt(bundle.getString("Adult"));
        child = Integer.parseInt(bundle.getString("Child"));
        // Only the outbound id comes from the arguments; the inbound id is fixed to an empty
        // string a few lines below.
        out_flightId = bundle.getString("flightId");
        adultfare = bundle.getString("AdultFare");
        childfare = bundle.getString("ChildFare");
        departtime = bundle.getString("DepartTime");
        arrivaltime = bundle.getString("ArrivalTime");
        totalamount = bundle.getString("TotalAmount");
        tax = bundle.getString("Tax");
        fuel = bundle.getString("Fuel");
        getflightclass = bundle.getString("FlightClass");
        childTotal = bundle.getString("ChildTotal");
        adultTotal = bundle.getString("AdultTotal");
        baggage = bundle.getString("FlightBaggage");
        flightNo = bundle.getString("FlightNo");
        flightName = bundle.getString("FlightName");

        // A String switch matches with equals, so the name must match one of the four cases
        // exactly, including case and spacing. Any other value falls to the generic flight icon.
        // Picasso fills flight_image asynchronously from a bundled drawable.
        switch (flightName){
            case "Buddha Air":
                Picasso.with(context).load(R.drawable.buddha).into(flight_image);
                break;
            case "Simrik Airlines":
                Picasso.with(context).load(R.drawable.simrik).into(flight_image);
                break;
            case "Yeti Airlines":
                Picasso.with(context).load(R.drawable.yeti).into(flight_image);
                break;
            case "Shree Airlines":
                Picasso.with(context).load(R.drawable.shree).into(flight_image);
                break;
            default:
                Picasso.with(context).load(R.drawable.ic_flight).into(flight_image);
        }

        // These three values are fixed here rather than read from the arguments, so every booking
        // from this screen carries an empty inbound id and the same nationality and currency
        // codes.
        in_flightId = "";
        nationality = "NP";
        currency = "NPR";

        // The bundle strings are shown exactly as received, with no formatting or parsing.
        arrivalTime.setText(arrivaltime);
        depratureTime.setText(departtime);
        flightClass.setText(getflightclass);
        amount.setText(totalamount);
        // Created once per view. The click handler clears them before refilling, so pressing the
        // book button twice does not double the entries.
        arrayuser = new ArrayList<>();
        arraychildUser = new ArrayList<>();
        button = (Button) view1.findViewById(R.id.bookConfirm);
        Button farebreak = (Button) view1.findViewById(R.id.btn_farebreak);

        // Show one passenger card per adult and per child
        for (int i=0; i< adult; i++) {
            // Only cards 0 to adult-1 are touched. Cards past the count keep whatever visibility
            // the layout gives them, and their fields are still read by the click handler and the
            // validator.
            CardView adultCard = (CardView) view1.findViewById(adultLayout[i]);
            adultCard.setVisibility(View.VISIBLE);
        }

        // With child equal to 0 this loop does not run and no child card is revealed by this code.
        for (int i=0; i< child; i++){
            CardView childCard = (CardView) view1.findViewById(childLayout[i]);
            childCard.setVisibility(View.VISIBLE);
        }

        // The fare-breakdown dialog is built once per view, using the full-screen device-default
        // light theme without an action bar. The same instance is shown and dismissed on every
        // press, so its text only needs setting once, below.
        final View viewDialog = getLayoutInflater().inflate(R.layout.flight_farebreakdown,null);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        dialog.setContentView(viewDialog);

        // Showing the dialog does not rebuild it. The values set below, before any click is
        // possible, are what the user sees each time.
        farebreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        // The local names adultTotal, childTotal and fuel below shadow fields of the same names.
        // The setText calls further down therefore use this. to read the field strings.
        TextView bookingNo = (TextView) viewDialog.findViewById(R.id.break_booking_no);
        TextView bookingClass = (TextView) viewDialog.findViewById(R.id.break_booking_class);
        TextView bookingBaggage = (TextView) viewDialog.findViewById(R.id.break_booking_baggage);
        TextView adultCount = (TextView) viewDialog.findViewById(R.id.break_booking_adult_count);
        TextView adultFare = (TextView) viewDialog.findViewById(R.id.break_booking_adult_amount);
        TextView adultTotal = (TextView) viewDialog.findViewById(R.id.break_booking_adult_total);
        TextView childCount = (TextView) viewDialog.findViewById(R.id.break_booking_child_count);
        TextView childFare = (TextView) viewDialog.findViewById(R.id.break_booking_child_amount);
        TextView childTotal = (TextView) viewDialog.findViewById(R.id.break_booking_child_total);
        TextView taxTotal = (TextView) viewDialog.findViewById(R.id.break_booking_tax);
        TextView fuel = (TextView) viewDialog.findViewById(R.id.break_booking_fuel_surcharge);
        TextView ticketTotal = (TextView) viewDialog.findViewById(R.id.break_booking_totalticket);
        TextView totalPaying = (TextView) viewDialog.findViewById(R.id.break_booking_totalpaying);
        bookingNo.setText(flightNo);
        bookingClass.setText(getflightclass);
        bookingBaggage.setText(baggage);
        // Counts are turned into strings first, because TextView.setText(int) would treat the
        // number as a string resource id instead of text to show.
        adultCount.setText(Integer.toString(adult));
        childCount.setText(Integer.toString(child));
        adultFare.setText(adultfare);
        childFare.setText(childfare);
        // Both the ticket total and the amount paying show the same totalamount string; no sum is
        // computed from the fares, tax or fuel values.
        ticketTotal.setText(totalamount);
        totalPaying.setText(totalamount);
        adultTotal.setText(this.adultTotal);
        childTotal.setText(this.childTotal);
        taxTotal.setText(tax);
        fuel.setText(this.fuel);
        // Dismiss only hides the dialog. The instance stays alive so the fare button can show it
        // again later.
        ImageView close = (ImageView) viewDialog.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The book button is visible only after checkForEmptyFields has passed. Its handler
        // rebuilds both passenger lists from the current text, then asks for confirmation before
        // any network call is made.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuild the passenger lists on every press so a repeated press does not duplicate them
                arrayuser.clear();
                arraychildUser.clear();
                // A slot is added only when its first name is non-empty, and the last name is
                // taken as typed. All adult entries get the same third argument, "Mr". With adult
                // = 2 and both slots filled, arrayuser ends up holding two entries, in slot order.
                if (!adult_f_name1.getText().toString().isEmpty()) {
                    adultPassengers1 = new AdultPassengers(adult_f_name1.getText().toString(), adult_l_name1.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers1);
                }

                if (!adult_f_name2.getText().toString().isEmpty()) {
                    adultPassengers2 = new AdultPassengers(adult_f_name2.getText().toString(), adult_l_name2.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers2);
                }
                if (!adult_f_name3.getText().toString().isEmpty()) {
                    adultPassengers3 = new AdultPassengers(adult_f_name3.getText().toString(), adult_l_name3.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers3);
                }
                if (!adult_f_name4.getText().toString().isEmpty()) {
                    adultPassengers4 = new AdultPassengers(adult_f_name4.getText().toString(), adult_l_name4.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers4);
                }
                if (!adult_f_name5.getText().toString().isEmpty()) {
                    adultPassengers5= new AdultPassengers(adult_f_name5.getText().toString(), adult_l_name5.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers5);
                }
                if (!adult_f_name6.getText().toString().isEmpty()) {
                    adultPassengers6 = new AdultPassengers(adult_f_name6.getText().toString(), adult_l_name6.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers6);
                }
                if (!adult_f_name7.getText().toString().isEmpty()) {
                    adultPassengers7 = new AdultPassengers(adult_f_name7.getText().toString(), adult_l_name7.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers7);
                }
                if (!adult_f_name8.getText().toString().isEmpty()) {
                    adultPassengers8 = new AdultPassengers(adult_f_name8.getText().toString(), adult_l_name8.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers8);
                }
                if (!adult_f_name9.getText().toString().isEmpty()) {
                    adultPassengers9 = new AdultPassengers(adult_f_name9.getText().toString(), adult_l_name9.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers9);
                }
                if (!adult_f_name10.getText().toString().isEmpty()) {
                    adultPassengers10 = new AdultPassengers(adult_f_name10.getText().toString(), adult_l_name10.getText().toString(), "Mr");
                    arrayuser.add(adultPassengers10);
                }
                // Child slots follow the same rule into arraychildUser. They are built with the
                // AdultPassengers type and the same "Mr" value as adults.
                if (!child_f_name1.getText().toString().isEmpty()) {
                    childPassenger1 = new AdultPassengers(child_f_name1.getText().toString(), child_l_name1.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger1);
                }
                if (!child_f_name2.getText().toString().isEmpty()) {
                    childPassenger2 = new AdultPassengers(child_f_name2.getText().toString(), child_l_name2.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger2);
                }
                if (!child_f_name3.getText().toString().isEmpty()) {
                    childPassenger3 = new AdultPassengers(child_f_name3.getText().toString(), child_l_name3.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger3);
                }
                if (!child_f_name4.getText().toString().isEmpty()) {
                    childPassenger4 = new AdultPassengers(child_f_name4.getText().toString(), child_l_name4.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger4);
                }
                if (!child_f_name5.getText().toString().isEmpty()) {
                    childPassenger5 = new AdultPassengers(child_f_name5.getText().toString(), child_l_name5.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger5);
                }
                if (!child_f_name6.getText().toString().isEmpty()) {
                    childPassenger6 = new AdultPassengers(child_f_name6.getText().toString(), child_l_name6.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger6);
                }
                if (!child_f_name7.getText().toString().isEmpty()) {
                    childPassenger7 = new AdultPassengers(child_f_name7.getText().toString(), child_l_name7.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger7);
                }
                if (!child_f_name8.getText().toString().isEmpty()) {
                    childPassenger8 = new AdultPassengers(child_f_name8.getText().toString(), child_l_name8.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger8);
                }
                if (!child_f_name9.getText().toString().isEmpty()) {
                    childPassenger9 = new AdultPassengers(child_f_name9.getText().toString(), child_l_name9.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger9);
                }
                if (!child_f_name10.getText().toString().isEmpty()) {
                    childPassenger10 = new AdultPassengers(child_f_name10.getText().toString(), child_l_name10.getText().toString(), "Mr");
                    arraychildUser.add(childPassenger10);
                }


                // The prompt uses getContext() while the handler uses the context field; both are
                // the host while attached. Nothing is sent until the user taps Yes.
                new AlertDialog.Builder(getContext())
                        .setTitle("Confirm?")
                        .setMessage("Do you want to confirm?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // FlightConfirm.this.amount names the int field, because a plain
                                // amount here would resolve to the local TextView captured from
                                // onCreateView.
                                onConfirmFlight(username,password,out_flightId,in_flightId,adult,child,nationality,currency,FlightConfirm.this.amount);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // dialog1 has not been shown at this point, since only
                                // onConfirmFlight shows it. Dismissing a dialog that isn't showing
                                // has no effect.
                                dialog1.dismiss();
                            }
                        })
                        .show();
            }

        });


        return view1;
    }

    /**
     * Shows the progress dialog and builds a fresh Retrofit client on each call. It assembles the
     * model and sends it asynchronously. The model's credential and merchant values come from
     * UserCore's static fields, and the total is the totalamount string from the arguments. The
     * outcome is handled only in the callbacks, on the main thread.
     */
    public void onConfirmFlight(String username,String password,String out_flightId,String in_flightId,int adult,int child,String nationality,String currency,int amount){
        dialog1.show();
        Log.i("arrayList",arrayuser.toString());

        // Retrofit requires baseUrl to end with a slash, or build throws IllegalArgumentException.
        // The Gson converter serialises the model and parses the reply into the same model type.
        EPrabhuApi api = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(EPrabhuApi.class);
        // Counts are sent as strings, for example adult 2 becomes "2". The two lists are the ones
        // rebuilt on the last button press, so they reflect the names as they were at that moment.
        FlightConfirmModel model = new FlightConfirmModel(UserCore.userName,UserCore.password,out_flightId,in_flightId,UserCore.merchantName,UserCore.userName,UserCore.merchantMobile,adult+"",child+""
        ,nationality,currency,totalamount,arrayuser,arraychildUser);
        Log.i("insertData",model.toString());
        // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which is why the callbacks can touch dialogs and start activities directly.
        api.createFlightConfirm(UserCore.xToken,model).enqueue(new Callback<FlightConfirmModel>() {
            @Override
            public void onResponse(Call<FlightConfirmModel> call, Response<FlightConfirmModel> response) {
                // response.body() is null for a non-success HTTP status; the user is then shown an
                // error. getActivity() is null if the fragment has detached, and that exception
                // lands in the catch, which only logs and hides the progress dialog.
                try {
                    if (response.body() == null) {
                        dialog1.dismiss();
                        // The alert uses the saved context field, so it still has a context even
                        // when getActivity would no longer return one.
                        new AlertDialog.Builder(context)
                                .setTitle("Error")
                                .setMessage("Flight booking failed (" + response.code() + "). Please check your bookings before trying again.")
                                .setPositiveButton("OK", null)
                                .show();
                        // Returning here stops the flow before it reads fields from a null body.
                        return;
                    }
                    // A response body leads to PaymentDetailActivity, carrying the CheckBill
                    // marker plus the body's code and message.
                    Intent intent = new Intent(getActivity(), PaymentDetailActivity.class);
                    intent.putExtra("CheckBill", "FlightCheck");
                    intent.putExtra("code",response.body().getCode());
                    intent.putExtra("searchTitle", "Message");
                    intent.putExtra("message", response.body().getMessage());

                    startActivity(intent);
                    // Finishing the host activity after starting the next one takes it off the
                    // back stack, so Back does not return to this form.
                    getActivity().finish();
                }catch (Exception e){
                    Log.i("Error","error in flight confirm");
                    dialog1.dismiss();
                }
            }

            @Override
            public void onFailure(Call<FlightConfirmModel> call, Throwable t) {
                    // Covers I/O and conversion failures. Only the spinner is hidden: no message
                    // is shown and the button stays visible, so the user can press it again.
                    dialog1.dismiss();
            }
        });
    }

    // Shows the book button only when every visible passenger has both names filled in
    private void checkForEmptyFields(){
        // All forty fields are read on every keystroke, including those on hidden cards. Only the
        // slots within the current counts affect the result.
        String adultFName1 = adult_f_name1.getText().toString();
        String adultFName2 = adult_f_name2.getText().toString();
        String adultFName3 = adult_f_name3.getText().toString();
        String adultFName4 = adult_f_name4.getText().toString();
        String adultFName5 = adult_f_name5.getText().toString();
        String adultFName6 = adult_f_name6.getText().toString();
        String adultFName7 = adult_f_name7.getText().toString();
        String adultFName8 = adult_f_name8.getText().toString();
        String adultFName9 = adult_f_name9.getText().toString();
        String adultFName10 = adult_f_name10.getText().toString();

        String adultLName1 = adult_l_name1.getText().toString();
        String adultLName2 = adult_l_name2.getText().toString();
        String adultLName3 = adult_l_name3.getText().toString();
        String adultLName4 = adult_l_name4.getText().toString();
        String adultLName5 = adult_l_name5.getText().toString();
        String adultLName6 = adult_l_name6.getText().toString();
        String adultLName7 = adult_l_name7.getText().toString();
        String adultLName8 = adult_l_name8.getText().toString();
        String adultLName9 = adult_l_name9.getText().toString();
        String adultLName10 = adult_l_name10.getText().toString();

        String childFName1 = child_f_name1.getText().toString();
        String childFName2 = child_f_name2.getText().toString();
        String childFName3 = child_f_name3.getText().toString();
        String childFName4 = child_f_name4.getText().toString();
        String childFName5 = child_f_name5.getText().toString();
        String childFName6 = child_f_name6.getText().toString();
        String childFName7 = child_f_name7.getText().toString();
        String childFName8 = child_f_name8.getText().toString();
        String childFName9 = child_f_name9.getText().toString();
        String childFName10 = child_f_name10.getText().toString();

        String childLName1 = child_l_name1.getText().toString();
        String childLName2 = child_l_name2.getText().toString();
        String childLName3 = child_l_name3.getText().toString();
        String childLName4 = child_l_name4.getText().toString();
        String childLName5 = child_l_name5.getText().toString();
        String childLName6 = child_l_name6.getText().toString();
        String childLName7 = child_l_name7.getText().toString();
        String childLName8 = child_l_name8.getText().toString();
        String childLName9 = child_l_name9.getText().toString();
        String childLName10 = child_l_name10.getText().toString();

        // The adult count chooses how many leading slots must be complete. For example, adult = 3
        // requires first and last names in slots 1 to 3 and ignores slots 4 to 10. A count of 0 or
        // above 10 matches no branch, leaving AdultButtonState at its last value, which starts as
        // false.
        if (adult == 1){
            AdultButtonState = !adultFName1.isEmpty() && !adultLName1.isEmpty();
        }else if (adult == 2){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty();
        }else if (adult == 3){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty();
        }else if (adult == 4){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty();
        }else if (adult == 5){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultFName5.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty() && !adultLName5.isEmpty();
        }else if (adult == 6){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultFName5.isEmpty() && !adultFName6.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty() && !adultLName5.isEmpty() && !adultLName6.isEmpty();
        }else if (adult == 7){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultFName5.isEmpty() && !adultFName6.isEmpty() && !adultFName7.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty() && !adultLName5.isEmpty() && !adultLName6.isEmpty() && !adultLName7.isEmpty();
        }else if (adult == 8){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultFName5.isEmpty() && !adultFName6.isEmpty() && !adultFName7.isEmpty() && !adultFName8.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty() && !adultLName5.isEmpty() && !adultLName6.isEmpty() && !adultLName7.isEmpty() && !adultLName8.isEmpty();
        }else if (adult == 9){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultFName5.isEmpty() && !adultFName6.isEmpty() && !adultFName7.isEmpty() && !adultFName8.isEmpty() && !adultFName9.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty() && !adultLName5.isEmpty() && !adultLName6.isEmpty() && !adultLName7.isEmpty() && !adultLName8.isEmpty() && !adultLName9.isEmpty();
        }else if (adult == 10){
            AdultButtonState = !adultFName1.isEmpty() && !adultFName2.isEmpty() && !adultFName3.isEmpty() && !adultFName4.isEmpty() && !adultFName5.isEmpty() && !adultFName6.isEmpty() && !adultFName7.isEmpty() && !adultFName8.isEmpty() && !adultFName9.isEmpty() && !adultFName10.isEmpty() && !adultLName1.isEmpty() && !adultLName2.isEmpty() && !adultLName3.isEmpty() && !adultLName4.isEmpty() && !adultLName5.isEmpty() && !adultLName6.isEmpty() && !adultLName7.isEmpty() && !adultLName8.isEmpty() && !adultLName9.isEmpty() && !adultLName10.isEmpty();
        }

        // With no children the child side passes at once, so only the adult slots decide the
        // button. A child count above 10 matches no branch and keeps the previous value.
        if (child == 0){
            ChildButtonState = true;
        }else if (child == 1){
            ChildButtonState = !childFName1.isEmpty() && !childLName1.isEmpty();
        }else if (child == 2){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty();
        }else if (child == 3){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty();
        }else if (child == 4){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty();
        }else if (child == 5){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childFName5.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty() && !childLName5.isEmpty();
        }else if (child == 6){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childFName5.isEmpty() && !childFName6.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty() && !childLName5.isEmpty() && !childLName6.isEmpty();
        }else if (child == 7){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childFName5.isEmpty() && !childFName6.isEmpty() && !childFName7.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty() && !childLName5.isEmpty() && !childLName6.isEmpty() && !childLName7.isEmpty();
        }else if (child == 8){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childFName5.isEmpty() && !childFName6.isEmpty() && !childFName7.isEmpty() && !childFName8.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty() && !childLName5.isEmpty() && !childLName6.isEmpty() && !childLName7.isEmpty() && !childLName8.isEmpty();
        }else if (child == 9){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childFName5.isEmpty() && !childFName6.isEmpty() && !childFName7.isEmpty() && !childFName8.isEmpty() && !childFName9.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty() && !childLName5.isEmpty() && !childLName6.isEmpty() && !childLName7.isEmpty() && !childLName8.isEmpty() && !childLName9.isEmpty();
        }else if (child == 10){
            ChildButtonState = !childFName1.isEmpty() && !childFName2.isEmpty() && !childFName3.isEmpty() && !childFName4.isEmpty() && !childFName5.isEmpty() && !childFName6.isEmpty() && !childFName7.isEmpty() && !childFName8.isEmpty() && !childFName9.isEmpty() && !childFName10.isEmpty() && !childLName1.isEmpty() && !childLName2.isEmpty() && !childLName3.isEmpty() && !childLName4.isEmpty() && !childLName5.isEmpty() && !childLName6.isEmpty() && !childLName7.isEmpty() && !childLName8.isEmpty() && !childLName9.isEmpty() && !childLName10.isEmpty();
        }

        // Both flags are boxed Booleans compared with equals(true); neither is ever null. GONE
        // hides the button and frees its space. Until the first edit triggers this method, the
        // button keeps the visibility the layout gives it.
        if (AdultButtonState.equals(true) && ChildButtonState.equals(true)){
            button.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.GONE);
        }


    }

    /**
     * Shared by all forty name fields. Only afterTextChanged acts, and it fires after any text
     * change, including programmatic setText calls.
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
            // Runs the full check on every change. It relies on button and all forty fields having
            // been bound in onCreateView, which is done before any user edit can arrive.
            checkForEmptyFields();
        }
    };
}
