/*
 * Holds the radios and menu options in one instance, created lazily. Both lists are null until a
 * setter stores them. Getters return the same reference that was stored, so a change made through
 * a returned list shows up for every caller.
 */
package com.solsaza.radio.syndication.backend;

import com.solsaza.radio.syndication.domain.MenuOption;
import com.solsaza.radio.syndication.domain.Radio;

import java.util.List;

/**
 * Keeps what the backend answered for the life of the process, so ApiHandler asks it only once.
 */
public final class DataHolder {
    /**
     * Set on the first getInstance call and kept for the rest of the process.
     */
    private static DataHolder instance;
    private List<Radio> radios;
    private List<MenuOption> menuOptions;

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }

        return instance;
    }

    public List<Radio> getRadios() {
        return radios;
    }

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }

    public List<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(List<MenuOption> menuOptions) {
        this.menuOptions = menuOptions;
    }
}
