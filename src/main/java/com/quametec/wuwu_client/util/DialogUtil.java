package com.quametec.wuwu_client.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quametec.wuwu_client.R;

public class DialogUtil {
	/**
	 * The spinning loading dialog of BaseActivity and BaseFragment; the caller shows it.
	 */
	public static Dialog getLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.Dialog_Loading);
		dialog.setContentView(R.layout.loading_fullscreen);
		// Cancelable, so back closes it.
		dialog.setCancelable(true);
		// The spin starts here, before the caller shows the dialog.
		dialog.findViewById(R.id.loading).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation));
		return dialog;
	}

	/**
	 * Asks to turn GPS on; buttons btnCancel and btnOk.
	 */
	public static Dialog gpsDialog(Context context) {
		// The dialog is already shown; the caller finds and wires the buttons.
		return show(context, R.layout.gps_dialog);
	}

	/**
	 * Message tvMsg with buttons btnCancel and btnOk.
	 */
	public static Dialog nodriverDialog(Context context) {
		return show(context, R.layout.no_driver_dialog);
	}

	/**
	 * Cancel-or-wait choice; buttons btnCancelOrder and btnRepeat.
	 */
	public static Dialog CancelOrderDialog(Context context) {
		return show(context, R.layout.cancel_car);
	}

	/**
	 * Payment result tvResult with buttons btntrue and btn_cancel.
	 */
	public static Dialog showPayResult(Context context) {
		return show(context, R.layout.weixin_dialog);
	}

	/**
	 * Summary of a trip's payment: paid from the balance, still to pay, and the coupon; OK closes
	 * it.
	 */
	public static Dialog dialog2(Context context, String balance, String toPay, String coupon) {
		// Each amount is shown as given, followed by 元.
		final Dialog dialog = show(context, R.layout.show_money_dialog);
		((TextView) dialog.findViewById(R.id.tv_payed)).setText(balance + "元");
		((TextView) dialog.findViewById(R.id.tvPayMoney)).setText(toPay + "元");
		((TextView) dialog.findViewById(R.id.tv_coupon_fee)).setText(coupon + "元");
		dialog.findViewById(R.id.btntrue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Where a popup of rootView goes to stand just above anchor, in screen coordinates.
	 */
	public static int[] calcPopupXY(View rootView, View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// UNSPECIFIED lets rootView take its natural height, even before it is attached.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(spec, spec);
		// With the anchor at 500 and a 200 px popup, y is 300. An anchor nearer the top than the
		// popup's height puts the popup at 0.
		int y = Math.max(0, location[1] - rootView.getMeasuredHeight());
		// x is always 0, the left edge.
		return new int[] { 0, y };
	}

	/**
	 * Every dialog made here is already showing when it is returned.
	 */
	private static Dialog show(Context context, int layout) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
}
