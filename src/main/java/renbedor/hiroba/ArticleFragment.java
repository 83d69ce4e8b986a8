/*
 * Shows the help article inside SettingActivity. When the view is created it sets the header and
 * back button, opens a progress dialog and requests the help contents with the stored one-time
 * key. A reply that splits into exactly two fields, with SUCCESS first, has its second field
 * rendered as HTML; any other reply opens SettingActivity's error dialog. onDestroyView releases
 * the ButterKnife binding made in onCreateView.
 */
package renbedor.hiroba;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ヘルプ画面（articles/getHelpContents の記事を TermsActivity と同じように表示する）
 */
public class ArticleFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.content) TextView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_fragment, container, false);
        // The unbinder is kept so that onDestroyView can clear the bound content view.
        unbinder = ButterKnife.bind(this, view);
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleHelp);
        ((SettingActivity) getActivity()).showBackButton();

        // HTML要素を処理するためにMovementMethodが必要
        content.setMovementMethod(LinkMovementMethod.getInstance());

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        ((AppController) getActivity().getApplication()).getApiService()
                .getHelpContents(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"))
                .enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // The reply counts as an error when the HTTP status is not successful, when the
                // field count is not exactly two or when the first field is not SUCCESS. For
                // example, a body of SUCCESS plus two more fields has three fields and is
                // rejected.
                if (!response.isSuccessful() || result.size() != 2 || !result.get(0).equals("SUCCESS")) {
                    ((SettingActivity) getActivity()).showErrorDialog();
                    return;
                }
                // The progress dialog is dismissed here only on the success path.
                AppUtils.dismissProgress();
                // Html.fromHtml ignores plain newlines, so each one is turned into <BR> first to
                // keep the article's line breaks.
                content.setText(Html.fromHtml(result.get(1).replace("\n", "<BR>")));
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
