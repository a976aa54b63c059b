/*
 * Adapts Retrofit's callback to OnApiResponse. Every outcome calls onResponse first. Then
 * onSuccess receives a non-null body, while a null body or a transport failure leads to onError.
 * With a null completion, results are ignored.
 */
package com.solsaza.radio.syndication.backend;

import retrofit2.Call;
import retrofit2.Response;

class Callback<T> implements retrofit2.Callback<T> {
    private OnApiResponse<T> completion;

    Callback(OnApiResponse<T> completion) {
        this.completion = completion;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (completion != null) {
            completion.onResponse();
            if (response.body() != null) completion.onSuccess(response.body());
            else completion.onError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (completion != null) {
            completion.onResponse();
            completion.onError();
        }
    }
}
