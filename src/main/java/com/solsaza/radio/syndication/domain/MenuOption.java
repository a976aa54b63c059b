/*
 * Serializable menu entry holding an id, title, target url and icon.
 */
package com.solsaza.radio.syndication.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class MenuOption implements Serializable {

    private String id;
    private String title;
    private String url;
    private String icon;

}
