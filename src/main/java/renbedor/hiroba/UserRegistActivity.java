/*
 * Runs the sign-up screen. The user picks a sex, types a nickname, an age and an optional invite
 * code, and sets an address either from the device location or by choosing a prefecture and then a
 * city from a server list. Tapping the address asks for location permission. With a cached or
 * freshly requested fix, the coordinates go to preferences and ProfileAddressActivity opens; its
 * result (request code 2) fills addressText, countryCode, latitude and longitude. Location
 * failures and a denied permission fall back to the prefecture dialog, which resets those three
 * values. Sign-up sends every field in one call, and on success stores defaults in preferences and
 * moves on to TutorialActivity.
 */
package renbedor.hiroba;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import retrofit2.Call;
import retrofit2.Callback;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;

import retrofit2.Response;

public class UserRegistActivity extends AppCompatActivity {
    public static final String TAG = "UserRegistActivity";
    /**
     * Set in onCreate from the application; it stays null when onCreate returns early for a
     * missing UID.
     */
    public HirobaApi api;

    @BindArray(R.array.prefectures)
    String[] prefectures;
    @BindView(R.id.btnMale)
    ImageView btnMale;
    @BindView(R.id.btnFemale)
    ImageView btnFemale;
    @BindView(R.id.addressText)
    EditText addressText;
    @BindView(R.id.ageText)
    EditText ageText;
    @BindView(R.id.nicknameText)
    EditText nicknameText;
    @BindView(R.id.inviteCodeHeadline)
    LinearLayout inviteCodeHeadline;
    @BindView(R.id.inviteCodeText)
    EditText inviteCodeText;
    @BindView(R.id.menuList)
    ListView menuList;

    /**
     * Read from preferences in onCreate and sent as the first argument of the sign-up call.
     */
    private String uid;
    /**
     * Holds the first column of each row from the last city response; cityIndex indexes into it.
     */
    private String[] cityNames;
    /**
     * Holds this activity for the network callbacks and dialogs, where this would mean the
     * anonymous callback.
     */
    private Context context;

    /**
     * Stays null unless onCreate passes the UID check, which is why onStop tests it for null.
     */
    private com.google.android.gms.location.FusedLocationProviderClient locationClient = null;

    /**
     * Used by ListManagerAdapter.getView to create rows, and set in onCreate before the adapter is
     * attached.
     */
    private LayoutInflater inflater;

    private int sex = 0;          // 0: male, 1: female
    /**
     * countryCode, latitude and longitude are sent with sign-up and saved as profile values. They
     * come from ProfileAddressActivity's result or are set to JP and 0.0 by the prefecture dialog,
     * and stay empty if neither happened.
     */
    private String countryCode = "";
    private String latitude = "";
    private String longitude = "";

    /**
     * Preselected row of the prefecture dialog and the index read by loadCities and
     * onCityConfirmed; it keeps the last choice when the dialog is opened again.
     */
    private int prefectureIndex = 12;
    private int cityIndex = 0;

