/*
 * Keeps the crossing settings in fields, shows them as a list and sends them to the server.
 * onCreateView binds the views and gets the API service from the application. It then loads from
 * the "PREFS" preferences each value whose key appears in ApiConfig.messageParams, and only after
 * that attaches ListAdapter, whose getView reads those fields. Tapping a row opens a dialog that
 * changes its field only on OK and then calls notifyDataSetChanged so the row is redrawn. The save
 * button posts all fields, and only a "SUCCESS" reply writes them back to preferences, so unsaved
 * edits live only in the fragment.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class CrossingSettingFragment extends Fragment {

    /**
     * Binding made in onCreateView; onDestroyView releases it, which nulls the bound views.
     */
    private Unbinder unbinder;

    // ---------- Butterknife
    @BindView(R.id.caption)
    TextView caption;

    /**
     * Shows one row per ApiConfig.messageParams entry through ListAdapter.
     */
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Save button: onCreateView sets its image and shows it, and a click runs clickBtnRegist.
     */
    @BindView(R.id.btnRegist)
    ImageView btnRegist;

    // ---------- 変数

    private LayoutInflater inflater;

    /**
     * Application context set in onCreateView, used for every preference read and write, including
     * saveSettings called from the network callback.
     */
    private Context context;
    /**
     * Pending choice of the open single-choice dialog. Each case seeds it with the field's current
     * value, so pressing OK without tapping an item keeps that value; item taps change only this,
     * and OK copies it into the field.
     */
    private int selectedIndex = 0;
    /**
     * Created in onCreateView; the OK handlers call notifyDataSetChanged on it so the edited row
     * redraws from the fields.
     */
    private ListAdapter listAdapter;
    /**
     * Layout of the most recent age, height or text dialog. The OK and radio listeners look up
     * their inputs through this field at click time, so it has to still hold the layout of the
     * dialog being confirmed.
     */
    private View dialogView;

    /**
     * Choice indexes into the bound arrays (notice and messageFlag into selectOnOff, area into
     * crossingArea, sex into searchSex, paramN into searchParamN, attachment into
     * searchAttachment), plus age and height bounds where 0 means no bound. getView uses the
     * indexes directly as array positions, so each must stay within its array's range.
     */
    private int notice, messageFlag, area, sex, ageMin, ageMax, heightMin, heightMax, param1, param2, param3, param4, param5, attachment;
    /**
     * Free texts, sent as typed; getView calls length() on both, so each needs a non-null value by
     * the time its row is drawn.
     */
    private String message, searchWord;

    // ---------- Retrofit

    public HirobaApi apiService;

    // ---------- BindArray

    @BindArray(R.array.searchAttachment)
    String[] searchAttachment;

    /**
     * Row paramN shows searchParamN[paramN]; index 0 is sent as no value and index k as k-1, e.g.
     * param1=3 is sent as "2".
     */
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1;

    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2;

    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3;

    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4;

    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5;

    /**
     * Indexed by area, which, unlike sex and the params, is sent to the server unshifted.
     */
    @BindArray(R.array.crossingArea)
    String[] crossingArea;

    /**
     * Indexed by sex and shifted like the params: index 0 sends no value, index 2 sends "1".
     */
    @BindArray(R.array.searchSex)
    String[] searchSex;

    /**
     * Shared by the notice and messageFlag rows; both send the chosen index as a plain int.
     */
    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;

    // ---------- 設定保存

    private void saveSettings() {
        // Writes every field to "PREFS" under the keys onCreateView reads back. Fields whose key
        // is absent from ApiConfig.messageParams were never loaded, so their initial 0 or null is
        // what gets written here.
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_NOTICE", notice);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_AREA", area);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_SEX", sex);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_AGE1_INT", ageMin);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_AGE2_INT", ageMax);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_HEIGHT1_INT", heightMin);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_HEIGHT2_INT", heightMax);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM1", param1);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM2", param2);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM3", param3);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM4", param4);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM5", param5);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_ATTACHMENT", attachment);
        AppUtils.putPrefString(context, "PREFS", "CROSSING_WORD", searchWord);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_MESSAGE_FLAG", messageFlag);
        AppUtils.putPrefString(context, "PREFS", "CROSSING_MESSAGE", message);
    }

    // ========== Button Event

    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        // The progress indicator stays up until one of the reply branches below dismisses it.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Zero means unset for the optional filters and becomes null. sex, paramN and attachment
        // are list indexes whose entry 0 is the no-filter choice, so they are shifted down: sex=2
        // sends "1". Age and height are real values and are not shifted: ageMin=25 sends "25".
        // notice, area and messageFlag go as plain ints. The one-time key is read from preferences
        // at send time.
        Call<String> call = apiService.registCrossingSettings(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                notice,
                area,
                sex > 0 ? String.valueOf(sex - 1) : null,
                ageMin > 0 ? String.valueOf(ageMin) : null,
                ageMax > 0 ? String.valueOf(ageMax) : null,
                heightMin > 0 ? String.valueOf(heightMin) : null,
                heightMax > 0 ? String.valueOf(heightMax) : null,
                param1 > 0 ? String.valueOf(param1 - 1) : null,
                param2 > 0 ? String.valueOf(param2 - 1) : null,
                param3 > 0 ? String.valueOf(param3 - 1) : null,
                param4 > 0 ? String.valueOf(param4 - 1) : null,
                param5 > 0 ? String.valueOf(param5 - 1) : null,
                attachment > 0 ? String.valueOf(attachment - 1) : null,
                searchWord,
                messageFlag,
                message
        );

        // The reply arrives later, when the fragment may already be detached, hence the
        // getActivity() checks before each dialog.
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The body is a tab-separated list whose first field is the status. With
                    // "FAILED", the second field is the text to show, e.g. "FAILED", a tab, then a
                    // message shows that message.
                    ArrayList<String> list = AppUtils.splitTabFields(response.body());
                    if (list.size() != 0) {
                        if (list.get(0).equals("SUCCESS")) {
                            // Preferences change only once the server has accepted the values, and
                            // this runs even if the activity is gone by now.
                            saveSettings();
                            AppUtils.dismissProgress();
                            if (getActivity() == null) return;
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage28, R.string.dialogOk);
                            return;
                        } else if (list.get(0).equals("FAILED") && list.size() > 1) {
                            // A FAILED reply that carries a message shows the server's own text
                            // instead of the generic error dialog.
                            AppUtils.dismissProgress();
                            if (getActivity() == null) return;
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, list.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                // Reached for an unsuccessful HTTP status, an empty field list, an unknown status,
                // or "FAILED" without a message. The host must be a SettingActivity for the cast
                // to work.
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion errors are logged, then lead to the same generic error
                // dialog.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // ========== ListView

    @OnItemClick(R.id.listView)
    public void clickListItem(View v, int position) {
        // Shared by every case below; only the text dialogs use window, to set the keyboard mode
        // after show().
        AlertDialog.Builder builder;
        Window window;

        // Rows are driven by ApiConfig.messageParams; a key with no matching case here does nothing
        // on click.
        switch (ApiConfig.messageParams[position]) {

            case "notice":
                // Choice-dialog pattern used by most cases: seed selectedIndex, let item taps
                // change only selectedIndex, and on OK copy it into the field and refresh the
                // list. Cancel has no listener, so it just closes the dialog and leaves the field
                // unchanged. setCancelable(false) rules out closing it with back or an outside
                // touch.
                selectedIndex = notice;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCrossingNotice))
                        // singleリスト
                        .setSingleChoiceItems(selectOnOff, notice, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                notice = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "area":
                // Same choice pattern as notice, over crossingArea.
                selectedIndex = area;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListRound))
                        // singleリスト
                        .setSingleChoiceItems(crossingArea, area, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                area = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "sex":
                // Same choice pattern, over searchSex; index 0 is the entry sent as no value.
                selectedIndex = sex;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        // singleリスト
                        .setSingleChoiceItems(searchSex, sex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sex = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "age":
                // A fresh layout is inflated on every click and kept in dialogView, which the
                // listeners below read when they fire.
                dialogView = inflater.inflate(R.layout.dialog_age, (ViewGroup) v.findViewById(R.id.dialogAge));
                final EditText age1 = dialogView.findViewById(R.id.age1);
                final EditText age2 = dialogView.findViewById(R.id.age2);
                final RadioGroup ageRadioGroup = dialogView.findViewById(R.id.radioGroup);
                // If both bounds are 0, the dialog selects the no-limit option with the inputs
                // disabled. Any non-zero bound selects the bounded option with both values
                // prefilled, so ageMin=20, ageMax=0 shows "20" and "0".
                if ((ageMin == 0) && (ageMax == 0)) {
                    ageRadioGroup.check(R.id.ageSelect0);
                    age1.setEnabled(false);
                    age2.setEnabled(false);
                } else {
                    ageRadioGroup.check(R.id.ageSelect1);
                    age1.setEnabled(true);
                    age2.setEnabled(true);
                    age1.setText(String.valueOf(ageMin));
                    age2.setText(String.valueOf(ageMax));
                }
                // Only ageSelect0 disables the inputs; any other checked id enables them. Typed
                // text stays while disabled but is ignored on OK.
                ageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        boolean setEnabled = false;
                        if (id == R.id.ageSelect0) setEnabled = false;
                        else setEnabled = true;
                        dialogView.findViewById(R.id.age1).setEnabled(setEnabled);
                        dialogView.findViewById(R.id.age2).setEnabled(setEnabled);
                    }
                });
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAge))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Inputs are read by id from dialogView rather than through age1
                                // and age2; these are the same views as long as dialogView still
                                // holds this dialog's layout.
                                String age1Value = ((EditText) dialogView.findViewById(R.id.age1)).getText().toString();
                                String age2Value = ((EditText) dialogView.findViewById(R.id.age2)).getText().toString();
                                RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                // With the bounded option chosen, an input that fails the isNumeric
                                // check becomes 0, so one side can be left open, e.g. "20" and ""
                                // store ageMin=20, ageMax=0. Min is never compared with max.
                                if (radioGroup.getCheckedRadioButtonId() == R.id.ageSelect1) {
                                    if (org.apache.commons.lang3.StringUtils.isNumeric(age1Value)) {
                                        ageMin = Integer.valueOf(age1Value);
                                    } else {
                                        ageMin = 0;
                                    }
                                    if (org.apache.commons.lang3.StringUtils.isNumeric(age2Value)) {
                                        ageMax = Integer.valueOf(age2Value);
                                    } else {
                                        ageMax = 0;
                                    }
                                } else {
                                    // The no-limit option clears both bounds, whatever the inputs
                                    // hold.
                                    ageMin = 0;
                                    ageMax = 0;
                                }
                                // Either way the row redraws from ageMin and ageMax through
                                // getView.
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "height":
                // Same dialog flow as age, with the height layout and ids.
                dialogView = inflater.inflate(R.layout.dialog_height, (ViewGroup) v.findViewById(R.id.dialogHeight));
                final EditText height1 = dialogView.findViewById(R.id.height1);
                final EditText height2 = dialogView.findViewById(R.id.height2);
                final RadioGroup heightRadioGroup = dialogView.findViewById(R.id.radioGroup);
                // Prefilled the same way as age: both 0 means the no-limit option, otherwise both
                // current values are shown.
                if ((heightMin == 0) && (heightMax == 0)) {
                    heightRadioGroup.check(R.id.heightSelect0);
                    height1.setEnabled(false);
                    height2.setEnabled(false);
                } else {
                    heightRadioGroup.check(R.id.heightSelect1);
                    height1.setEnabled(true);
                    height2.setEnabled(true);
                    height1.setText(String.valueOf(heightMin));
                    height2.setText(String.valueOf(heightMax));
                }
                // Only heightSelect0 disables the two inputs.
                heightRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        boolean setEnabled = false;
                        if (id == R.id.heightSelect0) setEnabled = false;
                        else setEnabled = true;
                        dialogView.findViewById(R.id.height1).setEnabled(setEnabled);
                        dialogView.findViewById(R.id.height2).setEnabled(setEnabled);
                    }
                });
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String height1Value = ((EditText) dialogView.findViewById(R.id.height1)).getText().toString();
                                String height2Value = ((EditText) dialogView.findViewById(R.id.height2)).getText().toString();
                                RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                // Same handling as age: an input that fails the isNumeric check is
                                // stored as 0 for that bound.
                                if (radioGroup.getCheckedRadioButtonId() == R.id.heightSelect1) {
                                    if (org.apache.commons.lang3.StringUtils.isNumeric(height1Value)) {
                                        heightMin = Integer.valueOf(height1Value);
                                    } else {
                                        heightMin = 0;
                                    }
                                    if (org.apache.commons.lang3.StringUtils.isNumeric(height2Value)) {
                                        heightMax = Integer.valueOf(height2Value);
                                    } else {
                                        heightMax = 0;
                                    }
                                } else {
                                    // The no-limit option clears both height bounds.
                                    heightMin = 0;
                                    heightMax = 0;
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "param1":
                // Same choice pattern; the other param cases differ only in array, title and
                // field.
                selectedIndex = param1;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        // singleリスト
                        .setSingleChoiceItems(searchParam1, param1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param1 = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "param2":
                selectedIndex = param2;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        // singleリスト
                        .setSingleChoiceItems(searchParam2, param2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param2 = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "param3":
                selectedIndex = param3;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        // singleリスト
                        .setSingleChoiceItems(searchParam3, param3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param3 = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "param4":
                selectedIndex = param4;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        // singleリスト
                        .setSingleChoiceItems(searchParam4, param4, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param4 = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "param5":
                // Last param case; param5 is shifted down by one when sent, like the others.
                selectedIndex = param5;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        // singleリスト
                        .setSingleChoiceItems(searchParam5, param5, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param5 = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "attachment":
                // Same choice pattern over searchAttachment; index 0 is sent as no value and index
                // k as k-1.
                selectedIndex = attachment;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListImage))
                        // singleリスト
                        .setSingleChoiceItems(searchAttachment, attachment, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                attachment = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "messageFlag":
                // Same choice pattern over selectOnOff; the chosen index is sent unshifted as
                // messageFlag.
                selectedIndex = messageFlag;
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCrossingMessageFlag))
                        // singleリスト
                        .setSingleChoiceItems(selectOnOff, messageFlag, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                messageFlag = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;

            case "message":
                // Text dialog prefilled with the current message; OK takes the whole text, an
                // empty one included.
                dialogView = inflater.inflate(R.layout.dialog_text, (ViewGroup) v.findViewById(R.id.dialogText));
                final EditText editText = dialogView.findViewById(R.id.text);
                editText.setText(message);
                // show() runs before getWindow(), so the window exists when the keyboard mode is
                // set.
                window = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCrossingMessage))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                message = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (window != null) {
                    // Keeps the soft keyboard open for the text field while the dialog shows.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;

            case "word":
                // Same text dialog as message, but bound to searchWord.
                dialogView = inflater.inflate(R.layout.dialog_text, (ViewGroup) v.findViewById(R.id.dialogText));
                final EditText editTextWord = dialogView.findViewById(R.id.text);
                editTextWord.setText(searchWord);
                window = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                searchWord = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
        }
    }

    // ========== ListView Adapter

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per key, in the order clickListItem and getView index, so a position maps to
            // the same key everywhere.
            return ApiConfig.messageParams.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows have no item objects; their values live in the fragment's fields, so the
            // position itself is returned.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's headline and value views so getView need not look them up again; it is
         * stored as the row view's tag.
         */
        public class ViewHolder {

            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder in its tag; a new row is inflated and
            // given one.
            ViewHolder holder = null;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated with the parent for its layout params but not attached, because the
                // ListView adds the row itself.
                convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Each listed case writes both texts, so a recycled row loses the previous key's text.
            // Index fields pick array entries directly, e.g. area=2 shows crossingArea[2].
            switch (ApiConfig.messageParams[position]) {

                case "notice":
                    holder.menuListHeadline.setText(R.string.menuListCrossingNotice);
                    holder.menuListValue.setText(selectOnOff[notice]);
                    break;

                case "area":
                    holder.menuListHeadline.setText(R.string.menuListRound);
                    holder.menuListValue.setText(crossingArea[area]);
                    break;

                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    holder.menuListValue.setText(searchSex[sex]);
                    break;

                case "age":
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    // Four forms: ageMin=20, ageMax=30 uses the both-bounds string with 20 and 30.
                    // Only a minimum uses the left form, only a maximum the right form, and
                    // neither shows textNonSelect.
                    if (ageMin > 0 && ageMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, ageMin, ageMax));
                    } else if (ageMin > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, ageMin));
                    } else if (ageMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, ageMax));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same four forms as age, with the height strings.
                    if (heightMin > 0 && heightMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, heightMin, heightMax));
                    } else if (heightMin > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, heightMin));
                    } else if (heightMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, heightMax));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    holder.menuListValue.setText(searchParam1[param1]);
                    break;

                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2[param2]);
                    break;

                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3[param3]);
                    break;

                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4[param4]);
                    break;

                case "param5":
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    holder.menuListValue.setText(searchParam5[param5]);
                    break;

                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachment[attachment]);
                    break;

                case "messageFlag":
                    holder.menuListHeadline.setText(R.string.menuListCrossingMessageFlag);
                    holder.menuListValue.setText(selectOnOff[messageFlag]);
                    break;

                case "message":
                    holder.menuListHeadline.setText(R.string.menuListCrossingMessage);
                    // Over 15 characters, the first 15 are wrapped in textCut, e.g. a 20-character
                    // message shows characters 0 to 14. Texts of 15 characters or fewer are shown
                    // whole.
                    if (message.length() > 15) {
                        holder.menuListValue.setText(getString(R.string.textCut, message.substring(0, 15)));
                    } else if (message.length() > 0) {
                        holder.menuListValue.setText(message);
                    } else {
                        holder.menuListValue.setText("");
                    }
                    break;

                case "word":
                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    // Same cut at 15 characters as message.
                    if (searchWord.length() > 15) {
                        holder.menuListValue.setText(getString(R.string.textCut, searchWord.substring(0, 15)));
                    } else if (searchWord.length() > 0) {
                        holder.menuListValue.setText(searchWord);
                    } else {
                        holder.menuListValue.setText("");
                    }
                    break;
            }

            return convertView;
        }
    }

    // ========== onCreateView/onDestroyView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound first, then the API service and inflater are set, then
        // fields are restored. The adapter is attached last because getView reads those fields.
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // ----- Retrofit

        AppController appController = (AppController) getActivity().getApplication();
        // Retrofit service held by the application, used later by clickBtnRegist.
        apiService = appController.getApiService();

        // Kept for getView and the dialog layouts, which inflate outside this method.
        this.inflater = inflater;
        this.context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleCrossingSetting);
        ((SettingActivity) getActivity()).showBackButton();
        // Shows the caption and the save image on the setting layout.
        caption.setText(getString(R.string.caption4));
        caption.setVisibility(View.VISIBLE);
        btnRegist.setImageResource(R.drawable.btn_save);
        btnRegist.setVisibility(View.VISIBLE);

        // SharedPreferencesから復元

        for (int i = 0; i < ApiConfig.messageParams.length; ++i) {
            // Only keys listed in ApiConfig.messageParams are loaded; other fields keep 0 or null.
            // The keys match those written by saveSettings.
            switch (ApiConfig.messageParams[i]) {
                case "notice":
                    notice = AppUtils.getPrefInt(context, "PREFS", "CROSSING_NOTICE");
                    break;

                case "area":
                    area = AppUtils.getPrefInt(context, "PREFS", "CROSSING_AREA");
                    break;

                case "sex":
                    sex = AppUtils.getPrefInt(context, "PREFS", "CROSSING_SEX");
                    break;

                case "age":
                    ageMin = AppUtils.getPrefInt(context, "PREFS", "CROSSING_AGE1_INT");
                    ageMax = AppUtils.getPrefInt(context, "PREFS", "CROSSING_AGE2_INT");
                    break;

                case "height":
                    heightMin = AppUtils.getPrefInt(context, "PREFS", "CROSSING_HEIGHT1_INT");
                    heightMax = AppUtils.getPrefInt(context, "PREFS", "CROSSING_HEIGHT2_INT");
                    break;

                case "param1":
                    param1 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM1");
                    break;

                case "param2":
                    param2 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM2");
                    break;

                case "param3":
                    param3 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM3");
                    break;

                case "param4":
                    param4 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM4");
                    break;

                case "param5":
                    param5 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM5");
                    break;

                case "attachment":
                    attachment = AppUtils.getPrefInt(context, "PREFS", "CROSSING_ATTACHMENT");
                    break;

                case "messageFlag":
                    messageFlag = AppUtils.getPrefInt(context, "PREFS", "CROSSING_MESSAGE_FLAG");
                    break;

                case "message":
                    message = AppUtils.getPrefString(context, "PREFS", "CROSSING_MESSAGE");
                    break;

                case "word":
                    searchWord = AppUtils.getPrefString(context, "PREFS", "CROSSING_WORD");
                    break;
            }
        }

        // Attached after restoring, so the first rows drawn already show the saved values.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the view bindings; the setting fields keep their values in the fragment.
        super.onDestroyView();
        unbinder.unbind();
    }
}
