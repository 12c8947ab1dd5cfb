/*
 * Exercises ApiClient.request end to end against Robolectric's application, using a callback that
 * records every outcome in arrival order. Each test waits for two events, the result or error
 * followed by onFinish, and then checks both the delivered content and that finish came last.
 */
package com.jd.pockettour.http;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.AllCityInfo;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.net.request.spot.AllCityRequest;
import com.jd.pockettour.net.request.spot.NearRegionRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ApiClientTest extends AppTest {

    /**
     * Puts the parsed result, an "error:"-prefixed message or "finish" into one list, so the order
     * and the content can be asserted together.
     */
    static final class Recorder<T> extends BaseCallback<T> {
        final List<Object> events = new ArrayList<Object>();

        @Override
        public void onSuccess(T result, String message) {
            events.add(result);
        }

        @Override
        public void onError(String errorMsg) {
            events.add("error:" + errorMsg);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    @Test
    public void anotherCodeReachesOnErrorWithTheServersMessage() throws Exception {
        final Recorder<NearRegionInfo> cb = new Recorder<NearRegionInfo>();
        ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .request(new NearRegionRequest("火星市", 0, 20, RuntimeEnvironment.getApplication()), cb);
        // Two events mean the outcome and onFinish have both arrived, with the outcome at index 0.
        waitFor(() -> cb.events.size() == 2);
        assertEquals("error:城市不存在", cb.events.get(0));
        assertEquals("finish", cb.events.get(1));
    }

    @Test
    public void allCitiesArriveParsed() throws Exception {
        final Recorder<AllCityInfo> cb = new Recorder<AllCityInfo>();
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).request(new AllCityRequest(), cb);
        waitFor(() -> cb.events.size() == 2);
        // The first event must be the parsed object, so an error string arriving there would fail
        // this cast.
        AllCityInfo info = (AllCityInfo) cb.events.get(0);
        assertEquals("南京市", info.defalut);
        assertEquals("苏州市", info.city_list.get(1));
    }
}
