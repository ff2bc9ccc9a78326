package com.bravotec.yygamesdk;

import android.os.Looper;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultInitBody;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserApi2;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.http.interceptor.RequestInterceptor;
import com.bravotec.yygamesdk.net.http.scheduler.RxSchedulers;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request chain: RequestBuilder → RetrofitBuilder (interceptor, RxSchedulers) → server →
 * ResponseCallback, its failure branches, and cancel by tag.
 */
public class NetTest extends SdkTestBase {

    /** Records what ResponseCallback hands on. */
    static class Recorder extends ResponseCallback {
        final String tag;
        volatile Object body;
        volatile String failCode;
        volatile boolean done;

        Recorder(String tag) {
            this.tag = tag;
        }

        @Override
        protected String getTag() {
            return tag;
        }

        @Override
        public void onSuccess(ResultContent content) {
            body = content.getBody();
            done = true;
        }

        @Override
        public void onFail(String code, String msg, boolean needPay) {
            failCode = code;
            done = true;
        }

        void await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
        }
    }

    @Before
    public void setUpSdkValues() {
        // What YyGame.init gives the SDK before its first request.
        SdkConfig.context = game.getApplicationContext();
        SdkConfig.appId = "1001";
    }

    @Test
    public void requestReachesServerAndAnswerArrivesParsed() throws Exception {
        Recorder recorder = new Recorder(null);
        UserRequestManager.getInstance().init(recorder);
        recorder.await();
        assertEquals(server.linkQq, ((ResultInitBody) recorder.body).getLinkQq());
    }

    @Test
    public void failuresReachOnFailWithTheirCode() throws Exception {
        // A non-"00000" head: the stand-in refuses an init without app id.
        SdkConfig.appId = "";
        Recorder refused = new Recorder(null);
        UserRequestManager.getInstance().init(refused);
        refused.await();
        assertEquals("30010", refused.failCode);

        // No content at all.
        Recorder empty = new Recorder(null);
        empty.onNext(null);
        assertEquals("-1", empty.failCode);

        // An HTTP server error.
        MockWebServer broken = new MockWebServer();
        broken.enqueue(new MockResponse().setResponseCode(500));
        broken.start();
        Recorder error = new Recorder(null);
        HttpUtils.newBuilder().setBaseUrl(broken.url("/").toString()).addInterceptor(new RequestInterceptor()).build()
                .create(UserApi2.class).activeGame(RequestBuilder.getInstance().buildRequest(new TreeMap<String, Object>()))
                .compose(RxSchedulers.<ResultContent<ResultInitBody>>io()).subscribe(error);
        error.await();
        broken.shutdown();
        assertEquals("500", error.failCode);
    }

    @Test
    public void nullStringsBecomeEmptyInRequests() {
        String json = RequestBuilder.getInstance().toJson(new AuthInfo());
        assertEquals("{\"idNo\":\"\",\"realName\":\"\"}", json);
    }

    @Test
    public void cancelByTagStopsThePendingCallback() throws Exception {
        Recorder cancelled = new Recorder("net-test");
        Recorder other = new Recorder(null);
        UserRequestManager.getInstance().init(cancelled);
        HttpUtils.cancelByTag("net-test");
        UserRequestManager.getInstance().init(other);
        other.await();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.done);
    }
}
