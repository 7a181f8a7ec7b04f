/*
 * Receives the confirm sheet's answer as the string "true" or "false".
 */
package com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet;

public interface ConfirmSheetInterface {
    void checkMethod(String check);
}
