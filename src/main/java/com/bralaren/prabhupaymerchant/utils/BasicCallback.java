/*
 * Lets one component tell another that a step finished, without passing any data.
 */
package com.bralaren.prabhupaymerchant.utils;

/**
 * A no-argument "done" signal.
 */
public interface BasicCallback {
    void callback();
}
