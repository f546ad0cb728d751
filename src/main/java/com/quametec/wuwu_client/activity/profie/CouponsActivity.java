/*
 * Shows the signed-in member's coupons in a pull-to-refresh list and lets the member redeem a new
 * coupon with a code and password. onCreate wires the views, then initData sends the first
 * getCouponList request for the current page. Each successful response that carries entries
 * advances the shared page counter and appends the entries to CouponAdapter, whose list backs the
 * ListView. Pull gestures send further requests through the refresh callbacks, and bindData uses
 * PageRecorder to decide whether to clear the list before appending. Redemption goes through
 * loadExchange and closes the screen once the server accepts it.
 */
package com.quametec.wuwu_client.activity.profie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.bean.CouponBean;
import com.quametec.wuwu_client.bean.CouponBean.CouponData;
import com.quametec.wuwu_client.help.PageRecorder;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.DateUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CouponsActivity extends BaseActivity implements
		OnClickListener,OnRefreshListener2<ListView>{

	private TextView tvTitle;
	private Button btnLeft;
	private TextView tvExchange;
	private  EditText etCouponSn;
	private   EditText etCouponPwd;
	private ListView mListView;
	private PullToRefreshListView plistview;
	/**
	 * Paging state for the pull-down path: onPullDown calls reset(), bindData checks isFirstPage()
	 * to decide whether to clear, and inc() records each batch size. It is kept separately from
	 * the page field.
	 */
	private PageRecorder mPageRecorder = new PageRecorder();
	private CouponAdapter couponAdapter;
	private Button btnUse;
	/**
	 * Page number sent to getCouponList, starting at 1. It is shared by every loading path, and
	 * each successful response with a non-empty data list increments it, so the next request asks
	 * for the following page. For example, a first load that returns 20 coupons leaves page at 2.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		// fillView has to run first, because initData attaches the adapter to mListView and
		// setViews registers on plistview, and both references are only assigned in fillView.
		fillView();
		initData();
		setViews();
		 ((WuApplication) getApplicationContext()).addActivity(this); 
	}
	private void fillView(){
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("优惠券");
		btnLeft=(Button) findViewById(R.id.btnLeft);

		btnLeft.setOnClickListener(this);
		tvExchange=(TextView) findViewById(R.id.tvExchange);
		etCouponSn=(EditText) findViewById(R.id.etCouponSn);
		etCouponPwd=(EditText) findViewById(R.id.etPwd);
		tvExchange.setOnClickListener(this);
		plistview = (PullToRefreshListView) findViewById(R.id.plistview);
		// The adapter goes on this inner ListView, not on the pull-to-refresh wrapper.
		mListView = plistview.getRefreshableView();
		// RefreshListener
		plistview.setOnRefreshListener(this);
		// 上拉加载
		plistview.setMode(Mode.PULL_FROM_END);
		btnUse=(Button) findViewById(R.id.btnUse);
		btnUse.setOnClickListener(this);
	}
	private void initData(){
		couponAdapter = new CouponAdapter(this);
		mListView.setAdapter(couponAdapter);
		// The progress dialog opened here is closed by hidDialog in both the success and failure
		// callbacks.
		showDialog();
		// Requests up to 20 coupons for the stored member_id at the current page. The second
		// argument is passed as 1 as it stands.
		new WuwuClientHelper().getCouponList(
				getStringFromSP("SP_NAME","member_id"), 1, 
				page, 20, 
				 new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							hidDialog();
							dismissRefreshImg();
							// Decodes the body with the platform default charset before fastjson
							// parses it into CouponBean.
							String result = new String(arg2);
							CouponBean commonBean = JSON.parseObject(result,CouponBean.class);
							 if(commonBean.ok()){
								 // Only an ok response with data advances page and appends. An ok
								 // but empty response shows the no-coupons toast, and a non-ok
								 // response only dismisses the dialog and the refresh indicator.
								 if(commonBean.data.size()>0){
									 page += 1;
								 
									
									 couponAdapter.add(commonBean.data);
									 couponAdapter.notifyDataSetChanged();
								
							}else{ 
								Toast.makeText(CouponsActivity.this, "无优惠券", Toast.LENGTH_SHORT).show();
								
							}
							
						}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							hidDialog();
							Toast.makeText(CouponsActivity.this, "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
							
						}
			 	});
		
		
	}
private void setViews(){
		
		// Registers a plain OnRefreshListener after fillView has registered this activity as the
		// OnRefreshListener2. This listener loads the next page using the shared page counter and
		// appends it without clearing.
		plistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new WuwuClientHelper().getCouponList(
						getStringFromSP("SP_NAME","member_id"), 1, 
						page, 20, 
						 new AsyncHttpResponseHandler(){

								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									// Ends the refresh animation before the body is parsed, so the
									// list leaves the refreshing state even if parsing fails.
									plistview.onRefreshComplete();
									hidDialog();
									dismissRefreshImg();
									String result = new String(arg2);
									CouponBean commonBean = JSON.parseObject(result,CouponBean.class);
									 if(commonBean.ok()){
										 if(commonBean.data.size()>0){
											 page += 1;
										    
												 
										    }
										 // Unlike initData, this appends for every ok response. An
										 // empty batch adds nothing and leaves page unchanged.
										 couponAdapter.add(commonBean.data);
										 couponAdapter.notifyDataSetChanged();
									
									}
									
								}
								@Override
								public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
									// The refresh animation is also ended on failure so the list
									// does not stay stuck in the refreshing state.
									plistview.onRefreshComplete();
									Tools.toast(CouponsActivity.this, "服务器异常,请稍后再试");
								}
					 	});
			}
			
		});
	}
/**
 * Holds the accumulated CouponData in arrival order. Entries are removed only by clear(), so
 * repeated loads keep growing the list.
 */
public class CouponAdapter extends BaseAdapter {

	private List<CouponData> coupons;
	private Context context;
	private int type;
	class ViewHolder {
		private TextView tvEndAddr;
		private TextView tvStartAddr;
		private TextView tvOrderstatus;
		private TextView tvMoney;
		private TextView tvTime;
	}
	public CouponAdapter(Context ctx) {
		this.context = ctx;
		coupons = new ArrayList<CouponData>();
	}
	@Override
	public int getCount() {
		return coupons.size();
	}
	public void  clear(){
		coupons.clear();
	}
	/**
	 * Appends the whole batch and notifies through the activity's couponAdapter field, so it
	 * relies on that field referring to this adapter. Callers notify again afterwards.
	 */
	public void add (List<CouponData> more) {
		coupons.addAll(more);
		couponAdapter.notifyDataSetChanged();
	}
	

	@Override
	public Object getItem(int arg0) {
		return coupons.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the position, so ids are not stable across a clear() and reload.
		return arg0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponData couponData = coupons.get(position);
		ViewHolder viewHolder = null;
		// A row view is inflated only when there is no recycled one. The ViewHolder is cached in
		// the view's tag so the findViewById lookups run once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coupon_item, null);
		
		
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Shows whatever String.valueOf yields for price, followed by 元.
		viewHolder.tvMoney.setText(String.valueOf(couponData.price)+"元");
		
		String start=couponData.start_time;
		String end=couponData.end_time;
		
		// The start and end strings each go through DateUtil.formatTimeMillion2 and are joined by
		// a full-width dash.
		viewHolder.tvTime.setText(DateUtil.formatTimeMillion2(start)+ "－" +DateUtil.formatTimeMillion2(end));
		return convertView;
	}
}
@Override
public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	onPullDown();
}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	onPullUp();
}

