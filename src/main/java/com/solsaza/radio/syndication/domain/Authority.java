/*
 * Pairs a numeric id with an AuthorityName role; the package-private constructor leaves the
 * builder for outside code.
 */
package com.solsaza.radio.syndication.domain;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class Authority {

    private Long        id;
    private AuthorityName name;
}
