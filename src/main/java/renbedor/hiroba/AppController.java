/*
 * Holds process-wide state and one shared Retrofit client for HirobaApi. Screens read and write
 * the advertising ID and feature flags directly as public fields. getApiService builds the client
 * on its first call and returns that same instance afterwards, so every screen uses one base URL,
 * one plain-string converter and one main-thread callback executor.
 */
package renbedor.hiroba;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * アプリケーション全体で共有する状態とAPIクライアントを保持するクラス
 */
public class AppController extends Application {

    /** 広告ID（起動時に取得し、各APIの android_advertising_id として送信する） */
    public String advertisingId = "";

    /** trueのとき決済はWeb決済ページを使用する（homes/isReject） */
    public boolean webPaymentEnabled = false;

    /** Adjustフラグ（homes/android） */
    public boolean adjustEnabled = false;

    /** ランダムタブの画像切り替えフラグ（homes/checkFunction） */
    public boolean useRandomTabImages = true;

    /** 招待コード入力の表示フラグ（homes/checkFunction） */
    public boolean firstLaunch = true;

    /**
     * Stays null until the first getApiService call creates it.
     */
    private HirobaApi apiService;

    /**
     * APIクライアントを取得する
     *
     * 接続先はシステムプロパティ hiroba.baseUrl があればそれを、なければ ApiConfig.getBaseUrl() を使用する。
     * コールバックはメインスレッドで実行する。
     *
     * @return APIクライアント
     */
    public HirobaApi getApiService() {
        if (apiService == null) {
            // Every response callback is posted to a main-looper Handler, so callers can touch
            // views directly inside onResponse and onFailure.
            Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("hiroba.baseUrl", ApiConfig.getBaseUrl()))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
            // Retrofit turns the HirobaApi interface into the client object that is cached in
            // apiService.
            apiService = retrofit.create(HirobaApi.class);
        }
        return apiService;
    }
}
