/*
 * Tests the remote config data manager by publishing console values to FirebaseRemoteConfig,
 * launching the example game under the "remoteconfig" test game and reading the manager from its
 * service map. launch turns its key/value arguments into a map, builds the activity, then idles
 * the main looper until the game's AdsListener has heard its parameters, so the checks run after
 * the fetch has been handled. The tests cover how fetched keys split into clik, game and misc
 * configs, when a sticky feature outlives later launches, how a file feature is downloaded and
 * checked against its MD5, and what listeners receive. Launches within one test see what the
 * manager saved in earlier ones.
 */
package com.privotec.ttplugins.analyticsagents.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.analyticsagents.firebase.models.FeatureConfig;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.RemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("remoteconfig")
public class RemoteConfigDataManagerTest {

    /** A service of the test game that asks for its parameters at the start, as open ads does. */
    public static class AdsListener implements RemoteConfig.Listener {
        /**
         * Null until onRemoteConfigReady runs; launch polls it to tell that the config has
         * arrived.
         */
        JSONObject heard;

        /**
         * The game builds this service with the service map and global config, and the listener
         * registers for its two keys here, during construction, so it asks at the game's start and
         * not after the fetch.
         */
        public AdsListener(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
            serviceMap.getService(RemoteConfig.class).addListener(this, set("appOpenAdMobKey", "disableAds"));
        }

