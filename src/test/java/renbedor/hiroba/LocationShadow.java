package renbedor.hiroba;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The host's part (registered in robolectric.properties): the device's fused location provider,
 * which Robolectric lacks. The last location is the one a test gives; with none, the request
 * fails as it does on a device that has no fix.
 */
@Implements(LocationServices.class)
public class LocationShadow {

    /**
     * Static and read at each call; null stands for no fix.
     */
    static Location lastLocation;

    /**
     * Both overloads hand out the same kind of client, so Activity and Context callers behave
     * alike.
     */
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return client();
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client();
    }

    private static FusedLocationProviderClient client() {
        // A Proxy can stand in here because FusedLocationProviderClient is an interface.
        return (FusedLocationProviderClient) Proxy.newProxyInstance(LocationShadow.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLastLocation")) {
                        // The failure matches a device without a fix.
                        return lastLocation != null ? Tasks.forResult(lastLocation)
                                : Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
                    }
                    // Every other method answers with a completed Task holding null.
                    return Tasks.forResult(null);
                });
    }
}
