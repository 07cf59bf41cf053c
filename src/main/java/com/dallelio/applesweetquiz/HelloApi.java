/*
 * Declares an asynchronous Retrofit POST to the hello endpoint, with pkg and cc sent as query
 * parameters.
 */
package com.dallelio.applesweetquiz;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface HelloApi {
		@POST("/api/v1/hello")
		void hello(
			@Query("pkg") String pkg,
			@Query("cc") String cc,
			Callback<JsonElement> callback);
}
