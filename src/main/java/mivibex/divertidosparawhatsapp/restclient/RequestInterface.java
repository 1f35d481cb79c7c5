/*
 * Declares the HTTP endpoints as Retrofit 1 methods that return void and deliver results
 * asynchronously through a Callback. One fetches a Config, one fetches a Video list using a
 * category path segment and a sortby query, and three POSTs record a view, like or share for an
 * item id.
 */
package mivibex.divertidosparawhatsapp.restclient;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import mivibex.divertidosparawhatsapp.datamodel.Config;
import mivibex.divertidosparawhatsapp.datamodel.Video;

public interface RequestInterface {

    @GET("/apps/app_26")
    void getConfig(
            Callback<Config> callback
    );

    @GET("/categories/{category}")
    void getCategory(@Path("category") String category,
                     @Query("sortby") String sort,
                     Callback<List<Video>> callback
    );

    @POST("/items/{id}/view")
    void viewVideo(@Path("id") String id, Callback<Response> callback);

    @POST("/items/{id}/like")
    void likeVideo(@Path("id") String id, Callback<Response> callback);

    @POST("/items/{id}/share")
    void shareVideo(@Path("id") String id, Callback<Response> callback);
}
