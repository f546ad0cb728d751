package com.quametec.wuwu_client.view.scroll;

import com.quametec.wuwu_client.time.WheelView;

/**
 * 滚轮更改时监听
 */
public interface OnWheelChangedListener {
    /**
     * 回调在WheelView改变
     * @param wheel 滚轮
     * @param oldValue Old value
     * @param newValue New value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
