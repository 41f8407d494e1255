/*
 * Turns a menu id string into a screen launch from the host Activity given at construction.
 * openMenuTarget checks the id against a fixed set of literal strings in one if/else chain, builds
 * one Intent carrying the extras that screen reads, and starts it from the stored Activity. The
 * purchase-form ids open a form screen set up through the same set of string extras, and each of
 * them also forwards the scheduleMode chosen at construction. Other ids open history, account or
 * list screens, or hand a URI to whatever app can view it. The two settings ids go through
 * showPasswordDialog when an app lock is set, and that dialog then opens settings, lets the user
 * retry, or restarts the main task.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.CekSaldoActivity;
import com.quasarix.otoreport.DaftarkanAgenActivity;
import com.quasarix.otoreport.HistoryInboxActivity;
import com.quasarix.otoreport.HistoryMutasiActivity;
import com.quasarix.otoreport.HistoryTrxActivity;
import com.quasarix.otoreport.IsiPulsaActivity;
import com.quasarix.otoreport.ListDownlineActivity;
import com.quasarix.otoreport.ListPengirim;
import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.PilihProdukActivity;
import com.quasarix.otoreport.PriceListActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.SettingsActivity;
import com.quasarix.otoreport.StrukActivity;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TransaksiDownlineActivity;
import com.quasarix.otoreport.TransferSaldoActivity;
import com.quasarix.otoreport.TukarKomisiActivity;
import com.quasarix.otoreport.WebViewActivity;
import com.quasarix.otoreport.library.SessionData;

/**
 * Keeps no navigation state besides the host Activity and the schedule flag, so one instance can
 * route any number of menu taps; every launch is started from the stored activity.
 */
public class MenuRouter {
    /**
     * Used to build explicit Intents, read default SharedPreferences, inflate and show the
     * dialogs, and start every screen, so it must stay a live, attached Activity while the router
     * is in use.
     */
    Activity activity;
    SessionData session;
    /**
     * Sent unchanged as the "modejadwal" extra by each purchase-form branch and by no other
     * branch; it stays "0" unless the three-argument constructor supplies another value.
     */
    String scheduleMode = "0";

    /**
     * Leaves scheduleMode at its default "0", so every form opened through this instance receives
     * "modejadwal" = "0".
     */
    public MenuRouter(Activity activity, SessionData session){
        this.activity=activity;
        this.session=session;
    }

    /**
     * Works like the two-argument form but replaces the default schedule flag; passing null makes
     * each form branch put a null String under "modejadwal" instead of "0".
     */
    public MenuRouter(Activity activity, SessionData session, String modejadwal){
        this.activity=activity;
        this.session=session;
        this.scheduleMode = modejadwal;
    }


