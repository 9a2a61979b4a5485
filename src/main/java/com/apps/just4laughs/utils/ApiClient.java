package com.apps.just4laughs.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit factory for ApiInterface. The base URL and the Authorization header come from
 * AppSharedPrefs, and the deviceId header from AppHelper.getDeviceId(), at each getClient() call;
 * the Retrofit instance is rebuilt only when the base URL changed. Callbacks are delivered on the
 * main thread.
 */
public class ApiClient {

    private static final String TAG = "ApiClient::";
    private static Retrofit retrofit = null;
    private static String retrofitBaseUrl = null;
    /**
     * volatile because the interceptor reads these on OkHttp's threads while getClient writes them
     * on the caller's thread.
     */
    private static volatile String authenticationHeader = null;
    private static volatile String deviceId = null;

    /**
     * Posts each Retrofit callback to the main looper, so callbacks may update views.
     */
    private static final Executor mainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    public static Retrofit getClient() {
        String baseUrl = AppSharedPrefs.getInstance().getApiBaseUrl();
        // Read on every call even when the client is reused, so the next request carries the
        // latest token and id without a rebuild.
        authenticationHeader = AppSharedPrefs.getInstance().getAuthenticationHeader();
        deviceId = AppHelper.getInstance().getDeviceId();
        // A changed token alone does not rebuild the client; only a new base URL does.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "getClient() baseUrl: " + baseUrl);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder()
                                    .header("Authorization", authenticationHeader);
                            // The server knows a device, a guest's in particular, by this id.
                            if (deviceId != null) {
                                builder.header("deviceId", deviceId);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .callbackExecutor(mainThreadExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public static ApiInterface getApiService() {
        // Builds a new service proxy each time on the shared Retrofit instance.
        return getClient().create(ApiInterface.class);
    }
}
