/*
 * Shows the signed-in user's point balance and an optional campaign banner on a screen whose
 * window blocks screenshots and recording. onCreate binds the views and takes the shared API
 * service from the application object. It then starts two independent asynchronous requests, each
 * sending the stored ONETIME_KEY preference. loadPoints fills pointText or shows an error dialog.
 * loadBanner loads a URL into the WebView and shows it only for a well-formed reply. A progress
 * dialog covers the points request, and onDestroy dismisses it again in case the screen closes
 * first.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class BillingActivity extends AppCompatActivity {

    public static final String TAG = "BillingActivity";

    /**
     * Set in onCreate from the application object; both request methods use it, so it must be
     * assigned before they run.
     */
    public HirobaApi apiService;

    /**
     * Set to this activity in onCreate and used by the points callbacks as the owner of their
     * alert dialogs.
     */
    private Context context;

    /**
     * Filled by ButterKnife.bind in onCreate; callbacks write to it, so binding must come before
     * the requests start.
     */
    @BindView(R.id.pointText)
    TextView pointText;
    @BindView(R.id.webBanner)
    WebView webBanner;

    /**
     * The lint suppression covers enabling JavaScript on the banner WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadBanner() {
        // This request runs alongside the points request, and the two may finish in either order.
        Call<String> call = apiService.getCampaignBanner(
                AppUtils.getPrefString(getApplicationContext(),
                        "PREFS", "ONETIME_KEY"));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    // Only an exact two-field reply whose first field is SUCCESS and whose second
                    // field is non-empty shows a banner. For example, SUCCESS with an empty second
                    // field, an HTTP error or a network failure all leave the WebView untouched,
                    // and no message is shown.
                    if (fields.size() == 2 && fields.get(0).equals("SUCCESS") && !fields.get(1).equals("")) {
                        webBanner.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                            }

                            // Any link the banner navigates to opens in WebViewActivity, with the
                            // URL in the "url" extra. Returning true stops the banner itself from
                            // leaving its page.
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Intent intent = new Intent(BillingActivity.this, WebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                return true;
                            }
                        });
                        // JavaScript is turned on before loadUrl so the banner page's scripts run
                        // from the first load.
                        webBanner.getSettings().setJavaScriptEnabled(true);
                        webBanner.loadUrl(fields.get(1));
                        // The view is made visible only after a URL has been handed to it.
                        webBanner.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed banner request is only logged; the rest of the screen works without it.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }
        });
    }

    /**
     * Every branch dismisses the progress dialog shown here before showing its result. A FAILED
     * reply with a message shows that message. SUCCESS writes a value into pointText. Any other
     * shape, including an empty list or FAILED with no second field, shows the generic error.
     */
    private void loadPoints() {
        // Shows loading message.
        AppUtils.showProgress(BillingActivity.this,
                getString(R.string.loadingMessage));

        // Call request method.
        Call<String> call = apiService.getLoginUserData(
                AppUtils.getPrefString(getApplicationContext(),
                        "PREFS", "ONETIME_KEY"), 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Parsing the response body.
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());

                    // Gets result status.
                    if (result.size() != 0) {

                        // The size check guards get(1); a lone FAILED field falls through to the
                        // generic error branch.
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            // Dismisses loading message.
                            AppUtils.dismissProgress();
                            // Shows error message.
                            AppUtils.showAlertMessage(context, R.string.dialogError, result.get(1),
                                    R.string.dialogOk);
                        }
                        else if (result.get(0).equals("SUCCESS")) {
                            // The point value comes from the 17th field (index 16) of the SUCCESS
                            // reply and is formatted through the headline34 string.
                            pointText.setText(getString(R.string.headline34, result.get(16)));

                            // Dismisses loading message.
                            AppUtils.dismissProgress();
                        }
                        else {
                            // Dismisses loading message.
                            AppUtils.dismissProgress();

                            // Shows error message.
                            AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage,
                                    R.string.dialogOk);
                        }
                    }
                    else {
                        // Dismisses loading message.
                        AppUtils.dismissProgress();

                        // Shows error message.
                        AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage,
                                R.string.dialogOk);
                    }
                }
                else {
                    // Dismisses loading message.
                    AppUtils.dismissProgress();

                    // Shows error message.
                    AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage,
                            R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                // Dismisses loading message.
                AppUtils.dismissProgress();
                // Shows error message.
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }
        });
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        // Closing runs onDestroy, which also removes a progress dialog that is still open.
        finish();
    }

    /**
     * The order matters: the layout and bindings come first, then the API service and context, and
     * only then the requests, because their callbacks use all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
        ButterKnife.bind(this);

        // Prevents screen from being included in screen recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        apiService = ((AppController) getApplication()).getApiService();

        context = this;

        loadPoints();

        loadBanner();
    }

    @Override
    protected void onDestroy() {
        AppLog.debugWithTag(TAG, "onDestroy");
        super.onDestroy();
        // Dismissing here removes the loading dialog if the activity ends before the points reply
        // arrives.
        AppUtils.dismissProgress();
    }
}