    /**
     * target must be non-null, because isEmpty is called on it first. An empty string, or an id
     * not listed below, starts nothing and returns quietly. A listed id builds exactly one Intent,
     * except the two lock-gated settings ids, which may hand control to the password dialog
     * instead. Matching uses String.equals, so ids are exact and case-sensitive: "74695 " with a
     * trailing space falls through to the final else.
     */
    public void openMenuTarget(String target) {

        if(!target.isEmpty()) {
            // Declared without a value. Every branch that reaches startActivity assigns it. The
            // paths that do not assign it (the lock prompt and the unknown id) return first, and
            // that is why the compiler accepts the call at the end.
            Intent intent;
            // This branch and the form branches after it, up to the "106379" one, each put the
            // same fourteen keys, so a new form id should supply all of them. They differ only in
            // values, mainly jenis, title and the descnotujuan label for the destination field.
            // Here the product type is "PREPAID" and the destination is labelled as a phone
            // number.
            if (target.equals("74695")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                // "jenis" is the value that changes per product, and the form screen gets it as
                // written. Later branches use values with spaces and mixed case, so the receiving
                // side must not expect one fixed format.
                intent.putExtra("jenis", "PREPAID");
                intent.putExtra("title", "Pulsa");
                intent.putExtra("descnotujuan", "Nomor HP");
                // The three style keys ("styleinput", "styleinputenduser", "styleinputqty") are
                // "0" in every form branch shown, so a change to a field's input style has to be
                // made branch by branch.
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                // The end-user prompt carries an inline "<br>" tag inside the string. It is passed
                // as plain text, and how the tag is shown is up to the receiving screen.
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                // "flowmenu" is "1" here and in most form branches. Only the "74696" branch sends
                // "5" and only the "462685" branch sends "2", so those two are the ones to check
                // when the receiving flow changes.
                intent.putExtra("flowmenu", "1");
                // "subkategori" is "0" and "tujuan" is empty in every form branch, so each form
                // opens with no subcategory and no prefilled destination.
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                // Forwards the instance's schedule flag; this is the only per-instance value in
                // the Intent, and everything else is a literal.
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74696")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "INTERNET");
                intent.putExtra("title", "Paket Data");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                // The quantity field is reused here for a six-digit identifier instead of an
                // amount, so only its labels change; "styleinputqty" stays "0" as everywhere else.
                intent.putExtra("titleqty", "6 Angka Terakhir ICCID");
                intent.putExtra("textqty", "Silakan masukkan 6 angka terakhir ICCID");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "5");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74697")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "TELPSMS");
                intent.putExtra("title", "Paket Nelpon");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74699")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "TOKENPLN");
                intent.putExtra("title", "Token Listrik");
                intent.putExtra("descnotujuan", "Nomor Meter");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74864")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "MOBILE LEGEND");
                intent.putExtra("title", "Diamond Mobile Legends");
                intent.putExtra("descnotujuan", "Nomor ID");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74865")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "FREEFIRE");
                intent.putExtra("title", "Diamond FreeFire");
                intent.putExtra("descnotujuan", "Nomor ID");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74866")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "DANA");
                intent.putExtra("title", "DANA");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silahkan tentukan jumlah");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74844")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "OVO - GRAB");
                intent.putExtra("title", "OVO");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("462685")) {
                intent = new Intent(activity, PilihProdukActivity.class);
                intent.putExtra("jenis", "BANK");
                intent.putExtra("title", "Transfer Bank");
                // This destination label ends with " :", unlike the other labels, and the screen
                // receives it with that suffix.
                intent.putExtra("descnotujuan", "Nomor Rekening :");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silahkan tentukan jumlah");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "2");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74698")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "PLNPASCA");
                intent.putExtra("title", "Tagihan PLN");
                intent.putExtra("descnotujuan", "ID Pelanggan");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74700")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "TELKOM");
                intent.putExtra("title", "IndiHome");
                intent.putExtra("descnotujuan", "ID Pelanggan");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74701")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "PDAM");
                intent.putExtra("title", "PDAM");
                intent.putExtra("descnotujuan", "ID Pelanggan");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74702")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "BPJS");
                intent.putExtra("title", "BPJS");
                intent.putExtra("descnotujuan", "ID Pelanggan");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("106170")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "SHOPEE PAY");
                intent.putExtra("title", "ShopeePay");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("167648")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "LinkAja");
                intent.putExtra("title", "LinkAja");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("208555")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "Tagging HOT XL");
                intent.putExtra("title", "Tagging HOT XL");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74705")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "GOJEK");
                intent.putExtra("title", "GoPay");
                intent.putExtra("descnotujuan", "Nomor HP");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76650")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "K-Vision");
                intent.putExtra("title", "K-Vision");
                intent.putExtra("descnotujuan", "ID Pelanggan / Serial No");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76647")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "NEX");
                intent.putExtra("title", "Nex");
                intent.putExtra("descnotujuan", "ID Pelanggan / Serial No");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76648")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "Matrix");
                intent.putExtra("title", "Matrix");
                intent.putExtra("descnotujuan", "ID Pelanggan / Serial No");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76649")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "Transvision Nusantara");
                intent.putExtra("title", "Transvision Nusantara");
                intent.putExtra("descnotujuan", "ID Pelanggan / Serial No");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76651")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "AoraTV");
                intent.putExtra("title", "AoraTV");
                intent.putExtra("descnotujuan", "Nomor Pelanggan");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76653")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "FIF");
                intent.putExtra("title", "FIF");
                intent.putExtra("descnotujuan", "Nomor Kontrak");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76654")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "BAF");
                intent.putExtra("title", "BAF");
                intent.putExtra("descnotujuan", "Nomor Kontrak");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76655")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "WOM");
                intent.putExtra("title", "WOM");
                intent.putExtra("descnotujuan", "Nomor Kontrak");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("76656")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "MAF");
                intent.putExtra("title", "MAF");
                intent.putExtra("descnotujuan", "Nomor Kontrak");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("74843")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "GAME MOBILE");
                intent.putExtra("title", "PUBG");
                intent.putExtra("descnotujuan", "Nomor ID");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("106378")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "Deposit Alfamart / Indomart");
                intent.putExtra("title", "Deposit Alfamart / Indomaret");
                intent.putExtra("descnotujuan", "Jumlah Deposit");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);
            } else if (target.equals("106379")) {
                intent = new Intent(activity, IsiPulsaActivity.class);
                intent.putExtra("jenis", "Konfirmasi");
                intent.putExtra("title", "Konfirmasi");
                intent.putExtra("descnotujuan", "ID Transaksi Struk (Hanya Angka):");
                intent.putExtra("styleinput", "0");
                intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
                intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                intent.putExtra("styleinputenduser", "0");
                intent.putExtra("titleqty", "Tentukan Jumlah");
                intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
                intent.putExtra("styleinputqty", "0");
                intent.putExtra("flowmenu", "1");
                intent.putExtra("subkategori", "0");
                intent.putExtra("tujuan", "");
                intent.putExtra("modejadwal", scheduleMode);


            } else if (target.equals("74707")) {
                // From here on, the in-app branches send only "title" and "jenis" (empty unless a
                // history filter is passed) and no schedule flag, so scheduleMode has no effect on
                // these screens.
                intent = new Intent(activity, CekSaldoActivity.class);
                intent.putExtra("title", "Info Akun");
                intent.putExtra("jenis", "");
            } else if (target.equals("74722")) {
                intent = new Intent(activity, PriceListActivity.class);
                intent.putExtra("title", "Price List");
                intent.putExtra("jenis", "");
            } else if (target.equals("74713")) {
                intent = new Intent(activity, StrukActivity.class);
                intent.putExtra("title", "Cetak Struk");
                intent.putExtra("jenis", "");
            } else if (target.equals("74711")) {// pendaftaran agen
                intent = new Intent(activity, DaftarkanAgenActivity.class);
                intent.putExtra("title", "Daftarkan Agen");
                intent.putExtra("jenis", "");
            } else if (target.equals("74710")) {//transfer saldo
                intent = new Intent(activity, TransferSaldoActivity.class);
                intent.putExtra("title", "Transfer Saldo");
                intent.putExtra("jenis", "");
            } else if (target.equals("74712")) {//messageinbox
                intent = new Intent(activity, HistoryInboxActivity.class);
                intent.putExtra("title", "Messenger");
                intent.putExtra("jenis", "");
            } else if (target.equals("74709")) {
                // Deposit screen; like its neighbours it is identified only by the class and the
                // title string.
                intent = new Intent(activity, TiketDepositActivity.class);
                intent.putExtra("title", "Deposit Bank");
                intent.putExtra("jenis", "");
            } else if (target.equals("74714")) {
                intent = new Intent(activity, ListDownlineActivity.class);
                intent.putExtra("title", "List Downline");
                intent.putExtra("jenis", "");
            } else if (target.equals("74715")) {
                // Preferences are read on each tap rather than cached, so turning the lock on or
                // changing the password takes effect on the very next tap.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean status = sharedPref.getBoolean("gunakanapplock", false);
                String setpassword = sharedPref.getString("setpassword", null);
                // The lock applies only when "gunakanapplock" is true and a non-empty
                // "setpassword" is stored. In every other case settings open directly with no
                // prompt.
                if (status && setpassword != null && !setpassword.isEmpty()) {
                    // The return is required: intent is not assigned on this path, and the dialog
                    // opens SettingsActivity itself once the correct password is entered.
                    showPasswordDialog();
                    return;
                } else {
                    // SettingsActivity is started with no extras, unlike the other in-app screens
                    // in this method.
                    intent = new Intent(activity, SettingsActivity.class);
                }
            } else if (target.equals("74716")) {
                // An implicit view Intent, so Android picks the app for the URI. If no installed
                // app can handle it, startActivity throws ActivityNotFoundException, and nothing
                // in this method catches it.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://wa.me/620000000000"));
            } else if (target.equals("74725")) {
                // The three history branches share HistoryMutasiActivity and differ only in title
                // and the jenis value ("tambahsaldo", "transfersaldo", "tukarkomisi"), which is
                // the only thing telling the screen which list to show.
                intent = new Intent(activity, HistoryMutasiActivity.class);
                intent.putExtra("title", "Histori Tambah Saldo");
                intent.putExtra("jenis", "tambahsaldo");
            } else if (target.equals("74719")) {
                intent = new Intent(activity, HistoryMutasiActivity.class);
                intent.putExtra("title", "Histori Transfer Saldo");
                intent.putExtra("jenis", "transfersaldo");
            } else if (target.equals("74720")) {
                intent = new Intent(activity, HistoryMutasiActivity.class);
                intent.putExtra("title", "Histori Tukar Komisi");
                intent.putExtra("jenis", "tukarkomisi");
            } else if (target.equals("74724")) {
                // Transaction history gets an empty jenis, so unlike the three branches above it
                // passes no filter value.
                intent = new Intent(activity, HistoryTrxActivity.class);
                intent.putExtra("title", "Histori Transaksi");
                intent.putExtra("jenis", "");
            } else if (target.equals("74717")) {
                // Opens the same ListPengirim screen as "sidemenu7508" below, but with the title
                // "List Paralel" instead of "Pengirim Terdaftar".
                intent = new Intent(activity, ListPengirim.class);
                intent.putExtra("title", "List Paralel");
                intent.putExtra("jenis", "");
            } else if (target.equals("74718")) {
                // The downline transaction count screen gets no extras beyond title and an empty
                // jenis.
                intent = new Intent(activity, TransaksiDownlineActivity.class);
                intent.putExtra("title", "Jumlah Transaksi Downline");
                intent.putExtra("jenis", "");
            } else if (target.equals("462753")) {
                intent = new Intent(activity, TukarKomisiActivity.class);
                intent.putExtra("title", "Tukar Komisi");
                intent.putExtra("jenis", "");
            } else if (target.equals("462786")) {
                // The branches from here through "464004" only set an external URI with
                // ACTION_VIEW and add no extras; the same ActivityNotFoundException rule applies
                // to each of them.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.facebook.com/share/example/"));
            } else if (target.equals("462787")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://chat.whatsapp.com/example"));
            } else if (target.equals("462788")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/"));
            } else if (target.equals("462859")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://referral.example/go/"));
            } else if (target.equals("464003")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
            } else if (target.equals("464004")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://g.co/kgs/example"));
            } else if (target.equals("sidemenu7506")) {
                intent = new Intent(activity, TransferSaldoActivity.class);
                intent.putExtra("title", "Transfer Saldo");
                intent.putExtra("jenis", "");
            } else if (target.equals("sidemenu7507")) {
                intent = new Intent(activity, DaftarkanAgenActivity.class);
                intent.putExtra("title", "Daftarkan Agen");
                intent.putExtra("jenis", "");
            } else if (target.equals("sidemenu7508")) {
                intent = new Intent(activity, ListPengirim.class);
                intent.putExtra("title", "Pengirim Terdaftar");
                intent.putExtra("jenis", "");
            } else if (target.equals("sidemenu7509")) {
                // Same lock check as the "74715" branch, written out again rather than shared, so
                // both copies must change together.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean status = sharedPref.getBoolean("gunakanapplock", false);
                String setpassword = sharedPref.getString("setpassword", null);
                if (status && setpassword != null && !setpassword.isEmpty()) {
                    showPasswordDialog();
                    return;
                } else {
                    intent = new Intent(activity, SettingsActivity.class);
                }
            } else if (target.equals("sidemenu7513")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example"));
            } else if (target.equals("sidemenu7505")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://wa.me/620000000000"));
            } else if (target.equals("sidemenu7511")) {
                // A plain explicit Intent with a boolean "logout" extra and no flags, so
                // MainActivity starts on top of the current task instead of through a task restart
                // like the next branch.
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("logout", true);
            } else if (target.equals("sidemenu7512")) {
                // makeRestartActivityTask builds an Intent for MainActivity with NEW_TASK and
                // CLEAR_TASK already set, so the current task's activities are cleared and
                // MainActivity becomes its root.
                intent = Intent.makeRestartActivityTask(
                        new Intent(activity, MainActivity.class).getComponent());
                // addFlags ORs CLEAR_TOP and NEW_TASK into the flags already set, so the
                // CLEAR_TASK flag from makeRestartActivityTask is kept.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With NO_HISTORY, the restarted MainActivity is not kept on the back stack once
                // the user moves away from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Uses the key "keluar", not "logout" as in the branch above. This same three-step
                // Intent is also built in both cancel paths of showPasswordDialog, so a change
                // here should be copied there.
                intent.putExtra("keluar", true);
            } else if (target.equals("sidemenu28992")) {
                // Opens an in-app web view with the page address in "target" and "modekhusus" set
                // to "1"; no other branch sends these two keys.
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("target", "https://portal.example/privacypolicy.php");
                intent.putExtra("modekhusus", "1");
            } else {
                // Unknown ids return with no error or log, so a mistyped id in a menu definition
                // just does nothing when tapped.
                return;
            }

            // The single launch point for all branches except the lock prompt and unknown ids; any
            // exception from startActivity, such as a missing handler for a view URI, reaches the
            // caller of openMenuTarget.
            activity.startActivity(intent);
        }
    }

    // Asks for the app-lock password before opening the settings; cancelling closes the app.
    public void showPasswordDialog() {
        // Inflates a fresh view on each call with no parent, so every prompt, including one
        // reopened by the retry button, starts with an empty field, and layout parameters on the
        // XML root are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // Looked up once here and captured by the OK lambda, which reads its text only when the
        // button is pressed.
        EditText passwordEditText = view.findViewById(R.id.editTextNumberPassword);
        // setCancelable(false) stops the back key and outside taps from dismissing the prompt, so
        // the user must press OK or Cancel, and each leads to settings, the error dialog or the
        // task restart.
        builder.setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> {
                    // The stored password is read again at click time, not when the dialog was
                    // built, so the comparison always uses the current stored value.
                    String enteredPassword = passwordEditText.getText().toString();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                    String password = sharedPref.getString("setpassword", null);
                    // The comparison is exact and case-sensitive: stored "1234" with entered "1234
                    // " fails. A missing or empty stored value also fails, so if the lock is
                    // cleared while the prompt is open, OK leads to the error dialog rather than
                    // settings.
                    if (password == null || password.isEmpty() || !enteredPassword.equals(password)) {
                        String message = activity.getString(R.string.password_salah);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Error");
                        dialogBuilder.setMessage(message);
                        // The error dialog's positive button is labelled "Cancel". It closes the
                        // dialog and restarts the main task with "keluar", the same result as
                        // cancelling the prompt itself.
                        dialogBuilder.setPositiveButton("Cancel", (dialog2, id2) -> {
                            dialog2.dismiss();
                            Intent intent = Intent.makeRestartActivityTask(
                                    new Intent(activity, MainActivity.class).getComponent());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.putExtra("keluar", true);
                            activity.startActivity(intent);
                        });
                        // Retry builds a completely new prompt by calling this method again.
                        // AlertDialog buttons close their dialog after the click, so only one
                        // prompt is on screen at a time even after many retries.
                        dialogBuilder.setNegativeButton(activity.getString(R.string.ulangi_lagi), (dialog2, id2) -> showPasswordDialog());
                        // Unlike the prompt, this dialog keeps the builder's default cancelable
                        // setting, so the back key or an outside tap closes it with neither retry
                        // nor restart, leaving the user on the current screen.
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    } else {
                        // On a match the prompt is closed and SettingsActivity opens with no
                        // extras, the same Intent the unlocked settings branches use.
                        dialog.dismiss();
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                    // Same restart Intent as the "sidemenu7512" branch and the error dialog's
                    // button; all three copies must be kept the same.
                    Intent intent = Intent.makeRestartActivityTask(
                            new Intent(activity, MainActivity.class).getComponent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("keluar", true);
                    activity.startActivity(intent);
                });
        // create and show return at once. Every outcome happens later in the button lambdas, so
        // the code after the call in openMenuTarget only returns and does not assume settings were
        // opened.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
