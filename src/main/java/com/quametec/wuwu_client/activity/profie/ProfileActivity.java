/*
 * Shows the signed-in user's phone number and avatar from shared preferences, and lets the user
 * replace the avatar with a camera shot or a gallery image. Tapping the upload row opens a bottom
 * dialog. The camera path writes to a timestamped file, and the gallery path resolves the picked
 * URI to a file path. Both paths feed a 200x200 crop whose result returns under request code 2010.
 * That cropped bitmap is shown at once, encoded to a string by ImageUtil and sent to the server.
 * On success the returned URL is saved under the preference key that fillView reads.
 */
package com.quametec.wuwu_client.activity.profie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.Constants;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.AndroidUtil;
import com.quametec.wuwu_client.util.ImageUtil;
import com.quametec.wuwu_client.util.Tools;
import com.quametec.wuwu_client.view.RoundedImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private Button btnLeft;
	private TextView tvTel;
	/**
	 * Avatar view; it falls back to the bundled default icon when no image path is stored.
	 */
	private RoundedImageView img_person_center_profile;
	private LinearLayout llUpload;
	private AlertDialog alert;
	private Bitmap bmp;
	private Uri uri;
	private TextView tv_takephoto, tv_choosepic, tv_cancel;
	/**
	 * Encoded crop result, set in onActivityResult just before LoadUploadImage sends it.
	 */
	private String headImg;
	/**
	 * Camera output file, kept so the 2008 result can crop it; it stays null until
	 * choiceFromCamera runs.
	 */
	private File headFile;
	private String email;
	private String TAG = "ProfileActivity";
	/**
	 * Set to 1 here and never changed in this class, so the != 2 checks in onActivityResult pass
	 * and cropping goes ahead.
	 */
	private int getPhotoIcon = 1;
	  private Uri selectedImageUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		fillView();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void fillView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("个人信息");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvTel.setText(getStringFromSP("SP_NAME", "tel"));
		img_person_center_profile = (RoundedImageView) findViewById(R.id.img_person_center_profile);
		llUpload = (LinearLayout) findViewById(R.id.llUpload);
		llUpload.setOnClickListener(this);

		// The stored value is appended to WuwuClientHelper.IMAGE__URL, so an empty value uses the
		// default icon rather than loading the bare base URL.
		String head = getStringFromSP("SP_NAME", "images");
		if (TextUtils.isEmpty(head)) {
			img_person_center_profile.setImageResource(R.drawable.icon_default_s);
		} else {
			ImageUtil.loadNetImg(WuwuClientHelper.IMAGE__URL + head, img_person_center_profile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llUpload:
			showPopDialog();
			break;
		default:
			break;
		}

	}

	private void showPopDialog() {
		// A null parent is passed because the dialog attaches the view itself through setView.
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_head, null);
		tv_takephoto = (TextView) popView.findViewById(R.id.tv_takephoto);
		tv_choosepic = (TextView) popView.findViewById(R.id.tv_choosepic);
		tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		tv_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
				// The listeners read the alert field, which is assigned below before the dialog is
				// shown, so it is set by the time any tap arrives.
				alert.dismiss();
			}
		});
		tv_choosepic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickAPicture();
				alert.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		alert = new AlertDialog.Builder(this).create();
		// Zero spacing lets the inflated layout fill the dialog edge to edge; with BOTTOM gravity
		// it sits at the foot of the screen.
		alert.setView(popView, 0, 0, 0, 0);
		alert.getWindow().setGravity(Gravity.BOTTOM);
		alert.show();
	}

	private void takePhoto() {
		// The directory must exist before the camera app is asked to write a file into it.
		createPhotoDir();
		choiceFromCamera();
	}

	private void createPhotoDir() {
		// Creates the cache directory only when external storage is mounted; otherwise it only
		// warns, and choiceFromCamera repeats the check with its own message.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = Constants.IMAGE_DISK_CACHE_DIR;
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			Toast.makeText(ProfileActivity.this, "请检查SD卡是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	private void choiceFromCamera() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Millisecond timestamp names keep successive captures from overwriting one another.
			File file = new File(Constants.IMAGE_DISK_CACHE_DIR, System.currentTimeMillis() + ".jpg");
			headFile = file;
			uri = Uri.fromFile(file);
			// With EXTRA_OUTPUT the camera writes the image to this file, which is why the 2008
			// branch crops headFile rather than reading the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			try {
				// Request code 2008 routes the camera result to the first case in
				// onActivityResult.
				startActivityForResult(intent, 2008);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ProfileActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ProfileActivity.this, "没有内存卡", Toast.LENGTH_SHORT).show();
		}
	}

	private void pickAPicture() {
		// The picked image comes back to onActivityResult, where case 2009 reads its URI from the
		// returned Intent.
		ImageUtil.pickAPicture(this);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results of any request other than RESULT_OK are ignored, so backing out of the camera,
		// picker or crop leaves the current avatar unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 2008: {
				if (Activity.RESULT_OK == resultCode && getPhotoIcon != 2&&headFile != null) {
					// Crops to 200x200 and returns under 2010, so every avatar upload passes
					// through the crop step.
					ImageUtil.doCropPhoto(ProfileActivity.this, headFile, 200, 200, 2010);
				}
				break;
			}
			case 2009: {
				if (Activity.RESULT_OK == resultCode) {
					 selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						// The content URI is converted to a file path because doCropPhoto takes a
						// File.
						String picturePath = ImageUtil.getPath(this, selectedImageUri);
						if (getPhotoIcon != 2) {
							ImageUtil.doCropPhoto(this, new File(picturePath), 200, 200, 2010);
						}
					} else {
						Toast.makeText(ProfileActivity.this, "没有获得图片，请检查SD卡是否正常！", Toast.LENGTH_LONG).show();
						return;
					}
				}
				break;
			}
			case 2010:// 处理裁剪后的照片
				// Network is checked before the crop is read, so with no connection the cropped
				// image is neither shown nor uploaded.
				if (AndroidUtil.checkNet(this)) {
					// The crop arrives as a Bitmap in the "data" extra; if it is null, both
					// display and upload are skipped.
					bmp = data.getParcelableExtra("data");
					if (bmp != null) {
						headImg = ImageUtil.bmp2EncodedString(bmp);
						img_person_center_profile.setImageBitmap(bmp);
						LoadUploadImage();
					}
				} else {
					Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
				}

				break;
			}
		}
	}

	// 上传头像
	private void LoadUploadImage() {
		// The stored member_id identifies the user to the upload endpoint.
		String user_id = getStringFromSP("SP_NAME", "member_id");
		new WuwuClientHelper().getUploadImages(user_id, headImg, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = new String(arg2);
				CommonBean bean = JSON.parseObject(response, CommonBean.class);
				// Only an ok response updates the stored image path; the response is logged either
				// way.
				if (bean.ok()) {
					Tools.toast(ProfileActivity.this, bean.msg);
					String image = bean.url;
					// Saving the returned URL under "images" makes fillView load the new avatar
					// the next time this screen opens.
					saveStringToSp("SP_NAME", "images", image);
				}
				Log.i(TAG, response);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Tools.toast(ProfileActivity.this, "服务器异常,请稍后再试");
			}
		});

	}

}
