/*
 * Asks an ad server over HTTP POST whether app ads are enabled, identifying the app by its build
 * id, and returns the server's answer taken from a response header.
 */
package com.dortavex.template;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.BuildConfig;

public final class AdsFetcher  {

    private static AdsFetcher instance;
    private String serverUrl = "http://ads.example/vAppAdsController";

    /**
     * Creates the single shared instance on the first call and returns that same object on every
     * later call.
     */
    public static AdsFetcher getInstance() {
	if (instance == null) {
	    instance =  new AdsFetcher();
	}
	return instance;
    }

    public final String fetchAdStatus() throws IOException {
	HttpConnection httpConnection = null;
	InputStream inputStream = null;
	OutputStream outputStream = null;
	try {
	    httpConnection = (HttpConnection) Connector.open(serverUrl);
	    httpConnection.setRequestMethod(HttpConnection.POST);
	    httpConnection.setRequestProperty("smAppId", BuildConfig.smAppId);
	    httpConnection.setRequestProperty("RequestCode", "get");
	    outputStream = httpConnection.openOutputStream();
	    StringBuffer strBuff = new StringBuffer();

	    // The whole body is read to end of stream before the header is returned, and each byte
	    // becomes one char.
	    inputStream = httpConnection.openDataInputStream();
	    int ch;
	    while ((ch = inputStream.read()) != -1) {
		strBuff.append((char) ch);
	    }
	    return httpConnection.getHeaderField("VservAppAdsEnabled");

	} finally {
	    // Streams are closed before the connection they came from.
	    if (inputStream != null) {
		inputStream.close();
	    }
	    if (outputStream != null) {
		outputStream.close();
	    }
	    if (httpConnection != null) {
		httpConnection.close();
	    }
	}
    }
}
