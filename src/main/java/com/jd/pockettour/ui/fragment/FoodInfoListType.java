/*
 * Gson type token for FoodInfo. FoodInfoCallback passes its getType() to Gson.fromJson when it
 * parses the cached JSON.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.FoodInfo;

final class FoodInfoListType extends TypeToken<FoodInfo> {
    final FoodInfoCallback callback;
	FoodInfoListType(FoodInfoCallback foodInfoCallback){
      this.callback = foodInfoCallback;
    }
  }
