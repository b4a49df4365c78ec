/*
 * Posts a JSON string to a URL on a background thread and passes the response body, or an
 * exception's text, to a WebServiceListener on the UI thread. onPreExecute can show an
 * indeterminate ProgressDialog. doInBackground then calls callJsonService. onPostExecute dismisses
 * the dialog and calls onTaskComplete with the constructor's request code and the resultCode that
 * callJsonService set. AsyncTask runs these steps in that order, which is what lets resultCode be
 * written in the background step and read afterwards. On failure the listener still gets a
 * non-null string, so callers must check resultCode rather than the response.
 */
package com.fendano.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebServiceCaller extends AsyncTask<Object, Void, String> {

    /**
     * Passed to the dialog's setCancelable. Only the seven-argument constructor can change it from
     * true. No cancel listener is set, so cancelling the dialog only hides it, and the request and
     * callback still run.
     */
    private boolean isCancelable = true;

    private WebServiceListener callback;
    private Context context;
    public ProgressDialog pdialog;
    // Constant.RESULT_OK on success, RESULT_EXCEPTION on failure
    private int resultCode;


    private String url;
    private String msg;
    private String json;
    private int requestCode;
    private boolean showLoading;


    /**
     * With this constructor the loading dialog is shown with the default message.
     */
    public WebServiceCaller(Context context, WebServiceListener callback, String url, String json, int requestCode) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.requestCode = requestCode;
        this.json = json;
        showLoading = true;
    }
    public WebServiceCaller(Context context,
                            WebServiceListener callback, String url, String json, int requestCode, boolean showLoading) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.requestCode = requestCode;
        this.json = json;
        this.showLoading = showLoading;
    }

    public WebServiceCaller(Context context,
                            WebServiceListener callback, String url, String json, int requestCode, boolean showLoading, String msg) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.requestCode = requestCode;
        this.json = json;
        this.showLoading = showLoading;
        this.msg = msg;
    }

    public WebServiceCaller(Context context ,
                            WebServiceListener callback, String url, String json, int requestCode, boolean isCancelable, boolean showLoading) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.requestCode = requestCode;
        this.json = json;
        this.showLoading = true;
        this.isCancelable = isCancelable;
        this.showLoading = showLoading;

    }

    @Override
    protected void onPreExecute() {
        if (showLoading) {
            pdialog = new ProgressDialog(context);

            // A null msg, as left by every constructor but the one taking msg, falls back to the
            // default text.
            if (msg == null)
                pdialog.setMessage("Loading....");
            else
                pdialog.setMessage(msg);

            pdialog.setIndeterminate(true);
            pdialog.setCancelable(isCancelable);
            pdialog.show();
        }

    }

    @Override
    protected String doInBackground(Object... params) {
        // The execute arguments are ignored; url and json come from the constructor.
        return callJsonService(url, json);
    }

    @Override
    protected void onPostExecute(String result) {
        // pdialog stays null when showLoading was false, hence the null check.
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();

        }
        // Runs on success and failure alike; resultCode tells them apart.
        callback.onTaskComplete(result, requestCode, resultCode);

    }


    /**
     * Returns the response body with any leading BOM removed and sets RESULT_OK. Any failure in
     * encoding, sending or reading sets RESULT_EXCEPTION and returns the exception's toString()
     * instead. A null json fails at getBytes and reaches the outer catch. The HTTP status code is
     * never examined.
     */
    public String callJsonService(String url, String json) {
        String response = "";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            // Set the timeout in milliseconds until a connection is established.
            httpParameters.setParameter("http.connection.timeout", new Integer(30000));
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            httpParameters.setParameter("http.socket.timeout", new Integer(30000));
            httpClient.setParams(httpParameters);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-type", "application/json");
            try {
                httpPost.setEntity(new ByteArrayEntity(json.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                resultCode = Constant.RESULT_EXCEPTION;
                return e.toString();
            }
            HttpResponse httpresponse;
            try {
                Log.d("Shearing", "req->" + url + "," + json);
                httpresponse = httpClient.execute(httpPost);
            } catch (Exception e) {

                e.printStackTrace();
                Log.d("http resp error", e.toString());
                resultCode = Constant.RESULT_EXCEPTION;
                return e.toString();
            }
            try {
                response = stripByteOrderMark(EntityUtils.toString(httpresponse.getEntity()));
                Log.d("Shearing", "res->" + response);
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = Constant.RESULT_EXCEPTION;
                return e.toString();
            }


        } catch (Exception e) {
            e.printStackTrace();
            resultCode = Constant.RESULT_EXCEPTION;
            return e.toString();
        }
        resultCode = Constant.RESULT_OK;

        return response;
    }

    public static String stripByteOrderMark(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

}
