/*
 * Builds the Retrofit service for RequestInterface on the first call to getApiService and hands
 * that same instance to every later caller. The base URL comes from the api.url system property,
 * with a built-in default when the property is absent.
 */
package mivibex.divertidosparawhatsapp.restclient;

import retrofit.RestAdapter;

public class RequestClient {

    private static final String API_URL = System.getProperty("api.url", "https://videos-api.example/");
    private static RequestInterface sApiClient;

    public static RequestInterface getApiService() {

        if (sApiClient == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .build();

            sApiClient = restAdapter.create(RequestInterface.class);
        }

        return sApiClient;
    }
}
