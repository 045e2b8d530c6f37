/* Stand-in for Firebase Remote Config (not on the registry this build reaches): one served value. */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
