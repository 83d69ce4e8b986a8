/*
 * Lists four on/off settings, one row per key, showing its label and the on/off text picked by the
 * stored int. Tapping a row reads all four stored values, flips the tapped one and sends the whole
 * set with the one-time key through registUserSettings. The new value is written to preferences
 * and the rows redrawn only after the server answers SUCCESS, so a failed send leaves the stored
 * state unchanged. The rows list is shared with the adapter, so showRows rewrites it in place and
 * then notifies the adapter.
 */
package renbedor.hiroba;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * その他の設定（オン/オフの設定）画面
 *
 * 行をタップするとその設定を切り替えて users/registSettings に送り、成功したら保存する。
 */
public class OtherSettingFragment extends Fragment {

    /** 設定のキー（registUserSettings の引数の順） */
    static final String[] settingKeys = {"SETTING_COORD", "SETTING_RANDOM", "SETTING_NAVI", "SETTING_ALERT"};
    /**
     * Parallel to settingKeys: label i belongs to key i, and list position i is that same index,
     * so both arrays must keep the same order and length.
     */
    private static final int[] settingLabels = {R.string.menuListCoord, R.string.menuListRandomReceive,
            R.string.menuListNavi, R.string.menuListAlert};

    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;

    private HirobaApi apiService;
    private Context context;
    /**
     * Backing list handed to the adapter; it must be cleared and refilled, never replaced, or the
     * adapter keeps showing the old list.
     */
    private final ArrayList<String> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleOtherSetting);
        ((SettingActivity) getActivity()).showBackButton();
        // The adapter must exist before showRows, which casts listView.getAdapter() to notify it.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.menu_list_item2, R.id.menuListHeadline, rows));
        showRows();
        return view;
    }

    private void showRows() {
        String[] onOff = getResources().getStringArray(R.array.selectOnOff);
        rows.clear();
        for (int i = 0; i < settingKeys.length; i++) {
            // The stored int is used directly as an index into selectOnOff, so it must lie within
            // that array; for example a stored 1 selects onOff[1].
            rows.add(getString(settingLabels[i]) + "：" + onOff[AppUtils.getPrefInt(context, "PREFS", settingKeys[i])]);
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // Starts from the stored values of all four keys, because the API takes the complete set
        // rather than the changed one alone.
        int[] values = new int[settingKeys.length];
        for (int i = 0; i < settingKeys.length; i++) {
            values[i] = AppUtils.getPrefInt(context, "PREFS", settingKeys[i]);
        }
        // 1 - v swaps 0 and 1; e.g. stored {1,0,1,0} with position 1 tapped gives {1,1,1,0}.
        values[position] = 1 - values[position];

        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Arguments follow settingKeys order: values[0] is SETTING_COORD through values[3]
        // SETTING_ALERT.
        apiService.registUserSettings(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                values[0], values[1], values[2], values[3]).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                // A non-2xx response or a reply with no fields goes to the activity's generic
                // error dialog.
                if (!response.isSuccessful() || result.size() == 0) {
                    ((SettingActivity) getActivity()).showErrorDialog();
                } else if (result.get(0).equals("SUCCESS")) {
                    AppUtils.dismissProgress();
                    // Only the tapped key is written; the other three were read unchanged from
                    // preferences.
                    AppUtils.putPrefInt(context, "PREFS", settingKeys[position], values[position]);
                    showRows();
                } else if (result.size() > 1) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                } else {
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings so the listView field and click listener do not outlive
        // the fragment's view.
        unbinder.unbind();
    }
}
