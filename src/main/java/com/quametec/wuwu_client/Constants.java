package com.quametec.wuwu_client;

import android.os.Environment;

import java.io.File;

public class Constants {
	/**
	 * Where photos for the avatar are kept before they are cropped.
	 */
	public static final File IMAGE_DISK_CACHE_DIR = new File(
			Environment.getExternalStorageDirectory(), "wuwu_client/images");
}
