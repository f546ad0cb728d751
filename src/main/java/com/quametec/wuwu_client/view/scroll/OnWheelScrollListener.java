package com.quametec.wuwu_client.view.scroll;

import com.quametec.wuwu_client.time.WheelView;

/**
 * 滚轮滚动时监听
 */
public interface OnWheelScrollListener {
	/**
	 * 当滚动开始时调用返回事件
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当滚动完成回调事件
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
