/*
 * Opens an HttpURLConnection with 15-second connect and read timeouts but does not connect it. A
 * malformed url throws, and the caller reads the response and disconnects, as
 * FilesConfigDownloader.download does.
 */
package com.privotec.ttplugins.ttpcore.common.httpconnector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Makes the SDK's HTTP connections: plain HttpURLConnection with the SDK's timeouts. */
public class TTPHttpConnectorFactory {
    private static final int TIMEOUT_MS = 15000;

    public HttpURLConnection createConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
