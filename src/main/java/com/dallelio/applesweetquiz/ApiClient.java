/*
 * Builds a Retrofit client for the quiz backend that adds a shared cookie to each request. It also
 * offers helpers that pull a string or an array out of JSON object text. Each helper first runs
 * isValidJson and then parses the text again as a JSONObject, so any failure ends in a null result
 * rather than an exception.
 */
package com.dallelio.applesweetquiz;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;

public class ApiClient implements Serializable {
	/**
	 * Static, so one value is shared by every instance; the interceptor reads it as each request
	 * is built, so a change applies from the next call on.
	 */
	private static String cookie = null;
	private static final RequestInterceptor cookieInterceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {
			if (cookie != null && cookie.length() > 0) {
				request.addHeader("Cookie", cookie);
			}
		}
	};
	/**
	 * FULL logging writes the headers and bodies of every request and response to the Android log,
	 * including the Cookie header. The endpoint is the quiz.api.endpoint system property, when set.
	 */
	RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setLog(new AndroidLog("Retrofit Tag")).setEndpoint(System.getProperty("quiz.api.endpoint", "http://api.quizbackend.example/")).setRequestInterceptor(cookieInterceptor).build();
	/**
	 * Retrofit builds a working implementation of the annotated HelloApi interface, bound to the
	 * adapter's endpoint, logger and cookie interceptor.
	 */
	HelloApi api = restAdapter.create(HelloApi.class);
	/**
	 * Returns null when the text is not JSON, when the key is missing, or when the parse fails;
	 * the JSONException is logged rather than thrown.
	 */
	public String getJsonString(String json, String key) {
		String value = null;

		if (isValidJson(json)) {
			try {

				JSONObject jsonObject = new JSONObject(json);
				value = jsonObject.getString(key);
			} catch (JSONException e) {
				Log.e("Yparser Error", e.getMessage());
				e.printStackTrace();
			}

		}
		return value;
	}
	public boolean isValidJson(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			// a JSONArray counts as valid as well
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	public JSONArray getJsonArray(String json, String key) {

		JSONArray jsonArray = null;
		// Text that is a JSON array passes this check but fails the JSONObject parse below, so it
		// yields null just as a missing key does.
		if (isValidJson(json)) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				jsonArray = jsonObject.getJSONArray(key);
			} catch (JSONException e) {
				Log.e("Yparser Error", e.getMessage());
				e.printStackTrace();
			}
		}

		return jsonArray;
	}

}
