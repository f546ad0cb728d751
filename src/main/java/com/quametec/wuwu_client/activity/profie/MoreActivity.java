/*
 * Builds the "more" tab as a fragment. It shows the stored phone number and makes each row a
 * navigation entry. The order and history rows both open the trips screen. The contact row calls
 * the support number from string resources, and the invite, settings and notice rows each open
 * their own screen.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;

/**
 * 更多界面
 * 
 * 
 */
public class MoreActivity extends Fragment implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;
	private RelativeLayout llMyOrder;
	private RelativeLayout llSet;// 设置
	private RelativeLayout llRecommend;// 邀请好友
	private RelativeLayout llContact;// 联系我们
	private RelativeLayout llHis;
	private RelativeLayout llNotice;// 消息
	private TextView user_tel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.more, container, false);
		findView(v);
		return v;
	}

	private void findView(View v) {
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText("更多");
		user_tel = (TextView) v.findViewById(R.id.user_tel);
		// The phone number is read once, when the view is created, so a later change shows only
		// after the view is rebuilt.
		user_tel.setText(SharedPrefUtil.getTel(getActivity()));
		btnLeft = (Button) v.findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setOnClickListener(this);
		// The back button is hidden on this tab even though it keeps its arrow image.
		btnLeft.setVisibility(View.INVISIBLE);
		llMyOrder = (RelativeLayout) v.findViewById(R.id.llMyOrder);
		llMyOrder.setOnClickListener(this);
		llHis = (RelativeLayout) v.findViewById(R.id.llHis);
		llHis.setOnClickListener(this);
		llRecommend = (RelativeLayout) v.findViewById(R.id.llRecommend);
		llRecommend.setOnClickListener(this);
		llSet = (RelativeLayout) v.findViewById(R.id.llSet);
		llSet.setOnClickListener(this);
		llNotice = (RelativeLayout) v.findViewById(R.id.llNotice);
		llNotice.setOnClickListener(this);
		llContact = (RelativeLayout) v.findViewById(R.id.llContact);
		llContact.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both rows fall through to the same trips screen.
		case R.id.llMyOrder:
		case R.id.llHis:
			startActivity(new Intent(getActivity(), MyOrder.class));
			break;
		case R.id.llContact:
			String tel = getString(R.string.cus_tel);
			// A blank support number means no call is attempted at all.
			if (!StringUtil.isBlank(tel)) {
				// ACTION_CALL dials immediately instead of opening the dialer, which requires the
				// platform's CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tel));
				startActivity(intent);
			}
			break;
		case R.id.llRecommend:
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.llSet:
			Intent setIntent = new Intent(getActivity(), SetActivity.class);
			startActivity(setIntent);
			break;
		case R.id.llNotice:
			Intent notice_Intent = new Intent(getActivity(),
					NoticeActivity.class);
			startActivity(notice_Intent);
			break;
		}
	}
}
