/*
 * Callback that is handed one integer result code.
 */
package com.bralaren.prabhupaymerchant.utils;

public interface Transactor {
    void transact(int resultCode);
}
