package com.jd.pockettour.ui.home;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.NearRegionInfo;

/**
 * The type of a city's cached scenic areas.
 */
final class RegionCacheToken extends TypeToken<NearRegionInfo> {

	RegionCacheToken(RecommendFragment fragment) {
	}
}
