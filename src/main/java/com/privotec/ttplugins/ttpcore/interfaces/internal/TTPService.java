package com.privotec.ttplugins.ttpcore.interfaces.internal;

/** A service that the start creates from the game's "services" list. */
public interface TTPService {
    /**
     * Each service reports its own version string.
     */
    String getServiceVersion();
}
