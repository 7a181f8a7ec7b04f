/*
 * Carries bus search criteria as four public strings: from, to, date and shift.
 */
package com.bralaren.prabhupaymerchant.models;

public class IBusSearch {
    public String From;
    public String To;
    public String Date;
    public String Shift;
}
