/*
 * Sets up the app process. onCreate stores the singleton, initialises the DalvoMex SDK once,
 * builds the Retrofit client and loads area data from a raw resource. The OkHttp network
 * interceptor reads the credential fields on every request and adds them as headers. A 401
 * response carrying error code 90100 or 90101 deletes the stored user, and the main thread then
 * shows a toast and opens LoginActivity. getService builds Retrofit service instances and caches
 * them, so it needs initRetrofit to have run first.
 */
package com.my.maxleaptest;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalvomex.GetCallback;
import com.dalvomex.MLDataManager;
import com.dalvomex.MLObject;
import com.dalvomex.DalvoMex;
import com.dalvomex.exception.MLException;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.LoginActivity;
import com.my.maxleaptest.model.User;
import com.my.maxleaptest.util.AccountStore;
import com.my.maxleaptest.util.AppConstants;
import com.my.maxleaptest.util.AreaManager;
import com.my.maxleaptest.util.LoggingInterceptor;
import com.my.maxleaptest.util.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Application singleton that initialises the DalvoMex SDK and builds the Retrofit client that sends
 * the stored credentials as headers.
 */
public class MyApplication extends Application {

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    private static MyApplication instance;


    /**
     * Stays null until initRetrofit runs, and getService dereferences it.
     */
    private Retrofit retrofit;
    private boolean initialized;
    /**
     * Maps each service interface to the single instance created for it.
     */
    private final HashMap<Class, Object> services = new HashMap<>();
    /**
     * The interceptor reads these three fields at request time, so values loaded later apply to
     * all subsequent requests.
     */
    private String sessionToken = "";
    private String appId = "";
    private String apiKey = "";

    private void initRetrofit() {
        // Stored credentials are loaded only when the token or API key is still empty.
        if (TextUtils.isEmpty(sessionToken) || TextUtils.isEmpty(apiKey)) {
            loadUserCredentials();
        }
        LoggingInterceptor logInterceptor = new LoggingInterceptor();
        logInterceptor.setLevel(LoggingInterceptor.LogLevel.BASIC);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .cache(new Cache(new File(getCacheDir(), "HttpResponseCache"), 10 * 1024 * 1024))
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The URL is rebuilt with no changes.
                        HttpUrl mHttpUrl = chain.request().url().newBuilder()
                                .build();
                        Request request = chain.request();
                        // The User-Agent is removed before being added, so the request carries
                        // only the "appmaker-v1.0" value.
                        request = request.newBuilder()
                                .url(mHttpUrl)
                                .removeHeader("User-Agent")
                                .addHeader("X-ML-AppId", appId)
                                .addHeader("X-ML-APIKey", apiKey)
                                .addHeader("User-Agent", "appmaker-v1.0")
                                .addHeader("X-ML-Session-Token", sessionToken)
                                .build();
                        Response response = chain.proceed(request);
                        int status = response.code();
                        //maxleap返回错误码
                        if (status == 401) {
                            try {
                                // peekBody reads a copy of the body, so the response returned
                                // below can still be read by its caller.
                                JSONObject object = new JSONObject(new String(response.peekBody(Long.MAX_VALUE).bytes()));
                                if (object.has("errorCode")) {
                                    int errCode = object.getInt("errorCode");
                                    // Only these two codes trigger the logout; any other 401
                                    // response is returned untouched.
                                    if (errCode == 90100 || errCode == 90101) {
                                        MessageUtils.logDebug("==========================="+"session error"+"==========="+object.getInt("errorCode"));
                                        AccountStore.getInstance().deleteUser(getApplicationContext());
                                        // The Toast and the login screen go to the main thread;
                                        // this network thread returns the response to its caller.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageUtils.showToast(getApplicationContext(), "账号已失效，请重新登录！");
                                                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                                // Started from the application context, so it needs a task of its own.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // A body that does not parse as JSON is logged, and the response
                                // is still returned.
                                e.printStackTrace();
                            }
                        }
                        return response;
                    }
                })
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }


    /**
     * 创建并缓存 Retrofit service 实例
     */
    public <T> T getService(Class<T> service) {
        if (!services.containsKey(service)) {
            Object serviceInstance = retrofit.create(service);
            services.put(service, serviceInstance);
        }
        // The unchecked cast holds because each stored value came from retrofit.create for that
        // same class.
        return (T) services.get(service);
    }

    /**
     * 初始化 sdk
     */
    public void initDalvoMex() {
        // The flag makes later calls do nothing.
        if (!initialized) {
            initialized = true;
            DalvoMex.Options options = new DalvoMex.Options();
            options.appId = AppConstants.appId;
            options.clientKey = AppConstants.encodedCredential;
            options.serverRegion = "CN";

            DalvoMex.initialize(this, options);
            MLDataManager.fetchInBackground(MLObject.createWithoutData("foobar", "123"), new GetCallback<MLObject>() {
                @Override
                public void done(MLObject object, MLException e) {
                    // An error with code 118 is treated as a working connection. A success or any
                    // other error logs the bad-credential message.
                    if (e != null && e.getCode() == 118) {
                        //正确识别并连接应用
                        Log.e("DalvoMex", "SDK 成功连接到你的云端应用！");
                    } else {
                        //标识不存在
                        Log.e("DalvoMex", "应用访问凭证不正确，请检查。");
                    }
                }
            });
        }
    }


    public void loadUserCredentials() {
        User user = AccountStore.getInstance().loadUser(getApplicationContext());
        // With no stored user, the three fields keep their current values.
        if (user != null) {
            sessionToken = user.sessionToken;
            apiKey = user.apiKey;
            appId = user.appId;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initDalvoMex();
        initRetrofit();
        // Fills AreaManager's static cityMap and provinceList from the raw province resource.
        AreaManager.getInstance(this)
                .loadAreas(getResources().openRawResource(R.raw.province),
                        AreaManager.cityMap,
                        AreaManager.provinceList);
    }


}
