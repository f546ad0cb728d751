/*
 * Sends a free-text feedback message to the server for the logged-in member. onCreate inflates the
 * layout, wires the back and submit buttons through fillView and registers the activity with the
 * application. A submit click trims the text, refuses an empty result with a toast, and otherwise
 * passes it to loadFeedBack. The response handler closes the screen only when the server reports
 * success.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private Button btnLeft, btnSubmit;
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        fillView();
        ((WuApplication) getApplicationContext()).addActivity(FeedBackActivity.this);
    }

    private void fillView() {

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("建议与反馈");
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        et_feedback = (EditText) findViewById(R.id.et_feedback);//内容
        btnSubmit = (Button) findViewById(R.id.btnSubmit);//提交
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                // Back button: closes this screen without sending anything.
                finish();
                break;
            case R.id.btnSubmit:
                // Trimming first means input of only spaces counts as empty, e.g. "   " becomes ""
                // and is refused below.
                String content = et_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Tools.toast(this, "内容不能为空");
                    return;
                }
                loadFeedBack(content);
                break;
            default:
                break;
        }
    }

    private void loadFeedBack(String content) {
        WuwuClientHelper apiHelper = new WuwuClientHelper();
        // The member id is read from the "SP_NAME" store under "member_id". The two "1" arguments
        // are the same for every submission.
        String member_id = getStringFromSP("SP_NAME", "member_id");
        apiHelper.getFeedback(member_id, "1", "1", content, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                CommonBean commonBean = JSON.parseObject(result, CommonBean.class);
                // On success the screen closes and the soft keyboard is hidden using the edit
                // text's window token. A rejection keeps the screen open, so the text can be
                // edited and sent again.
                if (commonBean.ok()) {
                    finish();
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏键盘
                    hideSoftInput(et_feedback.getWindowToken(), im);
                }
                // The server's msg is shown whether the request was accepted or rejected.
                Tools.toast(FeedBackActivity.this, commonBean.msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport or HTTP failures show a generic server-error toast and keep the
                // entered text on screen.
                Tools.toast(FeedBackActivity.this, "服务器异常,请稍后再试");
            }
        });
    }
}
