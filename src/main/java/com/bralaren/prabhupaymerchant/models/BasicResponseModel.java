/*
 * Common status and message fields shared by the registration API reply models, which extend this
 * class and add their own data.
 */
package com.bralaren.prabhupaymerchant.models;

/**
 * Envelope of the registration API's replies: status "00" means success and message is shown to
 * the user.
 */
public class BasicResponseModel {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Lists both fields, and a null field prints as "null".
        return "BasicResponseModel{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
