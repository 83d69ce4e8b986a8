package renbedor.hiroba;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part (registered in robolectric.properties): the device's geocoding service. It
 * answers every position with the addresses a test gives; with none, it finds nothing.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    /**
     * Static, so every Geocoder shares it; maxResults is ignored and the whole list is returned.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The list itself is returned, so later changes show through.
        return addresses;
    }
}
