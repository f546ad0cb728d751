/*
 * Wraps the backend's Customer API for the rider app. Each instance method packs its arguments
 * into a RequestParams form, appends an endpoint name to BASE_URL, and posts it through the one
 * static AsyncHttpClient. Requests are asynchronous, so every method returns at once and the
 * server's reply or failure reaches only the AsyncHttpResponseHandler the caller passes in. No
 * method reads or keeps a response, and instances hold no state of their own, so all instances and
 * the static get and post helpers share one client and its settings. Recharge is the one call
 * routed under the Pay path instead of Customer.
 */
package com.quametec.wuwu_client.help;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WuwuClientHelper {
    /** The backend's address: the system property wuwu.host, read once, else the named server. */
    public static final String IMAGE__URL = System.getProperty("wuwu.host", "http://203.0.113.10/");
    /**
     * Prefix for the Customer endpoints; it is fixed when the class loads, so changing wuwu.host
     * afterwards has no effect on it.
     */
    public static final String BASE_URL = IMAGE__URL + "appapi.php/Customer/";
    /**
     * Pay notification address on the same host; no request in this class uses it.
     */
    public static final String BACK_URL = IMAGE__URL + "appapi.php/Pay/notif_url";
    /**
     * Download page address on the same host; no request in this class uses it.
     */
    public static final String SHARE_URL = IMAGE__URL + "download.html";
	/**
	 * One client shared by every instance and the static helpers, so settings changed on it, such
	 * as headers or timeouts, apply to all requests here; it is public and not final, so replacing
	 * it changes where every later call goes.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Static GET to a path relative to BASE_URL: get("Login", ...) requests BASE_URL followed by
	 * Login. The reply arrives on responseHandler, not as a return value.
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}
	/**
	 * Same relative-path rule as get, but sent as a POST with params as the form body.
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	/**
	 * Plain concatenation with no slash handling, so the caller's path must fit the prefix as
	 * given.
	 */
	private static String getAbsoluteUrl(String url) {
		return BASE_URL + url;
	}
	/**
	 * 获取验证码
	 * @param mobile  -- 要接收验证码的手机号
	 * */
	public void getCheckCode(String mobile, AsyncHttpResponseHandler responseHandler) {
		// Only the mobile number is sent; this method returns nothing, and whatever the server
		// answers goes to responseHandler.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		String url = BASE_URL + "/SendMs";
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 登录==发送手机号和验证码调取接口
	 * mobile -- 手机号 
	 * code -- 验证码
	 * invite_mobile -- 邀请码
	 * sign_tpye--注册设备类型 1-客户端 2-司机端
	 * sign--sign_tpye --1时为设备唯一码 2时为推送id cid(个推id)
	 * city_id--城市id
	 * */
	public void getLogin(String mobile, String code, String invite_mobile,String sign,String city_id,
			AsyncHttpResponseHandler responseHandler) {

		// Six fields go out, all as the caller gave them except sign_type.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("invite_mobile", invite_mobile);
		// sign_type has no method parameter, so every login from here registers as the client side
		// with value 1.
		params.put("sign_type", 1);//注册设备类型 1-客户端 2-司机端
		params.put("sign", sign);// 设备唯一码 个推id cid
		params.put("city_id", city_id);//城市id
		
		String url = BASE_URL + "/Login";
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 获取城市列表
	 * */
	public void GetRegion(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		String url = BASE_URL + "/GetRegion";
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 获取司机位置
	 * loc_x -- 纬度
	 * loc_y -- 经度
	 * type -- 司机工作状态 1-休息中 2-接单中
	 * */
	public void getDriverList(String loc_x, String loc_y,String type, AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.put("loc_x", loc_x);
		params.put("loc_y", loc_y);
		params.put("type", type);

		String url = BASE_URL + "/DriverList";
		client.post(url, params, responseHandler);
		// Logged after post is called, but the request runs asynchronously, so this line can
		// appear before the reply; it shows the URL joined to the params' query-string form.
		Log.i("getDriverList", url+"?"+params);
	}
	
	/**
	 * 获取价格
	 */
	public void GetEstimatePrice(String user_id, String city_id, String car_model,
			String kim,String minute, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("city_id", city_id);// 城市ID
		params.put("car_model", car_model);
		params.put("kim", kim);
		params.put("minute", minute);
		String url = BASE_URL + "/GetEstimatePrice";
		// Logs the request before it is sent; kim and minute go out as the strings given, with no
		// numeric check here.
		Log.i("GetEstimatePrice", "?"+url+params.toString());
		client.post(url, params, responseHandler);
		
	}
	
	/**
	 * 下单
	 * */
	public void getAddOrder(String user_id, String city_id,
			String user_mobile, String start_address,String start_building,
			String end_address, String end_building,String loc_x,String loc_y,
			String car_model,String order_type,String is_subscribe,
			String subscribe_time,String extra_fee,AsyncHttpResponseHandler responseHandler) {
		// Fourteen form fields are posted; is_subscribe and subscribe_time pass through as
		// strings, so any format rules for the booking time are left to the caller and the server.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("city_id", city_id);// 城市ID
		params.put("user_mobile", user_mobile);
		params.put("start_address", start_address);
		params.put("start_building", start_building);
		params.put("end_address", end_address);
		params.put("end_building", end_building);
		params.put("loc_x", loc_x);
		params.put("loc_y", loc_y);
		params.put("car_model", car_model);
		params.put("order_type", order_type);
		params.put("is_subscribe", is_subscribe);
		params.put("subscribe_time", subscribe_time);
		params.put("extra_fee", extra_fee);
		String url = BASE_URL + "AddOrder";
		Log.i("tag", url+"?"+params.toString());
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 订单是否被接单
	 * */
	public void getIsAcceptOrder(String order_id, String user_id,
			AsyncHttpResponseHandler responseHandler) {
		// A single request; the method itself does not repeat or poll, so any waiting for
		// acceptance is up to the caller.
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("user_id", user_id);	
		String url = BASE_URL + "/GetIsAcceptOrder";
		client.post(url, params, responseHandler);
		
	}
	/**
	 * 取消订单
	 * */
	public void getCancelOrder(String order_id, String user_id,
			String cancel_reason, AsyncHttpResponseHandler responseHandler) {
		// cancel_reason is sent as free text alongside the order and user ids.
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("user_id", user_id);	
		params.put("cancel_reason", cancel_reason);
		String url = BASE_URL + "/CancelOrder";
		client.post(url, params, responseHandler);
		
	}
	
	/**
	 * 判断是否支持叫车
	 * city_id --城市ID
	 * **/
	public void getCityIsOpenService(String city_id, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("city_id", city_id);	
		String url = BASE_URL + "/CityIsOpenService";
		client.post(url, params, responseHandler);
		
	}
	/**
	 * 删除订单
	 * */
	public void getDeleteOrder(String order_id, String user_id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("user_id", user_id);	
		String url = BASE_URL + "/DeleteOrder";
		client.post(url, params, responseHandler);
		
	}
	/**
	 * 现金支付
	 * */
	public void getGoToPay(String user_id, String order_id,
			AsyncHttpResponseHandler responseHandler) {
		// Sends only the two ids; no amount is part of this request.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("order_id", order_id);	
		String url = BASE_URL + "/GoToPay";
		client.post(url, params, responseHandler);
		
	}
	/**
	 * 余额支付
	 * */
	public void getOrderSettlement(String user_id, String order_id,String pay_type,
			AsyncHttpResponseHandler responseHandler) {
		// Unlike getGoToPay this also sends pay_type, passed through unchecked.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("order_id", order_id);	
		params.put("pay_type", pay_type);	
		String url = BASE_URL + "/OrderSettlement";
		client.post(url, params, responseHandler);
		
	}
	/**
	 * 获取订单列表
	 * @param user_id
	 * @param type
	 * @param page
	 * @param pagesize
	 */
	public void getMyOrderList(String user_id,Integer type,Integer page,Integer pagesize,
			AsyncHttpResponseHandler responseHandler) {
		// page and pagesize are sent as the caller computes them; this class does not track the
		// current page.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", page);
		params.put("pagesize", pagesize);
		String url = BASE_URL + "/MyOrderList";
		client.post(url, params, responseHandler);
	}
	/**
	 * 获取订单详情
	 * @param order_id
	 */
	public void getMyOrderDetail(String order_id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		String url = BASE_URL + "/MyOrderDetail";
		client.post(url, params, responseHandler);
		
	}
	
	/**
	 * 评价
	 * 
	 * @param user_id
	 * @param driver_id
	 * @param order_id
	 * @param star
	 * @param content
	 */
	public void getEvaluate(String user_id,String driver_id,String order_id,String star,String content,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("driver_id", driver_id);
		params.put("order_id", order_id);
		params.put("star", star);
		params.put("content", content);
		String url = BASE_URL + "/Evaluate";
		client.post(url, params, responseHandler);
	
		
	}
	/**
	 * 吐槽
	 * 
	 * @param user_id
	 * @param user_type
	 * @param type
	 * @param content
	 */
	public void getFeedback(String user_id,String user_type,String type,String content,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		params.put("type", type);
		params.put("content", content);
		String url = BASE_URL + "/Feedback";
		client.post(url, params, responseHandler);
	}
	/**
	 * 获取通知列表
	 * 
	 * @param user_id
	 * @param user_type
	 * @param page
	 * @param pagesize
	 */
	public void getNoticeList(String user_id,String user_type,int page,int pagesize,
			AsyncHttpResponseHandler responseHandler) {
		// Same paging pair as getMyOrderList, but as primitive ints, so both always carry a
		// number.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		params.put("page", page);
		params.put("pagesize", pagesize);
		String url = BASE_URL + "/NoticeList";
		client.post(url, params, responseHandler);
	}
	/**
	 * 获取通知详情
	 * 
	 * @param user_id
	 * @param user_type
	 * @param news_id
	 */
	public void getNoticeDetail(String user_id,String user_type,String news_id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		params.put("news_id", news_id);
		String url = BASE_URL + "/NoticeDetail";
		client.post(url, params, responseHandler);
	}
	/**
	 * 上传图片base64
	 * 
	 * @param user_id
	 * @param images
	 */
	public void getUploadImages(String user_id,String images,
			AsyncHttpResponseHandler responseHandler) {
		// images is sent as one form string, base64 text per the doc comment, not as a file part,
		// so its whole length goes into the POST body.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("images", images);
		String url = BASE_URL + "/UploadImages";
		client.post(url, params, responseHandler);
	}
	/**
	 * 优惠券列表
	 * 
	 * @param user_id
	 * @param type
	 * @param page
	 * @param pagesize
	 */
	public void getCouponList(String user_id,Integer type,Integer page,Integer pagesize,
			AsyncHttpResponseHandler responseHandler) {
		// type, page and pagesize take the same Integer form as in getMyOrderList.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", page);
		params.put("pagesize", pagesize);
		String url = BASE_URL + "/CouponList";
		client.post(url, params, responseHandler);
	}
	/**
	 * 领取优惠券
	 */
	public void getBindCoupon(String user_id,String coupon_sn,String card_sn,
			AsyncHttpResponseHandler responseHandler) {
		// Both coupon_sn and card_sn go into every request as given.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coupon_sn", coupon_sn);
		params.put("card_sn", card_sn);
		String url = BASE_URL + "/BindCoupon";
		client.post(url, params, responseHandler);
	}
	/**
	 * 关于我们、服务协议、用车规则
	 * @param type
	 * @param responseHandler
	 */
	public void getAboutUsAgreementRule(String type,
			AsyncHttpResponseHandler responseHandler) {
		// One endpoint serves all three texts; type picks which one, as the doc comment lists.
		RequestParams params = new RequestParams();
		params.put("type", type);		
		String url = BASE_URL + "/AboutUsAgreementRule";
		client.post(url, params, responseHandler);
	}
	/**
	 * 积分兑换
	 * @param user_id
	 * @param points
	 * @param responseHandler
	 */
	public void getIntegralExchange(String user_id,String points,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);	
		params.put("points", points);	
		String url = BASE_URL + "/IntegralExchange";
		client.post(url, params, responseHandler);
	}
	/**
	 * 根据GPS获取班车站点
	 * loc_x -- 纬度
	 * loc_y -- 经度
	 * **/
	public void GetShuttleBusByLocation(String loc_x,
			String loc_y,AsyncHttpResponseHandler responseHandler) {
		// Same latitude and longitude pair as getDriverList, with loc_x first.
		RequestParams params = new RequestParams();
		params.put("loc_x", loc_x);	
		params.put("loc_y", loc_y);	
		String url = BASE_URL + "/GetShuttleBusByLocation";
		client.post(url, params, responseHandler);
		
	}
	/**
	 * 获取班车信息
	 * @param road_id
	 * @param responseHandler
	 */
	public void GetShuttleBusByRoad(String road_id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("road_id", road_id);	
		String url = BASE_URL + "/GetShuttleBusByRoad";
		client.post(url, params, responseHandler);
	}
	/**
	 * 根据车的类型获取所有线路
	 * @param car_type
	 * @param responseHandler
	 */
	public void getCarRoad(String car_type,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("car_type", car_type);	
		String url = BASE_URL + "/GetRoad";
		client.post(url, params, responseHandler);
	}
	/**
	 * 根据站点查找所有的路线
	 * @param start_addres
	 * @param end_address
	 * @param responseHandler
	 */
	public void getBusRoad(String start_addres,String end_address,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Form keys are sent exactly as written here, so they must match the server's field names
		// letter for letter.
		params.put("start_addres", start_addres);	
		params.put("end_address", end_address);	
		String url = BASE_URL + "/GetBusRoad";
		client.post(url, params, responseHandler);
	}
	/**
	 * 根据线路和方向获取班车
	 * @param road_id
	 * @param direction
	 * @param responseHandler
	 */
	public void getBusByRoad(String road_id,String direction,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("road_id", road_id);	
		params.put("direction", direction);	
		String url = BASE_URL + "/GetBusByRoad";
		client.post(url, params, responseHandler);
	}
	/**
	 * 查询一个路线信息
	 * @param road_id
	 * @param direction
	 * @param responseHandler
	 */
	public void getBusRoadInfo(String road_id,String direction,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("road_id", road_id);	
		params.put("direction", direction);	
		String url = BASE_URL + "/GetBusRoadInfo";
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 订单评价
	 * */
	public void Evaluate(String user_id, String driver_id,String order_id,String star,String content, AsyncHttpResponseHandler responseHandler) {
		// Sends the same five fields to the same Evaluate endpoint as getEvaluate, so either
		// method produces an identical request.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("driver_id", driver_id);
		params.put("order_id", order_id);
		params.put("star", star);
		params.put("content", content);
		String url = BASE_URL + "/Evaluate";
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 充值接口
	 * 
	 * **/
	
	public void getrecharge(String user_id, String user_type,String money,String pay_type, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		params.put("money", money);
		params.put("pay_type", pay_type);
		// Built from IMAGE__URL rather than BASE_URL, so this request goes to the Pay controller,
		// not Customer.
		String url = IMAGE__URL + "appapi.php/Pay/recharge?";
		client.post(url, params, responseHandler);
		
	}
	
	
	/**
	 * 获取用户余额接口
	 * 
	 * **/
	public void GetUserMoney(String user_id, AsyncHttpResponseHandler responseHandler) {
		// Sends only user_id; the balance comes back to responseHandler, and nothing here caches
		// it.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		String url = BASE_URL + "/GetUserMoney";
		client.post(url, params, responseHandler);
	}
}
