/*
 * Wraps the Retrofit endpoints in methods that report through OnApiResponse. The radio and social
 * lists are fetched once and kept in DataHolder. Later calls answer from that cache synchronously:
 * onResponse and then onSuccess run before the method returns. The fetched radio list is also
 * handed to RadioFactory so stations can be looked up by URL. The ad and the configuration are
 * requested from the network on every call.
 */
package com.solsaza.radio.syndication.backend;

import com.solsaza.radio.syndication.domain.Ad;
import com.solsaza.radio.syndication.domain.Configuration;
import com.solsaza.radio.syndication.domain.MenuOption;
import com.solsaza.radio.syndication.domain.Radio;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHandler {

    /**
     * The api.base.url system property overrides the default. It is read once, when the class
     * loads, so setting it later has no effect.
     */
    private static final String BASE_URL = System.getProperty("api.base.url", "http://203.0.113.10:8080/api/");

    private static ApiHandler instance;

    private final Endpoints endpoints;
    private final DataHolder dataHolder;

    private ApiHandler() {
        endpoints = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build().create(Endpoints.class);

        dataHolder = DataHolder.getInstance();
    }

    public static ApiHandler getInstance() {
        // Created lazily on first use. The Retrofit client and the endpoint proxy are built once
        // here and then reused by every request.
        if (instance == null) instance = new ApiHandler();
        return instance;
    }

    public void getActiveAd(final OnApiResponse<Ad> response) {
        endpoints.getActiveAd().enqueue(new Callback<>(response));
    }

    public void configuration(final OnApiResponse<Configuration> response) {
        endpoints.configuration().enqueue(new Callback<>(response));
    }

    public void radios(final OnApiResponse<List<Radio>> response) {
        // Any non-null cached list skips the network, even an empty one; only null triggers a
        // request.
        if (dataHolder.getRadios() != null) {
            response.onResponse();
            response.onSuccess(dataHolder.getRadios());
        } else {
            endpoints.radios().enqueue(new Callback<List<Radio>>(response) {
                @Override
                public void onResponse(Call<List<Radio>> call, Response<List<Radio>> mResponse) {
                    // The cache is written before super.onResponse, so the caller's onSuccess runs
                    // with the list already stored.
                    dataHolder.setRadios(mResponse.body());
                    // keep the factory's list non-null when the server returns no body
                    if (mResponse.body() != null) {
                        RadioFactory.getInstance().setRadios(mResponse.body());
                    }
                    // super calls onResponse, then either onSuccess with the body or onError when
                    // the body is null.
                    super.onResponse(call, mResponse);
                }
            });
        }
    }

    public void socialList(final OnApiResponse<List<MenuOption>> response) {
        if (dataHolder.getMenuOptions() != null) {
            response.onResponse();
            response.onSuccess(dataHolder.getMenuOptions());
        } else {
            endpoints.socialList().enqueue(new Callback<List<MenuOption>>(response) {
                @Override
                public void onResponse(Call<List<MenuOption>> call, Response<List<MenuOption>> mResponse) {
                    // Same cache-then-notify order as for radios, but nothing is pushed to
                    // RadioFactory.
                    dataHolder.setMenuOptions(mResponse.body());
                    super.onResponse(call, mResponse);
                }
            });
        }
    }
}
