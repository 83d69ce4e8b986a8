/*
 * Replaces the Google Maps classes the app uses so that a map works under Robolectric. The map's
 * delegate and other internal objects are interface proxies that do nothing. The shadows below
 * keep the map's state in static fields instead: each added marker with its options, the last
 * camera position, and the info window adapter and click listener. Tests read those fields and
 * call tapInfoWindow. Because the state is static and shared, each getMapAsync call clears the
 * markers.
 */
package renbedor.hiroba;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part (registered in robolectric.properties): the map renderer, which needs Google
 * Play services' maps module. The map becomes ready at once and keeps its markers and camera, so
 * that a test can see them and tap a marker's info window as a person would.
 */
@Implements(SupportMapFragment.class)
public class MapShadow {

    /** The markers on the map, with the options they were added with. */
    static final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    /**
     * The position from the last moveCamera; null until the camera first moves.
     */
    static CameraPosition camera;
    /**
     * Set by the app through the two setters below; tapInfoWindow calls both.
     */
    private static GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private static GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // Drops markers from any earlier map, so markers holds only this map's markers.
        markers.clear();
        GoogleMap map = new GoogleMap((IGoogleMapDelegate) stub(IGoogleMapDelegate.class));
        // Readiness is posted to the main looper, so the callback runs when that looper runs,
        // after getMapAsync returns.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** Opens the info window of the marker with this snippet and taps it. */
    static void tapInfoWindow(String snippet) {
        // Scans in the order the markers were added, so the first marker with a matching snippet
        // wins.
        for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            if (snippet.equals(entry.getValue().getSnippet())) {
                // getInfoContents is called first, as when the window opens, so the adapter builds
                // the window before the click reaches the listener.
                infoWindowAdapter.getInfoContents(entry.getKey());
                infoWindowClickListener.onInfoWindowClick(entry.getKey());
                return;
            }
        }
        // With no match the test fails instead of passing silently.
        throw new AssertionError("no marker " + snippet);
    }

    /** An object of an interface whose methods do nothing. */
    private static Object stub(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Primitive return types get false or zero, because a proxy that returns null for a
            // primitive return type throws. Object types get null.
            Class<?> returns = method.getReturnType();
            if (returns == boolean.class) {
                return false;
            }
            if (returns == float.class) {
                return 0f;
            }
            if (returns == int.class) {
                return 0;
            }
            return null;
        });
    }

    /** Creates an object with its constructor that takes the given type; a stub when no argument. */
    private static <T> T create(Class<T> type, Class<?> parameter, Object argument) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor(parameter);
        // The constructors reached here need not be public.
        constructor.setAccessible(true);
        return constructor.newInstance(argument != null ? argument : stub(parameter));
    }

    @Implements(GoogleMap.class)
    public static class GoogleMapShadow {

        @Implementation
        protected Marker addMarker(MarkerOptions options) throws Exception {
            // Marker's constructor takes the class named here and receives a stub; the marker's
            // data lives in markers, keyed by the marker itself.
            Marker marker = create(Marker.class, Class.forName("com.google.android.gms.internal.maps.zzx"), null);
            markers.put(marker, options);
            return marker;
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) throws Exception {
            // Takes the position from the public method of CameraUpdate that returns an
            // IObjectWrapper. This works for updates made by newCameraPosition below, which wrap a
            // CameraPosition; the cast fails for an update wrapping anything else.
            for (Method method : CameraUpdate.class.getMethods()) {
                if (method.getReturnType() == IObjectWrapper.class) {
                    camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) method.invoke(update));
                }
            }
        }

        @Implementation
        protected UiSettings getUiSettings() throws Exception {
            // Each call builds a new UiSettings over a stub, so settings the app changes are not
            // kept.
            return create(UiSettings.class, IUiSettingsDelegate.class, null);
        }

        @Implementation
        protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }

        @Implementation
        protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }

        /**
         * Camera-move listeners and the map type are accepted and ignored.
         */
        @Implementation
        protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) {
        }

        @Implementation
        protected void setMapType(int type) {
        }
    }

    @Implements(Marker.class)
    public static class MarkerShadow {

        @RealObject
        private Marker real;

        @Implementation
        protected String getTitle() {
            // Title, snippet and position come from the options the marker was added with.
            return markers.get(real).getTitle();
        }

        @Implementation
        protected String getSnippet() {
            return markers.get(real).getSnippet();
        }

        @Implementation
        protected LatLng getPosition() {
            return markers.get(real).getPosition();
        }

        @Implementation
        protected void remove() {
            // Removing a marker drops it from markers, so tests no longer see it.
            markers.remove(real);
        }

        @Implementation
        public boolean equals(Object other) {
            // Identity equality and an identity hash make each marker its own key in markers,
            // without calling into its stub delegate.
            return real == other;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(real);
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class CameraUpdateFactoryShadow {

        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) throws Exception {
            // Wraps the position so that moveCamera above can unwrap it.
            return create(CameraUpdate.class, IObjectWrapper.class, ObjectWrapper.wrap(position));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class BitmapDescriptorFactoryShadow {

        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            // Wraps the resource id, so the descriptor is built without the maps module.
            return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
        }
    }
}
