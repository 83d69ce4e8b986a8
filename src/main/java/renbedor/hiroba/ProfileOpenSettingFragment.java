/*
 * Shows the profile visibility settings: row 0 is the overall PROFILE_OPEN level named from
 * profileOpenCds, and row i+1 is the public/private state of basicProfileParams[i]. A tap builds
 * one int array in that same layout, so list position equals array index. Item rows are toggled
 * and sent immediately; row 0 opens a single-choice dialog and sends the chosen level. save posts
 * every value to registProfileOpenCds and writes them all to preferences only after a SUCCESS
 * reply, then rebuilds the rows in the adapter's shared list.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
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
 * プロフィールの公開設定画面
 *
 * 1行目は公開範囲（PROFILE_OPEN、profileOpenCds）、以降は ApiConfig.basicProfileParams の各項目の
 * 公開/非公開（PROFILE_OPEN_項目名）。変更すると users/registProfileOpenCds に送り、成功したら保存する。
 */
public class ProfileOpenSettingFragment extends Fragment {

    /**
     * Indexed by basicProfileParams position, so it needs at least as many entries as that array;
     * it has nine.
     */
    private static final int[] itemLabels = {R.string.menuListNickName, R.string.menuListArea, R.string.menuListAge,
            R.string.menuListHeight, R.string.menuListParam1, R.string.menuListParam2, R.string.menuListParam3,
            R.string.menuListImage, R.string.menuListMovie};

    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;

    private HirobaApi apiService;
    private Context context;
    /**
     * Shared with the adapter; showRows refills it in place and notifies.
     */
    private final ArrayList<String> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleProfileOpenSetting);
        ((SettingActivity) getActivity()).showBackButton();
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.menu_list_item2, R.id.menuListHeadline, rows));
        showRows();
        return view;
    }

    private void showRows() {
        String[] openItems = getResources().getStringArray(R.array.profileOpenItems);
        rows.clear();
        // The stored PROFILE_OPEN int indexes profileOpenCds directly, so it must lie within that
        // array.
        rows.add(getString(R.string.menuListProfileOpen) + "："
                + getResources().getStringArray(R.array.profileOpenCds)[AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN")]);
        for (int i = 0; i < ApiConfig.basicProfileParams.length; i++) {
            // Each stored PROFILE_OPEN_<param> value indexes profileOpenItems; label i pairs with
            // basicProfileParams[i].
            rows.add(getString(itemLabels[i]) + "：" + openItems[AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN_" + ApiConfig.basicProfileParams[i])]);
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // Index 0 holds PROFILE_OPEN and index i+1 holds the flag of basicProfileParams[i],
        // matching the row layout.
        int[] values = new int[ApiConfig.basicProfileParams.length + 1];
        values[0] = AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN");
        for (int i = 0; i < ApiConfig.basicProfileParams.length; i++) {
            values[i + 1] = AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN_" + ApiConfig.basicProfileParams[i]);
        }
        // For item rows 1 - v swaps 0 and 1; e.g. tapping position 3 flips the flag of
        // basicProfileParams[2] and sends at once.
        if (position > 0) {
            values[position] = 1 - values[position];
            save(values);
            return;
        }
        // Row 0 opens a dialog with the current level preselected; choosing an entry sends right
        // away, while Cancel sends nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menuListProfileOpen)
                .setSingleChoiceItems(R.array.profileOpenCds, values[0], (dialog, which) -> {
                    dialog.dismiss();
                    // The array itself is captured, so the lambda can change its element even
                    // though the reference is final.
                    values[0] = which;
                    save(values);
                })
                .setNegativeButton(R.string.dialogCancel, null)
                .show();
    }

    /**
     * 公開設定を送信し、成功したら保存する
     *
     * @param values 公開範囲と各項目の公開設定（basicProfileParams の順）
     */
    private void save(int[] values) {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Item flags go to the API as strings while the level at index 0 goes as an int.
        String[] items = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = String.valueOf(values[i]);
        }
        // Indices 1 to 9 are read, so values needs at least ten entries (nine basicProfileParams);
        // two null arguments sit between items[7] and items[8].
        apiService.registProfileOpenCds(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), values[0],
                items[1], items[2], items[3], items[4], items[5], items[6], items[7], null, null, items[8], items[9]).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<String> result = AppUtils.splitTabFields(response.body());
                if (!response.isSuccessful() || result.size() == 0) {
                    ((SettingActivity) getActivity()).showErrorDialog();
                } else if (result.get(0).equals("SUCCESS")) {
                    AppUtils.dismissProgress();
                    // Writes every value, not only the changed one, so preferences match exactly
                    // what the server accepted.
                    AppUtils.putPrefInt(context, "PREFS", "PROFILE_OPEN", values[0]);
                    for (int i = 0; i < ApiConfig.basicProfileParams.length; i++) {
                        AppUtils.putPrefInt(context, "PREFS", "PROFILE_OPEN_" + ApiConfig.basicProfileParams[i], values[i + 1]);
                    }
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
        // Releases the listView binding and its item listener when the view is torn down.
        unbinder.unbind();
    }
}
