/*
 * Email-and-password registration form shown in SettingActivity. onCreateView binds the views and
 * takes the shared API client and the application context. clickBtnSave clears focus and rejects
 * empty fields locally; otherwise it sends both values with the stored one-time key. Focus
 * handling ties the keyboard to the fields: losing focus hides it, and touching the root layout
 * clears focus from both fields, which triggers that hiding.
 */
package renbedor.hiroba;

import android.content.Context;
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

/**
 * Form that registers an email address and password for the logged-in user, so that the account
 * can later be taken over on another device (SucceedFragment).
 */
public class MailAddressFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;

    /**
     * Set in onCreateView, before any save click can reach clickBtnSave.
     */
    public HirobaApi api;
    private Context context;

    @OnClick(R.id.btnSave)
    public void clickBtnSave() {

        // すべてのフォーカスを外す
        mailAddress.clearFocus();
        password.clearFocus();

        // 単純なバリデーション
        if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
            return;
        }

        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        api.registMailAddress(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), mailAddress.getText().toString(), password.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());
                // A failed HTTP status or an empty field list gives the generic error. SUCCESS
                // gives the fixed completion message. FAILED with a second field shows that field
                // as the error. Any other shape, such as FAILED on its own, falls back to the
                // generic error.
                if (!response.isSuccessful() || responseArray.size() == 0) {
                    ((SettingActivity) getActivity()).showErrorDialog();
                } else if (responseArray.get(0).equals("SUCCESS")) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage24, R.string.dialogOk);
                } else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlertMessage(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                } else {
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    @OnFocusChange({R.id.mailAddress, R.id.password})
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mail_address_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        api = ((AppController) getActivity().getApplication()).getApiService();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleMailAddress);
        ((SettingActivity) getActivity()).showBackButton();
        context = getActivity().getApplicationContext();
        return v;
    }

    @OnTouch(R.id.rootLayout)
    public boolean touchBackground(MotionEvent event) {
        // Only the first contact of a gesture clears focus, so later move events in a drag do not
        // repeat it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // フォーカスを外す
            mailAddress.clearFocus();
            password.clearFocus();
        }
        // Returning false leaves the touch unconsumed, so the layout's normal touch handling still
        // runs.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
