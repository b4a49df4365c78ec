/*
 * Receives a WebServiceCaller's response text, request code and result code.
 */
package com.fendano.common;

public interface WebServiceListener {
    public void onTaskComplete(String response, int requestCode, int resultCode);
}