        @Override
        public void onRemoteConfigReady(JSONObject parameters) {
            heard = parameters;
        }
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /** Publishes the console's values (key, value, ...), launches the game and waits for its config. */
    private static TTPServiceManager.ServiceMap launch(String... console) throws InterruptedException {
        Map<String, String> values = new HashMap<>();
        // Steps by two, reading console[i] as a key and console[i + 1] as its value, so an odd
        // number of arguments throws on the last key; ("coins", "7") gives {coins=7}.
        for (int i = 0; i < console.length; i += 2) {
            values.put(console[i], console[i + 1]);
        }
        // Must precede building the activity, because setup is what starts the game's fetch.
        FirebaseRemoteConfig.setConsoleValues(values);
        TTPServiceManager.ServiceMap services = Robolectric.buildActivity(ExampleGameActivity.class).setup().get()
                .getServiceManager().getServiceMap();
        AdsListener ads = services.getService(AdsListener.class);
        // Polls at most 500 times, idling the main looper and sleeping 10 ms each time (about five
        // seconds); if nothing is heard it returns anyway and the caller's assertions fail.
        for (int i = 0; i < 500 && ads.heard == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return services;
    }

    private static RemoteConfigDataManager remoteConfig(String... console) throws InterruptedException {
        return launch(console).getService(RemoteConfigDataManager.class);
    }

    @Test
    public void fetchedConfigSplitsIntoClikGameAndMisc() throws Exception {
        // Trace: the clik value yields its parameter bonus plus its other top-level key coins,
        // with coins read as 5 from that object rather than the console's 7; the game value yields
        // level and speed, its metadata dropped; the console keys level and coins appear in no
        // misc set.
        RemoteConfigDataManager rc = remoteConfig(
                "clik", "{\"parameters\":{\"bonus\":1},\"coins\":5}",
                "game", "{\"metadata\":{},\"parameters\":{\"level\":3},\"speed\":4}",
                "level", "3",
                "coins", "7",
                "appOpenAdMobKey", "ca-app-pub-1/2",
                "active_clok_experiments", "");
        assertEquals(set("bonus", "coins"), new HashSet<>(rc.getClikConfig().getKeys()));
        assertEquals(5, rc.getClikConfig().get("coins"));
        assertEquals(set("level", "speed"), new HashSet<>(rc.getGameConfig().getKeys()));
        assertEquals(set("appOpenAdMobKey", "active_clok_experiments"), new HashSet<>(rc.getMiscConfig().getKeys()));
    }

    @Test
    public void stickyFeatureKeptWhileItsExperimentIsActive() throws Exception {
        String sticky = "{\"metadata\":{\"sticky\":true,\"experiment_id\":12},\"parameters\":{\"level\":1}}";
        String plain = "{\"parameters\":{\"level\":2}}";
        // Across these five launches the saved sticky feature is tied to experiment_id 12 in the
        // ";"-separated list "7;12": the plain level 2 is ignored while 12 is active, and with the
        // list reduced to "7" the saved feature is gone.
        assertEquals(1, remoteConfig("game", sticky, "active_clok_experiments", "7;12").getGameConfig().get("level"));
        assertEquals(1, remoteConfig("game", plain, "active_clok_experiments", "7;12").getGameConfig().get("level"));
        // A config without the feature keeps the saved one only while its experiment is active.
        assertEquals(1, remoteConfig("active_clok_experiments", "7;12").getGameConfig().get("level"));
        // With experiment 12 absent and no game feature published, nothing is left, so level reads
        // null.
        assertNull(remoteConfig("active_clok_experiments", "7").getGameConfig().get("level"));
        // Once the sticky feature has been dropped, a plain published feature takes effect again.
        assertEquals(2, remoteConfig("game", plain, "active_clok_experiments", "7").getGameConfig().get("level"));
    }

    @Test
    public void filesFeatureDownloadedOnceForItsMd5AndDroppedOnWrongMd5() throws Exception {
        byte[] file = "{\"boss\":\"dragon\"}".getBytes(StandardCharsets.UTF_8);
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system choose a free port, which the URL reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/levels.json", exchange -> {
            // Counts requests so the test can tell a saved file from a fresh download.
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/levels.json";
            // Lower-case hex of the file's MD5; %032x pads to 32 digits because BigInteger drops
            // leading zeros, and signum 1 keeps the digest non-negative.
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
            // Two launches with the same URL and MD5 both expose a files_levels feature holding
            // the file's parsed JSON, while downloads stays at 1, so the second launch reuses the
            // saved file.
            for (int launch = 0; launch < 2; launch++) {
                List<FeatureConfig> files = remoteConfig("files_levels", feature(url, md5)).getFilesConfigs();
                assertEquals(1, files.size());
                assertEquals("files_levels", files.get(0).getFeatureName());
                assertEquals("dragon", files.get(0).get("boss"));
            }
            assertEquals(1, downloads.get());
            // An MD5 that does not match the file triggers a second download (downloads becomes
            // 2), after which the feature is left out of getFilesConfigs.
            assertTrue(remoteConfig("files_levels", feature(url, "0123456789abcdef0123456789abcdef")).getFilesConfigs().isEmpty());
            assertEquals(2, downloads.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The feature has metadata only, no parameters; its values come from the downloaded file.
     */
    private static String feature(String url, String md5) throws Exception {
        JSONObject metadata = new JSONObject().put("file_url", url).put("file_md5", md5);
        return new JSONObject().put("metadata", metadata).toString();
    }

    @Test
    public void listenerGetsJustItsParametersBeforeOrAfterTheFetch() throws Exception {
        // disableAds and speed sit in the game feature's parameters, appOpenAdMobKey and coins at
        // the top level.
        TTPServiceManager.ServiceMap services = launch(
                "game", "{\"parameters\":{\"disableAds\":true,\"speed\":4}}",
                "appOpenAdMobKey", "ca-app-pub-1/2",
                "coins", "7");
        JSONObject heard = services.getService(AdsListener.class).heard;
        // Exactly the two keys the listener named, taken from the game parameters and the top
        // level alike; speed and coins are left out though published.
        assertEquals(2, heard.length());
        assertEquals("ca-app-pub-1/2", heard.getString("appOpenAdMobKey"));
        assertTrue(heard.getBoolean("disableAds"));

        JSONObject[] late = new JSONObject[1];
        // A listener added after the fetch is still answered once the main looper idles; "missing"
        // is absent from the config and is omitted, leaving {"speed":4}.
        services.getService(RemoteConfigDataManager.class).addListener(parameters -> late[0] = parameters, set("speed", "missing"));
        shadowOf(getMainLooper()).idle();
        assertEquals("{\"speed\":4}", late[0].toString());
    }
}
