/*
 * Shares a fixed web-page card to WeChat chats or to WeChat Moments through ShareSDK. A static
 * block fills in the title, text, link and image resource once when the class loads. Both share
 * methods read these same values, so changing one changes both. Each call decodes the image again
 * from the caller's resources.
 */
package com.quametec.wuwu_client.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.help.WuwuClientHelper;

import java.util.HashMap;

public class ShareUtil {
	private static String shareUrl;
	private static String title;
	private static String content;
	private static int sharePic;
	static {
		// SHARE_URL is read from the helper class once, at class load.
		shareUrl = WuwuClientHelper.SHARE_URL;
		title = "欢迎使用呜呜用车";
		content = "赶快邀请您的好友来下载呜呜用车APP吧！";
		sharePic = R.drawable.ic_share;
	}

	public static void shareWechat(Activity activity) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(content);
		sp.setImageData(BitmapFactory.decodeResource(activity.getResources(),
				sharePic));
		sp.setUrl(shareUrl);

		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// Only the chat share registers a listener, and it just logs the action code under the tag
		// info on error, completion and cancel.
		wechat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Log.i("info", "onError:" + action);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> value) {
				Log.i("info", "onComplete:" + action);
		
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.i("info", "onCancel:" + action);
			}
		});
		wechat.share(sp);
	}

	public static void shareWechatMoments(Activity activity) {
		Platform.ShareParams sp1 = new Platform.ShareParams();
		sp1.setShareType(Platform.SHARE_WEBPAGE);
		sp1.setTitle(title);
		sp1.setText(content);
		sp1.setImageData(BitmapFactory.decodeResource(activity.getResources(),
				sharePic));
		sp1.setUrl(shareUrl);
		// This path sets no listener of its own.
		Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
		pengyouquan.share(sp1);
	}
}