/**
 * Pull-down starts over: earlier requests are cancelled and PageRecorder is reset, so bindData
 * clears the list before adding the new batch. loadCouponLst receives nextFrom(), but the request
 * itself is built from the page field.
 */
private void onPullDown() {
	cancelOldRequest();
	mPageRecorder.reset();
	loadCouponLst(mPageRecorder.nextFrom());
}

private void onPullUp() {
	cancelOldRequest();
	// Asks for page 2 with 20 items, whatever the page field holds. The results go through
	// bindData, which appends unless PageRecorder is on its first page.
	new WuwuClientHelper().getCouponList(
			getStringFromSP("SP_NAME","member_id"), 1, 
			2, 20, 
			 new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						hidDialog();
						dismissRefreshImg();
						String result = new String(arg2);
						CouponBean commonBean = JSON.parseObject(result,CouponBean.class);
						 if(commonBean.ok()){
							 if(commonBean.data.size()>0){
								 page += 1;
								 
							    }
							
							 bindData(commonBean.data);
						
						}
						// The server's msg is toasted for both ok and non-ok responses.
						Tools.toast(CouponsActivity.this, commonBean.msg);
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
					}
		 	});
}

private void cancelOldRequest() {
	// Passing true lets the shared client interrupt requests for this activity that are already
	// running, not just queued ones.
	WuwuClientHelper.client.cancelRequests(this, true);
}

