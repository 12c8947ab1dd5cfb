package com.jd.pockettour.ui.home;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.NearRegionInfo;

/**
 * The type of a city's cached scenic areas, read when a reload finds no network.
 */
final class ReloadCacheToken extends TypeToken<NearRegionInfo> {

	ReloadCacheToken(RecommendFragment fragment) {
	}
}
