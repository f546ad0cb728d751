package com.quametec.wuwu_client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;

public class ImageUtil {
	/**
	 * One client is shared by all loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Loads the image at url into view; the view keeps its image when the load fails.
	 */
	public static void loadNetImg(String url, final ImageView view) {
		// The handler posts its answer to the looper of the thread that created it, so view is
		// touched there.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// A body that is not an image decodes to null and is ignored.
				Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}

	/**
	 * Opens the gallery to pick an image; the pick returns with request code 2009.
	 */
	public static void pickAPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// 2009 is the request code onActivityResult must check.
		activity.startActivityForResult(intent, 2009);
	}

	/**
	 * The file path of a picked image: a file uri's own path, else the media store's data column.
	 */
	public static String getPath(Context context, Uri uri) {
		// A file uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// null when the query finds no row; the cursor is closed either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Asks the crop program for a width x height crop of the file, returned as a bitmap in "data".
	 */
	public static void doCropPhoto(Activity activity, File file, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect keeps the crop square; width and height set the output size in pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// The cropped bitmap comes back in the result's "data" extra, not as a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The bitmap as a JPEG in Base64.
	 */
	public static String bmp2EncodedString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality 90 of 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Base64.DEFAULT puts line breaks into the text.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
