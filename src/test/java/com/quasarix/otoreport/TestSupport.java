package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import ui.SessionViewModel;

/**
 * What the tests share: the session row that the login would write, and waiting for replies that
 * arrive on other threads.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * lifecycle 2.3's AndroidViewModelFactory keeps the first Application it is given in a static
     * field; without this, the activities' view models would read the database of an earlier test.
     */
    static void forgetEarlierApplication() {
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes row 1 of the "user" table through the app's own SessionViewModel.
     */
    static void writeSession(String sessionId, String key, String pin, String menuCodes, String balance, String name) {
        new SessionViewModel(RuntimeEnvironment.getApplication()).updateTable("user",
                "sessionid=" + DatabaseUtils.sqlEscapeString(sessionId)
                        + ", sessionkey=" + DatabaseUtils.sqlEscapeString(key)
                        + ", pin=" + DatabaseUtils.sqlEscapeString(pin)
                        + ", menukode=" + DatabaseUtils.sqlEscapeString(menuCodes)
                        + ", saldo=" + DatabaseUtils.sqlEscapeString(balance)
                        + ", nama=" + DatabaseUtils.sqlEscapeString(name), "1");
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    static void idleUntil(BooleanSupplier condition) {
        long wallEnd = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
