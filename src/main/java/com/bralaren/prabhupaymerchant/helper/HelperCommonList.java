/*
 * Plain holder for one operator or service entry. It keeps a display name, logo, operator code,
 * category, denominations and instruction text, plus the username, password and token used with
 * the API. Every field is public, so the getters and setters are just another way to reach the
 * same values and add no checks.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperCommonList {
    public String username, password;
    public String xtoken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String Logo;

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String opCode;

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * Denominations are kept as a single string; nothing in this class splits or parses it.
     */
    public String denos;

    public String getDenos() {
        return denos;
    }

    public void setDenos(String denos) {
        this.denos = denos;
    }



    public String Instruction;
    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    /**
     * Lists all nine fields in declaration order, each value in single quotes, including the
     * password and token. A null field prints as null.
     */
    @Override
    public String toString() {
        return "HelperCommonList{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", xtoken='" + xtoken + '\'' +
                ", Name='" + Name + '\'' +
                ", Logo='" + Logo + '\'' +
                ", opCode='" + opCode + '\'' +
                ", category='" + category + '\'' +
                ", denos='" + denos + '\'' +
                ", Instruction='" + Instruction + '\'' +
                '}';
    }
}
