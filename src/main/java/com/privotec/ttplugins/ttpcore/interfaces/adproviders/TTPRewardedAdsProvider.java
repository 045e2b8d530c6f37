/*
 * Declares no members; TTPAdProvider returns it as the rewarded ads provider.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

public interface TTPRewardedAdsProvider {
}