    /**
     * Stays true while a sign-up request is in flight so that repeated taps are ignored; both
     * callbacks clear it.
     */
    private boolean signingUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_regist);
        ButterKnife.bind(this);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        uid = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");
        // Without a UID there is nothing to register, so the screen shows an error, whose OK
        // closes it, and skips all setup, leaving api, context and locationClient unset.
        if (uid.equals("")) {
            new AlertDialog.Builder(this).setTitle(R.string.dialogError).setMessage(R.string.dialogErrorMessage)
                    .setCancelable(false).setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            return;
        }

        context = this;

        AppController app = (AppController) getApplication();
        api = app.getApiService();
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // The invite code row is shown only when adjustEnabled is false and this is the first
        // launch; otherwise it keeps its layout visibility.
        if (!app.adjustEnabled) {
            if(app.firstLaunch) {
                inviteCodeHeadline.setVisibility(View.VISIBLE);
                inviteCodeText.setVisibility(View.VISIBLE);
            }
        }

        // create menu items list
        inflater = LayoutInflater.from(this);
        ListManagerAdapter listAdapter = new ListManagerAdapter();
        menuList.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        AppUtils.setListViewHeightToContent(menuList);
    }

    /**
     * Asks the fused client for the last known location when fine or coarse permission is granted,
     * and does nothing when neither is held. A success goes to useLocation, possibly with null,
     * and a failure goes to the prefecture dialog.
     */
    void requestLocation() {
        AppLog.debug("getLocation");
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationClient.getLastLocation()
                    .addOnSuccessListener(location -> useLocation(location))
                    .addOnFailureListener(e -> onLocationError(e));
        }
    }

    // Check for permissions
    void checkLocationPermission() {
        // Only coarse permission is tested here. With it the location lookup runs; without it the
        // user picks a prefecture instead.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            showPrefectureDialog();
        }
    }

    // Method automatically handles the callback from the Location Permission Result
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.onLocationPermissionResult(this, requestCode, grantResults);
    }

    // Called when the location permission request is denied
    void onLocationPermissionDenied() {
        AppLog.debug("OnPermissionDenied");
        // Checks coarse permission again, so if it is held anyway the location lookup still runs
        // instead of the manual dialog.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            showPrefectureDialog();
        }
    }

    // Listener for taps on the 'Address' text field
    @OnClick(R.id.addressText)
    public void clickAddress() {
        LocationPermissionHelper.requestLocationPermission(this);
    }

    private void useLocation(Location location) {
        // A null last location means there is no cached fix, so live updates are requested and
        // locationCallback handles the first result.
        if (location == null) {
            AppLog.debugWithTag(TAG + " getLocation", "lastLocation is null requestLocationUpdates");

            // Updates arrive about every 5000 ms, never faster than 3000 ms, on the main looper so
            // the callback can show dialogs and start activities.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) // Tương đương PRIORITY_BALANCED_POWER
                    .setInterval(5000L)
                    .setFastestInterval(3000L);

            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            // These locals shadow the fields, so the fields change only later in onActivityResult.
            // The coordinates are stored in preferences before ProfileAddressActivity is opened
            // with request code 2.
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());

            AppLog.debugWithTag("location", latitude + " : " + longitude);

            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);

            Intent intent = new Intent(this, ProfileAddressActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Receives the updates started in useLocation. The first result stops them and continues the
     * same way a cached fix would.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // Nếu không có Location khả dụng từ GPS/Network
            if (!locationAvailability.isLocationAvailable()) {
                AppLog.debug("!isLocationAvailable");

                // With no usable provider, the flow falls back to choosing a prefecture by hand.
                showPrefectureDialog();
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            Location location = locationResult.getLastLocation();
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());

            AppLog.debugWithTag("location", latitude + " : " + longitude);

            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);

            // Updates are removed after the first fix so ProfileAddressActivity is opened only
            // once.
            locationClient.removeLocationUpdates(this);

            Intent intent = new Intent(UserRegistActivity.this, ProfileAddressActivity.class);
            startActivityForResult(intent, 2);
        }
    };

    /**
     * Any failure of getLastLocation falls back to the prefecture dialog; the exception itself is
     * not inspected.
     */
    private void onLocationError(Exception e) {
        showPrefectureDialog();
    }

    /**
     * Tracks the highlighted row, because the positive button's callback receives the button id,
     * not the chosen item.
     */
    private void onPrefectureSelected(DialogInterface dialog, int index) {
        prefectureIndex = index;
    }

    /**
     * index here is the button id, so loadCities relies on the prefectureIndex recorded by
     * onPrefectureSelected.
     */
    private void onPrefectureConfirmed(DialogInterface dialog, int index) {
        loadCities();
    }

    private void loadCities() {
        // Index 47 skips the city lookup, and the prefecture name itself becomes the address.
        if (prefectureIndex == 47) {
            addressText.setText(prefectures[prefectureIndex]);
        } else {
            AppUtils.showProgress(context, getString(R.string.loadingMessage));
            // The server takes the index plus one, so index 12 requests 13.
            api.getCities(prefectureIndex + 1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgress();
                    if (response.isSuccessful()) {
                        // Each tab-separated row is one city, with the name in its first column;
                        // an empty list shows the generic error instead of a dialog.
                        ArrayList<ArrayList<String>> fields = AppUtils.parseTabRows(response.body());
                        if (fields.size() != 0) {
                            cityNames = new String[fields.size()];
                            for (int i = 0; i < fields.size(); i++) {
                                ArrayList<String> items = fields.get(i);
                                cityNames[i] = items.get(0);
                            }

                            // The dialog preselects index 0, so cityIndex starts there too.
                            cityIndex = 0;
                            new AlertDialog.Builder(context)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.textCity))
                                    .setSingleChoiceItems(cityNames, 0, (dialog, index) -> onCitySelected(dialog, index))
                                    .setPositiveButton(getString(R.string.dialogOk), (dialog, index) -> onCityConfirmed(dialog, index))
                                    .setNegativeButton(getString(R.string.dialogCancel), null)
                                    .show();
                        } else {
                            AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    } else {
                        AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    AppLog.debugWithTag("onFailure", " Throwable " + throwable.toString());
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            });
        }
    }

    private void onCitySelected(DialogInterface dialog, int index) {
        cityIndex = index;
    }

    /**
     * Joins a fixed country prefix, the prefecture and the city with ", ". For example,
     * prefectureIndex 12 and cityIndex 3 give the prefix, prefectures[12] and cityNames[3]. The
     * button index is ignored, as it is for prefectures.
     */
    private void onCityConfirmed(DialogInterface dialog, int index) {

        String address = "日本" + ", " + prefectures[prefectureIndex] + ", " + cityNames[cityIndex];
        addressText.setText(address);
    }

    /**
     * A manual choice overrides any earlier location result: the country becomes JP and both
     * coordinates 0.0, and these values are sent at sign-up. Cancel closes the dialog without
     * touching the address.
     */
    private void showPrefectureDialog() {
        countryCode = "JP";
        latitude = "0.0";
        longitude = "0.0";

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.textPrefecture))
                .setSingleChoiceItems(prefectures, prefectureIndex, (dialog, index) -> onPrefectureSelected(dialog, index))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, index) -> onPrefectureConfirmed(dialog, index))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    // Sex button listener
    @OnClick({R.id.btnMale, R.id.btnFemale})
    public void clickSexButton(View view) {
        // The tapped id sets sex and swaps both images so that only one shows as on; any other id
        // changes nothing.
        switch (view.getId()) {
            case R.id.btnMale:
                btnMale.setImageResource(R.drawable.btn_male_on);
                btnFemale.setImageResource(R.drawable.btn_female_off);
                sex = 0;
                break;
            case R.id.btnFemale:
                btnMale.setImageResource(R.drawable.btn_male_off);
                btnFemale.setImageResource(R.drawable.btn_female_on);
                sex = 1;
                break;
        }
    }

    // Sign-up button listener
    @OnClick(R.id.btnSignUp)
    public void clickSignUp() {

        if (signingUp) return;

        signingUp = true;

        AppUtils.showProgress(context, getString(R.string.sendingMessage));

        // ANDROID_ID is sent as the device id alongside the stored UID.
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The arguments are, in order: uid, sex, device id, nickname, age, address, country code,
        // latitude, longitude and invite code. Age is sent as the typed text, with no checks here.
        api.registAllUser(uid, sex, uuid, nicknameText.getText().toString(), ageText.getText().toString(), addressText.getText().toString(),
                countryCode, latitude, longitude, inviteCodeText.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Cleared first so that every outcome, early returns included, allows a new
                // attempt.
                signingUp = false;

                AppUtils.dismissProgress();
                if (response.isSuccessful()) {
                    // The body is split on tabs. FAILED followed by a second field shows that
                    // field as the message, and SUCCESS goes to onSignUpSucceeded. Anything else,
                    // including FAILED alone, an empty body or an HTTP error, falls through to the
                    // generic alert below.
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("FAILED")) {
                            if (fields.size() > 1) {
                                AppUtils.showAlertMessage(context, R.string.dialogError, fields.get(1), R.string.dialogOk);
                                return;
                            }
                        } else if (fields.get(0).equals("SUCCESS")) {
                            onSignUpSucceeded(fields);
                            return;
                        }
                    }
                }
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.debugWithTag("onFailure", " Throwable " + throwable.toString());
                signingUp = false;
                AppUtils.dismissProgress();
                AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Stores the registration state and default settings in PREFS, then opens TutorialActivity and
     * closes this screen.
     */
    private void onSignUpSucceeded(ArrayList<String> fields) {
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 2);

        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);

        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "CROSSING_FLAG", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "CROSSING_NOTICE", 1);

        // saves the location information on the first sign-up
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_COUNTRY_CD", countryCode);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_LATITUDE", latitude);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_LONGITUDE", longitude);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", sex);

        // The search sex is stored as the other value: a male user (0) stores 2 and a female user
        // (1) stores 1.
        if (sex == 0) AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX", 2);
        else AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT", 1);

        // Two Adjust events are recorded for each successful sign-up.
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_1"));
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_2"));

        // With exactly two fields, such as SUCCESS and a value, that value is shown inside
        // dialogMessage2 and OK continues. One field, or three or more, go straight to the
        // tutorial.
        if (fields.size() == 2) {
            new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage2, fields.get(1)))
                .setCancelable(false)
                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(UserRegistActivity.this, TutorialActivity.class));
                        finish();
                    }
                }).show();
        } else {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
        }
    }

    // ListView item click listener
    @OnItemClick(R.id.menuList)
    public void clickListItem(int position) {
        // The row position, 0, 1 or 2, is passed as articleCd and matches the row order in
        // getView.
        Intent terms = new Intent(this, ProvisionalTermsActivity.class);
        terms.putExtra("articleCd", position);
        startActivity(terms);
    }

    // Touch event on the background
    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event) {
        // On touch down the three text fields lose focus, which hides the keyboard through
        // focusChange. Returning false leaves the touch to the scroll view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            nicknameText.clearFocus();
            ageText.clearFocus();
            inviteCodeText.clearFocus();
        }
        return false;
    }

    // hide keyboard when EditText loses focus
    @OnFocusChange({R.id.ageText, R.id.nicknameText, R.id.inviteCodeText})
    public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(UserRegistActivity.this, view);
        }
    }

    /**
     * ListView adapter
     */
    class ListManagerAdapter extends BaseAdapter {

        /**
         * Holds a row's headline view, bound once when the row is inflated and then kept in the
         * view's tag.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public int getCount() {
            // only 3 items
            return 3;
        }

        /**
         * Both item and id are just the position, since no data object backs the rows.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled view already carries its holder in its tag. A new one is inflated against
            // the parent for layout params but is not attached to it.
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.menu_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Positions outside 0 to 2 never arrive because getCount returns 3.
            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListTerms);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.menuListPrivacy);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.menuListLaw);
                    break;
            }
            return view;
        }
    }

    /**
     * Receives the address chosen in ProfileAddressActivity (request code 2).
     */
    @Override
    public void onActivityResult(int okCode, int resultCode, Intent intent) {
        AppLog.debugWithTag(TAG, "onActivityResult");
        super.onActivityResult(okCode, resultCode, intent);

        // Cancelled or failed results leave the address and location fields unchanged.
        if (resultCode != RESULT_OK) return;

        switch (okCode) {
            case 2:
                // Only request code 2 is handled. Its extras supply the address text, and a
                // country code and coordinates that replace any values a prefecture choice had
                // set.
                Bundle ex = intent.getExtras();

                addressText.setText(ex.getString("address"));

                countryCode = ex.getString("countryCd");
                latitude = ex.getString("latitude");
                longitude = ex.getString("longitude");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Live updates end when the screen stops. The null check covers the early return in
        // onCreate, where locationClient is never set.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }
}
