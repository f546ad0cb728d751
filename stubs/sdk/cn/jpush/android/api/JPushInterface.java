// Stand-in for the JPush SDK (a push service no registry serves). Pushes reach the app as the
// broadcasts its receiver is declared for; this class holds what the app calls.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** No push registration exists without the push service, so the id is empty, as the SDK gives before one. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
