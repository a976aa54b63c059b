/*
 * Groups app-wide settings (menu entries, social links, AdMob identifiers and several URLs and
 * texts) into one object that outside code creates through the builder.
 */
package com.solsaza.radio.syndication.domain;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class Configuration {

    private String id;
    private List<MenuOption> menuOptions;
    private SocialNetwork socialNetwork;
    /**
     * Primitive boolean, so it stays false when the builder never sets it.
     */
    private boolean admob;
    private String admobAppId;
    private String admobBannerId;
    private String admobInterstitialId;
    private String signalId;
    private String splashUrl;
    private String videoUrl;
    private String privacy;
    private String terms;
}
