package com.valvarel.primarylibrary.httpok;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A GET request's parameters reach the server in the query. */
@RunWith(RobolectricTestRunner.class)
public class OKHttpRequestTest {

    @Test
    public void aGetSendsItsParametersInTheQuery() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] query = String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, query.length);
                OutputStream out = exchange.getResponseBody();
                out.write(query);
                out.close();
            }
        });
        server.start();
        final String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.addFormDataPart("mobile", "13800000001");
        params.addFormDataPart("page", 2);
        OKHttpRequest.get("http://127.0.0.1:" + server.getAddress().getPort() + "/list", params,
                new StringHttpRequestCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        answer[0] = s;
                    }
                });
        long end = System.currentTimeMillis() + 10_000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);
        assertTrue(answer[0], answer[0].contains("mobile=13800000001&page=2"));
    }
}
