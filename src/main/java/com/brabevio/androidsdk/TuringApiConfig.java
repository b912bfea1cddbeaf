/*
 * Initializes the SDK: the constructor picks the external cache folder, writes the API key there
 * and hands key and secret to HttpSecretUtil. init() then looks for a cached userid. If one exists
 * it completes at once; otherwise it gathers device details, builds a request body through
 * HttpSecretUtil.setHttpSecret and posts it with itself as listener. The HTTP callbacks either
 * cache the returned userid and complete, or loop back into init() through onInitError. A static
 * attempt counter stops the loop after three tries with onFail. The static getters let other
 * classes read the cached key and userid, and all file access shares the static cacheDir chosen by
 * the constructor.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brabevio.androidsdk.utils.HttpSecretUtil;
import com.brabevio.androidsdk.utils.RequestJsonBean;
import com.brabevio.androidsdk.utils.RequestKeyBean;
import com.brabevio.androidsdk.utils.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import turing.os.http.core.ErrorMessage;
import turing.os.http.core.HttpClient;
import turing.os.http.core.HttpClientFactory;
import turing.os.http.core.HttpConnectionListener;
import turing.os.http.core.RequestResult;

/**
 * SDK初始化：缓存apikey，获取并缓存userid，失败时最多重试三次。
 */

public class TuringApiConfig implements RepeateListener, HttpConnectionListener {

    private static final String logTag = TuringApiConfig.class.getSimpleName();
    /**
     * Shared by every instance and by the static getters; empty until a constructor finds mounted
     * external storage.
     */
    private static String cacheDir = "";

    private String turingKey;
    /**
     * Static, so the count of init() runs is kept for the whole process and across instances; no
     * method here resets it.
     */
    private static int initAttempts = 0;
    private String uniqueId ="";


    private static String cacheFolderName = "Turing";
    private static String apiKeyFileName = ".turingApikey";
    private static String userIdFileName = ".uid.txt";
    private String userId;// 用户数据表Id
    private String userIdJsonKey = "userid";
    private String retCodeJsonKey = "ret";
    private String userIdErrorPrefix = "userid请求错误：";
    private String jsonErrorMessage = "JSONObject Exception";

    private static String fileWriteExceptionMsg = "文件写出异常";
    private static String fileReadErrorMsg = "文件写入出错";
    private String requestJsonErrorMsg = "网络请求json参数出错";
    private String decodeErrorMsg = "编码解析出错";
    private String deviceInfoPrefix = "设备参数：";

    /**
     * Passed to onFail once attempts run out; replaced by the HTTP error, the server's error text
     * or the JSON message before each retry.
     */
    private String errorMessage="无法进行初始化了";

    private String deviceModel;// 手机型号
    private String cpuAbi = "";// CPU架构
    private String osVersion;// 版本号
    private String networkOperator;
    private Context context;
    private InitListener initListener;





    private static String userIdUrl = "https://www.chatbot-api.example/openapi/getuserid.do";

    public TuringApiConfig(SDKInitBuilder initBuilder) {
        //检查缓存目录
        this.turingKey = initBuilder.turingKey;
        this.context = initBuilder.context;
        this.uniqueId=initBuilder.uniqueId;

        // Must run before writeCacheFile, which builds its path from the static cacheDir.
        String checkCacheDir = checkCacheDir(context);
        if (TextUtils.isEmpty(checkCacheDir)) {
            Log.d(logTag, "未找到SD卡");
        }else {
            cacheDir = checkCacheDir;
        }
        // Overwrites the cached key on every construction; nothing is written when storage is not
        // mounted.
        writeCacheFile(apiKeyFileName, turingKey);
        // Key and secret are handed to HttpSecretUtil before buildRequestJson calls into it.
        HttpSecretUtil.setSecret(initBuilder.secret);
        HttpSecretUtil.setTuringApiKey(turingKey);
    }


