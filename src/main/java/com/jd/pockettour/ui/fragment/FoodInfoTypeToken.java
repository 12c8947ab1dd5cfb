/*
 * Gson type token whose getType() yields FoodInfo, for parsing JSON into a FoodInfo with
 * Gson.fromJson.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.FoodInfo;

final class FoodInfoTypeToken extends  TypeToken<FoodInfo> {
    final FoodMapFragment fragment;
    FoodInfoTypeToken(FoodMapFragment foodMapFragment) {
      this.fragment = foodMapFragment;
    }
  }
