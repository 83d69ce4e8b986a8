/*
 * Main screen after login. It swaps fragments into R.id.container in response to footer buttons
 * and push-notification extras, and keeps static list caches shared with the fragments. A static
 * instance pointer lets showFragmentByName reach the live activity. It also provides dialogs its
 * fragments call: network error, point shortage and registration required. It fetches news and
 * unread counts on request, runs the random-message flow (point cost, prompt, send) and opens
 * point purchase natively or through a server-provided page.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ログイン後のメイン画面
 *
 * フッターの6つのナビボタンで各画面（Fragment）を R.id.container に切り替える。
 * 各一覧のキャッシュ（static なリスト）を保持し、フラグメント間で共有する。
 */
public class MainActivity extends AppCompatActivity {

    /** 掲示板カテゴリ（コードと表示名） */
    static class ItemEntry {
        int code;
        String label;
    }

    /** 掲示板カテゴリのキャッシュ */
    static ArrayList<ItemEntry> nestedItems = new ArrayList<>();
    /** 各一覧のキャッシュ（空のときだけ各フラグメントが取得する） */
    static ArrayList<CrossingLogFragment.CrossingEntry> crossingLogItems = new ArrayList<>();
    static ArrayList<FavoriteFragment.FavoriteEntry> favoriteItems = new ArrayList<>();
    /**
     * Shared by the list and the map search screens.
     */
    static ArrayList<SearchListFragment.SearchUser> searchListItems = new ArrayList<>();
    static ArrayList<SearchThumbnailFragment.SearchItem> searchThumbnailItems = new ArrayList<>();
    static ArrayList<VisitLogFragment.VisitEntry> visitLogItems = new ArrayList<>();

    /** 表示中のインスタンス（static な showFragmentByName から使う） */
    private static MainActivity instance;

    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;
    @BindView(R.id.footerWebBanner)
    WebView footerWebBanner;
    @BindView(R.id.btnNavHome)
    FrameLayout btnNavHome;
    @BindView(R.id.btnNavSearch)
    LinearLayout btnNavSearch;
    @BindView(R.id.btnNavBoard)
    LinearLayout btnNavBoard;
    @BindView(R.id.btnNavHistory)
    LinearLayout btnNavHistory;
    @BindView(R.id.btnNavRandom)
    LinearLayout btnNavRandom;
    @BindView(R.id.btnNavPoint)
    LinearLayout btnNavPoint;
    @BindView(R.id.unreadBadge)
    TextView unreadBadge;

