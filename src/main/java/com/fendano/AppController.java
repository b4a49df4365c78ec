package com.fendano;

import android.app.Application;

/**
 * The application object. getInstance returns it once onCreate has run.
 */
public class AppController extends Application {

    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
