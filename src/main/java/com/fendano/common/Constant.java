/*
 * Holds app-wide values: preference file and key names, result codes, service request names,
 * subscription product ids, crash message text and a root folder on external storage. Loading the
 * class creates that folder when it is absent.
 */
package com.fendano.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constant {

    public static final String PLAY_STORE_SUBSCRIPTION_URL="https://play.google.com/store/account/subscriptions";
    public final static File ROOT_DIR = new File(Environment.getExternalStorageDirectory(), "Shearing");

    public static final String PREF_FILE = "fendano_pref";
    public static final String USER_INFO = "user_info";

    public static final String EMAIL_PREF = "email_pref";
    public static final String PASSWORD_PREF = "pass_pref";
    public static final String REMEMBER_ME = "remember_me";


    public static final int RESULT_EXCEPTION = 1002;
    /**
     * These codes are separate from Activity.RESULT_OK, which is -1.
     */
    public static final int RESULT_OK = 1001;
    public static final int RESULT_TIMEOUT = 1003;

    public static boolean USE_FAKE_SERVER = false;

    /**
     * The system property "fendano.service.url" points the app at another service, such as the
     * stand-in in stubs/; without it the app uses its own service.
     */
    public static final String SERVICE_BASE_URL = System.getProperty("fendano.service.url", "https://api.service.example/Service1.svc/");

    public static final String FORGET_PASSWORD = "ForgotPassword";

    public static final String GET_ALL_VIDEO = "GetAllVideo_V3";

    public static final String SIGNUP_V2 = "Register_V1";
    public static final String SIGNUP = "Register";
    public static final String LOGIN = "Login";
    public static final String LOGIN_V1 = "Login_V1";
    public static final String LOGOUT = "Logout";

    public static final String IS_APP_ACCESSIBLE = "IsAppAccessible";

    public static final String SUSCRIPTION = "InsertUpdateSubscription";

    public static final String IN_APP_SAVED_DETAILS = "SaveUserInAppDetails";


    /**
     * Nothing here assigns it, so it stays null until other code does.
     */
    public static Context context;

    public static String CRASH_MAIL_SUBJECT = "Shearing Application crashed! Fix it!";
    public static String CRASH_DIALOG_MSG = "Unfortunately ," + "Shearing" + " application has stopped";


    public static final String BASIC_SKU = "basic_subscription";
    public static final String PREMIUM_SKU = "premium_subscription";


    public static final String APP_NAME = "Shearing";

    static {
        // Runs on class initialization. Referring only to compile-time constants such as PREF_FILE
        // does not initialize the class, while touching ROOT_DIR or SERVICE_BASE_URL does.
        if (!ROOT_DIR.exists()) {
            ROOT_DIR.mkdirs();
        }
    }
}
