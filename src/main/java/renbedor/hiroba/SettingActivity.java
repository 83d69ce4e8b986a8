/*
 * Hosts the settings screens in R.id.container and gives their fragments shared header controls
 * and dialogs. The first fragment depends on the "mode" extra. The registration prompt pushes
 * BasicProfileFragment on the back stack, and the back button pops that stack before it finishes
 * the activity.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 設定画面
 *
 * SettingFragment（extra "mode" が "regist" のときは BasicProfileFragment）を R.id.container に表示し、
 * 各設定フラグメントにヘッダーとエラー表示を提供する。
 */
public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.btnBack)
    ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        ButterKnife.bind(this);

        // On recreation the fragment manager restores the shown fragment itself; replacing it
        // again would reset the screen.
        if (savedInstanceState == null) {
            Fragment fragment = "regist".equals(getIntent().getStringExtra("mode"))
                    ? new BasicProfileFragment() : new SettingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public void setHeaderTitle(int resId) {
        headerTitle.setText(resId);
    }

    public void showBackButton() {
        btnBack.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift.
        btnBack.setVisibility(View.INVISIBLE);
    }

    /**
     * 通信エラーのダイアログを表示する（表示中の進捗ダイアログは閉じる）
     */
    public void showErrorDialog() {
        // Closes any progress dialog first so that it does not stay up alongside the alert.
        AppUtils.dismissProgress();
        AppUtils.showAlert(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * 仮登録ユーザーに基本プロフィールの登録を案内する
     */
    public void showProfileDialog() {
        // Yes adds the profile screen to the back stack, so btnBack returns to the previous
        // fragment; No only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialogMessageRegist)
                .setPositiveButton(R.string.dialogYes, (dialog, which) ->
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, new BasicProfileFragment()).addToBackStack(null).commit())
                .setNegativeButton(R.string.dialogNo, null)
                .show();
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        // Close ends the activity even when fragments are on the back stack.
        finish();
    }
}
