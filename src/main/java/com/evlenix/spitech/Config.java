package com.evlenix.spitech;

/**
 * Server settings. The API host is a setting (system property "evlenix.host"); it defaults to
 * the API stand-in on this machine.
 */
public class Config {
    public static final String api_key = "evlenix-app-key";
    public static final String Host = System.getProperty("evlenix.host", "http://127.0.0.1:8080/");
    public static final String CommonAPI = Host + "api/common/";
    public static final String RetailerAPI = Host + "api/retailer/";
    public static final String FileLocation = Host + "files/";
    public static final String MessageHeader = "Evlenix";
}
