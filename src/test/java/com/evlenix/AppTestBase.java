package com.evlenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import apistub.ApiStub;
import apistub.Store;

import com.evlenix.spitech.MySession;

import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the API stand-in with fresh seed data before each test, and helps tests wait for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startStub() throws Exception {
        ApiStub.start();
        Store.reset();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as the stand-in's seed user with that user name, as LoginActivity stores it. */
    protected static JSONObject signIn(String uname) throws JSONException {
        JSONObject user = Store.find("users", "uname", uname);
        Context context = app();
        MySession.setLoggedInId(context, user.getString("id"));
        MySession.setLoggedInName(context, user.getString("first_name") + " " + user.getString("last_name"));
        MySession.setLoggedInEmail(context, user.getString("email"));
        MySession.setPhoto(context, user.getString("photo"));
        MySession.setRole(context, user.getString("role"));
        MySession.setAddress(context, user.getString("address") + "," + user.getString("city") + ","
                + user.getString("zip") + "," + user.getString("state") + "\n" + user.getString("mobile"));
        return user;
    }

    /** Makes the stand-in answer that common endpoint with HTTP 500, as a failing server does. */
    protected static void serverErrorOn(String endpoint) {
        ApiStub.common(endpoint, request -> {
            throw new IllegalStateException("server error");
        });
    }

    /** Runs the main looper, with short sleeps for the stand-in's answers, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
