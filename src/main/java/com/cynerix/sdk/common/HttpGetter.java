/*
 * Performs blocking HTTP GET requests and returns the response body as one string, going through
 * an HTTP proxy when one is configured. A single lazily created instance is shared. httpGet opens
 * the connection through openConnection, rejects status codes of 300 and above, and reads the body
 * line by line.
 */
package com.cynerix.sdk.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p/>
 * Http数据访问器，应用于网络可访问状况，在网络不可访问的情况下会抛出IOException异常，本页面所有请求服务应在后台线程完成调用
 */
public class HttpGetter {
	private static HttpGetter instance = null;
	private static final String TAG = HttpGetter.class.getSimpleName();
	/**
	 * Only sent as the Accept-Charset header; the body itself is read with the platform default
	 * charset.
	 */
	private String charset = "utf-8";// 编码
	/**
	 * The proxy is used only when both host and port are non-null.
	 */
	private String proxyHost = null;// 代理地址
	private Integer proxyPort = null;// 代理端口
	private Integer optionalPort = null;
	private Integer optionalLimit = null;
	private HttpGetter() {

	}

	public static HttpGetter getInstance() {
		if (instance == null) {
			instance = new HttpGetter();
		}
		return instance;
	}

	/**
	 * 获取目标数据，注意该操作不能在UI线程中调用
	 *
	 * @param url
	 *            目标链接
	 * @return 目标数据
	 * @throws Exception
	 *             1，链接地址异常；2，HTTP请求未成功；3,数据获取异常
	 */
	public String httpGet(String url) throws Exception {
		URL u = new URL(url);
		// The cast requires an http or https URL; another scheme fails with ClassCastException.
		HttpURLConnection conn = (HttpURLConnection) openConnection(u);
		conn.setRequestProperty("Accept-Charset",charset);
        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = new StringBuffer();
		String tempLine = null;

		// The first getResponseCode call sends the request; any status of 300 or more becomes an
		// Exception carrying the code.
		if (conn.getResponseCode() >= 300) {
			throw new Exception("HTTP request is not success,Request code is "
					+ conn.getResponseCode());
		}

		try {
			inputStream = conn.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);

			// readLine drops line breaks, so lines are joined with nothing between them: a body of
			// a, newline, b gives ab.
			while ((tempLine = reader.readLine()) != null) {
				resultBuffer.append(tempLine);
			}

		} finally {

			// Closed in the finally block, so the streams are released even when reading throws.
			if (reader != null) {
				reader.close();
			}

			if (inputStreamReader != null) {
				inputStreamReader.close();
			}

			if (inputStream != null) {
				inputStream.close();
			}

		}

		return resultBuffer.toString();
	}

	/**
	 * 打开url链接，设置了代理时通过代理打开
	 *
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private URLConnection openConnection(URL url) throws IOException {
		URLConnection conn = null;

		if (proxyHost != null && proxyPort != null) {
			SocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
			conn = url.openConnection(proxy);
		} else {
			conn = url.openConnection();
		}

		return conn;
	}
}
