/*
 * Loads the notice list into the R.layout.notice screen when it opens and logs the raw reply.
 * findView binds the title, back button and list. getNoticeList then shows a progress dialog and
 * requests the list asynchronously. On success the body is parsed with fastjson into NoticeBean,
 * and its data entries feed NoticeAdapter, which renders each one as a time and title row. The
 * back button only finishes the activity.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.NoticeBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.DateUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class NoticeDetailActivity extends BaseActivity implements OnClickListener {

	private String TAG = "NoticeActivity";

	private Context context;
	private Button btnLeft;
	private TextView tvTitle;
	private NoticeAdapter noticeAdapter;
	private ListView plistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);

		context = this;
		// Views must be bound here, before the request starts, because the success callback writes
		// straight into plistview.
		findView();

		getNoticeList();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("公告");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setOnClickListener(this);
		plistview = (ListView) findViewById(R.id.lvNotice);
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

	private void getNoticeList() {

		// Both callbacks call hidDialog, so the dialog ends with the request whether it succeeds
		// or fails.
		showDialog();
		new WuwuClientHelper().getNoticeList(SharedPrefUtil.getMemberId(context), "1", 1, 20,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The dialog is hidden before parsing, so an exception in parseObject or
						// the adapter setup does not leave it showing.
						hidDialog();
						String result = new String(responseBody);
						NoticeBean noticeBean = JSON.parseObject(result, NoticeBean.class);

						// Each successful reply replaces the adapter; on failure the list keeps
						// whatever it had, which is nothing on first load.
						noticeAdapter = new NoticeAdapter(context, noticeBean.data);
						plistview.setAdapter(noticeAdapter);
						// Logs the whole response body at info level under the tag held in TAG.
						Log.i(TAG, result);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						hidDialog();
					}

				});

	}

	/**
	 * Adapter over the parsed notice entries. getCount and getView index the same list, and
	 * getItemId simply returns the position.
	 */
	private class NoticeAdapter extends BaseAdapter {

		private List<NoticeBean.data> noticeBeans;
		private Context context;

		public NoticeAdapter(Context context, List<NoticeBean.data> notices) {
			this.context = context;
			this.noticeBeans = notices;
		}

		@Override
		public int getCount() {
			return noticeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeBean.data noticeBean = noticeBeans.get(position);

			final ViewHolder viewHolder;
			// A row is inflated from notice_item only when no recycled view is offered; its
			// ViewHolder goes into the view's tag so later reuse reads the cached TextViews.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String ordertime = noticeBean.create_time;
			// create_time must parse as a long, or Long.parseLong throws NumberFormatException.
			// The value is formatted by DateUtil.millToDate and turned into a String by the ""
			// prefix.
			long times = Long.parseLong(ordertime);
			viewHolder.tvTime.setText("" + DateUtil.millToDate(times));
			viewHolder.tvContent.setText(noticeBean.title);
			return convertView;
		}

		class ViewHolder {
			private TextView tvTime;
			private TextView tvContent;
		}
	}

}
