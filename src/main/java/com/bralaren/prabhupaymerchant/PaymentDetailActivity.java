/*
 * Shows the detail or confirmation screen for a payment by choosing one fragment from the
 * CheckBill string extra of the launching intent and copying selected intent extras into that
 * fragment's arguments. onCreate does all the work. It inflates the layout and sets up a toolbar
 * with a back arrow, then walks an if-else chain of CheckBill values. The matching branch fills
 * one shared Bundle, attaches it to a new fragment and replaces the contents of the
 * payment_detail_frame container. Several branches also split on an operator code extra to decide
 * which keys to copy, and when no CheckBill value matches, this method adds no fragment.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bralaren.prabhupaymerchant.fragments.CommonFragment.CommonConfirmFragment;
import com.bralaren.prabhupaymerchant.fragments.Sunfarmer.SunfarmerDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.bank_transfer.BankTransferDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.capital.BrokerDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.creditcard.CreditCardDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.electricity.NeaPaymentDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.flight.FlightPaymentDetails;
import com.bralaren.prabhupaymerchant.fragments.insurance.prabhu_insurance.PrabhuInsuPaymentDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.internet.InternetPaymentDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.tv.TvPaymentDetailFragment;
import com.bralaren.prabhupaymerchant.fragments.wallet_transfer.WalletTransferSuccessFragment;
import com.bralaren.prabhupaymerchant.fragments.water.WaterPaymentDetailFragment;
import com.bralaren.prabhupaymerchant.govpay.GonRevenuePaymentFragment;
import com.bralaren.prabhupaymerchant.govpay.TrafficFinePaymentDetailFragment;
import com.bralaren.prabhupaymerchant.transactions.TransactionSinglePage;

import java.util.ArrayList;

/**
 * Hosts whichever fragment onCreate selects; apart from the toolbar's back navigation, every
 * screen-specific behavior lives in that fragment.
 */
public class PaymentDetailActivity extends AppCompatActivity {
    FrameLayout payment_detail_frame;
    /**
     * Holds the fragment built by the Electricity, ElectricitySLREC, TV, PrabhuOTT, Internet and
     * FlightCheck branches, while the other branches use a local variable; it is reassigned on
     * every onCreate.
     */
    Fragment paymentDetailFrame;

