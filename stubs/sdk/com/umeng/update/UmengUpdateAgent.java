// Stand-in for Umeng's update service (no registry serves it): the check finds no newer version, so no
// dialog shows and the dialog listener is never called.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    private static UmengDialogButtonListener dialogListener;

    /**
     * Ignored here, as is setUpdateAutoPopup.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no newer version");
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }
}
