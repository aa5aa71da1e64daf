/*
 * Holds static SDK settings: a constant debug flag, a host string that starts empty and a test
 * flag that starts false (both reassignable), and a fixed array of seven API base URLs.
 */
package com.obnetra.open.sdk;

public class ApiConfig {
    public final static Boolean debugFlag = false;
    public static String apiHost = "";
    public static Boolean testFlag = false;

    public final static String[] hosts = {
            "https://api1.linkup.example",
            "https://api2.linkup.example",
            "https://api3.linkup.example",
            "https://api4.linkup.example",
            "https://api5.linkup.example",
            "https://api6.linkup.example",
            "https://api7.linkup.example",
    };
}
