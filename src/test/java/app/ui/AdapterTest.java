/*
 * Robolectric tests that bind rows through InboxAdapter, KeyValueAdapter, RewardHistoryAdapter and
 * TransactionAdapter, and check the text, visibility, background drawable, text colour, boldness
 * and layout rules each bind sets. One more test checks that the channel from
 * NotificationChannelFactory is accepted by NotificationManager. Rows are string maps built by
 * small helpers. Several tests bind a "showmore" row or a row with other flags, then bind a
 * different row into the same view. This checks that each adapter undoes what the earlier bind
 * changed. The activity made in setUp is the context for adapters, colour lookups and parent
 * views.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    /**
     * A new activity is built before each test, so no view or adapter state carries over between
     * tests.
     */
    private Activity act;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity is a complete context for
        // inflating row layouts.
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Reads the arguments as key/value pairs, e.g. row("a", "1", "b", "2") gives {a=1, b=2}. A
     * later duplicate key overwrites an earlier one. An odd count throws
     * ArrayIndexOutOfBoundsException at kv[i + 1].
     */
    private static HashMap<String, String> row(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @SafeVarargs
    private static ArrayList<HashMap<String, String>> rows(HashMap<String, String>... r) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and the adapters take an
        // ArrayList.
        return new ArrayList<>(Arrays.asList(r));
    }

    /**
     * Calls getView as a ListView would. Passing a view returned earlier as convert takes the
     * recycling path the tests rely on.
     */
    private View bind(BaseAdapter a, int pos, View convert) {
        return a.getView(pos, convert, new ListView(act));
    }

    private static TextView tv(View v, int id) {
        return v.findViewById(id);
    }

    private static String txt(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int vis(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    private static int bg(View row, int id) {
        View v = row.findViewById(id);
        // Reports the resource id the background drawable was inflated from, read through the
        // Robolectric shadow, or 0 when there is no background. Tests can then compare against
        // R.drawable ids and use 0 to mean "cleared".
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private int color(int res) {
        // Resolves a colour resource to its ARGB int so it can be compared with
        // getCurrentTextColor.
        return ContextCompat.getColor(act, res);
    }

    private static int rule(View v, int verb) {
        // getRules() is indexed by the verb and holds RelativeLayout.TRUE when the rule is on and
        // 0 when it is off. Throws ClassCastException if the view's params are not
        // RelativeLayout.LayoutParams.
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[verb];
    }

    private static void assertCentred(View v, int rule) {
        // Pass RelativeLayout.TRUE to require centring on both axes, or 0 to require that neither
        // centring rule is left set.
        assertEquals(rule, rule(v, RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(rule, rule(v, RelativeLayout.CENTER_VERTICAL));
    }

    /** Bubble, time and message share the side an inbox row takes. */
    private static void assertSideGravity(View row, int gravity) {
        // Each of the three views must carry LinearLayout.LayoutParams, or the cast fails.
        for (int id : new int[] {R.id.harga, R.id.timep, R.id.txtTes})
            assertEquals(gravity, ((LinearLayout.LayoutParams) row.findViewById(id).getLayoutParams()).gravity);
    }

    private static boolean bold(TextView t) {
        // Tests only the BOLD bit, so a bold-italic style also counts as bold.
        return (t.getTypefaceStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void inboxBindsRow() {
        // A plain inbox row shows id, time and message, hides namap (only the showmore row uses
        // it) and shows kodefornicep.
        View v = bind(new InboxAdapter(act, rows(row("iddata", "7", "tgl", "01-02", "pesan", "Halo",
                "jenis", "inbox", "status", "1"))), 0, null);
        assertEquals("7", txt(v, R.id.idp));
        assertEquals("01-02", txt(v, R.id.timep));
        assertEquals("Halo", txt(v, R.id.txtTes));
        assertEquals(View.GONE, vis(v, R.id.namap));
        assertEquals(View.VISIBLE, vis(v, R.id.kodefornicep));
    }

    @Test
    public void inboxOutboxStatus9AndOtherStatusOnOneRecycledView() {
        // Outbox, inbox with status 9 and inbox with status 0, bound one after another into the
        // same view to prove each bind resets the previous row's settings.
        InboxAdapter a = new InboxAdapter(act, rows(row("iddata", "1", "jenis", "outbox"),
                row("iddata", "2", "jenis", "inbox", "status", "9"),
                row("iddata", "3", "jenis", "inbox", "status", "0")));
        View v = bind(a, 0, null);
        // Fetched once from the first view. Because the view is reused, the later binds must
        // change these same objects.
        View label = v.findViewById(R.id.labelNikePUMA),
                kode = v.findViewById(R.id.kodefornicep);
        assertEquals(R.drawable.balukoutbox, bg(v, R.id.harga));
        assertEquals(View.GONE, label.getVisibility());
        // An outbox row aligns kode to the parent's left with no right rule, and puts bubble, time
        // and message on the left.
        assertEquals(0, rule(kode, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, rule(kode, RelativeLayout.ALIGN_PARENT_LEFT));
        assertSideGravity(v, Gravity.LEFT);

        // Rebinding position 1 into v must remove the left rule while adding the right one;
        // otherwise both rules would remain set.
        bind(a, 1, v);
        assertEquals(R.drawable.balupumabox, bg(v, R.id.harga));
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(0, rule(kode, RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, rule(kode, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertSideGravity(v, Gravity.RIGHT);

        // A status 0 inbox row gets the balukbox bubble and hides the label again after status 9
        // showed it.
        bind(a, 2, v);
        assertEquals(R.drawable.balukbox, bg(v, R.id.harga));
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void inboxShowmoreRowThenRecycledForNormalRow() {
        // A row whose iddata is "showmore" shows its kode text in namap, centred, with the
        // showmore background on the bubble.
        InboxAdapter a = new InboxAdapter(act, rows(row("iddata", "showmore", "kode", "Lainnya"),
                row("iddata", "4", "jenis", "inbox", "status", "0")));
        View v = bind(a, 0, null);
        TextView nama = tv(v, R.id.namap);
        assertEquals("Lainnya", txt(v, R.id.namap));
        assertEquals(View.VISIBLE, nama.getVisibility());
        assertEquals(Gravity.CENTER, nama.getGravity());
        assertCentred(nama, RelativeLayout.TRUE);
        assertEquals(View.GONE, vis(v, R.id.kodefornicep));
        assertEquals(R.drawable.showmore, bg(v, R.id.bubble));

        // The normal row bound next must hide namap, show kodefornicep again and clear the bubble
        // background to none (0).
        bind(a, 1, v);
        assertEquals(View.GONE, nama.getVisibility());
        assertEquals(View.VISIBLE, vis(v, R.id.kodefornicep));
        assertEquals(0, bg(v, R.id.bubble));
    }

    private KeyValueAdapter.KeyValueViewHolder holder(KeyValueAdapter a) {
        // A RecyclerView with a layout manager is the parent, and the holder is created for view
        // type 0.
        RecyclerView parent = new RecyclerView(act);
        parent.setLayoutManager(new LinearLayoutManager(act));
        return a.onCreateViewHolder(parent, 0);
    }

    @Test
    public void keyValueBindsRow() {
        KeyValueAdapter a = new KeyValueAdapter(rows(row("setkiri", "Nama", "setkanan", "Budi")));
        KeyValueAdapter.KeyValueViewHolder h = holder(a);
        a.onBindViewHolder(h, 0);
        assertEquals("Nama", txt(h.itemView, R.id.tv_kiri));
        assertEquals("Budi", txt(h.itemView, R.id.tv_kanan));
    }

    @Test
    public void keyValueDashHidesLeftAndCentresRightThenNormalRowRestores() {
        // A setkiri of "--" marks a heading row: left text and icon hidden, right text centred.
        // The normal row bound next into the same holder must undo all three.
        KeyValueAdapter a = new KeyValueAdapter(rows(row("setkiri", "--", "setkanan", "Judul"),
                row("setkiri", "A", "setkanan", "B")));
        KeyValueAdapter.KeyValueViewHolder h = holder(a);
        View v = h.itemView;
        a.onBindViewHolder(h, 0);
        assertEquals(View.GONE, vis(v, R.id.tv_kiri));
        assertEquals(View.GONE, vis(v, R.id.tv_icon));
        // getRawTextAlignment returns the value set on this view itself, not one resolved from its
        // parents.
        assertEquals(View.TEXT_ALIGNMENT_CENTER, v.findViewById(R.id.tv_kanan).getRawTextAlignment());

        a.onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE, vis(v, R.id.tv_kiri));
        assertEquals(View.VISIBLE, vis(v, R.id.tv_icon));
        assertEquals(View.TEXT_ALIGNMENT_TEXT_START, v.findViewById(R.id.tv_kanan).getRawTextAlignment());
    }

    /**
     * kodedata is "K" plus the status, so reward("2") has kodedata "K2" and selesai "2".
     */
    private static HashMap<String, String> reward(String status) {
        return row("kodedata", "K" + status, "selesai", status, "hadiah", "Payung", "tgl_tukar", "03-04",
                "poin", "50", "keterangan", "Diproses");
    }

    @Test
    public void rewardHistoryBindsRow() {
        View v = bind(new RewardHistoryAdapter(act, rows(reward("1"))), 0, null);
        assertEquals("Payung", txt(v, R.id.txtHadiahP));
        assertEquals("03-04", txt(v, R.id.tgl_tukar));
        assertEquals("50", txt(v, R.id.poin));
        assertEquals("K1", txt(v, R.id.etId));
        assertEquals("Diproses", txt(v, R.id.keterangan));
    }

    @Test
    public void rewardStatusAndParityPickBackgroundAndColour() {
        // Six rows, two per status, at alternating even and odd positions. Statuses 1 and 2 get
        // noborder at even positions and no background at odd ones. Status 0 gets
        // outlinenoprogress at both. The colour depends on status alone.
        String[] status = {"1", "1", "2", "2", "0", "0"};
        int[] bgs = {R.drawable.noborder, 0, R.drawable.noborder, 0,
                R.drawable.outlinenoprogress, R.drawable.outlinenoprogress};
        int[] colors = {R.color.status_1, R.color.status_1, R.color.status_2, R.color.status_2,
                R.color.status_0, R.color.status_0};
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String s : status) list.add(reward(s));
        RewardHistoryAdapter a = new RewardHistoryAdapter(act, list);
        View v = null;
        for (int i = 0; i < status.length; i++) {
            // The previous iteration's view is passed in, so every bind after the first recycles
            // it. This proves the odd rows clear the background set by the even rows.
            v = bind(a, i, v);
            assertEquals("bg " + i, bgs[i], bg(v, R.id.bubble));
            assertEquals("colour " + i, color(colors[i]), tv(v, R.id.keterangan).getCurrentTextColor());
        }
    }

    @Test
    public void rewardShowmoreRowThenRecycledForNormalRow() {
        RewardHistoryAdapter a = new RewardHistoryAdapter(act,
                rows(row("kodedata", "showmore", "hadiah", "Lainnya"), reward("1"), reward("1")));
        View v = bind(a, 0, null);
        TextView t = tv(v, R.id.txtHadiahP);
        assertEquals(R.drawable.showmore, bg(v, R.id.bubble));
        assertEquals(color(R.color.black), t.getCurrentTextColor());
        assertFalse(bold(t));
        // The showmore row's title is black, not bold and centred. The normal row rebinding it
        // must restore purple, bold and no centring.
        assertCentred(t, RelativeLayout.TRUE);

        bind(a, 2, v);
        assertEquals(R.drawable.noborder, bg(v, R.id.bubble));
        assertEquals(color(R.color.purple), t.getCurrentTextColor());
        assertTrue(bold(t));
        assertCentred(t, 0);
    }

    /**
     * idmutasi is "M" plus the jenis, so trans("T", "0") has idmutasi "MT".
     */
    private static HashMap<String, String> trans(String jenis, String piutang) {
        return row("idmutasi", "M" + jenis, "jumlah", "10.000", "keterangan", "Setor", "tanggal", "05-06",
                "saldo", "90.000", "jenis", jenis, "piutang", piutang);
    }

    @Test
    public void transactionBindsRow() {
        View v = bind(new TransactionAdapter(act, rows(trans("T", "0"))), 0, null);
        assertEquals("MT", txt(v, R.id.idmutasi));
        assertEquals("10.000", txt(v, R.id.jumlah));
        assertEquals("Setor", txt(v, R.id.keterangan));
        assertEquals("05-06", txt(v, R.id.tanggal_mutasi));
        assertEquals("90.000", txt(v, R.id.saldo_mutasi));
    }

    @Test
    public void transactionJenisParityAndUnpaidSuffix() {
        // Rows pair jenis G, T and "1" with piutang 1 and 0, at positions 0 to 5.
        TransactionAdapter a = new TransactionAdapter(act, rows(trans("G", "1"), trans("G", "0"),
                trans("T", "1"), trans("T", "0"), trans("1", "1"), trans("1", "0")));
        // Jenis G gets transback3 at any position, while the other jenis alternate between
        // transback0 at even and transback1 at odd positions. Colour follows jenis. Only jenis "1"
        // with piutang "1" (position 4) gets the unpaid suffix; G with piutang "1" at position 0
        // gets none.
        int[] bgs = {R.drawable.transback3, R.drawable.transback3, R.drawable.transback0,
                R.drawable.transback1, R.drawable.transback0, R.drawable.transback1};
        int[] colors = {R.color.brownlb, R.color.brownlb, R.color.green, R.color.green,
                R.color.brown, R.color.brown};
        // Built from the string resource in brackets, so the expected text follows whatever the
        // resource holds.
        String unpaid = "(" + act.getString(R.string.belumlunas) + ")";
        String[] suffixes = {"", "", "", "", unpaid, ""};
        View v = null;
        for (int i = 0; i < bgs.length; i++) {
            v = bind(a, i, v);
            assertEquals("bg " + i, bgs[i], bg(v, R.id.layoutMutasi));
            assertEquals("colour " + i, color(colors[i]), tv(v, R.id.keterangan).getCurrentTextColor());
            assertEquals("suffix " + i, suffixes[i], txt(v, R.id.suffix));
        }
    }

    @Test
    public void transactionShowmoreRowThenRecycledForNormalRow() {
        // A jenis "1", piutang "1" row, which shows the unpaid suffix, is bound first. The
        // showmore row is then bound into the same view, proving showmore clears the suffix.
        TransactionAdapter a = new TransactionAdapter(act, rows(trans("1", "1"),
                row("idmutasi", "showmore", "jumlah", "Lainnya"), trans("T", "0")));
        View v = bind(a, 0, null);
        bind(a, 1, v);
        TextView j = tv(v, R.id.jumlah);
        assertEquals("", txt(v, R.id.suffix));
        assertEquals(R.drawable.transback2, bg(v, R.id.layoutMutasi));
        assertEquals(color(R.color.darktel), j.getCurrentTextColor());
        assertFalse(bold(j));
        assertCentred(j, RelativeLayout.TRUE);

        // Position 2 is even, so the normal row returns to transback0 with bold darkbl text and no
        // centring.
        bind(a, 2, v);
        assertEquals(R.drawable.transback0, bg(v, R.id.layoutMutasi));
        assertEquals(color(R.color.darkbl), j.getCurrentTextColor());
        assertTrue(bold(j));
        assertCentred(j, 0);
    }

    @Test
    public void notificationChannelIsAcceptedByNotificationManager() {
        // The channel is registered, then read back by its id, so the name and importance checked
        // are the ones the manager stored.
        NotificationChannel c = NotificationChannelFactory.createChannel("kanal", "Pesan",
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager nm = act.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(c);
        NotificationChannel got = nm.getNotificationChannel("kanal");
        assertEquals("Pesan", got.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, got.getImportance());
    }
}