    /**
     * Runs on first launch and again on recreation, so each time it builds a fresh fragment from
     * the same intent and replaces whatever the fragment manager restored into the container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the toolbar_paydetail toolbar and the payment_detail_frame
        // container, and it has to be set before either view is looked up or targeted by a
        // transaction.
        setContentView(R.layout.activity_payment_detail);

        Intent i = getIntent();



        // Positional list read only by the two electricity branches, which take values by index
        // rather than by key, so the sender's ordering is the contract; other branches never touch
        // it.
        ArrayList<String> conusmerID = i.getStringArrayListExtra("DetailCode");


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_paydetail);
        // The toolbar must be installed as the action bar before getSupportActionBar is used for
        // the title below.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the normal back handling; since none of the fragment transactions
                // below are added to the back stack, pressing the arrow leaves the activity
                // instead of undoing a fragment swap.
                onBackPressed();


            }
        });
        getSupportActionBar().setTitle("Payment Details");



        // A single Bundle is shared by every branch; because the branches are mutually exclusive,
        // only one fragment ever receives it per onCreate.
        Bundle b = new Bundle();

        // The caller must always supply a CheckBill extra, because equals is called on it
        // directly; the values compared below are all distinct, so at most one branch runs.
        if (i.getStringExtra("CheckBill").equals("InsuranceBill"))
        {
            Fragment fragment = new PrabhuInsuPaymentDetailFragment();

            // For opCode 87, 88 or 89 the fragment receives the raw response and a hint text, and
            // it parses the details itself instead of getting itemized policy fields.
            if(i.getStringExtra("opCode").equals("87") || i.getStringExtra("opCode").equals("88") || i.getStringExtra("opCode").equals("89"))
            {
                b.putString("opCode",i.getStringExtra("opCode"));
                b.putString("response",i.getStringExtra("response"));
                b.putString("textHint",i.getStringExtra("textHint"));
            }
            else {
                // Any other insurance opCode passes the already-parsed policy values one key per
                // field, each under the same name as its intent extra.
                b.putString("opCode",i.getStringExtra("opCode"));
                b.putString("policy", i.getStringExtra("policy"));
                b.putString("due", i.getStringExtra("due"));
                b.putString("name", i.getStringExtra("name"));
                b.putString("billamount", i.getStringExtra("billamount"));
                b.putString("dob", i.getStringExtra("dob"));
                b.putString("doc", i.getStringExtra("doc"));
                b.putString("suminsured", i.getStringExtra("suminsured"));
                b.putString("totalpremium", i.getStringExtra("totalpremium"));
                b.putString("insurancePlan", i.getStringExtra("insurancePlan"));
            }
            // Arguments are attached before the transaction is committed; commit only schedules
            // the replace, so the fragment reads these arguments later when it is created on the
            // main thread.
            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();

        }
        else if (i.getStringExtra("CheckBill").equals("govPayFragment"))
        {
            Fragment fragment = new GonRevenuePaymentFragment();
            // Several keys are renamed on the way through: voucherCode becomes VoucherCode, amount
            // becomes billAmount, ExtraField2 becomes ServiceCharge, totalAmount becomes Total and
            // officeName becomes OfficeName. A change to either the sender's names or the
            // fragment's names must keep this mapping.
            b.putString("VoucherCode",i.getStringExtra("voucherCode"));
            b.putString("OfficeName",i.getStringExtra("officeName"));
            b.putString("BankName",i.getStringExtra("bankName"));
            b.putString("billAmount",i.getStringExtra("amount"));
            b.putString("ServiceCharge",i.getStringExtra("ExtraField2"));
            b.putString("Total",i.getStringExtra("totalAmount"));
            b.putString("response",i.getStringExtra("response"));
            b.putString("Subscriber",i.getStringExtra("Subscriber"));
            b.putString("billerCode",i.getStringExtra("billerCode"));
            b.putString("UserName",i.getStringExtra("UserName"));
            b.putString("Password",i.getStringExtra("Password"));
            b.putString("opCode",i.getStringExtra("opCode"));
            b.putString("OfficeCode",i.getStringExtra("officeCode"));
            b.putString("xtoken",i.getStringExtra("xtoken"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }
        else if (i.getStringExtra("CheckBill").equals("TrafficFineFragment"))
        {
            // As in the government revenue branch, intent names are capitalized for the fragment,
            // for example chitNumber to ChitNumber, amount to Amount, totalAmount to TotalAmount
            // and fiscalYear to FiscalYear. ServiceCharge, Description and the credential keys
            // keep their names.
            Fragment trafficFineFragment = new TrafficFinePaymentDetailFragment();
            b.putString("ChitNumber",i.getStringExtra("chitNumber"));
            b.putString("OfficeName",i.getStringExtra("officeName"));
            b.putString("BankName",i.getStringExtra("bankName"));
            b.putString("Amount",i.getStringExtra("amount"));
            b.putString("ServiceCharge",i.getStringExtra("ServiceCharge"));
            b.putString("TotalAmount",i.getStringExtra("totalAmount"));
            b.putString("response",i.getStringExtra("response"));
            b.putString("Description",i.getStringExtra("Description"));
            b.putString("billerCode",i.getStringExtra("billerCode"));
            b.putString("UserName",i.getStringExtra("UserName"));
            b.putString("Password",i.getStringExtra("Password"));
            b.putString("opCode",i.getStringExtra("opCode"));
            b.putString("OfficeCode",i.getStringExtra("officeCode"));
            b.putString("CustomerName",i.getStringExtra("customerName"));
            b.putString("xtoken",i.getStringExtra("xtoken"));
            b.putString("FiscalYear",i.getStringExtra("fiscalYear"));
            trafficFineFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,trafficFineFragment).commit();
        }
        else if (i.getStringExtra("CheckBill").equals("PrabhuInsuranceBill"))
        {
            // The CheckPolicyPrabhu list must hold at least five entries in a fixed order. For a
            // list of policy number, name, due date, amount and document number, index 3 becomes
            // billAmount. This reuses the insurance fragment, but with key names that differ from
            // the InsuranceBill branch.
            ArrayList<String> policyDetail = i.getStringArrayListExtra("CheckPolicyPrabhu");
            Fragment fragment = new PrabhuInsuPaymentDetailFragment();
            b.putString("policyNumber",policyDetail.get(0));
            b.putString("customerName",policyDetail.get(1));
            b.putString("dueDate",policyDetail.get(2));
            b.putString("billAmount",policyDetail.get(3));
            b.putString("documentNumber",policyDetail.get(4));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("Water"))
        {
            Fragment fragment = new WaterPaymentDetailFragment();

            // The water fragment gets credentials, customer and office identifiers and the total
            // due, all under unchanged names; office and officeName are copied as separate extras.
            b.putString("username", i.getStringExtra("username"));
            b.putString("password", i.getStringExtra("password"));
            b.putString("xtoken", i.getStringExtra("xtoken"));
            b.putString("CustomerId", i.getStringExtra("CustomerId"));
            b.putString("CustomerName", i.getStringExtra("CustomerName"));
            b.putString("office", i.getStringExtra("office"));
            b.putString("OfficeCode", i.getStringExtra("OfficeCode"));
            b.putString("TotalDueAmount", i.getStringExtra("TotalDueAmount"));
            b.putString("opCode", i.getStringExtra("opCode"));
            b.putString("officeName", i.getStringExtra("officeName"));
            // Only opCode 40 carries bill lines, and the extra billDetail is stored under the
            // plural key billDetails; for other codes the fragment finds no such argument.
            if(i.getStringExtra("opCode").equals("40"))
            {
                b.putString("billDetails", i.getStringExtra("billDetail"));
            }

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("Electricity"))
        {
            // Expects at least twelve entries in DetailCode. Indices 0 to 3 are consumer id, name,
            // total due and due amount, 4 is the bill detail, 5 to 7 are credentials and token, 8
            // is opCode, 9 subscribeId, 10 officeCode and 11 officeName. For example, the element
            // at index 9 reaches the fragment as subscribeId.
            paymentDetailFrame = new NeaPaymentDetailFragment();
            b.putString("conusmerID",conusmerID.get(0));
            b.putString("customerName",conusmerID.get(1));
            b.putString("totalDueAmount",conusmerID.get(2));
            b.putString("dueAmount",conusmerID.get(3));
            b.putString("billDetail",conusmerID.get(4));
            b.putString("username",conusmerID.get(5));
            b.putString("password",conusmerID.get(6));
            b.putString("xtoken",conusmerID.get(7));
            b.putString("opCode",conusmerID.get(8));
            b.putString("subscribeId",conusmerID.get(9));
            b.putString("officeCode",conusmerID.get(10));
            b.putString("officeName",conusmerID.get(11));


            paymentDetailFrame.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,paymentDetailFrame).commit();
        }
        else if (i.getStringExtra("CheckBill").equals("ElectricitySLREC"))
        {
            // The same fragment class is fed from a shorter layout, so the list must hold at least
            // ten entries. Index 0 is subscribeId, 2 dueAmount and 3 billDetail, and index 8 is
            // never read. Each index means something different from the Electricity branch: index
            // 2 here is dueAmount, but there it is totalDueAmount.
            paymentDetailFrame = new NeaPaymentDetailFragment();
            b.putString("subscribeId",conusmerID.get(0));
            b.putString("customerName",conusmerID.get(1));
            b.putString("dueAmount",conusmerID.get(2));
            b.putString("billDetail",conusmerID.get(3));
            b.putString("username",conusmerID.get(4));
            b.putString("password",conusmerID.get(5));
            b.putString("xtoken",conusmerID.get(6));
            b.putString("opCode",conusmerID.get(7));
            b.putString("officeName",conusmerID.get(9));


            paymentDetailFrame.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,paymentDetailFrame).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("TV"))
        {

            paymentDetailFrame = new TvPaymentDetailFragment();
            // TV has three argument shapes chosen by opCode. In this one, 46 passes counts of TV
            // and internet connections, a set-top box id and renewal plans, reading lower-case
            // extras such as customerid and balance and storing them as CustomerId and Balance.
            if(i.getStringExtra("opCode").equals("46"))
            {
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("CustomerId", i.getStringExtra("customerid"));
                b.putString("opCode", i.getStringExtra("opCode"));
                b.putString("Balance", i.getStringExtra("balance"));
                b.putString("CustomerName", i.getStringExtra("customerName"));
                b.putString("response", i.getStringExtra("response"));
                b.putString("noOfTv", i.getStringExtra("noOfTv"));
                b.putString("noOfInternet", i.getStringExtra("noOfInternet"));
                b.putString("stbid", i.getStringExtra("stbid"));
                b.putString("renewalplan", i.getStringExtra("renewalplan"));
                b.putString("internetUserName", i.getStringExtra("internetUserName"));
                b.putString("textHint", i.getStringExtra("textHint"));
            }
            else if(i.getStringExtra("opCode").equals("82") || i.getStringExtra("opCode").equals("97"))
            {
                // Codes 82 and 97 send the raw response, hint and subscriber for the fragment to
                // interpret, with no itemized customer fields.
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("opCode", i.getStringExtra("opCode"));
                b.putString("response", i.getStringExtra("response"));
                b.putString("textHint", i.getStringExtra("textHint"));
                b.putString("Subscriber", i.getStringExtra("Subscriber"));
                if (i.getStringExtra("opCode").equals("97"))
                {
                    // officeName is added for 97 but not for 82, so for 82 the fragment finds no
                    // officeName argument.
                    b.putString("officeName", i.getStringExtra("officeName"));
                }
            }

            else
            {
                // Every other TV code reads capitalized extras such as CustomerId and Balance,
                // unlike the 46 branch, which reads lower-case names for the same argument keys.
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("CustomerId", i.getStringExtra("CustomerId"));
                b.putString("CustomerName", i.getStringExtra("CustomerName"));
                b.putString("Subscriber", i.getStringExtra("Subscriber"));
                b.putString("Balance", i.getStringExtra("Balance"));
                b.putString("opCode", i.getStringExtra("opCode"));
                if (i.getStringExtra("opCode").equals("42")) {
                    // Renewal plans and an open plan id are forwarded only for opCode 42;
                    // denominations, office name and hint follow for all codes in this branch.
                    b.putString("renewalPlans", i.getStringExtra("renewalPlans"));
                    b.putString("openPlanId", i.getStringExtra("openPlanId"));
                }
                b.putString("denos", i.getStringExtra("denos"));
                b.putString("officeName", i.getStringExtra("officeName"));
                b.putString("textHint", i.getStringExtra("textHint"));
            }



            paymentDetailFrame.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,paymentDetailFrame).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("PrabhuOTT"))
        {
            // Reuses the internet detail fragment, reading opCode from the camel-case extra
            // opCode, whereas the Internet branch reads the lower-case opcode.
            paymentDetailFrame = new InternetPaymentDetailFragment();

            b.putString("customerName",i.getStringExtra("customerName"));
            b.putString("PaymentMessage",i.getStringExtra("paymentMessage"));
            b.putString("BillAmount",i.getStringExtra("billAmount"));
            b.putString("RenewalPlans",i.getStringExtra("renewalPlans"));
            b.putString("opCode", i.getStringExtra("opCode"));
            // The subscriber id argument is filled from the customerEmail extra in this branch,
            // not from a customer id.
            b.putString("subscribeId", i.getStringExtra("customerEmail"));
            b.putString("WlinkUserName",i.getStringExtra("wlink"));
            b.putString("VianetCustomerId",i.getStringExtra("vlink"));
            b.putString("ClassicTechAccount", i.getStringExtra("techname"));
            b.putString("sky", i.getStringExtra("sky"));
            b.putString("SkyCableCheck",i.getStringExtra("SkyCableCheck"));


            paymentDetailFrame.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,paymentDetailFrame).commit();
        }
        else if (i.getStringExtra("CheckBill").equals("Internet"))
        {
            paymentDetailFrame = new InternetPaymentDetailFragment();

            // This branch reads the operator code from the lower-case extra opcode but always
            // stores it under opCode, so senders for Internet must use the lower-case name.
            if (i.getStringExtra("opcode").equals("51") || i.getStringExtra("opcode").equals("46")) {
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("CustomerId", i.getStringExtra("customerid"));
                b.putString("opCode", i.getStringExtra("opcode"));
                b.putString("Balance", i.getStringExtra("balance"));
                // The customerid extra is stored twice, as CustomerId and as subscribeId, so the
                // fragment can read either key.
                b.putString("subscribeId", i.getStringExtra("customerid"));
                b.putString("customerName", i.getStringExtra("customerName"));
                b.putString("response", i.getStringExtra("response"));
                b.putString("noOfTv", i.getStringExtra("noOfTv"));
                b.putString("noOfInternet", i.getStringExtra("noOfInternet"));
                b.putString("stbid", i.getStringExtra("stbid"));
                // The singular extra renewalplan is stored under the plural key RenewalPlans.
                b.putString("RenewalPlans", i.getStringExtra("renewalplan"));
                b.putString("internetUserName", i.getStringExtra("internetUserName"));
                b.putString("officeName", i.getStringExtra("officeName"));
                b.putString("textHint", i.getStringExtra("textHint"));
            } else if (i.getStringExtra("opcode").equals("30"))
            {
                // Code 30 passes address and mobile instead of a response body and has no Balance
                // or RenewalPlans arguments.
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("opCode", i.getStringExtra("opcode"));

                b.putString("subscribeId", i.getStringExtra("customerid"));
                b.putString("customerName", i.getStringExtra("customerName"));
                b.putString("address", i.getStringExtra("address"));
                b.putString("mobile", i.getStringExtra("mobile"));
                b.putString("officeName", i.getStringExtra("officeName"));
                b.putString("textHint", i.getStringExtra("textHint"));

            }
            else if (i.getStringExtra("opcode").equals("22") || i.getStringExtra("opcode").equals("34") || i.getStringExtra("opcode").equals("83") || i.getStringExtra("opcode").equals("86")|| i.getStringExtra("opcode").equals("92")|| i.getStringExtra("opcode").equals("93")|| i.getStringExtra("opcode").equals("94")|| i.getStringExtra("opcode").equals("127")|| i.getStringExtra("opcode").equals("128")|| i.getStringExtra("opcode").equals("129") || i.getStringExtra("opcode").equals("165") || i.getStringExtra("opcode").equals("70")) {
                // These twelve codes share one shape: credentials, the raw response and hint text,
                // plus the subscriber id taken from customerid.
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("opCode", i.getStringExtra("opcode"));
                b.putString("response",i.getStringExtra("response"));
                b.putString("textHint",i.getStringExtra("textHint"));
                b.putString("subscribeId", i.getStringExtra("customerid"));
                b.putString("officeName", i.getStringExtra("officeName"));
                if (i.getStringExtra("opcode").equals("22"))
                {
                    // Only code 22 forwards Subscriber; for the other codes in this group the
                    // fragment gets no such key.
                    b.putString("Subscriber",i.getStringExtra("Subscriber"));
                }
            }

            else {

                // Any remaining code gets the itemized shape, with provider-specific account
                // fields and mobile and email all copied. Extras absent from the intent are stored
                // as null values.
                b.putString("customerName", i.getStringExtra("customerName"));
                b.putString("PaymentMessage", i.getStringExtra("paymentMessage"));
                b.putString("BillAmount", i.getStringExtra("billAmount"));
                b.putString("RenewalPlans", i.getStringExtra("renewalplan"));
                b.putString("username", i.getStringExtra("username"));
                b.putString("password", i.getStringExtra("password"));
                b.putString("xtoken", i.getStringExtra("xtoken"));
                b.putString("opCode", i.getStringExtra("opcode"));
                b.putString("mobileNumber",i.getStringExtra("mobileNumber"));
                b.putString("broadLinkUserName",i.getStringExtra("broadLinkUserName"));
                b.putString("subscribeId", i.getStringExtra("customerid"));
                b.putString("WlinkUserName", i.getStringExtra("wlink"));
                b.putString("VianetCustomerId", i.getStringExtra("vlink"));
                b.putString("ClassicTechAccount", i.getStringExtra("techname"));
                b.putString("sky", i.getStringExtra("sky"));
                b.putString("email", i.getStringExtra("email"));
                b.putString("SkyCableCheck", i.getStringExtra("SkyCableCheck"));
                b.putString("officeName", i.getStringExtra("officeName"));
                b.putString("textHint", i.getStringExtra("textHint"));
            }




            paymentDetailFrame.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,paymentDetailFrame).commit();
        }

        else  if (i.getStringExtra("CheckBill").equals("FlightCheck"))
        {
            // Only a result code, a title and a message are passed, and the message extra is
            // renamed to msg.
            paymentDetailFrame = new FlightPaymentDetails();
            b.putString("code", i.getStringExtra("code"));
            b.putString("title", i.getStringExtra("title"));
            b.putString("msg", i.getStringExtra("message"));
            paymentDetailFrame.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,paymentDetailFrame).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("TransactionDetail"))
        {
            // Transaction fields are copied under the same names as their extras, so the fragment
            // must read exactly the names the sender wrote, including tranasactionDate.
            Fragment fragment = new TransactionSinglePage();
            b.putString("transactionId",i.getStringExtra("transactionId"));
            b.putString("tranasactionDate",i.getStringExtra("tranasactionDate"));
            b.putString("transactionStatus",i.getStringExtra("transactionStatus"));
            b.putString("transactionType",i.getStringExtra("transactionType"));
            b.putString("transactionProduct",i.getStringExtra("transactionProduct"));
            b.putString("transactionSubscribe",i.getStringExtra("transactionSubscribe"));
            b.putString("transactionMessage",i.getStringExtra("transactionMessage"));
            b.putString("transactionAmount",i.getStringExtra("transactionAmount"));
            b.putString("transactionData",i.getStringExtra("transactionData"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("MoneyTransferConfirm"))
        {
            // A confirmation screen that receives receiver details and the total, service and
            // deposit amounts, with names unchanged.
            Fragment fragment = new CommonConfirmFragment();
            b.putString("receiverName",i.getStringExtra("receiverName"));
            b.putString("receiverContact",i.getStringExtra("receiverContact"));
            b.putString("receiverAccount",i.getStringExtra("receiverAccount"));
            b.putString("totalAmount",i.getStringExtra("totalAmount"));
            b.putString("serviceAmount",i.getStringExtra("serviceAmount"));
            b.putString("depositeAmount",i.getStringExtra("depositeAmount"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }
        else if (i.getStringExtra("CheckBill").equals("WalletTransferSuccess"))
        {
            Fragment fragment = new WalletTransferSuccessFragment();
            b.putString("wt_phone",i.getStringExtra("wt_phone"));
            b.putString("wt_amount",i.getStringExtra("wt_amount"));
            // Logs the transferred amount under the tag wallet before the remaining wallet fields
            // are copied; the wt_ prefixed names pass through unchanged.
            Log.i("wallet", "onCreate:amount "+i.getStringExtra("wt_amount"));
            b.putString("wt_opCode",i.getStringExtra("wt_opCode"));
            b.putString("wt_message",i.getStringExtra("wt_message"));
            b.putString("wt_tnxId",i.getStringExtra("wt_tnxId"));
            b.putString("wt_data",i.getStringExtra("wt_data"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("Sunfarmer"))
        {
            // Sunfarmer customer details and both monthly and quarterly amounts are passed,
            // leaving the choice between them to the fragment.
            Fragment fragment = new SunfarmerDetailFragment();
            b.putString("username", i.getStringExtra("username"));
            b.putString("password", i.getStringExtra("password"));
            b.putString("xtoken", i.getStringExtra("xtoken"));
            b.putString("CheckBill",i.getStringExtra("Sunfarmer"));
            b.putString("quickBooksCode", i.getStringExtra("quickBooksCode"));
            b.putString("customerName", i.getStringExtra("customerName"));
            b.putString("customerAddress", i.getStringExtra("customerAddress"));
            b.putString("customerPhone", i.getStringExtra("customerPhone"));
            b.putString("monthlyAmount", i.getStringExtra("monthlyAmount"));
            b.putString("quarterlyAmount", i.getStringExtra("quarterlyAmount"));
            b.putString("dueDate", i.getStringExtra("dueDate"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();

        }

        else if (i.getStringExtra("CheckBill").equals("BankTransfer"))
        {
            Fragment fragment = new BankTransferDetailFragment();
            b.putString("username", i.getStringExtra("username"));
            b.putString("password", i.getStringExtra("password"));
            b.putString("xtoken", i.getStringExtra("xtoken"));
            // The operator code is read and stored under the lower-case name opcode here, unlike
            // most branches, which store opCode.
            b.putString("opcode", i.getStringExtra("opcode"));
            b.putString("BankName", i.getStringExtra("BankName"));
            b.putString("BankId", i.getStringExtra("BankId"));
            b.putString("CheckBill",i.getStringExtra("BankTransfer"));
            b.putString("serviceCharge", i.getStringExtra("serviceCharge"));
            b.putString("accountNumber", i.getStringExtra("accountNumber"));
            b.putString("accountHolderName", i.getStringExtra("accountHolderName"));
            b.putString("amount", i.getStringExtra("amount"));
            b.putString("remarks", i.getStringExtra("remarks"));
            b.putString("message", i.getStringExtra("message"));
            b.putString("status", i.getStringExtra("status"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();

        }

        else if (i.getStringExtra("CheckBill").equals("BrokerPayment"))
        {
            // Broker payment fields, including the service charge sCharge and the amount, are
            // copied with unchanged names alongside the credentials.
            Fragment fragment = new BrokerDetailFragment();
            b.putString("username",i.getStringExtra("username"));
            b.putString("password",i.getStringExtra("password"));
            b.putString("xtoken",i.getStringExtra("xtoken"));
            b.putString("opCode",i.getStringExtra("opCode"));
            b.putString("clientName",i.getStringExtra("clientName"));
            b.putString("clientId",i.getStringExtra("clientId"));
            b.putString("clientMobile",i.getStringExtra("clientMobile"));
            b.putString("brokerCode",i.getStringExtra("brokerCode"));
            b.putString("remarks",i.getStringExtra("remarks"));
            b.putString("sCharge",i.getStringExtra("sCharge"));
            b.putString("amount",i.getStringExtra("amount"));
            b.putString("brokerName",i.getStringExtra("brokerName"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();
        }

        else if (i.getStringExtra("CheckBill").equals("CreditCard"))
        {
            // Card holder, issuer and card number are forwarded with the bill amount and service
            // charge, each under its extra's own name.
            Fragment fragment = new CreditCardDetailFragment();

            b.putString("username",i.getStringExtra("username"));
            b.putString("password",i.getStringExtra("password"));
            b.putString("xtoken",i.getStringExtra("xtoken"));
            b.putString("opCode",i.getStringExtra("opCode"));
            b.putString("billAmount",i.getStringExtra("billAmount"));
            b.putString("cardHolderName",i.getStringExtra("cardHolderName"));
            b.putString("cardIssuerCode",i.getStringExtra("cardIssuerCode"));
            b.putString("cardIssuerName",i.getStringExtra("cardIssuerName"));
            b.putString("cardNumber",i.getStringExtra("cardNumber"));
            b.putString("serviceCharge",i.getStringExtra("serviceCharge"));

            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame,fragment).commit();

        }
    }
}
