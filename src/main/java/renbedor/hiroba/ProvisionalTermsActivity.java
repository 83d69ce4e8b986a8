/*
 * Shows one article chosen by the articleCd extra, with the header title set for codes 0, 1 and 2.
 * The text comes from getUnauthArticle using the device language tag and that code, and is
 * rendered as HTML with newlines turned into line breaks. The window is flagged secure, which
 * blocks screenshots and screen recording. A progress dialog covers the request and is dismissed
 * in both callbacks before any error alert.
 */
package renbedor.hiroba;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
 * 登録前（ログインキーがない）ユーザー向けの利用規約/プライバシーポリシー/特商法表示画面
 *
 * TermsActivity と同じ表示で、記事は articles/unAuthGetArticle から言語と articleCd で取得する。
 */
public class ProvisionalTermsActivity extends AppCompatActivity {

    /**
     * Taken from the AppController instance, so this screen shares the app-wide API client.
     */
    public HirobaApi apiService;

    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.content) TextView content;

    /**
     * Holds the activity itself, not the application context, because it is used to show alert
     * dialogs.
     */
    Context context;

    /**
     * 戻るボタンクリック
     */
    @OnClick(R.id.btnBack) public void clickBackButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        ButterKnife.bind(this);
        context = this;
        apiService = ((AppController) this.getApplication()).getApiService();

        //スクリーンショットを禁止する
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // With no extra the code defaults to 0, the terms title.
        int articleCd = getIntent().getIntExtra("articleCd", 0);
        // Any other code leaves the layout's title unchanged but still requests that article.
        switch (articleCd) {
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
        apiService.getUnauthArticle(AppUtils.getLanguageTag(), articleCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                ArrayList<String> success = AppUtils.splitTabFields(response.body());
                // Needs exactly two fields, SUCCESS and then the article; any other count, a
                // non-2xx reply or another first field shows the generic error.
                if (!response.isSuccessful() || success.size() != 2 || !success.get(0).equals("SUCCESS")) {
                    AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                // HTML collapses plain newlines into spaces, so each one is replaced with <BR> to
                // keep line breaks.
                content.setText(Html.fromHtml(success.get(1).replace("\n", "<BR>")));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                AppUtils.dismissProgress();
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }
}
