/*
 * Holds one link per social platform; fields the builder leaves unset stay null, and outside code
 * must use the builder.
 */
package com.solsaza.radio.syndication.domain;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class SocialNetwork {

    private String facebook;
    private String youtube;
    private String twitter;
    private String instagram;

}
