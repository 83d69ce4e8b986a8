/*
 * Runs the app's start-up sequence. It first checks for Google Play services and then reads the
 * advertising id on a background task. After that it drives a chain of asynchronous server calls:
 * each success callback starts the next step, and failures end in the shared error dialog. Users
 * without a saved UID pass a start-up check, the version, notice, config and maintenance checks,
 * accept the terms, obtain a UID and are routed to a registration or list screen. Users with a
 * saved UID run the same checks, then log in and open the main screen. The fields androidId,
 * userAgent, uid and userRegistration are filled along the way and read by later steps.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    // リクエスト送信中フラグ
    private boolean requesting = false;

    /**
     * Secure ANDROID_ID read in onCreate and sent with every identifying request below.
     */
    private String androidId;
    private String userAgent = "";
    private String versionName = "";
    /**
     * Saved UID read in onCreate. An empty value selects the new-user path in AdvertisingIdTask
     * and in proceed. It is overwritten when the server issues a new UID or returns a previous
     * one.
     */
    private String uid;
    /**
     * Set only by fetchConfig, when config field 6 is "1". It chooses UserRegistActivity over
     * RegistActivity for users who still have to register.
     */
    private boolean userRegistration = false;
    private Context context;
    private AppController appController;
    public HirobaApi api;
    /**
     * Kept as a field so that the action-message dialog's click listener in loginWithUid can start
     * the prepared intent later.
     */
    private Intent mainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        context = this;

        appController = (AppController) getApplication();

        api = appController.getApiService();

        // Marks the window secure, so the system blocks screenshots and showing its content on
        // non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        String latitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE");
        String longitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE");

        // 位置情報取得できていない場合
        if (latitude.length() == 0 || longitude.length() == 0) {
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", "0.0");
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", "0.0");
        }

        // トラッキングイベント
        Adjust.trackEvent(new AdjustEvent("km70tf"));

        // Sent to the server by checkVersion and loginWithUid.
        versionName = AppUtils.getAppVersionName(getApplicationContext());

        // Start-up stops here when Play services are unusable. By then checkPlayServices has
        // either shown its resolution dialog or finished the activity, and no network step runs.
        if (!checkPlayServices())
            return;

        createNotificationChannel();

        try {
            // The WebView user agent is URL-encoded once and passed unchanged to later requests.
            // If encoding fails it stays the empty string.
            userAgent = URLEncoder.encode(new WebView(this).getSettings().getUserAgentString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        uid = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");

        // Start-up continues in AdvertisingIdTask.onPostExecute, which runs after everything
        // above, so androidId, userAgent and uid are already set when it reads them.
        new AdvertisingIdTask(this).execute();
    }

    /**
     * Reads the advertising id off the main thread, because the Play services lookup blocks, then
     * picks the new-user or saved-user path on the main thread. The weak reference lets the
     * activity be collected if it goes away during the lookup.
     */
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<SplashActivity> activityRef;

        AdvertisingIdTask(SplashActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... voids) {

            SplashActivity activity = activityRef.get();

            String advertisingId = "";

            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                // When the user has limited ad tracking the id is not used and the result is the
                // empty string. Each caught exception below also leaves it empty.
                if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                    advertisingId = "";
                } else {
                    advertisingId = advertisingIdInfo.getId();
                }

            } catch (GooglePlayServicesNotAvailableException e) {
                AppLog.debugWithTag(TAG, "GooglePlayServices not available.");
            } catch (GooglePlayServicesRepairableException e) {
                AppLog.debugWithTag(TAG, "GooglePlayServicesRepairableException");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return advertisingId;
        }

        @Override
        protected void onPostExecute(String s) {

            AppLog.debugWithTag("onPostExecute", "advertisingId: " + s);

            SplashActivity activity = activityRef.get();
            if (activity == null) return;

            // An empty result leaves any id already held by AppController in place.
            if (!TextUtils.isEmpty(s)) {
                // Every later request sends the advertising id as its last argument.
                activity.appController.advertisingId = s;
            }

            // An empty saved UID means there is no account yet, so registerNewUser runs the
            // start-up check. Otherwise loginSavedUser checks the saved UID. Both continue into
            // checkVersion when the status is 0.
            if (activity.uid.length() == 0) {
                activity.registerNewUser();
            } else {
                activity.loginSavedUser();
            }
        }
    }

    /**
     * 新規ユーザ作成.
     */
    private void registerNewUser() {
        // The progress indicator opened here stays up through the whole check chain. It is closed
        // by whichever step shows a dialog or leaves the screen, or by showErrorDialog.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        // The body is split into fields and must be exactly [SUCCESS, status]. A non-zero status,
        // for example [SUCCESS, 3], opens UserListActivity with typeCd 3 and ends start-up. Status
        // 0 continues with checkVersion. Any other shape, an HTTP error or a network failure shows
        // the error dialog.
        api.inspectStartUp(androidId, 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() == 2 && responseArray.get(0).equals("SUCCESS")) {

                        if (Integer.valueOf(responseArray.get(1)) != 0) {
                            // ステータスが0以外の場合

                            AppUtils.dismissProgress();

                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            // CLEAR_TOP removes activities above an existing UserListActivity in
                            // this task. The finish() that follows takes the splash screen off the
                            // back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(responseArray.get(1)));
                            startActivity(intent);

                            finish();

                        } else {

                            // アプリバージョンチェック
                            checkVersion();
                        }

                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /***
     * 前回入力したIDでログインリクエスト
     */
    private void loginSavedUser() {

        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        // Handles the reply exactly as registerNewUser does, but the server checks the saved UID
        // together with the device id. saveUidFromList also calls this. After that call uid is
        // non-empty and REGIST_CD is non-zero, so the chain ends in loginWithUid.
        api.inspectInit(uid, androidId, 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() == 2 && responseArray.get(0).equals("SUCCESS")) {

                        // ステータスが0以外の場合
                        if (Integer.valueOf(responseArray.get(1)) != 0) {

                            AppUtils.dismissProgress();

                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(responseArray.get(1)));
                            startActivity(intent);

                            finish();

                        } else {

                            // アプリバージョンチェック
                            checkVersion();
                        }

                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * UID生成.
     */
    private void requestNewUid() {
        // Returns at once if an earlier activateUser call has not answered yet, so only one UID is
        // requested at a time.
        if (requesting) return;
        requesting = true;
        // UID取得APIをコール
        api.activateUser("ja", "JP", 1, getPackageName(), androidId, userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                requesting = false;
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Cleared before any branch, so the guard never stays set after a response
                // arrives.
                requesting = false;

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() != 0) {

                        if (responseArray.get(0).equals("SUCCESS") && responseArray.size() == 2) {

                            AppUtils.putPrefString(getApplicationContext(), "PREFS", "UID", responseArray.get(1));
                            // Kept in the field as well as in preferences because
                            // routeRegisteredUser sends this field straight away.
                            uid = responseArray.get(1);

                            routeRegisteredUser();

                        } else if (responseArray.get(0).equals("SUCCESS") && responseArray.size() > 3 && responseArray.get(1).equals("PREVIOUS_ID")) {

                            saveUidFromList(responseArray);

                        } else {

                            showErrorDialog();
                        }
                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * UID取得後のユーザ振り分け.
     */
    private void routeRegisteredUser() {
        // Reports the new UID to the same check that loginSavedUser uses. A non-zero status opens
        // UserListActivity. Status 0 opens the registration screen chosen by userRegistration.
        // Either way the progress indicator is dismissed first and finish() closes this screen.
        api.inspectInit(uid, androidId, 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() == 2 && responseArray.get(0).equals("SUCCESS")) {

                        AppUtils.dismissProgress();

                        // ステータスが0以外の場合
                        if (Integer.valueOf(responseArray.get(1)) != 0) {

                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(responseArray.get(1)));
                            startActivity(intent);

                        } else {

                            Intent intent;

                            // 登録・ログインフラグで遷移先を切替
                            if (userRegistration) {

                                intent = new Intent(SplashActivity.this, UserRegistActivity.class);

                            } else {

                                intent = new Intent(SplashActivity.this, RegistActivity.class);
                            }

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        finish();

                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * 保存ユーザログイン.
     */
    private void loginWithUid(String uid) {
        // Same single-flight guard as requestNewUid, sharing the requesting flag, so a login and a
        // UID request also never overlap.
        if (requesting) return;
        requesting = true;

        // The UID goes through AppUtils.encodeRequestToken with 4 as its second argument. It is
        // sent with the stored coordinates, language tag, device id, app version, user agent,
        // package name and advertising id.
        api.initUser(AppUtils.encodeRequestToken(uid, 4),
                AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE"),
                AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE"),
                AppUtils.getLanguageTag(), androidId, versionName, userAgent, getPackageName(), appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                requesting = false;

                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                requesting = false;

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() != 0) {

                        // Any reply of at least [SUCCESS, key] is accepted. Field 1 is stored as
                        // ONETIME_KEY, which SucceedFragment later sends. Field 2 is not used.
                        if (responseArray.get(0).equals("SUCCESS") && responseArray.size() > 1) {

                            AppUtils.dismissProgress();

                            AppUtils.putPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY", responseArray.get(1));

                            mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // プッシュ通知からの起動の場合
                            Intent fromOutsideIntent = getIntent();
                            // Extras from the launching intent are forwarded only when both
                            // messageId and type are positive. Otherwise a positive userId is
                            // forwarded alone. For example, messageId 5, type 0 and userId 9 pass
                            // only userId 9; missing extras count as 0 and pass nothing.
                            if (fromOutsideIntent.getIntExtra("messageId", 0) > 0 && fromOutsideIntent.getIntExtra("type", 0) > 0) {

                                mainIntent.putExtra("messageId", fromOutsideIntent.getIntExtra("messageId", 0));
                                mainIntent.putExtra("type", fromOutsideIntent.getIntExtra("type", 0));

                            } else if (fromOutsideIntent.getIntExtra("userId", 0) > 0) {

                                mainIntent.putExtra("userId", fromOutsideIntent.getIntExtra("userId", 0));
                            }

                            // アクションメッセージ表示
                            if (responseArray.size() > 3) {

                                new AlertDialog.Builder(context).setMessage(responseArray.get(3)).setCancelable(false)
                                        .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                startActivity(mainIntent);
                                                finish();
                                            }
                                        }).show();

                            } else {

                                startActivity(mainIntent);
                                finish();
                            }
                        } else {

                            showErrorDialog();
                        }
                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    // Google Play Service利用可否チェック
    private boolean checkPlayServices() {

        int resultCode;

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        // Any result other than SUCCESS ends start-up. A user-resolvable problem shows Play
        // services' own dialog, with request code 0, and leaves the activity open behind it. Any
        // other problem closes the activity.
        resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {

            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 0).show();
            } else {

                AppLog.debugWithTag(TAG, "checkPlayServices failure.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * 最新お知らせ取得
     */
    private void checkNotice() {

        // A SUCCESS reply with a message is a notice that halts start-up. With a non-empty URL in
        // field 2, the Yes button opens that URL; otherwise it opens this app's market page.
        // Neither dialog continues the chain. Any other reply, such as [SUCCESS] alone or [FAILED,
        // x], counts as no notice and moves on to fetchConfig. Only an HTTP error or a network
        // failure shows the error dialog.
        api.checkVersion().enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() > 1 && responseArray.get(0).equals("SUCCESS")) {

                        // お知らせを表示
                        AppUtils.dismissProgress();

                        AlertDialog.Builder builder;

                        // 説明文とURLが送られてきた場合
                        if (responseArray.size() > 2 && !responseArray.get(2).equals("")) {

                            final String url = responseArray.get(2);

                            builder = new AlertDialog.Builder(SplashActivity.this).setMessage(responseArray.get(1)).setCancelable(false);

                            builder.setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            }).show();

                        } else {

                            builder = new AlertDialog.Builder(SplashActivity.this).setMessage(responseArray.get(1)).setCancelable(false);

                            builder.setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();
                        }
                    } else {

                        // 最新config
                        fetchConfig();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * メンテナンスチェック
     */
    private void checkMaintenance() {

        // Requires exactly [SUCCESS, flag], otherwise start-up stops with the error dialog. Flag
        // "1" turns on web payment in AppController; any other value leaves the setting as it was.
        // Both valid cases continue to proceed.
        api.isReject().enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() == 2 && responseArray.get(0).equals("SUCCESS")) {

                        // Web決済フラグ
                        if (responseArray.get(1).equals("1")) {

                            appController.webPaymentEnabled = true;
                        }

                        // 処理続行.
                        proceed();

                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * アプリバージョンチェック
     */
    private void checkVersion() {

        // Sends the installed version name. A reply other than exactly [SUCCESS, flag] stops
        // start-up with the error dialog. Flag "0" sets adjustEnabled and any other value leaves
        // it unchanged; either way the chain continues with checkNotice.
        api.getHomeAndroid(versionName, getPackageName()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() == 2 && responseArray.get(0).equals("SUCCESS")) {

                        // Adjustフラグ
                        if (responseArray.get(1).equals("0")) {

                            appController.adjustEnabled = true;
                        }

                        //　処理続行.
                        checkNotice();

                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * 最新config取得
     */
    private void fetchConfig() {

        // Needs more than six fields, indexes 0 to 6, with SUCCESS first. Only fields 1, 2 and 6
        // are read. Each flag moves its setting one way only: "0" in field 1 or field 2 switches
        // the matching AppController value off, and "1" in field 6 switches userRegistration on.
        // Other values keep the current setting.
        api.checkFunction().enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

                    if (responseArray.size() > 6 && responseArray.get(0).equals("SUCCESS")) {

                        // ランダムタブの画像
                        if (responseArray.get(1).equals("0")) {

                            appController.useRandomTabImages = false;
                        }

                        // 初回起動履歴
                        if (responseArray.get(2).equals("0")) {

                            appController.firstLaunch = false;
                        }

                        // 登録・ログインフラグ
                        if (responseArray.get(6).equals("1")) {

                            userRegistration = true;
                        }

                        //　処理続行
                        checkMaintenance();

                    } else {

                        showErrorDialog();
                    }
                } else {

                    showErrorDialog();
                }
            }
        });
    }

    /**
     * 処理続行.
     */
    private void proceed() {

        // Last step of the checks. With no UID, the terms dialog leads to a UID request. With a
        // UID and REGIST_CD 0, the user still has to register and goes to the screen chosen by
        // userRegistration. Any other REGIST_CD, such as the 1 or 2 written by saveUidFromList,
        // logs in through loginWithUid.
        if (uid.length() == 0) {

            // 新規ユーザの場合

            AppUtils.dismissProgress();

            showTermsDialog();

        } else {

            if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 0) {

                AppUtils.dismissProgress();

                Intent intent;

                // 登録・ログインフラグで遷移先を切替
                if (userRegistration) {

                    intent = new Intent(this, UserRegistActivity.class);

                } else {

                    intent = new Intent(this, RegistActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();

            } else {

                // 保存ユーザログイン
                loginWithUid(uid);
            }
        }
    }

    /**
     * 利用規約ダイアログ表示
     */
    private void showTermsDialog() {

        // The dialog cannot be dismissed, so OK is the only way forward. The notification
        // preferences are written before the UID request starts.
        new AlertDialog.Builder(this).setMessage(R.string.dialogMessage1).setCancelable(false)

                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // 通知設定, サウンドをデフォルトON
                        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
                        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);

                        requestNewUid();
                    }
                }).show();
    }

    /**
     * 通知チャンネル作成
     */
    private void createNotificationChannel() {
        // Android 8.0以上のみ
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);

            // Creating "channel1" again on every start keeps the user's changes to it, because the
            // system updates only a few properties of a channel that already exists.
            NotificationChannel notificationChannel = new NotificationChannel(
                    "channel1", getString(R.string.notificationChannelName), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if (notificationManager != null) {

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Common end of every failed step: it closes the progress indicator and shows a generic alert.
     * Nothing here retries the failed call, so start-up waits on this screen.
     */
    private void showErrorDialog() {

        AppUtils.dismissProgress();

        AppUtils.showAlert(context, R.string.dialogError,
                R.string.dialogErrorMessage, R.string.dialogOk);
    }

    //　UID保存後、ログイン処理
    private void saveUidFromList(ArrayList<String> responseArray) {
        // Expects the PREVIOUS_ID reply checked in requestNewUid: field 2 is the existing UID and
        // field 3 its registration flag. Flag "1" stores REGIST_CD 2 and any other value stores 1.
        // REGIST_CD is then non-zero, so the rerun through loginSavedUser ends in loginWithUid
        // rather than the registration screen.
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "UID", responseArray.get(2));
        uid = responseArray.get(2);
        if (responseArray.get(3).equals("1")) {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
        }
        loginSavedUser();
    }
}
