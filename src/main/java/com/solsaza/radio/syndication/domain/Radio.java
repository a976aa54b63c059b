/*
 * A serializable station record. Lombok's @Data generates the getters, setters, equals, hashCode
 * and toString.
 */
package com.solsaza.radio.syndication.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class Radio implements Serializable {

    private String id;
    private String name;
    private String slogan;
    private String url;
    private String thumb;

}
