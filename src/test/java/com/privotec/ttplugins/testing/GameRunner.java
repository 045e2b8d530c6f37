package com.privotec.ttplugins.testing;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Runs a test class as the example game, with the configuration assets of the test game its
 * {@link Game} names in place of the example game's.
 */
public class GameRunner extends RobolectricTestRunner {
    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        Game game = getTestClass().getJavaClass().getAnnotation(Game.class);
        if (game != null) {
            properties.setProperty("android_merged_assets", "src/test/games/" + game.value());
            // Expects a resource package already prepared at target/games/NAME.ap_.
            properties.setProperty("android_resource_apk", "target/games/" + game.value() + ".ap_");
        }
        return properties;
    }
}
