/*
 * Displays one of several information pages in a WebView, chosen by the "type" string extra and
 * titled by the "title" extra. onCreate reads both extras before findView, which sets the title,
 * wires the back button and loads the content. Type "1" renders the version_info string resource
 * inside a black-on-white HTML body. Types "2" to "7" load HTML files bundled in the app's assets.
 */
package com.quametec.wuwu_client.activity.profie;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;

public class IntroActivity extends BaseActivity implements View.OnClickListener {

    WebView tvContent;
    private TextView tv_title, tvTitle;
    private Button btnSubmit, btnLeft;
    private String type, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        // Both extras must be read before findView, which uses them.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        findView();
        ((WuApplication) getApplicationContext()).addActivity(IntroActivity.this);
    }

    private void findView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setBackgroundResource(R.drawable.ic_left);
        btnLeft.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvContent = (WebView) findViewById(R.id.tvContent);

        // Read for every type, but used only by type "1".
        String s = getString(R.string.version_info);
        if (type.equals("1")) {//版本介绍
            // Loaded with no base URL or history URL. The string is inserted into the HTML
            // unchanged, so any markup it holds is rendered.
            tvContent
                    .loadDataWithBaseURL(
                            null,
                            "<style type=\"text/css\">body{color:black;background:#ffffff;}</style><body>"
                                    + s + "</body>", "text/html", "utf-8", null);
            // Only the version text page gets these settings: built-in zoom controls are switched
            // on while zoom support is switched off.
            tvContent.getSettings().setBuiltInZoomControls(true);
            tvContent.getSettings().setSupportZoom(false);
        } else if (type.equals("2")) {
            tvContent.loadUrl("file:///android_asset/isdn.html");
        } else if (type.equals("3")) {
            tvContent.loadUrl("file:///android_asset/service_agreement.html");
        } else if (type.equals("4")) {
            tvContent.loadUrl("file:///android_asset/version_intro.html");
        } else if (type.equals("5")) {//联系我们
            tvContent.loadUrl("file:///android_asset/link_us.html");
        } else if (type.equals("6")) {//用户协议
            tvContent.loadUrl("file:///android_asset/user_agreement.html");
        } else if (type.equals("7")) {//优惠券协议
            tvContent.loadUrl("file:///android_asset/coupons_agreement.html");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the page.
        switch (v.getId()){
            case R.id.btnLeft:
                finish();
                break;
        }
    }
}
