/*
 * Fixed set of role names, each carrying the ROLE_ prefix.
 */
package com.solsaza.radio.syndication.domain;

public enum AuthorityName {
    ROLE_USER,
    ROLE_ADMIN
}
