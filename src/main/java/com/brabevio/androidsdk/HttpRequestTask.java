/*
 * Runs one HTTP request off the main thread and calls the watcher from that worker thread. execute
 * takes either a single URL, fetched with a plain GET, or a URL, method and body. For the primary
 * chat endpoint it reads a persisted failure counter: above three it sends to a backup host and
 * starts the one-minute reset, and each non-200 reply or I/O error on the primary endpoint adds
 * one.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequestTask extends AsyncTask {
	private HttpRequestWatcher watcher;
	private String url;
	private Context context;
	

	public HttpRequestTask(HttpRequestWatcher watcher, Context context) {
		this.watcher = watcher;
		this.context = context;
	}

	/**
	 * Stops when size chars are read or the stream ends, but returns the whole buffer, so unfilled
	 * slots are NUL characters that callers remove with trim; longer replies are cut off.
	 */
	private static String readStream(InputStream stream, int size)
			throws IOException {
		Reader reader = new InputStreamReader(stream, "UTF-8");
		char[] rawBuffer = new char[size];
		// 循环读取，直到缓冲区满或流结束
		int offset = 0;
		int count;
		while (offset < size
				&& (count = reader.read(rawBuffer, offset, size - offset)) != -1) {
			offset += count;
		}
		return new String(rawBuffer);
	}

	private String performRequest(String... params) {
		String type = "POST";
		String data = "";

		try {
			
			// The single-URL form skips the endpoint switch, the extra headers and failure
			// counting.
			if(params.length == 1) {
				return this.fetchUrl(params[0]);
			} else {
				this.url = params[0];
				type = params[1];
				data = params[2];
			}

			if (url.equals("http://www.chatbot-api.example/openapi/api?source=AndroidSDK")) {
				int count = FailureTimerManager.getPrefInt(context,
						"failreq", 0);
				// Example: at counts 0 to 3 the primary host is used; once a fourth failure makes
				// the count 4, the next request goes to the backup host, where failures are no
				// longer counted.
				if (count > 3) {
					this.url = "http://backup.chatbot-api.example/openapi/api?source=AndroidSDK";
					// Calls made while a reset is pending do nothing, so the counter returns to 0
					// one minute after the first switch.
					FailureTimerManager.getInstance(context)
							.startFailReset();
				}
			}

		
			URL urlobj = new URL(this.url);
			HttpURLConnection urlConnection = (HttpURLConnection) urlobj.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(15000);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("connection", "close");
			urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Authorization", "token");

			if (type.equals("GET")) {
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
			} else {
				urlConnection.setRequestMethod("POST");
				// A null or empty body, as TextUtils.isEmpty treats both, sends a POST without
				// output enabled.
				if (!TextUtils.isEmpty(data)) {
					byte[] dataByteArray = data.getBytes();

					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);
					urlConnection.connect();

					DataOutputStream dos = new DataOutputStream(
							urlConnection.getOutputStream());
					dos.write(dataByteArray);
					dos.flush();
					dos.close();

				} else {
					urlConnection.connect();

				}
			}

			int httpcode = urlConnection.getResponseCode();
			String res = null;
			if (httpcode == HttpURLConnection.HTTP_OK) {// 服务器返回正确
				InputStream stream = urlConnection.getInputStream();
				// Reads up to 1024 * 1024 characters; trim strips the NUL padding left by
				// readStream.
				res = readStream(stream, 1024 * 1024);
				watcher.onSuceess(res.trim());
				stream.close();
			} else {
				watcher.onError("request fail");
				if (url.equals("http://www.chatbot-api.example/openapi/api?source=AndroidSDK")) {
					int count = FailureTimerManager.getPrefInt(
							context, "failreq", 0);
					count++;
					FailureTimerManager.putPrefInt(context, "failreq",
							count);
				}
			}
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			// url stays null when a single-URL fetch fails.
			if ("http://www.chatbot-api.example/openapi/api?source=AndroidSDK".equals(url)) {
				int count = FailureTimerManager.getPrefInt(context,
						"failreq", 0);
				count++;
				FailureTimerManager.putPrefInt(context, "failreq",
						count);
			}
			// Any IOException ends here, including one thrown by fetchUrl, so single-URL fetches
			// also report through onError.
			watcher.onError("URL CONNECT ERROR");
			return "URL CONNECT ERROR";
		}

	}
	

	/**
	 * Sends only the Accept header, with the same timeouts; the finally block closes the stream
	 * even when reading fails and lets the exception reach performRequest.
	 */
	private String fetchUrl(String url) throws IOException {
		InputStream is = null;
		String contentAsString = null;
		int len = 1024 * 1024;
		try {
			URL urlobj = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) urlobj
					.openConnection();
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(15000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();

			int httpcode = urlConnection.getResponseCode();
			if (httpcode == HttpURLConnection.HTTP_OK) {// 服务器返回正确
				is = urlConnection.getInputStream();
				contentAsString = readStream(is, len);
				watcher.onSuceess(contentAsString.trim());
			} else {
				watcher.onError("request fail");
			}

			return contentAsString;

		} finally {
			if (is != null) {
				is.close();
			}
		}

	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return performRequest((String[]) params);
	}
}
