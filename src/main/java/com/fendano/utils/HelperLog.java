/*
 * Appends diagnostic lines to a text log in the app's external files directory. For each of
 * response, url and request that is non-empty, in that order, appendLog writes one timestamped
 * line tagged "res->", "url->" or "req->". Failures are not thrown to the caller; they are
 * reported through a printed stack trace and a long Toast.
 */
package com.fendano.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class HelperLog {

    public static void appendLog(String url, String request,String response, Context context) {

        try {
            // The file name is the same on every call, so entries from all calls build up in one
            // log.
            File logFile = new File(context.getExternalFilesDir(null)+"/Shearing_error_log.txt");
            if (!logFile.exists()) {
                try {
                    // The return value is ignored. If creation fails, the FileWriter below still
                    // tries to create the file in append mode.
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Log Generation Issue :" + e, Toast.LENGTH_LONG).show();

                }
            }

            // Empty strings are skipped, so a caller can log just one part. A null argument
            // instead throws a NullPointerException here, which the outer handler catches.
            if(!response.isEmpty()){
                //BufferedWriter for performance, true to set append to file flag
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                    // Each part opens its own writer, so an IOException in one part does not stop
                    // the later parts from being written.
                    buf.append(new Date(System.currentTimeMillis())+" res-> "+response);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Log Second Generation Issue :" + e, Toast.LENGTH_LONG).show();
                }
            }

            if(!url.isEmpty()){
                //BufferedWriter for performance, true to set append to file flag
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                    buf.append(new Date(System.currentTimeMillis())+" url-> "+url);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Log Second Generation Issue :" + e, Toast.LENGTH_LONG).show();
                }
            }

            if(!request.isEmpty()){
                //BufferedWriter for performance, true to set append to file flag
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                    buf.append(new Date(System.currentTimeMillis())+" req-> "+request);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Log Second Generation Issue :" + e, Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // This handler catches whatever the inner blocks let through, such as a
            // NullPointerException from a null argument, so appendLog itself never throws.
            Toast.makeText(context, "Log Third Generation Issue :" + e, Toast.LENGTH_LONG).show();
        }
    }
}
