package com.quasarix.otoreport;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the menus open; its content is not part of this code.
 */
public class StrukTransaksi extends AppCompatActivity {
}
