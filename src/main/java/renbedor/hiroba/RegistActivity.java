/*
 * New-user registration screen: it reads the stored user ID, lets the user pick a sex, optionally
 * enter an invite code, and open three terms pages from a fixed list, then sends a provisional
 * registration request. The sign-up callback parses the reply into fields and then shows the
 * server's error text, shows a generic error, or saves registration preferences and moves on to
 * the tutorial. The signUpInProgress flag is set before the request and cleared in both callbacks,
 * so taps made while a request is pending send nothing. Touching the background clears the invite
 * field's focus, and losing focus hides the keyboard.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import java.util.ArrayList;

/**
 * 新規登録ページ
 */
public class RegistActivity extends AppCompatActivity {

    // リストビュー
    @BindView(R.id.menuList)
    ListView menuList;

    // ボタン
    @BindView(R.id.btnMale)
    ImageView btnMale;
    @BindView(R.id.btnFemale)
    ImageView btnFemale;

    // 招待コード関係
    @BindView(R.id.inviteCodeHeadline)
    LinearLayout inviteCodeHeadline;
    @BindView(R.id.inviteCodeText)
    EditText inviteCodeText;

    public HirobaApi apiService;

    /**
     * Used by the progress and alert helpers inside the Retrofit callback, where this would refer
     * to the anonymous Callback rather than the activity.
     */
    private Context context;

    // 性別
    private int sexCode = 0;    // 0:男 1:女

    // リストビュー
    private LayoutInflater inflater;

    // 登録処理中は再送信しない
    private boolean signUpInProgress = false;

    // ユーザID
    private String userId;

    // **************************************************************************
    //                          メイン処理
    // **************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);

        // Binding looks views up in the inflated layout, so it has to come after setContentView.
        ButterKnife.bind(this);

        // Marks the window secure, so the system blocks screenshots and screen recording of this
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // ユーザID取得
        userId = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");
        // With no stored user ID, onCreate stops here after the alert, so context, apiService and
        // the list adapter are never set; the alert's OK closes the screen.
        if (userId.equals("")) {    // ユーザIDが取得できない場合は問題があるので終了
            // setCancelable(false) stops back presses and outside taps from dismissing the dialog.
            new AlertDialog.Builder(this).setTitle(R.string.dialogError).setMessage(R.string.dialogErrorMessage)
                    .setCancelable(false).setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            return;
        }

        context = this;
        AppController appController = (AppController) getApplication();
        apiService = appController.getApiService();

        // The invite fields are made visible only when Adjust is off and this is the first launch;
        // in every other case their visibility is left as the layout sets it. The field's text is
        // still sent on sign-up either way.
        if (!appController.adjustEnabled) {
            // Adjustが動作していなかったら招待コードを有効化
            if (appController.firstLaunch) {
                inviteCodeHeadline.setVisibility(View.VISIBLE);
                inviteCodeText.setVisibility(View.VISIBLE);
            }
        }

