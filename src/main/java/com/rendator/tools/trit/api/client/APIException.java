package com.rendator.tools.trit.api.client;

/**
 * TestRail answered with an HTTP status other than 200; the message holds the status and
 * TestRail's error text.
 */
public class APIException extends Exception {

    private final int responseCode;

    public APIException(int responseCode, String error) {
        // Status 403 with error "x" gives the message "403 (x)".
        super(responseCode + " (" + error + ")");
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
