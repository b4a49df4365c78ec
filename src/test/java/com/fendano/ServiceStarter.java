package com.fendano;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

import webservice.WebServiceStub;

/**
 * Surefire run listener: before any test, starts the web service stand-in on a free port of this
 * machine with its store in target/test-webservice, and points the app at it through the
 * fendano.service.url setting, so every test class sees the same service.
 */
public class ServiceStarter extends RunListener {

    public static final File STORE = new File("target/test-webservice");

    @Override
    public void testRunStarted(Description description) {
        if (System.getProperty("fendano.service.url") == null) {
            new File(STORE, "users.json").delete();
            STORE.mkdirs();
            System.setProperty("fendano.service.url", WebServiceStub.start(0, STORE).baseUrl());
        }
    }
}
