/*
 * Plays a sound resource by id through one shared MediaPlayer, resetting it on each call so a new
 * sound replaces any playing one.
 */
package com.quametec.wuwu_client.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class MediaUtil {
	private static MediaPlayer player = new MediaPlayer();

	public static void playVoice(Context context, int resouce) {
		try {
			player.reset();

			player.setDataSource(context, Uri
					.parse("android.resource://com.leshifu.driver/"
							+ resouce));
			player.prepare();
			player.start();
			// Left channel at full volume, right channel muted.
			player.setVolume(1, 0);
		} catch (IOException e) {
		}
	}

}
