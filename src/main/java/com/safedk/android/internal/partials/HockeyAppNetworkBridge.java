/*
 * Gates network calls made for the net.hockeyapp.android package. Every method logs itself and
 * checks NetworkBridge.isNetworkEnabled with that package name first. Refused calls either report
 * no connectivity (null NetworkInfo or false), throw IOException with the "Network access denied."
 * message, or silently do nothing (disconnect and WebView load). Allowed connect, stream and
 * response-code calls take a start time in milliseconds before the real call and pass it with the
 * URL to NetworkBridge.monitorRequest afterwards. Streams are passed through
 * CreativeInfoManager.a, and the stream it returns goes back to the caller.
 * urlConnectionGetInputStream stores a connection-to-stream pair in NetworkBridge.b, and
 * httpUrlConnectionDisconnect removes it.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HockeyAppNetworkBridge {
    private static final String HOCKEYAPP_PACKAGE_NAME = "net.hockeyapp.android";
    /**
     * Message carried by every refusal IOException in this class, so callers see one recognisable
     * text whichever method was blocked.
     */
    private static final String NETWORK_ACCESS_DENIED = "Network access denied.";

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager targetInstance) {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        if(NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)){
            return targetInstance.getActiveNetworkInfo();
        }
            // Null is also what getActiveNetworkInfo returns when no network is active, so a
            // refused caller behaves as if offline.
            return null;
    }

    public static boolean networkInfoIsConnected(NetworkInfo targetInstance) {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        if(NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)){
            return targetInstance.isConnected();
        }
        // On refusal the network always reads as not connected.
        return false;
    }

    public static URLConnection urlOpenConnection(URL target) throws IOException{
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if(NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            // openConnection only builds the connection object and sends no traffic, which is why
            // no start time or monitorRequest is recorded here.
            return target.openConnection();
        }
        throw new IOException(NETWORK_ACCESS_DENIED);
    }

    public static void urlConnectionConnect(URLConnection targetInstance) throws IOException{
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        if(!NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            throw new IOException(NETWORK_ACCESS_DENIED);
        }

        long startTime = System.currentTimeMillis();
        targetInstance.connect();

        // monitorRequest runs only after connect returns normally. If connect throws, the
        // exception propagates and nothing is recorded.
        NetworkBridge.monitorRequest(HOCKEYAPP_PACKAGE_NAME, startTime, targetInstance.getURL().toString());

    }

    public static InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if (!NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            throw new IOException(NETWORK_ACCESS_DENIED);
        }

        long startTime = System.currentTimeMillis();
        String url = targetInstance.getURL().toString();
        // Header fields are read before getInputStream. On an unconnected HttpURLConnection this
        // triggers the connect and response read, so the time since startTime covers the whole
        // exchange. The headers are then passed to CreativeInfoManager.a with the stream.
        Map<String, List<String>> responseMessage = targetInstance.getHeaderFields();
        InputStream inputStream = targetInstance.getInputStream();

        // From here on the caller gets the stream CreativeInfoManager.a returns, which may differ
        // from the raw one; the instanceof f test below depends on that.
        inputStream = CreativeInfoManager.a(HOCKEYAPP_PACKAGE_NAME, url, inputStream, responseMessage);

        NetworkBridge.monitorRequest(HOCKEYAPP_PACKAGE_NAME, startTime, url);

        // Track the wrapped stream so it can be released when the connection is disconnected.
        if (targetInstance instanceof HttpURLConnection) {
            // Only an f-typed stream on an HttpURLConnection is registered; any other stream is
            // returned without an entry in NetworkBridge.b.
            if (inputStream instanceof f) {
                Logger.d("SafeDKNetwork", "following HttpURLConnection:" + targetInstance +
                        " and stream: " + inputStream);
                f sis = (f) inputStream;
                NetworkBridge.b.put((HttpURLConnection) targetInstance, sis);
                sis.a((HttpURLConnection) targetInstance);
            }
        }

        return inputStream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (!NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            throw new IOException(NETWORK_ACCESS_DENIED);
        }

        long startTime = System.currentTimeMillis();
        ((Boolean) g.a(targetInstance, "connected")).booleanValue();
        // For HttpURLConnection, getOutputStream connects if needed, so startTime taken above
        // covers the connect as well.
        OutputStream outputStream = targetInstance.getOutputStream();
        String url = targetInstance.getURL().toString();
        // The caller writes through whatever CreativeInfoManager.a returns, not necessarily the
        // connection's own stream.
        outputStream = CreativeInfoManager.a(HOCKEYAPP_PACKAGE_NAME, url, outputStream);

        NetworkBridge.monitorRequest(HOCKEYAPP_PACKAGE_NAME, startTime, url);

        return outputStream;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException{
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if(!NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            throw new IOException(NETWORK_ACCESS_DENIED);
        }
        long startTime = System.currentTimeMillis();
        // getResponseCode connects and reads the status line if needed, and returns -1 when the
        // response is not valid HTTP. Monitoring and the CreativeInfoManager.a call below run only
        // if it returns without throwing.
        int responseCode = targetInstance.getResponseCode();
        String url = targetInstance.getURL().toString();
        NetworkBridge.monitorRequest(HOCKEYAPP_PACKAGE_NAME, startTime, url);
        CreativeInfoManager.a(HOCKEYAPP_PACKAGE_NAME, url);

        return responseCode;
    }

    public static String httpUrlConnectionGetResponseMessage(HttpURLConnection targetInstance) throws IOException {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->httpUrlConnectionGetResponseMessage(Ljava/net/HttpURLConnection;)Ljava/lang/String;");
        if (!NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            throw new IOException(NETWORK_ACCESS_DENIED);
        }
        long startTime = System.currentTimeMillis();
        // The connected value is captured before getResponseMessage, because getResponseMessage
        // itself connects an unconnected HttpURLConnection and would hide the earlier state.
        boolean connected = (Boolean) g.a(targetInstance, "connected");
        String responseMessage = targetInstance.getResponseMessage();
        // If the connection was already open, for example after connect or getResponseCode,
        // nothing is recorded here. Only when this call caused the request does monitorRequest
        // run.
        if (!connected) {
            NetworkBridge.monitorRequest(HOCKEYAPP_PACKAGE_NAME, startTime, targetInstance.getURL().toString());
        }
        return responseMessage;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection targetInstance) {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // On refusal disconnect is never called, and any NetworkBridge.b entry for this connection
        // stays in place.
        if (NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            try {
                // The pair stored by urlConnectionGetInputStream is removed before disconnecting.
                // The catch swallows any Throwable from this cleanup, so a failure there never
                // skips the disconnect below.
                f sis = NetworkBridge.b.remove(targetInstance);
                if (sis != null) {
                    sis.a();
                }
            } catch (Throwable e) {
            }
            targetInstance.disconnect();
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String baseUrl,
                                                  String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("HockeyAppNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HockeyAppNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if(NetworkBridge.isNetworkEnabled(HOCKEYAPP_PACKAGE_NAME)) {
            // CreativeInfoManager.a receives baseUrl, data and the WebView's toString before the
            // content loads. On refusal neither call happens, and the WebView keeps whatever it
            // showed before.
            CreativeInfoManager.a(baseUrl, data, targetInstance.toString(), HOCKEYAPP_PACKAGE_NAME);
            targetInstance.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

    }
}
