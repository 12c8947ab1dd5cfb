/*
 * Builds a scrolling white text view of the spot's lyrics. The file is copied to a temporary path,
 * read as GBK line by line with each line ending in '\n', and the copy is kept until release
 * deletes it. A read error leaves whatever text was read so far.
 */
package com.jd.pockettour.ui.home.player;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.tools.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The spot's lyrics: the package's GBK text, decrypted to a temporary copy that release removes.
 */
final class LyricPage {

	private final ScrollView view;
	private final String tempPath;

	LyricPage(CommentaryActivity activity, String lyricPath) {
		tempPath = FileUtils.copyToTemp(lyricPath);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tempPath), "GBK"));
			for (String line; (line = reader.readLine()) != null; ) {
				text.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView lyrics = new TextView(activity);
		lyrics.setId(R.id.lrc_content);
		lyrics.setTextColor(activity.getResources().getColor(R.color.white));
		lyrics.setPadding(20, 20, 20, 20);
		lyrics.setText(text);
		view = new ScrollView(activity);
		view.addView(lyrics);
	}

	View getView() {
		return view;
	}

	void release() {
		// Callers must call release once the page is gone, or the temporary copy stays on disk.
		FileUtils.delete(tempPath);
	}
}
