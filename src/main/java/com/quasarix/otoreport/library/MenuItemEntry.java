package com.quasarix.otoreport.library;

import android.view.View;

/**
 * A menu tile: the code its click handler opens, a second text, and the tile's view.
 */
public class MenuItemEntry {
    private final String code;
    private final String text;
    private final View view;

    public MenuItemEntry(String code, String text, View view) {
        this.code = code;
        this.text = text;
        this.view = view;
    }

    public String getCode() {
        return code;
    }

    public View getView() {
        return view;
    }
}
