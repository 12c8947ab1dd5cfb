/*
 * Handles the paged nearby-regions request for the home fragment. On success it appends the page
 * to regions, clearing the list first when pageOffset is 0, refreshes the adapter, caches the
 * response JSON under the city name and sets load-more by page fullness. On error it shows the
 * message and, when cached JSON was supplied, replaces regions with the cached list. onFinish
 * hides loading, clears needRefresh and swaps the loading area for the list.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.PrefStore;

final class NearRegionCallback extends BaseCallback {
        final HomeFragment fragment;
        /**
         * Cached response JSON used by onError; the cache fallback runs only when this string is
         * not empty.
         */
        private final String json;
        NearRegionCallback(HomeFragment homeFragment, String json) {
            fragment = homeFragment;
            this.json = json;
        }
        @Override
        public final void onFinish() {
            fragment.activity.dismissLoading();
            fragment.needRefresh = false;
            fragment.loadingArea.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
        }
        @Override
        public final void onSuccess(Object t, String message) {
            NearRegionInfo info= (NearRegionInfo) t;
            // Size expected if a full page arrives. With pageOffset 20 and pageSize 10 it is 30.
            // Getting only 25 disables load-more; otherwise pageOffset moves to the loaded count.
            int preCount = fragment.pageOffset + fragment.pageSize;
            // The first page, at offset 0, replaces the list, which covers pull-to-refresh; later
            // pages append.
            if (fragment.pageOffset == 0) {
                fragment.regions.clear();
            }
            fragment.regions.addAll(info.region_list);
            fragment.updateAdapter();
            fragment.listView.finishRefresh();
            // 更新缓存  cityName 这个是城市名称
            String json =  (new Gson()).toJson(info);
            PrefStore.putString2(fragment.activity,  fragment.cityName, json);
            fragment.needRefresh = false;
            //判断 请求的条数
            if (preCount > fragment.regions.size()) {
                //显示完啦 不可以继续刷新
                fragment.listView.setLoadEnable(false);
            } else {
                //每次请求成功的时候，要把pageOffset指向已加载的条数
                fragment.pageOffset = fragment.regions.size();
                fragment.listView.setLoadEnable(true);
            }
        }
        @Override
        public final void onError(String message) {
        	fragment.activity.showToast(message);
            //如果源数据为空，则从缓存中拿数据。或者数据为刷新数据。
            if ((fragment.regions.size() == 0 && !"".equals(json)) || (!"".equals(json))) {
                // The TypeToken subclass supplies the NearRegionInfo type for Gson.
                NearRegionInfo info = (new Gson()).fromJson(json, new NearRegionTypeToken(this).getType());
                // Replaces the regions list reference itself with the cached list instead of
                // merging into it.
                fragment.regions = info.region_list;
                fragment.updateAdapter();
            }
            fragment.activity.dismissLoading();
            fragment.needRefresh = false;
        }
    }
