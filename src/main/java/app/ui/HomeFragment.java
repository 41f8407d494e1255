/*
 * Shows a home screen of menu tiles plus balance and account text, kept in step with session data
 * from an activity-scoped SessionViewModel. onCreate reads the arguments set by newInstance and
 * works out screen and column widths; onViewCreated gives each tile an icon load, a click handler
 * and a MenuItemEntry keyed by a menu code, then starts observing. Session updates go through
 * applySummary, which stores the latest SessionData, fills the texts and hides tiles that match
 * its menu filter, and onResume reapplies that filter. Menu codes posted to the shared
 * HomeViewModel are opened once through MenuRouter, and a false loading state is turned back to
 * true after three seconds.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.HomeBinding;
import ui.SessionViewModel;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.MenuItemEntry;
import com.quasarix.otoreport.library.SessionData;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * View binding for the home layout, valid only between onCreateView and onDestroyView, where
     * it is set to null, so tile wiring has to happen in onViewCreated.
     */
    private HomeBinding binding;
    /**
     * Set true in onViewCreated, onResume and when loading becomes true; set false in onPause,
     * onStop, onDestroy and when loading becomes false.
     */
    boolean isResumed = false;
    boolean initialized = false;
    private HomeViewModel homeViewModel;
    private SessionViewModel sessionViewModel;
    private Handler  uiHandler;
    setting settings;
    private int homeMode;
    /**
     * Last SessionData accepted by applySummary; it lives on the fragment rather than the view, so
     * it survives a view rebuild and onResume can reapply it to the new tiles.
     */
    SessionData summary = new SessionData();
    private TextView balanceText, accountText;
    /**
     * memberId comes from the "idmem" argument in onCreate; menuFilter holds the menu codes of the
     * latest summary, the string wrapped in "|" when tiles are filtered.
     */
    private String memberId = "", menuFilter;
    /**
     * Set in onCreate: screenWidth is the usable window width in pixels, halved on devices that
     * isHighEndDevice rejects, and columnWidth is half of screenWidth.
     */
    int columnWidth, screenWidth;
    MenuRouter router;
    /**
     * Raw list of MenuItemEntry objects, one per tile, read back with casts; it is rebuilt in each
     * onViewCreated so its views belong to the current binding.
     */
    private ArrayList menuItems;
    /**
     * Non-null only while a delayed loading retry may be pending; onLoadingChanged relies on this
     * to keep at most one retry posted.
     */
    private Handler refreshHandler;
    String titleText = "", subtitleText = "", dateText = "", amountText = "",
            noteText = "", statusText = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = HomeBinding.inflate(inflater, container, false);
        return  binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so the fragment, which can outlive its view, does not keep the
        // destroyed view hierarchy.
        binding = null;
        // A pending loading retry is dropped with the view; the next view's observer schedules
        // another while loading is still false.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        // The stored summary is reapplied here because a rebuilt view has fresh tiles and texts,
        // while applySummary only refilters when the menu codes change.
        if (!summary.getSessionId().isEmpty()) {
            balanceText.setText(summary.getBalance());
            accountText.setText(summary.getAccount());
        }
        // With no menu codes, tile visibility is left as it is.
        if (!summary.getMenuCodes().isEmpty()) {
            menuFilter = summary.getMenuCodes();
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItemEntry entry = (MenuItemEntry) menuItems.get(i);
                // A tile is hidden when ApiHelper.contains matches its code against the filter
                // wrapped in "|" on both sides. Otherwise it is made visible again, so dropping a
                // code from the filter restores its tile.
                boolean filterItem = ApiHelper.contains(entry.getCode(), "|" + menuFilter + "|");
                View view = entry.getView();
                if (filterItem) {
                    view.setVisibility(View.GONE);

                }
                else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // Drops anything still queued on uiHandler before the fragment goes away.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        settings = new setting(getActivity());
        isResumed = true;
        // HomeViewModel is scoped to the activity, so menu codes and loading state set elsewhere
        // in that activity reach this fragment, and the values outlive a view rebuild.
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        uiHandler = new Handler(Looper.getMainLooper());
        router = new MenuRouter(getActivity(), summary);
        // A new list for each view, so no entry points at views of a destroyed binding.
        menuItems = new ArrayList();
        balanceText = binding.textBalance;
        accountText = binding.textAccount;

        // sessionViewModel is assigned in onCreate, which always runs before onViewCreated.
        // Observers are tied to the view lifecycle, so they stop at onDestroyView and are not
        // added twice when the view is rebuilt.
        sessionViewModel.getSession().observe(
                getViewLifecycleOwner(),
                value -> applySummary(value)
        );

        // MENU ICONS LOAD
        int iconWidth = 144;
        int iconHeight = 144;

        // Glide.with the activity ties the request to that activity's lifecycle; override decodes
        // the icon at 144 by 144 pixels whatever the size of the target view.
        Glide.with(getActivity())
                .load(R.drawable.httpsadmin)
                .override(iconWidth,iconHeight)
                .into(binding.iconHttpsAdmin);

        binding.menuHttpsAdmin.setOnClickListener(v -> openPulsa(v));
        // This key must equal the code the click handler opens; openPulsa opens "74695". The
        // menu filter hides tiles by this key.
        menuItems.add(new MenuItemEntry("74695", "", binding.menuHttpsAdmin));

        // Each later tile repeats the same three steps: icon load, click handler, then a
        // MenuItemEntry whose code matches the code that handler routes to.
        Glide.with(getActivity())
                .load(R.drawable.saldotabungan)
                .override(iconWidth,iconHeight)
                .into(binding.iconSaldoTabungan);

        binding.menuSaldoTabungan.setOnClickListener(v -> openPaketData(v));
        menuItems.add(new MenuItemEntry("74696", "", binding.menuSaldoTabungan));

        Glide.with(getActivity())
                .load(R.drawable.bukutelepon)
                .override(iconWidth,iconHeight)
                .into(binding.iconBukuTelepon);

        binding.menuBukuTelepon.setOnClickListener(v -> openPaketNelpon(v));
        menuItems.add(new MenuItemEntry("74697", "", binding.menuBukuTelepon));

        Glide.with(getActivity())
                .load(R.drawable.daftarcabang)
                .override(iconWidth,iconHeight)
                .into(binding.iconDaftarCabang);

        binding.menuDaftarCabang.setOnClickListener(v -> openTokenListrik(v));
        menuItems.add(new MenuItemEntry("74699", "", binding.menuDaftarCabang));

        Glide.with(getActivity())
                .load(R.drawable.deposit)
                .override(iconWidth,iconHeight)

                .into(binding.iconDeposit);

        binding.menuDeposit.setOnClickListener(v -> openMobileLegends(v));
        menuItems.add(new MenuItemEntry("74864", "", binding.menuDeposit));

        Glide.with(getActivity())
                .load(R.drawable.bungaberjalan)
                .override(iconWidth,iconHeight)

                .into(binding.iconBungaBerjalan);

        binding.menuBungaBerjalan.setOnClickListener(v -> openFreeFire(v));
        menuItems.add(new MenuItemEntry("74865", "", binding.menuBungaBerjalan));

        Glide.with(getActivity())
                .load(R.drawable.bungamasuk)
                .override(iconWidth,iconHeight)

                .into(binding.iconBungaMasuk);

        binding.menuBungaMasuk.setOnClickListener(v -> openDana(v));
        menuItems.add(new MenuItemEntry("74866", "", binding.menuBungaMasuk));

        Glide.with(getActivity())
                .load(R.drawable.rekapanpencairan)
                .override(iconWidth,iconHeight)

                .into(binding.iconRekapanPencairan);

        binding.menuRekapanPencairan.setOnClickListener(v -> openTransferBank(v));
        menuItems.add(new MenuItemEntry("462685", "", binding.menuRekapanPencairan));

        Glide.with(getActivity())
                .load(R.drawable.mutasirekening)
                .override(iconWidth,iconHeight)

                .into(binding.iconMutasiRekening);

        binding.menuMutasiRekening.setOnClickListener(v -> openTagihanPln(v));
        menuItems.add(new MenuItemEntry("74698", "", binding.menuMutasiRekening));

        Glide.with(getActivity())
                .load(R.drawable.pembayaranangsuran)
                .override(iconWidth,iconHeight)

                .into(binding.iconPembayaranAngsuran);

        binding.menuPembayaranAngsuran.setOnClickListener(v -> openIndiHome(v));
        menuItems.add(new MenuItemEntry("74700", "", binding.menuPembayaranAngsuran));

        Glide.with(getActivity())
                .load(R.drawable.jadwalangsuran)
                .override(iconWidth,iconHeight)

                .into(binding.iconJadwalAngsuran);

        binding.menuJadwalAngsuran.setOnClickListener(v -> openPdam(v));
        menuItems.add(new MenuItemEntry("74701", "", binding.menuJadwalAngsuran));

        Glide.with(getActivity())
                .load(R.drawable.sisatunggakan)
                .override(iconWidth,iconHeight)

                .into(binding.iconSisaTunggakan);

        binding.menuSisaTunggakan.setOnClickListener(v -> openBpjs(v));
        menuItems.add(new MenuItemEntry("74702", "", binding.menuSisaTunggakan));

        Glide.with(getActivity())
                .load(R.drawable.payment)
                .override(iconWidth,iconHeight)

                .into(binding.iconPayment);

        binding.menuPayment.setOnClickListener(v -> openShopeePay(v));
        menuItems.add(new MenuItemEntry("106170", "", binding.menuPayment));

        Glide.with(getActivity())
                .load(R.drawable.telecare)
                .override(iconWidth,iconHeight)

                .into(binding.iconTelecare);

        binding.menuTelecare.setOnClickListener(v -> openLinkAja(v));
        menuItems.add(new MenuItemEntry("167648", "", binding.menuTelecare));

        Glide.with(getActivity())
                .load(R.drawable.simulasipinjaman)
                .override(iconWidth,iconHeight)

                .into(binding.iconSimulasiPinjaman);

        binding.menuSimulasiPinjaman.setOnClickListener(v -> openOvo(v));
        menuItems.add(new MenuItemEntry("74844", "", binding.menuSimulasiPinjaman));

        Glide.with(getActivity())
                .load(R.drawable.simpanan)
                .override(iconWidth,iconHeight)

                .into(binding.iconSimpanan);

        binding.menuSimpanan.setOnClickListener(v -> openGoPay(v));
        menuItems.add(new MenuItemEntry("74705", "", binding.menuSimpanan));

        Glide.with(getActivity())
                .load(R.drawable.toolsconsultation)
                .override(iconWidth,iconHeight)

                .into(binding.iconToolsConsultation);

        binding.menuToolsConsultation.setOnClickListener(v -> openKVision(v));
        menuItems.add(new MenuItemEntry("76650", "", binding.menuToolsConsultation));

        Glide.with(getActivity())
                .load(R.drawable.shoppingonline)
                .override(iconWidth,iconHeight)

                .into(binding.iconShoppingOnline);

        binding.menuShoppingOnline.setOnClickListener(v -> openNex(v));
        menuItems.add(new MenuItemEntry("76647", "", binding.menuShoppingOnline));

        Glide.with(getActivity())
                .load(R.drawable.socialmedia)
                .override(iconWidth,iconHeight)

                .into(binding.iconSocialMedia);

        binding.menuSocialMedia.setOnClickListener(v -> openMatrix(v));
        menuItems.add(new MenuItemEntry("76648", "", binding.menuSocialMedia));

        Glide.with(getActivity())
                .load(R.drawable.assistancephone)
                .override(iconWidth,iconHeight)

                .into(binding.iconAssistancePhone);

        binding.menuAssistancePhone.setOnClickListener(v -> openFif(v));
        menuItems.add(new MenuItemEntry("76653", "", binding.menuAssistancePhone));

        Glide.with(getActivity())
                .load(R.drawable.contactcenter)
                .override(iconWidth,iconHeight)

                .into(binding.iconContactCenter);

        binding.menuContactCenter.setOnClickListener(v -> openBaf(v));
        menuItems.add(new MenuItemEntry("76654", "", binding.menuContactCenter));

        Glide.with(getActivity())
                .load(R.drawable.infobikin)
                .override(iconWidth,iconHeight)

                .into(binding.iconInfoBikin);

        binding.menuInfoBikin.setOnClickListener(v -> openWom(v));
        menuItems.add(new MenuItemEntry("76655", "", binding.menuInfoBikin));

        Glide.with(getActivity())
                .load(R.drawable.talkplus)
                .override(iconWidth,iconHeight)

                .into(binding.iconTalkPlus);

        binding.menuTalkPlus.setOnClickListener(v -> openMaf(v));
        menuItems.add(new MenuItemEntry("76656", "", binding.menuTalkPlus));

        // Registered after every tile exists; a code still held by the activity-scoped model is
        // delivered again when this view starts, and openMenuCode clears it so it opens only once.
        homeViewModel.getMenuCode().observe(
                getViewLifecycleOwner(),
                value -> openMenuCode(value)
        );
        // A false loading state starts a three second timer in onLoadingChanged, and true cancels
        // it.
        homeViewModel.getLoadingState().observe(
                getViewLifecycleOwner(),
                value -> onLoadingChanged(value)
        );
    }

    /**
     * A device counts as high end only when it is not flagged low-RAM and its per-app memory class
     * is at least 128 MB; for example a memory class of 96 returns false.
     */
    boolean isHighEndDevice() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isLowRamDevice = am.isLowRamDevice();
        int memoryClass = am.getMemoryClass();
        if (isLowRamDevice || memoryClass < 128 ){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance or otherwise given both "home" and "idmem".
        homeMode = getArguments().getInt("home");
        memberId = getArguments().getString("idmem");
        // Example: a 1080 pixel window on a low-end device gives screenWidth 540 and columnWidth
        // 270; on a high-end device it gives 1080 and 540.
        screenWidth = getScreenWidth(getActivity());
        if (!isHighEndDevice()) {
            screenWidth /= 2;
        }
        columnWidth = screenWidth / 2;
        sessionViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
    }

    /**
     * Values go into the arguments Bundle so they are restored when the system recreates the
     * fragment through its no-argument constructor.
     */
    public static HomeFragment newInstance(int home, String idmem){
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("home", home);
        args.putString("idmem", idmem);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * On API 30 and later it subtracts the left and right system-bar insets from the window
     * bounds, counting bars even while hidden: bounds 2340 wide with a 126 pixel right inset give
     * 2214. Earlier versions return widthPixels of the default display.
     */
    public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return metrics.getBounds().width() - insets.left - insets.right;
        }

        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Each handler passes a fixed menu code to the router. Keep it in step with the key
     * registered for the same tile in onViewCreated.
     */
    private void openLinkAja(View v) {
        // The clicked view is ignored, so only the fixed code reaches the router.
        router.openMenuTarget("167648");
    }
    private void openOvo(View v) {
        router.openMenuTarget("74844");
    }
    private void openGoPay(View v) {
        router.openMenuTarget("74705");
    }
    private void openKVision(View v) {
        router.openMenuTarget("76650");
    }
    private void openNex(View v) {
        router.openMenuTarget("76647");
    }
    private void openMatrix(View v) {
        router.openMenuTarget("76648");
    }
    private void openPaketData(View v) {
        router.openMenuTarget("74696");
    }
    private void openFif(View v) {
        router.openMenuTarget("76653");
    }
    private void openBaf(View v) {
        router.openMenuTarget("76654");
    }
    private void openWom(View v) {
        router.openMenuTarget("76655");
    }
    private void openMaf(View v) {
        router.openMenuTarget("76656");
    }
    private void openPaketNelpon(View v) {
        router.openMenuTarget("74697");
    }
    private void openTokenListrik(View v) {
        router.openMenuTarget("74699");
    }
    private void openMobileLegends(View v) {
        router.openMenuTarget("74864");
    }
    private void openFreeFire(View v) {
        router.openMenuTarget("74865");
    }
    private void openDana(View v) {
        router.openMenuTarget("74866");
    }
    private void openTransferBank(View v) {
        router.openMenuTarget("462685");
    }
    private void openTagihanPln(View v) {
        router.openMenuTarget("74698");
    }
    private void openPulsa(View v) {
        router.openMenuTarget("74695");
    }
    private void openIndiHome(View v) {
        router.openMenuTarget("74700");
    }
    private void openPdam(View v) {
        router.openMenuTarget("74701");
    }
    private void openBpjs(View v) {
        router.openMenuTarget("74702");
    }
    private void openShopeePay(View v) {
        router.openMenuTarget("106170");
    }

    private void applySummary(SessionData value) {
        // An update with an empty session id is dropped, leaving the previous summary and texts in
        // place.
        if (value.getSessionId().isEmpty()) {
            return;
        }
        // The pass over tiles runs only when the codes differ from the stored ones and tiles
        // exist; a change from one code list to another makes tiles that no longer match visible
        // again.
        if (!summary.getMenuCodes().equals(value.getMenuCodes()) && !menuItems.isEmpty()) {
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItemEntry entry = (MenuItemEntry) menuItems.get(i);
                boolean filterItem = ApiHelper.contains(entry.getCode(), "|" + value.getMenuCodes() + "|");
                View view = entry.getView();
                if (filterItem) {
                    view.setVisibility(View.GONE);

                }
                else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        // Stored only after the comparison above, which needs the previous codes.
        summary = value;
        menuFilter = summary.getMenuCodes();
        balanceText.setText(summary.getBalance());
        accountText.setText(summary.getAccount());
    }

    private void openMenuCode(String value) {
        // Null and empty values return here, so the empty code this method writes back opens
        // nothing.
        if (value == null || value.isEmpty()) {
            return;
        }
        // Cleared before routing so that the activity-scoped value is not opened a second time
        // when a rebuilt view observes it again.
        homeViewModel.setMenuCode("");
        router.openMenuTarget(value);
    }

    private void setLoadingVisible() {
        // Setting true reaches onLoadingChanged through the observer, which clears refreshHandler
        // so a later false can schedule a new retry.
        homeViewModel.setLoadingState(true);
    }

    /**
     * value is unboxed, so the loading LiveData must never hold null. Trace: false posts
     * setLoadingVisible for 3000 ms later; when it runs the state turns true and the spent handler
     * is released.
     */
    private void onLoadingChanged(Boolean value) {
        if (value) {
            isResumed = true;
            if (refreshHandler != null){
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler = null;
            }
        } else {
            isResumed = false;
            // Further false values while a retry is pending do not post a second one.
            if (refreshHandler == null) {
                refreshHandler = new Handler(Looper.getMainLooper());
                refreshHandler.postDelayed(() -> setLoadingVisible(),3000);
            }
        }
    }

}
