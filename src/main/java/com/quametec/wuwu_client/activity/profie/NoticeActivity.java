/*
 * Displays a list of notices fetched once, when the screen opens. onCreate binds the views, then
 * getNoticeList shows a progress dialog and sends an asynchronous request. The success callback
 * parses the JSON body into NoticeBean and hands its data list to NoticeAdapter, which turns each
 * entry into a row with a formatted time and a title. The back button finishes the activity.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.os.Bundle;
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

public class NoticeActivity extends BaseActivity implements OnClickListener {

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
		// findView must run before getNoticeList so that plistview is assigned by the time the
		// callback calls setAdapter.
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

		// The dialog opened here is closed in both onSuccess and onFailure.
		showDialog();
		new WuwuClientHelper().getNoticeList(SharedPrefUtil.getMemberId(context), "1", 1, 20,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Closing the dialog first means it is gone even if the parsing below
						// throws.
						hidDialog();
						String result = new String(responseBody);
						NoticeBean noticeBean = JSON.parseObject(result, NoticeBean.class);

						// A new adapter is built on every success; a failed request leaves the
						// list empty and shows no message.
						noticeAdapter = new NoticeAdapter(context, noticeBean.data);
						plistview.setAdapter(noticeAdapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						hidDialog();
					}

				});

	}

	/**
	 * Binds notice entries to rows. The list passed in is held by reference, and each row's id is
	 * its position.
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
			// Rows are inflated only when the ListView has none to recycle; the ViewHolder stored
			// in the tag lets reused rows skip findViewById.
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
			// create_time must be a decimal string, because Long.parseLong throws
			// NumberFormatException otherwise. The long goes to DateUtil.millToDate, and the
			// empty-string prefix turns that result into text.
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
