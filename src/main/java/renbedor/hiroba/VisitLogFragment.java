/*
 * Shows the signed-in user's visit log, which is kept in the static list
 * MainActivity.visitLogItems so that a recreated view can show the entries already loaded.
 * onCreateView binds the views, gets the API service and builds the adapter over that shared list.
 * It fetches only when the list is empty; pull-to-refresh and the reload button fetch again.
 * loadVisitLog sends the saved one-time key, parses the body into rows of strings and hands them
 * to populateList, which rebuilds the shared list and tells the adapter. Tapping a row opens that
 * user's profile, and the tab buttons replace this fragment with another log view.
 */
package renbedor.hiroba;

import android.content.Context;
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
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class VisitLogFragment extends Fragment {
    /**
     * Set by ButterKnife in onCreateView and set to null by unbind in onDestroyView, which is why
     * the network callbacks check swipeRefreshLayout for null.
     */
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Saved in onCreateView and used by getView to inflate rows, so the adapter must not draw rows
     * before onCreateView has run.
     */
    private LayoutInflater layoutInflater;
    /**
     * One row of the log, filled from one parsed record in populateList.
     */
    class VisitEntry {
        int userId;
        String userName;
        // 1 selects the female placeholder image
        int gender;
        String summary;
        String introduction;
        /**
         * Holds the text that formatRelativeTime returns for column 5, and is shown in the row's
         * distance view.
         */
        String distance;
        /**
         * An empty string makes getView show the gender placeholder. A null here would throw,
         * since getView calls length() on it.
         */
        String imageUrl;
    }

    /**
     * Draws rows from the shared list, recycling each row's view holder through the view tag.
     */
    public class ListAdapter extends ArrayAdapter<VisitEntry> {
        public ListAdapter(Context context, int resource, List<VisitEntry> objects) {
            super(context, resource, objects);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Reads the size of the shared list directly. Because the adapter was built over that
            // same list, this matches the items getItem returns.
            return MainActivity.visitLogItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row already carries its holder in its tag, so only a new row is inflated
            // and bound.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.search_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // The pin is hidden on every row this adapter draws, including recycled rows that may
            // have shown it before.
            viewHolder.listPin.setVisibility(View.GONE);
            // Held in a local so the Picasso callback below can hide this row's spinner after the
            // load finishes.
            ProgressBar progressBar = viewHolder.progressBar;
            final VisitEntry userEntry = getItem(position);
            if (userEntry == null) {
                return convertView;
            }
            // With no image URL, any pending Picasso load for this recycled thumbnail is cancelled
            // first. Otherwise an earlier row's image could arrive and replace the placeholder.
            if (userEntry.imageUrl.length() == 0) {
                Picasso.with(getActivity()).cancelRequest(viewHolder.thumbnail);
                viewHolder.thumbnail.setImageResource(userEntry.gender == 1 ? R.drawable.no_image_female : R.drawable.no_image_male);
                progressBar.setVisibility(View.GONE);
            } else {
                // The spinner is hidden only in onSuccess. A failed load leaves the spinner as it
                // is.
                Picasso.with(getActivity())
                        .load(userEntry.imageUrl)
                        .into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
            viewHolder.userName.setText(userEntry.userName);

            viewHolder.distance.setText(userEntry.distance);
            // Summary and introduction share one text view, on two lines.
            String text = userEntry.summary + "\n" + userEntry.introduction;
            viewHolder.selfIntroduction.setText(text);

            return convertView;
        }

        /**
         * ButterKnife.bind fills these fields through the generated ViewHolder_ViewBinding class.
         * The returned Unbinder is not kept.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail) ImageView thumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.userName) TextView userName;
            @BindView(R.id.distance) TextView distance;
            @BindView(R.id.selfIntroduction) TextView selfIntroduction;
            @BindView(R.id.listPin) ImageView listPin;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    private Unbinder unbinder;
    public HirobaApi dataRepository;
    /**
     * Application context, used to read the one-time key from preferences.
     */
    private Context appContext;

    /**
     * Rebuilds the shared list from parsed rows. Rows that are empty are skipped, and column 2 is
     * skipped. A non-empty row must have at least eight columns, or get() throws, and columns 0
     * and 7 must be integers, or valueOf throws. For example, the row 12, Aki, x, s, i, t, empty,
     * 1 gives userId 12, an empty image URL and gender 1, so the row shows the female placeholder.
     */
    private void populateList(ArrayList<ArrayList<String>> result) {
        int count = result.size();
        // Cleared first, so a reload replaces the entries instead of appending to them.
        MainActivity.visitLogItems.clear();
        for (int i = 0; i < count; i++) {
            ArrayList<String> record = result.get(i);
            if (record.size() > 0) {
                VisitEntry e = new VisitEntry();
                e.userId = Integer.valueOf(record.get(0));
                e.userName = record.get(1);
                e.summary = record.get(3);
                e.introduction = record.get(4);
                e.distance = AppUtils.formatRelativeTime(record.get(5), getActivity());
                e.imageUrl = record.get(6);
                e.gender = Integer.valueOf(record.get(7));
                MainActivity.visitLogItems.add(e);
            }
        }
        // The list was changed in place, so the adapter has to be told to redraw it.
        adapter.notifyDataSetChanged();
    }

    protected ListAdapter adapter;

    /**
     * Shows a progress dialog and queues the request. Retrofit on Android delivers the callbacks
     * on the main thread, so they can touch views directly.
     */
    private void loadVisitLog() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        Call<String> call = dataRepository.getVisitLogs(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The fragment may already be detached when the reply arrives. In that case the
                // reply is ignored.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String responseString = response.body();
                    ArrayList<ArrayList<String>> result = AppUtils.parseTabRows(responseString);
                    // onRefresh disabled the layout to block a second pull, so every reply path
                    // turns it back on and stops the spinner.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // The server reports an error as a first row whose first column is FAILED and
                    // whose second column holds the message. For example, the row FAILED, bad key
                    // shows the dialog text "bad key", and the list is left unchanged.
                    if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
                        AppUtils.dismissProgress();
                        AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                    } else {
                        populateList(result);
                        // The dialog is dismissed here and on the FAILED path. HTTP errors and
                        // failures leave dismissal to showErrorDialog, which does it.
                        AppUtils.dismissProgress();
                    }
                } else {
                    // A non-2xx reply leaves the list as it is and shows the host activity's error
                    // dialog.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logged before the detach check, so failures are recorded even when the fragment
                // has gone.
                AppLog.debugWithTag("onFailure", " Throwable "+ t.toString());
                if (getActivity() == null) return;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        // Must run before listView and swipeRefreshLayout are used below. The returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        dataRepository = ((AppController) (getActivity().getApplication())).getApiService();
        this.appContext = getActivity().getApplicationContext();
        // Set before the adapter is built because getView inflates rows with it.
        layoutInflater = inflater;
        adapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.visitLogItems);
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Disabled while loading and enabled again in each callback of
                        // loadVisitLog.
                        swipeRefreshLayout.setEnabled(false);
                        loadVisitLog();     // doing the actual refresh
                    }
                }
        );
        // A recreated view with entries already cached shows them without fetching again.
        if (MainActivity.visitLogItems.size() == 0) {
            loadVisitLog();
        }
        return view;
    }

    /**
     * Each tab button replaces the container with a new fragment through the parent manager and
     * adds the step to the back stack. Any other id returns before a transaction is begun.
     */
    @OnClick({R.id.btnTabCrossing, R.id.btnTabFavorite})
    public void clickTab(View view) {
        FragmentTransaction transaction = null;
        Fragment fragment = null;
        switch(view.getId()) {
            case R.id.btnTabCrossing:
                transaction = getParentFragmentManager().beginTransaction();
                fragment = new CrossingLogFragment();
                break;
            case R.id.btnTabFavorite:
                transaction = getParentFragmentManager().beginTransaction();
                fragment = new FavoriteFragment();
                break;
            default:
                return;
        }
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The list position indexes the shared list directly, which matches the row order because the
     * adapter draws that same list.
     */
    @OnItemClick(R.id.listView)
    public void clickList(int position) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        int userId = MainActivity.visitLogItems.get(position).userId;
        bundle.putInt("userId", userId);
        // Tells ProfileFragment that it was opened from this log.
        bundle.putString("from", "VisitLog");
        fragment.setArguments(bundle);

        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Fetches again without disabling the swipe layout, unlike a pull to refresh.
     */
    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        loadVisitLog();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host activity is MainActivity.
        MainActivity home = (MainActivity) getActivity();
        home.highlightNavButton(R.id.btnNavHistory);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and listeners. Callbacks that arrive later see
        // swipeRefreshLayout as null.
        unbinder.unbind();
    }
}
