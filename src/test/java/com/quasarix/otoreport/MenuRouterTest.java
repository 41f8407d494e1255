/*
 * Tests MenuRouter.openMenuTarget against a live MainActivity by checking which intents it starts.
 * Product ids give intents with exact string extras, screen and link ids give activity or
 * ACTION_VIEW intents, and side-menu ids give a logout, a restart with "keluar" or a web view;
 * empty and unknown ids start nothing. Settings ids pass an app-lock check that reads
 * "gunakanapplock" and "setpassword" from default shared preferences. The tests cover lock off, an
 * empty password, the right password, a wrong password with retry, and cancel. Started intents are
 * popped in order from the activity's shadow, so a null result means nothing further was started.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.quasarix.otoreport.library.SessionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.MenuRouter;

/** MenuRouter.openMenuTarget on a live MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuRouterTest {
    private MainActivity activity;
    private MenuRouter router;

    @Before
    public void setUp() {
        TestSupport.forgetEarlierApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two-argument router yields "modejadwal" "0"; the three-argument form used in the
        // first test passes its value through.
        router = new MenuRouter(activity, new SessionData());
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The one started intent targets the class; no second one follows. */
    private Intent single(Class<?> target) {
        // getNextStartedActivity consumes the intent, so a second call returning null proves
        // exactly one start.
        Intent intent = next();
        assertNotNull("nothing started", intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertNull("started twice", next());
        return intent;
    }

    /** Pairs of key, value: exactly these string extras. */
    private static void assertExtras(Intent intent, String... pairs) {
        // The size check makes unexpected keys fail; pairs must come in even count, and the first
        // test's 28 strings mean 14 extras.
        assertEquals(pairs.length / 2, intent.getExtras().size());
        for (int i = 0; i < pairs.length; i += 2) {
            // The key doubles as the failure message, so a mismatch names the extra.
            assertEquals(pairs[i], pairs[i + 1], intent.getStringExtra(pairs[i]));
        }
    }

    private static void assertRestartWithKeluar(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("keluar", false));
        // Masking checks that both flags are set while allowing any others.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }

    private void setLock(boolean on, String password) {
        // commit() writes synchronously, so the router sees the values on its next read.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("gunakanapplock", on).putString("setpassword", password).commit();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work that follows the button: dismissal, the next dialog or the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the password dialog through the router, types the text and presses OK. */
    private AlertDialog enterPassword(String target, String typed) {
        router.openMenuTarget(target);
        AlertDialog dialog = latestDialog();
        assertNotNull("no password dialog", dialog);
        assertTrue(dialog.isShowing());
        // Nothing may start before the password is confirmed.
        assertNull("opened before the password", next());
        ((EditText) dialog.findViewById(R.id.editTextNumberPassword)).setText(typed);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }


    @Test
    public void productIdOpensIsiPulsaWithAllExtrasAndTheGivenScheduleMode() {
        // Schedule mode "1" given to the constructor arrives as the "modejadwal" extra.
        new MenuRouter(activity, new SessionData(), "1").openMenuTarget("74695");
        assertExtras(single(IsiPulsaActivity.class),
                "jenis", "PREPAID", "title", "Pulsa", "descnotujuan", "Nomor HP", "styleinput", "0",
                "titlenoenduser", "Nomor HP Pembeli",
                "textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.",
                "styleinputenduser", "0", "titleqty", "Tentukan Jumlah", "textqty", "Silakan tentukan jumlah/nominal",
                "styleinputqty", "0", "flowmenu", "1", "subkategori", "0", "tujuan", "", "modejadwal", "1");
    }

    @Test
    public void transferBankOpensPilihProdukWithScheduleModeZeroByDefault() {
        router.openMenuTarget("462685");
        assertExtras(single(PilihProdukActivity.class),
                "jenis", "BANK", "title", "Transfer Bank", "descnotujuan", "Nomor Rekening :", "styleinput", "0",
                "titlenoenduser", "Nomor HP Pembeli",
                "textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.",
                "styleinputenduser", "0", "titleqty", "Tentukan Jumlah", "textqty", "Silahkan tentukan jumlah",
                "styleinputqty", "0", "flowmenu", "2", "subkategori", "0", "tujuan", "", "modejadwal", "0");
    }

    @Test
    public void emptyAndUnknownIdsOpenNothing() {
        // Both calls are made before one check, so neither may have started anything.
        router.openMenuTarget("");
        router.openMenuTarget("99999");
        assertNull(next());
    }


    @Test
    public void screenIdOpensItsActivityAndLinkIdOpensItsUri() {
        router.openMenuTarget("74725");
        assertExtras(single(HistoryMutasiActivity.class), "title", "Histori Tambah Saldo", "jenis", "tambahsaldo");

        // A link id starts an ACTION_VIEW intent with a URI and no component, so single() is not
        // used; its getComponent() would be null.
        router.openMenuTarget("462786");
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/share/example/"), link.getData());
        assertNull(next());
    }

    @Test
    public void sideMenusLogOutRestartAndOpenWebView() {
        router.openMenuTarget("sidemenu7511");
        Intent logout = single(MainActivity.class);
        assertTrue(logout.getBooleanExtra("logout", false));
        // Logout restarts MainActivity without CLEAR_TASK, unlike "sidemenu7512", which clears the
        // task and sets "keluar".
        assertEquals(0, logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        router.openMenuTarget("sidemenu7512");
        Intent restart = next();
        assertRestartWithKeluar(restart);
        assertNull(next());

        router.openMenuTarget("sidemenu28992");
        Intent web = single(WebViewActivity.class);
        // The web view gets its address through the "target" string extra.
        assertEquals("https://portal.example/privacypolicy.php", web.getStringExtra("target"));
    }


    @Test
    public void settingsOpenDirectlyWhenLockIsOffOrHasNoPassword() {
        // With no lock preferences written, settings open directly.
        router.openMenuTarget("74715");
        single(SettingsActivity.class);

        setLock(false, "1234");
        router.openMenuTarget("sidemenu7509");
        single(SettingsActivity.class);

        // Lock on with an empty password still skips the dialog; no dialog at all has been shown
        // in this test.
        setLock(true, "");
        router.openMenuTarget("74715");
        single(SettingsActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lockedSettingsOpenAfterTheRightPassword() {
        setLock(true, "1234");
        AlertDialog dialog = enterPassword("74715", "1234");
        // The right password closes the dialog before settings start.
        assertFalse(dialog.isShowing());
        single(SettingsActivity.class);
    }

    @Test
    public void wrongPasswordShowsErrorWhoseRetryAsksAgainAndWhoseCancelExits() {
        setLock(true, "1234");
        AlertDialog first = enterPassword("sidemenu7509", "4321");
        // A wrong password opens a second dialog carrying password_salah and starts nothing.
        AlertDialog error = latestDialog();
        assertNotSame(first, error);
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.password_salah), shadowOf(error).getMessage().toString());
        assertNull(next());

        // The error dialog's negative button is the retry: it opens a fresh password dialog with
        // an empty field.
        click(error, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog retry = latestDialog();
        assertNotSame(error, retry);
        assertTrue(retry.isShowing());
        assertEquals("", ((EditText) retry.findViewById(R.id.editTextNumberPassword)).getText().toString());
        assertNull(next());

        ((EditText) retry.findViewById(R.id.editTextNumberPassword)).setText("0000");
        click(retry, AlertDialog.BUTTON_POSITIVE);
        // The latest dialog here is the second error dialog; its positive button restarts
        // MainActivity with "keluar".
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertRestartWithKeluar(next());
        assertNull(next());
    }

    @Test
    public void passwordDialogCancelRestartsWithKeluar() {
        setLock(true, "1234");
        router.openMenuTarget("74715");
        // The password dialog's negative button restarts with "keluar" instead of only closing.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertRestartWithKeluar(next());
        assertNull(next());
    }

    @Test
    public void settingsScreenShowsThePreferencesAndStoresTheSwitch() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment is attached at android.R.id.content.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.findPreference("setpassword"));
        assertNotNull(fragment.findPreference("pesanalertaktif"));
        assertEquals(3, fragment.getListView().getAdapter().getItemCount());
        SwitchPreferenceCompat lock = fragment.findPreference("gunakanapplock");
        assertFalse(lock.isChecked());
        // The switch starts off, and clicking it stores true under "gunakanapplock", the same key
        // that setLock writes.
        lock.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("gunakanapplock", false));
    }
}
