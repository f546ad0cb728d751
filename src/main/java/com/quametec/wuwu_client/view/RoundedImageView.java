/*
 * An ImageView subclass whose two constructors only pass the context and XML attributes through to
 * ImageView.
 */
package com.quametec.wuwu_client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the avatar.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
