/*
 * Turns the stored LATITUDE and LONGITUDE strings into an address by reverse geocoding on a worker
 * thread, then hops back to the UI thread to check it. The text "country, admin area[, locality]"
 * is sent to checkCity; on SUCCESS the activity finishes with RESULT_OK and extras address,
 * countryCd, latitude and longitude. Every other outcome shows a non-cancelable error dialog whose
 * OK button finishes the activity with no result set. The progress dialog opened in onCreate is
 * dismissed on each of these exits.
 */
package renbedor.hiroba;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 保存された位置（LATITUDE / LONGITUDE）を住所に変換する画面
 *
 * Geocoder で「国, 都道府県, 市区町村」の住所を求め、サーバー（users/checkCity）で確認できたら
 * RESULT_OK で address, countryCd, latitude, longitude を返す。
 */
public class ProfileAddressActivity extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // Coordinates are kept as the stored strings and passed back unchanged in the result, not
        // re-formatted from the parsed doubles.
        String latitude = AppUtils.getPrefString(context, "PREFS", "LATITUDE");
        String longitude = AppUtils.getPrefString(context, "PREFS", "LONGITUDE");
        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        // Geocoder は通信を伴うため、メインスレッド以外で実行する
        new Thread(() -> {
            Address address = null;
            try {
                // Locale.JAPAN sets the language of the returned names; at most one result is
                // requested.
                List<Address> addresses = new Geocoder(context, Locale.JAPAN)
                        .getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                AppLog.debugWithTag("Geocoder", e.toString());
            }
            // The lambda needs an effectively final variable, and address is reassigned above.
            Address found = address;
            // checkAddress touches dialogs and starts the request, so it runs on the UI thread.
            runOnUiThread(() -> checkAddress(found, latitude, longitude));
        }).start();
    }

    private void checkAddress(Address address, String latitude, String longitude) {
        // An address without an admin area (the prefecture or state) counts as not found, since
        // the check text needs it.
        if (address == null || address.getAdminArea() == null) {
            showErrorAndFinish(getString(R.string.dialogMessageAddress));
            return;
        }
        // E.g. country "日本", admin area "東京都", locality "渋谷区" give "日本, 東京都, 渋谷区"; with no
        // locality the text is "日本, 東京都".
        String text = address.getCountryName() + ", " + address.getAdminArea()
                + (address.getLocality() != null ? ", " + address.getLocality() : "");
        ((AppController) getApplication()).getApiService().checkCity(text).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorAndFinish(getString(R.string.dialogErrorMessage));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                if (response.isSuccessful() && result.size() > 0 && result.get(0).equals("SUCCESS")) {
                    AppUtils.dismissProgress();
                    Intent intent = new Intent();
                    // The same text that passed the server check is returned to the caller.
                    intent.putExtra("address", text);
                    intent.putExtra("countryCd", address.getCountryCode());
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Uses the server's second field as the message when present, otherwise the
                    // generic error text.
                    showErrorAndFinish(result.size() > 1 ? result.get(1) : getString(R.string.dialogErrorMessage));
                }
            }
        });
    }

    /**
     * Dismisses progress before showing the dialog; since it is not cancelable, only OK closes it,
     * and that also finishes the activity.
     */
    private void showErrorAndFinish(String message) {
        AppUtils.dismissProgress();
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialogError)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialogOk, (dialog, which) -> finish())
                .show();
    }
}
