/*
 * Holds direct references to the views of the home layout so the fragment can reach them without
 * repeated lookups. The static inflate method builds the view tree and passes its root to the
 * private constructor, which looks up each view once by its id and stores it in a final field.
 * getRoot then returns that same root for display. Apart from the balance and account text fields,
 * each entry comes as a pair: an icon image and the linear layout that holds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarix.otoreport.R;

/**
 * View binding of layout home, written by hand: one field per view that HomeFragment uses.
 */
public final class HomeBinding {
    /**
     * The inflated layout's top view; every other field was found inside its subtree.
     */
    private final View rootView;
    public final TextView textBalance;
    public final TextView textAccount;
    /**
     * From here on the fields come in pairs per tile: the icon image, then the linear layout that
     * holds it, read from ids that share the same suffix.
     */
    public final ImageView iconHttpsAdmin;
    public final LinearLayout menuHttpsAdmin;
    public final ImageView iconSaldoTabungan;
    public final LinearLayout menuSaldoTabungan;
    public final ImageView iconBukuTelepon;
    public final LinearLayout menuBukuTelepon;
    public final ImageView iconDaftarCabang;
    public final LinearLayout menuDaftarCabang;
    public final ImageView iconDeposit;
    public final LinearLayout menuDeposit;
    public final ImageView iconBungaBerjalan;
    public final LinearLayout menuBungaBerjalan;
    public final ImageView iconBungaMasuk;
    public final LinearLayout menuBungaMasuk;
    public final ImageView iconRekapanPencairan;
    public final LinearLayout menuRekapanPencairan;
    public final ImageView iconMutasiRekening;
    public final LinearLayout menuMutasiRekening;
    public final ImageView iconPembayaranAngsuran;
    public final LinearLayout menuPembayaranAngsuran;
    public final ImageView iconJadwalAngsuran;
    public final LinearLayout menuJadwalAngsuran;
    public final ImageView iconSisaTunggakan;
    public final LinearLayout menuSisaTunggakan;
    public final ImageView iconPayment;
    public final LinearLayout menuPayment;
    public final ImageView iconTelecare;
    public final LinearLayout menuTelecare;
    public final ImageView iconSimulasiPinjaman;
    public final LinearLayout menuSimulasiPinjaman;
    public final ImageView iconSimpanan;
    public final LinearLayout menuSimpanan;
    public final ImageView iconToolsConsultation;
    public final LinearLayout menuToolsConsultation;
    public final ImageView iconShoppingOnline;
    public final LinearLayout menuShoppingOnline;
    public final ImageView iconSocialMedia;
    public final LinearLayout menuSocialMedia;
    public final ImageView iconAssistancePhone;
    public final LinearLayout menuAssistancePhone;
    public final ImageView iconContactCenter;
    public final LinearLayout menuContactCenter;
    public final ImageView iconInfoBikin;
    public final LinearLayout menuInfoBikin;
    public final ImageView iconTalkPlus;
    /**
     * Last tile pair. Adding a tile means a new pair here, two lookups in the constructor, and
     * both matching ids in the home layout.
     */
    public final LinearLayout menuTalkPlus;

