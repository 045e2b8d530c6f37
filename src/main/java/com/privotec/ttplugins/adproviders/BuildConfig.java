package com.privotec.ttplugins.adproviders;

/** The ad providers' build constants, as an Android build of this module would generate them. */
public final class BuildConfig {
    public static final String VERSION_NAME_ADPROVIDERS = "5.6.0";
}
