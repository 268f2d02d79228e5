/*
 * Performs HTTPS GET and POST requests over HttpsURLConnection and checks network connectivity.
 * The blocking methods getBytes, httpGet and httpPost each build the shared TLS context on first
 * use, open the connection, and read the whole response into memory. They report failure through
 * the return value instead of an exception: null for bytes, the string "false" for text. Each
 * async variant starts a new thread that runs the matching blocking call and hands the result to
 * an optional callback on that thread.
 */
package com.obvomex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtil {
	private static javax.net.ssl.SSLContext sslContext = null;
	private static javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
	/**
	 * In the async methods this is called on the worker thread, not the caller's, so view updates
	 * have to be moved to the main thread by the receiver.
	 */
	public interface StringCallback{
		void onRequestComplete(String result);
	}
	
	/**
	 * The array is null when the status was not 200 or the request failed.
	 */
	public interface ByteArrayCallback{
		void onBytesReceived(byte[] bytes);
	}
	
	/**
	 * The callback may receive null, and any exception it throws is caught by the same try, then
	 * printed and dropped.
	 */
	public static void getBytesAsync(final String url,final ByteArrayCallback callback){
		new Thread(){
			@Override
			public void run() {
				try {
					final byte[] bytes = getBytes(url);
					if(callback!=null){
						callback.onBytesReceived(bytes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public static void getAsync(final String url,final StringCallback callback){
		final String urlStr=url;
		Log.i("doGet:","urlStr="+url);
		// Runs on the caller's thread and returns before the worker starts, so it finishes before
		// the request is sent.
		AppInfo.prepareRequest();
		new Thread(){
			@Override
			public void run() {
				try {
					// httpGet never returns null, so the log call and the callback always get a
					// string, with "false" meaning failure.
					final String result = httpGet(urlStr);
					Log.i("doGet-result:",result);
					if(callback!=null){
						callback.onRequestComplete(result);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public static void postAsync(final String url,final String params,final StringCallback callback){
		final String urlStr=url;
		new Thread(){
			@Override
			public void run() {
				try {
					// Same contract as getAsync, but a non-200 response's error body also arrives
					// here as an ordinary string.
					final String result = httpPost(urlStr,params);
					Log.i("doPost-result:",result);
					if(callback!=null){
						callback.onRequestComplete(result);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * Returns false for a null context, when there is no active network, or when the lookup
	 * throws; a connection still being set up counts as connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean b = false;
		try {
			if (context == null)
				return b;
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			b = (ni != null) && (ni.isConnectedOrConnecting());
		} catch (Exception e) {
			Log.d("isNetWorkConnected", e.getLocalizedMessage());
		}
		return b;
	}
	
	/**
	 * Reads the body in 128-byte chunks with 8-second connect and read timeouts. Because of the
	 * cast, an http: URL throws ClassCastException, which is caught like any other error and
	 * yields null. Any status other than 200 also yields null.
	 */
	public static byte[] getBytes(String urlStr) {
		URL realUrl = null;
		HttpsURLConnection con = null;
		InputStream in = null;
		ByteArrayOutputStream data = null;
		try {
			realUrl = new URL(urlStr);
			// The context is built before openConnection because createSslContext replaces the
			// default factory that new connections pick up.
			if (sslContext == null) {
				sslContext = createSslContext();
				sslSocketFactory = sslContext.getSocketFactory();
			}
			con = (HttpsURLConnection) realUrl.openConnection();
			con.setReadTimeout(8000);
			con.setConnectTimeout(8000);
			con.setRequestMethod("GET");
			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");
			if (con.getResponseCode() == 200) {
				in = con.getInputStream();
				data = new ByteArrayOutputStream();
				int curr = 0;
				byte[] buf = new byte[128];
				while ((curr = in.read(buf)) != -1) {
					data.write(buf, 0, curr);
				}
				data.flush();
				return data.toByteArray();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (data != null) {
				try {
					data.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}
	/**
	 * Sends params as the form-encoded body only when it is non-blank, so a null or
	 * whitespace-only string posts no body. Response lines are joined without separators, so
	 * "a\nb" comes back as "ab". A non-200 status returns the error body as the result.
	 */
	public static String httpPost(String url , String params){
		URL reqUrl = null;
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		HttpsURLConnection conn = null;
		try {
			reqUrl = new URL(url);
			if (sslContext == null) {
				sslContext = createSslContext();
				sslSocketFactory = sslContext.getSocketFactory();
			}
			conn = (HttpsURLConnection) reqUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setUseCaches(true);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setReadTimeout(8000);
			conn.setConnectTimeout(8000);
			if(null!=params&&!params.trim().equals("")){
				out = new PrintWriter(conn.getOutputStream());
				// 发送请求参数
				out.print(params);
				// flush输出流的缓冲
				out.flush();
			}

			// 根据ResponseCode判断连接是否成功
			int responseCode = conn.getResponseCode();
			InputStream _inputStream=null;
			if (responseCode == 200) { // 表示成功
				_inputStream = conn.getInputStream();
			} else { // 如果通信出现错误可以得到具体的错误代码
				_inputStream=conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(_inputStream));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// This is the same sentinel httpGet uses, and JsonUtil.parseResultCode maps it to -1.
			result = "false";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Text counterpart of getBytes, using a 2048-byte buffer. ByteArrayOutputStream.toString()
	 * decodes the bytes with the platform default charset. A non-200 status or an exception
	 * returns "false" instead of null.
	 */
	public static String httpGet(String urlStr) {
		URL realUrl = null;
		HttpsURLConnection con = null;
		InputStream in = null;
		ByteArrayOutputStream data = null;
		try {
			realUrl = new URL(urlStr);
			if (sslContext == null) {
				sslContext = createSslContext();
				sslSocketFactory = sslContext.getSocketFactory();
			}
			con = (HttpsURLConnection) realUrl.openConnection();
			con.setReadTimeout(8000);
			con.setConnectTimeout(8000);
			con.setRequestMethod("GET");
			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");
			if (con.getResponseCode() == 200) {
				in = con.getInputStream();

				data = new ByteArrayOutputStream();
				int curr = 0;
				byte[] buf = new byte[2048];
				while ((curr = in.read(buf)) != -1) {
					data.write(buf, 0, curr);
				}
				data.flush();
				String result=data.toString();
				return result;
			} else {
				return "false";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (data != null) {
				try {
					data.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Passing null key and trust managers makes the context use the platform defaults. Installing
	 * its factory as the default affects every HttpsURLConnection opened afterwards in the
	 * process, including those not opened by this class.
	 */
	public static SSLContext createSslContext() throws KeyManagementException,
			NoSuchAlgorithmException, java.security.cert.CertificateException, IOException, java.security.KeyStoreException {
		javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext
				.getInstance("TLS");
		// 使用系统默认的证书校验
		ctx.init(null, null, new java.security.SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		return ctx;
	}
	
	public static ImageLoader imageLoader = null;

}