private void dismissRefreshImg() {
	// The null check covers calls made before fillView has assigned plistview.
	if (plistview != null)
		plistview.onRefreshComplete();
}

private void bindData(List<CouponData> couponlst) {

	// After a reset the first batch replaces the list; later batches are appended. For example,
	// reset, then 20 coupons: clear, inc(20), and the list holds 20 entries.
	if (mPageRecorder.isFirstPage())
		couponAdapter.clear();	
	mPageRecorder.inc(couponlst.size());
	couponAdapter.add(couponlst);
	couponAdapter.notifyDataSetChanged();
}
/** 延时自动下拉刷新 **/
private void pullDownAuto() {
	// The Handler is bound to the calling thread's looper, so the pull-down runs on that thread
	// after 1000 ms. Any exception from doPullDown is printed and not propagated.
	new Handler().postDelayed(new Runnable() {
		public void run() {
			try {
				Tools.doPullDown(plistview);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}, 1000);
}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvExchange:
			String content=etCouponSn.getText().toString().trim();
			String pwd=etCouponPwd.getText().toString().trim();
			// Both fields are trimmed and must be non-empty. The code is checked first, so if both
			// are empty only the code message appears.
			if(TextUtils.isEmpty(content)){
				Tools.toast(this, "优惠券兑换码不能为空");
				return;
			}
			if(TextUtils.isEmpty(pwd)){
				Tools.toast(this, "优惠券兑换码密码不能为空");
				return;
			}
			
			loadExchange(content,pwd);
			break;
		case R.id.btnUse:
			// Opens the usage-rules page, passing its title and type "7" as string extras.
			startActivity(new Intent(this,IntroActivity.class).putExtra("title", "优惠券使用规则").putExtra("type", "7"));
			break;
		}
		
	}
	private void loadExchange(String content, String pwd) {
		// getBindCoupon takes the password before the code: member id, pwd, then content.
		new WuwuClientHelper().getBindCoupon(getStringFromSP("SP_NAME", "member_id"), pwd, content, new AsyncHttpResponseHandler(){

			

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Tools.toast(CouponsActivity.this, "服务器异常,请稍后再试");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				CommonBean commonBean = JSON.parseObject(result,CommonBean.class);
				 // An accepted redemption closes this screen. The server message is toasted in
				 // either case.
				 if(commonBean.ok()){
						finish();
				}
				 Tools.toast(CouponsActivity.this, commonBean.msg);
			}});
		
		
	}
	
	private void loadCouponLst(Integer first) {
		// Unlike the pull callbacks, this path shows the progress dialog, which onSuccess hides.
		showDialog();
		new WuwuClientHelper().getCouponList(
				getStringFromSP("SP_NAME","member_id"), 1, 
				page, 20, 
				 new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							hidDialog();
							dismissRefreshImg();
							String result = new String(arg2);
							// Logs the raw response body under the tag getCouponList before
							// parsing.
							Log.i("getCouponList", result);
							CouponBean commonBean = JSON.parseObject(result,CouponBean.class);
							 if(commonBean.ok()){
								 if(commonBean.data.size()>0){
									 page += 1;
								 
								    }
									
									 bindData(commonBean.data);
								
								}
							 Tools.toast(CouponsActivity.this, commonBean.msg);
							
						}
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							
						}
			 	});
		
		
	}
}
