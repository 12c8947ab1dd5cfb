/*
 * Gson TypeToken subclass whose type is NearRegionInfo, used by NearRegionCallback to parse cached
 * region JSON.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.NearRegionInfo;

final class NearRegionTypeToken extends TypeToken<NearRegionInfo> {
        final NearRegionCallback callback;
        NearRegionTypeToken(NearRegionCallback aCallback) {
            callback = aCallback;
        }
    }
