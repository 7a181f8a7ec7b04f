/*
 * Describes one service entry: an operator code, display name, logo, instruction text and a list
 * of Denos items, each with a plain getter and setter. With no constructor, every field starts
 * null, including the Denos list.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class Service {
    private String OperatorCode;
    private String Name;

    private String Logo;
    private ArrayList<Denos> Denos;
    private String Instruction;

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public ArrayList<com.bralaren.prabhupaymerchant.network.models.Denos> getDenos() {
        return Denos;
    }

    public void setDenos(ArrayList<com.bralaren.prabhupaymerchant.network.models.Denos> denos) {
        Denos = denos;
    }

    public String getOperatorCode() {
        return OperatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        OperatorCode = operatorCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    @Override
    public String toString() {
        // Denos prints through the list's own toString, which prints each element in turn; a null
        // list prints as null.
        return "Service{" +
                "OperatorCode='" + OperatorCode + '\'' +
                ", Name='" + Name + '\'' +
                ", Logo='" + Logo + '\'' +
                ", Denos=" + Denos +
                ", Instruction='" + Instruction + '\'' +
                '}';
    }
}
