package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.Application;

/**
 * The application object. Screens register themselves as the current activity and set the
 * back-to-main flag before they return to MainActivity.
 */
public class GlobalVariables extends Application {
    private Activity currentActivity;
    private boolean backToMain = false;

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void setBackToMain(boolean backToMain) {
        this.backToMain = backToMain;
    }
}
