package com.bravitec.emro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravitec.emro.activity.LoginActivity;
import com.bravitec.emro.host.MallServer;
import com.bravitec.emro.util.PreferenceUtil;
import com.bravitec.emro.util.UserInfoManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: one mall server stand-in per test JVM (Client reads emro.base_url once, so every test that
 * touches the app extends this class), its state seeded anew and the in-memory session cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTest {
    protected static MallServer server;

    @Before
    public void startMallServer() {
        if (server == null) {
            server = MallServer.startForApp(0);
        }
        server.reset();
        UserInfoManager.getUserInfoManager().clearData();
        // Library singletons outlive Robolectric's reset between tests: the local broadcast manager would keep the
        // receivers of earlier tests' screens, and ButterKnife's click debounce stays off when a test ends before the
        // main looper turned it on again.
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Any reflection failure fails the test at once, so it cannot run on with a stale library
     * singleton.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds (network replies arrive on OkHttp's threads); false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // The 10 s deadline is checked before each pass, and the condition is tested only after
        // the main looper has been idled. Callbacks that OkHttp threads posted therefore run
        // first, even when the condition already holds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms sleep gives the network threads time to post their replies between
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets pending replies land: idles the main looper for the given time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition turns true only at the deadline, so the looper is idled for the whole
        // period. For example, settle(300) makes roughly 15 passes. Values above 10000 still stop
        // at waitFor's 10 s limit.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Logs in the way another app hands its user over: LoginActivity with user_name and password. */
    protected static void logIn(String loginName, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("user_name", loginName).putExtra("password", password);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // The stored loginName must also match, because the in-memory flag alone could be
        // satisfied by an earlier login's session.
        if (!waitFor(() -> UserInfoManager.getUserInfoManager().isLogin()
                && loginName.equals(PreferenceUtil.getString("loginName")))) {
            throw new AssertionError("login of " + loginName + " did not complete");
        }
    }
}
