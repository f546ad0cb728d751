/*
 * Shows the member's point balance and lets them exchange 1000 points after confirming in a
 * dialog. Each onResume shows a progress dialog and refreshes the balance from the server.
 * initData then redisplays the cached value and enables the exchange text once the balance reaches
 * 1000. Taps on llInteger and tvChange compare the point string with 1000. The tvChange tap builds
 * a confirm dialog whose OK button dismisses it and calls getChange, which sends the exchange
 * request for the stored member id.
 */
package com.quametec.wuwu_client.activity.profie;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class IntegralChangeActivity extends BaseActivity implements
        View.OnClickListener {
    private String TAG = IntegralChangeActivity.class.getSimpleName();
    private TextView tvTitle, tvPoint, tvChange, tvIntegerTxt;
    private Button btnLeft;
    private LinearLayout llInteger;
    /**
     * String copy of the balance, "0" until the first refresh. Every check parses it with
     * Integer.valueOf.
     */
    private String point = "0";
    /**
     * Built on each tvChange tap when there are enough points. btnCancel and btnOk both dismiss
     * it.
     */
    Dialog changeDialog;
    private String uid;
    private Context context;
    TextView tvMsg;
    Button btnCancel, btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_change);
        ((WuApplication) getApplicationContext()).addActivity(IntegralChangeActivity.this);
        context = this;
        // Read once here and sent as the member id with the exchange request.
        uid = getStringFromSP("SP_NAME", "member_id");
        fillView();
    }

    private void fillView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("积分兑换");
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        tvPoint = (TextView) findViewById(R.id.tvPoint);
        tvChange = (TextView) findViewById(R.id.tvChange);
        tvIntegerTxt = (TextView) findViewById(R.id.tvIntegerTxt);
        llInteger = (LinearLayout) findViewById(R.id.llInteger);
        llInteger.setOnClickListener(this);
    }

    /**
     * Reads the cached balance rather than the field. A negative value is displayed as 0 but
     * stored unchanged, e.g. "-50" shows as "积分   0".
     */
    private void initData() {
        point = getStringFromSP("SP_NAME", "points");
        if (Integer.valueOf(point) < 0) {
            tvPoint.setText("积分" + "   " + "0");
        } else {
            tvPoint.setText("积分" + "   " + point);
        }
        // tvChange gets its click listener only here, so it ignores taps until a balance of at
        // least 1000 arrives. Once added, the listener stays for the life of the activity.
        if (Integer.valueOf(point) >= 1000) {
            tvIntegerTxt.setText("已够1000积分");
            tvChange.setOnClickListener(this);
        } else {
            tvIntegerTxt.setText("需要1000积分");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume reloads the balance every time the screen returns to the
        // foreground, e.g. after another screen closes.
        showDialog();
        getSelectAccount();
    }

    private void getSelectAccount() {
        new WuwuClientHelper().GetUserMoney(SharedPrefUtil.getMemberId(context), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hidDialog();
                String result = new String(responseBody);
                CommonBean commonBean = JSON.parseObject(result, CommonBean.class);
                // A response that is not ok only hides the dialog and shows no message.
                if (commonBean.ok()) {
                    // Only a non-empty value is kept in point, cached under "points" and shown. An
                    // empty value leaves the previous balance and display in place.
                    if (!TextUtils.isEmpty(commonBean.points)) {
                        point = commonBean.points;
                        saveStringToSp("SP_NAME", "points", point);
                        // initData reads back the value just saved and shows it, a negative one
                        // as 0, so the save has to come first.
                        initData();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidDialog();
                Toast.makeText(IntegralChangeActivity.this, "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnCancel:
                changeDialog.dismiss();
                break;
            case R.id.btnOk:
                // Dismissing first closes the confirm dialog before getChange shows its progress
                // dialog.
                changeDialog.dismiss();
                getChange();
                break;
            case R.id.llInteger:
                // Tapping the points row only explains why an exchange is not possible: the
                // balance is empty, or it is under 1000 (e.g. 999). At 1000 or more this tap does
                // nothing.
                if (TextUtils.isEmpty(point)) {
                    Toast.makeText(IntegralChangeActivity.this, "当前无积分", Toast.LENGTH_SHORT)
                            .show();
                } else if (Integer.valueOf(point) < 1000) {
                    showCenterToast("您积分不足");
                }
                break;
            case R.id.tvChange:
                // Reached only after initData has wired the listener. The else branch builds the
                // confirm dialog with DialogUtil.nodriverDialog, makes its cancel button visible
                // and sends both buttons back to this onClick.
                if (Integer.valueOf(point) < 1000) {
                    Tools.toast(context, "您的积分不足");
                } else if (Integer.valueOf(point) >= 1000) {
                    changeDialog = DialogUtil.nodriverDialog(context);
                    btnCancel = (Button) changeDialog.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(this);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnOk = (Button) changeDialog.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(this);
                    tvMsg = (TextView) changeDialog.findViewById(R.id.tvMsg);
                    tvMsg.setText("您确定要兑换吗？");
                }
                break;

            default:
                break;
        }
    }

    private void getChange() {
        showDialog();
        // The amount exchanged is always the fixed "1000".
        new WuwuClientHelper().getIntegralExchange(uid, "1000", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hidDialog();
                String result = new String(responseBody);
                CommonBean bean = JSON.parseObject(result, CommonBean.class);
                if (bean.ok()) {
                    Tools.toast(IntegralChangeActivity.this, "兑换成功");
                    // Only the label shows the returned points. The point field and the cached
                    // "points" keep the old value until the next onResume refresh.
                    tvPoint.setText("积分" + "   " + bean.points);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidDialog();
                Toast.makeText(IntegralChangeActivity.this, "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
