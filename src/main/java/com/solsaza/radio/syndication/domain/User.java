/*
 * Describes the app's user. Outside this package it is built through Lombok's builder, because the
 * all-args constructor is package-private.
 */
package com.solsaza.radio.syndication.domain;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class User {

    private String username;
    private String deviceId;
    private String platform;
    private Authority authority;
}
