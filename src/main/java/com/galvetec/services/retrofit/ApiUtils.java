/*
 * Builds an ApiService from the shared RetrofitClient; the base URL given here takes effect only
 * if no Retrofit instance exists yet.
 */
package com.galvetec.services.retrofit;

public class ApiUtils {
    private String BASE_URL = "";

    public ApiUtils(String baseurl) {
        BASE_URL = baseurl;
    }

    public ApiService getAPIService() {

        return RetrofitClient.getClient(BASE_URL).create(ApiService.class);

    }
}
