package com.pridevo.mi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridevo.mi.constant.ConstantData;
import com.qpd.autoarr.AutoArrInfo;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the app against the stub server: started once, before any app class reads its settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server;

    static {
        try {
            server = StubServer.startOnce();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a second, for answers that change nothing to wait on. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Whether a thread still runs code of this class's inner or anonymous classes. */
    public static boolean running(Class<?> owner) {
        return Thread.getAllStackTraces().values().stream().anyMatch(frames -> Arrays.stream(frames)
                .anyMatch(frame -> frame.getClassName().startsWith(owner.getName() + "$")));
    }

    /** The SDK start as MainActivity.arrinit makes it, then a login through the SDK. */
    protected static void login(String phone, String password) {
        AutoArrInfo.getInstance().setAPPID(RuntimeEnvironment.getApplication(), ConstantData.apptype, ConstantData.System);
        String[] result = new String[1];
        AutoArrInfo.getInstance().login(phone, password, json -> result[0] = json);
        waitFor(() -> result[0] != null);
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        return controller.get();
    }
}
