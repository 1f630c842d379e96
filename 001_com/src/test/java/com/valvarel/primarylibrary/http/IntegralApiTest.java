package com.valvarel.primarylibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.citizencard.CitizenCardServer;

import teststeps.AppCalls;

/** IntegralApi asks the stand-in server for a user's info over Volley, as in the README. */
@RunWith(RobolectricTestRunner.class)
public class IntegralApiTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    /** What one request got: its body or its error. */
    static class Answer implements IntegralApi.ResponseListener {
        String response;
        VolleyError error;

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onError(VolleyError error) {
            this.error = error;
        }

        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Test
    public void fetchesUserInfoThenARefusedRequestReachesTheErrorListener() throws Exception {
        CitizenCardServer server = CitizenCardServer.start(0);
        // As IntegralApi takes it from the setting; other tests' addresses are left as they are.
        IntegralApi.baseUrl = server.baseUrl() + "integral";

        Answer user = new Answer();
        IntegralApi.getUserInfo(RuntimeEnvironment.getApplication(), "/user?mobile=13800000001", user);
        assertNull(user.await().error);
        JsonObject info = JsonParser.parseString(user.response).getAsJsonObject();
        assertEquals("0000", info.get("retCode").getAsString());
        assertEquals("张三", info.getAsJsonObject("apiResult").get("nickName").getAsString());
        assertEquals("120", info.getAsJsonObject("apiResult").get("points").getAsString());

        server.stop();
        Answer refused = new Answer();
        IntegralApi.getUserInfo(RuntimeEnvironment.getApplication(), "/user?mobile=13800000001", refused);
        assertNotNull(refused.await().error);
        assertEquals(NoConnectionError.class, refused.error.getClass());
        assertNull(refused.response);
    }
}
