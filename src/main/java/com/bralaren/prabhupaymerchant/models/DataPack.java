/*
 * Mutable holder for one pack: public fields that can be set directly or through setters, plus a
 * flag the list toggles.
 */
package com.bralaren.prabhupaymerchant.models;

/**
 * One data or voice pack of a GetProductPackage reply. isExpanded is list state: whether the
 * pack's description is shown.
 */
public class DataPack {
    public String code;
    public String name;
    public String description;
    public String validity;
    public String amount;
    public String category;
    /**
     * Defaults to false, so every pack starts collapsed.
     */
    public boolean isExpanded;

    private String userName;
    private String password;
    private String operatorCode;

    public DataPack() {
    }

    /**
     * The only place userName, password and operatorCode are set; the no-argument constructor
     * leaves them null.
     */
    public DataPack(String userName, String password, String operatorCode) {
        this.userName = userName;
        this.password = password;
        this.operatorCode = operatorCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
