package com.quateno.service;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener whose access lets PhoneCallManager reach the active media sessions
 * (answering a call by a headset-hook key). Only its being bound is used.
 */
public class NotificationListener extends NotificationListenerService {
}
