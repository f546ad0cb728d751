/*
 * Share screen offering SMS, WeChat friend and WeChat Moments. ShareSDK is initialized in
 * onCreate, before any platform lookup. The two WeChat rows hand off to ShareUtil. The SMS row
 * opens the messaging app with a prefilled body containing WuwuClientHelper.SHARE_URL. The private
 * doshare and doshareFriend methods build ShareSDK parameters directly: an image share with title,
 * text, link and launcher icon for Moments, and a text-only share for a friend.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.util.ShareUtil;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private Button btnLeft;
	private TextView tvFriend;// 微信好友
	private TextView tvFriendShare;// 微信朋友圈

	private String inviteWord;
	private TextView tvMsg;// 短信
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// Initialization comes before fillView so that ShareSDK is ready before any share row can
		// be tapped.
		ShareSDK.initSDK(this);
		fillView();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void fillView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("分享");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setOnClickListener(this);
		tvFriend = (TextView) findViewById(R.id.tvFriend);
		tvFriend.setOnClickListener(this);
		tvFriendShare = (TextView) findViewById(R.id.tvFriendShare);
		tvFriendShare.setOnClickListener(this);
		
		inviteWord = "呜呜用车分享";
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tvMsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvMsg:
			String smsbody = "赶快邀请您的好友来下载呜呜用车APP吧！下载地址:" + WuwuClientHelper.SHARE_URL;
			// "smsto:" with no number opens the SMS composer without a recipient, so the user
			// chooses whom to invite; the "sms_body" extra prefills the message.
			Uri uri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			sendIntent.putExtra("sms_body", smsbody);
			startActivity(sendIntent);
			break;		
		case R.id.tvFriend:
			ShareUtil.shareWechat(ShareActivity.this);
			break;
		case R.id.tvFriendShare:
			ShareUtil.shareWechatMoments(ShareActivity.this);
			break;
		default:
			break;
		}
	}
	//分享朋友圈
   private void doshare(View v) {
        
        // Builds the Moments parameters and posts them through the WechatMoments platform.
        Platform.ShareParams sp = shareWX(v);
        Platform plat = ShareSDK.getPlatform(getApplicationContext(), WechatMoments.NAME);
     
          plat.share(sp);
     
    }
    
    private Platform.ShareParams shareWX(View v) {
        
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.text = "赶快邀请您的好友来下载呜呜用车APP吧！下载地址:" + WuwuClientHelper.SHARE_URL;
        sp.title = "分享呜呜用车";
        sp.url = WuwuClientHelper.SHARE_URL;
        // The launcher icon is decoded from resources as the image payload; v serves only to
        // supply the Resources.
        sp.imageData= BitmapFactory.decodeResource(v.getResources(), R.drawable.ic_launcher);
     
        // SHARE_IMAGE makes the image the shared content; the text, title and url travel with it.
        sp.shareType = Platform.SHARE_IMAGE;
        
        return sp;
        
    }
    
   //Friend
    private void doshareFriend(View v) {
        Platform.ShareParams sp = shareF(v);
        Platform plat = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
      	plat.share(sp);
    }
    
    private Platform.ShareParams shareF(View v) {
    	Wechat.ShareParams sp = new Wechat.ShareParams();
    	sp.text = "赶快邀请您的好友来下载呜呜用车APP吧！下载地址:" + WuwuClientHelper.SHARE_URL;
        sp.title = "分享呜呜用车";
        // SHARE_TEXT sends only the text, so neither an image nor a url is set here.
        sp.shareType = Platform.SHARE_TEXT;
        
        return sp;
    }

}
