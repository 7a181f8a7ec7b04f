/*
 * Holds a single amount as a string, with no conversion or checks.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperDenos {
   public String Amount;
}
