/*
 * Shows a paged grid of user thumbnails whose items live in the static
 * MainActivity.searchThumbnailItems, which the adapter reads and every fetch appends to. The
 * REGIST_CD pref picks the request: value 1 uses searchProvisionalUsers with the stored location,
 * and any other value uses thumbnailSearch with the stored search filters. pageIndex, loading,
 * reloading and noMoreResults are shared by the fetch methods, their callbacks and the scroll
 * listener. Together they decide which page is asked for, whether a reply replaces or extends the
 * list, and when the next-page button appears. Tapping a cell opens a profile, or a report dialog
 * when REGIST_CD is 1.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

public class SearchThumbnailFragment extends Fragment {
  /**
   * Set in onCreateView from the application's API service; every request made here goes through
   * it.
   */
  public HirobaApi searchService;
  /**
   * Built in onCreateView over the shared static list; code that changes that list calls
   * notifyDataSetChanged on it.
   */
  protected ThumbnailAdapter adapter;
  @BindView(R.id.btnTabMap)                    ImageView btnTabMap;
  @BindView(R.id.btnNextSearch)                ImageView btnNextSearch;
  @BindView(R.id.swipeRefreshLayout)           SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.thumbnailGrid)                GridView thumbnailGrid;

  public static final String TAG = SearchThumbnailFragment.class.getSimpleName();
  private Context appContext;
  /**
   * Kept from onCreateView so the adapter can inflate grid cells.
   */
  private LayoutInflater inflater;
  private Unbinder unbinder;
  /**
   * Zero-based page number sent with each request. clickBtnNextSearch increments it before
   * fetching; reloads, an empty page and onResume's reload set it back to 0.
   */
  private int pageIndex = 0;
  /**
   * Set once a page comes back empty; it keeps the next-page button hidden until a reload or a new
   * search clears it.
   */
  private boolean noMoreResults = false;
  /**
   * Points returned by the search settings screen. They are sent as gold while hasSearchPoint is
   * set, and a non-FAILED search reply clears that flag.
   */
  private int searchPoint = 0;
  private boolean hasSearchPoint = false;
  /**
   * True from the start of a fetch, and it keeps the next-page button hidden. It is cleared only
   * in appendResults or when a reply arrives after the view is gone.
   */
  private boolean loading = false;
  /**
   * Marks the pending fetch as a restart from page 0. A non-FAILED reply clears the shared list
   * before appending, and any successful HTTP reply resets the flag.
   */
  private boolean reloading = false;
  /**
   * Choice in the report dialog; it is reset to 0 on each showing, so the first item starts
   * selected.
   */
  private int selectedReportIndex = 0;
  /**
   * Id of the tapped user, set in clickThumbnail and sent by reportUser.
   */
  private int targetUserId;

  /**
   * Swipe handler: it disables further swipes until a reply callback enables them again, then
   * fetches page 0 from whichever endpoint REGIST_CD selects.
   */
  private void refresh() {
    swipeRefreshLayout.setEnabled(false);
    reloading = true;
    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
      fetchNearbyThumbnails();
    } else {
      searchThumbnails();
    }
  }

  /**
   * Turns parsed tab rows into SearchItems on the shared list, then hides the progress dialog,
   * redraws the grid and clears loading. An empty page resets pageIndex to 0 and sets
   * noMoreResults, and rows with no fields are skipped.
   */
  private void appendResults(ArrayList<ArrayList<String>> userInfoArray) {
    int size = userInfoArray.size();
    AppLog.debugWithTag("size", String.valueOf(size));
    Boolean isRegistered = false;

    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
      isRegistered = true;
    }

    if (size == 0) {
      pageIndex = 0;
      noMoreResults = true;
    }

    for (int i = 0; i < size; i++) {
      ArrayList<String> userInfo = userInfoArray.get(i);
      SearchItem searchItem = new SearchItem();

      if (userInfo.size() > 0) {
        // rows differ in layout depending on the registration state
        if (isRegistered) {
          // A REGIST_CD 1 row is [url, flag, userId]: for example, [url, "1", "42"] gives that
          // url, a highlight frame and userId 42. sex stays 0 there, so an empty url shows the
          // male placeholder.
          searchItem.thumbnailUrl = userInfo.get(0);
          if (userInfo.get(1).equals("1")) searchItem.highlighted = true;
          searchItem.userId = Integer.valueOf(userInfo.get(2));
        } else {
          // Other rows are [userId, sex, url, flag]: for example, ["7", "1", "", "0"] gives userId
          // 7, the female placeholder and no frame. Integer.valueOf throws NumberFormatException
          // on a non-numeric field.
          searchItem.userId = Integer.valueOf(userInfo.get(0));
          searchItem.sex = Integer.valueOf(userInfo.get(1));
          searchItem.thumbnailUrl = userInfo.get(2);
          if (userInfo.get(3).equals("1")) searchItem.highlighted = true;
        }
        // The list is static, so items outlive this fragment's view until a reload or onResume
        // clears them.
        MainActivity.searchThumbnailItems.add(searchItem);
      }
    }

    AppUtils.dismissProgress();
    adapter.notifyDataSetChanged();
    loading = false;
  }

  /**
   * Requests page pageIndex from searchProvisionalUsers with the stored key, a fixed 1 and the
   * stored latitude and longitude; the callback handles the reply.
   */
  private void fetchNearbyThumbnails() {
    loading = true;
    // A reload or a new search starts again from the first page.
    if (reloading) {
      pageIndex = 0;
      noMoreResults = false;
    }
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

    Call call = searchService.searchProvisionalUsers(
                      AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                      1,
                      AppUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                      AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                      pageIndex
    );

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // A reply after the view is gone is dropped; the next page can still be asked for.
        if (getView() == null) {
          loading = false;
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<ArrayList<String>> userInfoArray = AppUtils.parseTabRows(response.body());

          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }

          // A first row starting with FAILED carries the server's message in its second field,
          // which is shown as an alert; the list and the page stay as they were.
          if (userInfoArray.size() > 0 && userInfoArray.get(0).get(0).equals("FAILED")) {
            AppUtils.dismissProgress();

            AppUtils.showAlertMessage(
              getActivity(),
              R.string.dialogError,
              userInfoArray.get(0).get(1),
              R.string.dialogOk
            );
          } else {
            // Clearing only after a good reply keeps the old items on screen while a reload is
            // pending, or if it fails.
            if (reloading) {
              MainActivity.searchThumbnailItems.clear();
              pageIndex = 0;
            }
            appendResults(userInfoArray);
          }

          reloading = false;
        } else {
          // An HTTP error status turns swipe back on and shows the activity's generic error
          // dialog. reloading stays set, so the next successful reply still replaces the list.
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }

          ((MainActivity)getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
        // Nothing is shown once the view is gone.
        if (getView() == null) return;

        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setEnabled(true);
          swipeRefreshLayout.setRefreshing(false);
        }

        ((MainActivity)getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * Sends the stored search filters to thumbnailSearch for page pageIndex; the callback sorts the
   * reply into a point error, a server message, or new items.
   */
  private void searchThumbnails() {
    loading = true;
    // A reload or a new search starts again from the first page.
    if (reloading) {
      pageIndex = 0;
      noMoreResults = false;
    }
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
    int gold = 0;

    // gold carries searchPoint only while hasSearchPoint is set and the value is positive;
    // otherwise 0 is sent.
    if (hasSearchPoint && searchPoint > 0) gold = searchPoint;

    int sex = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_SEX");
    int age1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE1_INT");
    int age2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE2_INT");
    int area = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AREA");
    int height1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1_INT");
    int height2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2_INT");
    int param1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM1");
    int param2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM2");
    int param3 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM3");
    int param4 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM4");
    int param5 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM5");
    int attachmentType = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");
    String word = AppUtils.getPrefString(appContext, "PREFS", "SEARCH_WORD");

    // Each numeric filter uses 0 to mean unset and is then sent as null. The choice-style ones are
    // shifted down by one, so SEARCH_SEX 2 sends "1" and SEARCH_AREA 0 sends null. Ages and
    // heights go as stored, and an empty word is sent as null.
    Call call = searchService.thumbnailSearch(
                      AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                      gold,
                      AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER"),
                      (sex>0) ? String.valueOf(sex-1) : null,
                      (age1>0) ? String.valueOf(age1) : null,
                      (age2>0) ? String.valueOf(age2) : null,
                      (area>0) ? String.valueOf(area-1) : null,
                      (height1>0) ? String.valueOf(height1) : null,
                      (height2>0) ? String.valueOf(height2) : null,
                      (param1>0) ? String.valueOf(param1-1) : null,
                      (param2>0) ? String.valueOf(param2-1) : null,
                      (param3>0) ? String.valueOf(param3-1) : null,
                      (param4>0) ? String.valueOf(param4-1) : null,
                      (param5>0) ? String.valueOf(param5-1) : null,
                      (attachmentType>0) ? String.valueOf(attachmentType-1) : null,
                      (word.length()>0) ? word : null,
                      AppUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                      AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                      pageIndex
    );

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // A reply after the view is gone is dropped; the next page can still be asked for.
        if (getView() == null) {
          loading = false;
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<ArrayList<String>> userInfoArray = AppUtils.parseTabRows(response.body());

          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }

          // A "FAILED" row with "GERROR" in column 2 gets the point-error dialog instead of the
          // generic message.
          if (userInfoArray.size() > 0 &&
              userInfoArray.get(0).get(0).equals("FAILED") &&
              userInfoArray.get(0).size() > 2 &&
              userInfoArray.get(0).get(2).equals("GERROR")) {
            AppUtils.dismissProgress();
            ((MainActivity)getActivity()).showPointErrorDialog(false);
          } else if (userInfoArray.size() > 0 && userInfoArray.get(0).get(0).equals("FAILED")) {
            AppUtils.dismissProgress();

            AppUtils.showAlertMessage(
              getActivity(),
              R.string.dialogError,
              userInfoArray.get(0).get(1),
              R.string.dialogOk
            );
          } else {
            // Any reply that is not FAILED uses up the search point, so later pages and reloads
            // send gold 0.
            hasSearchPoint = false;
            if (reloading) {
              MainActivity.searchThumbnailItems.clear();
              pageIndex = 0;
            }
            appendResults(userInfoArray);
          }

          reloading = false;
        } else {
          // As in the other fetch, an HTTP error leaves the list and the reloading flag unchanged.
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }

          ((MainActivity)getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
        if (getView() == null) return;

        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setEnabled(true);
          swipeRefreshLayout.setRefreshing(false);
        }

        ((MainActivity)getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * Sends blockUser for targetUserId and reads one tab-split reply line. SUCCESS shows a
   * confirmation whose OK reopens the thumbnail screen by name, and FAILED shows the second field
   * as an error. Anything else, including an empty reply, shows the generic error.
   */
  private void reportUser() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

    Call call = searchService.blockUser(
                  AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                  targetUserId
    );

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> responseArray = AppUtils.splitTabFields(response.body());

          if (responseArray.size() == 0) {
            ((MainActivity)getActivity()).showErrorDialog();
          } else if (responseArray.get(0).equals("SUCCESS")) {
            AppUtils.dismissProgress();

            new AlertDialog.Builder(getActivity())
              .setMessage(R.string.dialogMessage43)
              .setCancelable(false)
              .setPositiveButton(R.string.dialogOk,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                    MainActivity.showFragmentByName("SearchThumbnail");
                  }
                })
              .show();
          } else if (responseArray.get(0).equals("FAILED")) {
            AppUtils.dismissProgress();

            AppUtils.showAlertMessage(
              getActivity(),
              R.string.dialogError,
              responseArray.get(1),
              R.string.dialogOk
            );
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {
          ((MainActivity)getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
        ((MainActivity)getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * Shown for taps when REGIST_CD is 1. OK acts on the selection: index 0 opens SettingActivity in
   * "regist" mode, index 1 asks for confirmation and then calls reportUser, and any other index
   * does nothing.
   */
  private void showReportDialog() {
    selectedReportIndex = 0;

    new AlertDialog.Builder(getActivity())
      .setCancelable(false)
      .setTitle(R.string.dialogMessage41)
      .setSingleChoiceItems(
        R.array.provisionalReportItems, selectedReportIndex,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            selectedReportIndex = which;
          }
        }
      )
      .setPositiveButton(getString(R.string.dialogOk),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent;

            switch (selectedReportIndex) {
              case 0:
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("mode", "regist");
                startActivity(intent);
                break;
              case 1:
                new AlertDialog.Builder(getActivity())
                  .setMessage(
                    getString(R.string.dialogMessage42)
                  )
                  .setCancelable(false)
                  .setPositiveButton(
                    getString(R.string.dialogYes),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        reportUser();
                      }
                    }
                  )
                  .setNegativeButton(getString(R.string.dialogNo), null)
                  .show();
                break;
            }
          }
        }
      )
      .setNegativeButton(getString(R.string.dialogCancel), null)
      .show();
  }

  /**
   * Shows the next-page button only when the last grid item is visible, no fetch is pending and
   * the last page was not empty. For example, first 12 plus 6 visible with 18 in total shows it,
   * while 20 in total hides it.
   */
  public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int viewItemCount, int totalItemCount) {
      if (!loading && (firstVisibleItem + viewItemCount) == totalItemCount && !noMoreResults)
        btnNextSearch.setVisibility(View.VISIBLE);
      else
        btnNextSearch.setVisibility(View.GONE);
    }
  };

  /**
   * Hides the button at once, then asks for the following page without reloading, so the results
   * are appended.
   */
  @OnClick(R.id.btnNextSearch) public void clickBtnNextSearch() {
    btnNextSearch.setVisibility(View.GONE);
    ++pageIndex;

    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
      fetchNearbyThumbnails();
    } else {
      searchThumbnails();
    }
  }

  /**
   * Unlike refresh, it leaves swipe enabled; the fetch restarts at page 0, and the reply replaces
   * the list.
   */
  @OnClick(R.id.btnReload) public void clickBtnReload() {
    reloading = true;

    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
      fetchNearbyThumbnails();
    } else {
      searchThumbnails();
    }
  }

  @OnClick(R.id.btnSetting) public void clickBtnSetting() {
    Intent intent = new Intent(getActivity(), SettingActivity.class);
    startActivity(intent);
  }

  /**
   * When REGIST_CD is 1, every tab only shows the registration-required dialog. Otherwise, list
   * and map replace this fragment in R.id.container with a back-stack entry. Search opens
   * SearchSettingActivity under request code 3, which onActivityResult handles.
   */
  @OnClick({ R.id.btnTabList, R.id.btnTabMap, R.id.btnTabSearch }) public void clickTab(View v) {
    FragmentTransaction transaction;
    Fragment fragment;
    Intent intent;

    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
      ((MainActivity)getActivity()).showRegistRequiredDialog();
    } else {
      switch (v.getId()) {
        case R.id.btnTabList:
          transaction = getActivity().getSupportFragmentManager().beginTransaction();
          fragment = new SearchListFragment();
          transaction.replace(R.id.container, fragment);
          transaction.addToBackStack(null);
          transaction.commit();
          break;
        case R.id.btnTabMap:
          transaction = getActivity().getSupportFragmentManager().beginTransaction();
          fragment = new SearchMapFragment();
          transaction.replace(R.id.container, fragment);
          transaction.addToBackStack(null);
          transaction.commit();
          break;
        case R.id.btnTabSearch:
          intent = new Intent(getActivity(), SearchSettingActivity.class);
          intent.putExtra("order", true);
          startActivityForResult(intent, 3);
          break;
      }
    }
  }

  /**
   * position indexes the shared list directly, which matches the adapter's getCount. REGIST_CD 1
   * leads to the report dialog; otherwise ProfileFragment gets the userId and "SearchThumbnail" as
   * its origin.
   */
  @OnItemClick(R.id.thumbnailGrid) public void clickThumbnail(int position) {
    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
      targetUserId = MainActivity.searchThumbnailItems.get(position).userId;
      showReportDialog();
    } else {
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      Fragment fragment = new ProfileFragment();

      Bundle bundle = new Bundle();
      bundle.putInt("userId", MainActivity.searchThumbnailItems.get(position).userId);
      bundle.putString("from", "SearchThumbnail");
      fragment.setArguments(bundle);

      transaction.replace(R.id.container, fragment);
      transaction.addToBackStack(null);
      transaction.commit();
    }
  }

  /**
   * Only RESULT_OK for request code 3 is used: the returned searchPoint is stored, and a reloading
   * search runs so it is sent as gold.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case 3:
        searchPoint = intent.getExtras().getInt("searchPoint");
        hasSearchPoint = true;
        reloading = true;
        searchThumbnails();
        break;
    }
  }

  /**
   * Highlights the search nav button on every resume.
   */
  @Override
  public void onResume() {
    super.onResume();
    AppLog.debugWithTag(TAG, "onResume");
    ((MainActivity)getActivity()).highlightNavButton(R.id.btnNavSearch);

    // A REGIST_RELOAD of 1 is consumed by resetting it to 0, then the list is emptied and page 0
    // is fetched. Unlike the other entry points, this path always calls searchThumbnails.
    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_RELOAD") == 1) {
      AppLog.debugWithTag(TAG, "onResume Reload");
      AppUtils.putPrefInt(appContext, "PREFS", "REGIST_RELOAD", 0);
      MainActivity.searchThumbnailItems.clear();
      adapter.notifyDataSetChanged();
      pageIndex = 0;
      searchThumbnails();
    }
  }

  /**
   * Binds the views, then, when an activity is attached, sets up the context, API service,
   * adapter, scroll and swipe listeners. Only an empty shared list starts a first fetch, so
   * returning to this screen reuses the pages already loaded.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppLog.debugWithTag(TAG, "onCreateView");

    View view = inflater.inflate(R.layout.search_thumbnail_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    btnTabMap.setVisibility(View.VISIBLE);

    if (getActivity() == null) {
      return view;
    }

    appContext = getActivity().getApplicationContext();
    searchService = ((AppController)getActivity().getApplication()).getApiService();
    ((MainActivity) getActivity()).showNewsPopup();
    this.inflater = inflater;

    adapter = new ThumbnailAdapter(
              getActivity(),
              R.layout.search_thumbnail_item,
              MainActivity.searchThumbnailItems
    );
    thumbnailGrid.setAdapter(adapter);
    thumbnailGrid.setOnScrollListener(scrollListener);
    appContext = getActivity().getApplicationContext();

    swipeRefreshLayout.setOnRefreshListener(() -> refresh());

    if (MainActivity.searchThumbnailItems.size() == 0) {
      if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
        fetchNearbyThumbnails();
      } else {
        searchThumbnails();
      }
    }

    return view;
  }

  /**
   * Releases the view bindings; after this, the fetch callbacks see getView() return null and
   * return early.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Data for one grid cell. sex is set only from rows when REGIST_CD is not 1 and picks the
   * placeholder image; highlighted shows the frame view.
   */
  class SearchItem {

    String thumbnailUrl;
    int sex;
    int userId;
    boolean highlighted = false;
  }

  /**
   * getCount reads the shared static list, the same list given to the constructor, so positions
   * agree with getItem and clickThumbnail.
   */
  class ThumbnailAdapter extends ArrayAdapter<SearchItem> {

    ThumbnailAdapter(Context context, int textViewResourceId, List<SearchItem> objects) {
      super(context, textViewResourceId, objects);
    }

    @Override
    public int getCount() {
      return MainActivity.searchThumbnailItems.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Reuses a recycled cell with its tagged holder, or else inflates a new one. Every visibility
     * is set on each call, because a recycled cell may still show the previous item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View view;

      if (convertView != null) {
        view = convertView;
        holder = (ViewHolder) view.getTag();
      } else {
        view = inflater.inflate(R.layout.search_thumbnail_item, parent, false);
        holder = new ViewHolder(view);
        view.setTag(holder);
      }

      ProgressBar progressBar = holder.progressBar;
      SearchItem searchItem = getItem(position);
      if (searchItem == null) return view;

      // An empty url shows the placeholder chosen by sex (1 female, anything else male) and hides
      // the spinner and the image.
      if (searchItem.thumbnailUrl.length() == 0) {
        if (searchItem.sex == 1) {
          holder.noImage.setImageResource(R.drawable.no_image_female);
        } else {
          holder.noImage.setImageResource(R.drawable.no_image_male);
        }

        progressBar.setVisibility(View.GONE);
        holder.noImage.setVisibility(View.VISIBLE);
        holder.thumbnailItem.setVisibility(View.GONE);
      } else {
        holder.noImage.setVisibility(View.GONE);
        holder.thumbnailItem.setVisibility(View.VISIBLE);
        // The spinner is hidden only on Picasso's success callback; on error it stays visible.
        progressBar.setVisibility(View.VISIBLE);

        Picasso.with(SearchThumbnailFragment.this.getActivity())
                   .load(searchItem.thumbnailUrl)
                   .into(holder.thumbnailItem,
                         new com.squareup.picasso.Callback() {
                           @Override
                           public void onSuccess() {
                             progressBar.setVisibility(View.GONE);
                           }

                           @Override
                           public void onError() {
                           }
                         }
        );
      }

      if (searchItem.highlighted) {
        holder.frame.setVisibility(View.VISIBLE);
      } else {
        holder.frame.setVisibility(View.GONE);
      }

      return view;
    }

    /**
     * Holds a cell's four views, filled by ButterKnife.bind in the constructor and stored as the
     * cell view's tag for reuse.
     */
    public class ViewHolder {
      @BindView(R.id.thumbnailItem)  ImageView thumbnailItem;
      @BindView(R.id.noImage)        ImageView noImage;
      @BindView(R.id.progressBar)    ProgressBar progressBar;
      @BindView(R.id.frame)          TextView frame;

      public ViewHolder(View v) {
        ButterKnife.bind(this, v);
      }
    }
  }
}
