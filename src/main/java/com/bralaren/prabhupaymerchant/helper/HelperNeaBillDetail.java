/*
 * Holds one bill's amount, date, status and due figure as public strings.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperNeaBillDetail {
    public String BillAmount;
    public String BillDate;
    public String BillStatus;
    public String DueBill;
}
