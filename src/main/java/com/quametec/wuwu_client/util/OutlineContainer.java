package com.quametec.wuwu_client.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame a guide page may be wrapped in; its first child is the page.
 */
public class OutlineContainer extends FrameLayout {

	/**
	 * Only passes on to FrameLayout.
	 */
	public OutlineContainer(Context context) {
		super(context);
	}

	/**
	 * This constructor lets the frame be used from XML layouts.
	 */
	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
