package com.sellalin.schoolportalng.interfaces;

import com.sellalin.schoolportalng.util.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Built on each call, so a changed Config.BaseUrl takes effect.
     */
    public static Retrofit getRetrofitClient() {
        return new Retrofit.Builder()
                .baseUrl(Config.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
