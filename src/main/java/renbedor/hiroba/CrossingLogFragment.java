/*
 * Shows the crossing log as a list backed by the shared static MainActivity.crossingLogItems.
 * onCreateView binds the views and builds the adapter over that list. It fetches data only when
 * the list is empty, so entries survive view recreation. loadCrossingLog requests rows with the
 * stored one-time key, and on success fillLogList rebuilds the shared list and notifies the
 * adapter. Swipe refresh and the reload button rerun the same load. Row taps open ProfileFragment
 * for the tapped user, and the tab buttons swap in the favorite or visit fragments.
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

public class CrossingLogFragment extends Fragment {
    /**
     * Assigned in onCreateView from the application, so loadCrossingLog can only run after the
     * view has been created.
     */
    public HirobaApi apiService;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btnTabCrossing)
    ImageView btnTabCrossing;
    @BindView(R.id.btnTabVisit)
    ImageView btnTabVisit;
    /**
     * The adapter wraps the same static list that fillLogList mutates, so a rebuild followed by
     * notifyDataSetChanged is enough to refresh it.
     */
    protected ListAdapter adapter;
    private Context context;
    private Unbinder unbinder;
    /**
     * Saved in onCreateView for ListAdapter.getView, which inflates rows with it.
     */
    private LayoutInflater inflater;

    /**
     * Starts an asynchronous request and shows a progress dialog. The callbacks below settle the
     * swipe state and either fill the list or show an error.
     */
    private void loadCrossingLog() {

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        apiService.getCrossingLogs(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            // Turns the body into rows, each a list of string fields, for both the
                            // error check and fillLogList.
                            ArrayList<ArrayList<String>> tabText = AppUtils.parseTabRows(response.body());

                            // The null check matters because unbind nulls this field when the view
                            // is destroyed, while the response can still arrive afterwards.
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setEnabled(true);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            AppLog.debugWithTag("response size", String.valueOf(tabText.size()));
                            // A first row whose first field is "FAILED" signals a server-side
                            // error, and its second field is shown as the alert text. For example,
                            // the row ["FAILED", "x"] shows "x". An empty response skips this
                            // branch, and fillLogList then clears the list.
                            if (tabText.size() > 0 && tabText.get(0).get(0).equals("FAILED")) {
                                AppUtils.dismissProgress();
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError, tabText.get(0).get(1), R.string.dialogOk);
                            } else {

                                fillLogList(tabText);
                                AppUtils.dismissProgress();
                            }
                        } else {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setEnabled(true);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Clears the shared list and rebuilds it from rows. Rows with no fields are skipped. Fields 0
     * to 7 are read, except field 2. A row shorter than eight fields throws. A non-numeric id or
     * sex field makes Integer.valueOf throw NumberFormatException.
     */
    private void fillLogList(ArrayList<ArrayList<String>> tabText) {
        int size = tabText.size();
        MainActivity.crossingLogItems.clear();
        AppLog.debugWithTag("size", String.valueOf(size));
        // 配列の要素数分ループ
        for (int i = 0; i < size; i++) {
            ArrayList<String> rows = tabText.get(i);
            if (rows.size() > 0) {
                // その要素を使って処理
                CrossingEntry entry = new CrossingEntry();
                entry.userId = Integer.valueOf(rows.get(0));
                entry.userName = rows.get(1);
                entry.headline = rows.get(3);
                entry.selfIntroduction = rows.get(4);
                // The distance field stores field 5 formatted as a relative time by AppUtils, not
                // a raw value.
                entry.distance = AppUtils.formatRelativeTime(rows.get(5), getActivity());
                entry.thumbnailUrl = rows.get(6);
                entry.sex = Integer.valueOf(rows.get(7));

                MainActivity.crossingLogItems.add(entry);
            }
        }
        // The adapter reads the same list, so this notify is what makes the rebuilt entries
        // appear.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each time the fragment resumes, it marks the history button in the activity's navigation as
     * the current one.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).highlightNavButton(R.id.btnNavHistory);
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        loadCrossingLog();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnItemClick(R.id.listView)
    public void clickList(int position) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle data = new Bundle();
        // ProfileFragment receives the tapped user's id plus "CrossingLog" as its origin. The
        // transaction goes on the back stack, so Back returns to this list.
        data.putInt("userId", MainActivity.crossingLogItems.get(position).userId);
        data.putString("from", "CrossingLog");
        fragment.setArguments(data);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @OnClick({R.id.btnTabVisit, R.id.btnTabFavorite})
    public void clickTab(View view) {
        FragmentTransaction ft;
        Fragment f;
        switch (view.getId()) {
            case R.id.btnTabFavorite:
                ft = getParentFragmentManager().beginTransaction();
                f = new FavoriteFragment();
                break;
            case R.id.btnTabVisit:
                ft = getParentFragmentManager().beginTransaction();
                f = new VisitLogFragment();
                break;
            default:
                return;
        }
        ft.replace(R.id.container, f);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must happen before any bound field below is touched. apiService, context and
        // inflater must all be set before the first load or row inflation.
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();
        this.inflater = inflater;

        // On this screen the crossing tab gets its "on" image and the visit tab its plain one.
        btnTabVisit.setImageResource(R.drawable.tab_history);
        btnTabCrossing.setImageResource(R.drawable.tab_passing_on);
        adapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.crossingLogItems);
        listView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh() {
                                                        // Disabling swipe while loading keeps a second pull
                                                        // from starting a parallel request. Every load
                                                        // callback path re-enables it.
                                                        swipeRefreshLayout.setEnabled(false);
                                                        loadCrossingLog();
                                                    }
                                                }
        );

        // A list already filled by an earlier view is reused as is. Only swipe refresh or the
        // reload button fetch again.
        if (MainActivity.crossingLogItems.size() == 0) {
            loadCrossingLog();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound views are null. This is why the load callbacks check
        // swipeRefreshLayout before using it.
        unbinder.unbind();
    }

    /**
     * In this entry, distance holds the formatted relative time from field 5. A sex value of 1
     * selects the female placeholder image, and any other value selects the male one.
     */
    class CrossingEntry {
        int userId;
        String userName;
        String headline;
        String selfIntroduction;
        String distance;
        String thumbnailUrl;
        int sex;
    }

    public class ListAdapter extends ArrayAdapter<CrossingEntry> {
        public ListAdapter(Context context, int textViewResourceId, List<CrossingEntry> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // Reads the static list rather than the adapter's own count. The two match because the
            // constructor was given that same list.
            return MainActivity.crossingLogItems.size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.search_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // reset
            holder.listPin.setVisibility(View.GONE);
            final ProgressBar progressBar = holder.progressBar;

            final CrossingEntry data = getItem(position);
            if(data != null) {
                if (data.thumbnailUrl.length() == 0) {
                    // Cancelling matters on a recycled row: a load still in flight for the
                    // previous entry would otherwise land on this row's placeholder.
                    Picasso.with(getActivity()).cancelRequest(holder.thumbnail);
                    if (data.sex == 1) {
                        holder.thumbnail.setImageResource(R.drawable.no_image_female);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.no_image_male);
                    }
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // The progress bar is hidden only on success. onError does nothing, so after a
                    // failed load the bar stays visible.
                    Picasso.with(getActivity()).load(data.thumbnailUrl).into(holder.thumbnail, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
                holder.userName.setText(data.userName);
                holder.distance.setText(data.distance);
                // Headline and self-introduction share one text view, separated by a newline.
                String text = data.headline + "\n" + data.selfIntroduction;
                holder.selfIntroduction.setText(text);
            }
            return view;
        }

        public class ViewHolder {
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.distance)
            TextView distance;
            @BindView(R.id.selfIntroduction)
            TextView selfIntroduction;
            @BindView(R.id.listPin)
            ImageView listPin;

            /**
             * ButterKnife.bind fills the six fields through
             * CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
