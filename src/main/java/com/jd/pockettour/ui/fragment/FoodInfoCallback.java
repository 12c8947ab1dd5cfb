/*
 * Receives the food list request for FoodMapFragment and fills its list view. A non-empty result
 * replaces the shown foods and is cached as JSON in PrefStore under the city name plus _food. On
 * error, the JSON passed to the constructor is parsed and shown instead, and when there is neither
 * data nor cache a blank header is shown. Each handler ends either the pull-to-refresh state or
 * the loading dialog.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.Gson;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.FoodInfo;
import com.jd.pockettour.util.PrefStore;

import java.lang.reflect.Type;

final class FoodInfoCallback extends BaseCallback {
    final FoodMapFragment fragment;
    private final String cachedJson;
    FoodInfoCallback(FoodMapFragment foodMapFragment, String string) {
      fragment = foodMapFragment;
      cachedJson = string;
    }

    @Override
    public void onFinish() {
      fragment.mainActivity.dismissLoading();
    }

    @Override
    public void onSuccess(Object result, String json) {
      FoodInfo foodInfo = (FoodInfo)result;
      // An empty or null food_list leaves the current foods and the blank header untouched and
      // writes no cache.
      if (foodInfo.food_list != null && foodInfo.food_list.size() > 0) {
        fragment.listView.removeHeaderView(fragment.blankHeader);
        fragment.foods = foodInfo.food_list;
        fragment.foodAdapter.setFoods(fragment.foods);
        fragment.foodAdapter.setCityName(fragment.cityName);
        fragment.foodAdapter.notifyDataSetChanged();
        
        //缓存数据
        String jsonstr = new Gson().toJson(foodInfo);
        PrefStore.putString2(fragment.mainActivity, fragment.cityName+"_food", jsonstr);
      }
      fragment.listView.onRefreshComplete();
    }

    @Override
    public void onError(String message) {
      
    	if(fragment.foods.size() == 0 && "".equals(cachedJson)){
            // Removing the header before adding it keeps the blank header from being added twice
            // when errors repeat.
            fragment.listView.removeHeaderView(fragment.blankHeader);
            fragment.listView.addHeaderView(fragment.blankHeader);
    	}else{
    		// If foods are already shown and there is no cache, the current list stays as it is.
    		if(!"".equals(cachedJson)){
    	     //加载缓存数据
    	         Gson gson = new Gson();
    	         Type type = new FoodInfoListType(this).getType();
    	         FoodInfo moreInfo = gson.fromJson(cachedJson, type);
    	         fragment.foods = moreInfo.food_list;
    	         fragment.foodAdapter.setFoods(fragment.foods);
    	         fragment.foodAdapter.setCityName(fragment.cityName);
    	         fragment.foodAdapter.notifyDataSetChanged();
    		}
    	}

      fragment.listView.onRefreshComplete();
      fragment.mainActivity.showToast(message);
      fragment.mainActivity.dismissLoading();

    }

    @Override
    public void onCancel() {
      super.onCancel();
      fragment.mainActivity.dismissLoading();
      if (fragment.foods.size() == 0) {
        fragment.listView.removeHeaderView(fragment.blankHeader);
        fragment.listView.addHeaderView(fragment.blankHeader);
      }
    }
  }
