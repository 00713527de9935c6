package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app's screens under Robolectric against the stub server (stubs/server),
 * started once for the whole run; the app's server setting points at it.
 */
public abstract class StubServerTest {

    private static final Class<?> SERVER;

    static {
        try {
            // Loaded outside Robolectric's sandbox, so that the server keeps running across tests
            SERVER = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
            SERVER.getMethod("startShared").invoke(null);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** FileProvider keeps the roots it read in a static cache: each test has other folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Rows of the stub server's tables, as the server holds them. */
    protected static JSONArray server(String sql, Object... args) throws Exception {
        return new JSONArray((String) SERVER.getMethod("sharedQuery", String.class, Object[].class).invoke(null, sql, args));
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /**
     * The "User" preferences that signing in as the seed user and choosing its organisation leave, and the
     * settings that choosing it resets (another test may have left others).
     */
    protected static void signedIn() {
        Constantss.IS_ADMIN = 1;
        Constantss.USER_NAMES_ARRAY = new java.util.ArrayList<>();
        Constantss.COUSTOMER_STAGE_ARRAY = new java.util.ArrayList<>();
        Constantss.buyClick = 0;
        Constantss.spinerSelect = 0;
        prefs().edit().putString("loggedIn", "y").putString("userid", "1").putString("orgid", "1")
                .putString("parentuserid", "1").putString("parentorgid", "0").putString("name", "Demo Admin")
                .putString("organization_name", "Demo Traders").putString("phone", "9876543210").commit();
    }

    /** Runs the main looper (where Volley delivers its replies) until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The main looper has nothing due and no Volley request is on its way: the screen's replies are in. */
    protected static boolean settled() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return false;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.android.volley.") && t.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The screen that the app asked to open next, or null. */
    protected static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app asks to open a screen, and opens it as Android would. */
    protected static Activity follow() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = opened()) != null);
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }
}
