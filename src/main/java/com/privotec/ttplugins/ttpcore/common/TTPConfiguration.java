/*
 * Reads one JSON configuration from the app's assets by name. It returns an empty object when the
 * asset cannot be opened or read and when its text is not a JSON object, so callers never get
 * null.
 */
package com.privotec.ttplugins.ttpcore.common;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The game's configuration: assets file ttp/&lt;name&gt;.json, a missing file being an empty object. */
public class TTPConfiguration {
    private static final String TAG = "TTPConfiguration";
    private final Context mContext;

    public TTPConfiguration(Context context) {
        mContext = context;
    }

    public JSONObject getConfiguration(String name) {
        try (InputStream in = mContext.getAssets().open("ttp/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies the whole asset in 4096-byte chunks until read returns -1, then decodes it as
            // UTF-8.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing asset is logged only at debug level, while malformed JSON is logged as an
            // error.
            Log.d(TAG, "no configuration " + name);
        } catch (JSONException e) {
            Log.e(TAG, "bad configuration " + name, e);
        }
        return new JSONObject();
    }
}
