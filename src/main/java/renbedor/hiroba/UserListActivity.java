/*
 * Shows a grid of thumbnail images fetched from the server and then runs one of several follow-up
 * requests, chosen by the integer "typeCd" extra. onCreate starts the image-list request. When
 * that returns rows, type 1 goes straight to loadUsers, while other types go through
 * checkRequiredApps, which either sends the user to install a missing package or continues into
 * loadUsers. All requests are asynchronous Retrofit calls. The progress overlay shown in onCreate
 * stays up until a later callback dismisses it. ThumbnailAdapter renders the shared thumbnailItems
 * list, loading each URL with Picasso.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends AppCompatActivity {
    public static final String TAG = UserListActivity.class.getSimpleName();

    /**
     * Set by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.thumbnailGrid) GridView thumbnailGrid;

    private Context context;

    /**
     * Shared by reference with the adapter; the image-list callback appends to it and then
     * notifies the adapter.
     */
    private ArrayList<ThumbnailItem> thumbnailItems = new ArrayList<>();
    protected ThumbnailAdapter thumbnailAdapter;

    public HirobaApi apiService;

    /**
     * Value of the typeCd extra. 0 means the extra is missing and aborts onCreate, 1 skips the
     * package check, and 2 and 3 choose which check request is sent; any other value ends in the
     * error dialog.
     */
    private int listType;

    /**
     * Link for the first missing package. It is written in the check callback before the dialog
     * that reads it on click is shown.
     */
    private String marketUrl;

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_list);
        // Binding must follow setContentView so that thumbnailGrid can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        this.context = this;

        apiService = ((AppController) this.getApplication()).getApiService();

        // With no extra, the default 0 stops here before the adapter or any request is set up,
        // leaving only the alert.
        if ((listType = getIntent().getIntExtra("typeCd", 0)) == 0){
            AppUtils.showAlert(this.context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }

        thumbnailAdapter = new ThumbnailAdapter(this, R.layout.search_thumbnail_item, thumbnailItems);
        thumbnailGrid.setAdapter(thumbnailAdapter);

        AppUtils.showProgress(UserListActivity.this, getString(R.string.loadingMessage));

        // The follow-up request is started inside this callback before the thumbnails are added,
        // so it runs while the grid is being filled.
        Call<String> callBK = apiService.inspectImageList();
        callBK.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> users = AppUtils.parseTabRows(response.body());

                    // An unsuccessful response and an empty row set both fall through to the error
                    // dialog.
                    if(users.size() != 0) {
                        if (listType == 1) {
                            loadUsers(false);
                        } else {
                            checkRequiredApps();
                        }

                        for (ArrayList<String> row : users) {
                            // Only the first column is used, as the image URL; empty rows are
                            // skipped.
                            if (row.size() > 0) {
                                ThumbnailItem item = new ThumbnailItem();
                                item.imageUrl = row.get(0);

                                thumbnailItems.add(item);
                            }
                        }

                        thumbnailAdapter.notifyDataSetChanged();

                        return;
                    }
                }

                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                showErrorDialog();
            }

        });

    }

    /**
     * Sends the final request, passing 1 when error is true and 0 otherwise. The body must split
     * into exactly two tab fields whose first is SUCCESS. In that case the overlay is removed and
     * the second field is shown in a non-cancelable dialog whose OK button finishes the activity.
     * Any other body, an HTTP error or a failure shows the error dialog.
     */
    private void loadUsers(boolean error) {
        Call<String> callBK = apiService.inspectNothing((error) ? 1 : 0);
        callBK.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> users = AppUtils.splitTabFields(response.body());

                    if(users.size() == 2 && users.get(0).equals("SUCCESS")){
                        AppUtils.dismissProgress();

                        new AlertDialog.Builder(UserListActivity.this.context)
                                .setMessage(users.get(1))
                                .setCancelable(false)
                                .setPositiveButton(
                                        R.string.dialogOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                finish();
                                            }
                                        })
                                .show();

                        return;
                    }
                }

                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                showErrorDialog();
            }

        });

    }

    /**
     * Sends the check request chosen by listType and tests the first column of each returned row
     * as an installed package name. On the first row whose package is missing, it shows that row's
     * second column in a dialog whose OK button opens marketUrl. If every package is found, it
     * shows the overlay again and calls loadUsers(true).
     */
    private void checkRequiredApps() {
        Call<String> callBK;
        switch (listType) {
            case 2:
                callBK = apiService.inspectOtherTransition(1);
                break;
            case 3:
                // Type 3 also sends the device's Android ID and this app's package name.
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                callBK = apiService.inspectSelfTransition(1, androidId, getPackageName());
                break;
            default:
                showErrorDialog();
                return;
        }

        callBK.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    ArrayList<ArrayList<String>> users = AppUtils.parseTabRows(response.body());

                    // The overlay is dismissed before the loop, so the all-installed branch has to
                    // show it again before calling loadUsers.
                    AppUtils.dismissProgress();

                    Boolean match = false;
                    if(users.size() > 0){
                        PackageManager pm = getApplicationContext().getPackageManager();
                        for (ArrayList<String> row: users) {
                            try {
                                // getApplicationInfo throws NameNotFoundException for a package
                                // that is not installed, and that exception is how a missing app
                                // is detected.
                                pm.getApplicationInfo(row.get(0), PackageManager.GET_META_DATA);
                                AppLog.debug("app found");
                            } catch (PackageManager.NameNotFoundException e) {
                                match = true;

                                // Use the given URL if present, otherwise the store page of the missing package
                                if(row.size() > 2 && !row.get(2).equals("")) {
                                    marketUrl = row.get(2);
                                }else{
                                    marketUrl = "market://details?id=" + row.get(0);
                                }
                            }

                            // match is set only in the catch, so the dialog appears for the first
                            // missing package and break skips the remaining rows.
                            if(match){
                                new AlertDialog.Builder(UserListActivity.this.context)
                                        .setMessage(row.get(1))
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                R.string.dialogOk,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketUrl)));
                                                    }
                                                })
                                        .show();

                                break;
                            }
                        }

                        // Reached only when every row's package was found.
                        if(!match){
                            AppUtils.showProgress(UserListActivity.this.context, UserListActivity.this.getString(R.string.loadingMessage));

                            loadUsers(true);
                        }

                        // A successful response with no rows also ends here, with the overlay
                        // already dismissed and no further request.
                        return;
                    }
                } else {
                    showErrorDialog();
                }
             }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                showErrorDialog();
            }
        });
    }

    /**
     * Removes any progress overlay and then shows the generic error alert; the failure paths of
     * all three requests call this.
     */
    private void showErrorDialog() {
        AppUtils.dismissProgress();

        AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppLog.debug(TAG + ".onResume");

    }

    /**
     * @see Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * @see Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * getCount reads the outer thumbnailItems directly; this is the same list passed to the
     * superclass, so getItem stays consistent with it.
     */
    class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem> {
        ThumbnailAdapter(Context context, int resource, List<ThumbnailItem> thumbnailItems) {
            super(context, resource, thumbnailItems);
        }

        @Override
        public int getCount() {
            return UserListActivity.this.thumbnailItems.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they do not follow an item if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder =  null;
            // A recycled cell carries its ViewHolder in the view tag, so each inflated cell is
            // bound only once.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ViewHolder(view);

                view.setTag(holder);
            }

            // Captured as final so that the Picasso callback can hide this cell's spinner when the
            // image arrives.
            final ProgressBar progress = holder.progressBar;
            ThumbnailItem item = getItem(position);
            if(item != null) {
                holder.thumbnailItem.setVisibility(View.VISIBLE);

                 Picasso.with(context)
                     .load(item.imageUrl)
                     .into(holder.thumbnailItem, new com.squareup.picasso.Callback() {

                         @Override
                         public void onSuccess() {
                             progress.setVisibility(View.GONE);
                         }

                         @Override
                         public void onError() {

                         }
                     });
            }

            return view;
        }

        /**
         * Holds one cell's views, which are filled in through ButterKnife.bind with the cell's
         * root view.
         */
        public class ViewHolder{
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.thumbnailItem) ImageView thumbnailItem;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One grid entry; imageUrl comes from the first column of an image-list row.
     */
    class ThumbnailItem {
        public String imageUrl;
    }

}
