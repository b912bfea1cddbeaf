/*
 * Obtains a user id for an API key and caches it in a file. init gathers device model, operator
 * and OS version and builds the query for the user-id endpoint. If .uid.txt under strTulingFileDir
 * already holds text, it reports completion at once; otherwise it runs an HttpRequestTask with
 * this object as watcher. onSuceess parses the reply, stores the userid and posts a message to
 * ConfigHandler, which calls initListener. setInitListener must be called before init, since every
 * path ends in initListener.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK配置
 *
 */
public class TuringApiConfig implements HttpRequestWatcher {
	private String apiKey;
	private String userId;
	private Context context;
	/**
	 * Package-private so ConfigHandler can call it directly; null until setInitListener runs.
	 */
	InitListener initListener;
	
	private static String userIdUrl = "http://www.chatbot-api.example/openapi/getuserid.do?key=";

	
    private String deviceModel;
	private String networkOperator;
	private String osVersion;
	
	public static String strTulingFileDir = "";
	static {
		// Computed once at class load; the directory is made only when external storage is
		// mounted, so later reads and writes can fail and fall back to defaults.
		strTulingFileDir = Environment.getExternalStorageDirectory()
				+ File.separator + "Turing";

		if (isSdCardMounted()) {
			File path = new File(strTulingFileDir);
			if (!path.exists()) {
				path.mkdirs();
			}
		}
	}
	
	/**
	 * Built while this object is constructed, so ConfigHandler binds to that thread's Looper;
	 * construct this config on a thread that has one, such as the main thread.
	 */
	private Handler messageHandler = new ConfigHandler(this);
	
	/**
	 * 初始化TuringApiConfig参数
	 * @param context 上下文对象
	 * @param apiKey 机器人的apikey
	 */
	public TuringApiConfig(Context context, String apiKey) {
		this.apiKey = apiKey;
		this.context = context;
	}
	
	/**
	 * 初始化TuringApi，获取userid
	 * @param context 上下文
	 */
	public void init(Context context) {
		// Must run before the query is built: the three device fields stay null until this call,
		// and URLEncoder.encode cannot take null.
		gerUserPhoneInformation();
		String url = userIdUrl;
		try {
			String imei = "";
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				if (tm.getDeviceId() != null) {
					imei = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				// Without the permission, and on Android 10 and later, imei stays empty.
			}

			// Each value is URL-encoded, so a model of "Pixel 7" goes into the query as "Pixel+7".
			String encodedVal = URLEncoder.encode(this.apiKey, "utf-8")+"&imei="+URLEncoder.encode(imei, "utf-8")+"&device_number="+URLEncoder.encode(this.deviceModel, "utf-8")+"&network_operator="+URLEncoder.encode(this.networkOperator, "utf-8")+"&os_version="+URLEncoder.encode(this.osVersion, "utf-8")+"&os="+"Android";
			url = userIdUrl + encodedVal;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// A non-empty cached id skips the network entirely, and onComplete fires synchronously on
		// the caller's thread.
		String uidstr = readTextFile(".uid.txt");
		if(!TextUtils.isEmpty(uidstr)) {
			initListener.onComplete();
		} else {
			HttpRequestTask task = new HttpRequestTask(this, context);
			task.execute(new String[]{url, "GET", null});
		}
	}
	
	public InitListener getInitListener() {
		return initListener;
	}
	public void setInitListener(InitListener initListener) {
		this.initListener = initListener;
	}
	
	/**
	 * 机器人的apikey
	 * @return apikey
	 */
	public String getTuring_apikey() {
		return apiKey;
	}
	public void setTuring_apikey(String turing_apikey) {
		this.apiKey = turing_apikey;
	}
	
	/**
	 * 分配的机器人id
	 * @return String userId
	 */
	public String getTuring_userid() {
		// Read from disk on every call; a missing or unreadable file makes readTextFile return its
		// empty default, so the result is "".
		String uidstr = readTextFile(".uid.txt");
		return TextUtils.isEmpty(uidstr)?"":uidstr;
	}
	
	@Override
	public void onSuceess(String retStr) {
		try {
			JSONObject json = new JSONObject(retStr);
			int ret = json.getInt("ret");
			Message msg = messageHandler.obtainMessage();
			// Only ret 0 succeeds; a missing ret or userid key throws JSONException and goes to
			// the catch block instead.
			if(ret == 0) {
				this.userId = json.getString("userid");
				
				String strFileName = ".uid.txt";
				String retval = this.userId;
				// Without mounted storage the id lives only in userId, so getTuring_userid and the
				// next init will not find it.
				if (isSdCardMounted()) {
					String strPath = strTulingFileDir + File.separator + strFileName;
					File destFile = new File(strPath);
					FileOutputStream fos = null;
					try {
						// 创建文件
						fos = new FileOutputStream(destFile, false);
						fos.write(retval.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							fos = null;
						}
					}
				}
				
				msg.what = 0;
			} else {
				initListener.onFail();
				msg.what = 1;
			}
			msg.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
			initListener.onFail();
		}
	}

	@Override
	public void onError(String retStr) {
		// Invoked from HttpRequestTask's worker thread, so onFail runs there and not through the
		// handler.
		initListener.onFail();
	}
	
	public void gerUserPhoneInformation() {
		this.deviceModel = Build.MODEL;
		this.networkOperator = getInfoOfNetworkOperator();
		this.osVersion = Build.VERSION.RELEASE;
	}

	public String getInfoOfNetworkOperator() {
		String providersName = null;
		TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		try {
			imsi = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			// Without the permission, and on Android 10 and later, the operator is "unknown".
		}
		// Compares the IMSI's leading digits with a fixed prefix table; a null IMSI or an
		// unmatched prefix gives "unknown".
		if(imsi != null){
			if (imsi.startsWith("46000")||imsi.startsWith("46002")) {
				providersName = "ChinaMobile";
			} else if (imsi.startsWith("46001")) {
				providersName = "ChinaUnicom";
			} else if (imsi.startsWith("46003")) {
				providersName = "ChinaTelecom";
			}
		}
		return providersName != null?providersName:"unknown";
	}
	
	/**
	 * Reads the whole file in 512-byte chunks and decodes it with the platform default charset;
	 * any exception, including a missing file, is printed and yields "".
	 */
	private static String readTextFile(String strFileName) {
		String strReturn = "";

		String strPath = strTulingFileDir + File.separator + strFileName;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(strPath);
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			byte[] data = new byte[512];
			int count = -1;
			while ((count = inputStream.read(data)) != -1)
				outputstream.write(data, 0, count);

			outputstream.close();
			inputStream.close();
			return outputstream.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * A read-only mount reports a different state, so it counts as not mounted here.
	 */
	private static boolean isSdCardMounted() {
		boolean bMounted = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
			bMounted = true;
		return bMounted;
	}
	
}
