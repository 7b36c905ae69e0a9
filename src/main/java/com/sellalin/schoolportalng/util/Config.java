/*
 * Holds public, mutable, static settings shared by all callers: two URL strings and three boolean
 * flags, each flag initially false.
 */
package com.sellalin.schoolportalng.util;

public class Config {

    public static String BaseUrl = "https://app.example/";

    public static String APIUrl = "";

    public static boolean useProgressBar = false;

    public static boolean useSwipeRefresh = false;

    public static boolean useTabStyle = false;
}
