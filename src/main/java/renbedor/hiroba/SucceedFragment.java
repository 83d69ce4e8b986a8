/*
 * Lets a user take over an existing account by entering a mail address and password. The form is
 * checked for empty fields and sent with the stored one-time key. On success the returned UID, key
 * and registration flag replace the stored ones and the app restarts at SplashActivity. It must be
 * hosted by SettingActivity, whose error dialog, header title and back button it uses.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class SucceedFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * Set by ButterKnife in onCreateView and cleared by unbind in onDestroyView.
     */
    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;

    public HirobaApi api;
    /**
     * Application context taken in onCreateView, so the preference writes in the response
     * callbacks still work after the fragment has left its activity.
     */
    private Context context;

    /**
     * Clearing focus first fires focusChange, which hides the keyboard before any alert or
     * progress indicator appears.
     */
    @OnClick(R.id.btnSubmit)
    public void clickBtnSubmit() {

        // すべてのフォーカスを外す
        mailAddress.clearFocus();
        password.clearFocus();

        // 単純なバリデーション
        if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
            return;
        }

        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // The reply is split into fields. [SUCCESS, ...] goes to onLoginSuccess and [FAILED,
        // message] shows the server's message. An empty reply, any other shape, an HTTP error or a
        // network failure ends in SettingActivity's error dialog. Each UI branch checks
        // getActivity() first because the reply can arrive after the fragment is detached.
        api.succeedUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), mailAddress.getText().toString(), password.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());
                    if (responseArray.size() == 0) {
                        if (getActivity() == null) return;
                        ((SettingActivity) getActivity()).showErrorDialog();
                    } else {
                        if (responseArray.get(0).equals("SUCCESS")) {

                            onLoginSuccess(responseArray);

                        } else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {

                            AppUtils.dismissProgress();
                            if (getActivity() == null) return;
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);

                        } else {
                            if (getActivity() == null) return;
                            ((SettingActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    if (getActivity() == null) return;
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    // ログイン成功後の処理
    private void onLoginSuccess(ArrayList<String> responseArray) {
        // Reads fields 1 to 3: the UID, the new one-time key and the registration flag. Flag "1"
        // stores REGIST_CD 2 and any other value stores 1, the same as SplashActivity's handling
        // of a PREVIOUS_ID reply.
        AppUtils.putPrefString(context, "PREFS", "UID", responseArray.get(1));
        AppUtils.putPrefString(context, "PREFS", "ONETIME_KEY", responseArray.get(2));
        if (responseArray.get(3).equals("1")) {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        }
        AppUtils.dismissProgress();
        // The account is saved above; without the screen the next start takes it up.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialogMessage33).setCancelable(false)
                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Restarting SplashActivity with CLEAR_TOP and NEW_TASK reruns the
                        // start-up chain, which now finds the new UID and a non-zero REGIST_CD and
                        // logs in.
                        startActivity(new Intent(getActivity(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                        getActivity().finish();
                    }
                }).show();

    }

    @OnFocusChange({R.id.mailAddress, R.id.password})
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.succeed_fragment, container, false);

        unbinder = ButterKnife.bind(this, v);

        api = ((AppController) getActivity().getApplication()).getApiService();

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleSucceed);
        ((SettingActivity) getActivity()).showBackButton();

        context = getActivity().getApplicationContext();

        return v;
    }

    @OnTouch(R.id.rootLayout)
    public boolean touchBackground(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // フォーカスを外す
            mailAddress.clearFocus();
            password.clearFocus();
        }

        // Returning false leaves the touch unconsumed, so other handling of the same touch still
        // runs.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so the destroyed view no longer holds listeners that
        // point at this fragment.
        unbinder.unbind();
    }
}
