/*
 * Tests the HTTP, cache, upload and download helpers against a BackendServer that is started on
 * fixed local ports before each test and stopped after it. A test sets the reply to an action by
 * writing a file named after the action into the temporary data folder. It then reads the
 * parameters that arrived back from server.requests(). Handler callbacks that arrive on the main
 * looper are collected in a list by recorder() and waited for with await(). Callbacks from worker
 * threads hand their results through a blocking queue, which the test polls with a ten-second
 * limit.
 */
package com.garmenia.fundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil.ConfigCacheModel;
import com.garmenia.fundation.download.DownloadTools;
import com.garmenia.fundation.download.onDownloadListener;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.lorvemex.djs.actionParser.AboutParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * A fresh folder is created for each test and deleted after it, so reply files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private File data;

    @Before
    public void startServer() throws Exception {
        // The server reads its replies from this folder. newversion.json here becomes the answer
        // to newversion.action.
        data = tmp.newFolder("data");
        server = new BackendServer(data, 18080, 9090);
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping after every test frees both ports for the server that the next test starts.
        server.stop();
    }

    /** Runs the main looper until the handler has finished. */
    private static void await(List<Object> heard) throws InterruptedException {
        // The wait ends at "finish" or after ten seconds. A timeout is silent; the caller's later
        // heard.get(0) then throws.
        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains("finish") && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, where the handler's callbacks are
            // delivered.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Records each callback in the order it arrives. A reply therefore shows up as its JSON object
     * followed by "finish".
     */
    private static JsonHttpResponseHandler recorder(final List<Object> heard) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                heard.add(response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                heard.add(errorResponse);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
    }

    @Test
    public void actionReplyReachesOnSuccessAndTheServerSeesTheParameters() throws Exception {
        // Checks that the requests go to this machine before the server's reply is relied on.
        assertTrue(HttpUrls.BaseUrl.startsWith("http://127.0.0.1:"));
        Files.write(new File(data, "newversion.json").toPath(), "{\"result\":\"1\",\"data\":{\"new_version\":\"2.0\"}}".getBytes());
        RequestParams params = new RequestParams();
        params.put("os", "android");
        List<Object> heard = new ArrayList<Object>();
        // The ".action" suffix is stripped from the name on the way out: the server sees the
        // action "newversion" together with the "os" parameter.
        HttpRestClient.getHttpHuaShangha(RuntimeEnvironment.getApplication(), "newversion.action", params, recorder(heard));
        await(heard);
        assertEquals("2.0", ((JSONObject) heard.get(0)).getJSONObject("data").getString("new_version"));
        // Each request the server received appears as one map of its parameters, in arrival order.
        Map<String, String> sent = server.requests().get(0);
        assertEquals("newversion", sent.get("action"));
        assertEquals("android", sent.get("os"));
    }

    @Test
    public void errorReplyReachesOnFailureWithTheError() throws Exception {
        List<Object> heard = new ArrayList<Object>();
        // No nosuch.json exists, so the server answers with an error object whose code is "404",
        // and that object goes to onFailure.
        HttpRestClient.postHttpHuaShangha(RuntimeEnvironment.getApplication(), "nosuch.action", new RequestParams(), recorder(heard));
        await(heard);
        assertEquals("404", ((JSONObject) heard.get(0)).getJSONObject("error").getString("code"));
        // onFinish still follows a failure, as the second entry.
        assertEquals("finish", heard.get(1));
    }

    @Test
    public void asyncPostHandsTheParsedReplyToTheCallbackAndShortModelAnswersFromCache() throws Exception {
        Files.write(new File(data, "aboutus.json").toPath(), "{\"result\":\"1\",\"data\":{\"url\":\"about\"}}".getBytes());
        // poll blocks until a callback adds a value or ten seconds pass, whichever comes first.
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
        ParseHandler parser = new AboutParser();
        RequestResultCallback callback = new RequestResultCallback() {
            public void onSuccess(Object result) { results.add(result); }
            public void onError(Object result) { results.add("error"); }
            public void onFail(Exception e) { results.add(e); }
        };
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        String url = NetTools.makeUrl("aboutus.action");
        // Two identical requests under the short cache model.
        for (int i = 0; i < 2; i++) {
            DefaultThreadPool.getInstance().execute(
                    new AsyncHttpPost(ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, null, parser, url, params, callback));
            // Both requests yield "about" from AboutParser, one after the other.
            assertEquals("about", results.poll(10, TimeUnit.SECONDS));
        }
        // Only the first request reached the server, so the second was answered from the URL
        // cache.
        assertEquals(1, server.requests().size());

        // Under CONFIG_CACHE_REFRUSH_TIMEOUT the cache gives nothing back (see the next test).
        // This request goes to the server for a missing action.
        DefaultThreadPool.getInstance().execute(new AsyncHttpPost(ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, null,
                parser, NetTools.makeUrl("nosuch.action"), params, callback));
        // The failed request is expected to reach onFail with an exception, not onError.
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof Exception);
    }

    @Test
    public void cacheAnswersOnlyWhileYoungerThanItsModelsLifetime() throws Exception {
        // Stores the reply text under the action name as its key.
        ConfigCacheUtil.setUrlCache("{}", "hpadslist.action");
        // Read straight back under the short model, the entry is young enough to be returned.
        assertEquals("{}", ConfigCacheUtil.getUrlCache("hpadslist.action", ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT));
        // The same fresh entry yields null under the refresh model, so that model never answers
        // from cache here.
        assertNull(ConfigCacheUtil.getUrlCache("hpadslist.action", ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT));
        // A key that was never stored yields null.
        assertNull(ConfigCacheUtil.getUrlCache("other.action", ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT));
    }

    @Test
    public void uploadedFileComesBackByTheAddressTheServerGives() throws Exception {
        // The file goes to the upload helper; the download must return exactly these bytes.
        File voice = tmp.newFile("voice.amr");
        byte[] bytes = "voice-bytes".getBytes();
        Files.write(voice.toPath(), bytes);
        final BlockingQueue<String> done = new ArrayBlockingQueue<String>(2);
        Map<String, String> param = new java.util.HashMap<String, String>();
        param.put("filename", "123.amr");
        // The listener reports the outcome as one string, the response code and the message joined
        // by a space.
        UploadTools.getInstance().uploadFile(voice, HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService", param, "voice",
                new OnUploadListener() {
                    public void onUploadProcess(int uploadSize) { }
                    public void onUploadCancer(Object object) { }
                    public void initUpload(int fileSize) { }
                    public void onUploadDone(int responseCode, String message, String fileType) {
                        done.add(responseCode + " " + message);
                    }
                });
        // Splitting on spaces assumes the message is a single word. A timeout makes poll return
        // null, and split then throws.
        String[] reply = done.poll(10, TimeUnit.SECONDS).split(" ");
        // A "1" code marks an accepted upload; reply[1] is the address the server assigned.
        assertEquals("1", reply[0]);

        final BlockingQueue<File> downloaded = new ArrayBlockingQueue<File>(2);
        DownloadTools.getInstance().downloadFile(reply[1], new onDownloadListener() {
            public void initDownload(int filesize) { }
            public String getThreadTag() { return null; }
            public void onDownloadProcess(int dowmloadSize) { }
            // The finished download is handed over as a File, which is cast here.
            public void onDownloadDone(int code, Object file) { downloaded.add((File) file); }
            public void onDownloadCancer() { }
        });
        // The round trip passes only if every byte matches: "voice-bytes" in, the same eleven
        // bytes out.
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.poll(10, TimeUnit.SECONDS).toPath()));
    }
}
