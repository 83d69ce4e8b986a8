/*
 * Shows a legal text chosen by the "articleCd" intent extra. The extra sets the header title and
 * is sent with the stored one-time key to fetch the article, whose HTML body is rendered into the
 * content view. The request starts in onCreate behind a progress dialog, and every outcome of the
 * callback dismisses it, showing a generic error alert when the reply is not a valid article. The
 * remaining lifecycle overrides only call through to the superclass.
 */
package renbedor.hiroba;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 利用規約/特商法表示画面
 */

public class TermsActivity extends AppCompatActivity {

    public HirobaApi apiService;

    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.content) TextView content;

    Context context;

    /**
     * 戻るボタンクリック
     */
    @OnClick(R.id.btnBack) public void clickBackButton() {

        finish();
    }

    /**
     * 画面作成時の処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms);

        ButterKnife.bind(this);


        context = this;

        apiService = ((AppController)this.getApplication()).getApiService();



        //スクリーンショットを禁止する
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Defaults to 0, the terms title, when the extra is missing. Values other than 0, 1 and 2
        // leave the layout's own header text and are still sent to the server.
        int articleCd = getIntent().getIntExtra("articleCd",0);
        switch (getIntent().getIntExtra("articleCd",0)) {
            case 0:
                headerTitle.setText(R.string.titleTerms);
                break;
            case 1:
                headerTitle.setText(R.string.titlePrivacy);
                break;
            case 2:
                headerTitle.setText(R.string.titleTokusho);
                break;
        }

        // HTML要素を処理するためにMovementMethodが必要
        content.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());


        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.getArticleContents(AppUtils.getPrefString(getApplicationContext(),"PREFS","ONETIME_KEY"),articleCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response)   {

                if (response.isSuccessful()) {
                    ArrayList<String> success = AppUtils.splitTabFields(response.body());

                    AppUtils.dismissProgress();

                    // The reply must be exactly two tab-separated fields with "SUCCESS" first; the
                    // size check runs first, so get(0) never sees an empty list. "SUCCESS" alone,
                    // or with extra fields, is rejected.
                    if (success.size()==0|| !success.get(0).equals("SUCCESS") || success.size()!=2) {
                        AppUtils.showAlert(context,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
                        return;
                    }
                    // Raw newlines are turned into <BR> tags because HTML rendering collapses them
                    // into spaces, which would join paragraphs.
                    content.setText(Html.fromHtml(success.get(1).replace("\n","<BR>")));

                } else {
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(context,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
                    return;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)  {
                AppLog.debugWithTag("onFailure"," Throwable "+t.toString());
                AppUtils.dismissProgress();
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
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