    /**
     * Private, so a binding is only made through inflate, which ensures root is a freshly inflated
     * home layout. Each lookup searches only root's subtree; an id absent from the layout leaves
     * its field null, and because the fields are final they cannot be filled in later.
     */
    private HomeBinding(View root) {
        rootView = root;
        textBalance = root.findViewById(R.id.text_balance);
        textAccount = root.findViewById(R.id.text_account);
        iconHttpsAdmin = root.findViewById(R.id.icon_https_admin);
        menuHttpsAdmin = root.findViewById(R.id.menu_https_admin);
        iconSaldoTabungan = root.findViewById(R.id.icon_saldo_tabungan);
        menuSaldoTabungan = root.findViewById(R.id.menu_saldo_tabungan);
        iconBukuTelepon = root.findViewById(R.id.icon_buku_telepon);
        menuBukuTelepon = root.findViewById(R.id.menu_buku_telepon);
        iconDaftarCabang = root.findViewById(R.id.icon_daftar_cabang);
        menuDaftarCabang = root.findViewById(R.id.menu_daftar_cabang);
        iconDeposit = root.findViewById(R.id.icon_deposit);
        menuDeposit = root.findViewById(R.id.menu_deposit);
        iconBungaBerjalan = root.findViewById(R.id.icon_bunga_berjalan);
        menuBungaBerjalan = root.findViewById(R.id.menu_bunga_berjalan);
        iconBungaMasuk = root.findViewById(R.id.icon_bunga_masuk);
        menuBungaMasuk = root.findViewById(R.id.menu_bunga_masuk);
        iconRekapanPencairan = root.findViewById(R.id.icon_rekapan_pencairan);
        menuRekapanPencairan = root.findViewById(R.id.menu_rekapan_pencairan);
        iconMutasiRekening = root.findViewById(R.id.icon_mutasi_rekening);
        menuMutasiRekening = root.findViewById(R.id.menu_mutasi_rekening);
        iconPembayaranAngsuran = root.findViewById(R.id.icon_pembayaran_angsuran);
        menuPembayaranAngsuran = root.findViewById(R.id.menu_pembayaran_angsuran);
        iconJadwalAngsuran = root.findViewById(R.id.icon_jadwal_angsuran);
        menuJadwalAngsuran = root.findViewById(R.id.menu_jadwal_angsuran);
        iconSisaTunggakan = root.findViewById(R.id.icon_sisa_tunggakan);
        menuSisaTunggakan = root.findViewById(R.id.menu_sisa_tunggakan);
        iconPayment = root.findViewById(R.id.icon_payment);
        menuPayment = root.findViewById(R.id.menu_payment);
        iconTelecare = root.findViewById(R.id.icon_telecare);
        menuTelecare = root.findViewById(R.id.menu_telecare);
        iconSimulasiPinjaman = root.findViewById(R.id.icon_simulasi_pinjaman);
        menuSimulasiPinjaman = root.findViewById(R.id.menu_simulasi_pinjaman);
        iconSimpanan = root.findViewById(R.id.icon_simpanan);
        menuSimpanan = root.findViewById(R.id.menu_simpanan);
        iconToolsConsultation = root.findViewById(R.id.icon_tools_consultation);
        menuToolsConsultation = root.findViewById(R.id.menu_tools_consultation);
        iconShoppingOnline = root.findViewById(R.id.icon_shopping_online);
        menuShoppingOnline = root.findViewById(R.id.menu_shopping_online);
        iconSocialMedia = root.findViewById(R.id.icon_social_media);
        menuSocialMedia = root.findViewById(R.id.menu_social_media);
        iconAssistancePhone = root.findViewById(R.id.icon_assistance_phone);
        menuAssistancePhone = root.findViewById(R.id.menu_assistance_phone);
        iconContactCenter = root.findViewById(R.id.icon_contact_center);
        menuContactCenter = root.findViewById(R.id.menu_contact_center);
        iconInfoBikin = root.findViewById(R.id.icon_info_bikin);
        menuInfoBikin = root.findViewById(R.id.menu_info_bikin);
        iconTalkPlus = root.findViewById(R.id.icon_talk_plus);
        menuTalkPlus = root.findViewById(R.id.menu_talk_plus);
    }

    /**
     * Returns the root made by inflate; attaching it to parent does not change which view this is.
     */
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so the returned view is the layout's own root rather than
     * parent, while parent still supplies the root's layout params. When attachToParent is true
     * the root is added to parent by hand, so parent must then be non-null; when it is false, the
     * caller adds the view later.
     */
    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            // Added only after inflation, so both paths hand the same root to the constructor.
            parent.addView(root);
        }
        return new HomeBinding(root);
    }
}
