/*
 * Sends one HTTP request to the configured server on a background pool and returns the parsed JSON
 * reply through a callback on the caller's thread. A static block loads Config.properties, from
 * which WEB_SERVER_URL is built. callWebService turns a parameter map into either a query string
 * or a form body, runs the request on a three-thread executor, and posts the result back through
 * an Android Handler created where the call was made. removeBOM strips a leading byte-order mark
 * before parsing.
 */
package com.ixrora.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class webservice_httpclient {
	/**
	 * WebServiceCallBack 接口 使用时需要在外部实现他的callBack方法
	 */
	public interface WebServiceCallBack {
		/**
		 * Receives the parsed reply, or null when the status was neither 200 nor 401 or when
		 * reading or parsing failed.
		 */
		public void callBack(JSONObject

		result);
	}

	private static Properties pro = new Properties();
	// 读取配置文件
	static {
		// Must run before WEB_SERVER_URL is computed below. Static initializers run in textual
		// order, so this block has to stay above that field.
		InputStream in = webservice_httpclient.class.getClassLoader()
				.getResourceAsStream("Config.properties");
		try {
			pro.load(in);
			System.out.println("配置文件加载成功");
		} catch (IOException e) {
			System.out.println("配置文件加载失败");
			e.printStackTrace();
		}
	}
	public static final String WEB_SERVER_URL = "http://"
			+ pro.getProperty("IP") + "/" + pro.getProperty("Point");

	/**
	 * At most three requests run at once; further calls wait in the queue.
	 */
	private final static ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	/**
	 * 接口统一调用方法
	 * 
	 * @param url
	 *            调用的服务 http地址
	 * @param GetOrPost
	 *            Post或者Get方式
	 * @param methodName
	 *            调用的接口地址
	 * @param properties
	 *            参数
	 * @param webServiceCallBack
	 *            回调事件 提供实现callBack方法就可以使用返回的数据
	 */
	public static void callWebService(final String url,final String GetOrPost,
			String methodName,
			HashMap<String, String> properties,
			final WebServiceCallBack webServiceCallBack) {
		List<BasicNameValuePair> canshu = new LinkedList<BasicNameValuePair>();
		if (properties != null) {
			Iterator<Map.Entry<String, String>> it = properties.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();

				canshu.add(new BasicNameValuePair(entry.getKey(),
						entry.getValue()));

			}
		}
		final String param = URLEncodedUtils.format(canshu, "UTF-8");
		// Both request forms are built, but only the one matching GetOrPost is executed. For
		// example, methodName user/register with {a=1} gives url/user/register?a=1.
		final HttpGet getMethod = new HttpGet(url + "/" + methodName + "?"
				+ param);
		final HttpPost postMethod = new HttpPost(url + "/" + methodName);
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(canshu, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
		// A new client is created for each call, and its connection manager is shut down in the
		// finally block.
		final HttpClient httpClient = new DefaultHttpClient();

		// new Handler() binds to the Looper of the calling thread. callWebService must therefore
		// be called from a thread that has a Looper, and callBack runs on that thread, not on the
		// pool.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				webServiceCallBack.callBack((JSONObject) msg.obj);
			}
		};
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObjectData = null;
				HttpResponse httpResponse = null;
				try {
					// Only the exact strings "Get" and "Post" are recognized. Any other value
					// leaves httpResponse null.
					if (GetOrPost.equals("Get")) {
						httpResponse = httpClient.execute(getMethod);
					} else if (GetOrPost.equals("Post")) {
						httpResponse = httpClient.execute(postMethod);
					}
					
					// Bodies with status 200 and 401 are parsed the same way, so a 401 payload
					// still reaches the callback as JSON.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						StringBuilder builder = new StringBuilder();
						BufferedReader bufferedReader2 = new BufferedReader(
								new InputStreamReader(httpResponse.getEntity()
										.getContent()));
						for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
								.readLine()) {

							builder.append(s);
						}
						bufferedReader2.close();
						String webserviceData = removeBOM(builder.toString());
						jsonObjectData = new JSONObject(webserviceData);
					} else if (httpResponse.getStatusLine().getStatusCode() == 401) {
						StringBuilder builder = new StringBuilder();
						BufferedReader bufferedReader2 = new BufferedReader(
								new InputStreamReader(httpResponse.getEntity()
										.getContent()));
						for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
								.readLine()) {

							builder.append(s);
						}
						bufferedReader2.close();
						String webserviceData = removeBOM(builder.toString());
						jsonObjectData = new JSONObject(webserviceData);
					}

				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
					// Runs after success and after any caught exception, so the callback still
					// fires, with null when nothing was parsed.
					mHandler.sendMessage(mHandler.obtainMessage(0,
							jsonObjectData));
				}
			}
		});
	}

	/**
	 * Returns null or empty input unchanged. Otherwise it drops one leading U+FEFF, so parsing
	 * starts at the JSON itself.
	 */
	public final static String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

}
