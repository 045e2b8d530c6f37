package com.privotec.ttplugins.ttpcore.enums;

/** The user's answer to the consent platform; UNKNOWN until answered. */
public enum ConsentType {
    UNKNOWN,
    PERSONALIZED,
    NON_PERSONALIZED;

    /** The value whose name is given; anything else is UNKNOWN. */
    public static ConsentType fromString(String name) {
        for (ConsentType type : values()) {
            // Matches exactly and is case-sensitive. Null or an unknown name gives UNKNOWN.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
