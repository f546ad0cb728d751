/*
 * Shows a text page fetched from the server. The caller passes "type" and "title" extras. The
 * title fills the top bar at once, and the type is sent to getAboutUsAgreementRule, whose response
 * fills a heading and a body text. The progress dialog shown in onCreate is hidden by either
 * callback.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.AboutDetailBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class UsDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvTitle;
	private Button btnLeft;
	private String type;
	private String title;
	private Context context;
	private TextView tv_title;
	private TextView tvContent;
	private Button btnSubmit;
	private String TAG = UsDetailActivity.class.getSimpleName();;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.us_detail);
		context = this;
		// Extras are read before findView because the bar text comes from title; a missing extra
		// leaves the field null.
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		findView();	
		// The dialog is shown before the request so that it covers the load.
		showDialog();
		getDetail(type);
		((WuApplication) getApplicationContext()).addActivity(this);
	}


	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setOnClickListener(this);
	    tv_title = (TextView) findViewById(R.id.tv_title);
	    tvContent = (TextView) findViewById(R.id.tvContent);
	    
	}
	
	private void getDetail(String type){

		new WuwuClientHelper().getAboutUsAgreementRule(type, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				String response = new String(arg2);				
				Log.i(TAG, response);	
				AboutDetailBean bean = JSON.parseObject(response, AboutDetailBean.class);
				if(bean.ok()){	
						// The heading and body come from the server response, separate from the
						// bar title passed in the Intent.
						tv_title.setText(bean.data.title);
						tvContent.setText(bean.data.content);
				}else{
					// A non-ok response leaves the text views as the layout set them and only
					// shows the server's message.
					Tools.toast(getApplicationContext(), bean.msg);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure the dialog closes and no message is shown, so the page stays without
				// server text.
				hidDialog();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnLeft:
			finish();
			break;

		default:
			break;
		}
		
	}

}