    /**
     * 初始化开始
     */
    public void init() {

        // Pre-increment: calls one to three go ahead, and the fourth and any later call report
        // onFail with the last error text and return.
        if ((++initAttempts) > 3) {
            if (initListener != null) {
                initListener.onFail(errorMessage);
            }
            return;
        }


        // 缓存目录中没有用户数据表userId
        if (TextUtils.isEmpty(readCacheFile(userIdFileName))) {
            // Fills deviceModel, networkOperator, osVersion and cpuAbi, which buildRequestJson
            // encodes, so it must run first.
            gerUserPhoneInformation();
            SdkLogger.log(deviceInfoPrefix + "");


            // This instance is the listener, so onSuccess or onError drives the next step.
            HttpClient client = new HttpClientFactory(context).getHttpClient(0);
            client.setHttpListener(this);
            try {
                // If buildRequestJson hit an encoding error it returns an empty string, which
                // JSONObject rejects, so that case also lands in the retry below.
                JSONObject jsonParam = new JSONObject(buildRequestJson());
                client.postRequest(userIdUrl, "request", jsonParam);
            } catch (JSONException e) {
                Log.e(logTag, requestJsonErrorMsg);
                // Counts as a failed attempt and re-enters init().
                onInitError();
            }
        } else {
            // 初始化成功
            if (initListener != null) {
                // A userid cached by an earlier run skips the network call; this path still
                // increments initAttempts.
                initListener.onComplete();
            }
            return;
        }

    }

    /**
     * Fills a RequestJsonBean with URL-encoded key and device fields, serializes it with Gson and
     * passes the JSON, with source set to sdk, through HttpSecretUtil.setHttpSecret; returns an
     * empty string if encoding fails.
     */
    private String buildRequestJson() {
        String secretJson="";
        try {
            Gson gson=new Gson();
            RequestJsonBean requestBean = new RequestJsonBean();
            requestBean.setKey(URLEncoder.encode(turingKey,"UTF-8"));
            String imei="";
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null, or throw without the permission and on Android 10 and
            // later. imei then stays empty, so encode receives a non-null string.
            try {
                if(tm.getDeviceId()!=null){
                    imei=tm.getDeviceId();
                }
            } catch (SecurityException e) {
                // imei stays empty.
            }
            requestBean.setImei(URLEncoder.encode(imei, "UTF-8"));
            // deviceModel, networkOperator and osVersion come from gerUserPhoneInformation; cpuAbi
            // below is sent without URL encoding.
            requestBean.setDevice_number(URLEncoder.encode(deviceModel,"UTF-8"));
            requestBean.setNetwork_operator(URLEncoder.encode(networkOperator,"UTF-8"));
            requestBean.setOs_version(URLEncoder.encode(osVersion,"UTF-8"));
            requestBean.setOs(URLEncoder.encode("Android","UTF-8"));
            requestBean.setAndroid_id(URLEncoder.encode(getAndroidId(),"UTF-8"));
            requestBean.setUniqueId(URLEncoder.encode(uniqueId,"UTF-8"));
            requestBean.setCpuid(cpuAbi);

            RequestKeyBean keyBean=new RequestKeyBean();
            keyBean.setSource("sdk");
            secretJson=HttpSecretUtil.setHttpSecret(gson.toJson(requestBean),keyBean);
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag,decodeErrorMsg);
        }

