/* Stand-in for Vungle's SDK (not on the registry this build reaches), consent calls only: it keeps what it was told. */
package com.vungle.warren;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static Consent sCCPAStatus;

    public static synchronized void updateCCPAStatus(Consent status) {
        sCCPAStatus = status;
    }

    /** Null until told. */
    public static synchronized Consent getCCPAStatus() {
        return sCCPAStatus;
    }
}
