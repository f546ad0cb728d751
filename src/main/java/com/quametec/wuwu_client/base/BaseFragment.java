/*
 * Gives fragments helpers that mirror the activity base. A Handler driven by message codes 1 to 4
 * shows or hides a lazily built loading dialog and shows link-error or no-network toasts. There is
 * also an AsyncHttpClient getter and SharedPreferences read and write helpers. The context is the
 * host activity captured in onCreate, so these helpers depend on the fragment being attached. The
 * handler is private and handles no payment results.
 */
package com.quametec.wuwu_client.base;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpClient;

public class BaseFragment extends Fragment {

    private AsyncHttpClient client = new AsyncHttpClient();
    private Context context;

    private Dialog dialog = null;
    private Dialog mLoadDialog;
    /**
     * Bound to the main thread at construction, so messages posted from background callbacks are
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (dialog == null) {
                    dialog = DialogUtil.getLoadingDialog(context);
                }
                dialog.show();
            } else if (msg.what == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (msg.what == 3) {
                Tools.toast(context, getString(R.string.linteror));
            } else if (msg.what == 4) {
                Tools.toast(context, getString(R.string.nonet));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; because attach precedes onCreate, getActivity() returns the host
        // activity. The handler's dialog and toasts use this context.
        context = getActivity();
        if (!WuApplication.isNetworkAvailable()) {
            handler.sendMessage(handler.obtainMessage(4));
        }
    }

    protected boolean isNet() {
        if (WuApplication.isNetworkAvailable()) {
            return true;
        }
        Tools.toast(context, getString(R.string.nonet));

        return false;
    }

    protected AsyncHttpClient getHttp() {
        if (client == null)
            client = new AsyncHttpClient();
        // Before handing back the client, cancels, with interruption, the requests this client
        // started under the host activity's context.
        client.cancelRequests(context, true);

        return client;

    }

    /**
     * These post codes 1 to 4 to the handler, so callers on any thread reach the dialog and toasts
     * through it.
     */
    protected void showDialog() {
        handler.sendMessage(handler.obtainMessage(1));
    }

    protected void hidDialog() {
        handler.sendMessage(handler.obtainMessage(2));
    }

    protected void linkError() {
        handler.sendMessage(handler.obtainMessage(3));
    }

    protected void nonet() {
        handler.sendMessage(handler.obtainMessage(4));
    }

    /**
     * 根据参数从SharedPrefenences 获取字符串,没有值时范围""。
     */
    protected String getStringFromSP(String spName, String parameter) {

        return getSharePre(spName).getString(parameter, "");
    }

    /**
     * 根据参数从SharedPrefenences 获取int型,没有值时范围0。
     */
    protected int getIntFromSP(String spName, String parameter) {
        return getSharePre(spName).getInt(parameter, 0);
    }

    /**
     * 根据参数从SharedPrefenences 获取boolean型,没有值时范围 false
     */
    protected boolean getBooleanFromSP(String spName, String parameter) {
        return getSharePre(spName).getBoolean(parameter, false);
    }

    /**
     * 根据key,保存字符串到SP
     */
    protected boolean saveStringToSp(String spName, String key, String value) {
        return getSharePre(spName).edit().putString(key, value).commit();
    }

    /**
     * 根据key,保存int型到SP
     */
    protected boolean saveIntToSp(String spName, String key, int value) {
        return getSharePre(spName).edit().putInt(key, value).commit();
    }

    /**
     * 根据key,保存boolean型到SP
     */
    protected boolean saveBooleanToSp(String spName, String key, Boolean value) {
        return getSharePre(spName).edit().putBoolean(key, value).commit();
    }

    /**
     * Calls getActivity() each time, so a call made after the fragment is detached fails with a
     * NullPointerException.
     */
    private SharedPreferences getSharePre(String spName) {
        return getActivity().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
