/*
 * Holds a passenger's name and sex as plain strings, with lowercase field names unlike the other
 * models.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class FlightForm {
    private String peoplename;
    private String sex;

    public FlightForm(String peoplename, String sex) {
        this.peoplename = peoplename;
        this.sex = sex;
    }

    public String getPeoplename() {
        return peoplename;
    }

    public void setPeoplename(String peoplename) {
        this.peoplename = peoplename;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Prints both fields wrapped in braces, for example {peoplename='A', sex='M'}.
     */
    @Override
    public String toString() {
        return "{" +
                "peoplename='" + peoplename + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
