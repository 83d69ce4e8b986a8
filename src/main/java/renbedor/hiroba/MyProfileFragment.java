/*
 * Shows the signed-in user's profile inside SettingActivity. onCreateView binds the views, sets
 * the header, shows a progress dialog and requests the user data with the one-time key stored in
 * preferences. The tab-separated reply is split into fields: a FAILED reply with a message becomes
 * an alert, a SUCCESS reply goes to showProfile, and anything else or a network failure opens the
 * activity's error dialog. showProfile stores the movie URL that clickBtnMovie later opens, and
 * clickBtnProfile swaps in DetailedProfileFragment.
 */
package renbedor.hiroba;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class MyProfileFragment extends Fragment {

  public HirobaApi api;
  private Unbinder unbinder;
  /**
   * Empty until showProfile finds a movie URL in field 15; the movie button is made visible only
   * at that point.
   */
  private String movieUrl = "";
  @BindArray(R.array.profileParamTitles)
  String[] profileParamTitles;
  @BindView(R.id.pointText)
  TextView pointText;
  @BindView(R.id.thumbnailImage)
  ImageView thumbnailImage;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.profileText)
  TextView profileText;
  @BindView(R.id.selfIntroduction)
  TextView selfIntroduction;
  @BindView(R.id.btnMovie)
  ImageView btnMovie;

  // Fills the views from the positional fields of a SUCCESS profile response.
  private void showProfile(ArrayList<String> arrayList) {
    // Field 14 is an image URL. The progress bar is hidden on both Picasso outcomes, so it never
    // stays up after a failed load.
    if (!arrayList.get(14).equals("")) {
      Picasso.with(getActivity())
          .load(arrayList.get(14))
          .into(
              thumbnailImage,
              new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                  progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                  progressBar.setVisibility(View.GONE);
                }
              });
    } else {
      progressBar.setVisibility(View.GONE);
      // Field 2 equal to "1" picks the female placeholder here and the female parameter arrays
      // below; any other value uses the male ones.
      if (arrayList.get(2).equals(String.valueOf(1))) {
        thumbnailImage.setImageResource(R.drawable.no_image_female);
      } else {
        thumbnailImage.setImageResource(R.drawable.no_image_male);
      }
    }
    if (!arrayList.get(15).equals("")) {
      movieUrl = arrayList.get(15);
      btnMovie.setVisibility(View.VISIBLE);
    }
    String text = "";
    if (!arrayList.get(1).equals("")) {
      text += arrayList.get(1) + "\n";
    }
    if (!arrayList.get(3).equals("")) {
      text += arrayList.get(3) + "\n";
    }
    // If field 6 cannot be parsed as a date, the age line is skipped and the rest of the text is
    // still built.
    if (!arrayList.get(6).equals("")) {
      try {
        String age = AppUtils.yearsSinceDate(arrayList.get(6));
        text +=
            getString(R.string.profileTitleAge)
                + "："
                + getString(R.string.profileValueAge, age)
                + "\n";
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    // The height line is added even when field 10 is empty.
    text +=
        getString(R.string.profileTitleHeight)
            + "："
            + getString(R.string.profileValueHeight, arrayList.get(10))
            + "\n";
    int[] param =
        Integer.valueOf(arrayList.get(2)) == 1
            ? ApiConfig.profileParamsFemale
            : ApiConfig.profileParamsMale;
    // Loops over loginUserDataParamIndexes, so the gender's param array and profileParamTitles must
    // have at least that many entries. Each response field is an index into that choice's string
    // array.
    for (int i = 0; i < ApiConfig.loginUserDataParamIndexes.length; i++) {
      // Example: if loginUserDataParamIndexes[i] is 20 and field 20 is "3", the line shows
      // profileParamTitles[i] followed by entry 3 of the string array param[i]. A field value
      // outside that array throws ArrayIndexOutOfBoundsException.
      String[] value = getResources().getStringArray(param[i]);
      text +=
          profileParamTitles[i]
              + "："
              + value[Integer.valueOf(arrayList.get(ApiConfig.loginUserDataParamIndexes[i]))]
              + "\n";
    }
    profileText.setText(text);
    selfIntroduction.setText(arrayList.get(9));
    pointText.setText(
        getString(R.string.headline34, arrayList.get(16)));
  }

  @OnClick(R.id.btnMovie)
  public void clickBtnMovie() {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse(movieUrl), "video/*");
    getActivity().startActivity(intent);
  }

  @OnClick(R.id.btnProfile)
  public void clickBtnProfile() {
    FragmentManager fragmentManager = getParentFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    DetailedProfileFragment detailedProfileFragment =
        new DetailedProfileFragment();
    fragmentTransaction.replace(R.id.container, detailedProfileFragment);
    // Adding the transaction to the back stack lets Back return to this fragment.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.my_profile_fragment, container, false);
    // Binding comes before the request, so the views exist when the callback fills them.
    unbinder = ButterKnife.bind(this, view);
    // These casts require this fragment to run inside SettingActivity under an AppController
    // application.
    api = ((AppController) getActivity().getApplication()).getApiService();
    ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleMyProfile);
    ((SettingActivity) getActivity()).showBackButton();
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
    String onetimekey =
        AppUtils.getPrefString(
            getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY");
    Call<String> retrofitCall = api.getLoginUserData(onetimekey, 1);
    retrofitCall.enqueue(
        new Callback<String>() {

          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            if (getView() == null) return;
            if (response.isSuccessful()) {
              ArrayList<String> arrayList =
                  AppUtils.splitTabFields(response.body());
              if (arrayList.size() != 0) {
                // FAILED needs a second field for the alert text. A bare FAILED, an empty reply or
                // any other first field falls through to the error dialog below.
                if (arrayList.get(0).equals("FAILED") && arrayList.size() > 1) {
                  AppUtils.dismissProgress();
                  AppUtils.showAlertMessage(
                      getActivity(),
                      R.string.dialogError,
                      arrayList.get(1),
                      R.string.dialogOk);
                  return;
                } else if (arrayList.get(0).equals("SUCCESS")) {
                  showProfile(arrayList);
                  AppUtils.dismissProgress();
                  return;
                }
              }
            }
            ((SettingActivity) getActivity()).showErrorDialog();
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // Failures are logged before the view check, so they are recorded even after the view
            // is gone.
            AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            if (getView() == null) return;
            ((SettingActivity) getActivity()).showErrorDialog();
          }
        });
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound views once the view is gone; a callback arriving after this returns first.
    unbinder.unbind();
  }
}
