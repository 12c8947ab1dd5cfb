/*
 * Holds one LyricContent and an empty, mutable list of them, both created by the constructor.
 */
package com.jd.pockettour.util;

import com.jd.pockettour.entity.LyricContent;

import java.util.ArrayList;
import java.util.List;

public final class LyricBundle {

	private LyricContent lyric;
	public List<LyricContent> lyrics;
	
	public LyricBundle() {
		lyric = new LyricContent();
		lyrics = new ArrayList<LyricContent>();
	}
}
