/*
 * Sends HTTP POST requests, with optional UTF-8 form parameters, to one fixed URL and returns the
 * reply in one of four shapes. All methods share one DefaultHttpClient built with 15-second
 * connect and read timeouts. Each call replaces the request and response fields, so one instance
 * handles one request at a time. Each method signals failure its own way: a null stream, a null or
 * "Error" string, -1, or 0.
 */
package com.syreto.myremotecontrol.update;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 提交HTTP Post请求，并且得到返回值。 返回值可能是InputStream、String、int
 */
public class HttpPoster {

	private String url;
	private HttpParams params;
	private HttpClient client;
	private HttpPost request;
	private HttpResponse response;

	public HttpPoster(String url, Context context) {
		this.url = url;
		this.params = new BasicHttpParams();
		int timeout = 15000;
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		this.client = new DefaultHttpClient(params);
	}

	/**
	 * For a 200 reply, returns the body stream without reading it, so the caller must read it. Any
	 * other status or an IOException gives null.
	 */
	public InputStream postForStream(List<NameValuePair> mParams) {
		InputStream is = null;
		try {

			this.request = new HttpPost(this.url);
			if (mParams != null)
				this.request.setEntity(new UrlEncodedFormEntity(mParams,
						HTTP.UTF_8));
			this.response = this.client.execute(this.request);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				is = this.response.getEntity().getContent();
			}
		} catch (IOException e) {
			Log.e("nimeimei", e.getMessage(), e);
		}

		return is;
	}

	/**
	 * For a 200 reply, reads the whole body as a string. Another status gives null, but an
	 * IOException gives the literal "Error", so callers must check for both.
	 */
	public String postForString(List<NameValuePair> mParams) {
		String str = null;
		try {
			this.request = new HttpPost(this.url);
			if (mParams != null)
				this.request.setEntity(new UrlEncodedFormEntity(mParams,
						HTTP.UTF_8));
			this.response = this.client.execute(this.request);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				str = EntityUtils.toString(this.response.getEntity());
				System.out.println("取得返回值" + str);
			}
		} catch (IOException e) {
			e.printStackTrace();
			str = "Error";
		}

		return str;
	}

	/**
	 * Parses the whole body as an int on a 200 reply, e.g. a body "42" gives 42. A body "42\n"
	 * fails parsing and gives -1, the same as a non-200 status or an IOException.
	 */
	public int postForInt(List<NameValuePair> mParams) {
		int i = -1;
		try {

			this.request = new HttpPost(this.url);
			if (mParams != null)
				this.request.setEntity(new UrlEncodedFormEntity(mParams,
						HTTP.UTF_8));
			this.response = this.client.execute(this.request);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				i = Integer.parseInt(EntityUtils.toString(this.response
						.getEntity()));
			}
		} catch (IOException e) {
		} catch (NumberFormatException e) {
			// the answer is not a number: -1 as for a failed request
		}

		return i;
	}

	public int postForStatus(List<NameValuePair> mParams) {
		int i;
		try {
			this.request = new HttpPost(this.url);
			if (mParams != null)
				this.request.setEntity(new UrlEncodedFormEntity(mParams,
						HTTP.UTF_8));
			this.response = this.client.execute(this.request);
			// Returns 1 whenever any response arrives, whatever its status code. Any exception
			// gives 0.
			i = 1;
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

}
