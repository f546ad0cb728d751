/*
 * Shows a three-page swipeable guide of images, and from a button on the last page marks the first
 * login as done and moves on to the login screen. onCreate inflates the layout and wires the pager
 * through initAttr. GuidePageAdapter builds each page from welcom_item, and
 * GuidePageChangeListener passes scroll events to mhandler, which redraws the pager's container
 * shortly afterwards. Touches on the container are forwarded to the pager, so the whole container
 * area drives swiping.
 */
package com.quametec.wuwu_client.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.profie.LoginActivity;
import com.quametec.wuwu_client.util.OutlineContainer;
import com.quametec.wuwu_client.util.SharedPrefUtil;

public class WelcomActivity extends Activity {

	private ViewPager viewPager;
	private ImageView imageView;
	private ViewGroup viewPoints;
	private ImageView logo_img;
	private RelativeLayout viewPagerContainer;
	private Context context;

	private ImageView[] imageViews;
	/**
	 * Page count used by the adapter; positions index imgids, so this must not exceed that array's
	 * length or instantiateItem throws.
	 */
	private int TOTAL = 3;

	private int[] imgids = new int[] { R.drawable.guide_1, R.drawable.guide_2,R.drawable.guide_3 };

	/**
	 * A message with what == 1 schedules an invalidate of the container 100 ms later on a new
	 * Handler, so the container redraws after the pager has moved; other message codes are
	 * ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						viewPagerContainer.invalidate();
					}
				}, 100);

			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);
		context = this;
		initAttr();
		((WuApplication) getApplicationContext()).addActivity(this);

	}

	/**
	 * 调用onResume()方法
	 **/
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 调用onPause()方法
	 **/
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void initAttr() {
		viewPagerContainer = (RelativeLayout) findViewById(R.id.display_pager_layout);
		viewPagerContainer.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) findViewById(R.id.dislay_photo_page_viewPage);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// 实现触摸ViewPager传递触摸拦截事件
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the pager's result makes the container report a gesture as consumed
				// exactly when the pager consumes it.
				return viewPager.dispatchTouchEvent(event);
			}
		});
		// A limit of 5 exceeds the 3 pages, so once they are built no page is destroyed while
		// swiping between them.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(new GuidePageAdapter());

	}
/**icon小圆点**/
	private void initPoints() {
		viewPoints = (ViewGroup) findViewById(R.id.dislay_photo_viewGroup);
		imageViews = new ImageView[TOTAL];
		for (int i = 0; i < TOTAL; i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			viewPoints.addView(imageViews[i]);
		}
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return TOTAL;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// A page wrapped in an OutlineContainer matches when its first child is the object
			// instantiateItem returned; otherwise the view itself must be that object.
			if (arg0 instanceof OutlineContainer) {
				return ((OutlineContainer) arg0).getChildAt(0) == arg1;
			} else {
				return arg0 == arg1;
			}
		}

		/**
		 * 加载欢迎界面内容
		 **/
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.welcom_item, null);
			final ViewHandler handler = new ViewHandler();
			handler.imageView = (ImageView) view.findViewById(R.id.welcom_item_img);
			handler.imageView.setImageResource(imgids[position]);
			handler.to_next = (Button) view.findViewById(R.id.to_next);
			((ViewPager) container).addView(view, position);
			// Only the last page (position 2 when TOTAL is 3) shows the button; earlier pages use
			// GONE so it takes no layout space.
			if (position == TOTAL - 1) {
				handler.to_next.setVisibility(View.VISIBLE);
			} else {
				handler.to_next.setVisibility(View.GONE);
			}
			
							handler.to_next.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Stores false as the first-login flag, opens LoginActivity
									// with a left-push transition, and finish() removes the guide
									// so Back does not return to it.
									SharedPrefUtil.setFistLogined(context, false);
									startActivity(new Intent(WelcomActivity.this,  
											LoginActivity.class));
									 overridePendingTransition(R.anim.push_left_in,
									 R.anim.push_left_out); 
									finish();
								}
							});

			return view;

		}

		/**
		 * The cast requires the root view of welcom_item to be a RelativeLayout.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

			// Called for every scroll frame, so a delayed redraw is queued for each frame while
			// the pager moves.
			if (viewPagerContainer != null) {
				mhandler.sendMessage(mhandler.obtainMessage(1));
			}
		}

		@Override
		public void onPageSelected(int position) {

			mhandler.sendMessage(mhandler.obtainMessage(1));
		}

	}

	/**
	 * Holds the views looked up in one inflated page so the click listener can reach them.
	 */
	public class ViewHandler {
		public ImageView imageView;
		public Button btn_Register;
		public Button to_next;
	}


}
