/*
 * Keeps one xUtils HttpUtils in a process-wide singleton that turns each typed ApiRequest into a
 * POST and routes the reply to a BaseCallback. Each public request overload only fixes the
 * callback's data type for its request class and hands both to send. send checks connectivity,
 * builds and logs the params, then posts with an ApiJsonCallback that decodes the JSON envelope.
 * download skips JSON and reports through ApiDownloadCallback. notifyError is shared by both
 * callback classes and delivers onError then onFinish.
 */
package com.jd.pockettour.http;

import android.content.Context;

import com.jd.pockettour.R;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.entity.AdsPlayInfo;
import com.jd.pockettour.entity.AllCityInfo;
import com.jd.pockettour.http.response.AuthResponse;
import com.jd.pockettour.entity.AllMerchantInfo;
import com.jd.pockettour.entity.AllPackagesInfo;
import com.jd.pockettour.entity.FoodInfo;
import com.jd.pockettour.entity.HbEntity;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.entity.ServerPicInfo;
import com.jd.pockettour.entity.UpdatePackage;
import com.jd.pockettour.entity.Weather;
import com.jd.pockettour.entity.foodguide.BusinessEntity;
import com.jd.pockettour.entity.foodguide.FoodEntity;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.net.request.spot.ActivityListRequest;
import com.jd.pockettour.net.request.spot.AuthRequest;
import com.jd.pockettour.net.request.spot.BusinessRequest;
import com.jd.pockettour.net.request.spot.GoodsListRequest;
import com.jd.pockettour.net.request.spot.ShopListRequest;
import com.jd.pockettour.net.request.spot.DiscoverInfoRequest;
import com.jd.pockettour.net.request.spot.AllCityRequest;
import com.jd.pockettour.net.request.spot.AllPackagesRequest;
import com.jd.pockettour.net.request.spot.CheckLoginRedPaperRequest;
import com.jd.pockettour.net.request.spot.FeedbackRequest;
import com.jd.pockettour.net.request.spot.FoodDetailRequest;
import com.jd.pockettour.net.request.spot.FoodListRequest;
import com.jd.pockettour.net.request.spot.GetLoginRedPaperRequest;
import com.jd.pockettour.net.request.spot.NearRegionRequest;
import com.jd.pockettour.net.request.spot.OpenRedPaperRequest;
import com.jd.pockettour.net.request.spot.PicInfoRequest;
import com.jd.pockettour.net.request.spot.RegionConfigRequest;
import com.jd.pockettour.net.request.spot.RegisterRequest;
import com.jd.pockettour.net.request.spot.ShareRequest;
import com.jd.pockettour.net.request.spot.ShareUriRequest;
import com.jd.pockettour.net.request.spot.SpotCheckRequest;
import com.jd.pockettour.net.request.spot.UploadPicRequest;
import com.jd.pockettour.net.request.spot.VersionCompareRequest;
import com.jd.pockettour.net.request.spot.WeatherRequest;
import com.jd.pockettour.ui.GetPasswordRequest;
import com.jd.pockettour.util.Logger;
import com.jd.pockettour.util.AppUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;

/**
 * 和城市玩包服务器网络交互的统一入口，将所有的请求构造成适当的http请求和将返回的json数据转换为相应的数据结构都交由这个类来完成；
 * 对于上层调用者而言，只需要构造一个适当的{@link ApiRequest}对象和一个适当的{@link BaseCallback}对象，
 * 然后调用相应的request函数即可，即完成异步请求和数据的适当转换工作。
 */
public class ApiClient {

    /**
     * Shared by every request and download of the singleton, so settings made in send, such as the
     * timeout, apply to the instance as a whole.
     */
    private HttpUtils http;

    /**
     * Package-visible so ApiJsonCallback and ApiDownloadCallback can load error strings; it is the
     * context passed by the first getInstance caller.
     */
    Context context;

    /**
     * Set lazily by getInstance and kept for the life of the process.
     */
    private static ApiClient instance;

    private ApiClient(Context context) {
        this.context = context;
        // 30 * 1000 = 30000 ms, the library's connection timeout.
        http = new HttpUtils(30 * 1000);
        // Zero expiry for this instance and the defaults, so a cached response is never fresh and
        // calls go to the server.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
    }

    /**
     * Double-checked lazy creation; only the first call's context is kept, and the argument of
     * later calls is ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    //region Request
    /** 开通红包*/
    public final HttpHandler request(OpenRedPaperRequest request, BaseCallback<String> callback) {
        // Every overload below does only this. The callback's type argument names what the caller
        // expects, but ApiJsonCallback decodes with request.getResultType(), so the two must
        // agree.
        return send(request, callback);
    }


    /** 获取红包*/
    public final HttpHandler request(CheckLoginRedPaperRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }


    /** 检查是否更新*/
    public final HttpHandler request(VersionCompareRequest request, BaseCallback<UpdatePackage> callback) {
        return send(request, callback);
    }

    /** 检查是否开通*/
    public final HttpHandler request(SpotCheckRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }


    /** 意见反馈*/
    public final HttpHandler request(FeedbackRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }

    /** 获取所有城市的信息*/
    public final HttpHandler request(AllCityRequest request, BaseCallback<AllCityInfo> callback) {
        return send(request, callback);
    }

