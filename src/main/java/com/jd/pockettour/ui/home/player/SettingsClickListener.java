package com.jd.pockettour.ui.home.player;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.media.AudioPlayer;

import java.io.File;

/**
 * The top-right button takes a photo at the spot, as the main player's camera does: the picture
 * goes to ROOT_DIR/<user>/<time>.file, the commentary pauses and goes on afterwards.
 */
final class SettingsClickListener implements View.OnClickListener {

	final CommentaryActivity activity;

	SettingsClickListener(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.storageRoot = FileClient.ROOT_DIR + File.separator + activity.userId + File.separator;
		new File(activity.storageRoot).mkdirs();
		activity.timestamp = String.valueOf(System.currentTimeMillis());
		activity.thumbnailName = activity.timestamp + ".file";
		activity.photoPath = activity.storageRoot + activity.thumbnailName;
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.photoPath)));
		if (AudioPlayer.getInstance().isPlaying()) {
			activity.playbackController.toggle();
			activity.resumeNeeded = true;
		}
		activity.startActivityForResult(camera, 101);
	}
}
