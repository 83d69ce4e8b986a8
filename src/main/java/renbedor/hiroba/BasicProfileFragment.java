/*
 * Lets the user edit a basic profile in a four-row list and submit it to the server: nickname,
 * area and birth date can be edited, and sex is shown read-only. Row taps open a text dialog, a
 * date picker or the area flow. The area flow reads the device location and opens
 * ProfileAddressActivity with request code 2, or falls back to a prefecture and then city picker
 * when location is unavailable, fails or lacks permission. Edits only change this fragment's
 * fields and refresh the adapter. The register button sends them with the stored one-time key, and
 * saveProfile writes them to preferences only after a SUCCESS reply. Views, inflater, context and
 * API client are set in onCreateView, so every handler depends on it having run.
 */
package renbedor.hiroba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;

import retrofit2.Call;
import retrofit2.Callback;

public class BasicProfileFragment extends Fragment {
    public static final String TAG = BasicProfileFragment.class.getSimpleName();
    /**
     * Taken from the application object in onCreateView; both server calls here go through it.
     */
    public HirobaApi apiService;
    @BindArray(R.array.prefectures)
    String[] prefectures;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnLink)
    ImageView btnLink;
    @BindView(R.id.btnRegist)
    ImageView btnRegist;
    private View rootView;
    private Context context;
    private View dialogView;
    private LayoutInflater inflater;
    private FusedLocationProviderClient locationClient = null;
    private ListAdapter listAdapter;
    private String nickName;
    private String address = "";
    private String countryCode;
    private String latitude;
    private String longitude;
    private String sexText;
    /**
     * Initial selection for the prefecture dialog; each selection writes its index back here, so
     * reopening the dialog preselects the last choice.
     */
    private int prefectureIndex = 12;
    /**
     * Reset to 0 whenever a city list loads, matching the dialog's preselected first item, so OK
     * without touching the list picks the first city.
     */
    private int cityIndex = 0;
    /**
     * Filled from the latest city reply; onCityConfirmed indexes it with cityIndex.
     */
    private String[] cityNames;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Stays empty until a birth year is known; formatted as yyyy-MM-dd, and sent in that form on
     * registration.
     */
    private String birthDate = "";
    /**
     * Used only when no cached location exists; it removes itself after the first result or once
     * location is reported unavailable, so each request handles at most one fix.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // With no fix possible, updates would never arrive, so the area is chosen by hand
            // instead.
            if (!locationAvailability.isLocationAvailable()) {
                AppLog.debug("!isLocationAvailable");
                locationClient.removeLocationUpdates(this);
                showPrefectureDialog();
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location location = locationResult.getLastLocation();
            String latitudeStr = String.valueOf(location.getLatitude());
            String longitudeStr = String.valueOf(location.getLongitude());
            AppLog.debugWithTag("location", latitudeStr + " : " + longitudeStr);
            // Coordinates go to the shared LATITUDE and LONGITUDE keys, separate from the PROFILE_
            // keys; the fragment's own latitude and longitude change only when the address screen
            // returns to onActivityResult.
            AppUtils.putPrefString(context, "PREFS", "LATITUDE", latitudeStr);
            AppUtils.putPrefString(context, "PREFS", "LONGITUDE", longitudeStr);
            locationClient.removeLocationUpdates(this);
            Intent intent = new Intent(getActivity(), ProfileAddressActivity.class);
            // Request code 2 is the only code onActivityResult acts on.
            startActivityForResult(intent, 2);
        }
    };
    private Unbinder unbinder;

    @OnClick(R.id.btnLink)
    public void clickBtnLink() {
        Intent intent = new Intent(getActivity(), TermsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        String onetimeKey = AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
        Call<String> call = apiService.registUser(onetimeKey, nickName, address, countryCode, birthDate, latitude, longitude);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    // The reply is split on tabs. A first field of SUCCESS commits the edits, and
                    // FAILED followed by a second field shows that field as the error text:
                    // "FAILED\tmsg" shows msg, while a bare "FAILED" falls through to the generic
                    // error.
                    ArrayList<String> array = AppUtils.splitTabFields(response.body());
                    if (array.size() != 0) {
                        if (array.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgress();
                            if (getActivity() != null) AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage31, R.string.dialogOk);

                            // Preferences are written only here, so edits that never reach a
                            // SUCCESS reply are lost when the fragment goes.
                            saveProfile();

                            return;
                        } else if (array.get(0).equals("FAILED")) {
                            if (array.size() > 1) {
                                AppUtils.dismissProgress();
                                if (getActivity() == null) return;
                                AppUtils.showAlertMessage(getActivity(),
                                        R.string.dialogError,
                                        array.get(1),
                                        R.string.dialogOk);
                                return;
                            }
                        }
                    }
                }
                // Reached on a non-2xx status, an empty field list, an unknown status word or
                // FAILED without a message; the host is cast to SettingActivity, so this fragment
                // needs that activity.
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // Position 2 (sex) has no case, so tapping it does nothing, which matches the hidden arrow
        // the adapter draws for that row.
        switch (position) {
            case 0:
                // The dialog layout is inflated afresh on each tap, so text typed before a Cancel
                // is not kept.
                dialogView = inflater.inflate(R.layout.dialog_text, rootView.findViewById(R.id.dialogTextarea));
                EditText editText = dialogView.findViewById(R.id.text);
                editText.setText(nickName);
                // Puts the caret after the current nickname so typing appends to it.
                editText.setSelection(nickName.length());

                //入力ダイアログを表示
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                        setCancelable(false).
                        setTitle(getString(R.string.menuListNickName)).
                        setView(dialogView).
                        setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // dialogView is replaced on each open, so this reads the field of
                                // the dialog just confirmed.
                                nickName = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                listAdapter.notifyDataSetChanged();
                            }
                        }).
                        setNegativeButton(getString(R.string.dialogCancel), null).show();
                Window window = alertDialog.getWindow();
                if (window != null) {
                    // Opens the keyboard together with the dialog so the field can be typed into
                    // at once.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                break;
            case 1:
                // Starts the area flow; the outcome of the permission request returns through
                // onRequestPermissionsResult.
                ProfileLocationPermission.requestLocationPermission(this);
                break;
            case 3:
                final Calendar c = Calendar.getInstance();
                // Only the year is replaced, so the picker opens on the current month and day but
                // in 1980.
                c.set(Calendar.YEAR, 1980);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                birthYear = year;
                                // The picker's month is zero-based, so January arrives as 0 and is
                                // stored as 1; the values 1990, 0, 5 become "1990-01-05".
                                birthMonth = monthOfYear + 1;
                                birthDay = dayOfMonth;

                                // Locale.US keeps ASCII digits whatever the device language is.
                                birthDate = String.format(Locale.US, "%04d-%02d-%02d", birthYear, birthMonth, birthDay);
                                listAdapter.notifyDataSetChanged();
                            }
                        }, year, month, day);
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ProfileLocationPermission.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.debugWithTag(TAG, "onActivityResult");
        // Once the fragment has no activity, every step is skipped, including the base class call.
        if (getActivity() == null) return;

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2) {
            // A cancelled address screen leaves the previous area and coordinates untouched.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            Bundle extras = intent.getExtras();
            if (extras != null) {
                // All four values are replaced together from one result, so area, country and
                // coordinates always come from the same pick.
                address = extras.getString("address");
                countryCode = extras.getString("countryCd");
                latitude = extras.getString("latitude");
                longitude = extras.getString("longitude");
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.basic_profile_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        this.inflater = inflater;
        // The application context outlives the activity, so preference writes from late callbacks
        // still have a context.
        context = getActivity().getApplicationContext();
        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleBasicProfile);
        ((SettingActivity) getActivity()).showBackButton();

        nickName = AppUtils.getPrefString(context, "PREFS", "PROFILE_NICK_NAME");
        countryCode = AppUtils.getPrefString(context, "PREFS", "PROFILE_COUNTRY_CD");
        latitude = AppUtils.getPrefString(context, "PREFS", "PROFILE_LATITUDE");
        longitude = AppUtils.getPrefString(context, "PREFS", "PROFILE_LONGITUDE");
        // The stored address is shown only when both stored coordinates are non-empty; otherwise
        // the area row starts empty.
        if (latitude.length() > 0 && longitude.length() > 0) {
            address = AppUtils.getPrefString(context, "PREFS",
                    "PROFILE_ADDRESS");
        }

        // A stored sex code of 0 shows textMan; any other value shows textWoman.
        sexText = getString(AppUtils.getPrefInt(context, "PREFS", "PROFILE_SEX_CD")
                == 0 ? R.string.textMan : R.string.textWoman);

        birthYear = AppUtils.getPrefInt(context, "PREFS", "PROFILE_BIRTH_YEAR");
        birthMonth = AppUtils.getPrefInt(context, "PREFS", "PROFILE_BIRTH_MONTH");
        birthDay = AppUtils.getPrefInt(context, "PREFS", "PROFILE_BIRTH_DAY");
        // A year of 0 or less counts as no birth date, which leaves the row blank.
        if (birthYear > 0) {
            birthDate = String.format(Locale.US, "%04d-%02d-%02d",
                    birthYear, birthMonth, birthDay);
        }

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        return rootView;
    }

    void requestLocation() {
        AppLog.debug("getLocation");
        if (getActivity() == null) return;

        // Either fine or coarse permission is enough; with neither, the call does nothing and no
        // dialog appears.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            locationClient.getLastLocation().
                    addOnSuccessListener(location -> handleLocation(location)).
                    addOnFailureListener(e -> handleLocationFailure(e));
        }
    }

    private void handleLocation(Location location) {
        // With no cached fix, live updates are requested every 5 s (at most every 3 s) on the main
        // thread and handled by locationCallback.
        if (location == null) {
            AppLog.debugWithTag(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
            locationClient.requestLocationUpdates(LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                            .setInterval(5000)
                            .setFastestInterval(3000),
                    locationCallback, Looper.getMainLooper());
        } else {
            String latitudeStr = String.valueOf(location.getLatitude());
            String longitudeStr = String.valueOf(location.getLongitude());
            AppLog.debugWithTag("location", latitudeStr + " : " + longitudeStr);
            AppUtils.putPrefString(context, "PREFS", "LATITUDE", latitudeStr);
            AppUtils.putPrefString(context, "PREFS", "LONGITUDE", longitudeStr);
            // Same storage and navigation as the callback, used when a cached fix exists.
            Intent intent = new Intent(getActivity(), ProfileAddressActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Any failure to read the last location falls back to the manual choice.
     */
    private void handleLocationFailure(Exception e) {
        showPrefectureDialog();
    }

    private void setPrefectureIndex(DialogInterface dialog, int index) {
        prefectureIndex = index;
    }

    private void onPrefectureConfirmed(DialogInterface dialog, int which) {
        loadCityList();
    }

    /**
     * Either takes the chosen prefecture as the whole address or fetches its cities and opens a
     * city picker; the address changes only when a dialog's OK is pressed.
     */
    private void loadCityList() {
        // Index 47 is taken as the address directly, without a city lookup
        if (prefectureIndex == 47) {
            address = prefectures[prefectureIndex];
            listAdapter.notifyDataSetChanged();
        } else {
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

            // The server numbering is one-based: list index 0 is sent as 1 and index 12 as 13.
            Call<String> call = apiService.getCities(prefectureIndex + 1);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    // The fragment may have gone before the reply arrives. This stops it from
                    // touching views or dialogs afterwards, once the progress is dismissed.
                    AppUtils.dismissProgress();
                    if (isDetached()) return;
                    if (getActivity() == null) return;

                    AppUtils.dismissProgress();
                    if (response.isSuccessful()) {
                        // The first column of each row becomes a city name; a reply of three rows
                        // yields three choices, in reply order.
                        ArrayList<ArrayList<String>> arrayList = AppUtils.parseTabRows(response.body());
                        if (arrayList.size() != 0) {
                            cityNames = new String[arrayList.size()];
                            for (int i = 0; i < arrayList.size(); i++) {
                                cityNames[i] = arrayList.get(i).get(0);
                            }

                            cityIndex = 0;
                            // Cancel leaves the address unchanged; OK applies whichever city is
                            // currently selected.
                            new AlertDialog.Builder(getActivity()).
                                    setCancelable(false).
                                    setTitle(getString(R.string.textCity)).
                                    setSingleChoiceItems(cityNames, 0, (dialog, which) -> setCityIndex(dialog, which)).
                                    setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onCityConfirmed(dialog, which)).
                                    setNegativeButton(getString(R.string.dialogCancel), null).show();

                            return;
                        }
                    }

                    // A failed HTTP status or an empty row list ends here.
                    AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            });
        }
    }

    private void setCityIndex(DialogInterface dialog, int which) {
        cityIndex = which;
    }

    private void onCityConfirmed(DialogInterface dialog, int which) {
        // The address joins the fixed country prefix, the prefecture name and the city name with
        // ", ", in that order.
        String config = "日本, " + prefectures[prefectureIndex] + ", " + cityNames[cityIndex];

        address = config;
        listAdapter.notifyDataSetChanged();
    }

    private void showPrefectureDialog() {
        // The manual choice fixes the country to JP and sets the coordinates to "0.0"; saveProfile
        // treats "0.0" in the shared LATITUDE and LONGITUDE keys as unset.
        countryCode = "JP";
        latitude = "0.0";
        longitude = "0.0";

        new AlertDialog.Builder(getActivity()).
                setCancelable(false).
                setTitle(getString(R.string.textPrefecture)).
                setSingleChoiceItems(prefectures, prefectureIndex, (dialog, which) -> setPrefectureIndex(dialog, which)).
                setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onPrefectureConfirmed(dialog, which)).
                setNegativeButton(getString(R.string.dialogCancel), null).show();
    }

    /**
     * Writes the registered values to preferences after a SUCCESS reply; on first registration it
     * also seeds the default settings and reports an Adjust event.
     */
    private void saveProfile() {
        int regCd = AppUtils.getPrefInt(context, "PREFS", "REGIST_CD");
        // Moving from registration state 1 to 2 also stores the default settings
        if (regCd == 1) {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD",
                    2);

            AppUtils.putPrefInt(context, "PREFS", "OPEN_LOCATION",
                    1);
            AppUtils.putPrefInt(context, "PREFS", "NOTIFICATION",
                    1);
            AppUtils.putPrefInt(context, "PREFS", "NOTIFICATION_SOUND",
                    1);

            int sex = AppUtils.getPrefInt(context, "PREFS",
                    "PROFILE_SEX_CD");
            // A sex code of 0 sets SEARCH_SEX to 2; any other code sets it to 1.
            if (sex == 0) {
                AppUtils.putPrefInt(context, "PREFS", "SEARCH_SEX",
                        2);
            } else {
                AppUtils.putPrefInt(context, "PREFS", "SEARCH_SEX",
                        1);
            }
            AppUtils.putPrefInt(context, "PREFS", "SEARCH_ATTACHMENT",
                    1);

            AppUtils.putPrefInt(context, "PREFS", "CROSSING_FLAG",
                    1);
            AppUtils.putPrefInt(context, "PREFS", "CROSSING_NOTICE",
                    1);
            AppUtils.putPrefInt(context, "PREFS", "REGIST_RELOAD",
                    1);

            AdjustEvent event = new AdjustEvent("sinisg");
            Adjust.trackEvent(event);
        }

        AppUtils.putPrefString(context, "PREFS", "PROFILE_NICK_NAME",
                nickName);
        AppUtils.putPrefString(context, "PREFS", "PROFILE_ADDRESS",
                address);
        AppUtils.putPrefString(context, "PREFS", "PROFILE_COUNTRY_CD",
                countryCode);
        AppUtils.putPrefString(context, "PREFS", "PROFILE_LATITUDE",
                latitude);
        AppUtils.putPrefString(context, "PREFS", "PROFILE_LONGITUDE",
                longitude);
        AppUtils.putPrefInt(context, "PREFS", "PROFILE_BIRTH_YEAR",
                birthYear);
        AppUtils.putPrefInt(context, "PREFS", "PROFILE_BIRTH_MONTH",
                birthMonth);
        AppUtils.putPrefInt(context, "PREFS", "PROFILE_BIRTH_DAY",
                birthDay);

        String lat = AppUtils.getPrefString(context, "PREFS",
                "LATITUDE");
        String lon = AppUtils.getPrefString(context, "PREFS",
                "LONGITUDE");
        // The shared coordinates are replaced by the profile's only when they are empty or "0.0",
        // so a real fix from the location flow is kept.
        if (lat.length() == 0 || lon.length() == 0 ||
                lat.equals("0.0") || lon.equals("0.0")) {
            AppUtils.putPrefString(context, "PREFS", "LATITUDE",
                    latitude);
            AppUtils.putPrefString(context, "PREFS", "LONGITUDE",
                    longitude);
        }
    }

    /**
     * Like handlePermissionDenied, this re-checks only coarse permission: if it is granted the
     * location is read, otherwise the prefecture dialog opens.
     */
    void handleNeverAskAgain() {
        AppLog.debug("OnNeverAskAgain");
        if (getActivity() == null) return;

        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            showPrefectureDialog();
        }
    }

    void handlePermissionDenied() {
        AppLog.debug("OnPermissionDenied");
        if (getActivity() == null) return;

        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            showPrefectureDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels any pending live-update request so the callback cannot fire while the fragment
        // is stopped.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the binding cannot be reused, and the next onCreateView makes a
        // fresh one.
        unbinder.unbind();
    }

    /**
     * Shows a fixed four rows: nickname, area, sex and birth date, in that order. Each row is read
     * from the fragment's fields on every getView, so notifyDataSetChanged is all an edit needs.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row carries its holder as a tag, which avoids binding it again.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListNickName);

                    // Names longer than 15 characters show only their first 15 through textCut; a
                    // 20-character name shows characters 0 to 14.
                    if (nickName.length() > 15) {
                        holder.menuListValue.setText(
                                getString(R.string.textCut, nickName.substring(0, 15)));
                    } else {
                        holder.menuListValue.setText(nickName);
                    }

                    holder.menuListArrow.setVisibility(View.VISIBLE);
                    // Every case sets both the arrow visibility and the background, because a
                    // recycled row may still show row 2's hidden arrow and coloured background.
                    holder.menuListItem.setBackgroundResource(0);
                    break;

                case 1:
                    holder.menuListHeadline.setText(R.string.menuListArea);
                    holder.menuListValue.setText(address);
                    holder.menuListArrow.setVisibility(View.VISIBLE);
                    holder.menuListItem.setBackgroundResource(0);
                    break;

                case 2:
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    holder.menuListValue.setText(sexText);
                    holder.menuListArrow.setVisibility(View.INVISIBLE);
                    holder.menuListItem.setBackgroundResource(R.color.BackgroundColor);
                    break;

                case 3:
                    holder.menuListHeadline.setText(R.string.menuListBirthDate);
                    holder.menuListValue.setText(birthDate);
                    holder.menuListArrow.setVisibility(View.VISIBLE);
                    holder.menuListItem.setBackgroundResource(0);
                    break;
            }

            return convertView;
        }

        /**
         * Holds one row's views; the generated binding fills them when the holder is constructed.
         */
        public class ViewHolder {
            @BindView(R.id.menuListItem)
            LinearLayout menuListItem;
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;
            @BindView(R.id.menuListArrow)
            ImageView menuListArrow;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
