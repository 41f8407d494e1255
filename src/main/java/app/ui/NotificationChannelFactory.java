/*
 * Builds a NotificationChannel from id, name and importance through one static call.
 */
package app.ui;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
