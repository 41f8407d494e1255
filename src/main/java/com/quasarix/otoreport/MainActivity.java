/*
 * Entry screen that places the home and menu fragments in their two containers, after first acting
 * on two boolean extras of its intent.
 */
package com.quasarix.otoreport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ui.HomeFragment;
import app.ui.MenuFragment;
import ui.SessionViewModel;

/**
 * The launcher: the home tiles above the menu tiles. Extra "logout" clears the stored session;
 * extra "keluar" closes the screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so a "keluar" launch ends the activity without
        // building its screen.
        if (getIntent().getBooleanExtra("keluar", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Logout blanks the session columns of the stored "user" table through the session view
        // model.
        if (getIntent().getBooleanExtra("logout", false)) {
            new ViewModelProvider(this).get(SessionViewModel.class).updateTable("user",
                    "sessionid='', sessionkey='', pin='', menukode='', level='', saldo='', komisi='', poin='', nama='', flashnews=''", "1");
        }
        // On recreation the fragment manager restores both fragments itself; adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_container, HomeFragment.newInstance(0, ""))
                    .add(R.id.menu_container, MenuFragment.newInstance(0, ""))
                    .commit();
        }
    }
}
