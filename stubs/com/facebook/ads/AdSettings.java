/*
 * Stand-in for Meta Audience Network's AdSettings (the version on the registry this build reaches
 * has no data processing options): it keeps the options it was told.
 */
package com.facebook.ads;

public class AdSettings {
    private static String[] sDataProcessingOptions;
    private static int sCountry;
    private static int sState;

    public static synchronized void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static synchronized void setDataProcessingOptions(String[] options, int country, int state) {
        sDataProcessingOptions = options.clone();
        sCountry = country;
        sState = state;
    }

    /** Null until told. */
    public static synchronized String[] getDataProcessingOptions() {
        return sDataProcessingOptions == null ? null : sDataProcessingOptions.clone();
    }

    public static synchronized int getDataProcessingCountry() {
        return sCountry;
    }

    public static synchronized int getDataProcessingState() {
        return sState;
    }
}
