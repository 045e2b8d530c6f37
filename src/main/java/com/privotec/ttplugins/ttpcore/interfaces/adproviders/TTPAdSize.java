package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

/** A banner's size: one of the fixed sizes, or adaptive to the screen's width. */
public class TTPAdSize {
    /**
     * At a fixed size LEADERBOARD is 728x90.
     */
    public enum TTPAdSizeType {
        BANNER,
        FULL_BANNER,
        LEADERBOARD
    }

    private final TTPAdSizeType mAdSizeType;
    /**
     * Adaptive takes the screen's width whatever the type: 320 dp gives 320x50.
     */
    private final boolean mAdaptive;

    public TTPAdSize(TTPAdSizeType adSizeType, boolean adaptive) {
        mAdSizeType = adSizeType;
        mAdaptive = adaptive;
    }

    public TTPAdSizeType getAdSizeType() {
        return mAdSizeType;
    }

    public boolean isAdaptive() {
        return mAdaptive;
    }
}
