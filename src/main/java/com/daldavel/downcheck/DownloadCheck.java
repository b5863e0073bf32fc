/*
 * Reports an app download, together with the user's SMS consent, to a remote server by POSTing
 * Base64-encoded JSON of device and app details with two SHA-1 digests in the headers. All state
 * except the Unity target lives in static fields, so the last constructed instance supplies the
 * activity and notifier that the static report methods use, and one must be built before they are
 * called. Results come back as codes (1 success, -1 failure, -2 not connected) through
 * onDownloadCheckResult. A consent that the server accepts is kept in shared preferences and read
 * back by getSmsAgreementState.
 */
package com.daldavel.downcheck;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DownloadCheck implements DownloadCheckNotifier {
	private final static int version = 210;
	private static boolean bLog = false;
	private static boolean isNative = false;
	private static Activity activity = null;
	private static String appId = "";
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static int TIMEOUT = 3000;	
	
	private static DownloadCheckNotifier downloadCheckNotifier = null;
	/**
	 * NDK 모드를 통한 우회 호출의 경우 unity 내 callback 함수의 object 이름을 저장한다.
	 */
	private String unityCallbackObjName = null;
	/**
	 * NDK 모드를 통한 우회 호출의 경우 unity 내 callback 함수의 callback 함수명을 저장한다.
	 */	
	private String unityCallbackFuncName = null;
	
	/**
	 * Support NDK Mode For Native API
	 * normal 모드용 생성자
	 */
	public DownloadCheck(Activity mContext, boolean NativeBOOL) 
	{
		// Native initialize is called only when NativeBOOL is true, and before the activity is
		// stored.
		isNative = NativeBOOL;
		
		if( isNative )
		{
			initialize();
		}
		
		activity = mContext;
		
		downloadCheckNotifier = this;
	}
	
	/**
	 * 기본 생성자
	 * @param mContext the Activity
	 */
	public DownloadCheck(Activity mContext) 
	{
		// This constructor always calls native initialize but leaves the static isNative as it
		// was, so callbacks go native only if an earlier instance set it.
		activity = mContext;
		
		initialize();
		
		downloadCheckNotifier = this;
	}
	
	/**
	 * Notifier 구현
	 * @param unityObjName Unity Object Name 설정값
	 * @param unityFuncName Unity Object 내 구현되어 있는 Callback 함수명
	 */
	public void setNotifier(String unityObjName, String unityFuncName) {
		this.unityCallbackObjName = unityObjName;
		this.unityCallbackFuncName = unityFuncName;
		
		LogI( "setNotifier() - unityCallbackObjName : " + unityCallbackObjName + ", unityCallbackFuncName : " + unityCallbackFuncName );
	}
	
	public static boolean getSmsAgreementState() 
	{
		SharedPreferences settings = activity.getSharedPreferences("smsAgreement", Context.MODE_PRIVATE);
		// The key is the package name followed by " smsAgreement", which is the same key written
		// after a successful consent send.
		boolean isSmsAgreement = settings.getBoolean(activity.getPackageName() + " smsAgreement", false);
		
		if( isSmsAgreement )
		{
			LogI("Already sms agreement");
		}
		
		return isSmsAgreement;
	}
	
	public static int getVersion() {
		return version;
	}
	
	public static void setLog(boolean isEnable) 
	{
		bLog = isEnable; 
	}
	
	public static void setAppID(String appID) 
	{
		LogI("setAppID() - appID : " + appID);
		// This logs the previous appId, since the assignment comes after it.
		LogI(appId);
		
		appId = appID;
	}
	
	/**
	 * 다운로드 확인
	 * @param appID 마켓 App ID
	 */
	public static boolean reportAppDownload( String appID ) 
	{		
		// Storing appId here means a later sendSMSAgreement(boolean) reuses this id.
		appId = appID;
		
		LogI("reportAppDownload() - appId : " + appId);
		
		// A download report is sent with consent false, so it never sets the stored agreement
		// flag.
		boolean result = sendSMSAgreement( activity, false, appId );
		if( result )
		{
			LogI("DownloadCheck success!");
			downloadCheckNotifier.onDownloadCheckResult( 1 );
		}
		else
		{
			LogI("DownloadCheck failed!");
			downloadCheckNotifier.onDownloadCheckResult( -1 );
		}		
		
		return result;
	}
	
	/**
	 * SMS수신 허용여부 동의(또는 거절), 다운로드 확인
	 * @param isSMSAgreement SMS 수신 허용 여부값
	 */
	public static boolean sendSMSAgreement( boolean isSMSAgreement ) 
	{
		LogI("sendSMSAgreement : " + isSMSAgreement);
		
		boolean result = sendSMSAgreement(activity, isSMSAgreement, appId);
		if( result )
		{
			LogI("sendSMSAgreement success!");
			downloadCheckNotifier.onDownloadCheckResult( 1 );
		}
		else
		{
			LogI("sendSMSAgreement failed!");
			downloadCheckNotifier.onDownloadCheckResult( -1 );
		}
		
		return result;
	}
	
	/**
	 * 네트워크 상태 확인 후 다운로드 확인 정보(SMS 수신 허용 여부 포함)를 서버로 전송한다.
	 * @param mContext the Activity
	 * @param isSMSAgreement SMS 수신 허용 여부값
	 * @param marketAppID 마켓 App ID
	 */
	private static boolean sendSMSAgreement(Activity mContext, boolean isSMSAgreement, String marketAppID)
	{
		boolean ret = false;
		JSONObject jObject = new JSONObject();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The HTTP request below blocks the calling thread, for up to the timeout on connect and
		// again on read.
		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// 네트워크 상태를 확인한다.
		if( networkInfo == null )
		{
			LogI("networkInfo == null");
			// Returns without a code, so the public caller then reports -1.
			return false;
		}
		else if( !networkInfo.isConnected() )
		{
			LogI("networkInfo.isConnected() false");
			// After sending -2 this falls through to return false, so the public caller also sends
			// -1.
			downloadCheckNotifier.onDownloadCheckResult( -2 );
		}
		else
		{
			String verifyString;
			String keyString;
			try
			{
				jObject.put("com2usappid", mContext.getPackageName());
				
				String udid = null;
				String mdn = null;
				try
				{
					// Without permission for these calls the SecurityException is swallowed, and
					// both values stay null.
					udid = telephonyManager.getDeviceId();
					mdn = telephonyManager.getLine1Number();
				}
				catch( SecurityException e )
				{
					// without the phone state permission both stay unknown
				}
				LogI("udid : " + udid);
				if( udid == null )
				{
					udid = "NULLERROR";
				}				
				jObject.put("deviceid", udid );
				
				jObject.put("sms", String.valueOf(isSMSAgreement ? 1 : 0));
				
				String temp = "";
				// Two phone forms end up the same. "+821012345678" (13 chars) gets a dash after
				// its first three characters, giving "+82-1012345678". "01012345678" (11 chars)
				// drops its first character and gains the "+82-" prefix, giving the same
				// "+82-1012345678". Any other value is sent as is.
				if( mdn == null || mdn.equals("") )
				{
					temp = "";
				}
				else if( mdn.substring( 0, 3 ).equals( "+82" ) && mdn.length() >= 12 && mdn.length() <= 13 )
				{
					temp = mdn.substring( 0, 3 ) + "-" + mdn.substring( 3 );
				}
				else if( mdn.substring( 0, 2 ).equals( "01" ) && mdn.length() >= 10 && mdn.length() <= 11 )
				{
					temp = "+82-" + mdn.substring( 1 );
				}
				else
				{
					temp = mdn;
				}
				jObject.put("mdn", temp);
				
				String carrier = telephonyManager.getSimOperator();
				if( carrier == null )
				{
					carrier = "0";
				}
				jObject.put("carrier", carrier);
				
				jObject.put("devicename", Build.MODEL);
				
				jObject.put("osversion", Build.VERSION.RELEASE);
				
				jObject.put("marketappid", marketAppID);
				
				jObject.put("appversion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
				
				// An empty country code falls back to "US".
				String locale = Locale.getDefault().getCountry().toUpperCase();
				if( locale == null || locale.length() == 0 )
				{
					locale = "US";
				}
				jObject.put("device_locale", locale);
				
				jObject.put("usim_locale", telephonyManager.getSimCountryIso().toUpperCase());
				
				jObject.put("ip", "");
				
				// Local time to the second, which is also part of the key string below.
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date nowDate = new Date(System.currentTimeMillis());
				temp = sdfNow.format(nowDate);
				jObject.put("datelocal", temp);	

				verifyString = jObject.toString();
				// The key string joins package name, device id and timestamp. Its SHA-1 goes in
				// the C2S-Data-Key header, while the SHA-1 of the full JSON goes in
				// C2S-Data-Verify.
				keyString = jObject.getString("com2usappid") + jObject.getString("deviceid") + jObject.getString("datelocal");
			}
			catch( Exception e )
			{
				e.printStackTrace();
				return false;
			}
			
			// Both digests are taken over the plain JSON text before Base64, with getBytes() using
			// the platform default charset.
			String verifyResultStr = getHashHex(verifyString.getBytes(), "SHA-1");
			
			String keyResultStr = getHashHex(keyString.getBytes(), "SHA-1");
			
			// A null here means the Base64 encoder class could not be loaded or invoked.
			verifyString = encodeBase64(verifyString);
			if( verifyString == null )
			{
				return false;
			}
			
			params.add( new BasicNameValuePair( "data", verifyString) );
			
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
				
				HttpParams httpClientParams = new BasicHttpParams();	
				
				HttpConnectionParams.setConnectionTimeout(httpClientParams, TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpClientParams, TIMEOUT);
				   
				HttpClient client = new DefaultHttpClient( httpClientParams );
				
				HttpPost httpPost = new HttpPost( "https://check-server.example/common/download_check/v20110419.c2s" );
				httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
				httpPost.addHeader("C2S-Data-Verify", verifyResultStr);
				httpPost.addHeader("C2S-Data-Key", keyResultStr);
				httpPost.setEntity(entity);
				
				HttpResponse response = client.execute(httpPost);
				
				String strResult = EntityUtils.toString(response.getEntity());
				LogI("Http result : " + strResult);
				// Success requires the response body to begin with "OK".
				if( strResult.substring( 0, 2 ).equals( "OK" ) )
				{
					ret = true;
					// Only an accepted consent is stored. Sending false never clears a flag that
					// was stored earlier.
					if(isSMSAgreement)
					{
						SharedPreferences settings = mContext.getSharedPreferences("smsAgreement", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean(mContext.getPackageName() + " smsAgreement", true);
						editor.commit();
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Each digest byte becomes two lowercase hex digits, so a 20-byte SHA-1 gives 40 characters,
	 * and byte -1 formats as "ff" because a negative Byte is printed unsigned.
	 */
	private static String getHashHex(byte[] source, String algorithm)
	{
		String ret = "";
		byte[] encoded = getHash(source, algorithm);
		
		for( int i = 0; i < encoded.length; ++i )
		{
			ret += String.format("%02x", encoded[i]);
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the algorithm is unknown.
	 */
	private static byte[] getHash(byte[] source, String algorithm)
	{
		byte[] ret = null;
		
		try
		{
			MessageDigest verify = MessageDigest.getInstance(algorithm);
			verify.update(source);
			ret = verify.digest();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * The Base64 class is looked up by reflection at run time, and encodeBase64 is invoked as a
	 * static method. Any failure returns null.
	 */
	private static byte[] encodeBase64(byte[] source)
	{
		byte[] ret = null;
		
		try
		{
			Class BC = Class.forName("org.apache.commons.codec.binary.Base64");
			Method encodeBase64 = BC.getMethod("encodeBase64", byte[].class);
			ret = (byte[])encodeBase64.invoke(BC, source);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Encodes the UTF-8 bytes and decodes the result as UTF-8. Base64 output is ASCII, so the text
	 * round-trips unchanged.
	 */
	private static String encodeBase64(String source)
	{
		String ret = null;
		
		try
		{
			ret = new String( encodeBase64(source.getBytes("UTF-8")), "UTF-8" );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static void LogI(String message) {
		if (bLog) {
			Log.i("DownloadCheck", message);
		}
	}

	@Override
	public void onDownloadCheckResult(int callbackMsg) 
	{
		LogI("Callback : " + callbackMsg);
		
		// Native and Unity delivery are independent, so one code can reach both.
		if( isNative )
		{
			downloadCheckCallback(callbackMsg);
		}

		if( unityCallbackObjName != null && unityCallbackFuncName != null ) 
		{
			UnityPlayer.UnitySendMessage(unityCallbackObjName, unityCallbackFuncName, String.valueOf(callbackMsg));
		}
	}
	
	/**
	 * Support For Native API(C++)
	 */
	public static native void downloadCheckCallback(int callbackMsg);
	
	/**
	 * Called from the constructors; the other native method receives every code in native mode.
	 */
	public static native void initialize();
}
