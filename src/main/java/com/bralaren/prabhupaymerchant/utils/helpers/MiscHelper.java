package com.bralaren.prabhupaymerchant.utils.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class MiscHelper {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the strings are in alphabetical order (ignoring case): ascending when ascending is
     * true, descending otherwise.
     */
    public static boolean isAlphabetic(List<String> strings, boolean ascending) {
        for (int i = 1; i < strings.size(); i++) {
            int order = strings.get(i - 1).compareToIgnoreCase(strings.get(i));
            if (ascending ? order > 0 : order < 0)
                return false;
        }
        return true;
    }
}
