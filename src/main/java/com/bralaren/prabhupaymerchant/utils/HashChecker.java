/*
 * Decides for each string map whether it passes; with a single method, a lambda can implement it.
 */
package com.bralaren.prabhupaymerchant.utils;

import java.util.HashMap;

/**
 * Filter over one entry of an asset list: keep the entry when check returns true.
 */
public interface HashChecker {
    boolean check(HashMap<String, String> hashMap);
}
