package com.obsano.rest_client;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit with a Gson converter per base URL and hands out the API interface.
 */
public class RestClient {
    private static final Map<String, Retrofit> retrofitByBaseUrl = new HashMap<>();

    public static synchronized ApiInterface getApiClient(String baseUrl) {
        Retrofit retrofit = retrofitByBaseUrl.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitByBaseUrl.put(baseUrl, retrofit);
        }
        return retrofit.create(ApiInterface.class);
    }
}
