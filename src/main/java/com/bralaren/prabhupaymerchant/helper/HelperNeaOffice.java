/*
 * Pairs an office code and name with credentials, token and operator code as public strings.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperNeaOffice {

    public String username, password;

    public String opCode, xtoken;
    public String officeCodes, officeName;

}
