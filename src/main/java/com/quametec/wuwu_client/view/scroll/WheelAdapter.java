package com.quametec.wuwu_client.view.scroll;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	/**
	 * 适配器中的项目
	 */
	int getItemsCount();
	
	/**
	 * 获取文本为指定项的文本
	 */
	String getItem(int index);
	
	/**
	 * 获得最大项目长度
	 */
	int getMaximumLength();
}
