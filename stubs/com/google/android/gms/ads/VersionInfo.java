/* Stand-in for Google Mobile Ads' VersionInfo (see MobileAds): a mediation adapter's or its SDK's version. */
package com.google.android.gms.ads;

public class VersionInfo {
    private final int mMajor;
    private final int mMinor;
    private final int mMicro;

    public VersionInfo(int major, int minor, int micro) {
        mMajor = major;
        mMinor = minor;
        mMicro = micro;
    }

    @Override
    public String toString() {
        return mMajor + "." + mMinor + "." + mMicro;
    }
}
