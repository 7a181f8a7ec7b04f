/*
 * Holds one child passenger's first name, last name and title. A constructor sets all three
 * fields, and plain getters and setters follow.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class ChildPassengers {
    private String FirstName;
    private String LastName;
    private String Title;

    public ChildPassengers(String firstName, String lastName, String title) {
        FirstName = firstName;
        LastName = lastName;
        Title = title;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Prints the fields wrapped in braces, for example {FirstName='A', LastName='B',
     * Title='Miss'}. A field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", Title='" + Title + '\'' +
                '}';
    }
}
