/*
 * Shows the user's favorites as a list backed by the static MainActivity.favoriteItems, and
 * fetches them through the app's API service when that list is empty, on reload, or on
 * swipe-to-refresh. Replies are tab-separated text that AppUtils parses; fillFavorites rebuilds
 * the shared list and has the adapter redraw. A long press stores the row index in selectedIndex,
 * asks for confirmation, and then sends a remove request; on success the same entry is dropped
 * from the list. Taps open a profile and tabs switch to the visit or crossing log; each of these
 * replaces R.id.container and joins the back stack.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class FavoriteFragment extends Fragment {
    /**
     * getCount reads MainActivity.favoriteItems directly, and that is the same list the fragment
     * hands to this constructor.
     */
    public class ListAdapter extends ArrayAdapter<FavoriteEntry> {
        public ListAdapter(Context context, int id, List<FavoriteEntry> items) {
            super (context, id, items);
        }

        /**
         * Holds a row's child views; it is stored as the row's tag so recycled rows skip the
         * lookups.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail) ImageView thumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.userName) TextView userName;
            @BindView(R.id.selfIntroduction) TextView selfIntroduction;
            @BindView(R.id.listPin) ImageView listPin;

            public ViewHolder(View view) {
                ButterKnife.bind (this, view);
            }
        }

        @Override
        public int getCount() {
            return MainActivity.favoriteItems.size();
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // Uses the fragment's inflater field, which is set in onCreateView, so rows can be
                // built only after that has run.
                view = inflater.inflate (R.layout.search_list_item, parent, false);
                holder = new ViewHolder (view);
                view.setTag (holder);
            }

            // The pin icon belongs to the shared search row layout and is hidden for every
            // favorite.
            holder.listPin.setVisibility (View.GONE);

            // Captured as final so the Picasso callback can hide this row's spinner when loading
            // ends.
            final ProgressBar progressBarView = holder.progressBar;

            FavoriteEntry entry = getItem (position);
            if (entry != null) {
                if (entry.thumbnailUrl.length () == 0) {
                    // Cancelling any pending load for this recycled ImageView stops an earlier
                    // row's image from replacing the placeholder.
                    Picasso.with (getActivity ()).cancelRequest (holder.thumbnail);
                    // Gender 1 gets the female placeholder; any other value, including 0, falls
                    // back to the male one.
                    if (entry.gender == 1) {
                        holder.thumbnail.setImageResource (R.drawable.no_image_female);
                    } else {
                        holder.thumbnail.setImageResource (R.drawable.no_image_male);
                    }
                    progressBarView.setVisibility (View.GONE);
                } else {
                    // Success and error both hide the spinner, so it does not stay visible after a
                    // failed download.
                    Picasso.with (getActivity ()). 
                        load (entry.thumbnailUrl).
                        into (holder.thumbnail, new com.squareup.picasso.Callback () {
                            @Override
                            public void onSuccess() {
                                progressBarView.setVisibility (View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBarView.setVisibility (View.GONE);
                            }
                        });
                }
                holder.userName.setText (entry.userName);
                String introduction =
                    entry.introHeadline + "\n" + entry.introText;
                holder.selfIntroduction.setText (introduction);
            }
            return view;
        }
    }

    /**
     * One favorite row, filled from a parsed server record in fillFavorites.
     */
    class FavoriteEntry {
        int userId;
        String userName;
        String introHeadline;
        String introText;
        String thumbnailUrl;
        int gender;
    }

    private Unbinder unbinder;

    protected ListAdapter listAdapter;
    /**
     * Row chosen by the latest long press; deleteSelectedFavorite reads it both when it builds the
     * request and when the response arrives.
     */
    private int selectedIndex = 0;

    public HirobaApi repository;
    private Context appContext;
    private LayoutInflater inflater;

    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btnTabVisit) ImageView btnTabVisit;
    @BindView(R.id.btnTabFavorite) ImageView btnTabFavorite;

    @Override
    public void onResume () {
        super.onResume ();

        ((MainActivity) getActivity ()).highlightNavButton (R.id.btnNavHistory);
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload () {
        // Reload takes the same path as swipe-to-refresh, except that it does not disable the
        // refresh control first.
        loadFavorites ();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting () {
        Intent intent = new Intent (getActivity (), SettingActivity.class);
        // Opens SettingActivity as a separate screen rather than swapping a fragment.
        startActivity (intent);
    }

    @OnItemClick(R.id.listView)
    public void clickList (int position) {
        // Uses the activity's fragment manager, whereas clickTab uses the parent manager; both
        // replace R.id.container and add to the back stack, so Back returns here.
        FragmentTransaction ft = getActivity ().getSupportFragmentManager ().beginTransaction ();
        Fragment fragment = new ProfileFragment ();
        Bundle args = new Bundle ();
        // The position indexes the shared list directly, which matches the rows because the
        // adapter reads that same list.
        args.putInt ("userId", MainActivity.favoriteItems.get (position).userId);
        args.putString ("from", "Favorite");
        fragment.setArguments (args);
        ft.replace (R.id.container, fragment);
        ft.addToBackStack (null);
        ft.commit ();
    }

    @OnClick({ R.id.btnTabVisit, R.id.btnTabCrossing })
    public void clickTab (View view) {
        Fragment fragment;
        switch (view.getId ()) {
          case R.id.btnTabVisit:
            fragment = new VisitLogFragment ();
            break;
          case R.id.btnTabCrossing:
            fragment = new CrossingLogFragment ();
            break;
          // Only the two tab ids wired to this method are expected; any other id does nothing.
          default: return;
        }
        FragmentTransaction ft = getParentFragmentManager ().beginTransaction ();
        ft.replace (R.id.container, fragment);
        ft.addToBackStack (null);
        ft.commit ();
    }

    @OnItemLongClick(R.id.listView)
    public boolean longClickList (int position) {
        selectedIndex = position;
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

        builder.setCancelable (false)
            .setTitle (getString (R.string.dialogMessage18))
            .setPositiveButton (
                getString (R.string.dialogYes),
                new DialogInterface.OnClickListener () {
                    public void onClick (DialogInterface dialog, int which) {
                        deleteSelectedFavorite ();
                    }
                }
            ).setNegativeButton (
                getString (R.string.dialogNo),
                null
            ).show ();
        // Returning true consumes the long press, so the item click handler does not also fire.
        return true;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.history_fragment, container, false);

        // Binding must happen before any @BindView field is read below; unbinder is kept so
        // onDestroyView can release the views.
        unbinder = ButterKnife.bind (this, view);

        AppController appController = (AppController) getActivity ().getApplication ();
        repository = appController.getApiService ();
        appContext = getActivity ().getApplicationContext ();
        this.inflater = inflater;

        // This screen uses the history layout, so the tab images are set here to mark the
        // favorites tab as active.
        btnTabVisit.setImageResource (R.drawable.tab_history);
        btnTabFavorite.setImageResource (R.drawable.tab_favorite_on);

        listAdapter = new ListAdapter (
            getActivity (),
            R.layout.search_list_item,
            MainActivity.favoriteItems
        );
        listView.setAdapter (listAdapter);

        swipeRefreshLayout
            .setOnRefreshListener (
                new SwipeRefreshLayout.OnRefreshListener () {
                    @Override
                    public void onRefresh () {
                        // Refresh is disabled while a load runs, and every loadFavorites callback
                        // that still has an activity turns it back on.
                        swipeRefreshLayout.setEnabled (false);
                        loadFavorites ();
                    }
                }
            );

        // Loads only when the shared list is empty, so returning to this screen reuses entries
        // fetched earlier.
        if (MainActivity.favoriteItems.size () == 0) {
            loadFavorites ();
        }

        return view;
    }

    private void loadFavorites () {
        AppUtils.showProgress (getActivity (), getString (R.string.loadingMessage));
        // The request is keyed by the ONETIME_KEY value saved in the PREFS preferences.
        Call call = 
            repository.getFavorites (
                            AppUtils.getPrefString (appContext, "PREFS", "ONETIME_KEY")
                       );
        call.enqueue (new Callback<String> () {
            @Override
            public void onResponse (Call<String> call, Response<String> response) {
                // The fragment may have been detached while the call was in flight; in that case
                // the reply is dropped.
                if (getActivity () == null) return;
                if (response.isSuccessful ()) {
                    ArrayList<ArrayList<String>> result = 
                        AppUtils.parseTabRows (response.body ());
                    AppLog.debugWithTag ("response size", String.valueOf (result.size ()));
                    // onDestroyView nulls the bound views, so the refresh layout may already be
                    // gone.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled (true);
                        swipeRefreshLayout.setRefreshing (false);
                    }

                    // A first row whose first field is FAILED carries the server's message in its
                    // second field. For example, rows [[FAILED, msg]] show msg in an error dialog;
                    // any other result, including zero rows, becomes the new list.
                    if (result.size () > 0 && result.get (0).get (0).equals ("FAILED")) {
                        AppUtils.dismissProgress ();
                        AppUtils.showAlertMessage (getActivity(), R.string.dialogError, result.get (0).get (1), R.string.dialogOk);
                    } else {
                        fillFavorites (result);
                        AppUtils.dismissProgress ();
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled (true);
                        swipeRefreshLayout.setRefreshing (false);
                    }
                    ((MainActivity) getActivity ()).showErrorDialog ();
                }
            }
            @Override
            public void onFailure (Call<String> call, Throwable t) {
                AppLog.debugWithTag ("onFailure", " Throwable " + t.toString ());
                if (getActivity () == null) return;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled (true);
                    swipeRefreshLayout.setRefreshing (false);
                }
                ((MainActivity) getActivity ()).showErrorDialog ();
            }
        });
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView ();
        // Releases the bound views; this is why the pending callbacks above null-check
        // swipeRefreshLayout.
        unbinder.unbind ();
    }

    private void fillFavorites (ArrayList<ArrayList<String>> favorites) {
        int size = favorites.size ();

        // The shared list is emptied first, so a reply with no records leaves the screen empty.
        MainActivity.favoriteItems.clear ();

        for (int i = 0; i < size; i++) {
            ArrayList<String> record = favorites.get (i);
            // Empty records are skipped. Any other record must have at least seven fields, with
            // numbers in fields 0 and 6; field 2 is not used.
            if (record.size () > 0) {
                FavoriteEntry entry = new FavoriteEntry ();
                entry.userId = Integer.valueOf (record.get (0));
                entry.userName = record.get (1);
                entry.introHeadline = record.get (3);
                entry.introText = record.get (4);
                entry.thumbnailUrl = record.get (5);
                entry.gender = Integer.valueOf (record.get (6));
                MainActivity.favoriteItems.add (entry);
            }
        }
        // The adapter reads the shared list, so one notify is enough after the whole rebuild.
        listAdapter.notifyDataSetChanged ();
    }

    private void deleteSelectedFavorite () {
        AppUtils.showProgress (getActivity (), getString (R.string.sendingMessage));
        Call call = 
            repository.removeFavorite (
                                AppUtils.getPrefString 
                                    (appContext, "PREFS", "ONETIME_KEY"),
                                MainActivity.favoriteItems.get (selectedIndex).userId
                           );
        call.enqueue (new Callback<String> () {
            @Override
            public void onResponse (Call<String> call, Response<String> response) {
                if (response.isSuccessful ()) {
                    ArrayList<String> result = 
                        AppUtils.splitTabFields (response.body ());
                    // The body is a single tab-separated line: SUCCESS, or FAILED followed by a
                    // message. Anything else, or an empty result, shows the generic error dialog.
                    if (result.size () != 0) {
                        if (result.get (0).equals ("SUCCESS")) {
                            // The entry is found again by selectedIndex and removed through the
                            // adapter, which was built on MainActivity.favoriteItems.
                            listAdapter.remove (MainActivity.favoriteItems.get (selectedIndex));
                            listAdapter.notifyDataSetChanged ();
                            AppUtils.dismissProgress ();
                            AppUtils.showAlert (getActivity(), 0, R.string.dialogMessage19, R.string.dialogOk);
                        } else if (result.get (0).equals ("FAILED")) {
                            AppUtils.dismissProgress ();
                            AppUtils.showAlertMessage (getActivity(), R.string.dialogError, result.get (1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity ()).showErrorDialog ();
                        }
                    } else {
                        ((MainActivity) getActivity ()).showErrorDialog ();
                    }
                } else {
                    ((MainActivity) getActivity ()).showErrorDialog ();
                }
            }
            @Override
            public void onFailure (Call<String> call, Throwable t) {
                AppLog.debugWithTag ("onFailure", " Throwable " + t.toString ());
                ((MainActivity) getActivity ()).showErrorDialog ();
            }
        });
    }
}
