/*
 * Shows a side menu that opens the profile-area screens, displays the stored phone number and
 * refreshes the avatar each time the fragment resumes. onCreateView only inflates the layout. The
 * view lookups in initUI run from onActivityCreated, when getView() already returns the inflated
 * view. Every row shares this fragment as its click listener, and onClick dispatches on the view
 * id. The exit row clears the stored member id and the login flag before closing the app.
 */
package com.quametec.wuwu_client.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.activity.profie.AboutActivity;
import com.quametec.wuwu_client.activity.profie.FeedBackActivity;
import com.quametec.wuwu_client.activity.profie.MyOrder;
import com.quametec.wuwu_client.activity.profie.MyWalletActivity;
import com.quametec.wuwu_client.activity.profie.ProfileActivity;
import com.quametec.wuwu_client.activity.profie.SetActivity;
import com.quametec.wuwu_client.activity.profie.ShareActivity;
import com.quametec.wuwu_client.base.BaseFragment;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.AndroidUtil;
import com.quametec.wuwu_client.util.ImageUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.view.RoundedImageView;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Used only as the tag for the onResume log line.
	 */
	private String TAG = MenuFragment.class.getSimpleName();
	private RelativeLayout rlMyorder, rlSet, rlFeedBack, rlWallet, rlFriend,
			rlAbout, llExit;
	private LinearLayout llProfile;
	private TextView tvTel;
	private RoundedImageView img_person_center_profile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root here; the framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.layout_menu, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI must run before anything reads the widget fields; onResume comes after
		// onActivityCreated, so img_person_center_profile is already set when onResume uses it.
		initUI();
		initData();
	}

	private void initUI() {
		rlMyorder = (RelativeLayout) getView().findViewById(R.id.rlMyOrder);
		rlMyorder.setOnClickListener(this);
		rlFeedBack = (RelativeLayout) getView().findViewById(R.id.rlFeedBack);
		rlFeedBack.setOnClickListener(this);
		rlWallet = (RelativeLayout) getView().findViewById(R.id.rlWallet);
		rlWallet.setOnClickListener(this);
		rlFriend = (RelativeLayout) getView().findViewById(R.id.rlFriend);
		rlFriend.setOnClickListener(this);
		rlSet = (RelativeLayout) getView().findViewById(R.id.rlSet);
		rlSet.setOnClickListener(this);
		rlAbout = (RelativeLayout) getView().findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(this);
		llProfile = (LinearLayout) getView().findViewById(R.id.llProfile);
		llProfile.setOnClickListener(this);
		llExit = (RelativeLayout) getView().findViewById(R.id.llExit);
		llExit.setOnClickListener(this);
		img_person_center_profile = (RoundedImageView) getView()
				.findViewById(R.id.img_person_center_profile);
		tvTel = (TextView) getView().findViewById(R.id.tvTel);
		// The phone number is read only once, here, so a later change to the stored "tel" value
		// shows only after the view is recreated.
		tvTel.setText(getStringFromSP("SP_NAME", "tel"));
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// The avatar is read here rather than in initUI so that a changed "images" value shows
		// whenever the fragment returns to the foreground.
		String head = getStringFromSP("SP_NAME", "images");
		// A missing or empty value falls back to the bundled default icon. Otherwise the stored
		// value is appended to WuwuClientHelper.IMAGE__URL, so "a.jpg" loads IMAGE__URL + "a.jpg".
		if (TextUtils.isEmpty(head))
			img_person_center_profile.setImageResource(R.drawable.icon_default_s);
		else
			ImageUtil.loadNetImg(WuwuClientHelper.IMAGE__URL + head,
					img_person_center_profile);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// Each case starts one screen with an explicit intent; a clicked id with no case does
		// nothing.
		switch (v.getId()) {
		case R.id.llProfile:
			Intent intent = new Intent(getActivity(), ProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.rlMyOrder:
			Intent i_2 = new Intent(getActivity(), MyOrder.class);
			startActivity(i_2);
			break;
		case R.id.rlFeedBack:
			Intent i_3 = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(i_3);
			break;
		case R.id.rlWallet:
			Intent i_4 = new Intent(getActivity(), MyWalletActivity.class);
			startActivity(i_4);
			break;
		case R.id.rlFriend:
			Intent i_5 = new Intent(getActivity(), ShareActivity.class);
			startActivity(i_5);
			break;
		case R.id.rlSet:
			Intent i_6 = new Intent(getActivity(), SetActivity.class);
			startActivity(i_6);
			break;
		case R.id.rlAbout:
			Intent i_7 = new Intent(getActivity(), AboutActivity.class);
			startActivity(i_7);
			break;
		// The member id is blanked in its own try, so a failure there still lets the second block
		// run. Inside the second block, a failure in setIsLogined skips exitApp.
		case R.id.llExit:
			try {
				saveStringToSp("SP_NAME", "member_id", "");
			} catch (Exception e) {
			}
			try {
				SharedPrefUtil.setIsLogined(getActivity(), false);
				AndroidUtil.exitApp(getActivity());
			} catch (Exception e) {
			}
			break;
		}
	}

}
