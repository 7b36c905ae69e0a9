/*
 * Retrofit service that fetches the site list from a URL given on each call and decodes it into
 * WebSiteModel entries.
 */
package com.sellalin.schoolportalng.interfaces;

import com.sellalin.schoolportalng.model.WebSiteModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<List<WebSiteModel>> getWebsites(@Url String url);
}
