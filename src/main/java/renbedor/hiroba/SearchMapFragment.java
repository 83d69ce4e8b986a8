/*
 * Shows search results as markers on a Google map and lets the user open a profile from a marker,
 * return to the start position, or search again around the map centre. onCreateView reads the
 * stored start position and requests the map asynchronously. onMapReady then sets up the own
 * marker and the listeners, and either draws the shared MainActivity.searchListItems or calls
 * loadSearchResults when that list is empty. loadSearchResults builds the request from stored
 * filter preferences. Its callback parses the response into rows, adds them to the shared list
 * through addSearchResults and draws markers for users whose sns flag is set. The reloadRequested
 * flag decides whether a successful response replaces or extends the current results and markers.
 */
package renbedor.hiroba;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map view of the search results. Markers come from MainActivity.searchListItems, which is shared
 * with the other search tabs, so switching tabs reuses results instead of reloading them.
 */
public class SearchMapFragment  extends Fragment implements OnMapReadyCallback  {
    /**
     * Taken from the application in onCreateView and used only by loadSearchResults.
     */
    public HirobaApi searchApi;

    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them, and after that the
     * bound view fields are null.
     */
    private Unbinder unbinder;

    /**
     * Set only in onMapReady; the button handlers and marker methods use it without a check, so
     * they rely on the map having loaded first.
     */
    private GoogleMap googleMap;
    /**
     * Kept from onCreateView so MarkerInfoAdapter can inflate its window layout after the map is
     * ready.
     */
    private LayoutInflater layoutInflater;
    /**
     * Markers of searched users, tracked so clearMarkers can remove them before replaced results
     * are drawn; ownMarker is kept apart and never cleared.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Points price of the filtered search, sent as its gold; it is only used when searchChanged is
     * set, otherwise searches send 0.
     */
    private int searchPoint = 0;
    /**
     * Set when the filter screen returns OK and cleared after the next successful search, so only
     * that search sends searchPoint.
     */
    private boolean searchChanged = false;
    /**
     * When true, the next parsed response clears the shared results and markers before adding new
     * ones; it stays set after an HTTP error or a network failure.
     */
    private boolean reloadRequested = false;

    /**
     * Passed as the parent when the info window layout is inflated, with attachToRoot false.
     */
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    /**
     * Shown on the first camera move after a reset and hidden again by either button or by a new
     * filter result.
     */
    @BindView(R.id.btnCurrentPosition)
    ImageView btnCurrentPosition;
    @BindView(R.id.btnLocationReload)
    ImageView btnLocationReload;

    /**
     * Marks the user's own position; getInfoContents skips it, so it never shows the user info
     * view.
     */
    private Marker ownMarker;
    private BitmapDescriptor maleIcon;
    private BitmapDescriptor femaleIcon;

    /**
     * Stored start position, read once; target of the current-position button and sent as the
     * first coordinate pair of every search.
     */
    private LatLng initialLocation;
    /**
     * Starts at the stored position and becomes the camera centre when the user searches here;
     * sent as the second coordinate pair.
     */
    private LatLng currentLocation;
    /**
     * Position of the marker whose info window was tapped; onMapReady centres on it when the map
     * view is rebuilt after the profile closes.
     */
    private LatLng selectedLocation;
    /**
     * User id from the snippet of the last marker whose info window was drawn; the info window
     * click listener reads it.
     */
    private int selectedUserId;
    /**
     * Starts at 16 and is overwritten with the current zoom when a profile is opened, so the map
     * reopens at that zoom.
     */
    private float zoomLevel = 16;
    /**
     * Counts camera move starts since the last reset; only the step from 0 to 1 reveals the two
     * buttons.
     */
    private int cameraMoveCount = 0;

