/*
 * Runs OkhttpRequestUtil against a MockWebServer and checks both the requests it sends and which
 * TCallback method each reply reaches. Outcome turns the callback that fired into one string.
 * await idles the Robolectric main looper between short sleeps until that string is set, so work
 * posted to that looper can run. reply and sub build the server envelope, with the data under an
 * endpoint-specific key and the status code in public_response.
 */
package com.obvotia.sccpsmods.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvotia.sccpsmods.downloadmod.ModLanguageBean;
import com.obvotia.sccpsmods.http.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkhttpRequestUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        // BASE_URL is a static shared by every caller, so each test repoints it at its own server;
        // the /v1/ prefix reappears in the checked paths.
        Constant.BASE_URL = server.url("/v1/").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Records how TCallback ended a request.
     */
    private class Outcome extends TCallback<ModLanguageBean> {
        /**
         * Null until a callback fires; volatile so the loop in await sees a write made from
         * another thread.
         */
        volatile String result;

        Outcome() {
            super(context, ModLanguageBean.class);
        }

        @Override
        public void onSuccess(ModLanguageBean response, int id) {
            result = "success:" + response.getLang();
        }

        @Override
        public void onFailed(int code, String msg) {
            result = "failed:" + code + ":" + msg;
        }

        @Override
        public void onNoData(int code, String msg) {
            result = "nodata:" + code + ":" + msg;
        }

        String await() throws InterruptedException {
            // At most 500 rounds of about 10 ms, roughly five seconds, after which null is
            // returned and the assertion shows it.
            for (int i = 0; i < 500 && result == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return result;
        }
    }

    private static MockResponse reply(String key, int code, String data) {
        return new MockResponse().setBody("{\"" + key + "\":" + data + ",\"public_response\":{\"code\":" + code
                + ",\"msg\":\"m\"},\"sign\":\"\"}");
    }

    private static String sub(String subCode, String subMsg) {
        return "{\"sub_code\":\"" + subCode + "\",\"sub_msg\":\"" + subMsg + "\"}";
    }

    /**
     * Queues at most one reply (null queues none), then sends a GET of page=2 and waits for its
     * outcome.
     */
    private String get(MockResponse response) throws InterruptedException {
        if (response != null) {
            server.enqueue(response);
        }
        Outcome outcome = new Outcome();
        Map<String, Object> params = new HashMap<>();
        params.put("page", 2);
        OkhttpRequestUtil.get(context, ServiceInterface.game_module_glc, params, outcome);
        return outcome.await();
    }

    @Test
    public void getSendsSignedPathAndHandsOnEachReplyCode() throws Exception {
        String key = "overseas_glc_response";
        assertEquals("success:pt", get(reply(key, 20000, "{\"lang\":\"pt\"}")));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath(), request.getPath().startsWith("/v1/overseas/glc/"));
        assertTrue(request.getPath(), request.getPath().contains("/page/2"));
        // Params are expected as /key/value path segments, with params_version_code 120 added
        // though the test never passes it.
        assertTrue(request.getPath(), request.getPath().contains("/params_version_code/120"));
        assertTrue(request.getHeader("sign").matches("[0-9a-f]{32}"));
        assertEquals("overseas.glc", request.getHeader("method"));
        assertEquals(32, request.getHeader("nonce-str").length());

        // Only 40004 is expected on onNoData; 40001, 50000 and 40002 go to onFailed with the
        // reply's code.
        assertEquals("nodata:40004:empty", get(reply(key, 40004, sub("no.data", "empty"))));
        assertEquals("failed:40001:bad", get(reply(key, 40001, sub("bad.param", "bad"))));
        assertEquals("failed:50000:down", get(reply(key, 50000, sub("server", "down"))));
        // With sub_code invalid.validate.token the message is expected empty, while 40002 with any
        // other sub_code keeps its sub_msg.
        assertEquals("failed:40002:", get(reply(key, 40002, sub("invalid.validate.token", "expired"))));
        assertEquals("failed:40002:denied", get(reply(key, 40002, sub("other", "denied"))));
        // An unlisted code is expected to fail with -1 and a fixed message in place of the reply's
        // text.
        assertEquals("failed:-1:未知错误", get(reply(key, 12345, sub("x", "y"))));
        // An HTTP 500 and, after shutdown, a refused connection are both expected as code 0 with
        // one fixed message.
        assertEquals("failed:0:网络异常", get(new MockResponse().setResponseCode(500)));
        server.shutdown();
        assertEquals("failed:0:网络异常", get(null));
    }

    @Test
    public void getSyncReturnsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("plain"));
        Map<String, Object> params = new HashMap<>();
        params.put("id", 3);
        try (Response response = OkhttpRequestUtil.getSync(context, ServiceInterface.game_module_cd, params)) {
            assertEquals("plain", response.body().string());
        }
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/v1/game_module/cd/"));
        assertTrue(request.getPath(), request.getPath().contains("/id/3"));
        assertTrue(request.getHeader("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void postSendsParamsAndFiles() throws Exception {
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), "PNGDATA".getBytes("UTF-8"));
        server.enqueue(reply("game_module_cd_response", 20000, "{\"lang\":\"ok\"}"));
        Map<String, Object> params = new HashMap<>();
        params.put("id", 5);
        Map<String, File> files = new HashMap<>();
        files.put("shot", shot);
        Outcome outcome = new Outcome();
        OkhttpRequestUtil.post(context, ServiceInterface.game_module_cd, params, files, outcome);
        assertEquals("success:ok", outcome.await());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // A POST goes to the bare endpoint path, with params and files in the multipart body
        // instead.
        assertEquals("/v1/game_module/cd", request.getPath());
        String body = request.getBody().readUtf8();
        // The blank line before 5 and the line break after it pin the part's whole value, not just
        // a 5 somewhere in the body.
        assertTrue(body, body.contains("name=\"id\"") && body.contains("\r\n\r\n5\r\n"));
        assertTrue(body, body.contains("name=\"params_version_code\""));
        assertTrue(body, body.contains("name=\"shot\"; filename=\"" + shot.getName() + "\"") && body.contains("PNGDATA"));
        assertTrue(request.getHeader("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void checkDomainCallsTheGivenUrl() throws Exception {
        server.enqueue(reply("domain_look_response", 20000, "{\"lang\":\"up\"}"));
        Outcome outcome = new Outcome();
        // The given full URL is used in place of a path under BASE_URL.
        OkhttpRequestUtil.checkDomain(context, server.url("/health").toString(), outcome);
        assertEquals("success:up", outcome.await());
        assertEquals("/health", server.takeRequest().getPath());
    }

    @Test
    public void cancelPostCancelsTheCallsOfItsTag() throws Exception {
        // NO_RESPONSE keeps the call open, so it is still running when it is cancelled.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        Outcome outcome = new Outcome();
        OkhttpRequestUtil.get(context, ServiceInterface.game_module_glc, new HashMap<>(), outcome);
        // Waits until the request has reached the server, so the cancel cannot come before the
        // send.
        server.takeRequest();
        OkhttpRequestUtil.cancelPost(context);
        // A cancelled call is expected to end like a network failure.
        assertEquals("failed:0:网络异常", outcome.await());
    }
}