    private HirobaApi apiService;
    /**
     * Application context, used for every preference read and write in this activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ButterKnife.bind(this);
        // Each new activity replaces the static pointer that showFragmentByName reads.
        instance = this;
        context = getApplicationContext();
        apiService = ((AppController) getApplication()).getApiService();

        // キーボード表示中はフッターを隠す
        KeyboardVisibilityObserver.observeKeyboardVisibility(this,
                visible -> footerLayout.setVisibility(visible ? View.GONE : View.VISIBLE));

        // This runs only on a fresh start; after recreation the fragment manager restores the
        // stack itself, and adding fragments again would duplicate it.
        if (savedInstanceState == null) {
            // 各タブの下に置く空の画面（ここへ戻っても通信は始まらない）
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).commit();
            // The empty base fragment is committed without a back-stack entry, so popping
            // everything later lands on it rather than on an empty container.
            showStartFragment(getIntent());
        }
        // Permission is requested on every creation, including after recreation.
        MainLocationPermission.requestLocationPermission(this);
    }

    @Override
    protected void onDestroy() {
        // The pointer is cleared only if it still refers to this activity, so a newer instance is
        // not lost when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 最初の画面を表示する
     *
     * プッシュ通知から起動された場合（SplashActivity が extras を引き継ぐ）は、そのメッセージまたは
     * プロフィールを、それ以外はホーム（受信箱）を表示する。
     */
    private void showStartFragment(Intent intent) {
        // Home is always pushed first, so backing out of a notification's target returns to the
        // inbox instead of closing the app.
        showFragment(new HomeFragment());
        int messageId = intent.getIntExtra("messageId", 0);
        int type = intent.getIntExtra("type", 0);
        int userId = intent.getIntExtra("userId", 0);
        Bundle bundle = new Bundle();
        Fragment fragment = null;
        // Both messageId and type must be positive. Type 3 opens the system chat, and any other
        // positive type opens a chat with the type passed as messageTypeCd. Otherwise a positive
        // userId opens that profile: for example, messageId 0 with userId 12 shows user 12's
        // profile on top of home.
        if (messageId > 0 && type > 0) {
            bundle.putInt("messageId", messageId);
            if (type == 3) {
                fragment = new SystemChatFragment();
            } else {
                fragment = new ChatFragment();
                bundle.putInt("messageTypeCd", type);
            }
        } else if (userId > 0) {
            fragment = new ProfileFragment();
            bundle.putInt("userId", userId);
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    /**
     * Every shown fragment gets a back-stack entry, and onBackPressed depends on that count.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * タブの最初の画面で戻ると、下の空の画面は見せずにアプリを閉じる
     */
    @Override
    public void onBackPressed() {
        // With one entry left, popping would show the empty base fragment, so the activity
        // finishes instead. For example, home then profile gives two entries, and back returns to
        // home.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.btnNavHome, R.id.btnNavSearch, R.id.btnNavBoard, R.id.btnNavHistory, R.id.btnNavRandom, R.id.btnNavPoint})
    public void clickNavMenu(View view) {
        int id = view.getId();
        // Random and point open a dialog or another activity and leave the fragment stack as it
        // is, so they return before the stack is cleared.
        if (id == R.id.btnNavRandom) {
            loadRandomMessagePoint();
            return;
        }
        if (id == R.id.btnNavPoint) {
            openPointPurchase();
            return;
        }
        // The whole stack is popped down to the base fragment, so each tab starts with a single
        // entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (id == R.id.btnNavHome) {
            showFragment(new HomeFragment());
        } else if (id == R.id.btnNavSearch) {
            showFragment(new SearchThumbnailFragment());
        } else if (id == R.id.btnNavBoard) {
            showFragment(new BoardFragment());
            // Only the board branch changes button colors; the other tabs leave the highlight
            // untouched here.
            highlightNavButton(R.id.btnNavBoard);
        } else if (id == R.id.btnNavHistory) {
            showFragment(new VisitLogFragment());
        }
    }

    /**
     * 指定されたナビボタンを選択状態の色にし、他のボタンを元に戻す
     *
     * @param navId ナビボタンのID
     */
    public void highlightNavButton(int navId) {
        // All six buttons are reset on every call, so only a matching id is colored, and an id
        // that matches none clears them all.
        View[] buttons = {btnNavHome, btnNavSearch, btnNavBoard, btnNavHistory, btnNavRandom, btnNavPoint};
        for (View button : buttons) {
            button.setBackgroundColor(button.getId() == navId
                    ? ContextCompat.getColor(this, R.color.ButtonColor) : Color.TRANSPARENT);
        }
    }

    /**
     * 通信エラーのダイアログを表示する（表示中の進捗ダイアログは閉じる）
     */
    public void showErrorDialog() {
        // Callers can use this in place of dismissProgress, because any open progress dialog is
        // closed here first.
        AppUtils.dismissProgress();
        AppUtils.showAlert(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * ポイント不足のダイアログを表示し、ポイント購入を案内する
     *
     * @param leaveScreen true のとき、表示できなかった画面を閉じる
     */
    public void showPointErrorDialog(boolean leaveScreen) {
        AppUtils.dismissProgress();
        if (leaveScreen) {
            // Pops only the top entry, which is the screen that could not be shown.
            getSupportFragmentManager().popBackStack();
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialogMessagePoint)
                .setPositiveButton(R.string.dialogYes, (dialog, which) -> openPointPurchase())
                .setNegativeButton(R.string.dialogNo, null)
                .show();
    }

    /**
     * 仮登録ユーザーに本登録（基本プロフィール）を案内する
     */
    public void showRegistRequiredDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialogMessageRegist)
                .setPositiveButton(R.string.dialogYes, (dialog, which) -> {
                    // Registration runs in SettingActivity, selected by the mode extra.
                    Intent intent = new Intent(this, SettingActivity.class);
                    intent.putExtra("mode", "regist");
                    startActivity(intent);
                })
                .setNegativeButton(R.string.dialogNo, null)
                .show();
    }

    /**
     * 未読のお知らせがあればポップアップで表示する
     */
    public void showNewsPopup() {
        apiService.checkInformations(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // News is optional, so a network failure is only logged and no dialog appears.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The finishing check stops a popup from being built for an activity that is
                // already closing when the reply arrives.
                if (response.isSuccessful() && !isFinishing()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() > 1 && result.get(0).equals("SUCCESS")) {
                        AppUtils.showAlertMessage(MainActivity.this, R.string.titleNews, result.get(1), R.string.dialogOk);
                    }
                }
            }
        });
    }

    /**
     * 未読メッセージ数をナビのバッジに表示する（0件のときは隠す）
     */
    public void refreshUnreadBadge() {
        apiService.getUnreadCount(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() > 1 && result.get(0).equals("SUCCESS")) {
                        // The second field is the count as decimal text. For example, "3" shows
                        // the badge with 3, and "0" sets it to 0 and hides it.
                        int count = Integer.valueOf(result.get(1));
                        unreadBadge.setText(String.valueOf(count));
                        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * ブロック後などに、指定された一覧画面へ戻る
     *
     * 一覧のキャッシュを空にするので、表示時に取得し直される。
     *
     * @param from 戻り先の画面名（"SearchThumbnail", "SearchList", "SearchMap", "VisitLog",
     *             "CrossingLog", "Favorite", "BoardSearchResult"。それ以外はホーム）
     */
    static void showFragmentByName(String from) {
        // Returns silently when no activity is alive, for example after onDestroy has cleared the
        // pointer.
        if (instance == null) {
            return;
        }
        Fragment fragment;
        // SearchList and SearchMap clear the same cache because both screens share
        // searchListItems. BoardSearchResult has no cache here and gets an empty argument bundle.
        switch (from) {
            case "SearchThumbnail":
                searchThumbnailItems.clear();
                fragment = new SearchThumbnailFragment();
                break;
            case "SearchList":
                searchListItems.clear();
                fragment = new SearchListFragment();
                break;
            case "SearchMap":
                searchListItems.clear();
                fragment = new SearchMapFragment();
                break;
            case "VisitLog":
                visitLogItems.clear();
                fragment = new VisitLogFragment();
                break;
            case "CrossingLog":
                crossingLogItems.clear();
                fragment = new CrossingLogFragment();
                break;
            case "Favorite":
                favoriteItems.clear();
                fragment = new FavoriteFragment();
                break;
            case "BoardSearchResult":
                fragment = new BoardSearchResultFragment();
                fragment.setArguments(new Bundle());
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // As with a tab click, the stack is cleared first, so the target becomes the only entry
        // and back closes the app.
        instance.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        instance.showFragment(fragment);
    }

    /**
     * ポイント購入を開く（設定画面の「ポイント購入」と同じ）
     *
     * Web決済フラグがあるときはサーバーから決済ページのURLを取得して WebViewActivity で開く。
     */
    private void openPointPurchase() {
        AppController appController = (AppController) getApplication();
        // Without the web payment flag, the native billing screen opens directly.
        if (!appController.webPaymentEnabled) {
            startActivity(new Intent(this, BillingActivity.class));
            return;
        }
        apiService.getInformalPaymentUrl(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed URL request falls back to native billing instead of showing an error.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                startActivity(new Intent(MainActivity.this, BillingActivity.class));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // The URL is used only when the body has exactly two fields, with SUCCESS first
                // and a non-empty second. Anything else, including a failed HTTP status, opens
                // native billing.
                if (response.isSuccessful() && result.size() == 2 && result.get(0).equals("SUCCESS") && !result.get(1).equals("")) {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("url", result.get(1));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(MainActivity.this, BillingActivity.class));
                }
            }
        });
    }

    /**
     * ランダムメッセージの消費ポイントを取得する
     */
    private void loadRandomMessagePoint() {
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        // On SUCCESS, the reply's second field is the point cost that is shown in the input
        // dialog.
        apiService.getActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 2).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // Fewer than two fields gives the network error dialog, while a non-SUCCESS status
                // with a message shows that message instead.
                if (!response.isSuccessful() || result.size() < 2) {
                    showErrorDialog();
                } else if (result.get(0).equals("SUCCESS")) {
                    AppUtils.dismissProgress();
                    // For example, SUCCESS with 30 opens the dialog quoting 30 points.
                    showRandomMessageDialog(Integer.valueOf(result.get(1)));
                } else {
                    AppUtils.dismissProgress();
                    AppUtils.showAlertMessage(MainActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
                }
            }
        });
    }

    /**
     * ランダムメッセージの入力ダイアログ
     *
     * @param point 送信に必要なポイント
     */
    private void showRandomMessageDialog(int point) {
        // The view is inflated without a parent because the AlertDialog attaches it through
        // setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_textarea, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.titleRandom)
                .setMessage(getString(R.string.dialogMessageRandom, point))
                .setView(dialogView)
                .setPositiveButton(R.string.dialogOk, (dialog, which) -> {
                    String message = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                    // Empty text only shows a notice. The dialog has already closed, so the user
                    // has to start again from the footer button.
                    if (message.length() == 0) {
                        AppUtils.showAlert(this, 0, R.string.dialogMessage10, R.string.dialogOk);
                    } else {
                        sendRandomMessage(message, point);
                    }
                })
                .setNegativeButton(R.string.dialogCancel, null)
                .show();
    }

    /**
     * 検索設定の性別・エリアに合う人へランダムにメッセージを送る
     */
    private void sendRandomMessage(String message, int point) {
        AppUtils.showProgress(this, getString(R.string.sendingMessage));
        // Stored 0 means no preference and is sent as null. Other values are shifted down by one
        // before sending, so a stored 2 is sent as "1".
        int sex = AppUtils.getPrefInt(context, "PREFS", "SEARCH_SEX");
        int area = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AREA");
        apiService.sendRandomMessage(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), message,
                sex > 0 ? String.valueOf(sex - 1) : null,
                area > 0 ? String.valueOf(area - 1) : null,
                String.valueOf(point),
                AppUtils.getPrefString(context, "PREFS", "LATITUDE"),
                AppUtils.getPrefString(context, "PREFS", "LONGITUDE")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // SUCCESS shows the sent notice. A third field of GERROR opens the point-shortage
                // dialog and keeps the current screen. Otherwise a second field is shown as the
                // error, and a lone non-SUCCESS field gives the generic error.
                if (!response.isSuccessful() || result.size() == 0) {
                    showErrorDialog();
                } else if (result.get(0).equals("SUCCESS")) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(MainActivity.this, 0, R.string.dialogMessage11, R.string.dialogOk);
                } else if (result.size() > 2 && result.get(2).equals("GERROR")) {
                    showPointErrorDialog(false);
                } else if (result.size() > 1) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlertMessage(MainActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
                } else {
                    showErrorDialog();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so that MainLocationPermission can handle its own request code.
        MainLocationPermission.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 最後に取得された位置を LATITUDE / LONGITUDE に保存する
     */
    @SuppressWarnings("MissingPermission")
    void fetchLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, and the first one with a cached fix is used. If none
        // has a last known location, nothing is stored, and no new fix is requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Stored as decimal strings, which sendRandomMessage reads back as strings.
                AppUtils.putPrefString(context, "PREFS", "LATITUDE", String.valueOf(location.getLatitude()));
                AppUtils.putPrefString(context, "PREFS", "LONGITUDE", String.valueOf(location.getLongitude()));
                return;
            }
        }
    }

    /**
     * 位置情報が許可されなかった場合は、保存済みの位置のまま使う
     */
    void onPermissionDenied() {
    }

    /**
     * 「今後表示しない」の場合も、保存済みの位置のまま使う
     */
    void onLocationNeverAskAgain() {
    }
}
