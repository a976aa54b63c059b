/*
 * Declares the four GET requests, each path relative to ApiHandler's base URL. Gson turns the JSON
 * bodies into domain objects; radios and social options come back as lists.
 */
package com.solsaza.radio.syndication.backend;

import com.solsaza.radio.syndication.domain.Ad;
import com.solsaza.radio.syndication.domain.Configuration;
import com.solsaza.radio.syndication.domain.MenuOption;
import com.solsaza.radio.syndication.domain.Radio;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

interface Endpoints {
    @GET("ads/getActive")
    Call<Ad> getActiveAd();

    @GET("radios/get/list")
    Call<List<Radio>> radios();

    @GET("social/get/list")
    Call<List<MenuOption>> socialList();

    @GET("configuration/get")
    Call<Configuration> configuration();
}
