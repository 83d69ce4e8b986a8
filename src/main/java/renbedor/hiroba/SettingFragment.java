/*
 * Shows the settings menu as a list. Each row opens a screen in the activity's container, starts
 * another activity, or shows a single-choice dialog that saves a crossing flag or an open location
 * to the server. A row position maps to a fixed menu index that skips the invite code row when
 * adjustEnabled is set or it is not the first launch. ListAdapter.getView and clickListItem apply
 * the same mapping and must stay in step. The two saved choices are read from preferences when the
 * view is created and change only after the server answers SUCCESS.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class SettingFragment extends Fragment {
  /**
   * Filled by the binding in onCreateView and set to null by unbind in onDestroyView.
   */
  @BindView(R.id.listView) ListView listView;

  /**
   * Titles for the crossing dialog; crossingFlag is used directly as an index here, so the stored
   * value must lie within the array's range.
   */
  @BindArray(R.array.crossingFlags) String[] crossingFlags;
  /**
   * Titles for the open location dialog, indexed directly by openLocation.
   */
  @BindArray(R.array.openLocations) String[] openLocations;

  private Unbinder unbinder;
  private Context context;
  private LayoutInflater inflater;
  private AppController appController;
  /**
   * Service taken from AppController; every save and payment request in this fragment goes through
   * it.
   */
  public HirobaApi apiService;
  /**
   * Index into crossingFlags, read from the CROSSING_FLAG preference and replaced only when the
   * server confirms a change.
   */
  private int crossingFlag;
  private int openLocation;
  private ListAdapter listAdapter;
  /**
   * Choice in whichever dialog is open; each dialog resets it to the current value first, so OK
   * without a tap sends the unchanged value.
   */
  private int selectedIndex = 0;
  /**
   * True while a payment URL request is in flight, so repeated taps on the first row send no
   * further requests; each callback clears it.
   */
  private boolean billingPending = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.setting_fragment, container, false);
    // Must run before setAdapter below, since it fills listView and the two string arrays.
    unbinder = ButterKnife.bind(this, view);
    appController = (AppController) getActivity().getApplication();
    apiService = appController.getApiService();
    // Kept for ListAdapter.getView, which inflates rows with it.
    this.inflater = inflater;
    this.context = getActivity().getApplicationContext();
    ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleSettings);
    ((SettingActivity)getActivity()).hideBackButton();

    // Both preferences are loaded before the adapter is set, because getView reads them to label
    // the crossing and open location rows.
    this.crossingFlag = AppUtils.getPrefInt(context, "PREFS", "CROSSING_FLAG");
    this.openLocation = AppUtils.getPrefInt(context, "PREFS", "OPEN_LOCATION");
    listAdapter = new ListAdapter();
    listView.setAdapter(listAdapter);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the binding made in onCreateView; a new one is made if the view is created again.
    unbinder.unbind();
  }

  @OnItemClick(R.id.listView) public void clickListItem(int position) {
    FragmentTransaction transaction;
    Fragment fragment = null;
    AlertDialog.Builder dialog;
    Intent intent;
    // In this mode the invite code row is not listed, so later rows shift by one
    int index = (appController.adjustEnabled||!appController.firstLaunch) && position > 0 ? position + 1 : position;

    // Example with the invite row hidden: position 0 stays 0 (payment), position 1 becomes 2
    // (profile), and position 10 becomes 11. Cases that return act on their own; cases that break
    // hand a fragment to the transaction below.
    switch (index) {
      case 0:
        openBillingOrWeb();
        return;

      case 1:
        fragment = new InviteCodeFragment();
        break;

      case 2:
        // REGIST_CD equal to 1 sends this row, and rows 5 and 6, to the activity's profile dialog
        // instead.
        if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
          ((SettingActivity)getActivity()).showProfileDialog();
          return;
        }
        fragment = new ProfileMenuFragment();
        break;

      case 3:
        fragment = new MailAddressFragment();
        break;

      case 4:
        fragment = new SucceedFragment();
        break;

      case 5:
        if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
          ((SettingActivity)getActivity()).showProfileDialog();
          return;
        }
        selectedIndex = crossingFlag;
        dialog = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only OK (which saves through saveCrossingFlag) or Cancel (which sends
        // nothing and leaves crossingFlag unchanged) closes it.
        dialog.setCancelable(false)
            .setTitle(getString(R.string.menuListCrossing))
            .setSingleChoiceItems(crossingFlags, crossingFlag, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Records the tap only; nothing is sent until OK.
                selectedIndex = which;
              }})
            .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                saveCrossingFlag();
              }})
            .setNegativeButton(getString(R.string.dialogCancel), null).show();
        return;

      case 6:
        if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
          ((SettingActivity)getActivity()).showProfileDialog();
          return;
        }
        fragment = new CrossingSettingFragment();
        break;

      case 7:
        // Same flow as the crossing dialog, saving through saveOpenLocation.
        selectedIndex = openLocation;
        dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(false)
            .setTitle(getString(R.string.menuListOpenLocation))
            .setSingleChoiceItems(openLocations, openLocation, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
              }})
            .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                saveOpenLocation();
              }})
            .setNegativeButton(getString(R.string.dialogCancel), null).show();
        return;

      case 8:
        fragment = new OtherSettingFragment();
        break;

      case 9:
        fragment = new ArticleFragment();
        break;

      case 10:
        intent = new Intent(getActivity(), TermsActivity.class);
        // articleCd picks what TermsActivity shows: 0 for this row, 2 for the next.
        intent.putExtra("articleCd", 0);
        startActivity(intent);
        return;

      case 11:
        intent = new Intent(getActivity(), TermsActivity.class);
        intent.putExtra("articleCd", 2);
        startActivity(intent);
        return;

      default:
        // Reached only for positions beyond what getCount reports.
        return;
    }

    // Reached only from cases that set fragment; the replace goes on the back stack, so Back
    // returns to this menu.
    transaction = getParentFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * With webPaymentEnabled false, this always opens BillingActivity. Otherwise it asks the server for
   * a payment URL and opens it in WebViewActivity. A failed call or an unexpected body falls back
   * to BillingActivity.
   */
  private void openBillingOrWeb() {
    // This check comes first, so billingPending only guards the web path.
    if (!appController.webPaymentEnabled) {
      startActivity(new Intent(getActivity(), BillingActivity.class));
      return;
    }

    if (billingPending) {
      return;
    }
    billingPending = true;

    // The one-time key from preferences is sent with the request, as in both save methods.
    apiService.getInformalPaymentUrl(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
        // Cleared before opening BillingActivity, so a later tap can request again.
        billingPending = false;
        startActivity(new Intent(getActivity(), BillingActivity.class));
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        billingPending = false;
        // An unsuccessful HTTP status opens no screen; by then the flag has already been cleared.
        if (response.isSuccessful()) {
          ArrayList<String> lists = AppUtils.splitTabFields(response.body());
          // Example: fields ["SUCCESS", url] open WebViewActivity with that url; ["SUCCESS", ""],
          // a single field, or "FAILED" first opens BillingActivity.
          if (lists.size() == 2 && lists.get(0).equals("SUCCESS") && !lists.get(1).equals("")) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url",  lists.get(1));
            startActivity(intent);

          } else {
            startActivity(new Intent(getActivity(), BillingActivity.class));
          }
        }
      }
    });
  }

  private void saveCrossingFlag() {
    // The progress is dismissed in this method only on the SUCCESS and FAILED branches.
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

    // Sends selectedIndex as it is when the call is made, which is the choice made in the dialog.
    apiService.changeCrossingFlag(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), selectedIndex).enqueue(new Callback<String>() {

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
        ((SettingActivity) getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> lists = AppUtils.splitTabFields(response.body());
          // The empty case is checked first, so the get(0) calls below have a field to read.
          if (lists.size() == 0) {
            ((SettingActivity) getActivity()).showErrorDialog();

          } else if (lists.get(0).equals("SUCCESS")) {
            // Example: crossingFlag 0, user picked 2, server answers SUCCESS: crossingFlag becomes
            // 2, CROSSING_FLAG is stored as 2, and after the refresh the row shows
            // crossingFlags[2].
            crossingFlag = selectedIndex;
            AppUtils.putPrefInt(getActivity().getApplicationContext(), "PREFS", "CROSSING_FLAG", crossingFlag);
            listAdapter.notifyDataSetChanged();
            AppUtils.dismissProgress();

          } else if (lists.get(0).equals("FAILED") && lists.size() > 1) {
            // FAILED with a second field shows that text as the error; FAILED with nothing after
            // it falls to the generic error dialog.
            AppUtils.dismissProgress();
            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, lists.get(1), R.string.dialogOk);

          } else {
            ((SettingActivity) getActivity()).showErrorDialog();
          }
        } else {
          ((SettingActivity) getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Same request and answer handling as saveCrossingFlag, but for the open location, storing
   * OPEN_LOCATION on success.
   */
  private void saveOpenLocation() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

    apiService.registUserLocation(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), selectedIndex).enqueue(new Callback<String>() {

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
        ((SettingActivity) getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> lists = AppUtils.splitTabFields(response.body());
          if (lists.size() == 0) {
            ((SettingActivity) getActivity()).showErrorDialog();

          } else if (lists.get(0).equals("SUCCESS")) {
            openLocation = selectedIndex;
            AppUtils.putPrefInt(getActivity().getApplicationContext(), "PREFS", "OPEN_LOCATION", openLocation);
            listAdapter.notifyDataSetChanged();
            AppUtils.dismissProgress();

          } else if (lists.get(0).equals("FAILED") && lists.size() > 1) {
            AppUtils.dismissProgress();
            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, lists.get(1), R.string.dialogOk);

          } else {
            ((SettingActivity) getActivity()).showErrorDialog();
          }
        } else {
          ((SettingActivity) getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Rows are fixed menu entries with no backing data, so each item and id is just the position.
   */
  public class ListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // Twelve menu entries, or one fewer when the invite code row is hidden, matching the shift
      // in clickListItem.
      return appController.adjustEnabled||!appController.firstLaunch ? 11 : 12;
    }

    @Override
    public Object getItem(int p) {
      return p;
    }

    @Override
    public long getItemId(int p) {
      return p;
    }

    @Override
    public View getView(int p, View view, ViewGroup parent) {
      ViewHolder viewHolder;

      // A recycled row carries its ViewHolder in the tag; a new row is inflated and tagged once.
      if (view != null) {
        viewHolder = (ViewHolder) view.getTag();
      } else {
        view = inflater.inflate(R.layout.menu_list_item, parent, false);
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
      }

      // Same mapping as in clickListItem, so a row's label matches what a click on it opens.
      int index = (appController.adjustEnabled||!appController.firstLaunch) && p > 0 ? p + 1 : p;

      // A recycled row may still show the value of the row it was before.
      viewHolder.menuListValue.setText("");
      switch (index) {
        case 0:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListAddPoint);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 1:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListInviteCode);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 2:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListProfile);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 3:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListRegistMailAddress);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 4:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListSucceed);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 5:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListCrossing);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);

          // The chosen title is shown only when REGIST_CD is 2; otherwise the value stays blank
          // from the reset above.
          if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 2) {
            viewHolder.menuListValue.setText(crossingFlags[crossingFlag]);
          }
          break;

        case 6:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListCrossingSetting);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 7:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListOpenLocation);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);

          if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 2) {
            viewHolder.menuListValue.setText(openLocations[openLocation]);
          }
          break;

        case 8:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListOtherSetting);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 9:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListHelp);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 10:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListTerms);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;

        case 11:
          viewHolder.menuListHeadline.setVisibility(View.VISIBLE);
          viewHolder.menuListHeadline.setText(R.string.menuListLaw);
          viewHolder.menuListValue.setVisibility(View.VISIBLE);
          break;
      }

      return view;
    }

    /**
     * Holds one row's three views; it is bound once when the row is inflated and reused while that
     * row is recycled.
     */
    public class ViewHolder {
      @BindView(R.id.menuListItem) LinearLayout menuListItem;
      @BindView(R.id.menuListHeadline) TextView menuListHeadline;
      @BindView(R.id.menuListValue) TextView menuListValue;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }
}
