package com.milavan.phoenix;

import org.json.JSONException;

/**
 * Thrown when a target map string is not a JSON object; it keeps the rejected string.
 */
public class InvalidJsonException extends JSONException {

    private final String json;

    public InvalidJsonException(String json, JSONException cause) {
        super("invalid target map json: " + json, cause);
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
