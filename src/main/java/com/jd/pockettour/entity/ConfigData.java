/*
 * Caches the city list in a static field, loading it from preferences as JSON, and maps the stored
 * current city name to its id. getCurrentCityId reads only the cache, so getCityList must have
 * filled it first or the result is -1.
 */
package com.jd.pockettour.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.util.PrefStore;

import java.util.ArrayList;

/**
 * 配置项相关数据  城市相关
 */
public class ConfigData {

    //所有的城市列表
    public static ArrayList<CityInfo> cityList = new ArrayList<>();

    /**
     * 获取所有的城市列表
     */
    public static ArrayList<CityInfo> getCityList() {
        // A non-empty cache is returned as is; an empty one retries the load from storage on each
        // call.
        if (cityList.size() > 0) {
            return cityList;
        }
        String cityInfoStr = PrefStore.getStringWithDefault(BaseApplication.appContext, "city_list", "");
        if(!TextUtils.isEmpty(cityInfoStr)){
            AllCityInfo allCityInfo = new Gson().fromJson(cityInfoStr, new TypeToken<AllCityInfo>() {
            }.getType());
            cityList.clear();
            cityList.addAll(allCityInfo.cityList);
        }
        return cityList;
    }

    public static long getCurrentCityId(){
        String currentCity = PrefStore.getString2(BaseApplication.appContext, "city");
        long cityId=-1;//-1代表没取到值
        if (cityList != null && !cityList.isEmpty() && !TextUtils.isEmpty(currentCity)) {
            for (CityInfo cityInfo : cityList) {
                // Names are matched exactly and the first match wins.
                if (cityInfo.name.equals(currentCity)) {
                    cityId= cityInfo.id;
                    break;
                }
            }
        }
        return cityId;
    }
}
