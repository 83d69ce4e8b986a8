package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * チュートリアル画面
 */

public class TutorialActivity extends AppCompatActivity {

    public HirobaApi apiService;

    @BindView(R.id.webContent) WebView webContent;

    private String uid;
    /**
     * Stays empty when encoding fails; the value is sent URL-encoded to both requests.
     */
    private String userAgent = "";

    /**
     * Guards only initUser. It is set before the request is queued and cleared in both callbacks,
     * so repeated calls while one is outstanding are ignored.
     */
    private boolean requestInProgress = false;


    private Context context;
    private AppController appController;

    /** ================================================================================
     * ユーザー情報を初期化し、ワンタイムキーを保存してメイン画面へ進む
     * ================================================================================ */
    private void initUser() {

        // リクエスト中。連続リクエストをさける
        if (requestInProgress) return;

        requestInProgress=true;

        PackageManager manager = context.getPackageManager();
        String versionName="";
        try
        {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to the empty string when the package info cannot be found, so the request is
        // still sent.
        final String currentVersionName = versionName;

        apiService.initUser(AppUtils.encodeRequestToken(uid,4),
                AppUtils.getPrefString(getApplicationContext(),"PREFS","LATITUDE"),
                AppUtils.getPrefString(getApplicationContext(),"PREFS","LONGITUDE"),
                AppUtils.getLanguageTag(),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                currentVersionName,
                userAgent,
                getPackageName(),
                appController.advertisingId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                requestInProgress=false;

                if (response.isSuccessful()) {

                    ArrayList<String> success = AppUtils.splitTabFields(response.body());
                    // Needs "SUCCESS" plus at least one more field, and the size check guards
                    // get(0). Field 1 is the one-time key stored below.
                    if (success.size()==0|| !success.get(0).equals("SUCCESS") || success.size()<=1) {
                        showErrorDialog();
                        return;
                    }
                    AppUtils.dismissProgress();

                    // Overwrites any earlier key, so requests made from MainActivity onward use
                    // the one just issued.
                    AppUtils.putPrefString(getApplicationContext(),"PREFS","ONETIME_KEY",success.get(1));

                    // With four or more fields, field 3 is shown as a message that cannot be
                    // cancelled, and MainActivity opens only after the Yes button. With two or
                    // three fields it opens at once. For example, a four-field reply shows the
                    // fourth field before moving on.
                    if (success.size()>3) {
                        new AlertDialog.Builder(context)
                                .setMessage(success.get(3))
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
                                        // finish() removes this screen from the back stack;
                                        // CLEAR_TOP also drops any activities above an existing
                                        // MainActivity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();
                    } else {
                        Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // 通信失敗
                    showErrorDialog();
                    return;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)  {

                AppLog.debugWithTag("onFailure"," Throwable "+t.toString());

                requestInProgress=false;

                showErrorDialog();
            }

        });

    }

    /** ================================================================================
     *   ユーザー種別確認
     *
     * 種別コードが0以外ならユーザー選択画面へ、0ならユーザー情報の初期化へ進む
     *
     * ================================================================================ */
    private void checkUserType() {

        // An empty UID stops here with the generic alert, with no request and no progress dialog.
        if (uid.length()==0) {
            AppUtils.showAlert(context,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
            return;
        }

        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.inspectInit(uid,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                1,
                getPackageName(),
                userAgent,
                appController.advertisingId
                ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response)  {

                if (response.isSuccessful()) {

                    ArrayList<String> success = AppUtils.splitTabFields(response.body());
                    // The reply must be exactly two fields, "SUCCESS" and an integer type code.
                    // "SUCCESS\t0" continues to initUser, and "SUCCESS\t2" opens the user list
                    // with typeCd 2.
                    if (success.size()!=2 || !success.get(0).equals("SUCCESS")) {
                        showErrorDialog();
                        return;
                    }

                    // A non-zero type code goes to the user list, passed on as an int as
                    // UserListActivity reads it.
                    if (Integer.valueOf(success.get(1)) != 0) {

                        AppUtils.dismissProgress();

                        Intent intent = new Intent(TutorialActivity.this, UserListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("typeCd",Integer.valueOf(success.get(1)));
                        startActivity(intent);
                        finish();
                        return;

                    }
                    // The progress dialog is left open here; initUser's callback dismisses it on
                    // success or through showErrorDialog.
                    initUser();



                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)  {
                AppLog.debugWithTag("onFailure"," Throwable "+t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Shared error path for both requests and their failed responses; closing the progress dialog
     * first keeps the spinner from sitting over the alert.
     */
    private void showErrorDialog() {
        AppUtils.dismissProgress();
        AppUtils.showAlert(context,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
    }


    /** ================================================================================
     *   画面作成時の処理
     * ================================================================================ */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);
        ButterKnife.bind(this);

        context = this;

        //スクリーンショットを禁止する
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        appController = (AppController) getApplication();
        apiService = ((AppController)this.getApplication()).getApiService();

        try {
            // A throwaway WebView supplies the device's default user-agent string, which is
            // URL-encoded as UTF-8 before being sent as a request parameter.
            userAgent =  URLEncoder.encode(new WebView(this).getSettings().getUserAgentString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        webContent.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                AppLog.debugWithTag("linkClick",url);

                // Only this exact URL is intercepted; every other link loads in the WebView as
                // usual.
                if (url.equals("app://viewType=1")) {

                    checkUserType();

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page load shows the progress dialog, and onPageFinished closes it.
                AppUtils.showProgress(context, getString(R.string.loadingMessage));
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
                AppUtils.dismissProgress();
                super.onPageFinished(view, url);
            }
        });

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ApiConfig.getProtocol());
        uriBuilder.authority(ApiConfig.getHost(""));
        uriBuilder.path("/tutorials/");
        uriBuilder.appendQueryParameter("app_cd", getPackageName());

        webContent.loadUrl(uriBuilder.build().toString());

        // Read after loadUrl is called; the link callback that uses uid arrives later on the main
        // thread, after onCreate has returned.
        uid = AppUtils.getPrefString(getApplicationContext(),"PREFS","UID");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
