package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiServer;

/**
 * Runs each test against the API stand-in, through a server of the test's own that records each
 * call with its form fields and can answer a call itself instead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer api;
    private HttpServer recorder;
    /** Each call made, as its path below the API, followed by its form fields. */
    protected final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> answers = new HashMap<>();

    @Before
    public void startServers() throws Exception {
        // FileProvider keeps its roots across tests, but each test gets its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        api = ApiServer.start(0);
        recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/api/", exchange -> {
            String call = exchange.getRequestURI().getPath().substring("/api/".length());
            byte[] request = exchange.getRequestBody().readAllBytes();
            Map<String, String> form = new LinkedHashMap<>();
            form.put("call", call);
            form.putAll(ApiServer.parseForm(new String(request, StandardCharsets.UTF_8)));
            calls.add(form);
            Object[] answer = answers.get(call);
            int status;
            byte[] body;
            if (answer != null) {
                status = (Integer) answer[0];
                body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            } else {
                HttpURLConnection forward = (HttpURLConnection) new URL(api.getBaseUrl() + "api/" + call).openConnection();
                forward.setDoOutput(true);
                forward.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                try (OutputStream out = forward.getOutputStream()) {
                    out.write(request);
                }
                status = forward.getResponseCode();
                try (InputStream in = status < 400 ? forward.getInputStream() : forward.getErrorStream()) {
                    body = in.readAllBytes();
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        recorder.start();
        System.setProperty("api.base.url", "http://" + recorder.getAddress().getHostString() + ":"
                + recorder.getAddress().getPort() + "/api/");
    }

    @After
    public void stopServers() {
        recorder.stop(0);
        api.stop();
    }

    /** From now on the call is answered with this status and body instead of the stand-in's. */
    protected void answer(String call, int status, String body) {
        answers.put(call, new Object[]{status, body});
    }

    /** From now on the call is answered by the stand-in again. */
    protected void stopAnswering(String call) {
        answers.remove(call);
    }

    /** The form fields of each call made to the given path, in order. */
    protected List<Map<String, String>> callsTo(String call) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (calls) {
            for (Map<String, String> form : calls) {
                if (form.get("call").equals(call)) found.add(form);
            }
        }
        return found;
    }

    /**
     * Pulls the pager at its top, where its refresh must end, then scrolls it to its end offline,
     * where one no-internet dialog must show however often the end is scrolled to.
     */
    protected static void assertThePagerEndsItsRefreshAndShowsOneNoInternetDialogAtItsEnd(Activity pager) throws ReflectiveOperationException {
        RecyclerView pages = AppRunner.loadedList(pager, R.id.recylerview);
        SwipeRefreshLayout swipe = pager.findViewById(R.id.swiperefresh);
        AppRunner.pull(swipe);
        assertFalse(swipe.isRefreshing());

        setOnline(false);
        pages.scrollBy(0, pages.getHeight() * pages.getAdapter().getItemCount());
        pages.scrollBy(0, -100);
        pages.scrollBy(0, 100);
        assertEquals(1, AppRunner.noInternetDialogs());
    }

    /** Takes mobile and Wi-Fi down, or brings Wi-Fi back. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }
}
