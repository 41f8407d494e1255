/*
 * Robolectric tests that launch MainActivity, usually after TestSupport writes a stored session,
 * and check what the screen shows and does. They cover the account text, how many tappable views
 * the home and menu containers show, which tiles the session's menu codes hide, and what tile taps
 * start. They also cover the menu code and loading state on HomeViewModel and the "logout" and
 * "keluar" launch extras. launchWithSession waits until the balance text equals the stored value,
 * so later checks run only after the session has reached the views. visibleTiles walks the view
 * tree and counts visible views that have click listeners.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.SessionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.HomeViewModel;
import ui.SessionViewModel;

/** The launcher with its home and menu fragments. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any session write or activity launch in the test body.
        TestSupport.forgetEarlierApplication();
    }

    private static ActivityController<MainActivity> launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible in one call; a null
        // intent lets Robolectric build a default one.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static ActivityController<MainActivity> launchWithSession(String menuCodes) {
        // The fourth argument is the "|"-separated menu code list; "150000" and "Budi" are read
        // back later as the balance and account texts.
        TestSupport.writeSession("S1", "K1", "1234", menuCodes, "150000", "Budi");
        ActivityController<MainActivity> controller = launch(null);
        // The balance reaches the view asynchronously, so this waits for it before the caller
        // checks anything else.
        TestSupport.idleUntil(() -> "150000".equals(text(controller.get(), R.id.text_balance)));
        return controller;
    }

    private static String text(MainActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The views under the container that open something when tapped, visible ones only. */
    private static List<View> visibleTiles(MainActivity activity, int container) {
        List<View> tiles = new ArrayList<>();
        collect(activity.findViewById(container), tiles);
        return tiles;
    }

    private static void collect(View view, List<View> tiles) {
        // Any non-VISIBLE view, INVISIBLE included, ends the walk for its whole subtree, so a
        // visible child inside a GONE layout is not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A clickable group is added and its children are still walked, so nested listeners each
        // count.
        if (view.hasOnClickListeners()) {
            tiles.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void assertTarget(Class<?> target, Intent intent) {
        // Only the component's class name is compared; an intent without a component throws
        // NullPointerException here.
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }


    @Test
    public void launcherShowsBothFragmentsWithTheSessionBalanceAndAccount() {
        MainActivity activity = launchWithSession("").get();
        assertEquals("Budi", text(activity, R.id.text_account));
        // With an empty code list these counts, 23 and 14, are the baseline that the next test
        // reduces.
        assertEquals(23, visibleTiles(activity, R.id.home_container).size());
        assertEquals(14, visibleTiles(activity, R.id.menu_container).size());
    }


    @Test
    public void sessionMenuCodesHideTilesAndAChangedListReapplies() {
        // Hiding the two coded tiles drops each count by one: 23 to 22 and 14 to 13.
        ActivityController<MainActivity> controller = launchWithSession("74695|74711");
        MainActivity activity = controller.get();
        assertEquals(View.GONE, visibility(activity, R.id.menu_https_admin));
        assertEquals(View.GONE, visibility(activity, R.id.layout_menu_74711));
        assertEquals(22, visibleTiles(activity, R.id.home_container).size());
        assertEquals(13, visibleTiles(activity, R.id.menu_container).size());

        // A new session written while the activity runs must un-hide the old tiles and hide the
        // new ones; menu_saldo_tabungan turning GONE shows the new list has been applied.
        TestSupport.writeSession("S1", "K1", "1234", "74696|74710", "150000", "Budi");
        TestSupport.idleUntil(() -> visibility(activity, R.id.menu_saldo_tabungan) == View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.menu_https_admin));
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_menu_74711));
        assertEquals(View.GONE, visibility(activity, R.id.layout_menu_74710));

        // Forcing the views visible by hand and then pausing and resuming checks that the codes
        // are reapplied on resume, not only when the session changes.
        activity.findViewById(R.id.menu_saldo_tabungan).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layout_menu_74710).setVisibility(View.VISIBLE);
        controller.pause().resume();
        assertEquals(View.GONE, visibility(activity, R.id.menu_saldo_tabungan));
        assertEquals(View.GONE, visibility(activity, R.id.layout_menu_74710));
    }


    @Test
    public void tileTapsOpenTheirTargets() {
        MainActivity activity = launchWithSession("").get();
        activity.findViewById(R.id.menu_https_admin).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertTarget(IsiPulsaActivity.class, product);
        assertEquals("PREPAID", product.getStringExtra("jenis"));

        activity.findViewById(R.id.layout_menu_74714).performClick();
        assertTarget(ListDownlineActivity.class, shadowOf(activity).getNextStartedActivity());
    }


    @Test
    public void postedMenuCodeOpensOnceAndLoadingComesBackAfterThreeSeconds() {
        MainActivity activity = launchWithSession("").get();
        // Asking a ViewModelProvider scoped to the activity returns the same HomeViewModel
        // instance that the activity itself uses.
        HomeViewModel model = new ViewModelProvider(activity).get(HomeViewModel.class);

        model.setMenuCode("74713");
        // Idling delivers the posted code to the observer; exactly one start follows and the code
        // is reset to "" so it does not open again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTarget(StrukActivity.class, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", model.getMenuCode().getValue());

        model.setLoadingState(false);
        // After loading is set false it stays false at 2900 ms and is true again by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(model.getLoadingState().getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(model.getLoadingState().getValue());
    }


    @Test
    public void logoutExtraClearsTheStoredSession() {
        TestSupport.writeSession("S1", "K1", "1234", "", "150000", "Budi");
        // A "logout" extra in the launch intent clears the session that was written just before.
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("logout", true)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.text_balance));

        // A fresh SessionViewModel reads the stored session, so empty values here show that the
        // clear was persisted, not only displayed.
        SessionViewModel fresh = new SessionViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        SessionData session = fresh.getSession().getValue();
        assertEquals("", session.getSessionId());
        assertEquals("", session.getBalance());
    }

    @Test
    public void keluarExtraFinishes() {
        // With "keluar" set, the activity is already finishing by the end of setup().
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("keluar", true)).get();
        assertTrue(activity.isFinishing());
    }
}
