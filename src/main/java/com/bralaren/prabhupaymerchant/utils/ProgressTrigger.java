/*
 * Callback reporting a busy or free state, tagged with the caller's name.
 */
package com.bralaren.prabhupaymerchant.utils;

public interface ProgressTrigger {
    void setBusy(String from, boolean busy);
}
