/*
 * Gives every callback of the lifecycle manager's listener an empty default body, so an
 * implementer overrides only the events it needs; the two boolean callbacks, activity result and
 * back press, return false unless overridden, and the void ones do nothing.
 */
package com.privotec.ttplugins.ttpcore.interfaces.delegates;

import android.content.Intent;
import android.os.Bundle;

import com.privotec.ttplugins.ttpcore.TTPAppLifeCycleMgr;
import com.privotec.ttplugins.ttpcore.TTPSessionMgr;

/** A lifecycle listener that overrides only what it needs. */
public interface AppLifeCycleOptionalListener extends TTPAppLifeCycleMgr.Listener {
    @Override
    default void onStart(Bundle bundle) {
    }

    @Override
    default void onResume(TTPSessionMgr.SessionState sessionState) {
    }

    @Override
    default void onPaused() {
    }

    @Override
    default void onStop() {
    }

    @Override
    default void onDestroy() {
    }

    @Override
    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    default boolean onBackPressed() {
        return false;
    }
}
