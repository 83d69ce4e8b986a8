/*
 * Builds a board search form as a list of criteria rows, edits each criterion in a dialog, and on
 * search saves the criteria to preferences and opens BoardSearchResultFragment. onCreateView reads
 * the saved criteria, attaches the adapter, then starts two async calls: one fetching the action
 * point for the badge, one filling the shared MainActivity.nestedItems category list when it is
 * empty. Row order and keys come from ApiConfig.chanceSearchParams, which both clickListItem and
 * getView switch on, so a tapped row and its dialog act on one field. Dialog OK handlers update
 * fields and refresh the list; only clickBtnSearch persists them.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Edits held in these fields are overwritten whenever onCreateView runs again, because it reloads
 * each criterion from preferences; only clickBtnSearch writes them back.
 */
public class BoardSearchFragment extends Fragment {
    /**
     * Position in categoryNames: 0 is the not-selected entry and n+1 stands for
     * MainActivity.nestedItems entry n; clickBtnSearch turns it back into a category code.
     */
    private int categoryIndex = 0;
    /**
     * Labels for the category dialog and row; element 0 is the not-selected text, so the array has
     * one more entry than the loaded categories.
     */
    private String[] categoryNames;
    /**
     * Application context set in onCreateView and used for every preference read and write,
     * including the one-time key passed to both API calls.
     */
    private Context context;

    private Unbinder unbinder;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Created in onCreateView; each dialog's OK handler calls notifyDataSetChanged on it so
     * getView redraws the rows from the fields.
     */
    private ListAdapter listAdapter;
    /**
     * Label arrays that getView indexes with the stored selections, e.g.
     * searchSexArray[searchSex]; a stored index must be below the array's length or the row cannot
     * be drawn.
     */
    @BindArray(R.array.searchSex) String[] searchSexArray;
    @BindArray(R.array.searchAttachment) String[] searchAttachmentArray;
    @BindArray(R.array.searchArea) String[] searchAreaArray;
    @BindArray(R.array.searchChanceBoard) String[] searchChanceBoardArray;
    @BindArray(R.array.searchProfileParams1) String[] searchParam1Array;
    @BindArray(R.array.searchProfileParams2) String[] searchParam2Array;
    @BindArray(R.array.searchProfileParams3) String[] searchParam3Array;
    @BindArray(R.array.searchProfileParams4) String[] searchParam4Array;
    @BindArray(R.array.searchProfileParams5) String[] searchParam5Array;
    /**
     * Selection indexes for the single-choice criteria, each the position of the chosen item in
     * the matching label array and saved to preferences as an int.
     */
    private int searchSex;
    /**
     * Age bounds entered as numbers; 0 means that side is unset, and both at 0 is the no-filter
     * state the age dialog opens with.
     */
    private int searchAge1;
    private int searchAge2;
    private int searchArea;
    /**
     * Saved category code, read from preferences only so fillCategoryNames can locate the initial
     * categoryIndex; the category dialog changes categoryIndex, not this field.
     */
    private int searchCategoryId;
    private int searchHeight1;
    private int searchHeight2;
    private int searchParam1;
    private int searchParam2;
    private int searchParam3;
    private int searchParam4;
    private int searchParam5;
    private int searchAttachment;
    /**
     * Free-text criterion; the word dialog shows it with the cursor after its last character and
     * the row shows it as is.
     */
    private String searchWord;
    private int searchChance;
    /**
     * Action point from the point API; stays 0 until that call succeeds and is passed to the
     * result fragment as the "searchPoint" argument.
     */
    private int searchPoint = 0;
    /**
     * Service taken from AppController in onCreateView, before either API call is made.
     */
    public HirobaApi api;
    @BindView(R.id.searchBadge)
    TextView searchBadge;

    // View
    private View rootView;
    /**
     * Inflater from onCreateView, reused for the adapter's rows and for the age, height and word
     * dialog layouts.
     */
    private LayoutInflater layoutInflater;

    // Dialog
    private View dialogView;
    /**
     * Tentative choice of the open single-choice dialog: set to the field's current value on open,
     * moved by each tap, and copied to the field only by OK, so Cancel leaves the field as it was.
     */
    private int selectedIndex = 0;

