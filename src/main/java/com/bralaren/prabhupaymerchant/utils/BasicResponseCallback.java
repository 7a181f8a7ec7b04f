/*
 * Lets a caller learn whether an operation succeeded without receiving any result data.
 */
package com.bralaren.prabhupaymerchant.utils;

/**
 * A success or failure upcall with no payload.
 */
public interface BasicResponseCallback {
    void onSuccess();

    void onFailure();
}
