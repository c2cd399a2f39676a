/*
 * Robolectric checks of the HTTP library against a local MockWebServer. They cover how params
 * become GET queries, JSON, form or multipart bodies; the reply envelope and its failure codes;
 * and downloads, server-sent events and their mock. Further cases exercise caching, retries, delay
 * and polling, per-call timeouts, custom chain steps, cancelling by page or tag, merging repeated
 * requests, and the mock-server switch. Each request is built through NetTestSupport.request,
 * which registers its protocol, and is awaited through a Recorder. OkHttpRequestManager is a
 * shared instance, so state put on it is cleared again.
 */
package com.baidu.crm.okhttp;

import static com.baidu.crm.okhttp.NetTestSupport.await;
import static com.baidu.crm.okhttp.NetTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.ailegal.HomeMenuLoader;
import com.baidu.crm.okhttp.NetTestSupport.Item;
import com.baidu.crm.okhttp.NetTestSupport.Recorder;
import com.baidu.crm.okhttp.callback.GroupCallback;
import com.baidu.crm.okhttp.config.RequestConfig;
import com.baidu.crm.okhttp.mock.ISseMock;
import com.baidu.crm.okhttp.mock.MockConfig;
import com.baidu.crm.okhttp.mock.MockManager;
import com.baidu.crm.okhttp.mock.SseMockData;
import com.baidu.crm.okhttp.model.DoubleUrlModel;
import com.baidu.crm.okhttp.request.OkHttpRequest;
import com.baidu.newbridge.utils.net.DownParams;
import com.baidu.newbridge.utils.net.GetParams;
import com.baidu.newbridge.utils.net.UpLoadParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkLibraryTest {

    /**
     * Extending GetParams makes the request a GET; the query must hold only these two fields.
     */
    static class MenuParam extends GetParams {
        String type = "menu";
        String word = "a b";
    }

    static class SaveParam {
        String name = "x";
        int count = 2;
    }

    static class OtherParam {
        String id = "7";
    }

    static class CaseParam {
        int level = 2;
        /**
         * A value above the int range, used to check that form bodies write it as a plain whole
         * number.
         */
        long caseId = 20240001234L;
    }

    /**
     * An upload param; the multipart body must carry the file and title but no "uploadType" part.
     */
    static class FileParam extends UpLoadParams {
        File file;
        String title = "doc";
    }

    private MockWebServer server;
    private String host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps data in the success envelope, code 0, that the library parses into Item.
     */
    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    /**
     * Builds and runs a request parsed as Item, then blocks until it succeeds or fails.
     */
    private Recorder send(String path, Object param, RequestConfig config) {
        Recorder recorder = new Recorder();
        request(app, host, path, param, Item.class, config, recorder).executeRequest();
        await(recorder::done);
        return recorder;
    }

    // N1: GET puts the param's own fields in the query; the reply's data is parsed.
    @Test
    public void getSendsQueryAndParsesData() throws Exception {
        server.enqueue(ok("{\"name\":\"menu\"}"));
        Recorder recorder = send("/api/menu", new MenuParam(), null);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals("menu", recorded.getRequestUrl().queryParameter("type"));
        assertEquals("a b", recorded.getRequestUrl().queryParameter("word"));
        // Exactly two query parameters, so nothing beyond the param's own fields is added.
        assertEquals(2, recorded.getRequestUrl().querySize());
        assertEquals("menu", ((Item) recorder.result).name);
    }

    // N1: POST as JSON when the header asks for it, else as a form.
    @Test
    public void postSendsJsonOrForm() throws Exception {
        server.enqueue(ok("{\"name\":\"j\"}"));
        server.enqueue(ok("{\"name\":\"f\"}"));
        RequestConfig json = new RequestConfig();
        json.addHeader("Content-Type", HttpContentType.JSON);
        assertEquals("j", ((Item) send("/save", new SaveParam(), json).result).name);
        RecordedRequest first = server.takeRequest();
        assertEquals("POST", first.getMethod());
        // The JSON body keeps the fields in declaration order.
        assertEquals("{\"name\":\"x\",\"count\":2}", first.getBody().readUtf8());
        assertEquals("f", ((Item) send("/save", new SaveParam(), null).result).name);
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form, form.contains("name=x"));
    }

    // N1: a form carries whole numbers as the param holds them, signed or not.
    @Test
    public void formKeepsWholeNumbers() throws Exception {
        server.enqueue(ok("{}"));
        server.enqueue(ok("{}"));
        send("/form", new CaseParam(), null);
        // Unsigned, the form keeps declaration order and writes caseId in full.
        assertEquals("level=2&caseId=20240001234", server.takeRequest().getBody().readUtf8());
        RequestConfig signed = new RequestConfig();
        signed.isSign = true;
        send("/form", new CaseParam(), signed);
        String body = server.takeRequest().getBody().readUtf8();
        // With signing the fields come out as caseId, level and then sign.
        assertTrue(body, body.startsWith("caseId=20240001234&level=2&sign="));
    }

    // N1 failures: a failing code, an HTTP error, a body that is no envelope, a data that does not parse.
    @Test
    public void failuresReachOnFail() {
        // The four replies are used in order by the four sends below: a business code, HTTP 500,
        // an empty body, and a data array where an Item object is expected.
        server.enqueue(new MockResponse().setBody("{\"code\":1001,\"msg\":\"bad\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(ok("[1,2]"));
        Recorder business = send("/a", new SaveParam(), null);
        assertEquals(Integer.valueOf(1001), business.failCode);
        assertEquals("bad", business.failMsg);
        Recorder http = send("/a", new SaveParam(), null);
        assertEquals(Integer.valueOf(500), http.failCode);
        // An empty body, which is no envelope, reports -1.
        assertEquals(Integer.valueOf(-1), send("/a", new SaveParam(), null).failCode);
        // Data that cannot be parsed into Item reports 6001.
        assertEquals(Integer.valueOf(6001), send("/a", new SaveParam(), null).failCode);
    }

    // N2: a group completes with every result keyed by param class, or reports the failure.
    @Test
    public void groupCompletesOrFails() {
        server.enqueue(ok("{\"name\":\"one\"}"));
        server.enqueue(ok("{\"name\":\"two\"}"));
        // Arrays let the anonymous callbacks hand values back to the test.
        final Map<Class, Object>[] values = new Map[1];
        List<OkHttpRequest> group = Arrays.asList(
                request(app, host, "/1", new SaveParam(), Item.class, null, new Recorder()),
                request(app, host, "/2", new OtherParam(), Item.class, null, new Recorder()));
        OkHttpRequestManager.Companion.getInstance().executeRequest(group, false, new GroupCallback() {
            @Override
            public void onCompletion(Map<Class, Object> map) {
                values[0] = map;
            }
        });
        await(() -> values[0] != null);
        // The results are keyed by param class, so the two requests use different param classes to
        // get two entries.
        assertEquals(2, values[0].size());

        server.enqueue(new MockResponse().setBody("{\"code\":3,\"msg\":\"no\"}"));
        final String[] failed = new String[1];
        List<OkHttpRequest> failing = Arrays.asList(
                request(app, host, "/3", new SaveParam(), Item.class, null, new Recorder()));
        OkHttpRequestManager.Companion.getInstance().executeRequest(failing, false, new GroupCallback() {
            @Override
            public void onFailed(int code, String msg) {
                failed[0] = msg;
            }

            @Override
            public void onCompletion(Map<Class, Object> map) {
            }
        });
        await(() -> failed[0] != null);
        // The group's onFailed receives the envelope's msg.
        assertEquals("no", failed[0]);
    }

    // N3: an upload sends the file and the other fields as multipart parts.
    @Test
    public void uploadSendsMultipart() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        FileParam param = new FileParam();
        param.file = file;
        server.enqueue(ok("{\"name\":\"up\"}"));
        Recorder recorder = send("/upload", param, null);
        assertEquals("up", ((Item) recorder.result).name);
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("filename=\"" + file.getName() + "\""));
        assertTrue(body, body.contains("hello"));
        assertTrue(body, body.contains("name=\"title\""));
        assertFalse(body, body.contains("uploadType"));
    }

    // N4: a download writes the file and reports progress up to the whole length; a broken one fails.
    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        // 3000 bytes, so progress can be checked against a known total.
        byte[] bytes = new byte[3000];
        Arrays.fill(bytes, (byte) 7);
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(bytes)));
        DownParams params = new DownParams();
        params.downLoadFilePath = app.getCacheDir().getAbsolutePath() + "/down";
        params.downLoadFileName = "a.bin";
        Recorder recorder = send("/file", params, null);
        assertTrue(recorder.success);
        assertEquals(3000, new File(params.downLoadFilePath, "a.bin").length());
        // The last progress report must be the whole length at 100 percent, e.g. {3000, 3000,
        // 100}.
        long[] last = recorder.progress.get(recorder.progress.size() - 1);
        assertEquals(3000, last[0]);
        assertEquals(3000, last[1]);
        assertEquals(100, last[2]);
        for (long[] step : recorder.progress) {
            assertTrue(step[0] <= step[1]);
        }

        // A connection dropped while the body is read reports the download as failed.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(new byte[100000]))
                .setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // A 100000-byte body cut mid-read must fail with 4003 and not hang.
        assertEquals(Integer.valueOf(4003), send("/file", params, null).failCode);
    }

    // N5: each server-sent event reaches onEvent, the close reaches onSuccess; a broken stream ends too.
    @Test
    public void sseDeliversEventsThenSuccess() {
        // Three events are sent, but only the two "message" events reach onEvent; the "ping" event
        // with data "x" does not.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/event-stream")
                .setBody("event: message\ndata: {\"name\":\"a\"}\n\nevent: ping\ndata: x\n\nevent: message\ndata: {\"name\":\"b\"}\n\n"));
        RequestConfig config = new RequestConfig();
        config.setSSE(true);
        Recorder recorder = send("/chat", new SaveParam(), config);
        assertEquals(2, recorder.events.size());
        assertEquals("a", ((Item) recorder.events.get(0)).name);
        assertEquals("b", ((Item) recorder.events.get(1)).name);

        // A stream cut while its first line is read still ends the request.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/event-stream")
                .setBody(new okio.Buffer().write(new byte[100000]))
                .setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // done is true on either success or failure; only the end of the request is required.
        assertTrue(send("/chat", new SaveParam(), config).done());
    }

    // N5: a mock replays its events through the same callbacks, with no call to the server.
    @Test
    public void sseMockReplays() {
        RequestConfig config = new RequestConfig();
        config.setSSE(true);
        config.setSseMock(new ISseMock() {
            @Override
            public List<SseMockData> getMockList() {
                // A null event type is replayed like "message", since both entries reach onEvent.
                return Arrays.asList(new SseMockData(null, "{\"name\":\"m1\"}"), new SseMockData("message", "{\"name\":\"m2\"}"));
            }

            @Override
            public int getDelayTime() {
                return 0;
            }
        });
        Recorder recorder = send("/chat", new SaveParam(), config);
        assertTrue(recorder.success);
        assertEquals(2, recorder.events.size());
        // The mock path makes no request to the server.
        assertEquals(0, server.getRequestCount());
    }

    // N6: a cached reply comes first through onLocalSuccess, then the fresh one.
    @Test
    public void cacheDeliversLocalFirst() {
        server.enqueue(ok("{\"name\":\"old\"}"));
        server.enqueue(ok("{\"name\":\"new\"}"));
        RequestConfig first = new RequestConfig();
        first.setUseCache(true);
        first.setCacheKey("cache-test");
        // The first call finds nothing under the key, so onLocalSuccess is not called.
        assertTrue(send("/c", new SaveParam(), first).local.isEmpty());
        RequestConfig second = new RequestConfig();
        second.setUseCache(true);
        second.setCacheKey("cache-test");
        Recorder recorder = send("/c", new SaveParam(), second);
        // The second call with the same key gets the first reply from the cache before the fresh
        // one.
        assertEquals("old", ((Item) recorder.local.get(0)).name);
        assertEquals("new", ((Item) recorder.result).name);
    }

    // N6: retries stop at the first success.
    @Test
    public void retryStopsAtSuccess() {
        // HTTP 500, then a success, then a reply that must never be used.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(ok("{\"name\":\"r\"}"));
        server.enqueue(ok("{\"name\":\"extra\"}"));
        RequestConfig config = new RequestConfig();
        config.setRetryCount(2);
        config.setShowToast(false);
        Recorder recorder = send("/r", new SaveParam(), config);
        // Drains any retry still posted, so the request count below is final.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("r", ((Item) recorder.result).name);
        // The third reply stays queued: retries stop once one succeeds.
        assertEquals(2, server.getRequestCount());
    }

    // N6: a delay holds the request back; a period sends it again.
    @Test
    public void delayAndPolling() {
        server.enqueue(ok("{\"name\":\"p1\"}"));
        server.enqueue(ok("{\"name\":\"p2\"}"));
        RequestConfig config = new RequestConfig();
        config.setDelayTime(300);
        config.setPeriod(500);
        Recorder recorder = new Recorder();
        request(app, host, "/p", new SaveParam(), Item.class, config, recorder).executeRequest();
        // After 100 ms of the 300 ms delay nothing has gone out; 250 ms more passes the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        await(() -> recorder.success);
        assertEquals("p1", ((Item) recorder.result).name);
        // 600 ms more passes the 500 ms period, so the request is sent again and the result
        // becomes "p2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> "p2".equals(((Item) recorder.result).name));
    }

    // N6: a per-call timeout cuts a slow reply, and its header stays inside the client.
    @Test
    public void perCallTimeout() throws Exception {
        // The reply headers come after 2 s, well past the 300 ms timeout.
        server.enqueue(new MockResponse().setBody("{\"code\":0}").setHeadersDelay(2, TimeUnit.SECONDS));
        RequestConfig config = new RequestConfig();
        config.setTimeOut(300);
        Recorder recorder = send("/t", new SaveParam(), config);
        assertEquals(recorder.failMsg, Integer.valueOf(OkHttpRequestManager.STATUS_CODE_TIME_OUT), recorder.failCode);
        // The timeout travels in an internal header that is removed before the request leaves the
        // client.
        assertNull(server.takeRequest().getHeader(OkHttpRequestManager.SET_TIME_OUT));
        // Only one request was made, so the timeout is not retried.
        assertEquals(1, server.getRequestCount());
    }

    // Custom steps, anonymous ones included, run in every request's own chain, after the callback.
    @Test
    public void customStepsRunPerRequest() {
        server.enqueue(ok("{\"name\":\"one\"}"));
        server.enqueue(ok("{\"name\":\"two\"}"));
        // A copy-on-write list because steps may add to it from another thread while await reads
        // it.
        final List<Object> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        OkHttpRequestManager.Companion.getInstance().addCustomInterceptors(java.util.List.of(new com.baidu.crm.library.Procedure() {
            @Override
            public void doProcedure(Object data) {
                // A custom step's chain data is the request's OKHttpConfig, and its result is
                // already parsed, which shows the step runs after the callback has the result.
                seen.add(((com.baidu.crm.okhttp.config.OKHttpConfig) getProData()).getResult());
                nextProcedure();
            }
        }));
        try {
            Recorder first = new Recorder();
            Recorder second = new Recorder();
            request(app, host, "/1", new SaveParam(), Item.class, null, first).executeRequest();
            request(app, host, "/2", new OtherParam(), Item.class, null, second).executeRequest();
            await(() -> first.done() && second.done() && seen.size() == 2);
            assertTrue(first.success && second.success);
            java.util.Set<String> names = new java.util.HashSet<>();
            for (Object result : seen) {
                names.add(((Item) result).name);
            }
            assertEquals(java.util.Set.of("one", "two"), names);
        } finally {
            // The manager is shared, so the step is removed even on failure; left in place, it
            // would run in later requests.
            OkHttpRequestManager.Companion.getInstance().getCustomInterceptorList().clear();
        }
    }

    // N7: closing a page cancels the requests it made and leaves others alone; a tag set on a
    // request maker cancels its requests.
    @Test
    public void closingAPageCancelsItsRequests() throws Exception {
        // Every reply is held back 1 s so all requests are still in flight when they are
        // cancelled.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String name = request.getPath().startsWith("/s") ? "slow" : "other";
                return ok("{\"name\":\"" + name + "\"}").setHeadersDelay(1, TimeUnit.SECONDS);
            }
        });
        Recorder page = new Recorder();
        Recorder other = new Recorder();
        org.robolectric.android.controller.ActivityController<com.baidu.ailegal.pages.main.MainActivity> pageController =
                org.robolectric.Robolectric.buildActivity(com.baidu.ailegal.pages.main.MainActivity.class).setup();
        // Built with the activity as context, so this request belongs to that page.
        OkHttpRequest pageRequest = request(pageController.get(), host, "/s", new SaveParam(), Item.class, null, page);
        pageRequest.executeRequest();
        request(app, host, "/o", new OtherParam(), Item.class, null, other).executeRequest();
        HomeMenuLoader tagged = new HomeMenuLoader(app);
        tagged.setNetWorkTag("tagged");
        OkHttpRequest taggedRequest = tagged.buildRequest(new SaveParam(), null, new Recorder());
        taggedRequest.executeRequest();
        // All three must have reached the server before cancelling, so cancelling acts on live
        // calls.
        await(() -> server.getRequestCount() == 3);
        OkHttpRequestManager.Companion.getInstance().cancelRequest("tagged");
        assertTrue(taggedRequest.isCanceled());
        pageController.pause().stop().destroy();
        await(other::done);
        // Gives a late reply to the cancelled page request time to arrive and be posted before
        // checking that its callback never ran.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageRequest.isCanceled());
        assertFalse(page.done());
        assertEquals("other", ((Item) other.result).name);
    }

    // N10: identical requests go out once and each gets the result, also when another repeat-checked
    // request is cancelled meanwhile.
    @Test
    public void repeatedRequestsShareOneCall() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = ok("{\"name\":\"r\"}");
                // Only the "/r" path is delayed, so the duplicates are still waiting when the
                // other request is cancelled.
                return request.getPath().startsWith("/r") ? response.setHeadersDelay(1, TimeUnit.SECONDS) : response;
            }
        });
        RequestConfig config = new RequestConfig();
        config.setInterceptRepeatRequest(true);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        request(app, host, "/r", new SaveParam(), Item.class, config, first).executeRequest();
        request(app, host, "/r", new SaveParam(), Item.class, config, second).executeRequest();
        RequestConfig held = new RequestConfig();
        held.setInterceptRepeatRequest(true);
        held.setResponseTime(5000);
        OkHttpRequest other = request(app, host, "/c", new OtherParam(), Item.class, held, new Recorder());
        other.executeRequest();
        // Two requests in total, one "/r" and one "/c", show the duplicate "/r" was not sent.
        await(() -> server.getRequestCount() == 2);
        Thread.sleep(300);
        // Cancelling another repeat-checked request must not drop the callbacks of the merged "/r"
        // pair.
        other.cancelRequest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> first.done() && second.done());
        assertEquals("r", ((Item) first.result).name);
        assertEquals("r", ((Item) second.result).name);
        assertEquals(2, server.getRequestCount());
    }

    // N8: a protocol switched to mock goes to the mock base URL; a DoubleUrlModel one under its real path.
    @Test
    public void mockSwitchSendsToMockServer() throws Exception {
        MockManager mockManager = MockManager.getInstance();
        mockManager.setDebug(true);
        // Built only so its protocol is registered; the mock switch below needs the path to be
        // known.
        request(app, host, "/mocked", new OtherParam(), Item.class, null, new Recorder());
        assertTrue(mockManager.updateMockConfig("/mocked", true));
        // Switching an unregistered path is refused.
        assertFalse(mockManager.updateMockConfig("/unknown", true));
        boolean listed = false;
        for (MockConfig config : mockManager.getMockModels()) {
            listed |= "/mocked".equals(config.getUrlPath()) && config.isMock();
        }
        assertTrue(listed);
        MockWebServer mockServer = new MockWebServer();
        mockServer.start();
        try {
            mockServer.enqueue(ok("{\"name\":\"mock\"}"));
            // A mocked request goes to this base URL plus the protocol path, e.g. "/mock" plus
            // "/mocked".
            OkHttpRequestManager.Companion.getInstance().setMockBaseUrl(mockServer.url("/mock").toString());
            assertEquals("mock", ((Item) send("/mocked", new OtherParam(), null).result).name);
            assertEquals("/mock/mocked", mockServer.takeRequest().getPath());
            mockServer.enqueue(ok("{\"name\":\"real\"}"));
            // With a DoubleUrlModel the mock switch and the mock URL use the real path "/real",
            // not "/shown".
            BaseAppRequest.addProtocol("test", CaseParam.class, new DoubleUrlModel(host, "/shown", "/real"), Item.class);
            assertTrue(mockManager.updateMockConfig("/real", true));
            Recorder recorder = new Recorder();
            new HomeMenuLoader(app).buildRequest(new CaseParam(), null, recorder).executeRequest();
            await(recorder::done);
            assertEquals("/mock/real", mockServer.takeRequest().getPath());
            // Neither mocked request reached the real server.
            assertEquals(0, server.getRequestCount());
        } finally {
            mockServer.shutdown();
        }
    }
}