    /**
     * Fetches board categories only when the shared MainActivity.nestedItems list is empty, so
     * later visits reuse the list loaded once; either path ends by rebuilding categoryNames.
     */
    private void loadCategoryList() {
        if (MainActivity.nestedItems.size() == 0) {
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            // 取得したパラメータでAPI(板カテゴリ一覧)を呼び出す
            Call<String> call = api.getBoardCategories(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
            // The reply arrives asynchronously on the main thread, after onCreateView has returned
            // and the adapter exists.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) return;
                    // A non-success status, or a body that parses to no rows, skips this block and
                    // reaches the error dialog below.
                    if (response.isSuccessful()) {
                        // API呼び出しに成功
                        // 受信パラメータを解析
                        ArrayList<ArrayList<String>> lines = AppUtils.parseTabRows(response.body());
                        // 正常データか?
                        if (lines.size() != 0) {
                            // 処理結果を取得
                            if (lines.get(0).get(0).equals("FAILED")) {
                                // エラーを表示
                                AppUtils.dismissProgress();
                                // A first row starting with FAILED carries the server's error text
                                // in its second field, which is shown instead of loading any
                                // categories.
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError, lines.get(0).get(1), R.string.dialogOk);
                            } else {
                                // カテゴリ一覧を読み込む
                                for (int n = 0, l = lines.size(); n < l; n++) {
                                    // Each row becomes one category: field 0 parsed as the integer
                                    // code, field 1 the label, appended in reply order so list
                                    // entry n maps to categoryNames entry n+1.
                                    ArrayList<String> line = lines.get(n);
                                    // Empty rows are skipped; a non-empty row still needs a second
                                    // field for the label.
                                    if (line.size() > 0) {
                                        // カテゴリを追加
                                        MainActivity.ItemEntry item = new MainActivity.ItemEntry();
                                        item.code = Integer.valueOf(line.get(0));
                                        item.label = line.get(1);
                                        MainActivity.nestedItems.add(item);
                                    }
                                }
                                // Rebuilt after loading so the dialog lists the new labels and the
                                // saved searchCategoryId can be matched to an index before the row
                                // refreshes.
                                fillCategoryNames();
                                listAdapter.notifyDataSetChanged();
                                AppUtils.dismissProgress();
                            }
                            // Both the FAILED and the loaded case end here, so only an unusable
                            // reply falls through to the generic error dialog.
                            return;
                        }
                    }
                    // エラーダイアログを表示
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The cast assumes the host is MainActivity; a reply after the view is gone
                    // returns above.
                    mainActivity.showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Failures are logged before the view check, so they are recorded even when
                    // the screen is already gone.
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                    if (getView() == null) return;
                    // エラーダイアログを表示
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.showErrorDialog();
                }
            });
        } else {
            // Categories are already cached from an earlier load, so names are rebuilt from them
            // without a request.
            fillCategoryNames();
        }
    }

    /**
     * Sets categoryIndex to the entry whose code equals searchCategoryId. Example: codes 5 and 8
     * with searchCategoryId 8 give the not-selected text, label5, label8, and categoryIndex 2.
     * With no match categoryIndex keeps its previous value, which starts at 0.
     */
    private void fillCategoryNames() {
        // 取得したカテゴリをメニューに表示
        int n = MainActivity.nestedItems.size();
        categoryNames = new String[n + 1];
        categoryNames[0] = getString(R.string.textNonSelect);
        for (int i = 0; i < n; i++) {
            categoryNames[i + 1] = MainActivity.nestedItems.get(i).label;
            // カテゴリIDと選択インデックスのチェック
            if (MainActivity.nestedItems.get(i).code == searchCategoryId) {
                // i + 1 because entry 0 is the not-selected label.
                categoryIndex = i + 1;
            }
        }
    }

    /**
     * Popping the back stack leaves without saving; edits still in the fields are not written to
     * preferences.
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // スタックから落とす
        getFragmentManager().popBackStack();
    }

    /**
     * Opens settings as a separate activity; this fragment stays underneath with its fields
     * intact.
     */
    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        // 設定画面
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Maps the tapped row to its criterion through ApiConfig.chanceSearchParams, the same array
     * getView draws from, and opens the matching dialog; a key with no case opens nothing.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int index) {
        // ConfirmDialog共通
        AlertDialog.Builder alertDialog;
        switch (ApiConfig.chanceSearchParams[index]) {
            case "sex":
                // The dialog starts on the current value; taps only move selectedIndex until OK.
                selectedIndex = searchSex;
                // Not cancelable, so back and outside taps do nothing; the dialog ends only
                // through OK, which commits, or Cancel, which has no listener and leaves the field
                // unchanged.
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchSex = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "age":
                // Kept in the dialogView field because the radio and OK listeners below look the
                // inputs up through it; each age, height or word dialog replaces it with a fresh
                // view.
                dialogView = layoutInflater.inflate(R.layout.dialog_age, (ViewGroup) rootView.findViewById(R.id.dialogAge));
                EditText age1 = dialogView.findViewById(R.id.age1);
                EditText age2 = dialogView.findViewById(R.id.age2);
                RadioGroup group = dialogView.findViewById(R.id.radioGroup);
                // Both bounds at 0 is the no-filter state, so ageSelect0 is checked and the inputs
                // stay disabled; otherwise ageSelect1 is checked and the saved numbers are
                // prefilled.
                if (searchAge1 == 0 && searchAge2 == 0) {
                    group.check(R.id.ageSelect0);
                    age1.setEnabled(false);
                    age2.setEnabled(false);
                } else {
                    group.check(R.id.ageSelect1);
                    age1.setEnabled(true);
                    age2.setEnabled(true);
                    age1.setText(String.valueOf(searchAge1));
                    age2.setText(String.valueOf(searchAge2));
                }
                // Enables the number inputs only while ageSelect1 is checked; typed text is kept
                // either way but ignored on OK while ageSelect0 is checked.
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.ageSelect0) {
                            dialogView.findViewById(R.id.age1).setEnabled(false);
                            dialogView.findViewById(R.id.age2).setEnabled(false);
                        } else {
                            dialogView.findViewById(R.id.age1).setEnabled(true);
                            dialogView.findViewById(R.id.age2).setEnabled(true);
                        }
                    }
                });
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAge))
                        .setView(dialogView);
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both inputs are read even when disabled; the radio state decides below
                        // whether they count.
                        String s1 = ((EditText)dialogView.findViewById(R.id.age1)).getText().toString();
                        String s2 = ((EditText)dialogView.findViewById(R.id.age2)).getText().toString();
                        RadioGroup group = dialogView.findViewById(R.id.radioGroup);
                        // Bounds are taken only when the range radio is checked; otherwise both
                        // reset to 0, which getView shows as not selected.
                        if (group.getCheckedRadioButtonId() == R.id.ageSelect1) {
                            // Blank or non-digit text fails StringUtils.isNumeric and becomes 0.
                            // Example: "20" and "" give searchAge1 20 and searchAge2 0, drawn with
                            // textSelectAgeLeft.
                            searchAge1 = StringUtils.isNumeric(s1) ? Integer.valueOf(s1) : 0;
                            searchAge2 = StringUtils.isNumeric(s2) ? Integer.valueOf(s2) : 0;
                        } else {
                            searchAge1 = 0;
                            searchAge2 = 0;
                        }
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "area":
                // Same single-choice flow as sex, with items from the searchArea array resource
                // that getView also labels the row with.
                selectedIndex = searchArea;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchArea = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "categoryId":
                // Offers categoryNames, which holds only the not-selected entry while categories
                // have not loaded, so 0 is then the only choice.
                selectedIndex = categoryIndex;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCategory))
                        .setSingleChoiceItems(categoryNames, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the index is stored; clickBtnSearch converts it to a category code.
                        categoryIndex = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "height":
                // Same flow as the age dialog, with its own layout and the heightSelect0 and
                // heightSelect1 radios.
                dialogView = layoutInflater.inflate(R.layout.dialog_height, (ViewGroup) rootView.findViewById(R.id.dialogHeight));
                EditText height1 = dialogView.findViewById(R.id.height1);
                EditText height2 = dialogView.findViewById(R.id.height2);
                RadioGroup group2 = dialogView.findViewById(R.id.radioGroup);
                if (searchHeight1 == 0 && searchHeight2 == 0) {
                    group2.check(R.id.heightSelect0);
                    height1.setEnabled(false);
                    height2.setEnabled(false);
                } else {
                    group2.check(R.id.heightSelect1);
                    height1.setEnabled(true);
                    height2.setEnabled(true);
                    height1.setText(String.valueOf(searchHeight1));
                    height2.setText(String.valueOf(searchHeight2));
                }
                group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(dialogView);
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String s1 = ((EditText)dialogView.findViewById(R.id.height1)).getText().toString();
                        String s2 = ((EditText)dialogView.findViewById(R.id.height2)).getText().toString();
                        RadioGroup group = dialogView.findViewById(R.id.radioGroup);
                        if (group.getCheckedRadioButtonId() == R.id.heightSelect1) {
                            // Non-numeric or blank text becomes 0, meaning that side is unset;
                            // e.g. "" and "180" give 0 and 180.
                            searchHeight1 = StringUtils.isNumeric(s1) ? Integer.valueOf(s1) : 0;
                            searchHeight2 = StringUtils.isNumeric(s2) ? Integer.valueOf(s2) : 0;
                        } else {
                            searchHeight1 = 0;
                            searchHeight2 = 0;
                        }
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "param1":
                // The five profile-parameter cases follow the sex pattern, each with its own array
                // resource, title and searchParam field.
                selectedIndex = searchParam1;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchParam1 = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "param2":
                selectedIndex = searchParam2;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchParam2 = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "param3":
                selectedIndex = searchParam3;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchParam3 = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "param4":
                selectedIndex = searchParam4;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchParam4 = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "param5":
                selectedIndex = searchParam5;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchParam5 = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "word":
                // Prefills the saved word and places the cursor after its last character.
                dialogView = layoutInflater.inflate(R.layout.dialog_text, (ViewGroup) rootView.findViewById(R.id.dialogText));
                ((EditText)dialogView.findViewById(R.id.text)).setText(searchWord);
                ((EditText)dialogView.findViewById(R.id.text)).setSelection(searchWord.length());
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(dialogView);
                // show() returns the created dialog so its window can be adjusted; getWindow may
                // return null, hence the check.
                Window window = alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchWord = ((EditText)dialogView.findViewById(R.id.text)).getText().toString();
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (window != null) {
                    // Asks for the soft keyboard to be shown with the dialog so the word can be
                    // typed at once.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
            case "chance":
                // Same single-choice flow over the searchChanceBoard resource.
                selectedIndex = searchChance;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListChanceBoard))
                        .setSingleChoiceItems(R.array.searchChanceBoard, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchChance = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
            case "attachment":
                // Same single-choice flow over the searchAttachment resource.
                selectedIndex = searchAttachment;
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, selectedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectedIndex = whichButton;
                            }
                        });
                alertDialog.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        searchAttachment = selectedIndex;
                        // リストに反映
                        listAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
        }
    }

    /**
     * Writes each criterion to the PREFS store under the keys onCreateView reads, then shows
     * BoardSearchResultFragment; this is the path that keeps the edits, unlike the back button.
     */
    @OnClick(R.id.btnSearch)
    public void clickBtnSearch() {
        // パラメータをプリファレンスに保存
        AppUtils.putPrefInt(context, "PREFS", "BOARD_SEX", searchSex);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_AGE1_INT", searchAge1);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_AGE2_INT", searchAge2);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_AREA", searchArea);
        // Turns the row index back into a category code. Example: categoryIndex 2 saves
        // nestedItems.get(1).code, and index 0 saves 0. A nonzero index comes only from
        // categoryNames, built with one entry per loaded category.
        int cid = (categoryIndex == 0) ? 0 : MainActivity.nestedItems.get(categoryIndex - 1).code;
        AppUtils.putPrefInt(context, "PREFS", "BOARD_CATEGORY_ID_INT", cid);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_HEIGHT1_INT", searchHeight1);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_HEIGHT2_INT", searchHeight2);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_PARAM1", searchParam1);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_PARAM2", searchParam2);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_PARAM3", searchParam3);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_PARAM4", searchParam4);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_PARAM5", searchParam5);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_ATTACHMENT", searchAttachment);
        AppUtils.putPrefString(context, "PREFS", "BOARD_WORD", searchWord);
        AppUtils.putPrefInt(context, "PREFS", "BOARD_CHANCE", searchChance);
        // ボード画面に移動
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BoardSearchResultFragment searchResultFragment = new BoardSearchResultFragment();
        Bundle args = new Bundle();
        // Only the point value is passed in the arguments; the criteria were saved to preferences
        // above.
        args.putInt("searchPoint", searchPoint);
        searchResultFragment.setArguments(args);
        fragmentTransaction.replace(R.id.container, searchResultFragment);
        // Added to the back stack so back from the results returns here, where onCreateView
        // reloads the just-saved criteria.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Order matters: the view is bound before listView and searchBadge are used, context is set
     * before preferences are read, and categoryNames is filled before the adapter is attached
     * because getView indexes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // レイアウト設定
        rootView = inflater.inflate(R.layout.board_search_fragment, container, false);
        // バインド
        unbinder = ButterKnife.bind(this, rootView);
        // 共有リソースを取得
        api = ((AppController)getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();
        layoutInflater = inflater;
        // パラメータをプリファレンスから取得
        searchSex = AppUtils.getPrefInt(context, "PREFS", "BOARD_SEX");
        searchAge1 = AppUtils.getPrefInt(context, "PREFS", "BOARD_AGE1_INT");
        searchAge2 = AppUtils.getPrefInt(context, "PREFS", "BOARD_AGE2_INT");
        searchArea = AppUtils.getPrefInt(context, "PREFS", "BOARD_AREA");
        searchCategoryId = AppUtils.getPrefInt(context, "PREFS", "BOARD_CATEGORY_ID_INT");
        searchHeight1 = AppUtils.getPrefInt(context, "PREFS", "BOARD_HEIGHT1_INT");
        searchHeight2 = AppUtils.getPrefInt(context, "PREFS", "BOARD_HEIGHT2_INT");
        searchParam1 = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM1");
        searchParam2 = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM2");
        searchParam3 = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM3");
        searchParam4 = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM4");
        searchParam5 = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM5");
        searchAttachment = AppUtils.getPrefInt(context, "PREFS", "BOARD_ATTACHMENT");
        searchWord = AppUtils.getPrefString(context, "PREFS", "BOARD_WORD");
        searchChance = AppUtils.getPrefInt(context, "PREFS", "BOARD_CHANCE");
        // The category row shows "not selected" until the categories are loaded.
        fillCategoryNames();
        // リストアダプタ初期化
        listAdapter = new ListAdapter();
        // Rows draw at once from the loaded fields; the category row shows its saved label only
        // when categories were cached earlier.
        listView.setAdapter(listAdapter);
        // Progress is shown before both requests; the point reply and the category loader each
        // dismiss it on their own SUCCESS or FAILED paths.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        // 取得したパラメータでAPI(ポイント閲覧)を呼び出す
        Call<String> call = api.getActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),0);
        // Point request; its reply is handled independently of the category request that
        // loadCategoryList starts below.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Skips replies that arrive after onDestroyView, when the bound views are already
                // cleared.
                if (getView() == null) return;
                // A usable reply splits into fields led by SUCCESS or FAILED with a second value;
                // e.g. SUCCESS with 15 sets searchPoint 15 and shows the badge, FAILED with a
                // message shows that message.
                if (response.isSuccessful()) {
                    // API呼び出しに成功
                    // 受信パラメータを解析
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    // 正常データか?
                    if (fields.size() != 0) {
                        // 処理結果を取得
                        if (fields.get(0).equals("SUCCESS") && fields.size() > 1)
                        {
                            // ポイントを取得
                            searchPoint = Integer.valueOf(fields.get(1));
                            // ポイントがある場合表示
                            if (searchPoint > 0)
                            {
                                // ポイントを表示
                                searchBadge.setText(getString(R.string.textPoint, searchPoint));
                                // Shown only for a positive count, so with 0 the badge keeps the
                                // visibility the layout gives it.
                                searchBadge.setVisibility(View.VISIBLE);
                            }
                            // ダイアログを非表示
                            AppUtils.dismissProgress();
                            return;
                        }
                        // FAILED with a message shows that message; any other first field, or a
                        // result with one field only, falls through to the error dialog.
                        if (fields.get(0).equals("FAILED") && fields.size() > 1)
                        {
                            // エラーを表示
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                // エラーダイアログを表示
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                if (getView() == null) return;
                // エラーダイアログを表示
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showErrorDialog();
            }
        });
        // Started after the adapter is set, because both its callback and the cached path rebuild
        // categoryNames that the category row reads.
        loadCategoryList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; pending callbacks then see getView() as null
        // and return before touching them.
        unbinder.unbind();
    }


    /**
     * One row per entry of ApiConfig.chanceSearchParams; it holds no data and reads each value
     * straight from the fragment's fields.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ApiConfig.chanceSearchParams.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are just positions; row content comes from the key at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches the row's two text views and is stored as the row's tag, so recycled rows skip
         * the lookups.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int i, View hitokumiView, ViewGroup parent) {
            // Reuses a recycled row with its tagged holder, or inflates a new row and tags it with
            // a new holder.
            ViewHolder holder;
            if (hitokumiView != null) {
                holder = (ViewHolder) hitokumiView.getTag();
            } else {
                hitokumiView = layoutInflater.inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(hitokumiView);
                hitokumiView.setTag(holder);
            }
            // Sets headline and value by key; a key with no case leaves a recycled row's previous
            // texts in place.
            switch (ApiConfig.chanceSearchParams[i]) {
                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    holder.menuListValue.setText(searchSexArray[searchSex]);
                    break;
                case "age":
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    // Picks the text by which bounds are set. Example: searchAge1 0 and searchAge2
                    // 30 use textSelectAgeRight with 30; both 0 show textNonSelect.
                    if (searchAge1 > 0 && searchAge2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, searchAge1, searchAge2));
                    } else if (searchAge1 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, searchAge1));
                    } else if (searchAge2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, searchAge2));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "area":
                    holder.menuListHeadline.setText(R.string.menuListSearchArea);
                    holder.menuListValue.setText(searchAreaArray[searchArea]);
                    break;
                case "categoryId":
                    holder.menuListHeadline.setText(R.string.menuListCategory);
                    // Reads categoryNames at categoryIndex, so the index must stay below the array
                    // length, which is the category count plus one.
                    holder.menuListValue.setText(categoryNames[categoryIndex]);
                    break;
                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same bound logic as age; e.g. 150 and 180 give textSelectHeightBoth with
                    // both numbers.
                    if (searchHeight1 > 0 && searchHeight2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, searchHeight1, searchHeight2));
                    } else if (searchHeight1 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, searchHeight1));
                    } else if (searchHeight2 > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, searchHeight2));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    holder.menuListValue.setText(searchParam1Array[searchParam1]);
                    break;
                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2Array[searchParam2]);
                    break;
                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3Array[searchParam3]);
                    break;
                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4Array[searchParam4]);
                    break;
                case "param5":
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    holder.menuListValue.setText(searchParam5Array[searchParam5]);
                    break;
                case "word":
                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    // Shown as typed, with no placeholder for an empty word.
                    holder.menuListValue.setText(searchWord);
                    break;
                case "chance":
                    holder.menuListHeadline.setText(R.string.menuListChanceBoard);
                    holder.menuListValue.setText(searchChanceBoardArray[searchChance]);
                    break;
                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachmentArray[searchAttachment]);
                    break;
            }
            // Returns the recycled or new row, now filled for this position.
            return hitokumiView;
        }
    }
}
