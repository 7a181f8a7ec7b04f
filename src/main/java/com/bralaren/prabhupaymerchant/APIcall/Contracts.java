/*
 * Holds shared constants for the payment code: the upload size limit, category names,
 * operator-code lists and the request names used to compose SMS command text.
 * getComparatorOpCodesFor maps a category name to its operator-code list. generateWithSMSSyntax
 * joins fields of an SMSSyntaxObject into one command string, in a layout chosen by the request
 * name. Callers fill only the fields that their request's layout reads.
 */
package com.bralaren.prabhupaymerchant.APIcall;

import java.util.Arrays;
import java.util.List;

public class Contracts {

    //Maximum image size for upload
    public static final long MAX_UPLOAD_IMAGE_SIZE = 2; //in megabytes
    /**
     * Computed in long arithmetic: 2 * 1024 * 1024 = 2097152 bytes.
     */
    public static final long MAX_UPLOAD_IMAGE_SIZE_BYTES = MAX_UPLOAD_IMAGE_SIZE * 1024 * 1024;

    public static final String CAT_ELECTRICITY = "Electricity";
    public static final String CAT_WATER = "Water";
    public static final String CAT_INTERNET = "Internet";
    public static final String CAT_TELEVISION = "Television";
    public static final String CAT_PHONE = "Phone";
    public static final String CAT_MOBILE_TOPUP = "Mobile Topup";
    public static final String CAT_WALLET_TOPUP = "Wallet Topup";
    public static final String CAT_SUNFARMER = "SunFarmer";
    public static final String CAT_EVENT_TICKET = "Event Tickets";
    public static final String CAT_TRAVEL_TICKETS = "Travel Tickets";
    public static final String CAT_MONEY_TRANSFER = "Money Transfer";
    public static final String CAT_LIFE_INSURANCE = "Life Insurance";
    public static final String CAT_NON_LIFE_INSURANCE = "Non Life Insurance";
    public static final String CAT_RECHARGE_PIN = "Recharge Pin";



    /**
     * Lists from Arrays.asList are fixed-size: add() or remove() throw
     * UnsupportedOperationException, while set() works. These are shared static objects, so
     * changing an element affects every caller.
     */
    public static final List<String> WATER_OP_CODES = Arrays.asList(
            "40", "41"
    );

    public static final List<String> TV_OP_CODES = Arrays.asList(
            "47", "33","19", "22", "42", "46", "23", "82"
    );

    /**
     * Codes 22 and 46 also appear in TV_OP_CODES, so an operator with either code matches both the
     * Television and Internet lists.
     */
    public static final List<String> INTERNET_OP_CODES = Arrays.asList(
            "16", "30", "34", "39", "44", "45", "54", "55", "56", "57", "58", "22", "28", "46", "51", "52", "53", "83"
    );


    public static final List<String> RCPIN_OP_CODES = Arrays.asList(
            "5",
            "7",
            "8",
            "11",
            "12",
            "13",
            "35",
            "38",
            "66"
    );

    public static final List<String> LIFE_INSURANCE_OP_CODES = Arrays.asList(
            "20", "50"
    );

    public static final List<String> NON_LIFE_INSURANCE_OP_CODES = Arrays.asList(
            "36", "59", "60"
    );

    public static final List<String> EXCLUSION_OP_CODES = Arrays.asList(
            "60"
    );

    public static final List<String> NOT_YET_AVAILABLE_OP_CODE = Arrays.asList(
            "0"
    );

    /**
     * Matches by String.equals against the CAT_ constants. Categories without a list, such as
     * Electricity or Wallet Topup, return null. A null category throws NullPointerException,
     * because a switch on a String calls hashCode first.
     */
    public static List<String> getComparatorOpCodesFor(String category){
        switch (category){
            case CAT_WATER:
                return WATER_OP_CODES;

            case CAT_TELEVISION:
                return TV_OP_CODES;

            case CAT_INTERNET:
                return INTERNET_OP_CODES;

            case CAT_LIFE_INSURANCE:
                return LIFE_INSURANCE_OP_CODES;

            case CAT_NON_LIFE_INSURANCE:
                return NON_LIFE_INSURANCE_OP_CODES;

            case CAT_RECHARGE_PIN:
                return RCPIN_OP_CODES;

            default:
                return null;
        }
    }



    public static final String SMS="00000";
    public static final String SMS_REGISTRATION="Registration";
    public static final String SMS_CHECK_BALANCE="Check Balance";
    public static final String SMS_CHANGE_MPIN="Change MPIN";
    public static final String SMS_STATEMENT="Statement";
    public static final String SMS_WALLET_TRANSFER="Wallet Transfer";
    public static final String SMS_NEPAL_TELECOM_PREPAID="Nepal Telecom Prepaid";
    public static final String SMS_NT_CDMA_SKY_PREPAID="NT CDMA (Sky) Prepaid";
    public static final String SMS_NEPAL_TELECOM_ADSL="Nepal Telecom ADSL";
    public static final String SMS_NEPAL_TELECOM_POST_PAID = "Nepal Telecom Post-Paid";
    public static final String SMS_NT_LANDLINE_PSTN_CDMA="NT Landline (PSTN / CDMA)";
    public static final String SMS_NT_CDMA_SKY_POSTPAID="NT CDMA (Sky) Postpaid";
    public static final String SMS_UTL_MOBILE="UTL Mobile";
    public static final String SMS_UTL_FIXED_LINE="UTL Fixed Line";
    public static final String SMS_NCELL_PREPAID="Ncell Prepaid";
    public static final String SMS_SUBISU_CABLE_TV="SUBISU Cable TV";
    public static final String SMS_PRABHU_TV_TOPUP="Prabhu TV Topup";
    public static final String SMS_DISHHOME_TOPUP="DishHome Topup";
    public static final String SMS_SIM_TV= "Sim TV";
    public static final String SMS_UTL_RECHARGE_PIN = "UTL Recharge Pin";
    public static final String SMS_NT_WIMAX_INTERNET = "NT WiMax Internet";
    public static final String SMS_SUBISU_INTERNET = "SUBISU Internet";
    public static final String SMS_NT_FTTH_INTERNET = "NT FTTH Internet";
    public static final String SMS_NT_RECHARGE_PIN = "NT Recharge Pin";
    public static final String SMS_SMART_CELL_TOPUP = "Smart Cell Topup";
    public static final String SMS_SMART_CELL_RECHARGE_PIN = "Smart Cell Recharge Pin";

