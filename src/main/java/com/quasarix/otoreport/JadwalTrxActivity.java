/*
 * Lists the user's transaction schedules page by page and lets the user create, edit, pause,
 * activate, delete and copy them. onCreate registers the shortcut tiles and reads the launch
 * extras. Once the session LiveData delivers a session with an id, tile visibility is set from its
 * codes and the first page or a destination search is loaded. Every server call shows a blocking
 * progress dialog, runs a Callable through TaskRunner, and hands the JSON reply to a handler that
 * updates the stored user row and branches on the reply's keys. The editor dialog keeps its
 * choices in fields that SaveScheduleCallable reads when it sends.
 */
package com.quasarix.otoreport;

import app.ui.MenuRouter;
import ui.ScheduleAdapter;
import ui.ScheduleCallback;
import ui.SessionViewModel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.ResponseCipher;
import com.quasarix.otoreport.library.MenuItemEntry;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.SessionData;
import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.ApiClient;
import com.quasarix.otoreport.library.setting;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zendesk.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JadwalTrxActivity extends AppCompatActivity implements ScheduleCallback, AdapterView.OnItemSelectedListener {
    ListView listView;
    /**
     * totalCount holds key 0110 of the latest list reply and doubles as the offset sent when the
     * show-more row is tapped. lastShownCount remembers the offset of the last show-more tap, so a
     * second tap at the same offset removes no further row.
     */
    int totalCount = 0, lastShownCount = 0;

    String pendingValue = "";
    /**
     * Set to main only when the launching intent's back extra is main. onBackPressed then starts
     * MainActivity instead of finishing normally.
     */
    String returnTarget = "";
    GlobalVariables globals;
    SessionData userSession = new SessionData();
    private SessionViewModel sessionStore;
    private BroadcastReceiver updateReceiver;
    /**
     * Guards the first list load. The session observer may run many times, but the initial search
     * or first page runs only while this is still false.
     */
    boolean searchHandled = false;
    /**
     * Set to this activity in onCreate. handleListResponse delivers list replies through it on the
     * UI thread.
     */
    public ScheduleCallback resultListener = null;
    /**
     * Pairs each shortcut tile's view with its code. It is filled in onCreate and walked by the
     * session observer to show or hide the tiles.
     */
    private ArrayList menuEntries;
    /**
     * Holds the three labels that FrequencyAdapter shows in the editor. They are filled once in
     * onCreate and shared by every editor dialog that is opened later.
     */
    private ArrayList frequencyLabels = new ArrayList();
    private String allowedCodes = "";
    /**
     * Editor state that SaveScheduleCallable reads. serviceMode is 1 or 2 and picks the one-time
     * or repeating layout; frequencyMode 1 to 3 picks the repeat sub-layout. editMode is B for a
     * new schedule and E for an edit. dayText (1 to 7) and dateOfMonthText (1 to 28) are one-based
     * spinner positions. dateText and timeText hold the formatted date and time shown in the
     * editor.
     */
    private String serviceMode = "1", dateText = "", frequencyMode = "2", timeText = "", dayText = "", dateOfMonthText = "", editMode = "";
    /**
     * These are filled from the launch extras in onCreate. showDetailDialog later overwrites all
     * but productName and providerName with the values of the schedule it opens, and from then on
     * transactionId holds the product code.
     */
    private String transactionId = "", productName = "", providerName = "", destination = "", quantity = "", endUserNumber = "", destinationDescription = "", quantityTitle = "", endUserTitle = "";
    /**
     * Server id of the schedule being acted on or edited. The row popup menu writes it, and
     * showDetailDialog clears it for a new schedule. SaveScheduleCallable sends it encrypted under
     * k001 only when it is non-empty.
     */
    private String selectedId = "";
    private JSONObject outputObject = null;
    private JSONArray outputArray;
    /**
     * Captured when the activity is created and changed only by the editor's date picker. The
     * editor's default date and time, and the picker's start date, derive from this instant rather
     * than from the moment a dialog opens.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * dayAdapter holds seven day names and dateAdapter the numbers 1 to 28. Both are built once in
     * onCreate and reused by every editor dialog.
     */
    ArrayAdapter dayAdapter, dateAdapter;
    SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;
    private BottomSheetBehavior bottomSheet;
    /**
     * Mirrors whether the bottom sheet is fully expanded. The sheet callback keeps it current, and
     * the back key and sheet touches read it.
     */
    boolean sheetExpanded = false;
    MenuRouter router;
    /**
     * The list's rows as string maps. A reply that starts a fresh list replaces it together with a
     * new ScheduleAdapter; a later page appends to it.
     */
    ArrayList entries;
    setting settings;
    boolean alertsEnabled;
    ScheduleAdapter listAdapter;
    /**
     * Static, so one value is shared by every instance of this activity. Each action or save
     * Callable stores its raw reply here from its worker thread before returning it.
     */
    static JSONObject lastResponse;
    /**
     * The schedule editor opened last. A successful save dismisses it, and a successful delete
     * dismisses it when one exists.
     */
    private AlertDialog dialog;
    private FrequencyAdapter frequencyAdapter;

    String filterTarget, filterStatus, filterPeriod;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_trx);

        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        // The application object is cast to GlobalVariables, which records the visible activity
        // here and again in onResume.
        globals = (GlobalVariables) getApplicationContext();
        globals.setCurrentActivity(JadwalTrxActivity.this);
        settings = new setting(JadwalTrxActivity.this);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_light_24dp);
        toolbar.setNavigationOnClickListener(v -> goBackToMain(v));
        Intent it = getIntent();
        // getStringExtra returns null when back is absent, so the null check has to come before
        // equals.
        if (it.getStringExtra("back") != null) {
            if (it.getStringExtra("back").equals("main")) {
                returnTarget = "main";
            }
        }

        // For a search launch searchHandled stays false. The session observer below then runs
        // searchDestination with the query instead of loading the plain first page.
        if (Intent.ACTION_SEARCH.equals(it.getAction())) {
            searchHandled = false;
        }

        // LiveData delivers to this observer only once the activity is at least started, which is
        // after onCreate has filled menuEntries below. That is why the loop can walk menuEntries
        // although the observer is registered first.
        sessionStore = new ViewModelProvider(this).get(SessionViewModel.class);
        sessionStore.getSession().observe(JadwalTrxActivity.this, loadedSession -> {
            userSession = loadedSession;

            // An empty session id means no usable session yet. Tiles then keep the visibility
            // their layout gave them, and no list is requested.
            if (!userSession.getSessionId().isEmpty()) {
                allowedCodes = userSession.getMenuCodes();
                for (int i = 0; i < menuEntries.size(); i++) {
                    MenuItemEntry menuItemEntry = (MenuItemEntry) menuEntries.get(i);
                    // Codes found in the pipe-wrapped allowedCodes list are hidden, and all others
                    // are shown, each time the session arrives.
                    boolean hidden = ApiHelper.contains(menuItemEntry.getCode(), "|" + allowedCodes + "|");
                    View view = menuItemEntry.getView();
                    if (hidden) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                // Only the first usable session triggers a load. Any later session emission
                // refreshes only the tile visibility.
                if (!searchHandled) {
                    searchHandled = true;
                    if (Intent.ACTION_SEARCH.equals(it.getAction())) {
                        searchDestination(it.getStringExtra(SearchManager.QUERY));
                    } else {
                        // Offset 0 with no target, status or period filter fetches the unfiltered
                        // first page.
                        loadSchedules("0", "", "", "");
                    }
                }
            }
        });
        // The router receives userSession as it stands when onCreate reaches this line, before the
        // observer above has delivered a session.
        router = new MenuRouter(JadwalTrxActivity.this, userSession, "1");

        // Each block below follows one pattern. Glide loads the tile's icon at 144 by 144 pixels,
        // the tile's click handler passes the router its code, and the tile is added here under
        // that same code for the visibility loop.
        menuEntries = new ArrayList();


        Glide.with(JadwalTrxActivity.this).load(R.mipmap.jenis_rs).override(144, 144).into((ImageView) findViewById(R.id.jenis_imgView));
        LinearLayout jenis = (LinearLayout) findViewById(R.id.menu_jenis);
        jenis.setOnClickListener(v -> onJenisClick(v));
        // Each code registered here must match the one its click handler passes to openMenuTarget.
        menuEntries.add(new MenuItemEntry("74695", "", jenis));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.warna_rs).override(144, 144).into((ImageView) findViewById(R.id.warna_imgView));
        LinearLayout warna = (LinearLayout) findViewById(R.id.menu_warna);
        warna.setOnClickListener(v -> onWarnaClick(v));
        menuEntries.add(new MenuItemEntry("74696", "", warna));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.cara_beli_rs).override(144, 144).into((ImageView) findViewById(R.id.carabeli_imgView));
        LinearLayout carabeli = (LinearLayout) findViewById(R.id.menu_carabeli);
        carabeli.setOnClickListener(v -> onCaraBeliClick(v));
        menuEntries.add(new MenuItemEntry("74697", "", carabeli));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.info_rs).override(144, 144).into((ImageView) findViewById(R.id.info_imgView));
        LinearLayout info = (LinearLayout) findViewById(R.id.menu_info);
        info.setOnClickListener(v -> onInfoClick(v));
        menuEntries.add(new MenuItemEntry("74699", "", info));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.harga_rs).override(144, 144).into((ImageView) findViewById(R.id.harga_imgView));
        LinearLayout harga = (LinearLayout) findViewById(R.id.menu_harga);
        harga.setOnClickListener(v -> onHargaClick(v));
        menuEntries.add(new MenuItemEntry("74864", "", harga));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.popular_rs).override(144, 144).into((ImageView) findViewById(R.id.popular_imgView));
        LinearLayout popular = (LinearLayout) findViewById(R.id.menu_popular);
        popular.setOnClickListener(v -> onPopularClick(v));
        menuEntries.add(new MenuItemEntry("74865", "", popular));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.hapus_rs).override(144, 144).into((ImageView) findViewById(R.id.hapus_imgView));
        LinearLayout hapus = (LinearLayout) findViewById(R.id.menu_hapus);
        hapus.setOnClickListener(v -> onHapusClick(v));
        menuEntries.add(new MenuItemEntry("74866", "", hapus));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.topup_rs).override(144, 144).into((ImageView) findViewById(R.id.topup_imgView));
        LinearLayout topup = (LinearLayout) findViewById(R.id.menu_topup);
        topup.setOnClickListener(v -> onTopupClick(v));
        menuEntries.add(new MenuItemEntry("462685", "", topup));


        Glide.with(JadwalTrxActivity.this).load(R.mipmap.refresh_rs).override(144, 144).into((ImageView) findViewById(R.id.refresh_imgView));
        LinearLayout refresh = (LinearLayout) findViewById(R.id.menu_refresh);
        refresh.setOnClickListener(v -> onRefreshClick(v));
        menuEntries.add(new MenuItemEntry("74698", "", refresh));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.hapuscp_rs).override(144, 144).into((ImageView) findViewById(R.id.hapuscp_imgView));
        LinearLayout hapuscp = (LinearLayout) findViewById(R.id.menu_hapuscp);
        hapuscp.setOnClickListener(v -> onHapuscpClick(v));
        menuEntries.add(new MenuItemEntry("74700", "", hapuscp));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.jadwal_rs).override(144, 144).into((ImageView) findViewById(R.id.jadwal_imgView));
        LinearLayout jadwal = (LinearLayout) findViewById(R.id.menu_jadwal);
        jadwal.setOnClickListener(v -> onJadwalClick(v));
        menuEntries.add(new MenuItemEntry("74701", "", jadwal));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.struk_rs).override(144, 144).into((ImageView) findViewById(R.id.struk_imgView));
        LinearLayout struk = (LinearLayout) findViewById(R.id.menu_struk);
        struk.setOnClickListener(v -> onStrukClick(v));
        menuEntries.add(new MenuItemEntry("74702", "", struk));


        Glide.with(JadwalTrxActivity.this).load(R.mipmap.bayar_rs).override(144, 144).into((ImageView) findViewById(R.id.bayar_imgView));
        LinearLayout bayar = (LinearLayout) findViewById(R.id.menu_bayar);
        bayar.setOnClickListener(v -> onBayarClick(v));
        menuEntries.add(new MenuItemEntry("106170", "", bayar));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.gopel_rs).override(144, 144).into((ImageView) findViewById(R.id.gopel_imgView));
        LinearLayout gopel = (LinearLayout) findViewById(R.id.menu_gopel);
        gopel.setOnClickListener(v -> onGopelClick(v));
        menuEntries.add(new MenuItemEntry("167648", "", gopel));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.popsaldo_rs).override(144, 144).into((ImageView) findViewById(R.id.popsaldo_imgView));
        LinearLayout popsaldo = (LinearLayout) findViewById(R.id.menu_popsaldo);
        popsaldo.setOnClickListener(v -> onPopsaldoClick(v));
        menuEntries.add(new MenuItemEntry("74844", "", popsaldo));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.histritikdata_rs).override(144, 144).into((ImageView) findViewById(R.id.histritikdata_imgView));
        LinearLayout histritikdata = (LinearLayout) findViewById(R.id.menu_histritikdata);
        histritikdata.setOnClickListener(v -> onHistritikDataClick(v));
        menuEntries.add(new MenuItemEntry("74705", "", histritikdata));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.pesan_rs).override(144, 144).into((ImageView) findViewById(R.id.pesan_imgView));
        LinearLayout pesan = (LinearLayout) findViewById(R.id.menu_pesan);
        pesan.setOnClickListener(v -> onPesanClick(v));
        menuEntries.add(new MenuItemEntry("76650", "", pesan));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.bukubank_rs).override(144, 144).into((ImageView) findViewById(R.id.bukubank_imgView));
        LinearLayout bukubank = (LinearLayout) findViewById(R.id.menu_bukubank);
        bukubank.setOnClickListener(v -> onBukuBankClick(v));
        menuEntries.add(new MenuItemEntry("76647", "", bukubank));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.topupsaldo_rs).override(144, 144).into((ImageView) findViewById(R.id.topupsaldo_imgView));
        LinearLayout topupsaldo = (LinearLayout) findViewById(R.id.menu_topupsaldo);
        topupsaldo.setOnClickListener(v -> onTopupSaldoClick(v));
        menuEntries.add(new MenuItemEntry("76648", "", topupsaldo));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.protect_rs).override(144, 144).into((ImageView) findViewById(R.id.protect_imgView));
        LinearLayout protect = (LinearLayout) findViewById(R.id.menu_protect);
        protect.setOnClickListener(v -> onProtectClick(v));
        menuEntries.add(new MenuItemEntry("76653", "", protect));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.admsaldo_rs).override(144, 144).into((ImageView) findViewById(R.id.admsaldo_imgView));
        LinearLayout admsaldo = (LinearLayout) findViewById(R.id.menu_admsaldo);
        admsaldo.setOnClickListener(v -> onAdmsaldoClick(v));
        menuEntries.add(new MenuItemEntry("76654", "", admsaldo));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.opcash_rs).override(144, 144).into((ImageView) findViewById(R.id.opcash_imgOviewew));
        LinearLayout opcash = (LinearLayout) findViewById(R.id.menu_opcash);
        opcash.setOnClickListener(v -> onOpcashClick(v));
        menuEntries.add(new MenuItemEntry("76655", "", opcash));

        Glide.with(JadwalTrxActivity.this).load(R.mipmap.keyplus_rs).override(144, 144).into((ImageView) findViewById(R.id.keyplus_imgViewew));
        LinearLayout keyplus = (LinearLayout) findViewById(R.id.menu_keyplus);
        keyplus.setOnClickListener(v -> onKeyPlusClick(v));
        menuEntries.add(new MenuItemEntry("76656", "", keyplus));


        // Read only here, so a change to pesanalertaktif takes effect only when the activity is
        // created again. When the key is missing the value defaults to true and alert dialogs are
        // shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JadwalTrxActivity.this);
        alertsEnabled = prefs.getBoolean("pesanalertaktif", true);

        // Any touch on action_buttons collapses an expanded sheet and hides the keyboard; see
        // onSheetTouch.
        findViewById(R.id.action_buttons).setOnTouchListener((v, event) -> onSheetTouch(v, event));


        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.nav_bottom_sheet));
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View sv, float newState) {
            }

            @Override
            public void onStateChanged(@NonNull View sv, int newState) {
                // While fully expanded the sheet can't be dragged. It then closes only through
                // buttonCollapse, the back key or a touch on action_buttons, and any other state
                // turns dragging back on.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setDraggable(false);
                    sheetExpanded = true;
                } else {
                    bottomSheet.setDraggable(true);
                    sheetExpanded = false;
                }
            }
        });

        findViewById(R.id.buttonCollapse).setOnClickListener(v -> collapseSheet(v));
        // An empty list and adapter exist before the first reply arrives, so the list handlers
        // always have an adapter to notify.
        entries = new ArrayList();
        listAdapter = new ScheduleAdapter(JadwalTrxActivity.this, entries);

        // The label order matters: the editor maps the tapped index 0, 1 or 2 to frequencyMode 1,
        // 2 or 3.
        frequencyLabels.add(getApplicationContext().getString(R.string.aktif));
        frequencyLabels.add(getApplicationContext().getString(R.string.ditunda));
        frequencyLabels.add(getApplicationContext().getString(R.string.aset_none));

        // Seven day names in spinner order. A spinner position p becomes dayText p+1 in
        // onItemSelected.
        List<String> dayList = new ArrayList<String>();
        dayList.add(getApplicationContext().getString(R.string.hari_1));
        dayList.add(getApplicationContext().getString(R.string.hari_2));
        dayList.add(getApplicationContext().getString(R.string.hari_3));
        dayList.add(getApplicationContext().getString(R.string.hari_4));
        dayList.add(getApplicationContext().getString(R.string.hari_5));
        dayList.add(getApplicationContext().getString(R.string.hari_6));
        dayList.add(getApplicationContext().getString(R.string.hari_7));

        dayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dayList);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Twenty-eight date labels padded with spaces for display. Only the chosen position is
        // used, as position+1; the label text is never read.
        String[] tgls = {"   1 ", "   2 ", "   3 ", "   4 ", "   5 ", "   6 ", "   7 ", "   8 ", "   9 ",
                "  10  ", "  11  ", "  12  ", "  13  ", "  14  ", "  15  ", "  16  ", "  17  ", "  18  ",
                "  19  ", "  20  ", "  21  ", "  22  ", "  23  ", "  24  ", "  25  ", "  26  ", "  27  ", "  28  " };
        dateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tgls);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // dateFormat and timeFormat build the texts shown and sent for a schedule, and
        // dateTimeFormat parses the stored date-time of a schedule being edited. Locale.US keeps
        // month names and digits the same whatever the device language.
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // No show-more tap has happened yet in this activity.
        lastShownCount = 0;
        // handleListResponse calls back through this field, so it must be set before the first
        // list request returns.
        resultListener = JadwalTrxActivity.this;
        // A missing extra leaves its field as an empty string, not null. showDetailDialog later
        // calls equals on these values.
        if (it.hasExtra("id")) {
            transactionId = it.getStringExtra("id");
        } else {
            transactionId = "";
        }
        if (it.hasExtra("namaproduk")) {
            productName = it.getStringExtra("namaproduk");
        } else {
            productName = "";
        }
        if (it.hasExtra("namaprovider")) {
            providerName = it.getStringExtra("namaprovider");
        } else {
            providerName = "";
        }
        if (it.hasExtra("tujuan")) {
            destination = it.getStringExtra("tujuan");
        } else {
            destination = "";
        }
        if (it.hasExtra("qty")) {
            quantity = it.getStringExtra("qty");
        } else {
            quantity = "";
        }
        if (it.hasExtra("enduser")) {
            endUserNumber = it.getStringExtra("enduser");
        } else {
            endUserNumber = "";
        }
        if (it.hasExtra("descnotujuan")) {
            destinationDescription = it.getStringExtra("descnotujuan");
        } else {
            destinationDescription = "";
        }
        if (it.hasExtra("titleqty")) {
            quantityTitle = it.getStringExtra("titleqty");
        } else {
            quantityTitle = "";
        }

        if (it.hasExtra("titlenoenduser")) {
            endUserTitle = it.getStringExtra("titlenoenduser");
        } else {
            endUserTitle = "";
        }
        // When an output extra holds JSON, every element of its 0101 array whose kode equals the
        // id extra opens the editor. Provider and product names are then taken from bnama and nama
        // rather than from the extras, while destination, quantity and the titles come from the
        // extras.
        if (it.hasExtra("output") && !it.getStringExtra("output").equals("")) {
            try {
                outputObject = new JSONObject(it.getStringExtra("output"));
                outputArray = outputObject.getJSONArray("0101");
                if (outputArray.length() > 0) {
                    for (int i = 0; i < outputArray.length(); i++) {
                        JSONObject k = outputArray.getJSONObject(i);
                        // Each matching element opens its own editor, and the dialog field keeps
                        // the last one opened.
                        if (transactionId.equals(k.getString("kode"))) {
                            showDetailDialog("", k.getString("kode"), k.getString("bnama"), k.getString("nama"), destination, quantity, endUserNumber, destinationDescription, quantityTitle, endUserTitle, "", "", "","", "");
                        }
                    }
                }
            } catch (final JSONException e) {
                // A malformed output extra is only logged, and no editor opens.
                e.printStackTrace();
            }
        } else if (it.hasExtra("id") && it.hasExtra("tujuan")
                && !it.getStringExtra("id").equals("") && !it.getStringExtra("tujuan").equals("")) {
            // Without output, the editor opens only when both the id and tujuan extras are
            // non-empty. The five trailing empty strings make showDetailDialog treat the schedule
            // as new, with the default mode, day, date and time.
            showDetailDialog("", transactionId, providerName, productName, destination, quantity, endUserNumber, destinationDescription, quantityTitle, endUserTitle, "", "", "","", "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jadwal, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenu = menu.findItem(R.id.actionSearch);
        SearchView searchView = (SearchView) searchMenu.getActionView();
        // MAX_VALUE lets the expanded search field take the toolbar's full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // The inner text field is found by its appcompat id so its hint and text can be set to the
        // whiteSecondary colour.
        EditText searchTextView = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchTextView.setHintTextColor(
                ContextCompat.getColor(this, R.color.whiteSecondary));
        searchTextView.setTextColor(
                ContextCompat.getColor(this, R.color.whiteSecondary));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.lokasi_tujuan));
        // Both callbacks return false, so SearchView runs its default handling and a submitted
        // query goes out through the searchable configuration set above. An ACTION_SEARCH intent
        // that reaches onCreate is handled by searchDestination.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // The order matters. An expanded sheet is collapsed first, and only a collapsed sheet lets
        // the back key leave the screen.
        if (sheetExpanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (returnTarget.equals("main")) {
            globals.setBackToMain(true);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Refresh restarts at offset 0 with no filters, so an active destination search is
            // dropped.
            case R.id.actionRefresh:

                loadSchedules("0", "", "", "");
                return true;
            case R.id.actionBottomSheet:
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs for every touch on action_buttons: it collapses an expanded sheet and hides the
     * keyboard. Returning false leaves the event unconsumed, so the touched views still receive
     * it.
     */
    private boolean onSheetTouch(View v, MotionEvent event) {
        if (sheetExpanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        return false;
    }

    private void collapseSheet(View v) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Packs the offset and the three filters into a list in the order FetchScheduleCallable reads
     * them, indexes 0 to 3, and starts the request. batasMin is the offset: 0 for a fresh list, or
     * the last reply's totalCount for the next page.
     */
    public void loadSchedules(String batasMin, String target, String status,String period) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(batasMin);
        arrayList.add(target);
        arrayList.add(status);
        arrayList.add(period);
        requestSchedules(arrayList);
    }


    /**
     * target, status and period are the filters of the request, passed back to loadSchedules in
     * that same order.
     */
    @Override
    public void onScheduleResult(JSONObject jsonObject, String target, String status, String period) {
        // Stays 0 unless the reply is a valid page. With 0, the show-more check further down
        // always fails.
        int total = 0;
        try {
            // A reply counts as a page only when 0101 passes ApiHelper.isValid and 1001 is
            // positive. Otherwise the list is cleared and the no-schedule text replaces
            // jadwalinfo.
            if (new ApiHelper().isValid(jsonObject.getString("0101")) && jsonObject.getInt("1001") > 0) {
                String ket = jsonObject.getString("0111");
                total = jsonObject.getInt("1001");
                // 0110 becomes totalCount and 1001 becomes total. When totalCount ends up below
                // total, a show-more row is added after the loop.
                totalCount = jsonObject.getInt("0110");
                ((TextView) findViewById(R.id.jadwalinfo)).setText(ket);
                // A totalCount of 20 or less is treated as a first page, and the list and adapter
                // are replaced. Above 20 the new rows are appended to the current list, whose
                // adapter is already attached. Example: a reply with 0110 20 and 1001 45 builds a
                // fresh list, and a later reply with 0110 40 appends to it.
                if (totalCount <= 20) {
                    entries = new ArrayList();
                    listAdapter = new ScheduleAdapter(JadwalTrxActivity.this, entries);
                }
                // Each server row is copied into a string map under the keys that ScheduleAdapter
                // and the handlers below read. keterangan and pesancp both take infotujuan, and
                // pesancp is what the copy action puts on the clipboard.
                JSONArray k = jsonObject.getJSONArray("0101");
                if (k.length() > 0) {
                    for (int i = 0; i < k.length(); i++) {
                        JSONObject l = k.getJSONObject(i);
                        HashMap<String, String> trx = new HashMap<String, String>();
                        trx.put("iddata", l.getString("id"));
                        trx.put("kodereseller", l.getString("kode_reseller"));
                        trx.put("keterangan", l.getString("infotujuan"));
                        trx.put("pesancp", l.getString("infotujuan"));
                        trx.put("jenisjadwal", l.getString("jenistxt"));
                        trx.put("waktujadwal", l.getString("infowaktu"));
                        trx.put("jenis", l.getString("jenis"));
                        trx.put("frekuensi", l.getString("frekuensi"));
                        trx.put("tanggal", l.getString("tanggal"));
                        trx.put("tgl", l.getString("tgl"));
                        trx.put("hari", l.getString("hari"));
                        trx.put("status", l.getString("status"));
                        trx.put("kodeproduk", l.getString("kodeproduk"));
                        trx.put("tujuan", l.getString("tujuan"));
                        trx.put("qty", l.getString("qty"));
                        trx.put("enduser", l.getString("enduser"));
                        trx.put("namaproduk", l.getString("namaproduk"));
                        trx.put("namaprovider", l.getString("namaprovider"));
                        trx.put("descnotujuan", l.getString("descnotujuan"));
                        trx.put("textnoenduser", l.getString("textnoenduser"));
                        trx.put("textqty", l.getString("textqty"));
                        entries.add(trx);
                    }
                }

            } else {
                // An empty or invalid reply resets totalCount to 0. The fresh empty adapter is
                // then attached below, because 0 passes the 20-row check.
                totalCount = 0;
                entries = new ArrayList();
                listAdapter = new ScheduleAdapter(JadwalTrxActivity.this, entries);
                TextView jadwalinfo = (TextView) findViewById(R.id.jadwalinfo);
                jadwalinfo.setText(getString(R.string.tanpa_jadwal));
            }
        } catch (final JSONException e) {
            // A JSON error is only logged. The method still goes on to rebind the list with
            // whatever rows were added before the error.
            e.printStackTrace();
        }
        listView = (ListView) findViewById(R.id.list);
        // With 0110 20 and 1001 45 the condition holds and a show-more row is appended. With 0110
        // 45 it does not, because every row has arrived.
        if (totalCount > 0 && totalCount < total) {
            HashMap<String, String> trx = new HashMap<String, String>();
            // The row carries iddata showmore and the lainnya label as its type text, with every
            // other key present but empty.
            trx.put("iddata", "showmore");
            trx.put("kodereseller", "");
            trx.put("keterangan", "");
            trx.put("keterangan2", "");
            trx.put("pesancp", "");
            trx.put("jenisjadwal", getString(R.string.lainnya));
            trx.put("waktujadwal", "");
            trx.put("jenis", "");
            trx.put("frekuensi", "");
            trx.put("tanggal", "");
            trx.put("tgl", "");
            trx.put("hari", "");
            trx.put("status", "");
            trx.put("kodeproduk", "");
            trx.put("tujuan", "");
            trx.put("qty", "");
            trx.put("enduser", "");
            trx.put("namaproduk", "");
            trx.put("namaprovider", "");
            trx.put("descnotujuan", "");
            trx.put("textnoenduser", "");
            trx.put("textqty", "");
            entries.add(trx);
        }
        listAdapter.notifyDataSetChanged();
        // A long press copies the text of the row's kode2 view, not a map value. Returning true
        // consumes the press, so no click follows it.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            String pcpTxt = ((TextView) view.findViewById(R.id.kode2)).getText().toString();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("dikopi",pcpTxt));
            Toast.makeText(getApplicationContext(), pcpTxt+" "+getApplicationContext().getString(R.string.terredam), Toast.LENGTH_SHORT).show();
            return true;
        });
        // A click on the show-more row fetches the next page. A click on any other row opens a
        // popup menu of actions for that schedule.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String opt = ((TextView) view.findViewById(R.id.option)).getText().toString();
            HashMap<String, String> tg = (HashMap<String, String>) entries.get(position);

            if (opt.equals("showmore")) {
                // Asks for the page that starts at the current totalCount, using the same filters
                // the last reply came with, which reach this listener through the method's
                // parameters.
                loadSchedules(Integer.toString(totalCount), target, status, period);
                // The show-more row is removed at most once per offset. Example: the first tap
                // with totalCount 20 removes the row and records 20. A second tap before a new
                // reply finds lastShownCount equal to 20 and removes nothing.
                if (lastShownCount != totalCount) {
                    entries.remove(position);
                }
                lastShownCount = totalCount;
                listAdapter.notifyDataSetChanged();
            } else {


                TextView tv = (TextView) view.findViewById(R.id.tv_option);
                PopupMenu pm = new PopupMenu(getApplicationContext(), tv);
                // The status picks the menu resource: 9 and 1 each have their own, and every other
                // status uses the default one. Below, the handled ids are pending, activate, edit,
                // delete and copytoclipboard; any other id is consumed without effect.
                if (tg.get("status").equals("9")) {
                    pm.getMenuInflater().inflate(R.menu.menu_jadwal_opt3, pm.getMenu());
                } else if (tg.get("status").equals("1")) {
                    pm.getMenuInflater().inflate(R.menu.menu_jadwal_opt2, pm.getMenu());
                } else {
                    pm.getMenuInflater().inflate(R.menu.menu_jadwal_opt, pm.getMenu());
                }
                pm.show();
                pm.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        // Pending and activate send actions N and A at once, without asking. Only
                        // delete asks for confirmation before it sends D.
                        case R.id.pending:
                            selectedId = tg.get("iddata");
                            requestAction("N", selectedId);
                            return true;
                        case R.id.activate:
                            selectedId = tg.get("iddata");
                            requestAction("A", selectedId);
                            return true;
                        case R.id.edit:
                            // Passing the row's jenis, frequency, tanggal, tgl and hari makes the
                            // editor open in edit mode, with this row's id as selectedId.
                            showDetailDialog(tg.get("iddata"), tg.get("kodeproduk"), tg.get("namaprovider"), tg.get("namaproduk"), tg.get("tujuan"), tg.get("qty"), tg.get("enduser"), tg.get("descnotujuan"), tg.get("textqty"), tg.get("textnoenduser"), tg.get("jenis"), tg.get("frekuensi"), tg.get("tanggal"), tg.get("tgl"), tg.get("hari"));
                            return true;
                        case R.id.delete:
                            AlertDialog.Builder ab2 = new AlertDialog.Builder(JadwalTrxActivity.this);
                            ab2.setTitle(R.string.konfirmasi);
                            ab2.setMessage(R.string.konfirm_simpan);
                            ab2.setPositiveButton(R.string.ya, (dialogInterface, which) -> {
                                selectedId = tg.get("iddata");
                                requestAction("D", selectedId);

                            });
                            ab2.setNegativeButton(R.string.tidak, (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            });
                            ab2.show();
                            return true;
                        case R.id.copytoclipboard:
                            String pesancp = tg.get("pesancp");
                            ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clipboard2.setPrimaryClip(ClipData.newPlainText("dikopi",pesancp));
                            Toast.makeText(getApplicationContext(), pesancp+" "+getApplicationContext().getString(R.string.pesan_terredam), Toast.LENGTH_SHORT).show();
                            return true;

                        default:
                            return true;
                    }
                });

            }

        });

        // setAdapter runs only for a fresh list. For later pages the same adapter is already
        // attached, and the notify call above is enough.
        if (totalCount <= 20) {
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Each tile handler below passes the router the same code that onCreate registered for that
     * tile in menuEntries.
     */
    private void onJenisClick(View v) {
        router.openMenuTarget("74695");
    }

    private void onWarnaClick(View v) {
        router.openMenuTarget("74696");
    }

    private void onCaraBeliClick(View v) {
        router.openMenuTarget("74697");
    }

    private void onInfoClick(View v) {
        router.openMenuTarget("74699");
    }

    private void onHargaClick(View v) {

        router.openMenuTarget("74864");
    }

    private void onPopularClick(View v) {
        router.openMenuTarget("74865");
    }

    private void onHapusClick(View v) {
        router.openMenuTarget("74866");
    }

    private void onTopupClick(View v) {

        router.openMenuTarget("462685");
    }

    private void onRefreshClick(View v) {
        router.openMenuTarget("74698");
    }

    private void onHapuscpClick(View v) {

        router.openMenuTarget("74700");
    }

    private void onJadwalClick(View v) {
        router.openMenuTarget("74701");
    }

    private void onStrukClick(View v) {
        router.openMenuTarget("74702");
    }


    private void onBayarClick(View v) {
        router.openMenuTarget("106170");
    }

    private void onGopelClick(View v) {
        router.openMenuTarget("167648");
    }

    private void onPopsaldoClick(View v) {
        router.openMenuTarget("74844");
    }

    private void onHistritikDataClick(View v) {
        router.openMenuTarget("74705");
    }

    private void onPesanClick(View v) {
        router.openMenuTarget("76650");
    }

    private void onBukuBankClick(View v) {
        router.openMenuTarget("76647");
    }

    private void onTopupSaldoClick(View v) {

        router.openMenuTarget("76648");
    }

    private void onProtectClick(View v) {
        router.openMenuTarget("76653");
    }

    private void onAdmsaldoClick(View v) {

        router.openMenuTarget("76654");
    }

    private void onOpcashClick(View v) {

        router.openMenuTarget("76655");
    }

    private void onKeyPlusClick(View v) {
        router.openMenuTarget("76656");
    }

    /**
     * Same path as the back key with back=main. It flags the return through GlobalVariables and
     * starts MainActivity without finishing this activity.
     */
    private void goBackToMain(View v) {
        globals.setBackToMain(true);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Shows a non-cancelable progress dialog, runs FetchScheduleCallable through TaskRunner, and
     * hands the reply and the dialog to handleListResponse. Each of that handler's four branches
     * dismisses the dialog.
     */
    private void requestSchedules(ArrayList args) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(R.layout.globals_dialog);
        AlertDialog progress = dialogBuilder.create();
        // runOnUiThread shows the dialog at once when called on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> progress.show());
        TaskRunner runner = new TaskRunner();
        runner.executeAsync(new JadwalTrxActivity.FetchScheduleCallable(args), jsonObject -> {
            handleListResponse(progress, jsonObject);
        });
    }

    /**
     * Runs off the UI thread. It reads the session id and the stored regID, takes the offset and
     * filters from the list built by loadSchedules, adds cell data when allowed, and asks
     * ApiHelper.fetchList for the jdwl list.
     */
    class FetchScheduleCallable implements Callable<JSONObject> {
        private ArrayList args;

        public FetchScheduleCallable(ArrayList args) {
            this.args = args;
        }

        @Override
        public JSONObject call() {
            String sid = userSession.getSessionId();
            ArrayList tmp = args;
            ApiHelper api = new ApiHelper();
            SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // regID comes from the default preferences and is null when it was never stored.
            String r = d.getString("regID", null);
            // These fields carry the request's filters to handleListResponse, which passes them
            // to onScheduleResult. The show-more row reuses them for the next page, so paging
            // keeps the last search.
            filterTarget = (String) tmp.get(1);
            filterStatus = (String) tmp.get(2);
            filterPeriod = (String) tmp.get(3);

            // These values are sent when cell data can't be read: cid and lac as 0, and mcc and
            // mnc as empty strings.
            String mcc1 = "", mnc1 = "";
            int cid1 = 0, lac1 = 0;

            // Both coarse location and phone state must be granted. If either is missing, the
            // defaults above are sent unchanged.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int phoneType = tManager.getPhoneType();
                // Cell data is read only on a GSM phone with a non-empty operator string and a
                // known cell location.
                if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOperator = tManager.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tManager.getCellLocation();
                        if (location != null) {
                            cid1 = location.getCid();
                            // Masking keeps the low 16 bits, so a lac of -1 becomes 65535.
                            lac1 = location.getLac() & 0xffff;
                            // The operator string is split after three characters, so 12345 gives
                            // mcc 123 and mnc 45. A shorter string leaves both empty, while cid
                            // and lac are still kept.
                            if (networkOperator.length() >= 3) {
                                mcc1 = networkOperator.substring(0, 3);
                                mnc1 = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }
            // Converted to text, so they go out as numbers even when unknown, as 0.
            String cid = Integer.toString(cid1);
            String lac = Integer.toString(lac1);

            return api.fetchList(sid, r, "jdwl",
                    (String) tmp.get(0),
                    filterTarget,
                    filterStatus,
                    filterPeriod, cid, lac, mcc1, mnc1);
        }
    }

    /**
     * Branches on the reply in a fixed order. A reply with both 0001 and saldo is always treated
     * as list data, even if it also has 0101 to 0103. isNull is true for missing keys as well as
     * JSON nulls, and a null reply falls through to the last branch.
     */
    @SuppressLint("NonConstantResourceId")
    private void handleListResponse(AlertDialog loader, JSONObject obj) {
        try {

            ResponseCipher pcipher = new ResponseCipher();
            if (obj != null && !obj.isNull("0001") && !obj.isNull("saldo")) {
                // Each reply with saldo rewrites the stored user row with its level, saldo,
                // komisi, poin, nama and flashnews. sqlEscapeString wraps each value in quotes and
                // doubles any quotes inside it.
                sessionStore.updateTable("user", "level=" + DatabaseUtils.sqlEscapeString(obj.getString("level")) +
                        ", saldo=" + DatabaseUtils.sqlEscapeString(obj.getString("saldo")) +
                        ", komisi=" + DatabaseUtils.sqlEscapeString(obj.getString("komisi")) +
                        ", poin=" + DatabaseUtils.sqlEscapeString(obj.getString("poin")) +
                        ", nama=" + DatabaseUtils.sqlEscapeString(obj.getString("nama")) +
                        ", flashnews=" + DatabaseUtils.sqlEscapeString(obj.getString("flashnews")), "1");
                // The dialog and the list are changed through runOnUiThread, because this handler
                // can be reached from TaskRunner's callback.
                runOnUiThread(() -> {
                    loader.dismiss();
                    resultListener.onScheduleResult(obj, filterTarget, filterStatus, filterPeriod);
                });
            } else if (obj != null && !obj.isNull("0101") && !obj.isNull("0102") && !obj.isNull("0103")) {
                // Title, message and button text arrive encrypted, and each is decrypted by
                // ResponseCipher before it is shown.
                String title = new String(pcipher.decrypt(obj.getString("0101"), ""));
                String message = new String(pcipher.decrypt(obj.getString("0102"), ""));
                String tu = new String(pcipher.decrypt(obj.getString("0103"), ""));
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(title);
                    ab.setMessage(message);
                    // The button opens this package's store page through the market scheme. If no
                    // activity handles that scheme, it falls back to the web page.
                    ab.setPositiveButton(tu, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        String perfName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + perfName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + perfName)));
                        }
                    });
                    ab.show();
                });
            } else if (obj != null && !obj.isNull("0001") && !obj.isNull("0101") && !obj.isNull("0102")
                    && obj.getString("0001").equals("04")) {
                // When 0001 is 04 and a title and message are present, closing the dialog starts
                // MainActivity with the logout extra set.
                String title = new String(pcipher.decrypt(obj.getString("0101"), ""));
                String message = new String(pcipher.decrypt(obj.getString("0102"), ""));
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(title);
                    ab.setMessage(message);
                    ab.setPositiveButton(R.string.tutup, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("logout", true);
                        startActivity(i);
                    });
                    ab.show();
                });
            } else {
                // Anything else, including a null reply, is shown as an expired session, and the
                // button sends the user back to MainActivity with backToMain set.
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(R.string.sesi_habis);
                    ab.setMessage(R.string.sesi_login_habis);
                    ab.setPositiveButton(R.string.login_ulang, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        globals.setBackToMain(true);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    });
                    ab.show();
                });
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one action for a schedule id, N, A or D, as issued from the row menu. It uses the same
     * progress-dialog and TaskRunner steps as requestSchedules, and passes act on so the handler
     * knows when a delete should close the editor.
     */
    private void requestAction(String act, String id) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(R.layout.globals_dialog);
        AlertDialog progress = dialogBuilder.create();
        runOnUiThread(() -> progress.show());
        TaskRunner runner = new TaskRunner();
        runner.executeAsync(new JadwalTrxActivity.ScheduleActionCallable(act, id), jsonObject -> {
            handleActionResponse(progress, act, jsonObject);
        });
    }

    /**
     * Builds an action request from the session, the registration id, the pin, cell data, the
     * action letter and the schedule id, and posts it with ApiClient to setting.serverUrl.
     */
    class ScheduleActionCallable implements Callable<JSONObject> {
        private String firstValue, secondValue;

        public ScheduleActionCallable(String a, String b) {
            this.firstValue = a;
            this.secondValue = b;
        }

        @Override
        public JSONObject call() {
            ApiClient client = new ApiClient();
            String sid = userSession.getSessionId();
            // The pin and the session key come from the session as it is when call runs on the
            // worker thread.
            String pin = userSession.getPin();
            String rpin = userSession.getKey();
            SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String r = d.getString("regID", null);
            ApiHelper api = new ApiHelper();
            int getPermissionStatus = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            String mcc = "", mnc = "";
            int cid1 = 0, lac1 = 0;

            if (getPermissionStatus == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int phoneType = tManager.getPhoneType();
                if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOperator = tManager.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tManager.getCellLocation();
                        if (location != null) {
                            cid1 = location.getCid();
                            lac1 = location.getLac() & 0xffff;
                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }
            String cid = Integer.toString(cid1);
            String lac = Integer.toString(lac1);

            HashMap<String, String> dataMap = new HashMap<>();
            ResponseCipher cipher = new ResponseCipher();
            String encryptedSession = "", encryptedSessionKey = "", encryptedRegId = "", encryptedAction = "", encryptedId = "";
            try {
                encryptedSession = ResponseCipher.encode(cipher.encrypt(sid, ""));
                // The session id is sent twice: encrypted without the session key under 1001, and
                // with it under 1011.
                encryptedSessionKey = ResponseCipher.encode(cipher.encrypt(sid, rpin));
                encryptedRegId = ResponseCipher.encode(cipher.encrypt(r, ""));
                // The pin is replaced by its encrypted form only when present. A null or empty pin
                // is put into the map unchanged.
                if (pin != null && !pin.equals("")) {
                    pin = ResponseCipher.encode(cipher.encrypt(pin, rpin));
                }

                // An empty or null id or action is sent as an empty string instead of being
                // encrypted.
                if (secondValue == null || secondValue.equals("")) {
                    encryptedId = "";
                } else {
                    encryptedId = ResponseCipher.encode(cipher.encrypt(secondValue, rpin));
                }

                if (firstValue == null || firstValue.equals("")) {
                    encryptedAction = "";
                } else {
                    encryptedAction = ResponseCipher.encode(cipher.encrypt(firstValue, rpin));
                }

                // cid and lac are never empty at this point, so they are always encrypted. mcc and
                // mnc are encrypted only when the operator string was read.
                if (cid != null && !cid.equals("")) {
                    cid = ResponseCipher.encode(cipher.encrypt(cid, ""));
                }
                if (lac != null && !lac.equals("")) {
                    lac = ResponseCipher.encode(cipher.encrypt(lac, ""));
                }
                if (mcc != null && !mcc.equals("")) {
                    mcc = ResponseCipher.encode(cipher.encrypt(mcc, ""));
                }
                if (mnc != null && !mnc.equals("")) {
                    mnc = ResponseCipher.encode(cipher.encrypt(mnc, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // D0001 is 1001s here and 1001j in SaveScheduleCallable. Both request Callables also
            // add the client values from setting and the fixed values under V1001 to V1003.
            dataMap.put("D0001", "1001s");
            dataMap.put("1001", encryptedSession);
            dataMap.put("1011", encryptedSessionKey);
            dataMap.put("1110", pin);
            dataMap.put("0101", encryptedAction);
            dataMap.put("k001", encryptedId);
            dataMap.put("1111", encryptedRegId);
            dataMap.put("2020", cid);
            dataMap.put("2121", lac);
            dataMap.put("2222", mcc);
            dataMap.put("1212", mnc);
            dataMap.put("K0101", setting.clientKey);
            dataMap.put("N0101", setting.clientName);
            dataMap.put("N0111", setting.clientId);
            dataMap.put("V1001", "11");
            dataMap.put("V1002", "19");
            dataMap.put("V1003", "1");
            // lastResponse is written on this worker thread and the same object is returned to the
            // handler.
            lastResponse = client.post(setting.serverUrl, dataMap);
            return lastResponse;
        }
    }


    /**
     * This uses the same branch order as handleListResponse. Under saldo, "00" shows the result
     * and reloads, while "01" shows the server text, or sesi_login_habis when 0101 is absent. The
     * last branch shows an info box rather than a re-login prompt.
     */
    @SuppressLint("NonConstantResourceId")
    private void handleActionResponse(AlertDialog loader, String act, JSONObject obj) {
        try {
            ResponseCipher pcipher = new ResponseCipher();
            if (obj != null && !obj.isNull("0001") && !obj.isNull("saldo")) {
                String ns = obj.getString("0001");
                sessionStore.updateTable("user", "level=" + DatabaseUtils.sqlEscapeString(obj.getString("level")) +
                        ", saldo=" + DatabaseUtils.sqlEscapeString(obj.getString("saldo")) +
                        ", komisi=" + DatabaseUtils.sqlEscapeString(obj.getString("komisi")) +
                        ", poin=" + DatabaseUtils.sqlEscapeString(obj.getString("poin")) +
                        ", nama=" + DatabaseUtils.sqlEscapeString(obj.getString("nama")) +
                        ", flashnews=" + DatabaseUtils.sqlEscapeString(obj.getString("flashnews")), "1");
                if (ns.equals("00")) {
                    try {
                        // In this branch the message is read from 0101 and the title from 1001,
                        // not title first from 0101 as in the other branches.
                        String a = obj.getString("0101");
                        String message = new String(pcipher.decrypt(a, ""));
                        String b = obj.getString("1001");
                        String title = new String(pcipher.decrypt(b, ""));
                        runOnUiThread(() -> {
                            loader.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                            ab.setTitle(title);
                            ab.setMessage(message);
                            ab.setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                                // For a delete the editor is closed as well, if one has been
                                // opened. Every successful action then reloads the first page with
                                // no filters.
                                if (act.equals("D")) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                                loadSchedules("0", "", "", "");
                            });
                            ab.show();

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ns.equals("01")) {
                    try {
                        String message = !obj.isNull("0101")
                                ? new String(pcipher.decrypt(obj.getString("0101"), ""))
                                : getApplicationContext().getString(R.string.sesi_login_habis);
                        runOnUiThread(() -> {
                            loader.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                            ab.setTitle(R.string.info);
                            ab.setMessage(message);
                            ab.setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            });
                            ab.show();

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (obj != null && !obj.isNull("0101") && !obj.isNull("0102") && !obj.isNull("0103")) {
                // Same store-page prompt as in handleListResponse, with the title, message and
                // button text decrypted from 0101, 0102 and 0103.
                String a = obj.getString("0101");
                String title = new String(pcipher.decrypt(a, ""));
                String b = obj.getString("0102");
                String message = new String(pcipher.decrypt(b, ""));
                String c = obj.getString("0103");
                String tu = new String(pcipher.decrypt(c, ""));
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(title);
                    ab.setMessage(message);
                    ab.setPositiveButton(tu, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        String perfName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + perfName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + perfName)));
                        }
                    });
                    ab.show();
                });
            } else if (obj != null && !obj.isNull("0001") && !obj.isNull("0101") && !obj.isNull("0102")
                    && obj.getString("0001").equals("04")) {
                // Same logout path as in handleListResponse, taken when 0001 is 04.
                String a = obj.getString("0101");
                String title = new String(pcipher.decrypt(a, ""));
                String b = obj.getString("0102");
                String message = new String(pcipher.decrypt(b, ""));
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(title);
                    ab.setMessage(message);
                    ab.setPositiveButton(R.string.tutup, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("logout", true);
                        startActivity(i);
                    });
                    ab.show();
                });
            } else {
                // A null reply, or one without 0101, shows sesi_login_habis. Otherwise the
                // decrypted 0101 text is shown, and the user stays on this screen.
                String message = obj != null && !obj.isNull("0101")
                        ? new String(pcipher.decrypt(obj.getString("0101"), ""))
                        : getApplicationContext().getString(R.string.sesi_login_habis);
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(R.string.info);
                    ab.setMessage(message);
                    ab.setPositiveButton("OK", (dialogInterface, which) -> {
                        dialogInterface.cancel();
                    });
                    ab.show();
                });

            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A query such as abc becomes the target filter tujuan=abc at offset 0. An empty query sends
     * nothing and leaves the current list as it is.
     */
    private void searchDestination(String query) {
        if (!query.equals("")) {
            loadSchedules("0", "tujuan=" + query, "","");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        globals.setCurrentActivity(JadwalTrxActivity.this);

        // A new receiver is created and registered on each resume. onPause removes it, so at most
        // one is registered while the activity is in front.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An alert is shown only for this package's updsts action with act alert, only
                // when both judul and pesan are present, and only while alertsEnabled is true.
                if (intent.getAction().equals(getPackageName() + ".updsts")) {
                    if (intent.getStringExtra("act").equals("alert")) {
                        if (intent.getStringExtra("judul") != null && intent.getStringExtra("pesan") != null) {
                            if (alertsEnabled) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // The notification with id 0 is cancelled before the dialog is
                                // shown.
                                notificationManager.cancel(0);
                                String message = intent.getStringExtra("pesan");
                                // A numeric, non-zero idtrx together with sukses, berhasil or
                                // success anywhere in the lowercased message adds a lihat button
                                // that opens StrukTransaksi for that id. Example: idtrx 123 with a
                                // message containing SUKSES qualifies, while idtrx 0 does not.
                                if (intent.getStringExtra("idtrx") != null && StringUtils.isNumeric(intent.getStringExtra("idtrx")) && !intent.getStringExtra("idtrx").equals("0")
                                        && (message.toLowerCase().contains("sukses") || message.toLowerCase().contains("berhasil") || message.toLowerCase().contains("success"))) {
                                    new AlertDialog.Builder(JadwalTrxActivity.this)
                                            .setTitle(intent.getStringExtra("judul"))
                                            .setMessage(message)
                                            .setPositiveButton("OK", (dialogInterface, which) -> {
                                                dialogInterface.cancel();
                                            })
                                            .setNegativeButton(getApplicationContext().getString(R.string.lihat), (dialogInterface, which) -> {
                                                Intent i = new Intent(getApplicationContext(), StrukTransaksi.class);
                                                i.putExtra("kodedata", intent.getStringExtra("idtrx"));
                                                startActivity(i);
                                                dialogInterface.cancel();
                                            }).show();

                                } else {
                                    // A non-empty gbc switches to the custom dialog_bc layout,
                                    // with gbc loaded as its image. Every other alert gets a plain
                                    // OK dialog.
                                    if (intent.getStringExtra("gbc") != null && !intent.getStringExtra("gbc").equals("")) {

                                        String gbc = (intent.getStringExtra("gbc") != null) ? intent.getStringExtra("gbc") : "";
                                        String lbc = (intent.getStringExtra("lbc") != null) ? intent.getStringExtra("lbc") : "";
                                        String tb1 = (intent.getStringExtra("tb1") != null) ? intent.getStringExtra("tb1") : "";
                                        String tb2 = (intent.getStringExtra("tb2") != null) ? intent.getStringExtra("tb2") : "";
                                        // A missing trgbc defaults to 2, so links then open
                                        // through ACTION_VIEW rather than WebViewActivity.
                                        String trgbc = (intent.getStringExtra("trgbc") != null) ? intent.getStringExtra("trgbc") : "2";

                                        final Dialog bcDialog = new Dialog(JadwalTrxActivity.this);
                                        bcDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        bcDialog.setContentView(R.layout.dialog_bc);
                                        bcDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                                Color.TRANSPARENT));
                                        // The dialog is not cancelable, so button2 is the only way
                                        // to close it.
                                        bcDialog.setCancelable(false);
                                        Button b1 = (Button) bcDialog.findViewById(R.id.button1);
                                        Button b2 = (Button) bcDialog.findViewById(R.id.button2);
                                        ImageView imgView = (ImageView) bcDialog.findViewById(R.id.imgBC);
                                        TextView skey = (TextView) bcDialog.findViewById(R.id.skey);
                                        TextView sbody = (TextView) bcDialog.findViewById(R.id.sbody);

                                        skey.setText(intent.getStringExtra("judul"));
                                        sbody.setText(message);

                                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        Glide.with(JadwalTrxActivity.this).load(gbc).into(imgView);
                                        // The image is clickable only when lbc is non-empty. trgbc
                                        // 1 opens lbc in WebViewActivity; any other value hands it
                                        // to ACTION_VIEW.
                                        if (!lbc.equals("")) {
                                            imgView.setOnClickListener(v -> {
                                                if (trgbc.equals("1")) {
                                                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                                                    i.putExtra("target", lbc);
                                                    startActivity(i);
                                                } else {
                                                    final Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.setData(Uri.parse(lbc));
                                                    startActivity(i);
                                                }

                                            });
                                        }


                                        // button1 appears only when both its label tb1 and the
                                        // link lbc are non-empty, and it repeats the image's link
                                        // action.
                                        if (!tb1.equals("") && !lbc.equals("")) {
                                            b1.setText(tb1);
                                            b1.setVisibility(View.VISIBLE);
                                            b1.setOnClickListener(v -> {
                                                if (trgbc.equals("1")) {
                                                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                                                    i.putExtra("target", lbc);
                                                    startActivity(i);
                                                } else {
                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.setData(Uri.parse(lbc));
                                                    startActivity(i);
                                                }

                                            });
                                        } else {
                                            b1.setVisibility(View.GONE);
                                        }

                                        // tb2 replaces button2's label from the layout only when
                                        // given. Whatever its label, button2 always cancels the
                                        // dialog.
                                        if (!tb2.equals("")) {
                                            b2.setText(tb2);
                                        }
                                        b2.setOnClickListener(v -> bcDialog.cancel());
                                        bcDialog.show();
                                    } else {
                                        new AlertDialog.Builder(JadwalTrxActivity.this)
                                                .setTitle(intent.getStringExtra("judul"))
                                                .setMessage(message)
                                                .setPositiveButton("OK", (dialogInterface, which) -> {
                                                    dialogInterface.cancel();
                                                })
                                                .show();

                                    }
                                }

                            }
                        }
                    }
                }

            }
        };

        // The action name is package-prefixed. The receiver is not exported: from API 33 by its
        // flag, below that by a signature permission that only this app holds.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + ".updsts"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + ".updsts"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering and clearing the field lets onStop's own null check skip a second
        // unregister.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Opens the schedule editor. An empty sourceServiceMode means a new schedule with default
     * values; otherwise the source values come from a list row and set every control. The dialog
     * is kept in the dialog field, so the reply handlers can close it after a save or a delete.
     */
    private void showDetailDialog(String originalId, String productCode, String provider, String product, String destination, String quantity, String endUserNumber, String destinationDescription, String quantityTitle, String endUserTitle, String sourceServiceMode, String sourceFrequencyMode, String sourceDateTime, String sourceDateOfMonth, String sourceDayText) {
        // From here on, the dialog's values live in fields. SaveScheduleCallable reads them
        // off the UI thread instead of receiving them as arguments. transactionId now holds
        // productCode and is sent as the product value.
        this.transactionId = productCode;
        this.destination = destination;
        this.quantity = quantity;
        this.endUserNumber = endUserNumber;
        this.destinationDescription = destinationDescription;
        this.quantityTitle = quantityTitle;
        this.endUserTitle = endUserTitle;

        // B with serviceMode 1 and no selectedId for a new schedule; E with the row's mode and id
        // for an edit.
        if (sourceServiceMode.equals("")) {
            editMode = "B";
            serviceMode = "1";
            selectedId = "";
        } else {
            editMode = "E";
            serviceMode = sourceServiceMode;
            selectedId = originalId;
        }

        dialog = new AlertDialog.Builder(JadwalTrxActivity.this).create();
        View dview = getLayoutInflater().inflate(R.layout.alertdialog_jadwal, null);
        TextView provnameView = (TextView) dview.findViewById(R.id.dprovname);
        TextView productCodeView = (TextView) dview.findViewById(R.id.dproduct_code);
        TextView productNameView = (TextView) dview.findViewById(R.id.dproduct_name);
        TextView buttonActionView = (TextView) dview.findViewById(R.id.buttonAction);

        TextView keteranganView = (TextView) dview.findViewById(R.id.tv_keterangan);
        TextView destinationView = (TextView) dview.findViewById(R.id.tv_destination);
        TextView quantityTitleView = (TextView) dview.findViewById(R.id.tv_qty_title);
        TextView quantityView = (TextView) dview.findViewById(R.id.tv_qty);
        TextView enduserTitleView = (TextView) dview.findViewById(R.id.tv_enduser_title);
        TextView enduserView = (TextView) dview.findViewById(R.id.tv_enduser);

        LinearLayout quantityLayout = (LinearLayout) dview.findViewById(R.id.quantityLayout);
        LinearLayout endUserLayout = (LinearLayout) dview.findViewById(R.id.enduserLayout);

        keteranganView.setText(destinationDescription);
        destinationView.setText(destination);

        // A quantity that is empty or 0 hides the quantity row. The value is still sent when the
        // schedule is saved.
        if (quantity.equals("") || quantity.equals("0")) {
            quantityLayout.setVisibility(View.GONE);
        } else {
            quantityLayout.setVisibility(View.VISIBLE);
            quantityTitleView.setText(quantityTitle);
            quantityView.setText(quantity);
        }

        // The end-user row is shown only when an end-user number was passed in.
        if (!this.endUserNumber.equals("")) {
            endUserLayout.setVisibility(View.VISIBLE);
            enduserTitleView.setText(endUserTitle);
            enduserView.setText(endUserNumber);
        } else {
            endUserLayout.setVisibility(View.GONE);
        }

        provnameView.setText(provider);
        productCodeView.setText(this.transactionId);
        productNameView.setText(product);

        LinearLayout linlaMode1 = (LinearLayout) dview.findViewById(R.id.layoutmode1);
        LinearLayout linlaMode2 = (LinearLayout) dview.findViewById(R.id.layoutmode2);
        LinearLayout subMode1 = (LinearLayout) dview.findViewById(R.id.layoutmode11);
        LinearLayout subMode2 = (LinearLayout) dview.findViewById(R.id.layoutmode12);
        LinearLayout subMode3 = (LinearLayout) dview.findViewById(R.id.layoutmode13);

        RecyclerView daysView = (RecyclerView) dview.findViewById(R.id.rv_daysView);
        // Index i of frequencyLabels sets frequencyMode to i+1 and shows only sub-layout i+1. There
        // are three labels, so valid indexes are 0..2.
        frequencyAdapter = new FrequencyAdapter(frequencyLabels, (idx, label, v) -> {
            frequencyAdapter.setSelectedPosition(idx);
            frequencyAdapter.notifyDataSetChanged();

            if (idx == 0) {
                frequencyMode = "1";
                subMode1.setVisibility(View.VISIBLE);
                subMode2.setVisibility(View.GONE);
                subMode3.setVisibility(View.GONE);
            } else if (idx == 1) {
                frequencyMode = "2";
                subMode1.setVisibility(View.GONE);
                subMode2.setVisibility(View.VISIBLE);
                subMode3.setVisibility(View.GONE);
            } else if (idx == 2) {
                frequencyMode = "3";
                subMode1.setVisibility(View.GONE);
                subMode2.setVisibility(View.GONE);
                subMode3.setVisibility(View.VISIBLE);
            }
        });

        // Spinner positions are Monday-based: Calendar's Sunday (1) maps to the last entry
        if (sourceDayText.equals("")) {
            // Example: Wednesday has DAY_OF_WEEK 4, which gives 3 and spinner position 2. Sunday
            // gives 7, the last position.
            sourceDayText = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1);
        }
        dayText = sourceDayText;
        Spinner dayPicker = (Spinner) dview.findViewById(R.id.ds_spinnerDay);
        Spinner datePicker = (Spinner) dview.findViewById(R.id.ds_spinnerDate);

        dayPicker.setAdapter(dayAdapter);
        // dayText must be 1 to 7 here, or setSelection receives a position outside the seven
        // entries.
        dayPicker.setSelection(Integer.parseInt(dayText) - 1);
        dayPicker.setOnItemSelectedListener(JadwalTrxActivity.this);

        // Only dates 1..28 are offered; later days fall back to the 1st
        if (sourceDateOfMonth.equals("")) {
            // Example: on the 30th the default is 1, position 0. On the 15th it is 15, position
            // 14.
            sourceDateOfMonth =  String.valueOf(calendar.get(Calendar.DATE) > 28 ? 1 : calendar.get(Calendar.DATE));
        }
        dateOfMonthText = sourceDateOfMonth;
        datePicker.setAdapter(dateAdapter);
        datePicker.setSelection(Integer.parseInt(dateOfMonthText) - 1);
        datePicker.setOnItemSelectedListener(JadwalTrxActivity.this);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        daysView.setLayoutManager(mLayoutManager);
        daysView.setItemAnimator(new DefaultItemAnimator());
        daysView.setAdapter(frequencyAdapter);

        RadioGroup rg = (RadioGroup) dview.findViewById(R.id.radioGroupJadwal);
        RadioButton rb1 = (RadioButton) dview.findViewById(R.id.radio1);
        RadioButton rb2 = (RadioButton) dview.findViewById(R.id.radio2);

        // Mode 1 shows layoutmode1, hides every repeat sub-layout, and sets the frequency
        // selection to 100, a position none of the three labels has. Mode 2 shows layoutmode2 and
        // restores the frequency choice.
        if (serviceMode.equals("1")) {
            rb1.setChecked(true);
            rb2.setChecked(false);
            linlaMode1.setVisibility(View.VISIBLE);
            linlaMode2.setVisibility(View.GONE);
            frequencyAdapter.setSelectedPosition(100);
            frequencyAdapter.notifyDataSetChanged();
            subMode1.setVisibility(View.GONE);
            subMode2.setVisibility(View.GONE);
            subMode3.setVisibility(View.GONE);
        } else {
            rb2.setChecked(true);
            rb1.setChecked(false);
            linlaMode1.setVisibility(View.GONE);
            linlaMode2.setVisibility(View.VISIBLE);

            // With no stored frequency, repeat mode opens on option 2, index 1.
            if (sourceFrequencyMode.equals("")) {
                frequencyMode = "2";
                frequencyAdapter.setSelectedPosition(1);
                subMode1.setVisibility(View.GONE);
                subMode2.setVisibility(View.VISIBLE);
                subMode3.setVisibility(View.GONE);
            } else {
                frequencyMode = sourceFrequencyMode;
                // A stored frequency of 1, 2 or 3 selects index 0, 1 or 2 and the matching
                // sub-layout. Integer.parseInt throws if the value is not a number.
                frequencyAdapter.setSelectedPosition(Integer.parseInt(sourceFrequencyMode) - 1);
                if (sourceFrequencyMode.equals("1")) {
                    subMode1.setVisibility(View.VISIBLE);
                    subMode2.setVisibility(View.GONE);
                    subMode3.setVisibility(View.GONE);
                }
                if (sourceFrequencyMode.equals("2")) {
                    subMode1.setVisibility(View.GONE);
                    subMode2.setVisibility(View.VISIBLE);
                    subMode3.setVisibility(View.GONE);
                }
                if (sourceFrequencyMode.equals("3")) {
                    subMode1.setVisibility(View.GONE);
                    subMode2.setVisibility(View.GONE);
                    subMode3.setVisibility(View.VISIBLE);
                }
            }
            frequencyAdapter.notifyDataSetChanged();
        }


        // Choosing the first radio button shows the one-time layout. Choosing the second always
        // resets frequencyMode to 2 and index 1, which discards any earlier frequency choice.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    serviceMode = "1";
                    linlaMode1.setVisibility(View.VISIBLE);
                    linlaMode2.setVisibility(View.GONE);
                    frequencyAdapter.setSelectedPosition(100);
                    frequencyAdapter.notifyDataSetChanged();
                    subMode1.setVisibility(View.GONE);
                    subMode2.setVisibility(View.GONE);
                    subMode3.setVisibility(View.GONE);
                } else {
                    serviceMode = "2";
                    frequencyMode = "2";
                    linlaMode1.setVisibility(View.GONE);
                    linlaMode2.setVisibility(View.VISIBLE);
                    frequencyAdapter.setSelectedPosition(1);
                    frequencyAdapter.notifyDataSetChanged();
                    subMode1.setVisibility(View.GONE);
                    subMode2.setVisibility(View.VISIBLE);
                    subMode3.setVisibility(View.GONE);
                }
            }
        });


        EditText editDate = (EditText) dview.findViewById(R.id.editDate);
        EditText editTime1 = (EditText) dview.findViewById(R.id.edtTime01);
        EditText editTime2 = (EditText) dview.findViewById(R.id.edtTime02);
        EditText editTime3 = (EditText) dview.findViewById(R.id.edtTime03);
        EditText editTime4 = (EditText) dview.findViewById(R.id.edtTime04);


        // A new schedule defaults to five minutes after the instant held in calendar. Date and
        // time come from the same value, so they roll over together: 23:58 gives 00:03 with the
        // next day's date.
        if (sourceDateTime.equals("")) {
            dateText = dateFormat.format(calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(5));
            timeText = timeFormat.format(calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(5));
        } else {
            Date date = null;
            try {
                // Edit mode parses the row's tanggal with the yyyy-MM-dd HH:mm:ss pattern. A value
                // in any other shape ends in a RuntimeException.
                date = dateTimeFormat.parse(sourceDateTime);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            dateText = dateFormat.format(date);
            timeText = timeFormat.format(date);
        }

        // All four time fields start with the same text, and every time picker writes into the
        // shared timeText. The time set last in any field is therefore the one that is saved.
        editDate.setText(dateText);
        editTime1.setText(timeText);
        editTime2.setText(timeText);
        editTime3.setText(timeText);
        editTime4.setText(timeText);

        // Picking a date moves calendar itself, so later defaults and the picker's next start date
        // follow the chosen day.
        dateSetListener = (datePicker1, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat fmt = new SimpleDateFormat("d MMM yyyy", Locale.US);
            dateText = fmt.format(calendar.getTimeInMillis());
            editDate.setText(dateText);
        };

        editDate.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(JadwalTrxActivity.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker1 = datePickerDialog.getDatePicker();
            // The minimum is one second before now, so today stays selectable while earlier days
            // are not.
            datePicker1.setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        });


        editTime1.setOnClickListener(v -> {
            // The field's text is split on the colon so the picker starts at the current time.
            // Both HH:mm defaults and picker output such as 9:5 split into two numbers.
            String[] tspec = editTime1.getText().toString().split(":");
            TimePickerDialog.OnTimeSetListener time1 = (view, hourOfDay, minutes) -> {
                // The result is built without zero padding: 9 hours and 5 minutes give 9:5, and
                // that text is what gets saved.
                timeText = hourOfDay + ":" + minutes;
                editTime1.setText(timeText);
            };
            int hours = Integer.parseInt(tspec[0]);
            int minutes = Integer.parseInt(tspec[1]);
            // false asks for a 12-hour picker. The stored text stays in 24-hour form because
            // hourOfDay is used directly.
            TimePickerDialog timePickerDialog = new TimePickerDialog(JadwalTrxActivity.this, time1, hours, minutes, false);
            timePickerDialog.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        });

        editTime2.setOnClickListener(v -> {
            String[] tspec = editTime2.getText().toString().split(":");
            TimePickerDialog.OnTimeSetListener time2 = (view, hourOfDay, minutes) -> {
                timeText = hourOfDay + ":" + minutes;
                editTime2.setText(timeText);
            };
            int hours = Integer.parseInt(tspec[0]);
            int minutes = Integer.parseInt(tspec[1]);
            TimePickerDialog timePickerDialog = new TimePickerDialog(JadwalTrxActivity.this, time2, hours, minutes, false);
            timePickerDialog.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        });

        editTime3.setOnClickListener(v -> {
            String[] tspec = editTime3.getText().toString().split(":");
            TimePickerDialog.OnTimeSetListener time3 = (view, hourOfDay, minutes) -> {
                timeText = hourOfDay + ":" + minutes;
                editTime3.setText(timeText);
            };
            int hours = Integer.parseInt(tspec[0]);
            int minutes = Integer.parseInt(tspec[1]);
            TimePickerDialog timePickerDialog = new TimePickerDialog(JadwalTrxActivity.this, time3, hours, minutes, false);
            timePickerDialog.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        });

        editTime4.setOnClickListener(v -> {
            String[] tspec = editTime4.getText().toString().split(":");
            TimePickerDialog.OnTimeSetListener time4 = (view, hourOfDay, minutes) -> {
                timeText = hourOfDay + ":" + minutes;
                editTime4.setText(timeText);
            };
            int hours = Integer.parseInt(tspec[0]);
            int minutes = Integer.parseInt(tspec[1]);
            TimePickerDialog timePickerDialog = new TimePickerDialog(JadwalTrxActivity.this, time4, hours, minutes, false);
            timePickerDialog.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        });

        Button dismissDialog = (Button) dview.findViewById(R.id.btnDismiss);
        Button saveButton = (Button) dview.findViewById(R.id.btnSave);
        // Pasang labels a new schedule and simpan labels an edit, chosen by whether originalId is
        // empty.
        buttonActionView.setText((originalId.equals("")) ? R.string.pasang : R.string.simpan);

        dismissDialog.setOnClickListener(v -> {
            dialog.dismiss();
        });

        saveButton.setOnClickListener(v -> {
            AlertDialog.Builder ab2 = new AlertDialog.Builder(JadwalTrxActivity.this);
            ab2.setTitle(R.string.konfirmasi);
            ab2.setMessage(R.string.konfirm_simpan);
            ab2.setPositiveButton(R.string.ya, (dialogInterface, which) -> {
                // Validation: serviceMode must be set, and originalId or transactionId (which now
                // holds the product code) must be non-empty. Mode 1 also needs a date and a time,
                // mode 2 a frequency and a time. Any gap shows data_tidak_lengkap and leaves the
                // editor open.
                if (!serviceMode.equals("") && (!originalId.equals("") || !transactionId.equals(""))) {
                    if ((serviceMode.equals("1") && (!dateText.equals("") && !timeText.equals("")))
                            || (serviceMode.equals("2") && (!frequencyMode.equals("") && !timeText.equals("")))) {
                        submitSchedule();
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.data_tidak_lengkap), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.data_tidak_lengkap), Toast.LENGTH_SHORT).show();

                }

            });
            ab2.setNegativeButton(R.string.tidak, (dialogInterface, which) -> {
                dialogInterface.cancel();
            });
            ab2.show();

        });

        dialog.setView(dview);
        dialog.show();
    }


    /**
     * Uses the same progress-dialog steps as requestSchedules. SaveScheduleCallable takes no
     * arguments because it reads the editor fields when it runs.
     */
    private void submitSchedule() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(R.layout.globals_dialog);
        AlertDialog progress = dialogBuilder.create();
        runOnUiThread(() -> progress.show());

        TaskRunner runner = new TaskRunner();
        runner.executeAsync(new JadwalTrxActivity.SaveScheduleCallable(), jsonObject -> {
            handleSubmitResponse(progress, jsonObject);
        });
    }

    /**
     * Branches like handleActionResponse. On 00 it always dismisses the editor, since a save is
     * only sent from an open editor, and then reloads the first page.
     */
    @SuppressLint("NonConstantResourceId")
    private void handleSubmitResponse(AlertDialog loader, JSONObject obj) {
        try {
            ResponseCipher pcipher = new ResponseCipher();
            if (obj != null && !obj.isNull("0001") && !obj.isNull("saldo")) {
                String ns = obj.getString("0001");
                sessionStore.updateTable("user", "level=" + DatabaseUtils.sqlEscapeString(obj.getString("level")) +
                        ", saldo=" + DatabaseUtils.sqlEscapeString(obj.getString("saldo")) +
                        ", komisi=" + DatabaseUtils.sqlEscapeString(obj.getString("komisi")) +
                        ", poin=" + DatabaseUtils.sqlEscapeString(obj.getString("poin")) +
                        ", nama=" + DatabaseUtils.sqlEscapeString(obj.getString("nama")) +
                        ", flashnews=" + DatabaseUtils.sqlEscapeString(obj.getString("flashnews")), "1");
                if (ns.equals("00")) {
                    try {
                        String a = obj.getString("0101");
                        String message = new String(pcipher.decrypt(a, ""));
                        String b = obj.getString("1001");
                        String title = new String(pcipher.decrypt(b, ""));
                        runOnUiThread(() -> {
                            loader.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                            ab.setTitle(title);
                            ab.setMessage(message);
                            ab.setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                                // The editor closes only after the user acknowledges success. On
                                // an error reply it stays open with the user's choices intact.
                                dialog.dismiss();
                                loadSchedules("0", "", "", "");
                            });
                            ab.show();

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ns.equals("01")) {
                    try {
                        String message = !obj.isNull("0101")
                                ? new String(pcipher.decrypt(obj.getString("0101"), ""))
                                : getApplicationContext().getString(R.string.sesi_login_habis);
                        runOnUiThread(() -> {
                            loader.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                            ab.setTitle(R.string.info);
                            ab.setMessage(message);
                            ab.setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            });
                            ab.show();

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (obj != null && !obj.isNull("0101") && !obj.isNull("0102") && !obj.isNull("0103")) {
                String a = obj.getString("0101");
                String title = new String(pcipher.decrypt(a, ""));
                String b = obj.getString("0102");
                String message = new String(pcipher.decrypt(b, ""));
                String c = obj.getString("0103");
                String tu = new String(pcipher.decrypt(c, ""));
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(title);
                    ab.setMessage(message);
                    ab.setPositiveButton(tu, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        String perfName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + perfName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + perfName)));
                        }
                    });
                    ab.show();
                });
            } else if (obj != null && !obj.isNull("0001") && !obj.isNull("0101") && !obj.isNull("0102")
                    && obj.getString("0001").equals("04")) {
                String a = obj.getString("0101");
                String title = new String(pcipher.decrypt(a, ""));
                String b = obj.getString("0102");
                String message = new String(pcipher.decrypt(b, ""));
                runOnUiThread(() -> {
                    loader.dismiss();
                    AlertDialog.Builder ab = new AlertDialog.Builder(JadwalTrxActivity.this);
                    ab.setTitle(title);
                    ab.setMessage(message);
                    ab.setPositiveButton(R.string.tutup, (dialogInterface, which) -> {
                        dialogInterface.cancel();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("logout", true);
                        startActivity(i);
                    });
                    ab.show();
                });
            } else {
                // A null reply, or one without 0101, shows sesi_login_habis. The editor stays
                // open, so the user can try again.
                String message = obj != null && !obj.isNull("0101")
                        ? new String(pcipher.decrypt(obj.getString("0101"), ""))
                        : getApplicationContext().getString(R.string.sesi_login_habis);
                runOnUiThread(() -> {
                    loader.dismiss();
                    new AlertDialog.Builder(JadwalTrxActivity.this)
                            .setTitle(R.string.info)
                            .setMessage(message)
                            .setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            })
                            .show();

                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the editor fields as they are when call runs, then builds the save request with the
     * same session, pin, registration and cell values as the action request.
     */
    class SaveScheduleCallable implements Callable<JSONObject> {
        @Override
        public JSONObject call() {
            ApiClient client = new ApiClient();
            String sid = userSession.getSessionId();
            String pin = userSession.getPin();
            String rpin = userSession.getKey();
            SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String r = d.getString("regID", null);
            int getPermissionStatus = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

            // Default cell values as in the other Callables; cid and lac are overwritten with the
            // text of cid1 and lac1 below.
            String mcc = "", mnc = "", cid = "", lac = "";
            int cid1 = 0, lac1 = 0;
            if (getPermissionStatus == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int phoneType = tManager.getPhoneType();
                if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOperator = tManager.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation location = (GsmCellLocation) tManager.getCellLocation();
                        if (location != null) {
                            cid1 = location.getCid();
                            lac1 = location.getLac() & 0xffff;
                            if (networkOperator.length() >= 3) {
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            cid = Integer.toString(cid1);
            lac = Integer.toString(lac1);

            HashMap<String, String> dataMap = new HashMap<>();
            ResponseCipher cipher = new ResponseCipher();
            String encryptedSession = "", encryptedSessionKey = "", encryptedRegId = "", encryptedSelectedId = "";
            String encryptedTransactionId = "", encryptedDestination = "", encryptedEndUserNumber = "", encryptedQty = "";
            String encryptedDescription = "", encryptedEndUserTitle = "", encryptedQtyTitle = "";
            String encryptedDateText = "", encryptedFrequency = "", encryptedTime = "", encryptedDayOfWeek = "", encryptedDateOfMonth = "";
            try {
                encryptedSession = ResponseCipher.encode(cipher.encrypt(sid, ""));
                encryptedSessionKey = ResponseCipher.encode(cipher.encrypt(sid, rpin));
                encryptedRegId = ResponseCipher.encode(cipher.encrypt(r, ""));
                if (pin != null && !pin.equals("")) {
                    pin = ResponseCipher.encode(cipher.encrypt(pin, rpin));
                }

                // selectedId is empty for a new schedule, so k001 goes out empty and only an edit
                // carries an id.
                if (selectedId == null || selectedId.equals("")) {
                    encryptedSelectedId = "";
                } else {
                    encryptedSelectedId = ResponseCipher.encode(cipher.encrypt(selectedId, rpin));
                }

                // Every value below follows one rule: null or empty is sent as an empty string,
                // and anything else is encrypted with the session key and then encoded.
                if (transactionId == null || transactionId.equals("")) {
                    encryptedTransactionId = "";
                } else {
                    encryptedTransactionId = ResponseCipher.encode(cipher.encrypt(transactionId, rpin));
                }

                if (destination == null || destination.equals("")) {
                    encryptedDestination = "";
                } else {
                    encryptedDestination = ResponseCipher.encode(cipher.encrypt(destination, rpin));
                }

                if (endUserNumber == null || endUserNumber.equals("")) {
                    encryptedEndUserNumber = "";
                } else {
                    encryptedEndUserNumber = ResponseCipher.encode(cipher.encrypt(endUserNumber, rpin));
                }

                if (quantity == null || quantity.equals("")) {
                    encryptedQty = "";
                } else {
                    encryptedQty = ResponseCipher.encode(cipher.encrypt(quantity, rpin));
                }

                if (destinationDescription == null || destinationDescription.equals("")) {
                    encryptedDescription = "";
                } else {
                    encryptedDescription = ResponseCipher.encode(cipher.encrypt(destinationDescription, rpin));
                }

                if (endUserTitle == null || endUserTitle.equals("")) {
                    encryptedEndUserTitle = "";
                } else {
                    encryptedEndUserTitle = ResponseCipher.encode(cipher.encrypt(endUserTitle, rpin));
                }

                if (quantityTitle == null || quantityTitle.equals("")) {
                    encryptedQtyTitle = "";
                } else {
                    encryptedQtyTitle = ResponseCipher.encode(cipher.encrypt(quantityTitle, rpin));
                }

                if (dateText == null || dateText.equals("")) {
                    encryptedDateText = "";
                } else {
                    encryptedDateText = ResponseCipher.encode(cipher.encrypt(dateText, rpin));
                }

                if (frequencyMode == null || frequencyMode.equals("")) {
                    encryptedFrequency = "";
                } else {
                    encryptedFrequency = ResponseCipher.encode(cipher.encrypt(frequencyMode, rpin));
                }

                if (timeText == null || timeText.equals("")) {
                    encryptedTime = "";
                } else {
                    encryptedTime = ResponseCipher.encode(cipher.encrypt(timeText, rpin));
                }

                if (dayText == null || dayText.equals("")) {
                    encryptedDayOfWeek = "";
                } else {
                    encryptedDayOfWeek = ResponseCipher.encode(cipher.encrypt(dayText, rpin));
                }

                if (dateOfMonthText == null || dateOfMonthText.equals("")) {
                    encryptedDateOfMonth = "";
                } else {
                    encryptedDateOfMonth = ResponseCipher.encode(cipher.encrypt(dateOfMonthText, rpin));
                }

                if (cid != null && !cid.equals("")) {
                    cid = ResponseCipher.encode(cipher.encrypt(cid, ""));
                }

                if (lac != null && !lac.equals("")) {
                    lac = ResponseCipher.encode(cipher.encrypt(lac, ""));
                }

                if (mcc != null && !mcc.equals("")) {
                    mcc = ResponseCipher.encode(cipher.encrypt(mcc, ""));
                }

                if (mnc != null && !mnc.equals("")) {
                    mnc = ResponseCipher.encode(cipher.encrypt(mnc, ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // editMode and serviceMode are sent unencrypted. dateText is in d MMM yyyy form,
            // timeText is whatever the editor last set, and day and date of month are one-based
            // numbers.
            dataMap.put("D0001", "1001j");
            dataMap.put("1001", encryptedSession);
            dataMap.put("1011", encryptedSessionKey);
            dataMap.put("1110", pin);
            dataMap.put("j101", editMode);
            dataMap.put("1101", encryptedTransactionId);
            dataMap.put("0101", encryptedDestination);
            dataMap.put("1010", encryptedEndUserNumber);
            dataMap.put("0100", encryptedQty);
            dataMap.put("k001", encryptedSelectedId);
            dataMap.put("3010", serviceMode);
            dataMap.put("3110", encryptedDateText);
            dataMap.put("3101", encryptedFrequency);
            dataMap.put("3011", encryptedTime);
            dataMap.put("3001", encryptedDayOfWeek);
            dataMap.put("3111", encryptedDateOfMonth);
            dataMap.put("4001", encryptedDescription);
            dataMap.put("4010", encryptedEndUserTitle);
            dataMap.put("4110", encryptedQtyTitle);
            dataMap.put("1111", encryptedRegId);
            dataMap.put("2020", cid);
            dataMap.put("2121", lac);
            dataMap.put("2222", mcc);
            dataMap.put("1212", mnc);
            dataMap.put("K0101", setting.clientKey);
            dataMap.put("N0101", setting.clientName);
            dataMap.put("N0111", setting.clientId);
            dataMap.put("V1001", "11");
            dataMap.put("V1002", "19");
            dataMap.put("V1003", "1");
            // The reply is stored in the static lastResponse and returned to handleSubmitResponse.
            lastResponse = client.post(setting.serverUrl, dataMap);
            return lastResponse;
        }
    }

    /**
     * Handles both editor spinners, told apart by their view id. Position p becomes the text p+1,
     * so the day spinner yields 1 to 7 and the date spinner 1 to 28. The first child, the label on
     * show, is recoloured.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.ds_spinnerDay) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            dayText = String.valueOf((position + 1));
        } else if (spinner.getId() == R.id.ds_spinnerDate) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            dateOfMonthText = String.valueOf((position + 1));
        }
    }

    /**
     * When nothing is selected, dayText and dateOfMonthText keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


}
