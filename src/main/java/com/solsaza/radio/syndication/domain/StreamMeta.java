/*
 * A serializable holder for a stream's current title, with accessors generated by Lombok.
 */
package com.solsaza.radio.syndication.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class StreamMeta implements Serializable {

    private String title;

}
