/*
 * Serializable holder for one advertisement; Lombok @Data generates getters, setters, equals,
 * hashCode and toString.
 */
package com.solsaza.radio.syndication.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class Ad implements Serializable {

    private String id;
    private String title;
    private String slogan;
    private String image;
    private String description;
    private String link;
    private boolean active;

}
