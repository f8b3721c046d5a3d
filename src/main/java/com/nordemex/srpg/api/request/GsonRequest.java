/*
 * Each request runs through the long constructor, which first sends the URL to serverUrl, then
 * drops null-valued fields and fixes timeout, retries and no caching. Volley then reads getParams
 * for the form body and passes the reply to parseNetworkResponse. Valid JSON reaches the success
 * listener through deliverResponse; a failed parse goes to the error listener.
 */
package com.nordemex.srpg.api.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.nordemex.srpg.constant.Constant;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * APIリクエスト: posts the query as form fields and parses the JSON answer into the given class.
 * When the system property srpg.server is set (e.g. http://127.0.0.1:8080), the request goes to that
 * server in place of the scheme and host written in the URL.
 */
public class GsonRequest<T> extends Request<T> {

	private final Class<T> clazz;

	private final Map<String, String> params;

	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// Uses the shared timeout with 0 retries.
		this(method, url, Constant.CONNECT_TIMEOUT, 0, clazz, params, listener, errorListener);
	}

	public GsonRequest(int method, String url, int timeoutMs, int maxRetries, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, serverUrl(url), errorListener);
		this.clazz = clazz;
		this.listener = listener;
		// null値は送らない
		this.params = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				this.params.put(entry.getKey(), entry.getValue());
			}
		}
		// maxRetries 0 means a timed-out request fails at once and is not sent again.
		setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setShouldCache(false);
	}

	private static String serverUrl(String url) {
		// An unset or empty property keeps the URL as given; otherwise only the raw path and query
		// are kept, so the scheme, host, port and any fragment come from the property.
		String server = System.getProperty("srpg.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		URI uri = URI.create(url);
		return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the response headers name.
			String json = new String(response.data, StandardCharsets.UTF_8);
			return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (RuntimeException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
