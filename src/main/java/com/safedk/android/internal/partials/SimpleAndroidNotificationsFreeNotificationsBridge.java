/*
 * Static wrappers stand in for NotificationManager calls. Each one logs the call, then forwards it
 * to the given manager only when NotificationsBridge.isNotificationsEnabled reports the fixed
 * component key as enabled. When the key is disabled, notify, cancel and cancelAll do nothing, and
 * the active-notifications query returns an empty array. No state is kept here, so every call
 * rechecks the flag.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.safedk.android.utils.Logger;

public class SimpleAndroidNotificationsFreeNotificationsBridge {

	/**
	 * Key passed to every enablement check, so one switch governs all five wrappers.
	 */
	private static final String COMPONENT_NAME = "com.hippogames.simpleandroidnotifications";

	public static void notificationManagerNotify(NotificationManager targetInstance, int id, Notification notification) {
		Logger.d("SimpleAndroidNotificationsFreeNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/SimpleAndroidNotificationsFreeNotificationsBridge;->notificationManagerNotify(Landroid/app/NotificationManager;ILandroid/app/Notification;)V");
		// A failed check drops the notification silently, and the caller gets no sign of it.
		if(NotificationsBridge.isNotificationsEnabled(COMPONENT_NAME)){
			targetInstance.notify(id, notification);
		}
	}

	public static void notificationManagerNotify(NotificationManager targetInstance, String tag, int id, Notification notification) {
		Logger.d("SimpleAndroidNotificationsFreeNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/SimpleAndroidNotificationsFreeNotificationsBridge;->notificationManagerNotify(Landroid/app/NotificationManager;Ljava/lang/String;ILandroid/app/Notification;)V");
		if(NotificationsBridge.isNotificationsEnabled(COMPONENT_NAME)){
			targetInstance.notify(tag, id, notification);
		}
	}

	public static void notificationManagerCancel(NotificationManager targetInstance, int id) {
		Logger.d("SimpleAndroidNotificationsFreeNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/SimpleAndroidNotificationsFreeNotificationsBridge;->notificationManagerCancel(Landroid/app/NotificationManager;I)V");
		// Cancels are gated too, so while disabled, an already shown notification with this id
		// stays visible.
		if(NotificationsBridge.isNotificationsEnabled(COMPONENT_NAME)){
			targetInstance.cancel(id);
		}
	}

	public static void notificationManagerCancelAll(NotificationManager targetInstance) {
		Logger.d("SimpleAndroidNotificationsFreeNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/SimpleAndroidNotificationsFreeNotificationsBridge;->notificationManagerCancelAll(Landroid/app/NotificationManager;)V");
		if(NotificationsBridge.isNotificationsEnabled(COMPONENT_NAME)){
			targetInstance.cancelAll();
		}
	}

	/**
	 * TargetApi only silences lint. getActiveNotifications needs API 23, so callers must check the
	 * version on older devices.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static StatusBarNotification[] notificationManagerGetActiveNotifications(NotificationManager targetInstance) {
		Logger.d("SimpleAndroidNotificationsFreeNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/SimpleAndroidNotificationsFreeNotificationsBridge;->notificationManagerGetActiveNotifications(Landroid/app/NotificationManager;)[Landroid/service/notification/StatusBarNotification;");
		if(NotificationsBridge.isNotificationsEnabled(COMPONENT_NAME)) {
			return targetInstance.getActiveNotifications();
		} else {
			// Returns an empty array rather than null, so callers can iterate the result without a
			// null check.
			return new StatusBarNotification[]{};
		}
	}

}
