/*
 * Shows the user's trips as three swipeable pages: ongoing, awaiting payment and completed, with a
 * row of radio buttons above them. On every resume it rebinds the views, relabels the tabs and
 * installs a new pager adapter with fresh page fragments. It also links the buttons and the pager
 * both ways. Checking a button moves the pager to that button's child index, and selecting a page
 * checks the button at that index.
 */
package com.quametec.wuwu_client.activity.profie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;

import java.util.ArrayList;

/**
 * 我的行程
 * 
 */
public class MyOrder extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {
	/**
	 * Number of pages, tab buttons and fragments. setTabs and the adapter both index up to it, so
	 * the radio group needs at least this many RadioButton children and both name and fragment
	 * arrays need this many entries.
	 */
	private static final int PAGE_COUNT = 3;

	private TextView tvTitle;

	private Button btnLeft;

	private ViewPager mVPager;
	private RadioGroup rd_group;
	private RadioButton rbTab1; // 进行中订单
	private RadioButton rbTab2;// 待支付订单

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.myorder);
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	@Override
	protected void onResume() {
		initUI();
		super.onResume();
	}

	private void initUI() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的行程");

		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);

		rd_group = (RadioGroup) findViewById(R.id.rd_group);
		rbTab1 = (RadioButton) findViewById(R.id.rbTab1);
		rbTab2 = (RadioButton) findViewById(R.id.rbTab2);
		rd_group.setOnCheckedChangeListener(this);

		// The tab shown before a resume is shown again after it.
		int tab = mVPager == null ? 0 : mVPager.getCurrentItem();
		mVPager = (ViewPager) findViewById(R.id.vpager);
		mVPager.setAnimationCacheEnabled(false);
		// Labelling checks the first button before any adapter is set; the saved tab index is
		// applied only at the end of initUI.
		setTabs();
		// 配置ViewPager
		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		mVPager.setAdapter(adapter);

		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The page index is the button's position in the group, e.g. the second child
				// gives page 1, so the buttons must sit in page order and be the group's only
				// children.
				int index = group.indexOfChild(group.findViewById(checkedId));
				mVPager.setCurrentItem(index);
			}
		});

		mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking the button fires the radio listener with the same index, so buttons and
				// pager settle on one page.
				rd_group.check(rd_group.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		mVPager.setOffscreenPageLimit(0);
		// Restores the index captured before the pager was rebound; on the first resume it is 0.
		mVPager.setCurrentItem(tab);
	}

	private void setTabs() {
		String[] names = getTabNames();
		for (int i = 0; i < PAGE_COUNT; i++) {
			RadioButton btn = (RadioButton) rd_group.getChildAt(i);
			btn.setText(names[i]);

		}
		((RadioButton) rd_group.getChildAt(0)).setChecked(true);
	}

	protected String[] getTabNames() {
		return new String[] { "进行中订单", "待支付订单", "已完成订单" };
	}

	/**
	 * 三个页面：进行中订单、待支付订单、已完成订单
	 */
	protected Fragment[] getChildFragments() {
		// New instances are created on every call, in the order the tab names use: ongoing,
		// unpaid, completed.
		return new Fragment[] { new MyOrderFragment(),
				new UnderPayOrderFragment(), new HistoryOrderFragment() };
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> frags = new ArrayList<Fragment>();

		/**
		 * Copies the first PAGE_COUNT fragments so that getItem can serve them by position.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			Fragment[] children = getChildFragments();
			for (int i = 0; i < PAGE_COUNT; i++) {
				frags.add(children[i]);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return frags.get(position);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

	}
}
