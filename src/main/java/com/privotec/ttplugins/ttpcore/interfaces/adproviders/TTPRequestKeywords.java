/*
 * Adds a keyword, or a cpm value, to later ad requests.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

public interface TTPRequestKeywords {
    void setKeywordForRequest(String keyword, String value);

    void setCpmKeywordForRequest(float cpm);
}
