/*
 * Builds the app service's endpoint URLs and sends JSON requests to them, with an MD5 checksum of
 * the body appended to each URL. Most posts wrap the request in a RequestData and run it on a
 * SendTask AsyncTask, which passes it to HttpHelper. reportStat and non-https postAuto calls
 * instead use executeHttpPost, which runs its own DefaultHttpClient on a new thread. Results come
 * back only through Callback2. The shared instance from getInstance holds the host used by the app
 * URLs, while the register override is static.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.os.AsyncTask;

import com.garretix.sdk.angoo.RequestData;


import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiRequester {
	private static String TAG = "Network";

	public static ApiRequester instance = null;

	/**
	 * Prefix of the start, close, detach and attach URLs. It is joined with no scheme or port
	 * added, so setHost must supply the full prefix those requests need.
	 */
	private String host = "192.168.1.11";

	private String debugHost = "192.168.1.111";
	private int debugPort = 8899;

	// "http://host:port" of another server (a stand-in) for the register call; null keeps the URLs below.
	private static String registerServer = null;

	public static void setRegisterServer(String server) {
		registerServer = server;
	}

	public static ApiRequester getInstance() {
		if (instance == null) {
			instance = new ApiRequester();
		}
		return instance;
	}

	/**
	 * Takes the first match: the static override, then the debug host and port while
	 * PlaybackMetrics is active, then the fixed https address. Each URL ends in an empty checksum
	 * parameter (check_sum in the debug form) that postRegister fills with the MD5.
	 */
	public String getRegisterUrl() {
		if (registerServer != null) {
			return registerServer + "/portal/0/register?checksum=";
		}

		if (PlaybackMetrics.getInstance().isActive()) {
			return "http://" + debugHost + ":" + debugPort + "/portal/0/register?debug=0&check_sum=";
		}

		return "https://" + "api.gamestream.example" + "/portal/0/register?checksum=";
	}

	/**
	 * Ends in a bare question mark, unlike the other app URLs, so postStart appends its MD5 with
	 * no parameter name. With host "h" the URL is "h/0/app/start?" followed by the hash.
	 */
	public String getStartUrl() {
		return host + "/0/app/start?";
	}

	public String getStartEphemeralUrl() {
		return host + "/0/app/start_ephemeral?";
	}

	public String getCloseUrl() {
		return host + "/0/app/close?checksum=";
	}

	public String getDetachUrl() {
		return host + "/0/app/detach?checksum=";
	}

	public String getAttachUrl() {
		return host + "/0/app/attach?checksum=";
	}

	public void postRegister(String url, String via, JSONObject params, Callback2 callback) {
		// The hash covers a fixed prefix followed by the JSON text of params, so any change to
		// params changes the URL.
		String md5 = Md5Util.md5("CHECKSUM_SALT_PLACEHOLDER" + params.toString());
		enqueuePost(url + md5, via, params, callback);
	}

	public void postStart(String url, String via, JSONObject params, Callback2 callback) {
		String md5 = Md5Util.md5("CHECKSUM_SALT_PLACEHOLDER" + params.toString());

		enqueuePost(url + md5, via, params, callback);
	}

	public void postClose(String url, String via, JSONObject params, Callback2 callback) {
		String md5 =  Md5Util.md5("CHECKSUM_SALT_PLACEHOLDER" + params.toString());

		enqueuePost(url + md5, via, params, callback);
	}

	public void postDetach(String url, String via, JSONObject params, Callback2 callback) {
		String md5 = Md5Util.md5("CHECKSUM_SALT_PLACEHOLDER" + params.toString());
		enqueuePost(url + md5 , via, params, callback);
	}

	/**
	 * Hashes the JSON text first and then a fixed key, the reverse of the other posts. https URLs
	 * take the AsyncTask path; any other scheme is posted by executeHttpPost.
	 */
	public void postAuto(Context context, String url, String via, JSONObject params, Callback2 callback) {
        String md5 = Md5Util.md5(params.toString() + "ANDROID_LOGIN_KEY");
        if (url.startsWith("https:")) {
			enqueuePost(url + md5 , via, params, callback);
		} else {
			url = url+md5;
			executeHttpPost(url, via, params, callback);
		}
	}

	/**
	 * Each call starts one thread that sends the body as UTF-8 JSON, with via as a cookie and a
	 * 2000 ms connect timeout. Only status 200 counts as success, and its body is decoded as
	 * UTF-8. Other statuses pass the code to onError, and exceptions report -1. The connection
	 * manager is shut down in finally.
	 */
	private void executeHttpPost(final String url, final String via, final JSONObject params, final Callback2 callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);

				post.addHeader("Accept", "application/json");

				post.addHeader("Content-Type", "application/json; charset=UTF-8");
				post.addHeader("Cookie", "via=" + via);

				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);

				if (params.toString() == null) {
					callback.onError(-1, "params may not be null");
					return;
				}

				StringEntity se = null;
				try {
					se = new StringEntity(params.toString(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				se.setContentEncoding("UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);

				try {
					HttpResponse httpResponse = client.execute(post);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
						if (callback != null) {
							callback.onSuccess(response);
						}

						Logger.verbose(TAG, "httpPost http request success");
					} else {
						if (callback != null) {
							callback.onError(httpResponse.getStatusLine().getStatusCode(), "err statusCode");

							Logger.verbose(TAG, "httpPost http error---StatusCode=" + httpResponse.getStatusLine().getStatusCode());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "httpPost exception! exc : " + ((e.getMessage() == null) ? "" : e.getMessage()));

					if (callback != null) {
						callback.onError(-1, e.getMessage());
					}
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * A null body is reported as -2 and no request is sent.
	 */
	public void reportStat(JSONObject params, String via, Callback2 callback) {
		if (params == null) {
			if (callback != null) {
				callback.onError(-2, "no stat data");
			}

			return;
		}

		String reportUrl = "http://stat.gamestream.example/0/report_stat";
		executeHttpPost(reportUrl, via, params, callback);
	}

	/**
	 * params must already be a query string; it is appended as is and sent as a GET.
	 */
	public void sendStat(String params, Callback2 callback) {
		String reportUrl = "http://stat.gamestream.example/0/stat?" + params;
		enqueueRaw(reportUrl, "GAMESTREAM", callback);
	}

	public interface Callback2 {
		void onSuccess(String response);

		void onError(int statusCode, String message);
	}

	/**
	 * Mode 0 tells SendTask to POST. execute uses AsyncTask's default executor, so these posts
	 * share that queue rather than the thread pool used by enqueueRaw.
	 */
	private void enqueuePost(String url, String via, JSONObject params, Callback2 callback) {

		RequestData requestData = new RequestData();
		requestData.mode = 0;
		requestData.path = url;
		requestData.cookie = via;
		requestData.body = params;
		requestData.callback = callback;

		SendTask sendTask = new SendTask();
		sendTask.execute(requestData);
	}

	public void enqueueRaw(String url, String via, Callback2 callback) {

		RequestData requestData = new RequestData();
		requestData.mode = 1;
		requestData.path = url;
		requestData.cookie = via;
		requestData.body = null;
		requestData.callback = callback;

		SendTask sendTask = new SendTask();
		// THREAD_POOL_EXECUTOR lets these GETs run in parallel instead of queuing behind posts.
		sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
	}

	/**
	 * Returns null and has no onPostExecute, so the callback fires wherever HttpHelper invokes it.
	 */
	private class SendTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {

			RequestData requestData = (RequestData) params[0];

			if (requestData.mode == 0) {
				HttpHelper.post2(requestData.path, requestData.body, requestData.cookie, requestData.callback);
			} else {
				HttpHelper.get(requestData.path, requestData.cookie, requestData.callback);
			}

			return null;
		}
	}

	public void setHost(String host) {
		this.host = host;
	}
}
