/*
 * Receives the result of the city package list request for DownloadFragment and fills
 * fragment.cityList from it. On success each city is serialised into its own city_json_str field,
 * and the list replaces every stored DownloadCityEntity row. On error or cancel the list is
 * reloaded from those rows instead. Any loaded list is passed to classifyEntities, and onFinish
 * and onCancel then build the views and listeners and call switchTab(false).
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.Gson;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.AllPackagesInfo;
import com.jd.pockettour.entity.DownloadCityEntity;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

final class DownloadCityCallback extends BaseCallback {
    final DownloadFragment fragment;
    DownloadCityCallback(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public void onFinish() {
      fragment.initViews();
      fragment.setListeners();
      fragment.switchTab(false);
      fragment.activity.dismissLoading();
    }

    @Override
    public void onSuccess(Object result, String json) {
      AllPackagesInfo info = (AllPackagesInfo) result;
      try {
        ArrayList<DownloadCityEntity> cityEntities = info.cityList;
        if(cityEntities != null && cityEntities.size() > 0){
          for (DownloadCityEntity city: cityEntities) {
            // Each city's own JSON is kept in a field, so it is saved along with the row.
            city.city_json_str = new Gson().toJson(city, DownloadCityEntity.class);
          }
        }

        // Old rows are cleared before saving so that cities missing from the new response don't
        // stay in the cache. A DbException is only printed, and the network list is still used
        // below.
        DbManager.getDbUtils(fragment.activity.getApplicationContext()).deleteAll(DownloadCityEntity.class);
        DbManager.getDbUtils(fragment.activity.getApplicationContext()).saveOrUpdateAll(info.cityList);
      } catch (DbException e) {
        e.printStackTrace();
      }
      fragment.cityList = info.cityList;
      fragment.classifyEntities(fragment.cityList); //将包进行分类
    }

    @Override
    public void onError(String message) {
    	fragment.activity.showToast(message);
      fragment.cityList = fragment.loadCitiesFromDb();
    	// An empty or absent cache leaves cityList as loaded and skips classification.
    	if(fragment.cityList != null && fragment.cityList.size() >0){
    		fragment.classifyEntities(fragment.cityList);
    	}
    }

    @Override
    public void onCancel() {
      super.onCancel();
      
      fragment.cityList = fragment.loadCitiesFromDb();
      if(fragment.cityList != null && fragment.cityList.size() >0){
        fragment.classifyEntities(fragment.cityList);
      }
      
      fragment.initViews();
      fragment.setListeners();
      fragment.switchTab(false);
    }
  }
