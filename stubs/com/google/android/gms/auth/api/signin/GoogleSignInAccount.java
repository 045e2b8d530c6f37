/*
 * Stand-in for Google Sign-In's account (play-services-auth, not on the registry this build
 * reaches): the signed-in player that the sign-in service hands on to Play Games.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