    private android.content.Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflating and binding come first because the bound views are needed by the listeners set
        // up later in onMapReady.
        View view = inflater.inflate(R.layout.search_map_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        searchApi = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();
        layoutInflater = inflater;

        // A new map fragment is made for each view; map-dependent setup waits in onMapReady, which
        // runs once the map is available.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map, mapFragment);
        fragmentTransaction.commit();

        // Both preferences must hold decimal strings, or Double.valueOf throws and the view is
        // never returned.
        String latitude = AppUtils.getPrefString(appContext, "PREFS", "LATITUDE");
        String longitude = AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE");
        // Both positions start at the same stored point; only currentLocation moves later.
        initialLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        currentLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        ((MainActivity)getActivity()).highlightNavButton(R.id.btnNavSearch);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Keeps the map so the buttons and result methods can use it after this call.
        googleMap = map;

        UiSettings googleMapSettings = googleMap.getUiSettings();
        googleMapSettings.setMapToolbarEnabled(false);
        googleMapSettings.setZoomControlsEnabled(true);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // After returning from a profile the camera goes back to the tapped marker and the counter
        // restarts, so the next user move shows the buttons again; otherwise it centres on
        // currentLocation.
        LatLng mapLocation = selectedLocation;
        if (mapLocation != null) {
            cameraMoveCount = 0;
        } else {
            mapLocation = currentLocation;
        }

        // The zoom is 16 on the first visit, or the zoom saved when the profile was opened.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(mapLocation).zoom(zoomLevel).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        MarkerOptions markerOptions = new MarkerOptions();
        // The own marker sits at currentLocation, which after a search here is the searched map
        // centre rather than the stored position.
        markerOptions.position(currentLocation);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_own_s));

        // The icons must exist before addMarkersFromResults runs at the end of this method, since
        // it picks one of them per user.
        maleIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_male);
        femaleIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_female);

        ownMarker = googleMap.addMarker(markerOptions);

        // Both lookups and the click below rely on selectedUserId being set while the window is
        // drawn.
        googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());

        // Tapping an info window opens the profile of the user whose window was drawn last, saving
        // position and zoom so the rebuilt map view returns to the same place.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // An id of 0 or less opens nothing.
                if (selectedUserId > 0) {
                    selectedLocation = marker.getPosition();
                    zoomLevel = googleMap.getCameraPosition().zoom;

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new ProfileFragment();

                    Bundle args = new Bundle();
                    args.putInt("userId", selectedUserId);
                    args.putString("from","SearchMap");
                    fragment.setArguments(args);

                    fragmentTransaction.replace(R.id.container, fragment);
                    // Added to the back stack so Back returns here, which recreates this view and
                    // calls onMapReady again.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // After a reset the first move shows the buttons; later moves only raise the
                // count.
                if (cameraMoveCount == 0) {
                    btnCurrentPosition.setVisibility(View.VISIBLE);
                    btnLocationReload.setVisibility(View.VISIBLE);
                }
                cameraMoveCount++;
            }
        });

        // Results already loaded by another search tab or an earlier visit are reused; only an
        // empty list makes a request.
        if (MainActivity.searchListItems.size() == 0) {
            loadSearchResults();
        } else {
            addMarkersFromResults();
        }
    }

    /**
     * One info view is inflated once and reused for every marker. getInfoWindow returns null so
     * the map keeps its default frame and asks getInfoContents for the inside; null for ownMarker
     * leaves that marker to the map's default handling.
     */
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        private final View infoView;

        MarkerInfoAdapter() {
            infoView = layoutInflater.inflate(R.layout.map_info_window, rootLayout, false);
        }

        private void bindInfoWindow(Marker marker, View view) {
            ((TextView)view.findViewById(R.id.nickName)).setText(marker.getTitle());
            // The snippet holds the user id as text, set in addMarkersFromResults; Integer.valueOf
            // throws if it is not a number.
            selectedUserId = Integer.valueOf(marker.getSnippet());
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (marker.equals(ownMarker)) return null;

            bindInfoWindow(marker, infoView);
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Removes each tracked marker from the map, then empties the list; ownMarker is not in the
     * list and stays.
     */
    private void clearMarkers() {
        int size = markers.size();
        for (int i = 0; i < size ; i++) {
            markers.get(i).remove();
        }
        markers.clear();
    }

    /**
     * Walks the whole shared list, not only new entries. Sex 0 gets the male icon and any other
     * value the female one; users without the sns flag get no marker. The title is shown in the
     * info window and the snippet carries the id.
     */
    private void addMarkersFromResults() {
        int size = MainActivity.searchListItems.size();
        for (int i = 0; i < size ; i++) {
            SearchListFragment.SearchUser array = MainActivity.searchListItems.get(i);

            if (array.sns) {
                LatLng latlng = new LatLng(array.latitude, array.longitude);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latlng);
                markerOptions.icon((array.sex == 0) ? maleIcon : femaleIcon);
                markerOptions.title(array.userName);
                markerOptions.snippet(String.valueOf(array.userId));

                Marker marker = googleMap.addMarker(markerOptions);
                markers.add(marker);
            }
        }
    }

    /**
     * Each row holds one user's fields in a fixed column order: id, name, sex, thumbnail URL,
     * introduction, age, latitude, longitude, distance, sns flag. Empty rows are skipped; a
     * shorter row or a non-numeric id, sex, coordinate or distance throws.
     */
    private void addSearchResults(ArrayList<ArrayList<String>> users) {
        int usersNum = users.size();
        AppLog.debugWithTag("size",String.valueOf(usersNum));

        for (int i = 0; i < usersNum ; i++) {
            ArrayList<String> rows = users.get(i);
            if (rows.size() > 0) {
                SearchListFragment.SearchUser array = new SearchListFragment.SearchUser();
                array.userId = Integer.valueOf(rows.get(0));
                array.userName = rows.get(1);
                array.sex = Integer.valueOf(rows.get(2));
                array.thumbnailUrl = rows.get(3);
                array.selfIntroduction = rows.get(4);
                array.age = rows.get(5);
                array.latitude = Double.valueOf(rows.get(6));
                array.longitude= Double.valueOf(rows.get(7));
                array.distance = Double.valueOf(rows.get(8));

                // Only the exact text "1" sets sns; any other value leaves the default of
                // SearchUser.
                if (rows.get(9).equals("1")) {
                    array.sns = true;
                }

                MainActivity.searchListItems.add(array);
            }
        }

        // Markers are drawn from the whole shared list once it has entries.
        if (MainActivity.searchListItems.size() > 0) {
            addMarkersFromResults();
        }
    }

    /**
     * Moves the camera back to the stored start position at the current zoom; the search centre
     * stays where it was, and no request is made.
     */
    @OnClick(R.id.btnCurrentPosition)
    public void clickBtnCurrentPosition() {
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(initialLocation));
        cameraMoveCount = 0;
        btnCurrentPosition.setVisibility(View.GONE);
        btnLocationReload.setVisibility(View.GONE);
    }

    /**
     * Uses the camera centre as the new search centre and marks the request as a reload so the new
     * results replace the old ones.
     */
    @OnClick(R.id.btnLocationReload)
    public void clickBtnLocationReload() {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        currentLocation = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);

        cameraMoveCount = 0;
        btnCurrentPosition.setVisibility(View.GONE);
        btnLocationReload.setVisibility(View.GONE);
        reloadRequested = true;
        loadSearchResults();
    }

    /**
     * Shows a progress dialog, reads the stored filters, sends the search and handles the reply
     * asynchronously.
     */
    private void loadSearchResults() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // Example: after the filter screen returns 30 points, the next search sends 30; once that
        // search succeeds searchChanged is false and later searches send 0.
        int gold = 0;
        if (searchChanged && searchPoint > 0) {
            gold = searchPoint;
        }

        // In these preferences 0 means unset and is sent as null. Sex, area, the five params and
        // attachment are stored one higher than the sent value: a stored sex of 2 is sent as "1".
        // Ages and heights are sent as stored.
        int searchSex = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_SEX");
        int searchAge1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE1_INT");
        int searchAge2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE2_INT");
        int searchArea = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AREA");
        int searchHeight1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1_INT");
        int searchHeight2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2_INT");
        int searchParam1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM1");
        int searchParam2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM2");
        int searchParam3 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM3");
        int searchParam4 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM4");
        int searchParam5 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM5");
        int searchAttachment = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");
        // An empty search word is sent as null.
        String searchWord = AppUtils.getPrefString(appContext, "PREFS", "SEARCH_WORD");

        Call<String> result = searchApi.search(
            AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
            gold,
            AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER"),
            (searchSex > 0)? String.valueOf(searchSex - 1): null,
            (searchAge1 > 0)? String.valueOf(searchAge1): null,
            (searchAge2 > 0)? String.valueOf(searchAge2): null,
            (searchArea > 0)? String.valueOf(searchArea - 1): null,
            (searchHeight1 > 0)? String.valueOf(searchHeight1): null,
            (searchHeight2 > 0)? String.valueOf(searchHeight2): null,
            (searchParam1 > 0)? String.valueOf(searchParam1 - 1): null,
            (searchParam2 > 0)? String.valueOf(searchParam2 - 1): null,
            (searchParam3 > 0)? String.valueOf(searchParam3 - 1): null,
            (searchParam4 > 0)? String.valueOf(searchParam4 - 1): null,
            (searchParam5 > 0)? String.valueOf(searchParam5 - 1): null,
            (searchAttachment > 0)? String.valueOf(searchAttachment - 1): null,
            (searchWord.length() > 0)? searchWord: null,
            String.valueOf(initialLocation.latitude),
            String.valueOf(initialLocation.longitude),
            String.valueOf(currentLocation.latitude),
            String.valueOf(currentLocation.longitude)
        );

        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,
                                   Response<String> response) {

                if(response.isSuccessful()) {
                    // The first row carries FAILED in its first field when the server rejects the
                    // search.
                    ArrayList<ArrayList<String>> userArray = AppUtils.parseTabRows(response.body());
                    // A FAILED row whose third field is GERROR shows the point error dialog; any
                    // other FAILED row shows its second field as the alert text.
                    if (userArray.size() > 0 && userArray.get(0).get(0).equals("FAILED") && userArray.get(0).size() > 2 && userArray.get(0).get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else
                    if (userArray.size() > 0 && userArray.get(0).get(0).equals("FAILED")) {
                        AppUtils.dismissProgress();

                        AppUtils.showAlertMessage(getActivity(), R.string.dialogError, userArray.get(0).get(1), R.string.dialogOk);
                    } else {
                        // The filter change is used up, so later searches send 0 gold.
                        searchChanged = false;
                        // On a reload the shared list and the markers are cleared first; otherwise
                        // new rows are appended to the current results.
                        if (reloadRequested) {
                            MainActivity.searchListItems.clear();
                            clearMarkers();
                        }

                        addSearchResults(userArray);

                        AppUtils.dismissProgress();
                    }

                    // Reset after any parsed response, whether users or FAILED.
                    reloadRequested = false;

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
     * Searches again with the same filters and centre, replacing the current results.
     */
    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        reloadRequested = true;
        loadSearchResults();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * The list and thumbnail tabs replace this fragment in the activity container and keep it on
     * the back stack. The search tab opens the filter screen with an "order" extra set to true;
     * its reply comes back through onActivityResult under request code 3.
     */
    @OnClick({R.id.btnTabList, R.id.btnTabSearch, R.id.btnTabThumbnail})
    public void clickTab(View view) {
        FragmentTransaction fragmentTransaction;
        Fragment fragment;

        switch (view.getId()) {
            case R.id.btnTabList:
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragment = new SearchListFragment();

                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btnTabThumbnail:
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragment = new SearchThumbnailFragment();

                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btnTabSearch:
                Intent intent = new Intent(getActivity(), SearchSettingActivity.class);

                Bundle extras = new Bundle();
                extras.putBoolean("order", true);

                intent.putExtras(extras);
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK with request code 3; any other result is ignored. The reply must
     * carry extras, or data.getExtras() fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == android.app.Activity.RESULT_OK){
            switch (requestCode) {
                case 3:
                    // The returned price goes with the next search, and the new filters replace the
                    // current results.
                    searchPoint = data.getExtras().getInt("searchPoint");
                    searchChanged = true;

                    // The buttons are reset before the new search, which runs around the current
                    // centre.
                    cameraMoveCount = 0;
                    btnCurrentPosition.setVisibility(View.GONE);
                    btnLocationReload.setVisibility(View.GONE);

                    reloadRequested = true;
                    loadSearchResults();
                    break;
            }
        }
    }

    /**
     * Unbinding after super leaves the bound view fields null until the next onCreateView binds
     * them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
