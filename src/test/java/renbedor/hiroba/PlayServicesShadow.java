package renbedor.hiroba;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part (registered in robolectric.properties): on a device Google Play services is
 * installed; Robolectric has none, so this answers that it is present.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS whatever the context, so no test built on this shadow reaches the path
        // where Play services is missing.
        return ConnectionResult.SUCCESS;
    }
}
