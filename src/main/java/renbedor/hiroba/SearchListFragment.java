/*
 * Shows user search results as a scrolling list and reloads them from the server on a swipe, on
 * the reload button, or when the search settings screen returns a result. Results live in the
 * shared static MainActivity.searchListItems list, which the adapter and the click handlers both
 * read, so they survive recreation of this view and are fetched automatically only when that list
 * is empty. loadSearchResults builds the query from saved preferences and calls the API
 * asynchronously. Its callback parses the rows and either shows an error or, through addResults,
 * appends SearchUser entries and refreshes the adapter. The replaceResults and useSearchPoint
 * flags carry the caller's intent across that asynchronous call.
 */
package renbedor.hiroba;

import android.app.Activity;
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

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class SearchListFragment extends Fragment {

	/**
	 * Kept from onCreateView so the adapter can inflate row layouts.
	 */
	private LayoutInflater inflater;
	private Context appContext;
	public HirobaApi service;

	/**
	 * Points value returned by the search settings screen; it is sent only while useSearchPoint is
	 * set and the value is above zero.
	 */
	private int searchPoint = 0;
	/**
	 * Set when a settings result arrives and cleared after a successful search, so the points go
	 * with just one successful request.
	 */
	private boolean useSearchPoint = false;
	/**
	 * When true, the next successful response clears the shared list before adding rows instead of
	 * appending; it is reset after every successful HTTP response.
	 */
	private boolean replaceResults = false;

	protected ListAdapter adapter;

	/**
	 * Bound in onCreateView and set to null by unbind in onDestroyView.
	 */
	@BindView(R.id.searchList) ListView searchList;
	@BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.btnTabMap) ImageView btnTabMap;
	private Unbinder unbinder;

	/**
	 * One parsed result row, filled by addResults from fixed column positions.
	 */
	static class SearchUser {
		int userId;
		int sex;
		String userName;
		String selfIntroduction;
		String age;
		double latitude;
		double longitude;
		double distance;
		String thumbnailUrl;
		boolean sns = false;
	}

	public SearchListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_list_fragment, container, false);
		// The unbinder is kept so onDestroyView can release the view references.
		unbinder = ButterKnife.bind(this, rootView);
		btnTabMap.setVisibility(View.VISIBLE);

		service = ((AppController) getActivity().getApplication()).getApiService();
		appContext = getActivity().getApplicationContext();

		this.inflater = inflater;
		// The adapter wraps the shared static list, not a copy, so clearing or adding there
		// followed by notifyDataSetChanged updates the list view.
		adapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.searchListItems);
		searchList.setAdapter(adapter);

		// 下スクロール（リフレッシュ）を実装する場合
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Disabling the swipe gesture blocks a second refresh until the response callback
				// re-enables it.
				swipeRefreshLayout.setEnabled(false);
				replaceResults = true;
				loadSearchResults();
			}
		});


		// A search starts here only while the shared list is empty; returning to this fragment
		// reuses rows already loaded.
		if (MainActivity.searchListItems.size() == 0) {
			loadSearchResults();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).highlightNavButton(R.id.btnNavSearch);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from the launched screen are ignored.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
			// Request code 3 is the one clickTab uses when it opens SearchSettingActivity.
			case 3:
				Bundle extras = data.getExtras();
				// The points value and both flags are set before loading, so this search sends the
				// points and replaces the current list.
				searchPoint = extras.getInt("searchPoint");
				useSearchPoint = true;
				replaceResults = true;
				loadSearchResults();
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	private void loadSearchResults() {
		AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

		// Zero is sent when no positive points value is pending.
		int point = 0;
		if (useSearchPoint && searchPoint > 0)
			point = searchPoint;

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
		int attachment = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");
		String searchWord = AppUtils.getPrefString(appContext, "PREFS", "SEARCH_WORD");

		// A stored filter of 0 or less is sent as null. Sex, area, the five params and attachment
		// are shifted down by one, while ages and heights are sent unchanged. For example,
		// SEARCH_AREA 4 sends "3" and SEARCH_AGE1_INT 25 sends "25". An empty search word is also
		// sent as null.
		Call<String> call = service.search(
				AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
				point,
				AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER"),
				sex > 0 ? String.valueOf(sex - 1) : null,
				age1 > 0 ? String.valueOf(age1) : null,
				age2 > 0 ? String.valueOf(age2) : null,
				area > 0 ? String.valueOf(area - 1) : null,
				height1 > 0 ? String.valueOf(height1) : null,
				height2 > 0 ? String.valueOf(height2) : null,
				param1 > 0 ? String.valueOf(param1 - 1) : null,
				param2 > 0 ? String.valueOf(param2 - 1) : null,
				param3 > 0 ? String.valueOf(param3 - 1) : null,
				param4 > 0 ? String.valueOf(param4 - 1) : null,
				param5 > 0 ? String.valueOf(param5 - 1) : null,
				attachment > 0 ? String.valueOf(attachment - 1) : null,
				searchWord.length() > 0 ? searchWord : null,
				AppUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
				AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
				null,
				null);

		// The callback can run after the view is gone; unbind nulls swipeRefreshLayout, so each
		// branch checks it before use.
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> rows = AppUtils.parseTabRows(response.body());
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setEnabled(true);
						swipeRefreshLayout.setRefreshing(false);
					}

					// If the first row starts with "FAILED" and its third column is "GERROR", the
					// point error dialog opens. Any other "FAILED" first row shows its second
					// column as the error message.
					if (rows.size() > 0 && rows.get(0).get(0).equals("FAILED") && rows.get(0).size() > 2 && rows.get(0).get(2).equals("GERROR")) {
						((MainActivity) getActivity()).showPointErrorDialog(false);
					} else if (rows.size() > 0 && rows.get(0).get(0).equals("FAILED")) {
						AppUtils.dismissProgress();
						AppUtils.showAlertMessage(getActivity(), R.string.dialogError, rows.get(0).get(1), R.string.dialogOk);
					} else {
						// A successful search uses up the pending points value, so later reloads
						// search without it.
						useSearchPoint = false;

						// Clearing here rather than before the call keeps the old rows on screen
						// until new data arrives.
						if (replaceResults)
							MainActivity.searchListItems.clear();

						addResults(rows);
						AppUtils.dismissProgress();
					}

					replaceResults = false;
				} else {
					// Non-success HTTP responses and network failures both restore the swipe
					// control and show the generic error dialog.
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
	 * Appends one SearchUser per non-empty row, reading columns 0 to 9 by position: id, name, sex,
	 * thumbnail URL, self introduction, age, latitude, longitude, distance and a flag where "1"
	 * sets sns. Numeric columns are parsed with Integer.valueOf and Double.valueOf.
	 */
	private void addResults(ArrayList<ArrayList<String>> rows) {
		int size = rows.size();
		AppLog.debugWithTag("size", String.valueOf(size));

		for (int i = 0; i < size; i++) {
			ArrayList<String> row = rows.get(i);
			if (row.size() > 0) {
				SearchUser user = new SearchUser();
				user.userId = Integer.valueOf(row.get(0));
				user.userName = row.get(1);
				user.sex = Integer.valueOf(row.get(2));
				user.thumbnailUrl = row.get(3);
				user.selfIntroduction = row.get(4);
				user.age = row.get(5);
				user.latitude = Double.valueOf(row.get(6));
				user.longitude = Double.valueOf(row.get(7));
				user.distance = Double.valueOf(row.get(8));
				if (row.get(9).equals("1")) user.sns = true;

				MainActivity.searchListItems.add(user);
			}
		}

		// One notification after the loop refreshes the list for the whole batch.
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.btnReload)
	public void clickBtnReload() {
		// The reload button replaces the list rather than appending to it.
		replaceResults = true;
		loadSearchResults();
	}

	@OnClick(R.id.btnSetting)
	public void clickBtnSetting() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	@OnClick({R.id.btnTabMap, R.id.btnTabThumbnail, R.id.btnTabSearch})
	public void clickTab(View view) {
		FragmentTransaction transaction;
		Fragment fragment;

		// The search tab opens the settings screen and returns without a transaction. The map and
		// thumbnail tabs swap their fragment into R.id.container and add it to the back stack, so
		// Back returns here.
		switch (view.getId()) {
			case R.id.btnTabSearch:
				Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
				intent.putExtra("order", true);
				// The result comes back through onActivityResult with request code 3.
				startActivityForResult(intent, 3);
				return;
			case R.id.btnTabMap:
				transaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragment = new SearchMapFragment();
				transaction.replace(R.id.container, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case R.id.btnTabThumbnail:
				transaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragment = new SearchThumbnailFragment();
				transaction.replace(R.id.container, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			default:
				return;
		}
	}

	@OnItemClick(R.id.searchList)
	public void clickSearchList(int position) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fragment = new ProfileFragment();
		Bundle bundle = new Bundle();
		// The position indexes the shared list directly; this matches the rows shown because
		// getCount reads the same list.
		bundle.putInt("userId", MainActivity.searchListItems.get(position).userId);
		bundle.putString("from", "SearchList");
		fragment.setArguments(bundle);
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Adapter over the shared search list; row views are recycled, with their ViewHolder stored as
	 * the view's tag.
	 */
	public class ListAdapter extends ArrayAdapter<SearchUser> {

		public ListAdapter(Context context, int resource, List<SearchUser> items) {
			super(context, resource, items);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public int getCount() {
			return MainActivity.searchListItems.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A recycled view already carries its holder in its tag; a new view is inflated and
			// given one.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.search_list_item, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			// Captured as final so the Picasso callback can hide this row's progress bar.
			final ProgressBar progress = viewHolder.progressBar;
			SearchUser user = getItem(position);

			// A null item leaves the row as it was.
			if (user == null) {
				return convertView;
			}

			// With an empty thumbnail URL a placeholder is chosen by sex: 1 selects the female
			// image and any other value the male one. Otherwise Picasso loads the URL and hides
			// the progress bar only on success.
			if (user.thumbnailUrl.length() == 0) {
				if (user.sex == 1)
					viewHolder.thumbnail.setImageResource(R.drawable.no_image_female);
				else
					viewHolder.thumbnail.setImageResource(R.drawable.no_image_male);

				progress.setVisibility(View.GONE);
			} else {
				Picasso.with(getActivity())
						.load(user.thumbnailUrl)
						.into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							progress.setVisibility(View.GONE);
						}
						@Override
						public void onError() {
						}
					});
			}

			// Name and age are joined as "name age" plus the age suffix; if one is empty only the
			// other is shown, and if both are empty the text stays empty.
			String userName = "";
			if (user.userName.length() > 0 && user.age.length() > 0)
				userName = user.userName + " " + user.age + getString(R.string.textAge);
			else if (user.userName.length() > 0)
				userName = user.userName;
			else if (user.age.length() > 0)
				userName = user.age + getString(R.string.textAge);
			viewHolder.userName.setText(userName);

			String selfIntroduction = user.selfIntroduction;
			viewHolder.selfIntroduction.setText(selfIntroduction);

			String distance;
			// Values below 1.0 are multiplied by 1000 and truncated with the textM suffix, so
			// 0.4567 shows as 456. Larger values are truncated with the textKM suffix, so 3.9
			// shows as 3.
			if (user.distance < 1.0)
				distance = (int) (user.distance * 1000.0) + getString(R.string.textM);
			else
				distance = (int) user.distance + getString(R.string.textKM);
			viewHolder.distance.setText(distance);

			return convertView;
		}

		/**
		 * The fields are filled by the generated binding when the constructor calls
		 * ButterKnife.bind.
		 */
		public class ViewHolder {
			@BindView(R.id.thumbnail) ImageView thumbnail;
			@BindView(R.id.progressBar) ProgressBar progressBar;
			@BindView(R.id.userName) TextView userName;
			@BindView(R.id.distance) TextView distance;
			@BindView(R.id.selfIntroduction) TextView selfIntroduction;

			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}
}
