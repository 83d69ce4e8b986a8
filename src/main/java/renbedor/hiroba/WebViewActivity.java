/*
 * Shows one web page, whose address comes from the "url" extra, in a window with FLAG_SECURE set,
 * which blocks screenshots. A progress dialog is shown when each page starts and dismissed when it
 * finishes. A chrome client opens new-window links in an outside activity and answers the page's
 * file chooser by starting a picker for images with request code 0. onActivityResult then passes
 * the chosen URI back through the stored callback. The back key moves back through web history
 * before it closes the activity.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WebViewActivity extends androidx.appcompat.app.AppCompatActivity {
    @BindView(R.id.webContent) WebView webContent;

    /**
     * The activity itself, used as the context for the progress and alert dialogs.
     */
    private Context activityContext;
    /**
     * Read only by the branch of onActivityResult for versions below Lollipop.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * The page's pending file chooser callback. It is set in onShowFileChooser and answered and
     * cleared in onActivityResult, and it is null when no choice is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test gives the address of the tapped link. A window opened by script,
                // rather than by a tap, has none.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                // A window opened by script, not by a tapped link, has no address to open.
                if (data == null) return false;
                Context contextNew = view.getContext();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                contextNew.startActivity(browserIntent);
                // Returning false means the WebView opens no window of its own; the link goes to
                // an outside activity instead.
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // An older request that is still waiting is answered with null first, so it is
                // ended before it is replaced.
                if (WebViewActivity.this.filePathCallback != null) {
                    WebViewActivity.this.filePathCallback.onReceiveValue(null);
                }
                WebViewActivity.this.filePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 0 must match the check in onActivityResult.
                startActivityForResult(intent, 0);

                // Returning true means the chooser is handled here and the callback will be
                // answered later.
                return true;
            }
        };
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results with any other request code go to the superclass.
        if(requestCode == 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
                Uri[] results = null;
                // Picking a file gives a one-element array holding its URI. A cancel or a result
                // with no data string sends null, which tells the page that nothing was chosen.
                if (resultCode == Activity.RESULT_OK) {
                    String dataString = intent.getDataString();
                    if(dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                filePathCallback.onReceiveValue(results);
                // Cleared so that the next chooser does not answer this callback a second time.
                filePathCallback = null;

            } else {
                if(fileUploadCallback == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
                Uri result = null;
                // The older callback takes a single URI, or null on cancel.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    result = intent.getData();
                }
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        ButterKnife.bind(this);
        activityContext = this;
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        String url = this.getIntent().getStringExtra("url");
        // With no address, an alert is shown and the web view is left unset, so the activity stays
        // open but shows no page.
        if (url == null) {
            AppUtils.showAlert(activityContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppUtils.dismissProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted and onPageFinished are paired so that each page load shows and
                // then dismisses the dialog.
                AppUtils.showProgress(activityContext, getString(R.string.loadingMessage));
                super.onPageStarted(view, url, favicon);
            }
        });
        // The WebView calls onCreateWindow only when multiple windows are enabled.
        webContent.getSettings().setSupportMultipleWindows(true);
        webContent.setWebChromeClient(createChromeClient());
        webContent.getSettings().setJavaScriptEnabled(true);
        webContent.loadUrl(url);
    }

    /**
     * The lifecycle overrides below only call the superclass.
     */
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history first and leaves the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webContent.canGoBack()) {
            webContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
