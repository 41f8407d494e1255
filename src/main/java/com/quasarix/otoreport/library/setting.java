package com.quasarix.otoreport.library;

import android.content.Context;

import com.quasarix.otoreport.R;

/**
 * Server address and client identity sent with every request. The address comes from the
 * server_url string resource and is loaded when an instance is made.
 */
public class setting {
    public static String serverUrl = "";
    public static String clientKey = "otoreport";
    public static String clientName = "OtoReport";
    public static String clientId = "com.quasarix.otoreport";

    public setting(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }
}
