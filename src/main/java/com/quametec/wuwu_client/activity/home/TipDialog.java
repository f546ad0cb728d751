/*
 * Shows a fixed list of tip amounts, returns the tapped one to the caller as the "Tip" extra of a
 * RESULT_OK intent, and then closes. SendListAdapter serves the amounts array by position, and the
 * click listener reads the label back through getItem. The returned value is therefore the
 * displayed label text itself, such as "5元", not a number.
 */
package com.quametec.wuwu_client.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.base.BaseActivity;

public class TipDialog extends BaseActivity {

	/**
	 * Sets both the display order and the exact strings handed back; changing a label changes what
	 * the caller receives.
	 */
	String[] amounts = { "不添加","5元", "10元", "15元", "20元", "25元"};
	private ListView listView;
	private SendListAdapter sendListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_list);
		listView = (ListView) findViewById(R.id.listview);

		sendListAdapter = new SendListAdapter(this);
		listView.setAdapter(sendListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tip = (String) sendListAdapter
						.getItem(position);
				// This intent only carries the extra back through setResult; its target class is
				// never started here.
				Intent i=new Intent(TipDialog.this, AppointTimeCarActivity.class);
				i.putExtra("Tip", tip);
				setResult(RESULT_OK,i);
				finish();
			}
		});
	}

	public class SendListAdapter extends BaseAdapter {

		Context context;

		public SendListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Holder pattern: a recycled row keeps its TextView in the tag, so findViewById runs
			// only once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.tip_item, null);
				viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNumber);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvNum.setText(amounts[position]);
			return convertView;
		}

		@Override
		public int getCount() {
			return amounts.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the label string itself, which the click listener casts to String and sends
			// back as the "Tip" value.
			return amounts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {

			private TextView tvNum;
			private TextView tvPoint;
		}
	}
}