        // ListViewにアダプターを設定
        inflater = LayoutInflater.from(this);
        // inflater must be assigned before the adapter is attached, because getView uses it to
        // inflate new rows.
        ListManagerAdapter listManagerAdapter = new ListManagerAdapter();
        menuList.setAdapter(listManagerAdapter);
        listManagerAdapter.notifyDataSetChanged();
        // Called once the adapter is attached, so the list already has its three rows.
        AppUtils.setListViewHeightToContent(menuList);
    }

    // **************************************************************************
    //                          クリックイベント
    // **************************************************************************

    // **************************************************************************
    // リストアイテムクリック
    // **************************************************************************
    @OnItemClick(R.id.menuList)
    public void clickListItem(int position) {
        // The row position goes out unchanged as articleCd; for example, tapping the privacy row
        // (position 1 in getView) sends 1.
        Intent intent = new Intent(this, ProvisionalTermsActivity.class);
        intent.putExtra("articleCd", position);
        startActivity(intent);
    }

    // **************************************************************************
    // hideKeyboard
    // **************************************************************************
    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event) {
        // Only the press clears focus. The focus loss then reaches focusChange, which hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inviteCodeText.clearFocus();
        }
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false;
    }

    // **************************************************************************
    // フォーカスチェンジイベント
    // **************************************************************************
    @OnFocusChange(R.id.inviteCodeText)
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // キーボードを隠す
            AppUtils.hideKeyboard(this, v);
        }
    }

    // **************************************************************************
    // ボタンクリック
    // **************************************************************************
    @OnClick({R.id.btnMale, R.id.btnFemale})
    public void clickSexButton(View view) {
        // Both images change together, so exactly one button shows as on. sexCode starts at 0,
        // with no image change, until the first tap.
        switch (view.getId()) {
            case R.id.btnMale:
                btnMale.setImageResource(R.drawable.btn_male_on);
                btnFemale.setImageResource(R.drawable.btn_female_off);
                sexCode = 0;
                break;

            case R.id.btnFemale:
                btnMale.setImageResource(R.drawable.btn_male_off);
                btnFemale.setImageResource(R.drawable.btn_female_on);
                sexCode = 1;
                break;
        }
    }

    @OnClick(R.id.btnSignUp)
    public void clickSignUp() {
        // A tap made while a request is pending is dropped, so no second registration request is
        // sent.
        if (signUpInProgress) {
            return;
        }
        signUpInProgress = true;
        AppUtils.showProgress(context, getString(R.string.sendingMessage));
        // The device's ANDROID_ID is sent along with the user ID as the device identifier.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<String> call = apiService.registProvisionalUser(
                userId,
                sexCode,
                deviceId,
                inviteCodeText.getText().toString()
        );
        // The request runs asynchronously. The progress dialog shown above stays up until one of
        // the two callbacks dismisses it.
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable" + " " + t.toString());
                // The flag is cleared so the user can tap sign-up again after the error alert.
                signUpInProgress = false;

                AppUtils.dismissProgress();
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                signUpInProgress = false;

                ArrayList<String> apiReturn = null;
                if (response.isSuccessful()) {

                    // The response body becomes a list of fields; the first field is the status
                    // and an optional second one carries a message.
                    apiReturn = AppUtils.splitTabFields(response.body());

                    AppUtils.dismissProgress();

                    // An empty field list counts as a generic error.
                    if (apiReturn.size() == 0) {
                        AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }

                    // Example: fields [FAILED, msg] show msg as the alert text. A FAILED with no
                    // second field, or any other first field, skips both branches and reaches the
                    // generic error below.
                    if (apiReturn.get(0).equals("FAILED") && apiReturn.size() > 1) {
                        // エラー
                        AppUtils.showAlertMessage(context, R.string.dialogError, apiReturn.get(1), R.string.dialogOk);
                        return;
                    } else if (apiReturn.get(0).equals("SUCCESS")) {
                        onRegistSuccess(apiReturn);
                        return;
                    }
                }

                // Reached both by unsuccessful HTTP responses and by successful replies left
                // unhandled above. For the latter, dismissProgress has already run once.
                AppUtils.dismissProgress();
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Handles a SUCCESS reply: it saves registration and notification settings plus the chosen
     * sexCode to the PREFS store, reports an Adjust event, and then opens the tutorial. If the
     * reply has exactly two fields, the second is first shown in a confirmation dialog.
     */
    private void onRegistSuccess(ArrayList<String> apiReturn) {
        // 通知設定
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", sexCode);

        // Adjust
        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(adjustEvent);

        // 応答にメッセージが含まれる場合はダイアログを表示してからチュートリアルへ
        if (apiReturn.size() == 2) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dialogMessage2, apiReturn.get(1)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(RegistActivity.this, TutorialActivity.class));
                            // finish removes this screen, so back from the tutorial does not
                            // return to registration.
                            finish();
                        }
                    })
                    .show();
        } else {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
        }
    }

    // ****************************************
    //　　リストビュー
    // ****************************************
    class ListManagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so only new rows are
            // inflated and bound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.menu_list_item2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Positions 0, 1 and 2 map to the terms, privacy and law headlines. getCount limits
            // the list to those three positions.
            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListRegistTerms);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.menuListRegistPrivacy);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.menuListRegistLaw);
                    break;
            }

            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            public ViewHolder(View view) {
                // Fills menuListHeadline from the row view through the row's view-binding class.
                ButterKnife.bind(this, view);
            }
        }
    }
}
