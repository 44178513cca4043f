/*
 * Builds Retrofit instances over OkHttp clients that run an optional consent check, a free-memory
 * check and basic request logging before each call. All clients share one lazily created 5 MB disk
 * cache and one static Dispatcher, so cancelAllRequests cancels in-flight and queued calls from
 * every client built here. Each client gets its own connection pool.
 */
package com.zenvitec.buzzcore.data;

import android.content.Context;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.PrivacyPolicyHelper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 외부 시스템 상태에 따라 Retrofit 생성을 제어하기 위한 factory
 */
public class RetrofitFactory {
    public static final String TAG = "RetrofitFactory";
    private static Dispatcher dispatcher = new Dispatcher();
    private static Cache sharedCache;

    /**
     * 동의되지 않은 경우 네트웍 연결 실패
     * @param isLongTime 타임아웃 설정을 좀더 길게 요청하도록 함
     */
    public static Retrofit create(Context context, boolean isLongTime){
        return buildRetrofit(context, true, isLongTime);
    }


    /**
     * 항상 동의된것으로 간주하고 네트웍 연결
     * @param isLongTime 타임아웃 설정을 좀더 길게 요청하도록 함
     */
    public static Retrofit createWithoutConsent(Context context, boolean isLongTime) {
        return buildRetrofit(context, false, isLongTime);
    }

    private static Retrofit buildRetrofit(Context context, boolean checkConsent, boolean isLongTime) {

        OkHttpClient.Builder accessBuilder = new OkHttpClient.Builder();

        if (checkConsent) {
            // Added first, so a missing consent fails the call before the memory check runs; an
            // IOException thrown from an interceptor surfaces as an ordinary call failure.
            accessBuilder.addInterceptor(consentInterceptor());
        }
        accessBuilder.addInterceptor(memoryInterceptor())
                .addInterceptor(loggingInterceptor());

        Cache cache;
        synchronized (RetrofitFactory.class) {
            // Created under the class lock so that concurrent first builds don't create two Cache
            // objects on the same directory; later calls reuse it and ignore their context. The
            // size is 5*1024*1024 = 5,242,880 bytes.
            if (sharedCache == null) {
                File httpCacheDirectory = new File(context.getCacheDir(), "buzzscreen");
                sharedCache = new Cache(httpCacheDirectory, 5*1024*1024);
            }
            cache = sharedCache;
        }
        // Keeps up to 5 idle connections alive for 60 seconds each, separately for each client.
        ConnectionPool connectionPool = new ConnectionPool(5, 60, TimeUnit.SECONDS);

        OkHttpClient okAccessConfig = accessBuilder
                .cache(cache)
                .dispatcher(dispatcher)
                .connectionPool(connectionPool)
                .connectTimeout(isLongTime ? 5000 : 2500, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();

        return new Retrofit.Builder()
                .baseUrl(BuzzScreenApi.getBaseUrl())
                .client(okAccessConfig)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // 메모리가 모자라면 네트웍 연결 접근포기
    private static boolean hasEnoughMemory() {
        // Checked on every request rather than once at build time; 1024*1024*2 = 2,097,152 is the
        // threshold compared against getRemainMemory.
        if (DeviceUtils.getRemainMemory() < 1024 * 1024 * 2) { // 2M
            LogHelper.w(TAG, "Can not request. Not enough memory");
            return false;
        }
        return true;
    }

    private static Interceptor consentInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (PrivacyPolicyHelper.isConsentRequired()) {
                    LogHelper.i(TAG, "Consent needed");
                    throw new IOException("Consent needed");
                }
                return chain.proceed(chain.request());
            }
        };
    }

    private static Interceptor memoryInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (!hasEnoughMemory()) {
                    throw new IOException("Can not request. Not enough memory");
                }
                return chain.proceed(chain.request());
            }
        };
    }

    private static Interceptor loggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    public static void cancelAllRequests() {
        LogHelper.i(TAG, "cancelAllRequests");
        dispatcher.cancelAll();
    }
}