        return secretJson;

    }

    /**
     * 设置初始化监听器
     */
    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    /**
     * 获取本地缓存Turing Apikey，无则返回空字符串。
     *
     * @return 本地缓存Turing Apikey
     */
    public static String getTuringApikey() {
        // Reads from the current cacheDir, which is empty until a TuringApiConfig has found
        // external storage.
        return readCacheFile(apiKeyFileName);
    }

    /**
     * 获取本地缓存Turing UserId，无则返回空字符串。
     *
     * @return 本地缓存Turing UserId
     */
    public static String getTuringUserid() {
        String turingUserid = readCacheFile(userIdFileName);
        if (TextUtils.isEmpty(turingUserid)) {
            turingUserid = "";
        }
        return turingUserid;
    }


    /**
     * 获取手机的Android_ID
     */
    private String getAndroidId () {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }



    // ---------------------------------------------------------------------------------------------

    public void gerUserPhoneInformation() {
        // Reads Build fields and the operator label that buildRequestJson sends.
        deviceModel = android.os.Build.MODEL;
        networkOperator = getInfoOfNetworkOperator();
        osVersion = android.os.Build.VERSION.RELEASE;
        cpuAbi = android.os.Build.CPU_ABI;

        Log.d(logTag, "手机型号" + deviceModel + "网络运营商" + networkOperator + "版本号"
                + osVersion);
    }

    /**
     * Maps the IMSI prefix to an operator label. A null or unreadable IMSI or any unlisted prefix
     * yields "unknown", so the result is never null.
     */
    public String getInfoOfNetworkOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String providersName = null;
        String imsi = null;
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // Without the permission, and on Android 10 and later, the operator is "unknown".
        }
        // IMSI
        // 中国移动46000 46002
        // 中国联通46001
        // 中国电信46003
        if (imsi != null) {
            // Example: an IMSI starting 46002 matches the second prefix and yields ChinaMobile;
            // one starting 46011 matches none and becomes unknown.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                // 中国移动
                providersName = "ChinaMobile";
            } else if (imsi.startsWith("46001")) {
                // 中国联通
                providersName = "ChinaUnicom";
            } else if (imsi.startsWith("46003")) {
                // 中国电信
                providersName = "ChinaTelecom";
            }
        }
        if (null == providersName) {
            providersName = "unknown";
        }
        return providersName;
    }


    // ---------------------------------------------Cache-------------------------------
    /**
     * 检查缓存目录，无则创建。
     *
     * @param context
     * @return 缓存目录
     */
    private static String checkCacheDir(Context context) {

        // An empty result means external storage is not mounted; otherwise the result is the
        // Turing folder inside the app's external cache directory.
        String cacheDir="";
        if (isExternalStorageMounted()) {
            cacheDir = context.getExternalCacheDir() + File.separator
                    + cacheFolderName;
        } else {
            return cacheDir;
        }


        // 检测缓存目录存在，否创建
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            // Creates any missing parent folders as well.
            cacheDirFile.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 读取缓存数据，失败时返回空字符串
     */
    private static String readCacheFile(String fileName) {
        // Reads the whole file in 512-byte chunks and decodes it with the platform default
        // charset; any exception, including a missing file, yields an empty string.
        String cacheFilePath="";
        FileInputStream fis = null;
        try {

            cacheFilePath=cacheDir + File.separator + fileName;
            fis = new FileInputStream(cacheFilePath);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                outStream.write(buffer,0,length );
            }
            outStream.close();
            return outStream.toString();
        } catch (Exception e) {
            Log.e(logTag, cacheFilePath + fileReadErrorMsg);
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // Nothing is lost when closing fails.
                }
            }
        }
    }



    /**
     * 写缓存数据
     */
    private static void writeCacheFile(String fileName, String content) {


        // When storage is not mounted the value is simply not cached.
        if (isExternalStorageMounted()) {

            String cacheFilePath = cacheDir + File.separator + fileName;
            // 创建并写入文件
            File cacheFile = new File(cacheFilePath);
            OutputStream fos = null;
            try {
                // false means truncate, so each write replaces the previous content; getBytes uses
                // the default charset, matching readCacheFile.
                fos = new FileOutputStream(cacheFile, false);
                fos.write(content.getBytes());
            } catch (Exception e) {
                Log.e(logTag, fileWriteExceptionMsg);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        // Nothing is lost when closing fails.
                    }
                }
            }
        }
    }


    /**
     * True only for the mounted state; read-only media count as not mounted.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    @Override
    public void onError(ErrorMessage errorMessage) {
        /* 请求失败，重试 */
        this.errorMessage=errorMessage.getMessage();
        onInitError();
    }

    @Override
    public void onSuccess(RequestResult result) {
        try {
            // The body must be a JSON object with an integer ret; a missing or non-numeric ret
            // throws and counts as a failed attempt.
            JSONObject userIdJsonObj = new JSONObject(result.getContent().toString());


            int retCode = userIdJsonObj.getInt(retCodeJsonKey);

            // ret 0 caches the userid and completes. ret 1, like any other code, carries the error
            // text in the userid field and retries; without that field it counts as a JSON error.
            switch (retCode) {
                case 0:
                        /* 创建用户表Id */
                    userId = userIdJsonObj.getString(userIdJsonKey);
                    // Cached so later init() runs and getTuringUserid find it without another
                    // request.
                    writeCacheFile(userIdFileName, userId);
                    // 验证成功
                    onInitSuccess();
                    break;
                case 1:
                default:
                    errorMessage = userIdJsonObj.getString(userIdJsonKey);
                    // Retries before logging, so the log lines below run only after the nested
                    // init() call returns.
                    onInitError();
                    Log.d(logTag, userIdErrorPrefix
                            + userIdJsonObj.getString(userIdJsonKey));

                    SdkLogger.log(userIdErrorPrefix
                            + userIdJsonObj.getString(userIdJsonKey));

                    break;

            }
        } catch (JSONException e) {
            // A malformed body or missing field leaves the fixed JSON message to be reported if
            // attempts run out.
            errorMessage =jsonErrorMessage;
            onInitError();
        }
    }

    @Override
    public void onInitError() {
        // Retry path for every failure: the counter in init() decides whether another request goes
        // out or onFail fires.
        init();
    }

    @Override
    public void onInitSuccess() {

        // Reached after a fresh userid has been cached; the cached path in init() calls onComplete
        // directly instead.
        if (initListener != null) {
            initListener.onComplete();
        }
    }
}
