/*
 * Fetches the body of a URL as a string through a new OkHttp client. The request runs on the
 * calling thread. An I/O failure is logged and returns an empty string.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * http 请求工具类
 */
public class HttpUtils {
	public static String fetch (String url) {
		return download(url);
	}

	public static String download (String url) {
		OkHttpClient client = new OkHttpClient();
		String body = "";
		Request request = new Request.Builder().url(url).build();
		try {
			// Blocks until the whole body is read.
			body = client.newCall(request).execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body;
	}
}
