/*
 * The request and reply model for FlightBookDomestic. It sends credentials and the chosen outbound
 * and inbound flight IDs, and exposes only the reply's Code and Message.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class FlightBook {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    private String OutboundFlightId;
    /**
     * The inbound flight ID is passed through as given; nothing here checks whether it is empty.
     */
    private String InboundFlightId;

    public FlightBook(String userName, String password, String outboundFlightId, String inboundFlightId) {
        UserName = userName;
        Password = password;
        OutboundFlightId = outboundFlightId;
        InboundFlightId = inboundFlightId;
    }



    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }



    /**
     * Prints only Code and Message, so the IDs and credentials do not appear in the output.
     */
    @Override
    public String toString() {
        return "FlightBook{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +

                '}';
    }
}
