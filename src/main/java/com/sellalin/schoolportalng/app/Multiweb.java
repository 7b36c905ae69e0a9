package com.sellalin.schoolportalng.app;

import android.app.Application;

import com.sellalin.schoolportalng.model.WebSiteModel;

/**
 * The application class; holds the site that SplashActivity picked for the home screens.
 */
public class Multiweb extends Application {

    public static WebSiteModel model = new WebSiteModel();
}
