/*
 * Gson type token: subclassing TypeToken with NearRegionInfo lets Gson recover that type at
 * runtime for parsing.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.NearRegionInfo;

final class NearRegionInfoTypeToken extends TypeToken<NearRegionInfo> {

    NearRegionInfoTypeToken(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    private final HomeFragment homeFragment;
}
