/*
 * Invite-code screen shown inside SettingActivity. When the view is created it fetches and shows
 * the user's own code with the stored one-time key. The copy button puts the displayed text on the
 * clipboard, and the send button submits the code the user typed. The fetch treats any reply
 * without SUCCESS and a second field as an error. The send shows the reply's second field either
 * way, with an error title unless the status is SUCCESS.
 */
package renbedor.hiroba;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 招待コード画面
 *
 * 自分の招待コード（users/getInvitationCode）を表示してコピーでき、友達の招待コードを
 * users/sendInvitationCode で送れる。
 */
public class InviteCodeFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.inviteCode) TextView inviteCode;
    @BindView(R.id.inviteCodeText) EditText inviteCodeText;

    /**
     * Set from AppController in onCreateView; clickBtnSend depends on it being set there.
     */
    private HirobaApi apiService;
    /**
     * Application context, used to read the one-time key from the PREFS preferences.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_code_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleInviteCode);
        ((SettingActivity) getActivity()).showBackButton();

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        apiService.getInvitationCode(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // At least two fields are needed, for example SUCCESS followed by the code. Extra
                // fields are ignored, unlike the exact two-field check on the help screen.
                if (!response.isSuccessful() || result.size() < 2 || !result.get(0).equals("SUCCESS")) {
                    ((SettingActivity) getActivity()).showErrorDialog();
                    return;
                }
                AppUtils.dismissProgress();
                inviteCode.setText(result.get(1));
            }
        });
        return view;
    }

    /**
     * 自分の招待コードをクリップボードにコピーする
     */
    @OnClick(R.id.btnCopy)
    public void clickBtnCopy() {
        // Copies whatever the view shows now, which is the layout's text until the fetch has
        // succeeded.
        AppUtils.copyToClipboard(getActivity(), inviteCode.getText().toString());
    }

    /**
     * 友達の招待コードを送る
     */
    @OnClick(R.id.btnSend)
    public void clickBtnSend() {
        // The keyboard is hidden first, so it closes even when the field is empty and nothing is
        // sent.
        AppUtils.hideKeyboard(getActivity(), inviteCodeText);
        if (inviteCodeText.getText().length() == 0) {
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        apiService.sendInvitationCode(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), inviteCodeText.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // Unlike the fetch, a non-SUCCESS status is not treated as an error here; any
                // reply with two fields shows its second field.
                if (!response.isSuccessful() || result.size() < 2) {
                    ((SettingActivity) getActivity()).showErrorDialog();
                    return;
                }
                AppUtils.dismissProgress();
                // Title 0 is passed on SUCCESS and the error title for any other status, while the
                // second field is the message in both cases.
                AppUtils.showAlertMessage(getActivity(), result.get(0).equals("SUCCESS") ? 0 : R.string.dialogError, result.get(1), R.string.dialogOk);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field references set by ButterKnife.bind in onCreateView are cleared when the view
        // goes away.
        unbinder.unbind();
    }
}
