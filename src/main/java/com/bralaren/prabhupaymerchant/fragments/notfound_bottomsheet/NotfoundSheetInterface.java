/*
 * Callback through which a sheet reports a string result to its host.
 */
package com.bralaren.prabhupaymerchant.fragments.notfound_bottomsheet;

public interface NotfoundSheetInterface {
    void checkMethod(final String check);
}
