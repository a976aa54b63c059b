/*
 * Holds the station list last loaded by ApiHandler so a station can be found by its stream URL.
 * The list starts empty, so lookups made before loading return null.
 */
package com.solsaza.radio.syndication.backend;

import com.solsaza.radio.syndication.domain.Radio;

import java.util.ArrayList;
import java.util.List;

public final class RadioFactory {
    private static RadioFactory instance;
    private List<Radio> radios = new ArrayList<>();

    private RadioFactory() {
    }

    public static RadioFactory getInstance() {
        if (instance == null) {
            instance = new RadioFactory();
        }

        return instance;
    }

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }

    public List<Radio> getRadios() {
        return radios;
    }

    public Radio findRadioByUrl(String url) {
        for (Radio radio : radios) {
            // The argument is the receiver of equals, so a null url throws. A station whose own
            // URL is null simply never matches.
            if (url.equals(radio.getUrl())) {
                return radio;
            }
        }
        return null;
    }
}
