/*
 * Shows the profile settings menu as a four-row list inside SettingActivity and opens the matching
 * profile screen when a row is tapped. onCreateView inflates the layout, binds views through
 * Butter Knife, sets the activity header and back button, reads the saved profile-open choice and
 * attaches the adapter. The adapter builds rows from the stored inflater and shows the current
 * profile-open label on the third row only. onDestroyView releases the bindings made in
 * onCreateView.
 */
package renbedor.hiroba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

public class ProfileMenuFragment extends Fragment {
  private LayoutInflater inflater;
  /**
   * Index into profileOpenCds read from preferences in onCreateView; it must be in range for that
   * array, or rendering the third row throws.
   */
  private int profileOpenIndex;
  
  @BindView(R.id.listView)
  ListView listView;
  
  @BindArray(R.array.profileOpenCds)
  String[] profileOpenCds;

  private Unbinder unbinder;


  @OnItemClick(R.id.listView)
  public void clickListItem(int position) {
    FragmentTransaction fragmentTransaction;

    switch (position) {
    case 0:
      fragmentTransaction = getParentFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.container, new BasicProfileFragment());
      // Adding the replace to the back stack lets the back button return to this menu instead of
      // leaving the container.
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      break;
    case 1:
      fragmentTransaction = getParentFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.container, new DetailedProfileFragment());
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      break;
    case 2:
      fragmentTransaction = getParentFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.container, new ProfileOpenSettingFragment());
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      break;
    case 3:
      fragmentTransaction = getParentFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.container, new MyProfileFragment());
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.setting_fragment, container, false);

    // Binds listView, the profileOpenCds array and the item-click handler; the returned Unbinder
    // is kept for onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    // Saved so the adapter, which has no inflater of its own, can build row views.
    this.inflater = inflater;

    ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleProfile);
    ((SettingActivity)getActivity()).showBackButton();

    // Read on every onCreateView, so coming back from the back stack shows the value saved in the
    // meantime.
    profileOpenIndex = AppUtils.getPrefInt(getActivity().getApplicationContext(), "PREFS", "PROFILE_OPEN");

    listView.setAdapter(new ListAdapter());

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Called after super so the fragment's view fields and the list click listener are released
    // together with the destroyed view.
    unbinder.unbind();
  }

  public class ListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Fixed at 4 to match the cases in getView and clickListItem; changing one without the
      // others leaves rows blank or taps without effect.
      return 4;
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      ViewHolder viewHolder;

      // A recycled row already carries its ViewHolder as the tag, so only new rows are inflated
      // and bound.
      if (view != null) {
        viewHolder = (ViewHolder)view.getTag();
      }
      else {
        view = inflater.inflate(R.layout.menu_list_item, parent, false);
        viewHolder = new ViewHolder(view);

        view.setTag(viewHolder);
      }

      switch (position) {
      case 0:
        viewHolder.menuListHeadline.setText(R.string.menuListBasicProfile);
        // Visibility is set on every row because a recycled view may come from row 2, where the
        // value text was made visible.
        viewHolder.menuListValue.setVisibility(View.GONE);
        break;
      case 1:
        viewHolder.menuListHeadline.setText(R.string.menuListDetailedProfile);
        viewHolder.menuListValue.setVisibility(View.GONE);
        break;
      case 2:
        viewHolder.menuListHeadline.setText(R.string.menuListProfileOpenSetting);
        // Example: a stored PROFILE_OPEN of 1 shows profileOpenCds[1] as the value next to the
        // third headline.
        viewHolder.menuListValue.setText(profileOpenCds[profileOpenIndex]);
        viewHolder.menuListValue.setVisibility(View.VISIBLE);
        break;
      case 3:
        viewHolder.menuListHeadline.setText(R.string.menuListViewProfile);
        viewHolder.menuListValue.setVisibility(View.GONE);
      }

      return view;
    }

    public class ViewHolder {
      @BindView(R.id.menuListHeadline)
      TextView menuListHeadline;
      @BindView(R.id.menuListValue)
      TextView menuListValue;
      
      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }
}
