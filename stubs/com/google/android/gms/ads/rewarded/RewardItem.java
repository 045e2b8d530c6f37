/* Stand-in for Google Mobile Ads' RewardItem (see com.google.android.gms.ads.MobileAds): the reward a user earned. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