    public static final String SMS_DISH_HOME_RECHARGE_PIN = "Dish Home Recharge Pin";
    public static final String SMS_NET_TV_APP_RECHARGE_PIN = "NET TV (APP) Recharge Pin";
    public static final String SMS_MERO_TV_RECHARGE_PIN = "Mero TV Recharge Pin";
    public static final String SMS_BROADLINK_RECHARGE_PIN = "Broadlink Recharge Pin";
    public static final String SMS_BROADTEL_RECHARGE_PIN = "BroadTel Recharge Pin";

    public static String generateWithSMSSyntax(String requestCode, SMSSyntaxObject syntaxObj){

        // A null requestCode throws NullPointerException here for the same reason as in
        // getComparatorOpCodesFor.
        switch (requestCode){
            case SMS_REGISTRATION:
            case SMS_CHECK_BALANCE:
            case SMS_STATEMENT:
                // Parts are joined with no separator; for example, Code "BAL" and MPIN "1234" give
                // "BAL1234". A null field is written as the text "null".
                return syntaxObj.Code + syntaxObj.MPIN;

            case SMS_CHANGE_MPIN:
                return syntaxObj.Code + syntaxObj.CurrentMPIN + "_" + syntaxObj.NewMPIN;

            case SMS_WALLET_TRANSFER:
                // Example: Code "WT", MPIN "1234", BralaRenUser "9800" and Amount "500" give
                // "WT1234_9800_500".
                return syntaxObj.Code + syntaxObj.MPIN + "_"
                        + syntaxObj.BralaRenUser + "_"
                        + syntaxObj.Amount;

            case SMS_NEPAL_TELECOM_PREPAID:
            case SMS_NT_CDMA_SKY_PREPAID:
            case SMS_NCELL_PREPAID:
            case SMS_NT_LANDLINE_PSTN_CDMA:
            case SMS_NT_CDMA_SKY_POSTPAID:
            case SMS_UTL_MOBILE:
            case SMS_UTL_FIXED_LINE:
            case SMS_NEPAL_TELECOM_POST_PAID:
            case SMS_SMART_CELL_TOPUP:
                // MPIN follows the code directly, while operator code, mobile number and amount
                // each follow an underscore.
                return syntaxObj.Code + syntaxObj.MPIN + "_"
                        + syntaxObj.OperatorCode + "_"
                        + syntaxObj.MobileNumber + "_"
                        + syntaxObj.Amount;

            case SMS_SUBISU_CABLE_TV:
            case SMS_PRABHU_TV_TOPUP:
            case SMS_DISHHOME_TOPUP:
            case SMS_SIM_TV:
                // Type and UserName are appended straight after the MPIN, and only the amount is
                // set off by an underscore. For example, Code "TV", MPIN "1234", Type "A",
                // UserName "u1" and Amount "300" give "TV1234Au1_300".
                return syntaxObj.Code + syntaxObj.MPIN + syntaxObj.Type + syntaxObj.UserName + "_" + syntaxObj.Amount;

            case SMS_NEPAL_TELECOM_ADSL:
            case SMS_NT_WIMAX_INTERNET:
            case SMS_NT_FTTH_INTERNET:
            case SMS_SUBISU_INTERNET:
                // Same layout as the TV case, but without Type.
                return syntaxObj.Code + syntaxObj.MPIN + syntaxObj.UserName + "_" + syntaxObj.Amount;

            case SMS_NT_RECHARGE_PIN:
            case SMS_UTL_RECHARGE_PIN:
            case SMS_SMART_CELL_RECHARGE_PIN:
            case SMS_DISH_HOME_RECHARGE_PIN:
            case SMS_NET_TV_APP_RECHARGE_PIN:
            case SMS_MERO_TV_RECHARGE_PIN:
            case SMS_BROADLINK_RECHARGE_PIN:
            case SMS_BROADTEL_RECHARGE_PIN:
                // Nothing separates the four parts here; for example, Code "RP", MPIN "1234",
                // CardCodeType "A" and Amount "100" give "RP1234A100".
                return syntaxObj.Code + syntaxObj.MPIN + syntaxObj.CardCodeType + syntaxObj.Amount;

        }

        // An unlisted request name, including one spelled or cased differently, returns this
        // literal text rather than null. A caller that wants to detect an unmatched name has to
        // compare against it.
        return "Invalid Request";
    }
    /**
     * Plain holder for the values that generateWithSMSSyntax reads. Each layout reads only some
     * fields, and the others may stay null.
     */
    public static class SMSSyntaxObject {
    public String Code;
    public String MPIN;
    public String CurrentMPIN;
    public String NewMPIN;
    public String Amount;
    public String BralaRenUser;
    public String OperatorCode;
    public String MobileNumber;
    public String Type;
    public String UserName;
    public String CardCodeType;
    }

}
