/*
 * Shows a fixed set of menu tiles and hides or shows them according to the menu codes carried by
 * the session. newInstance stores two arguments that onCreate reads back, and onCreate also
 * computes the screen width and gets the activity-scoped session view model. onViewCreated builds
 * each tile (icon, click handler, registry entry) and then subscribes to three streams. Session
 * updates go through applyFilter, which toggles tile visibility; a pending menu code is opened
 * once through MenuRouter and then cleared; loading changes arm or cancel a three-second timer.
 * onResume reapplies the stored codes, and onDestroyView cancels the timer.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.MenuItemEntry;
import com.quasarix.otoreport.library.SessionData;
import com.quasarix.otoreport.library.setting;

import databinding.MenuBinding;
import ui.SessionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends Fragment implements View.OnClickListener{

    /**
     * Create an instance of MenuFragment.
     * @param home the home menu ID
     * @param idmem The member ID
     * @return A new instance of fragment MenuFragment.
     */
    public static MenuFragment newInstance(int home, String idmem) {
        MenuFragment fragment = new MenuFragment();
        // The keys "home" and "idmem" must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putInt("home", home);
        args.putString("idmem", idmem);
        fragment.setArguments(args);
        return fragment;
    }
    private MenuBinding binding;
    /**
     * Both view models come from requireActivity(), so they are shared with the host activity and
     * outlive this fragment's view.
     */
    private HomeViewModel viewModel;
    private SessionViewModel sessionViewModel;
    private Handler handler;
    /**
     * Null means no timer is armed. It stays set after its callback runs, so another timer is
     * armed only after a true loading value has passed through handleLoading, or after
     * onDestroyView.
     */
    private Handler delayHandler;
    int tapCount=0;
    HashMap extras = new HashMap();
    boolean isResumed = false;
    boolean isLoading = false;
    /**
     * The last session applied. It starts as a fresh SessionData and is replaced each time a
     * session with a non-empty id arrives; onResume reads its codes.
     */
    SessionData state = new SessionData();
    private String selectedKey;
    /**
     * Tile registry filled in onViewCreated in the order the tiles are set up; applyFilter and
     * onResume walk it to hide or show each tile.
     */
    private ArrayList menuItems;
    String firstLabel = "";
    String secondLabel = "";
    String thirdLabel = "";
    String fourthLabel = "";
    String fifthLabel = "";
    String sixthLabel = "";
    private int homeValue;
    String memberId = "";
    setting settings;
    int screenWidth;
    int columnWidth;

    /**
     * On API 30 and up the width is the window bounds minus the left and right system-bar insets,
     * counted even while the bars are hidden; for example, 1080 px bounds with a 48 px right inset
     * give 1032. Older versions report the default display's widthPixels with nothing subtracted.
     */
    public static int getScreenWidth(Activity activity) {
        int width;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            final Insets windowInsets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            final Rect bounds = metrics.getBounds();
            width = bounds.width() - windowInsets.left - windowInsets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }

        return width;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The binding stays in a field until onDestroyView nulls it; the tile setup in
        // onViewCreated reads its views.
        binding = MenuBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        settings = new setting(getActivity());
        isResumed = true;
        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        handler = new Handler(Looper.getMainLooper());
        // The router gets the SessionData object current at this moment. applyFilter later assigns
        // a new object to the state field, and the router keeps the one passed here.
        MenuRouter router = new MenuRouter(getActivity(), state);

        menuItems = new ArrayList();

        // Every tile follows the same three steps: load its icon at 144 by 144 pixels, open its
        // code through the router on tap, and register the code with its layout. A tile left out
        // of menuItems is never hidden by the filters.
        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74711)
                .override(144,144)
                .into(binding.imgMenu74711);
        binding.layoutMenu74711.setOnClickListener(v->{
            router.openMenuTarget("74711");
        });
        menuItems.add(new MenuItemEntry("74711","",binding.layoutMenu74711));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74710)
                .override(144,144)
                .into(binding.imgMenu74710);
        binding.layoutMenu74710.setOnClickListener(v->{
            router.openMenuTarget("74710");
        });
        menuItems.add(new MenuItemEntry("74710","",binding.layoutMenu74710));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74713)
                .override(144,144)
                .into(binding.imgMenu74713);
        binding.layoutMenu74713.setOnClickListener(v->{
            router.openMenuTarget("74713");
        });
        menuItems.add(new MenuItemEntry("74713","",binding.layoutMenu74713));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74714)
                .override(144,144)
                .into(binding.imgMenu74714);
        binding.layoutMenu74714.setOnClickListener(v->{
            router.openMenuTarget("74714");
        });
        menuItems.add(new MenuItemEntry("74714","",binding.layoutMenu74714));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74715)
                .override(144,144)
                .into(binding.imgMenu74715);
        binding.layoutMenu74715.setOnClickListener(v->{
            router.openMenuTarget("74715");
        });
        menuItems.add(new MenuItemEntry("74715","",binding.layoutMenu74715));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74717)
                .override(144,144)
                .into(binding.imgMenu74717);
        binding.layoutMenu74717.setOnClickListener(v->{
            router.openMenuTarget("74717");
        });
        menuItems.add(new MenuItemEntry("74717","",binding.layoutMenu74717));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_74718)
                .override(144,144)
                .into(binding.imgMenu74718);
        binding.layoutMenu74718.setOnClickListener(v->{
            router.openMenuTarget("74718");
        });
        menuItems.add(new MenuItemEntry("74718","",binding.layoutMenu74718));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_462753)
                .override(144,144)
                .into(binding.imgMenu462753);
        binding.layoutMenu462753.setOnClickListener(v->{
            router.openMenuTarget("462753");
        });
        menuItems.add(new MenuItemEntry("462753","",binding.layoutMenu462753));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_462786)
                .override(144,144)
                .into(binding.imgMenu462786);
        binding.layoutMenu462786.setOnClickListener(v->{
            router.openMenuTarget("462786");
        });
        menuItems.add(new MenuItemEntry("462786","",binding.layoutMenu462786));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_462787)
                .override(144,144)
                .into(binding.imgMenu462787);
        binding.layoutMenu462787.setOnClickListener(v->{
            router.openMenuTarget("462787");
        });
        menuItems.add(new MenuItemEntry("462787","",binding.layoutMenu462787));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_462788)
                .override(144,144)
                .into(binding.imgMenu462788);
        binding.layoutMenu462788.setOnClickListener(v->{
            router.openMenuTarget("462788");
        });
        menuItems.add(new MenuItemEntry("462788","",binding.layoutMenu462788));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_462859)
                .override(144,144)
                .into(binding.imgMenu462859);
        binding.layoutMenu462859.setOnClickListener(v->{
            router.openMenuTarget("462859");
        });
        menuItems.add(new MenuItemEntry("462859","",binding.layoutMenu462859));

        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_464003)
                .override(144,144)
                .into(binding.imgMenu464003);
        binding.layoutMenu464003.setOnClickListener(v->{
            router.openMenuTarget("464003");
        });
        menuItems.add(new MenuItemEntry("464003","",binding.layoutMenu464003));

        // This is the last of the fourteen tiles; any tile added after it must also be registered
        // before the observers below.
        com.bumptech.glide.Glide.with(getActivity())
                .load(R.mipmap.ic_menu_464004)
                .override(144,144)
                .into(binding.imgMenu464004);
        binding.layoutMenu464004.setOnClickListener(v->{
            router.openMenuTarget("464004");
        });
        menuItems.add(new MenuItemEntry("464004","",binding.layoutMenu464004));

        // These observers are registered only after every tile is in menuItems, because
        // applyFilter walks that list. sessionViewModel is assigned in onCreate and must already be
        // set here, or this call throws NullPointerException.
        sessionViewModel.getSession().observe(getViewLifecycleOwner(), sessionData -> {
            applyFilter(sessionData);
        });

        // Codes arriving through the home view model open the same targets a tap would, through
        // navigate.
        viewModel.getMenuCode().observe(getViewLifecycleOwner(), pid -> {
            navigate(router, pid);
        });

        viewModel.getLoadingState().observe(getViewLifecycleOwner(), loading -> {
            handleLoading(loading);
        });
    }

    /**
     * Sessions with an empty id are ignored and leave state untouched. Otherwise the tiles are
     * re-checked only when the codes differ from the stored ones, and the new session becomes
     * state either way.
     */
    private void applyFilter(SessionData sessionData) {
        if (!sessionData.getSessionId().isEmpty()) {
            if (!state.getMenuCodes().equals(sessionData.getMenuCodes())) {
                if (!menuItems.isEmpty()) {
                    for (int i = 0; i < menuItems.size(); i++) {
                        MenuItemEntry menuItem = (MenuItemEntry) menuItems.get(i);
                        // The codes are wrapped in pipes before the lookup, so "74711|462753" is
                        // passed as "|74711|462753|". A tile whose lookup is true is hidden; any
                        // other tile is shown.
                        boolean lookup = ApiHelper.contains(menuItem.getCode(), "|" + sessionData.getMenuCodes() + "|");
                        View item = menuItem.getView();
                        if (lookup) {
                            item.setVisibility(View.GONE);
                        } else {
                            item.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Stored after the loop so the comparison above sees the previous codes; assigning it
            // earlier would make every check equal and skip the walk.
            state = sessionData;
            selectedKey = sessionData.getMenuCodes();
        }
    }

    /**
     * Null and empty codes are skipped. The code is cleared in the view model before the router
     * opens it, and an empty code is exactly what this guard ignores.
     */
    private void navigate(MenuRouter router, String pid) {
        if (pid != null && !pid.equals("")) {
            viewModel.setMenuCode("");
            router.openMenuTarget(pid);
        }
    }

    /**
     * A true value cancels any pending timer. A false value arms one three-second timer if none
     * exists, and its callback, clearPending, sets the loading state back to true. So a false that
     * lasts three seconds is followed by true, unless the view is destroyed first.
     */
    private void handleLoading(Boolean loading) {
        if (loading) {
            isResumed = true;
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler = null;
            }
        } else {
            isResumed = false;
            if (delayHandler == null) {
                delayHandler = new Handler(Looper.getMainLooper());
                delayHandler.postDelayed(() -> clearPending(), 3000);
            }
        }
    }

    private void clearPending() {
        viewModel.setLoadingState(true);
    }

    /**
     * Each tile's click goes to its own lambda set in onViewCreated, which replaces any earlier
     * listener on that layout.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // Remove the callback
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancelling the timer here keeps clearPending from running after this fragment's view is
     * gone.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Reapplies the stored codes on each resume, without the changed-codes check used by
     * applyFilter, so tile visibility is rebuilt from state. An empty code string leaves the tiles
     * as they are.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        if (!state.getSessionId().isEmpty()) {
            //do nothing
        }

        if (!state.getMenuCodes().isEmpty()) {
            selectedKey = state.getMenuCodes();

            for (int i=0;i<menuItems.size();i++) {
                MenuItemEntry menuItem = (MenuItemEntry) menuItems.get(i);
                // The codes are wrapped in pipes exactly as in applyFilter, so both paths hide the
                // same tiles for the same codes.
                boolean lookup = ApiHelper.contains(menuItem.getCode(), "|" + selectedKey + "|");
                View item = menuItem.getView();
                if (lookup) {
                    item.setVisibility(View.GONE);
                } else {
                    item.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the keys written by newInstance; a fragment created without those arguments has
        // null from getArguments(), and this line then throws.
        homeValue = getArguments().getInt("home");
        memberId = getArguments().getString("idmem");

        screenWidth = getScreenWidth(getActivity());
        // With a 1080 px width and enough memory, columnWidth is 540. Otherwise screenWidth itself
        // drops to 540 and columnWidth to 270.
        if (hasEnoughMemory()) {
            columnWidth = screenWidth / 2;
        } else {
            screenWidth = screenWidth / 2;
            columnWidth = screenWidth / 2;
        }
        // Assigned here, before onViewCreated runs, because that method observes this view model
        // right away.
        sessionViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);

    }

    /**
     * Returns false on devices flagged as low-RAM or when the per-app memory class is under 128
     * MB; for example, a class of 96 fails and 128 passes.
     */
    boolean hasEnoughMemory() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.isLowRamDevice() || activityManager.getMemoryClass() < 128) {
            return false;
        }
        return true;
    }
}
