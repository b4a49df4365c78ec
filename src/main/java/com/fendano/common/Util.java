package com.fendano.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fendano.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Service answer: {"ResponseCode":"0","ResponseObject":...}; "0" is success, any other code a failure.
 * ResponseObject: the result on success (user object, array or message text), else the message to show.
 */
public class Util {

    /**
     * Stored tally and wool book dates (record_date). The queries compare them as text, which
     * sorts by date only in this order.
     */
    private static final String SQLITE_FORMAT = "yyyy-MM-dd";
    /**
     * Shown on the entry screens and stored as added_on, the diary date and the date of birth.
     */
    private static final String USER_FORMAT = "dd/MM/yyyy";
    /**
     * Shown on the pay slips and stored as the property start and end dates.
     */
    private static final String REPORT_FORMAT = "dd-MM-yyyy";
    private static final String MAIN_LIST_FORMAT = "dd MMM yyyy";
    private static final String USER_DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a";
    private static final String FILE_PROVIDER_AUTHORITY = "com.fendano.fileprovider";

    private static Util instance;

    private Util() {
    }

    public static Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    public static void showDialog(Context context, String message, String title) {
        showDialog(context, message, title, null, true);
    }

    /**
     * One OK button that runs the listener. With cancelable false only OK closes the dialog.
     */
    public static void showDialog(Context context, String message, String title,
                                  DialogInterface.OnClickListener okListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, okListener);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Title first here, unlike the one-button overloads, which take the message first. Static,
     * though some callers reach it through getInstance().
     */
    public static void showDialog(Context context, String title, String message,
                                  String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static void showExceptionDialog(Context context) {
        showDialog(context, "Something went wrong. Please try again later.", "Error");
    }

    public static void showNoNetworkDialog(Context context) {
        showDialog(context, "Please check internet connection", "No Network");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void putObjectIntoPref(Context context, Serializable object, String key) {
        try {
            getPrefs(context).edit().putString(key, ObjectSerializer.serialize(object)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing, or null, was stored under the key.
     */
    public static Object getObjectFromPref(Context context, String key) {
        try {
            return ObjectSerializer.deserialize(getPrefs(context).getString(key, null));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putStringIntoPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * "" when the key is missing.
     */
    public static String getStringFromPref(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putBooleanIntoPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanFromPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constant.PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The ResponseCode as text ("0" on success), or "" when the answer is not the service's JSON.
     */
    public static String getResponseCode(String response) {
        try {
            return new JSONObject(response).optString("ResponseCode");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /**
     * The ResponseObject: a message as its text, an object or array as JSON for gson, "" when
     * missing or when the answer is not the service's JSON.
     */
    public static String getResponseInObject(String response) {
        try {
            Object object = new JSONObject(response).opt("ResponseObject");
            return object == null || object == JSONObject.NULL ? "" : object.toString();
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Refills list with the ResponseObject array of the answer, read as type, and returns it.
     */
    public <T> ArrayList<T> makeList(String response, ArrayList<T> list, Type type) {
        ArrayList<T> items = new Gson().fromJson(getResponseInObject(response), type);
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        return list;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getUserDateFormatForSqlite(Calendar cal) {
        return format(cal, SQLITE_FORMAT);
    }

    public static String getUserDateFormat(Calendar cal) {
        return format(cal, USER_FORMAT);
    }

    public static String getUserDateFormatForReport(Calendar cal) {
        return format(cal, REPORT_FORMAT);
    }

    public static String getUserDateFormatforMainList(Calendar cal) {
        return new SimpleDateFormat(MAIN_LIST_FORMAT, Locale.getDefault()).format(cal.getTime());
    }

    public static String getUserDatewithTimeFormat(Calendar cal) {
        return new SimpleDateFormat(USER_DATE_TIME_FORMAT, Locale.getDefault()).format(cal.getTime());
    }

    /**
     * The weekday name, such as "Tuesday".
     */
    public static String getDay(Calendar cal) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(cal.getTime());
    }

    /**
     * Today in the stored (sqlite) format.
     */
    public static String getCurrentDate() {
        return getUserDateFormatForSqlite(Calendar.getInstance());
    }

    public static String getCurrentUserDateFormat() {
        return getUserDateFormat(Calendar.getInstance());
    }

    /**
     * A stored record date (yyyy-MM-dd) in the user format.
     */
    public static String getUserDateFormatFromString(String sqliteDate) {
        return convert(sqliteDate, SQLITE_FORMAT, USER_FORMAT);
    }

    /**
     * A report-format date (a pay slip field) in the stored format the queries compare with.
     */
    public static String convertDate1(String reportDate) {
        return convert(reportDate, REPORT_FORMAT, SQLITE_FORMAT);
    }

    /**
     * A diary date, stored in the user format, as shown in the diary list.
     */
    public static String convertDBToUserDateformat1(String userDate) {
        Date date = parse(userDate, USER_FORMAT);
        return date == null ? text(userDate)
                : new SimpleDateFormat(MAIN_LIST_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * A stored record date (yyyy-MM-dd) in the user format.
     */
    public static String convertDBToUserDateformat2(String sqliteDate) {
        return convert(sqliteDate, SQLITE_FORMAT, USER_FORMAT);
    }

    /**
     * Reads the user format (dd/MM/yyyy), and also the report format (dd-MM-yyyy) of the property
     * dates and the sqlite format (yyyy-MM-dd, also as the start of a date-time) of the service's
     * subscription end date. Text it cannot read gives the current time.
     */
    public static Calendar getCalendarFromString(String date) {
        return toCalendar(date, USER_FORMAT, REPORT_FORMAT, SQLITE_FORMAT);
    }

    /**
     * Reads the report format of the property dates; an empty or unreadable date gives the current
     * time.
     */
    public static Calendar getCalendarFromString1(String reportDate) {
        return toCalendar(reportDate, REPORT_FORMAT);
    }

    private static String format(Calendar cal, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(cal.getTime());
    }

    private static Date parse(String date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unreadable text is returned as it is, null as "".
     */
    private static String convert(String date, String from, String to) {
        Date parsed = parse(date, from);
        return parsed == null ? text(date) : new SimpleDateFormat(to, Locale.US).format(parsed);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static Calendar toCalendar(String date, String... patterns) {
        Calendar cal = Calendar.getInstance();
        for (String pattern : patterns) {
            Date parsed = parse(date, pattern);
            if (parsed != null) {
                cal.setTime(parsed);
                break;
            }
        }
        return cal;
    }

    /**
     * Two decimals, half up, such as "2.68" for 2.675 and "0.00" for a tiny negative remainder.
     */
    public static String roundTo2Decimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String roundTo2Decimal(String value) {
        return roundTo2Decimal(parseDouble(value));
    }

    /**
     * 0 for null, empty or non-numeric text, NaN and infinity.
     */
    public static double parseDouble(String value) {
        try {
            double result = Double.parseDouble(value.trim());
            return Double.isNaN(result) || Double.isInfinite(result) ? 0 : result;
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Phones stay in portrait; large screens follow the device.
     */
    public static void setScreenOrientataion(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        activity.setRequestedOrientation(size >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Null when the file cannot be decoded.
     */
    public static Bitmap getOrientationFixedImage(File file) {
        return getOrientationFixedImage(BitmapFactory.decodeFile(file.getAbsolutePath()), file.getAbsolutePath());
    }

    /**
     * Rotates bitmap, decoded from the image at path, upright by the file's EXIF orientation.
     */
    public static Bitmap getOrientationFixedImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Opens the file in a viewer for its type. Throws ActivityNotFoundException when there is none.
     */
    public static void openFile(Context context, File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        startViewer(context, file, mimeType == null ? "*/*" : mimeType);
    }

    /**
     * Copies the PDF from the assets into the cache directory and opens it in a PDF viewer.
     */
    public static void openPdfFile(Context context, String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "Could not open " + assetName);
            return;
        }
        try {
            startViewer(context, file, "application/pdf");
        } catch (ActivityNotFoundException e) {
            showToast(context, "No Application available to view PDF");
        }
    }

    private static void startViewer(Context context, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
