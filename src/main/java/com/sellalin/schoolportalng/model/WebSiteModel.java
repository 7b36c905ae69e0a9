package com.sellalin.schoolportalng.model;

/**
 * One site of the API's JSON list, mapped by Gson. An empty model has no url.
 */
public class WebSiteModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
