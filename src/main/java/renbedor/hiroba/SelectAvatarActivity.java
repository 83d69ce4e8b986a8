/*
 * Shows a grid of avatars fetched from the server and returns the tapped one's code to the caller.
 * onCreate installs an adapter over the shared avatars list, then requests the list with the saved
 * one-time key. The reply's tab-separated rows are appended to that same list and the adapter is
 * told to redraw.
 */
package renbedor.hiroba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * アバター選択画面
 *
 * users/getAvatars の一覧（アバターコードと画像URL）を並べ、タップされたアバターのコードを
 * extra "avatarCd" で返す。
 */
public class SelectAvatarActivity extends AppCompatActivity {

    @BindView(R.id.thumbnailGrid) GridView thumbnailGrid;

    /**
     * Backing list of the grid; each row must have at least two fields, because getView reads the
     * image URL at index 1 and clickAvatar reads the code at index 0.
     */
    private final ArrayList<ArrayList<String>> avatars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);
        ButterKnife.bind(this);

        // The adapter keeps this very list, so rows added later appear after notifyDataSetChanged
        // without a new adapter.
        thumbnailGrid.setAdapter(new ArrayAdapter<ArrayList<String>>(this, R.layout.search_thumbnail_item, avatars) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.search_thumbnail_item, parent, false);
                }
                // The cell's spinner is hidden because Picasso draws the picture straight from the
                // URL.
                view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                Picasso.with(SelectAvatarActivity.this).load(avatars.get(position).get(1))
                        .into((ImageView) view.findViewById(R.id.thumbnailItem));
                return view;
            }
        });

        // Both callbacks dismiss this progress dialog before showing anything else.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        ((AppController) getApplication()).getApiService().getAvatars(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                AppUtils.dismissProgress();
                AppUtils.showAlert(SelectAvatarActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                // An unsuccessful Retrofit reply has a null body, which parseTabRows turns into an
                // empty list, so the single check below covers both a failed reply and an empty
                // one.
                ArrayList<ArrayList<String>> rows = AppUtils.parseTabRows(response.body());
                if (!response.isSuccessful() || rows.size() == 0) {
                    AppUtils.showAlert(SelectAvatarActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                avatars.addAll(rows);
                ((ArrayAdapter<?>) thumbnailGrid.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @OnItemClick(R.id.thumbnailGrid) public void clickAvatar(int position) {
        Intent intent = new Intent();
        // Tapping position 2 returns avatars.get(2).get(0) as "avatarCd" with RESULT_OK.
        intent.putExtra("avatarCd", avatars.get(position).get(0));
        setResult(RESULT_OK, intent);
        finish();
    }
}
