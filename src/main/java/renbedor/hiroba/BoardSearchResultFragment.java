/*
 * Shows the results of a board search. onCreateView binds the views, reads the search point from
 * the fragment's arguments and attaches a ListAdapter over searchResults. It calls loadResults
 * only when no results are held yet. loadResults reads the saved filters from preferences, turns
 * each one into an optional request parameter and calls searchBoards asynchronously. The callback
 * parses tab-separated rows and either shows an error dialog or hands the rows to showResults,
 * which appends BoardItems and refreshes the adapter. searchResults belongs to the fragment rather
 * than its view, so a rebuilt view reuses it; pull-to-refresh clears it and reloads.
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

public class BoardSearchResultFragment extends Fragment {
    /**
     * Taken from the application object in onCreateView and used by loadResults for the search
     * call.
     */
    public HirobaApi apiService;
    private Unbinder binder;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.result)
    TextView result;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private Context appContext;
    private LayoutInflater inflater;
    /**
     * Read from the "searchPoint" argument (0 if the key is absent) and sent as the count argument
     * of every search request.
     */
    private int searchPoint;
    private ListAdapter adapter;
    /**
     * The single list behind the adapter: getCount reads its size and getItem reads its elements.
     * showResults appends to it, and only a pull-to-refresh clears it.
     */
    private ArrayList<BoardItem> searchResults = new ArrayList<BoardItem>();

    /**
     * One result row; showResults fills it from fixed column positions of a parsed row.
     */
    class BoardItem {
        int boardId;
        int userId;
        String userName;
        int sex;
        String address;
        String thumbnailUrl;
        String boardTime;
        String category;
        int viewCount;
        String title;
    }

    public class ListAdapter extends ArrayAdapter<BoardItem> {
        public ListAdapter(Context context, int resId, List<BoardItem> boardItems) {
            super(context, resId, boardItems);
        }

        @Override
        public int getCount() {
            // Counts the fragment's searchResults, the same list given to the constructor, so
            // getItem(position) stays within range.
            return searchResults.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change whenever the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A recycled row already carries its holder in its tag, set on first inflation, so no
            // lookups are repeated.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                // attachToRoot is false because the ListView adds the returned row itself.
                convertView = inflater.inflate(R.layout.board_list_item, parent, false);
                view = convertView;
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Held in a final local so that the Picasso callback can hide this row's spinner once
            // the image arrives.
            final ProgressBar progressBar = holder.progressBar;
            BoardItem boardItem = getItem(position);
            if (boardItem == null) return view;

            // An empty URL shows a placeholder chosen by sex, with 1 picking the female drawable
            // and any other value the male one. The spinner is hidden at once because nothing will
            // load.
            if (boardItem.thumbnailUrl.length() == 0) {
                if (boardItem.sex == 1) {
                    holder.thumbnail.setImageResource(R.drawable.no_image_female);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.no_image_male);
                }
                progressBar.setVisibility(View.GONE);
            } else {
                // Picasso loads the image asynchronously into the thumbnail, and the spinner is
                // hidden only in onSuccess.
                Picasso.with(getActivity())
                        .load(boardItem.thumbnailUrl)
                        .into(holder.thumbnail,
                                new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
            }
            holder.userName.setText(boardItem.userName);
            holder.boardTime.setText(boardItem.boardTime);
            holder.address.setText(boardItem.address);
            holder.category.setText(boardItem.category);
            // The count is converted to text first, because setText(int) would treat the number as
            // a string resource id.
            holder.viewCount.setText(String.valueOf(boardItem.viewCount));
            holder.boardTitle.setText(boardItem.title);

            return view;
        }

        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.boardTime)
            TextView boardTime;
            @BindView(R.id.address)
            TextView address;
            @BindView(R.id.category)
            TextView category;
            @BindView(R.id.viewCount)
            TextView viewCount;
            @BindView(R.id.boardTitle)
            TextView boardTitle;

            public ViewHolder(View view) {
                // The holder is bound through its own ViewBinding class; the returned unbinder is
                // not kept.
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Each non-empty row is read by column: 0 board id, 1 user name, 2 sex, 4 address, 5 thumbnail
     * URL, 6 time, 7 category, 8 view count, 9 title, 10 user id. Column 3 is not read. The count
     * text uses all rows, including empty ones, so 3 rows with one empty show 3 but add 2 items.
     * Rows are appended, never replacing earlier items.
     */
    private void showResults(ArrayList<ArrayList<String>> rows) {
        int size = rows.size();
        AppLog.debugWithTag("size", String.valueOf(size));
        result.setText(getString(R.string.textBoardResult, size));
        for (int i = 0; i < size; i++) {
            ArrayList<String> one = rows.get(i);
            if (one.size() > 0) {
                BoardItem boardItem = new BoardItem();
                // Integer.valueOf throws NumberFormatException if a numeric column holds
                // non-digits.
                boardItem.boardId = Integer.valueOf(one.get(0));
                boardItem.userName = one.get(1);
                boardItem.sex = Integer.valueOf(one.get(2));
                boardItem.address = one.get(4);
                boardItem.thumbnailUrl = one.get(5);
                boardItem.boardTime = AppUtils.formatRelativeTime(one.get(6), getActivity());
                boardItem.category = one.get(7);
                boardItem.viewCount = Integer.valueOf(one.get(8));
                boardItem.title = one.get(9);
                boardItem.userId = Integer.valueOf(one.get(10));
                searchResults.add(boardItem);
            }
        }
        // The adapter is notified only after all rows have been appended, so the list redraws
        // once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs appContext, apiService and the bound views from onCreateView. It shows a progress
     * dialog before reading the filters, and the callback below dismisses it on the alert and
     * success paths.
     */
    private void loadResults() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        int sex = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_SEX");
        int age1 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_AGE1_INT");
        int age2 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_AGE2_INT");
        int area = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_AREA");
        int categoryId = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_CATEGORY_ID_INT");
        int height1 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_HEIGHT1_INT");
        int height2 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_HEIGHT2_INT");
        int param1 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM1");
        int param2 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM2");
        int param3 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM3");
        int param4 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM4");
        int param5 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM5");
        int attachment = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_ATTACHMENT");
        String word = AppUtils.getPrefString(appContext, "PREFS", "BOARD_WORD");
        int chance = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_CHANCE");

        HirobaApi api = apiService;
        String onetimeKey = AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");
        int count = searchPoint;
        // a stored value of 0 leaves the filter out of the request
        String sex0 = (sex > 0)? String.valueOf(sex - 1): null;
        // Ages, heights, category and chance are sent as stored, so age1 30 sends "30". Sex, area,
        // the five params and attachment are sent one lower, so a stored area 3 sends "2" and a
        // stored 1 sends "0".
        String age10 = (age1 > 0)? String.valueOf(age1): null;
        String age20 = (age2 > 0)? String.valueOf(age2): null;
        String area0 = (area > 0)? String.valueOf(area - 1): null;
        String category0 = (categoryId > 0)? String.valueOf(categoryId): null;
        String height10 = (height1 > 0)? String.valueOf(height1): null;
        String height20 = (height2 > 0)? String.valueOf(height2): null;
        String param10 = (param1 > 0)? String.valueOf(param1 - 1): null;
        String param20 = (param2 > 0)? String.valueOf(param2 - 1): null;
        String param30 = (param3 > 0)? String.valueOf(param3 - 1): null;
        String param40 = (param4 > 0)? String.valueOf(param4 - 1): null;
        String param50 = (param5 > 0)? String.valueOf(param5 - 1): null;
        String attachment0 = (attachment > 0)? String.valueOf(attachment - 1): null;
        // An empty keyword is sent as null, the same as the other absent filters.
        String word0 = (word.length() > 0)? word: null;
        String chance0 = (chance > 0)? String.valueOf(chance): null;

        Call<String> call = api.searchBoards(onetimeKey, count, sex0, age10, age20, area0, category0,
                                            height10, height20, param10, param20, param30, param40, param50,
                                            attachment0, word0, chance0);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, where touching views is allowed.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply after the view is gone is dropped; the view reloads when it comes back.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    // The body is split into rows of tab-separated columns; the first row's first
                    // column signals a failure.
                    ArrayList<ArrayList<String>> rows = AppUtils.parseTabRows(response.body());
                    // Re-enables pull-to-refresh, which onRefresh disabled, and stops the refresh
                    // animation on every reply.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // The GERROR test must come before the plain FAILED test because both rows
                    // start with FAILED. The size check guards the third column:
                    // ["FAILED","msg","GERROR"] opens the point error dialog, while
                    // ["FAILED","msg"] shows "msg" in an alert.
                    if ((rows.size() > 0) && (rows.get(0).get(0).equals("FAILED")) && (rows.get(0).size() > 2) && (rows.get(0).get(2).equals("GERROR"))) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if ((rows.size() > 0) && (rows.get(0).get(0).equals("FAILED"))) {
                        AppUtils.dismissProgress();
                        AppUtils.showAlertMessage(getActivity(), R.string.dialogError, rows.get(0).get(1), R.string.dialogOk);
                    } else {
                        showResults(rows);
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
                // The failure is logged before the view check, so it is recorded even when the
                // view is already gone.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                if (getView() == null) return;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * The position indexes searchResults directly. The user id, board id and an origin tag go to
     * ProfileFragment, and the back-stack entry lets back return here with the list still held.
     */
    @OnItemClick(R.id.listView)
    public void clickListView(int position) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", searchResults.get(position).userId);
        bundle.putInt("boardId", searchResults.get(position).boardId);
        bundle.putString("from", "BoardSearchResult");
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Both the back button and the search-board button pop the back stack, which returns to the
     * previous fragment.
     */
    @OnClick({R.id.btnBack, R.id.btnSearchBoard})
    public void clickBtnBack() {
        getParentFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.board_search_result_fragment, container, false);
        binder = ButterKnife.bind(this, view);
        // The API service and the application context are fetched on every view creation, before
        // anything below can call loadResults.
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();
        this.inflater = inflater;
        searchPoint = getArguments().getInt("searchPoint", 0);
        adapter = new ListAdapter(getActivity(), R.layout.board_list_item, searchResults);
        listView.setAdapter(adapter);
        // A pull disables further pulls until the reply re-enables them, then clears the list so
        // that showResults refills it from scratch.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setEnabled(false);
                        searchResults.clear();
                        loadResults();
                    }
                }
        );
        // A first view triggers the search; a rebuilt view, for example after returning from a
        // profile, only restores the count text from the held list.
        if (searchResults.size() == 0) {
            loadResults();
        } else {
            result.setText(getString(R.string.textBoardResult, searchResults.size()));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which is why the search callbacks check
        // getView before touching them.
        binder.unbind();
    }
}
