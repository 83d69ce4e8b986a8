/*
 * Edits a set of search filters kept in fields of the activity, and returns a point count to the
 * caller when the user confirms. onCreate loads each filter from the "PREFS" preferences, builds
 * the row keys from ApiConfig.searchParams plus an optional "order" key, and attaches ListAdapter,
 * whose getView draws one row per key from the current field values. Tapping a row opens a dialog
 * for that key; pressing OK writes the field and calls notifyDataSetChanged so the row is redrawn.
 * Meanwhile an asynchronous API call fetches the point count shown in the badge. Only the search
 * button writes the fields back to preferences and returns the point count as the activity result.
 */
package renbedor.hiroba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchSettingActivity extends AppCompatActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.searchBadge)
    TextView searchBadge;
    /**
     * Label arrays are indexed by the matching *Index fields. Both the row text in getView and the
     * sex and order dialogs treat each index as a position in its array. The area, param and
     * attachment dialogs load the same resources by id, so a dialog position and the row label
     * always refer to the same entry.
     */
    @BindArray(R.array.searchSex)
    String[] searchSexArray;
    @BindArray(R.array.searchOrder)
    String[] searchOrderArray;
    @BindArray(R.array.searchArea)
    String[] searchAreaArray;
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1Array;
    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2Array;
    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3Array;
    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4Array;
    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5Array;
    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;
    /**
     * Taken from the application in onCreate and used only for the point request.
     */
    public HirobaApi api;
    private int sexIndex;
    /**
     * Lower and upper age bounds. 0 means that side is unset, and both 0 means no age filter.
     * Loaded from preferences and changed only by the age dialog's OK button.
     */
    private int age1;
    private int age2;
    private int areaIndex;
    /**
     * Height bounds with the same 0-means-unset rule as the age bounds, changed only by the height
     * dialog.
     */
    private int height1;
    private int height2;
    private int param1Index;
    private int param2Index;
    private int param3Index;
    private int param4Index;
    private int param5Index;
    private int attachmentIndex;
    private int orderIndex;
    /**
     * Free text from the word dialog, stored and shown exactly as entered.
     */
    private String searchWord;
    /**
     * Set to this activity in onCreate. Every dialog builder and the point-error alerts use it.
     */
    private Context context;
    /**
     * Holds the radio choice of whichever single-choice dialog is open. It is seeded with the
     * field's current index when the dialog opens, updated on each tap, and copied into the field
     * only on OK, so Cancel leaves the field as it was. One field serves every such dialog.
     */
    private int pendingChoice;
    /**
     * The custom dialog layout (age, height or word) inflated most recently. The dialog listeners
     * look up their inputs through this field when they run, not through a captured local.
     */
    private View dialogView;
    /**
     * Row keys in display order. getView and clickListItem both switch on the key at a position
     * rather than on the position itself, so a key that neither switch handles gets no dialog when
     * clicked.
     */
    private ArrayList<String> menuItems = new ArrayList<String>(Arrays.asList(ApiConfig.searchParams));
    /**
     * Point count from the server. It stays 0 unless a SUCCESS reply arrives, and it is the value
     * the search button returns.
     */
    private int searchPoint = 0;
    /**
     * Created in onCreate. Every dialog's OK handler calls it to redraw the rows after changing a
     * field.
     */
    private SearchSettingActivity.ListAdapter listAdapter;

    /**
     * Leaves without saving preferences or setting a result, so the caller gets the default
     * RESULT_CANCELED and every edit made on this screen is dropped.
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        finish();
    }

    /**
     * Stores every filter under the same PREFS key that onCreate reads, so the next visit to this
     * screen starts from these values. It then returns the point count with RESULT_OK.
     */
    @OnClick(R.id.btnSearch)
    public void clickBtnSearch() {
        // Save values in preferences
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX", sexIndex);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE1_INT", age1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE2_INT", age2);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_AREA", areaIndex);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1_INT", height1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2_INT", height2);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1", param1Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2", param2Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3", param3Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4", param4Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5", param5Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT", attachmentIndex);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "SEARCH_WORD", searchWord);
        // orderIndex is saved even when the sort row was not shown; in that case it is still the
        // value loaded in onCreate.
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_ORDER", orderIndex);
        // Return values
        Bundle bundle = new Bundle();
        // This is whatever the point request has set so far; if the reply has not arrived or did
        // not succeed, 0 is returned.
        bundle.putInt("searchPoint", searchPoint);
        Intent intent = new Intent().putExtras(bundle);
        // The result must be set before finish so the caller receives it with the intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each case opens a non-cancelable dialog, so the back key and touches outside the dialog do
     * not close it; only the OK and Cancel buttons do.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        AlertDialog.Builder builder;

        // Dispatching on the key rather than the index lets the optional trailing "order" row work
        // at whatever position it lands.
        switch (menuItems.get(position)) {
            // Gender
            case "sex":
                // Seeded with the saved index so the dialog opens with the current choice checked.
                pendingChoice = sexIndex;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK commits the pending position and redraws the list.
                                        // Cancel has a null listener and only closes the dialog,
                                        // leaving sexIndex unchanged.
                                        sexIndex = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            // Age
            case "age":
                // A fresh layout is inflated on every open and stored in dialogView, which the
                // listeners below read when they fire.
                dialogView = getLayoutInflater().inflate(R.layout.dialog_age, (ViewGroup) findViewById(R.id.dialogAge));
                final EditText age1ET = dialogView.findViewById(R.id.age1);
                final EditText age2ET = dialogView.findViewById(R.id.age2);
                RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                // Both bounds 0 means no age filter, so the first button is checked and the inputs
                // are disabled. Otherwise both inputs are enabled and filled; for example age1=20,
                // age2=0 opens with "20" and "0".
                if (age1 == 0 && age2 == 0) {
                    radioGroup.check(R.id.ageSelect0);
                    age1ET.setEnabled(false);
                    age2ET.setEnabled(false);
                } else {
                    radioGroup.check(R.id.ageSelect1);
                    age1ET.setEnabled(true);
                    age2ET.setEnabled(true);
                    age1ET.setText(String.valueOf(age1));
                    age2ET.setText(String.valueOf(age2));
                }
                // Add listener checker
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Keeps the inputs' enabled state in step with the radio choice: only the
                        // range button allows typing.
                        if (checkedId == R.id.ageSelect0) {
                            dialogView.findViewById(R.id.age1).setEnabled(false);
                            dialogView.findViewById(R.id.age2).setEnabled(false);
                        } else {
                            dialogView.findViewById(R.id.age1).setEnabled(true);
                            dialogView.findViewById(R.id.age2).setEnabled(true);
                        }
                    }
                });
                // Show alert & validate
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListAge))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String a1 = ((EditText) dialogView.findViewById(R.id.age1)).getText().toString();
                                        String a2 = ((EditText) dialogView.findViewById(R.id.age2)).getText().toString();
                                        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                        // Text is read only when the range button is checked. Each
                                        // side is parsed separately, and text that
                                        // StringUtils.isNumeric rejects, including empty text,
                                        // becomes 0. For example "25" and "" give age1=25 and
                                        // age2=0, which getView shows with textSelectAgeLeft.
                                        // Choosing the other button clears both bounds to 0.
                                        if (radioGroup.getCheckedRadioButtonId() == R.id.ageSelect1) {
                                            if (StringUtils.isNumeric(a1)) {
                                                age1 = Integer.valueOf(a1);
                                            } else {
                                                age1 = 0;
                                            }
                                            if (StringUtils.isNumeric(a2)) {
                                                age2 = Integer.valueOf(a2);
                                            } else {
                                                age2 = 0;
                                            }
                                        } else {
                                            age1 = 0;
                                            age2 = 0;
                                        }
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            // Search area
            case "area":
                // Same pending-choice pattern as the sex case, but the items come from the array
                // resource by id rather than from the bound field.
                pendingChoice = areaIndex;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        areaIndex = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            // Height
            case "height":
                // Mirrors the age case with the height layout and fields, including the
                // 0-means-unset rule for opening the dialog.
                dialogView = getLayoutInflater().inflate(R.layout.dialog_height, (ViewGroup) findViewById(R.id.dialogHeight));
                final EditText height1ET = dialogView.findViewById(R.id.height1);
                final EditText height2ET = dialogView.findViewById(R.id.height2);
                RadioGroup radioGroup2 = dialogView.findViewById(R.id.radioGroup);
                if (height1 == 0 && height2 == 0) {
                    radioGroup2.check(R.id.heightSelect0);
                    height1ET.setEnabled(false);
                    height2ET.setEnabled(false);
                } else {
                    radioGroup2.check(R.id.heightSelect1);
                    height1ET.setEnabled(true);
                    height2ET.setEnabled(true);
                    height1ET.setText(String.valueOf(height1));
                    height2ET.setText(String.valueOf(height2));
                }
                // Add listener checker
                radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.heightSelect0) {
                            dialogView.findViewById(R.id.height1).setEnabled(false);
                            dialogView.findViewById(R.id.height2).setEnabled(false);
                        } else {
                            dialogView.findViewById(R.id.height1).setEnabled(true);
                            dialogView.findViewById(R.id.height2).setEnabled(true);
                        }
                    }
                });
                // Show alert & validate
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String h1 = ((EditText) dialogView.findViewById(R.id.height1)).getText().toString();
                                        String h2 = ((EditText) dialogView.findViewById(R.id.height2)).getText().toString();
                                        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                        // Same parse-or-0 rule as for age. For example "170" and
                                        // "abc" give height1=170 and height2=0, shown with
                                        // textSelectHeightLeft.
                                        if (radioGroup.getCheckedRadioButtonId() == R.id.heightSelect1) {
                                            if (StringUtils.isNumeric(h1)) {
                                                height1 = Integer.valueOf(h1);
                                            } else {
                                                height1 = 0;
                                            }
                                            if (StringUtils.isNumeric(h2)) {
                                                height2 = Integer.valueOf(h2);
                                            } else {
                                                height2 = 0;
                                            }
                                        } else {
                                            height1 = 0;
                                            height2 = 0;
                                        }
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            // The five profile-parameter cases and the attachment case follow the sex pattern,
            // each with its own index field, title and array resource.
            case "param1":
                pendingChoice = param1Index;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Written only on OK; param1Index is a position in
                                        // searchParam1Array when getView draws the row.
                                        param1Index = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            case "param2":
                pendingChoice = param2Index;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        param2Index = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            case "param3":
                pendingChoice = param3Index;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        param3Index = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            case "param4":
                pendingChoice = param4Index;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        param4Index = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            case "param5":
                pendingChoice = param5Index;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        param5Index = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            // Attachment
            case "attachment":
                pendingChoice = attachmentIndex;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        attachmentIndex = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
            // Search word
            case "word":
                // The text box is prefilled with the current word and the cursor is placed at its
                // end, so typing appends.
                dialogView = getLayoutInflater().inflate(R.layout.dialog_text, (ViewGroup) findViewById(R.id.dialogText));
                ((EditText) dialogView.findViewById(R.id.text)).setText(searchWord);
                ((EditText) dialogView.findViewById(R.id.text)).setSelection(searchWord.length());
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The text is taken as entered, including empty text, with
                                        // no trimming or checks.
                                        searchWord = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                // Show alert
                final AlertDialog alertDialog = builder.show();
                // show() returns the dialog, and its window is told to keep the soft keyboard
                // visible so the user can type at once. getWindow may return null, hence the
                // check.
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
            // Order by
            case "order":
                // Reachable only when onCreate appended "order" to menuItems.
                pendingChoice = orderIndex;
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListSort))
                        .setSingleChoiceItems(searchOrderArray, pendingChoice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingChoice = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        orderIndex = pendingChoice;
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                builder.show();
                break;
        }
    }

    // Event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. setContentView runs before ButterKnife.bind so the bound views
        // exist. The menu keys and preference values are set before the adapter so the first draw
        // shows saved values, and context is set before any dialog or callback uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_setting);
        // This view
        ButterKnife.bind(this);
        // Prevent take screenshot
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Process
        api = ((AppController) this.getApplication()).getApiService();
        // Order by
        if (getIntent().getBooleanExtra("order", false)) {
            // Appended after the keys from ApiConfig.searchParams, so the sort row is last and
            // exists only when the caller passes order=true.
            menuItems.add("order");
        }
        // Normal process
        context = this;
        // Load values from preferences
        orderIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_ORDER");
        // Each field takes whatever AppUtils.getPrefInt returns for its key. getView uses the
        // index fields directly as array positions, so stored values must lie within their label
        // arrays.
        sexIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX");
        age1 = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE1_INT");
        age2 = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE2_INT");
        areaIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AREA");
        height1 = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1_INT");
        height2 = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2_INT");
        param1Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1");
        param2Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2");
        param3Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3");
        param4Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4");
        param5Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5");
        attachmentIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT");
        searchWord = AppUtils.getPrefString(getApplicationContext(), "PREFS", "SEARCH_WORD");
        // Set up adapter for the list view
        listAdapter = new SearchSettingActivity.ListAdapter();
        // Setting the adapter leads to the first getView calls, which read the fields just loaded.
        listView.setAdapter(listAdapter);
        // Get point
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        // An asynchronous request with the stored one-time key and the argument 1. The rest of
        // onCreate does not wait for it.
        Call<String> call = api.getActionPoint(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String res = response.body();
                    // The body is split into tab-separated fields: the first is a status word, the
                    // second a message or value. Fields SUCCESS and 5 set searchPoint to 5; fields
                    // FAILED and a message show that message. An empty list, any other status, or
                    // a FAILED with no second field ends in the generic error dialog.
                    ArrayList<String> arr = AppUtils.splitTabFields(res);
                    if (arr.size() == 0) {
                        showErrorDialog();
                    } else if (arr.get(0).equals("FAILED") && arr.size() > 1) {
                        // Dismiss progress dialog
                        AppUtils.dismissProgress();
                        // Shows the server's message from the second field instead of the generic
                        // error text.
                        AppUtils.showAlertMessage(context, R.string.dialogError, arr.get(1), R.string.dialogOk);
                    } else if (arr.get(0).equals("SUCCESS")) {
                        searchPoint = Integer.valueOf(arr.get(1));
                        // The badge is made visible only for a positive count; for example 5 is
                        // formatted into textPoint. Zero leaves the badge as the layout set it.
                        if (searchPoint > 0) {
                            searchBadge.setText(getString(R.string.textPoint, searchPoint));
                            searchBadge.setVisibility(View.VISIBLE);
                        }
                        // Dismiss progress dialog
                        AppUtils.dismissProgress();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    // A non-2xx HTTP status gets the same generic error as a malformed body.
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures are logged with the throwable's text and then reported with
                // the generic error dialog.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass; the filter state lives in fields
     * and preferences, not in these hooks.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Other funcs
    public void showErrorDialog() {
        // Dismiss progress dialog
        AppUtils.dismissProgress();
        // Used by every failure path of the point request that has no server message to show.
        AppUtils.showAlert(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    // Adapter
    public class ListAdapter extends BaseAdapter {
        // Init
        public ListAdapter() {
        }

        // Count
        @Override
        public int getCount() {
            // One row per menu key. The adapter holds no data of its own and reads the activity's
            // fields, so notifyDataSetChanged after any field change is enough to refresh the
            // rows.
            return menuItems.size();
        }

        // Item
        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are resolved by key inside getView, not through
            // getItem.
            return position;
        }

        // Item ID
        @Override
        public long getItemId(int position) {
            return position;
        }

        // View
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Cache views for enable scrolling
            View cell = convertView;
            SearchSettingActivity.ListAdapter.ViewHolder viewHolder;
            if (cell != null) {
                // A recycled row carries the ViewHolder stored in its tag when it was first
                // inflated, so the text views are looked up only once per row view.
                viewHolder = (SearchSettingActivity.ListAdapter.ViewHolder) cell.getTag();
            } else {
                // The inflater
                LayoutInflater inflater = getLayoutInflater();
                // Get all necessary variables
                cell = inflater.inflate(R.layout.menu_list_item, parent, false);
                viewHolder = new SearchSettingActivity.ListAdapter.ViewHolder(cell);
                cell.setTag(viewHolder);
            }
            // Update viewHolder
            switch (menuItems.get(position)) {
                case "sex":
                    viewHolder.menuListHeadline.setText(R.string.menuListSex);
                    viewHolder.menuListValue.setText(searchSexArray[sexIndex]);
                    break;
                case "age":
                    viewHolder.menuListHeadline.setText(R.string.menuListAge);
                    // Four forms of text: both bounds, lower only, upper only, or not selected.
                    // For example age1=0 and age2=40 uses textSelectAgeRight with 40.
                    if (age1 > 0 && age2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeBoth, age1, age2));
                    } else if (age1 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeLeft, age1));
                    } else if (age2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeRight, age2));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "area":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchArea);
                    viewHolder.menuListValue.setText(searchAreaArray[areaIndex]);
                    break;
                case "height":
                    viewHolder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same four-way choice as for age; for example height1=160 and height2=180
                    // uses textSelectHeightBoth with both values.
                    if (height1 > 0 && height2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightBoth, height1, height2));
                    } else if (height1 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightLeft, height1));
                    } else if (height2 > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightRight, height2));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "param1":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam1);
                    viewHolder.menuListValue.setText(searchParam1Array[param1Index]);
                    break;
                case "param2":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam2);
                    viewHolder.menuListValue.setText(searchParam2Array[param2Index]);
                    break;
                case "param3":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam3);
                    viewHolder.menuListValue.setText(searchParam3Array[param3Index]);
                    break;
                case "param4":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam4);
                    viewHolder.menuListValue.setText(searchParam4Array[param4Index]);
                    break;
                case "param5":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam5);
                    viewHolder.menuListValue.setText(searchParam5Array[param5Index]);
                    break;
                case "attachment":
                    viewHolder.menuListHeadline.setText(R.string.menuListAttachment);
                    viewHolder.menuListValue.setText(searchAttachmentArray[attachmentIndex]);
                    break;
                case "word":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchText);
                    // Shows the stored word as entered, so an empty word leaves the value text
                    // blank.
                    viewHolder.menuListValue.setText(searchWord);
                    break;
                case "order":
                    viewHolder.menuListHeadline.setText(R.string.menuListSort);
                    viewHolder.menuListValue.setText(searchOrderArray[orderIndex]);
                    break;
            }
            // Return cell
            return cell;
        }

        // Item view
        public class ViewHolder {
            /**
             * Filled by the generated binding class when the constructor calls ButterKnife.bind.
             * The fields are package-private so that class can assign them and clear them in
             * unbind.
             */
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
