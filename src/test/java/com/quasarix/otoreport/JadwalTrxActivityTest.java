/*
 * Robolectric tests that drive JadwalTrxActivity end to end against a ScheduleServer run
 * in-process. setUp starts the server with one account, then writes a matching session row and a
 * regID preference. Most tests seed schedules through addSchedule, launch the activity with an
 * intent, and idle the main looper until rows or dialogs appear. They then check the screen, the
 * schedules the server stored, the intents started and the clipboard. Helpers find dialogs by
 * title or by their save button, and click buttons and menu items followed by a looper idle.
 * tearDown drains replies still under way before stopping the server.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.idleUntil;
import static com.quasarix.otoreport.TestSupport.writeSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quasarix.otoreport.library.ApiClient;
import com.quasarix.otoreport.library.ResponseCipher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import stub.ScheduleServer;

/**
 * The schedule screen against the stand-in server, started in-process on the port of the app's
 * server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public class JadwalTrxActivityTest {
    /**
     * The account's session id and key. writeSession and addSchedule both use this pair, so the
     * server accepts the screen's requests and the seeded ones alike.
     */
    private static final String SID = "sid-1", KEY = "key-1";
    private Application app;
    private ScheduleServer server;
    private String serverUrl;

    @Before
    public void setUp() {
        TestSupport.forgetEarlierApplication();
        app = RuntimeEnvironment.getApplication();
        serverUrl = app.getString(R.string.server_url);
        URI uri = URI.create(serverUrl);
        // The server listens on the port and path of the URL the app posts to, so the activity's
        // requests reach it unchanged.
        server = new ScheduleServer(uri.getPort(), uri.getPath());
        // "150000" is the balance that listsFirstPageAndStoresBalance later expects to see in the
        // session.
        server.addAccount(SID, KEY, "1234", "Agen Satu", "150000");
        server.start();
        // commit rather than apply, so the value is written before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("regID", "reg-1").commit();
        // Starts the session balance at "0", so a later "150000" can only have come from a server
        // reply.
        writeSession(SID, KEY, "1234", "", "0", "Agen Satu");
    }

    /**
     * Lets requests still under way get their replies here, before the server stops, so that none
     * lands in the next test.
     */
    @After
    public void tearDown() throws InterruptedException {
        // Thirty rounds of idling and a 10 ms sleep give background request threads time to post
        // their replies, which idle then runs on the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }

    // The first page once the session has an id; a reply with saldo updates the user row.
    @Test
    public void listsFirstPageAndStoresBalance() {
        // The first schedule saved for this account is the one the tests address as id "1".
        addSchedule("S5", "08111", "2");
        addSchedule("S10", "08222", "2");
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        ListView list = waitForRows(activity, 2);
        // The info line reports the rows shown against the total.
        assertEquals("Menampilkan 2 dari 2 jadwal", text(activity, R.id.jadwalinfo));
        assertEquals("08111", text(row(list, 0), R.id.kode2));
        assertEquals("1", text(row(list, 0), R.id.option));
        // Taken from the activity's ViewModel store. It reads the same user row the activity's
        // reply handling writes to.
        ui.SessionViewModel session = new androidx.lifecycle.ViewModelProvider(activity).get(ui.SessionViewModel.class);
        idleUntil(() -> "150000".equals(session.getSession().getValue().getBalance()));
    }

    @Test
    public void emptyListSaysNoSchedules() {
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        // An empty reply sets the tanpa_jadwal text and an adapter with zero rows, unlike the
        // empty search below, which leaves the adapter null.
        idleUntil(() -> app.getString(R.string.tanpa_jadwal).equals(text(activity, R.id.jadwalinfo)));
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    // A search loads only matching destinations; "show more" pages on with that filter.
    @Test
    public void searchPagesOnWithTheSameFilter() {
        // 22 destinations start with "0811" and one does not. The first page shows 20 rows plus a
        // showmore row, hence 21.
        for (int i = 0; i < 22; i++) {
            addSchedule("S5", "0811" + i, "2");
        }
        addSchedule("S5", "0899", "2");
        Intent search = new Intent(app, JadwalTrxActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "0811");
        JadwalTrxActivity activity = launch(search);
        ListView list = waitForRows(activity, 21);
        assertEquals("showmore", text(row(list, 20), R.id.option));
        assertEquals(app.getString(R.string.lainnya), text(row(list, 20), R.id.jenisjadwal));

        // Clicking the showmore row loads the next page with the same query. The list grows to all
        // 22 matches, and "0899" never appears.
        list.performItemClick(row(list, 20), 20, 20);
        waitForRows(activity, 22);
        for (int i = 0; i < 22; i++) {
            assertTrue(text(row(list, i), R.id.kode2).startsWith("0811"));
        }

        // Past the first page, a reload with no rows empties the list that is shown.
        server.addAccount("sid-2", KEY, "1234", "Agen Dua", "0");
        writeSession("sid-2", KEY, "1234", "", "0", "Agen Dua");
        // Runs pending main-thread work so the changed session is in place before the refresh.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionRefresh));
        idleUntil(() -> app.getString(R.string.tanpa_jadwal).equals(text(activity, R.id.jadwalinfo)));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void emptySearchLoadsNothing() {
        addSchedule("S5", "08111", "2");
        Intent search = new Intent(app, JadwalTrxActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "");
        JadwalTrxActivity activity = launch(search);
        // Keeps idling long enough that a reply would have arrived had any request been sent.
        settle();
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Refresh reloads page one; the sheet opens and closes by back, its button and a touch.
    @Test
    public void refreshAndBottomSheet() {
        addSchedule("S5", "08111", "2");
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        waitForRows(activity, 1);
        // Added after the first load, so only the refresh can bring in the second row.
        addSchedule("S5", "08222", "2");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionRefresh));
        waitForRows(activity, 2);

        // Each close path starts from an expanded sheet, which openSheet asserts.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(activity.findViewById(R.id.nav_bottom_sheet));
        openSheet(activity, sheet);
        activity.onBackPressed();
        // Idling for a second lets the sheet's settling finish before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        // Back collapses the sheet instead of finishing the activity.
        assertFalse(activity.isFinishing());

        openSheet(activity, sheet);
        activity.findViewById(R.id.buttonCollapse).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        openSheet(activity, sheet);
        View info = activity.findViewById(R.id.jadwalinfo);
        // A down event one pixel inside jadwalinfo's top-left corner, dispatched to
        // action_buttons, also collapses the sheet.
        activity.findViewById(R.id.action_buttons).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, info.getLeft() + 1, info.getTop() + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    // Pend from the row menu, then the result dialog reloads; delete asks first; "01" informs.
    @Test
    public void rowActionsReachTheServer() {
        addSchedule("S5", "08111", "2");
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        ListView list = waitForRows(activity, 1);
        list.performItemClick(row(list, 0), 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // An active row's menu offers no activate item.
        assertNull(menu.getMenu().findItem(R.id.activate));

        // Pending sets the server's status for schedule 1 to "0" and shows the Berhasil dialog.
        clickMenu(menu, R.id.pending);
        AlertDialog result = waitForDialog("Berhasil");
        assertEquals("0", server.schedule(SID, "1").get("status"));
        // The adapter is kept so the reload triggered by the dialog's positive button shows up as
        // a different adapter object.
        ListAdapter before = list.getAdapter();
        click(result, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> list.getAdapter() != before);

        // The same popup is reused, still bound to row 0. Delete asks for confirmation first, and
        // confirming removes the schedule on the server.
        clickMenu(menu, R.id.delete);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Berhasil");
        assertEquals(0, server.scheduleCount(SID));

        // Pending on the deleted schedule is refused, and the server's message appears in an info
        // dialog.
        clickMenu(menu, R.id.pending);
        AlertDialog refused = waitForDialog(app.getString(R.string.info));
        assertEquals("Jadwal 1 tidak ditemukan", message(refused));
    }

    // Each status gets its own row menu.
    @Test
    public void rowMenuFollowsStatus() throws Exception {
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        idleUntil(() -> ((ListView) activity.findViewById(R.id.list)).getAdapter() != null);
        // Rows built locally with id equal to status, in the order 9, 1, 0, and handed straight to
        // the callback without the server.
        JSONArray rows = new JSONArray();
        for (String status : new String[]{"9", "1", "0"}) {
            rows.put(rowJson(status, status));
        }
        // The three empty strings are passed as the request's filters.
        activity.onScheduleResult(new JSONObject().put("0101", rows).put("1001", 3).put("0110", 3)
                .put("0111", "info"), "", "", "");
        ListView list = activity.findViewById(R.id.list);

        // Status 9 offers only delete among these items, status 1 offers pending, and status 0
        // offers activate.
        list.performItemClick(row(list, 0), 0, 0);
        android.view.Menu done = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNotNull(done.findItem(R.id.delete));
        assertNull(done.findItem(R.id.pending));
        assertNull(done.findItem(R.id.edit));
        list.performItemClick(row(list, 1), 1, 1);
        android.view.Menu active = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNotNull(active.findItem(R.id.pending));
        assertNull(active.findItem(R.id.activate));
        list.performItemClick(row(list, 2), 2, 2);
        android.view.Menu pended = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNotNull(pended.findItem(R.id.activate));
        assertNull(pended.findItem(R.id.pending));
    }

    // A long press copies kode2; the row menu's copy copies pesancp.
    @Test
    public void copiesDestinationAndMessage() {
        addSchedule("S5", "08111", "2");
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        ListView list = waitForRows(activity, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // The long-click listener is called directly with the row view built for position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        assertEquals("08111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        clickMenu(ShadowPopupMenu.getLatestPopupMenu(), R.id.copytoclipboard);
        assertEquals("S5 ke 08111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // A new schedule from the intent extras is saved as mode B, then the dialog closes and the
    // list reloads.
    @Test
    public void newScheduleFromExtrasIsSaved() {
        // These extras open the detail dialog at launch for a new schedule, with the pasang label
        // on its action button.
        Intent intent = new Intent(app, JadwalTrxActivity.class).putExtra("id", "S20")
                .putExtra("tujuan", "08555").putExtra("namaproduk", "Pulsa 20").putExtra("namaprovider", "Telkomsel");
        JadwalTrxActivity activity = launch(intent);
        AlertDialog detail = detailDialog();
        assertEquals("S20", text(detail, R.id.dproduct_code));
        assertEquals("08555", text(detail, R.id.tv_destination));
        assertEquals(app.getString(R.string.pasang), text(detail, R.id.buttonAction));

        // Presses btnSave, then confirms the dialog that follows.
        save(detail);
        AlertDialog result = waitForDialog("Berhasil");
        Map<String, String> saved = server.schedule(SID, "1");
        assertEquals("S20", saved.get("kodeproduk"));
        assertEquals("08555", saved.get("tujuan"));
        assertEquals("1", saved.get("jenis"));
        click(result, DialogInterface.BUTTON_POSITIVE);
        // Confirming the result dialog also closes the detail dialog, and the list then reloads
        // with the new row.
        assertFalse(detail.isShowing());
        waitForRows(activity, 1);
    }

    // The output extra opens the item whose kode is the id; an empty product is refused locally.
    @Test
    public void outputExtraOpensMatchingItemAndIncompleteIsRefused() throws Exception {
        // The output extra carries items under "0101". The activity takes the one whose kode
        // equals the id extra, "S5", and skips X1.
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("kode", "X1").put("bnama", "Other").put("nama", "Other 1"))
                .put(new JSONObject().put("kode", "S5").put("bnama", "XL").put("nama", "Pulsa 5"));
        Intent intent = new Intent(app, JadwalTrxActivity.class).putExtra("id", "S5").putExtra("tujuan", "0877")
                .putExtra("output", new JSONObject().put("0101", items).toString());
        launch(intent);
        AlertDialog detail = detailDialog();
        assertEquals("XL", text(detail, R.id.dprovname));
        assertEquals("Pulsa 5", text(detail, R.id.dproduct_name));

        // With an empty id and an item whose fields are all empty, the save is stopped locally
        // with a toast and nothing reaches the server.
        items = new JSONArray().put(new JSONObject().put("kode", "").put("bnama", "").put("nama", ""));
        launch(new Intent(app, JadwalTrxActivity.class).putExtra("id", "")
                .putExtra("output", new JSONObject().put("0101", items).toString()));
        save(detailDialog());
        assertEquals(app.getString(R.string.data_tidak_lengkap), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.scheduleCount(SID));
    }

    // Edit from the row menu; the frequency list and day spinner feed a mode E save.
    @Test
    public void editSendsFrequencyAndDay() {
        addSchedule("S5", "08111", "2");
        // The seeded schedule opens with its destination filled in, the simpan label, radio2
        // checked and layoutmode12 showing.
        AlertDialog detail = editFirstRow();
        assertEquals("08111", text(detail, R.id.tv_destination));
        assertEquals(app.getString(R.string.simpan), text(detail, R.id.buttonAction));
        assertTrue(((RadioButton) detail.findViewById(R.id.radio2)).isChecked());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutmode12).getVisibility());

        RecyclerView days = detail.findViewById(R.id.rv_daysView);
        // Measuring and laying out makes the RecyclerView create its holders; without this,
        // findViewHolderForAdapterPosition returns null.
        days.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1000, 100);
        // The item at position 2 switches to layoutmode13 and is saved as frekuensi "3".
        days.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutmode13).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutmode12).getVisibility());
        Spinner date = detail.findViewById(R.id.ds_spinnerDate);
        date.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        date.layout(0, 0, 500, 100);
        // Index 14 is saved as tgl "15", so the spinner's days start at 1.
        date.setSelection(14);
        settle();

        save(detail);
        waitForDialog("Berhasil");
        Map<String, String> saved = server.schedule(SID, "1");
        assertEquals("2", saved.get("jenis"));
        assertEquals("3", saved.get("frekuensi"));
        assertEquals("15", saved.get("tgl"));
        // Still one schedule: the edit replaced the existing row instead of adding a new one.
        assertEquals(1, server.scheduleCount(SID));
    }

    // Back on the repeating radio, the frequency shown is the one sent.
    @Test
    public void repeatingRadioSendsTheFrequencyItShows() {
        // Seeded with frequency "3". After switching to radio1 and back to radio2, the save sends
        // "2", the frequency the dialog then shows.
        addSchedule("S5", "08111", "3");
        AlertDialog detail = editFirstRow();
        ((RadioButton) detail.findViewById(R.id.radio1)).setChecked(true);
        ((RadioButton) detail.findViewById(R.id.radio2)).setChecked(true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutmode12).getVisibility());

        save(detail);
        waitForDialog("Berhasil");
        assertEquals("2", server.schedule(SID, "1").get("frekuensi"));
    }

    // Mode "1" sends the date and time from the pickers.
    @Test
    public void editOnceSendsPickedDateAndTime() {
        addSchedule("S5", "08111", "2");
        AlertDialog detail = editFirstRow();
        // Shows the 12:30 time that addSchedule sent.
        assertEquals("12:30", text(detail, R.id.edtTime01));

        ((RadioButton) detail.findViewById(R.id.radio1)).setChecked(true);
        // radio1 selects mode "1", which shows layoutmode1 with the date and time fields.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutmode1).getVisibility());
        detail.findViewById(R.id.editDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2030, 0, 5) is 5 January 2030. It shows as "5 Jan
        // 2030" and is sent as "2030-01-05 12:45:00" together with the picked time.
        datePicker.updateDate(2030, 0, 5);
        click(datePicker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("5 Jan 2030", text(detail, R.id.editDate));
        detail.findViewById(R.id.edtTime01).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(12, 45);
        click(timePicker, DialogInterface.BUTTON_POSITIVE);

        save(detail);
        waitForDialog("Berhasil");
        Map<String, String> saved = server.schedule(SID, "1");
        assertEquals("1", saved.get("jenis"));
        assertEquals("2030-01-05 12:45:00", saved.get("tanggal"));
    }

    // The list handler's store prompt and session-expired replies.
    @Test
    public void listErrorReplies() {
        server.setMinimumVersion(12, 0, 0);
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        AlertDialog prompt = waitForDialog(null);
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        server.setMinimumVersion(0, 0, 0);
        // The server has no account for "unknown", so the list reply is the session-expired
        // dialog, which leads to MainActivity.
        writeSession("unknown", KEY, "1234", "", "0", "");
        JadwalTrxActivity expired = launch(new Intent(app, JadwalTrxActivity.class));
        AlertDialog dialog = waitForDialog(app.getString(R.string.sesi_habis));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(),
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    // An action with a session key the server does not know ends in a logout.
    @Test
    public void actionWithWrongKeyLogsOut() {
        addSchedule("S5", "08111", "2");
        // With the right id but a wrong key, the list still loads but the pending action fails.
        // The dialog then starts MainActivity with logout true, and the schedule's status stays
        // "1".
        writeSession(SID, "other-key", "1234", "", "0", "Agen Satu");
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        ListView list = waitForRows(activity, 1);
        list.performItemClick(row(list, 0), 0, 0);
        clickMenu(ShadowPopupMenu.getLatestPopupMenu(), R.id.pending);
        AlertDialog logout = waitForDialog(null);
        click(logout, DialogInterface.BUTTON_POSITIVE);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("logout", false));
        assertEquals("1", server.schedule(SID, "1").get("status"));
    }

    // The save handler shows the server's refusal, and an info box for an unknown session.
    @Test
    public void saveErrorReplies() throws Exception {
        // The item has a kode, so the local check passes. Without a destination, the server
        // refuses and its message is shown.
        JSONArray items = new JSONArray().put(new JSONObject().put("kode", "S5").put("bnama", "").put("nama", ""));
        launch(new Intent(app, JadwalTrxActivity.class).putExtra("id", "S5")
                .putExtra("output", new JSONObject().put("0101", items).toString()));
        save(detailDialog());
        AlertDialog refused = waitForDialog(app.getString(R.string.info));
        assertEquals("Kode produk dan tujuan harus diisi", message(refused));
        click(refused, DialogInterface.BUTTON_POSITIVE);

        // With complete data but an unknown session, the save reply shows the sesi_login_habis
        // text in an info dialog.
        writeSession("unknown", KEY, "1234", "", "0", "");
        launch(new Intent(app, JadwalTrxActivity.class).putExtra("id", "S5").putExtra("tujuan", "0877"));
        save(detailDialog());
        AlertDialog info = waitForDialog(app.getString(R.string.info));
        assertEquals(app.getString(R.string.sesi_login_habis), message(info));
    }

    // Pushed alerts: plain, receipt with "lihat", and the image dialog's link.
    @Test
    public void pushedAlerts() {
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        // Alerts arrive as broadcasts on the package name plus ".updsts", with act set to "alert".
        String action = app.getPackageName() + ".updsts";
        app.sendBroadcast(new Intent(action).putExtra("act", "alert").putExtra("judul", "Halo").putExtra("pesan", "Apa kabar"));
        AlertDialog plain = waitForDialog("Halo");
        assertEquals("Apa kabar", message(plain));

        // An idtrx extra adds a negative button that opens StrukTransaksi with that id as
        // kodedata.
        app.sendBroadcast(new Intent(action).putExtra("act", "alert").putExtra("judul", "Trx")
                .putExtra("pesan", "Transaksi SUKSES").putExtra("idtrx", "123"));
        AlertDialog receipt = waitForDialog("Trx");
        click(receipt, DialogInterface.BUTTON_NEGATIVE);
        Intent struk = shadowOf(activity).getNextStartedActivity();
        assertEquals(StrukTransaksi.class.getName(), struk.getComponent().getClassName());
        assertEquals("123", struk.getStringExtra("kodedata"));

        // gbc and lbc produce the image dialog, and with trgbc "1" its button1 (labelled by tb1)
        // opens WebViewActivity at lbc.
        app.sendBroadcast(new Intent(action).putExtra("act", "alert").putExtra("judul", "Promo").putExtra("pesan", "Baru")
                .putExtra("gbc", "https://img.example/a.png").putExtra("lbc", "https://promo.example").putExtra("trgbc", "1")
                .putExtra("tb1", "Buka"));
        // The image dialog appears after a delay, so the test waits until a dialog holding imgBC
        // is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgBC) != null);
        Dialog image = ShadowDialog.getLatestDialog();
        assertEquals("Promo", text(image, R.id.skey));
        image.findViewById(R.id.button1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://promo.example", web.getStringExtra("target"));

        // Without trgbc, tapping the image itself opens lbc through ACTION_VIEW.
        app.sendBroadcast(new Intent(action).putExtra("act", "alert").putExtra("judul", "Promo").putExtra("pesan", "Baru")
                .putExtra("gbc", "https://img.example/a.png").putExtra("lbc", "https://promo.example"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != image);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgBC).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://promo.example", view.getDataString());
    }

    @Test
    public void alertsOffShowNothing() {
        // With pesanalertaktif false, the alert broadcast must not show a dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pesanalertaktif", false).commit();
        launch(new Intent(app, JadwalTrxActivity.class));
        app.sendBroadcast(new Intent(app.getPackageName() + ".updsts").putExtra("act", "alert")
                .putExtra("judul", "Halo").putExtra("pesan", "Apa kabar"));
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Checks every shown dialog, not only the latest one.
            assertFalse(dialog instanceof AlertDialog && "Halo".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())));
        }
    }

    // A shortcut tile opens its target in schedule mode; back goes to MainActivity.
    @Test
    public void shortcutTileAndBackToMain() {
        // The back extra "main" makes both Back and the toolbar's button start MainActivity.
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class).putExtra("back", "main"));
        // A shortcut tile opens its target screen with modejadwal "1".
        activity.findViewById(R.id.menu_jenis).performClick();
        Intent pulsa = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsiPulsaActivity.class.getName(), pulsa.getComponent().getClassName());
        assertEquals("1", pulsa.getStringExtra("modejadwal"));
        assertEquals(23, countTiles(activity));

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        android.view.ViewGroup toolbar = activity.findViewById(R.id.mainToolbar);
        // Clicks every ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The session's menu codes hide their shortcut tiles.
    @Test
    public void sessionMenuCodesHideShortcutTiles() {
        // With these two pipe-separated menu codes in the session, menu_jenis and menu_hapus are
        // hidden while menu_warna stays visible.
        writeSession(SID, KEY, "1234", "74695|74866", "0", "Agen Satu");
        JadwalTrxActivity activity = launch(new Intent(app, JadwalTrxActivity.class));
        idleUntil(() -> activity.findViewById(R.id.menu_jenis).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.menu_hapus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_warna).getVisibility());
    }

    private JadwalTrxActivity launch(Intent intent) {
        // setup() runs the lifecycle, and the idle runs work posted during it. Server replies come
        // later through idleUntil.
        JadwalTrxActivity activity = Robolectric.buildActivity(JadwalTrxActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private AlertDialog editFirstRow() {
        // Needs exactly one schedule on the server, since it waits for one row and edits row 0.
        ListView list = waitForRows(launch(new Intent(app, JadwalTrxActivity.class)), 1);
        list.performItemClick(row(list, 0), 0, 0);
        clickMenu(ShadowPopupMenu.getLatestPopupMenu(), R.id.edit);
        return detailDialog();
    }

    private AlertDialog detailDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a test that launches twice gets the latest detail dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.btnSave) != null) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no detail dialog");
    }

    private static void openSheet(JadwalTrxActivity activity, BottomSheetBehavior sheet) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionBottomSheet));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
    }

    private ListView waitForRows(JadwalTrxActivity activity, int count) {
        ListView list = activity.findViewById(R.id.list);
        idleUntil(() -> {
            ListAdapter adapter = list.getAdapter();
            return adapter != null && adapter.getCount() == count;
        });
        return list;
    }

    /**
     * The showing dialog with that title (any title when null), leaving out the detail dialog and
     * the untitled progress dialog.
     */
    private AlertDialog waitForDialog(String title) {
        // An array, so the lambda can store the match.
        AlertDialog[] found = new AlertDialog[1];
        idleUntil(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Newest first, stopping at the first match; the title test skips untitled dialogs
            // such as the progress dialog.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog dialog = shown.get(i);
                CharSequence name = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : null;
                if (dialog.isShowing() && dialog.findViewById(R.id.btnSave) == null && name != null
                        && name.length() > 0 && (title == null || title.equals(name.toString()))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void settle() {
        for (int i = 0; i < 20; i++) {
            // Twenty calls with a condition that is already true give pending replies repeated
            // chances to arrive without waiting on any particular state.
            idleUntil(() -> true);
        }
    }

    private void save(AlertDialog detail) {
        detail.findViewById(R.id.btnSave).performClick();
        // The latest alert is the confirmation that btnSave opens, and its positive button sends
        // the save.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling right after the click runs the handler's follow-up work before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickMenu(PopupMenu menu, int id) {
        // The popup's listener is called directly with the item, not through the popup's own
        // views.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view with a null convert, so the test reads what getView binds for that
        // position regardless of which rows are on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int countTiles(JadwalTrxActivity activity) {
        android.view.ViewGroup sheet = activity.findViewById(R.id.nav_bottom_sheet);
        int tiles = 0;
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // Only GridLayout children of the sheet are counted, so each child of each grid is one
            // tile.
            if (sheet.getChildAt(i) instanceof android.widget.GridLayout) {
                tiles += ((android.view.ViewGroup) sheet.getChildAt(i)).getChildCount();
            }
        }
        return tiles;
    }

    private static JSONObject rowJson(String id, String status) throws Exception {
        JSONObject row = new JSONObject();
        // Each listed key is set to an empty string, then id, status and a fixed tanggal are
        // added; e.g. rowJson("9", "9") has id "9" and status "9".
        for (String key : new String[]{"kode_reseller", "infotujuan", "jenistxt", "infowaktu", "jenis", "frekuensi",
                "tgl", "hari", "kodeproduk", "tujuan", "qty", "enduser", "namaproduk", "namaprovider",
                "descnotujuan", "textnoenduser", "textqty"}) {
            row.put(key, "");
        }
        return row.put("id", id).put("status", status).put("tanggal", "2030-01-05 08:30:00");
    }

    /**
     * Saves a repeating schedule through the server's own protocol, as another client would.
     */
    private void addSchedule(String product, String destination, String frequency) {
        try {
            ResponseCipher cipher = new ResponseCipher();
            Map<String, String> fields = new HashMap<>();
            fields.put("D0001", "1001j");
            // The session id is encrypted once with an empty key and once with KEY. The listed
            // sealed values are each encrypted with KEY and encoded, while the other fields go as
            // plain text.
            fields.put("1001", ResponseCipher.encode(cipher.encrypt(SID, "")));
            fields.put("1011", ResponseCipher.encode(cipher.encrypt(SID, KEY)));
            fields.put("V1001", "11");
            fields.put("V1002", "19");
            fields.put("V1003", "1");
            fields.put("j101", "B");
            fields.put("3010", "2");
            String[][] sealed = {{"1101", product}, {"0101", destination}, {"3101", frequency},
                    {"3011", "12:30"}, {"3001", "1"}, {"3111", "5"}};
            for (String[] field : sealed) {
                fields.put(field[0], ResponseCipher.encode(cipher.encrypt(field[1], KEY)));
            }
            // The reply's "0001" must be "00", or the seeding counts as failed.
            assertEquals("00", new ApiClient().post(serverUrl, fields).getString("0001"));
        } catch (Exception e) {
            // Checked exceptions are wrapped so the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }
}
