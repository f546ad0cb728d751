/*
 * Supplies shared behaviour for the app's activities. A main-thread Handler shows or hides a
 * loading dialog, shows error toasts and reacts to Alipay payment results. There are also helpers
 * around an AsyncHttpClient, SharedPreferences, the soft keyboard and a reusable toast.
 * showDialog, hidDialog, linkError and nonet only post message codes that handleMessage acts on,
 * so they can be called from background callbacks. onCreate must run first, because it sets the
 * context that the handler and isNet use. initCity matches a city name against a local city table
 * and saves the matched id to preferences.
 */
package com.quametec.wuwu_client.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.PayUseAlipay;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.profie.OrderDetailActivity;
import com.quametec.wuwu_client.bean.CityBean;
import com.quametec.wuwu_client.bean.ProvinceBean;
import com.quametec.wuwu_client.util.AndroidUtil;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    private Toast mToast;

    private AsyncHttpClient client = new AsyncHttpClient();

    private Dialog dialog = null;
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread
     * whichever thread sent the message. Codes 1 to 4 come from showDialog, hidDialog, linkError
     * and nonet.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The loading dialog is built on the first show and reused after that; an
                // exception from show is caught and printed.
                if (dialog == null) {
                    dialog = DialogUtil.getLoadingDialog(context);
                }
                try {
                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {

                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            } else if (msg.what == 3) {
                Tools.toast(context, getString(R.string.linteror));
            } else if (msg.what == 4) {
                Tools.toast(context, getString(R.string.nonet));
            }
            // 支付宝支付结果回调
            if (msg.what == PayUseAlipay.SDK_PAY_FLAG) {
                // For a payment result, msg.obj must be the raw result string, and the order id is
                // read from the message's data bundle.
                try {

                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BaseActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        String order_id=msg.getData().getString("order_id");
                        // After a successful payment, the order detail screen opens for the paid
                        // order, except when order_id equals the literal compared here, in which
                        // case only the toast shows. A missing order_id is null, which differs
                        // from the literal, so the detail screen then opens with a null extra.
                        if(!"2333ABA".equals(order_id)){
                            Intent intent = new Intent(
                                    BaseActivity.this, OrderDetailActivity.class);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                        }

                    } else {


                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BaseActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(BaseActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {

                }

            }

        }
    };
    private Dialog mLoadDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the handler or isNet use it. The no-network message is queued
        // after this line, so its toast sees a non-null context.
        context = this;
        if (!WuApplication.isNetworkAvailable()) {
            handler.sendMessage(handler.obtainMessage(4));
        }

    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        Resources res = getResources();
        String title = res.getString(titleId);
        setTitle(title);
    }

    /**
     * Returns true when the network is available. Otherwise it shows the no-network toast directly
     * on the calling thread and returns false.
     */
    protected boolean isNet() {
        if (WuApplication.isNetworkAvailable()) {
            return true;
        }
        Tools.toast(context, getString(R.string.nonet));

        return false;
    }

    /**
     * Recreates the client only if the field was cleared. It then cancels, interrupting if
     * running, every request this client started with this activity as context, so each call drops
     * requests still in flight from this screen.
     */
    protected AsyncHttpClient getHttp() {
        if (client == null)
            client = new AsyncHttpClient();
        client.cancelRequests(this, true);

        return client;

    }

    /**
     * Each of these four posts one message code, 1 to 4, to the handler instead of touching views
     * directly.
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
    public String getStringFromSP(String spName, String parameter) {

        return getSharePre(spName).getString(parameter, "");
    }

    /**
     * 根据参数从SharedPrefenences 获取Long型,没有值时范围0。
     */
    protected Long getLongFromSP(String spName, String parameter) {
        return getSharePre(spName).getLong(parameter, 0);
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

        // commit writes synchronously and returns whether the write succeeded; the other save
        // helpers behave the same way.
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
     * 根据key,保存Long型到SP
     */
    protected boolean saveLongToSp(String spName, String key, long value) {
        return getSharePre(spName).edit().putLong(key, value).commit();
    }

    /**
     * Each spName names a separate preferences file private to this app. The getters and savers
     * above all go through here.
     */
    public SharedPreferences getSharePre(String spName) {
        return getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 隐藏软件面板
     *
     * @param token    窗口 token
     * @param im       InputMethodManager
     */
    public static void hideSoftInput(IBinder token, InputMethodManager im) {
        // A null token makes this a no-op.
        if (token != null) {
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showCenterToast(final String text) {
        // One toast is reused. The first call creates and centers it; later calls only swap the
        // text and show it again, so rapid calls replace the message instead of stacking toasts.
        // Gravity is set only once, at creation.
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } else {
            mToast.setText(text);
        }
        mToast.show();

    }

    public String initCity(String currentCity) {
        // cityData is parsed as a JSON array of provinces. Each province has region_id,
        // region_name and a city_list whose entries carry the same two fields.
        String cityData = AndroidUtil.getJsonFromFile("citydb", "citydata");
        String city_id = null;
        try {
            if (!"".equals(cityData)) {
                JSONArray entries = new JSONArray(cityData);
                List<ProvinceBean> list = new ArrayList<ProvinceBean>();
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject post = entries.getJSONObject(i);
                    ProvinceBean bean = new ProvinceBean();
                    bean.setRegion_id(post.getString("region_id"));
                    bean.setRegion_name(post
                            .getString("region_name"));
                    List<CityBean> cityBeans = new ArrayList<CityBean>();
                    JSONArray cityArr = post.getJSONArray("city_list");
                    for (int k = 0; k < cityArr.length(); k++) {
                        CityBean bean1 = new CityBean();
                        JSONObject cityJsonObject = cityArr.getJSONObject(k);
                        bean1.setRegion_id(cityJsonObject
                                .getString("region_id"));
                        bean1.setRegion_name(cityJsonObject
                                .getString("region_name"));
                        cityBeans.add(bean1);
                        String cityname = bean1.region_name;
                        // Matching is by substring, so a currentCity of "Foo City" matches a city
                        // named "Foo". Each match overwrites city_id and the saved "city_id"
                        // preference, so the last match in file order wins.
                        if (currentCity.contains(cityname)) {
                            city_id = bean1.region_id;
                            saveStringToSp("SP_NAME", "city_id", city_id);
                        }
                    }

                    bean.setCityBeans(cityBeans);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error, or a null currentCity once a city is reached, ends the scan in the catch.
        // city_id keeps any match found before that, and is null when the data is empty or nothing
        // matched.
        return city_id;
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still showing goes with the screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }


}