    /** 获取全部行程单信息*/
    public final HttpHandler request(AllPackagesRequest request, BaseCallback<AllPackagesInfo> callback) {
        return send(request, callback);
    }

    /** 获取美食列表*/
    public final HttpHandler request(FoodListRequest request, BaseCallback<FoodInfo> callback) {
        return send(request, callback);
    }

    /** 获取banner详情*/
    public final HttpHandler request(ActivityListRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }



    /** 查询手机号是否已经有红包*/
    public final HttpHandler request(GetLoginRedPaperRequest request, BaseCallback<HbEntity> callback) {
        return send(request, callback);
    }

    /** 获取详情页图文信息*/
    public final HttpHandler request(FoodDetailRequest request, BaseCallback<AllMerchantInfo> callback) {
        return send(request, callback);
    }

    /** 获取周边区域的产品列表*/
    public final HttpHandler request(NearRegionRequest request, BaseCallback<NearRegionInfo> callback) {
        return send(request, callback);
    }

    /** 获取区域配置*/
    public final HttpHandler request(RegionConfigRequest request, BaseCallback<String> callback) {
        // The data field comes back as its raw string, because ApiJsonCallback skips Gson for this
        // request class.
        return send(request, callback);
    }

    /** 分享*/
    public final HttpHandler request(ShareRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }

    /** 新的分享*/
    public final HttpHandler request(ShareUriRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }

    /** 获取天气*/
    public final HttpHandler request(WeatherRequest request, BaseCallback<Weather> callback) {
        return send(request, callback);
    }

    /**注册*/
    public final HttpHandler request(RegisterRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }

    /**查询图片*/
    public final HttpHandler request(PicInfoRequest request, BaseCallback<ServerPicInfo> callback) {
        return send(request, callback);
    }

    /**上传*/
    public final HttpHandler request(UploadPicRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }

    /** 城市的广告*/
    public final HttpHandler request(DiscoverInfoRequest request, BaseCallback<AdsPlayInfo> callback) {
        return send(request, callback);
    }

    /** 各城市开通的美食和特产*/
    public final HttpHandler request(AuthRequest request, BaseCallback<AuthResponse> callback) {
        return send(request, callback);
    }

    /** 城市的美食或特产*/
    public final HttpHandler request(GoodsListRequest request, BaseCallback<ArrayList<FoodEntity>> callback) {
        return send(request, callback);
    }

    /** 城市的商家*/
    public final HttpHandler request(ShopListRequest request, BaseCallback<ArrayList<BusinessEntity>> callback) {
        return send(request, callback);
    }

    /** 商家详情*/
    public final HttpHandler request(BusinessRequest request, BaseCallback<BusinessEntity> callback) {
        return send(request, callback);
    }

    /**找回密码*/
    public final HttpHandler request(GetPasswordRequest request, BaseCallback<String> callback) {
        return send(request, callback);
    }
    //endregion

    public final HttpHandler download(final String url, final String target, ProgressCallback<String> callback) {
        // Saves url to the path target with resume off and auto-rename on. Unlike send, no
        // connectivity check is made, and progress reaches callback.onProgress.
        return http.download(url, target, false, true, new ApiDownloadCallback(this, callback));
    }

    /**
     * Returns null rather than a handler when offline. By then the callback has already received
     * onError and onFinish on the calling thread, so callers that keep the handler for cancelling
     * must allow for null.
     */
    private <DataType> HttpHandler send(ApiRequest request, BaseCallback<DataType> callback) {
        if (!AppUtil.isNetworkConnected(context)) {
            // The network_invalide string is the message, and both callbacks fire before send
            // returns.
            notifyError(context.getString(R.string.network_invalide), callback);
            return null;
        }
        // Params come from the request itself and are logged before anything is sent.
        RequestParams params = request.buildParams();
        Logger.log("Request", "request url = " + request.getUrl(), "d");
        logParams(params);
        // Sets a 30000 ms timeout on the shared HttpUtils on each call, then posts.
        // ApiJsonCallback keeps the request so it can read the result type and caching mode when
        // the reply arrives.
        return http.configTimeout(30 * 1000).send(HttpRequest.HttpMethod.POST, request.getUrl(), params, new ApiJsonCallback(this, callback, request));
    }

    /**
     * Logs the query pairs one per line, then the body; null params skip both parts.
     */
    private static void logParams(RequestParams params) {
        if (params != null && params.getQueryStringParams() != null) {
            for (NameValuePair param : params.getQueryStringParams()) {
                // For example, a pair id=7 logs as param [id]=[7].
                Logger.log("Request", String.format("param [%s]=[%s]", param.getName(),
                        param.getValue()), "d");
            }
        }
        if (params != null) {
            HttpEntity entity = params.getEntity();
            if (null != entity) {
                try {
                    // Reads the whole entity as text for the log line.
                    Logger.log("Request", "body params = " + EntityUtils.toString(entity), "d");
                } catch (Exception e) {
                    // A failure while reading the body is only printed, and the request still goes
                    // out.
                    e.printStackTrace();
                }
            }
        }
    }

    /************************************************* UTIL METHODS *************************************************/
    static <DataType> void notifyError(String errorMsg, BaseCallback<DataType> callback) {
        // Static and package-private so both callback classes share it. onFinish always follows
        // onError, and callback must not be null.
        callback.onError(errorMsg);
        callback.onFinish();
    }

}
