/*
 * A TextWatcher that shapes typed text to a mask, where '#' is a position the user fills and any
 * other character is a literal added automatically. It acts after each change and skips deletions.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class TextMaskers implements TextWatcher {
    private final String mask;

    private boolean isRunning = false;
    private boolean isDeleting = false;

    public TextMaskers(String mask) {
        this.mask = mask;
    }

    public static TextMaskers __(String mask) {
        return new TextMaskers(mask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A change that removes more characters than it adds counts as a delete, so backspace can
        // remove literals without them being added back.
        isDeleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // isRunning blocks re-entry, since editing s here fires this watcher again.
        if (isRunning || isDeleting) return;

        isRunning = true;

        int length = s.length();

        if (length < mask.length()){
            // Example with mask "###-##": once "123" is typed, mask[3] is '-', so it is appended,
            // giving "123-".
            if (mask.charAt(length) != '#') s.append(mask.charAt(length));
            else {
                // Example with mask "##-##": if "12-" loses its '-' and then "3" is typed, giving
                // "123", the '-' is put back at index 2, giving "12-3".
                if (length > 0 && mask.charAt(length - 1) != '#') s.insert(length - 1, mask, length - 1, length);
            }
        } else if (length > mask.length()) {
            // Removes every character past the end of the mask.
            s.delete(mask.length(), length);
        }

        isRunning = false;
    }
}
