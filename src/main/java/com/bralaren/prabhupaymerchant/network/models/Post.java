/*
 * Read-only user record of id, full name and username; with no setters, the fields stay 0 and null
 * unless written directly.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class Post {

    private int user_id;
    private String fullname;
    private String username;

    public int getUser_id() {
        return user_id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getUsername() {
        return username;
    }
}
