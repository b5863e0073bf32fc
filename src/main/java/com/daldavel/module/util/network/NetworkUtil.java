/*
 * Static helpers for checking connectivity, posting data over HTTP with the Apache client, and
 * launching an APK install. Each post builds its own client and shuts its connection manager down
 * in finally, so no connection state is kept between calls. The one piece of shared state is
 * connectivityManager, which must be assigned before isUsableNetwork runs.
 */
package com.daldavel.module.util.network;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Abstract with a private constructor, so it cannot be instantiated or subclassed from outside;
 * every member is static.
 */
public abstract class NetworkUtil {

	/**
	 * Set by the caller before isUsableNetwork is used; while it is null, that call throws.
	 */
	public static ConnectivityManager connectivityManager;
	
	private NetworkUtil() {
	}
	
	public static boolean isUsableNetwork() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which is reported as false rather than raised
		// as an error.
		return info == null ? false : info.isConnected();
	}
	
	public static void httpPost(String strURL, List<NameValuePair> pairList) {
		HttpClient client = new DefaultHttpClient();
		// Any exception from building, sending or reading the request is caught and ignored, so
		// callers get no signal of success or failure.
		try {
			HttpPost post = new HttpPost(strURL);
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(pairList,HTTP.UTF_8);
			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);	
			HttpEntity resEntity = responsePOST.getEntity();  
			if (resEntity != null) {
				// The body is read fully and discarded so the response is consumed before
				// shutdown; nothing is returned to the caller.
				EntityUtils.toByteArray(resEntity);
				resEntity.consumeContent();
			}
		} catch (Exception e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Sends body as a UTF-8 string entity and returns the response body as a string. It returns
	 * null when the status is not 200 or the response has no entity. Protocol and I/O errors are
	 * rethrown unchanged.
	 */
	public static String httpPostAsString(final String strURL, final String body) throws IOException {
		
		HttpClient client = new DefaultHttpClient();
		String response = null;
		HttpPost post = null;
	    try {
	    	/** url validate */
	        post = new HttpPost(strURL);
	        StringEntity entity = new StringEntity(body, HTTP.UTF_8);
	        post.setHeader("Content-type", "text/html");
	        post.setEntity(entity);
	        /** http protocol or network error */
	        HttpResponse responsePOST = client.execute(post);
	        if (responsePOST.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        	HttpEntity resEntity = responsePOST.getEntity();  
	            if (resEntity != null) {    
	            	response = EntityUtils.toString(resEntity);
	            	resEntity.consumeContent();
	            }
	        }
	    } catch (ClientProtocolException e) {
	    	throw e;
	    } catch (IOException e) {
	    	throw e;
	    } catch (RuntimeException e) {
	    	// post stays null if the HttpPost constructor itself threw, hence the check before
	    	// aborting the request in flight.
	    	if (post != null) {
	    		post.abort();
	    	}
	    	throw e;
	    } finally { 
	    	client.getConnectionManager().shutdown(); 
	    }    
	    return response;
	}
	
	/**
	 * Opens the file at uri with the package-archive MIME type, so the system installer handles
	 * it; act is the context it starts from.
	 */
	public static void installAPK(final Activity act, final Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		act.startActivity(intent);
	}
}
