package com.bravotec.yygamesdk;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultInitBody;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.net.UserApi2;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.http.interceptor.RequestInterceptor;
import com.bravotec.yygamesdk.net.http.scheduler.RxSchedulers;

import org.junit.Before;
import org.junit.Test;

import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The request chain under the jobs (RequestBuilder → RetrofitBuilder with its interceptor and
 * RxSchedulers → server → ResponseCallback): its failure branches, null strings, cancel by tag.
 */
public class NetTest extends SdkTestBase {

    @Before
    public void setUpSdkValues() {
        // What YyGame.init gives the SDK before its first request.
        SdkConfig.context = game.getApplicationContext();
        SdkConfig.appId = "1001";
    }

    @Test
    public void failuresReachOnFailWithTheirCode() throws Exception {
        // A non-"00000" head: the stand-in refuses an init without app id.
        SdkConfig.appId = "";
        Answer refused = new Answer();
        UserRequestManager.getInstance().init(refused);
        assertEquals("30010", refused.await());

        // No content at all.
        Answer empty = new Answer();
        empty.onNext(null);
        assertEquals("-1", empty.code);

        // An HTTP server error.
        MockWebServer broken = new MockWebServer();
        broken.enqueue(new MockResponse().setResponseCode(500));
        broken.start();
        Answer error = new Answer();
        HttpUtils.newBuilder().setBaseUrl(broken.url("/").toString()).addInterceptor(new RequestInterceptor()).build()
                .create(UserApi2.class).activeGame(RequestBuilder.getInstance().buildRequest(new TreeMap<String, Object>()))
                .compose(RxSchedulers.<ResultContent<ResultInitBody>>io()).subscribe(error);
        assertEquals("500", error.await());
        broken.shutdown();
    }

    @Test
    public void nullStringsBecomeEmptyInRequests() {
        String json = RequestBuilder.getInstance().toJson(new AuthInfo());
        assertEquals("{\"idNo\":\"\",\"realName\":\"\"}", json);
    }

    @Test
    public void cancelByTagStopsThePendingCallback() throws Exception {
        Answer cancelled = new Answer() {
            @Override
            protected String getTag() {
                return "net-test";
            }
        };
        Answer other = new Answer();
        UserRequestManager.getInstance().init(cancelled);
        HttpUtils.cancelByTag("net-test");
        UserRequestManager.getInstance().init(other);
        other.await();
        Thread.sleep(300);
        idle();
        assertNull(cancelled.code);
    }
}
