package com.bralaren.prabhupaymerchant.utils;

import android.text.InputFilter;
import android.util.Patterns;

/**
 * Input checks shared by the forms.
 */
public class Validator {

    private static final int OTP_LENGTH = 6;

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Same check as isValidEmail: true for a valid address.
     */
    public static boolean validateEmail(String email) {
        return isValidEmail(email);
    }

    /**
     * True for a 10-digit Nepali mobile number (96x, 97x, 98x prefixes), e.g. "9841234567".
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^9[678]\\d{8}$");
    }

    /**
     * Caps the OTP input at its length; shorter input is reported by the form itself.
     */
    public static InputFilter getOTPFilter() {
        return new InputFilter.LengthFilter(OTP_LENGTH);
    }
}
