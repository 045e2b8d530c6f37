/*
 * Declares no methods, but it can still serve as the type passed to ServiceMap.getService.
 */
package com.privotec.ttplugins.ttpcore.interfaces;

public interface OpenAds {
}
