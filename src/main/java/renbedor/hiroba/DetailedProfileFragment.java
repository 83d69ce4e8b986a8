/*
 * Shows the profile entries as list rows and lets the user change each one through a dialog or a
 * picker activity. Each edit goes into a fragment field, and the adapter redraws from those
 * fields. onCreateView loads the saved values from preferences and picks the option arrays by sex
 * code. The click handlers and onActivityResult then change the fields and call
 * notifyDataSetChanged. The save button, once confirmed, runs uploadProfile. It builds one
 * multipart request from the same fields and sends it asynchronously. The sending flag blocks a
 * second upload until a callback clears it.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen for the detailed profile. It lists the entries of ApiConfig.selfIntroductionParams, edits
 * them in local fields, and writes them to preferences only after the server answers SUCCESS to
 * the upload.
 */
public class DetailedProfileFragment extends Fragment {
    /**
     * Taken from the application object in onCreateView, and used by uploadProfile to create the
     * registration call.
     */
    public HirobaApi apiService;
    private Unbinder unbinder;
    private Context context;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnRegist)
    ImageView btnRegist;
    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;

    private LayoutInflater inflater;
    private ListAdapter adapter;
    private View rootView;
    private View dialogView;
    /**
     * Holds one array of option labels per resource id in the chosen sex's parameter list.
     * paramOptions[k] backs both the row and the dialog of "param(k+1)". Its length also decides
     * how many parameter parts uploadProfile sends.
     */
    private String[][] paramOptions;
    private String introduction;
    /**
     * Shown and sent as a plain number. A stored 0 is replaced by 140 when the screen opens.
     */
    private Integer height;
    /**
     * Each paramNIndex is a position in paramOptions[N-1]. getView indexes that array with it
     * directly, so the value must stay inside its bounds.
     */
    private int param1Index = 0;
    private int param2Index = 0;
    private int param3Index = 0;
    private int param4Index = 0;
    private int param5Index = 0;
    /**
     * An empty value means no avatar was chosen. It is set from the SelectAvatarActivity result
     * and sent only when non-empty.
     */
    private String avatarCd = "";

    /**
     * Shared scratch value for whichever single-choice dialog is open. It is copied into the
     * matching index only on OK, so Cancel keeps the old choice.
     */
    private int tempSelection = 0;
    /**
     * 0 selects images and any other value selects video. This decides the picker's MIME type and
     * whether the upload part is named "picture" or "movie". It persists between picks, so the
     * dialog opens on the last choice.
     */
    private int attachmentType = 0;
    /**
     * Path of the cached copy of the picked media. Empty means no attachment.
     */
    private String attachmentPath = "";

    /**
     * True from the start of uploadProfile until either callback runs. It stops a second tap on
     * Yes from sending a duplicate request.
     */
    private boolean sending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        // Must run before btnRegist and listView are touched below, since binding is what assigns
        // them.
        unbinder = ButterKnife.bind(this, rootView);
        // The cast requires the application class to be AppController, or this line throws
        // ClassCastException.
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        this.inflater = inflater;
        // Application context used for every preference read and write here, including those
        // inside the network callback.
        context = getActivity().getApplicationContext();
        // Header
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleDetailedProfile);
        ((SettingActivity) getActivity()).showBackButton();
        // Save button
        btnRegist.setImageResource(R.drawable.btn_save);
        btnRegist.setVisibility(View.VISIBLE);

        // The text dialog and getView call length() on this value, so it must not be null.
        introduction = AppUtils.getPrefString(context, "PREFS", "PROFILE_INTRODUCTION");
        height = AppUtils.getPrefInt(context, "PREFS", "PROFILE_HEIGHT_INT");
        // For example, a stored height of 0 shows as 140 in the row and is pre-filled as "140" in
        // the dialog.
        if (height == 0) {
            height = 140;
        }
        param1Index = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM1");
        param2Index = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM2");
        param3Index = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM3");
        param4Index = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM4");
        param5Index = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM5");
        // プロフィール各項目選択肢
        int[] profileParamOptions;
        int sexCd = AppUtils.getPrefInt(context, "PREFS", "PROFILE_SEX_CD");
        // Sex code 1 is female, as everywhere else, and selects the female option set. Any other
        // value, including an unset 0, takes the male set.
        if (sexCd == 1) {
            profileParamOptions = ApiConfig.profileParamsFemale;
        } else {
            profileParamOptions = ApiConfig.profileParamsMale;
        }
        // For example, if the chosen list holds three ids, paramOptions gets three arrays. Only
        // the param1 to param3 parts are then sent.
        paramOptions = new String[profileParamOptions.length][];
        for (int i = 0; i < profileParamOptions.length; i++) {
            paramOptions[i] = getResources().getStringArray(profileParamOptions[i]);
        }

        // Setting ListView
        adapter = new ListAdapter();
        // Set last because getView reads introduction, height, the indices and paramOptions, which
        // are all filled above.
        listView.setAdapter(adapter);

        return rootView;
    }

    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        // Not cancelable, so the user must choose. Yes starts the upload, and No only closes the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage38))
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadProfile();
                    }
                }).setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // Dispatches on the item key, not on the position, so reordering
        // ApiConfig.selfIntroductionParams keeps the handlers correct.
        switch (ApiConfig.selfIntroductionParams[position]) {
            case "avatar":
                // アバター選択
                Intent intent1 = new Intent(getActivity(), SelectAvatarActivity.class);
                // Request code 1 is matched in onActivityResult to read the chosen avatar code.
                startActivityForResult(intent1, 1);
                break;
            case "selfIntroduction":
                // 自己紹介文
                dialogView = inflater.inflate(R.layout.dialog_textarea, (ViewGroup) rootView.findViewById(R.id.dialogTextarea));
                ((EditText) dialogView.findViewById(R.id.text)).setText(introduction);
                ((EditText) dialogView.findViewById(R.id.text)).setSelection(introduction.length());
                Window build1 = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSelfIntroduction))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is copied only on OK, so Cancel discards what was
                                // typed.
                                introduction = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (build1 != null) {
                    // getWindow can return null, hence the check. ALWAYS_VISIBLE opens the
                    // keyboard together with the dialog.
                    build1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
            case "height":
                // 身長
                dialogView = inflater.inflate(R.layout.dialog_input_height, (ViewGroup) rootView.findViewById(R.id.dialogHeight));
                ((EditText) dialogView.findViewById(R.id.height)).setText(String.valueOf(height));
                // Cursor at the end of the current value
                ((EditText) dialogView.findViewById(R.id.height)).setSelection(String.valueOf(height).length());
                Window builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String height_text = ((EditText) dialogView.findViewById(R.id.height)).getText().toString();
                                // isNumeric accepts only digits. So "172" becomes 172, while "",
                                // "-5" or "17.5" leave the height unchanged, and the row still
                                // refreshes.
                                if (org.apache.commons.lang3.StringUtils.isNumeric(height_text)) {
                                    height = Integer.valueOf(height_text);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (builder != null) {
                    builder.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
            case "param1":
                // Seeded with the current index so the list opens with the saved option checked.
                tempSelection = param1Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[0])
                        .setSingleChoiceItems(paramOptions[0], tempSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only tracks the highlighted option. Nothing is committed
                                        // until OK.
                                        tempSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Commits the highlighted option and redraws the row from the new
                                // index.
                                param1Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
            // Same flow as param1, using the second title, paramOptions[1] and param2Index.
            case "param2":
                tempSelection = param2Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[1])
                        .setSingleChoiceItems(paramOptions[1], tempSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tempSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param2Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
            // Same flow as param1, using the third title, paramOptions[2] and param3Index.
            case "param3":
                tempSelection = param3Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[2])
                        .setSingleChoiceItems(paramOptions[2], tempSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tempSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param3Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
            // Same flow as param1, using the fourth title, paramOptions[3] and param4Index.
            case "param4":
                tempSelection = param4Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[3])
                        .setSingleChoiceItems(paramOptions[3], tempSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tempSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param4Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
            // Same flow as param1, using the fifth title, paramOptions[4] and param5Index.
            case "param5":
                tempSelection = param5Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[4])
                        .setSingleChoiceItems(paramOptions[4], tempSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tempSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                param5Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
            case "attachment":
                // ファイルを添付
                attachmentPath = "";
                adapter.notifyDataSetChanged();
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setSingleChoiceItems(R.array.selectAttachment, attachmentType,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stored straight into the field, so even a choice
                                        // followed by Cancel changes the type that preselects next
                                        // time.
                                        attachmentType = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picks from the external media store. setType below narrows the
                                // picker to images when the type is 0 and to video otherwise.
                                final Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                if (attachmentType == 0) {
                                    intent.setType("image/*");
                                } else {
                                    intent.setType("video/*");
                                }
                                // Request code 0 routes the result to the attachment branch of
                                // onActivityResult.
                                startActivityForResult(intent, 0);
                            }
                        }).setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns here and changes nothing. For attachments, the path
        // was already cleared when the row was tapped.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // The avatar code comes from the "avatarCd" extra. When the key is absent the
                // default is "", which means no avatar.
                Bundle extras = data.getExtras();
                avatarCd = extras.getString("avatarCd", "");
                adapter.notifyDataSetChanged();
                break;

            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        AppLog.debugWithTag("uri", uri.toString());
                        // The picked content is copied to a cache file so that uploadProfile can
                        // build its part from a plain file path.
                        UriCacheFile uriCacheFile = new UriCacheFile(getActivity(), uri);
                        String path = uriCacheFile.getCachedPath();
                        // An empty cached path keeps attachmentPath empty, so the row shows no
                        // selection.
                        if (!TextUtils.isEmpty(path)) {
                            attachmentPath = path;
                            adapter.notifyDataSetChanged();
                        }
                        AppLog.debugWithTag("mAttachmentPath", attachmentPath);
                    }
                }
                break;
        }
    }

    private void uploadProfile() {
        // Returns at once while an earlier request is still in flight.
        if (sending) {
            return;
        }
        sending = true;
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // Every value goes in its own text/plain part. The one-time key comes straight from
        // preferences.
        RequestBody onetime = RequestBody.create(MediaType.parse("text/plain"),
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
        // This local is named introduction and hides the field of the same name, which is why the
        // callback below qualifies the field. The text is percent-encoded with Uri.encode, so a
        // space becomes %20.
        RequestBody introduction = RequestBody.create(MediaType.parse("text/plain"),
                Uri.encode(this.introduction));
        RequestBody bodyHeight = RequestBody.create(MediaType.parse("text/plain"),
                String.valueOf(height));

        // The part for param k is created only when paramOptions has more than k-1 arrays. For
        // example, with a size of 3, param4 and param5 are passed as null.
        int size = paramOptions.length;
        RequestBody param1 = null;
        if (size > 0) {
            param1 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(param1Index));
        }
        RequestBody param2 = null;
        if (size > 1) {
            param2 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(param2Index));
        }
        RequestBody param3 = null;
        if (size > 2) {
            param3 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(param3Index));
        }
        RequestBody param4 = null;
        if (size > 3) {
            param4 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(param4Index));
        }
        RequestBody param5 = null;
        if (size > 4) {
            param5 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(param5Index));
        }
        RequestBody avatar = null;
        // The avatar part is left null until an avatar has been picked.
        if (avatarCd.length() > 0) {
            avatar = RequestBody.create(MediaType.parse("text/plain"), avatarCd);
        }
        MultipartBody.Part pictureFile = null;
        MultipartBody.Part movieFile = null;
        // With a non-empty path, exactly one of pictureFile or movieFile is built, chosen by
        // attachmentType. With no path, both stay null. The file's own name becomes the part's
        // filename.
        if (attachmentPath.length() > 0) {
            File file = new File(attachmentPath);
            if (attachmentType == 0) {
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                pictureFile = MultipartBody.Part.createFormData("picture", file.getName(), body);
            } else {
                RequestBody body = RequestBody.create(MediaType.parse("video/*"), file);
                movieFile = MultipartBody.Part.createFormData("movie", file.getName(), body);
            }
        }

        // The arguments go in the order registProfile takes them: key, text, height, five
        // parameters, avatar, picture, movie.
        Call<String> call = apiService.registProfile(onetime, introduction, bodyHeight,
                param1, param2, param3, param4, param5,
                avatar, pictureFile, movieFile);
        // Runs asynchronously. The progress dialog shown above stays up until one of the outcomes
        // below.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared before the reply is examined, so every outcome allows another upload.
                sending = false;
                // A non-2xx reply, an empty split, an unknown status word, or FAILED without a
                // message all fall through to the activity's error dialog.
                if (response.isSuccessful()) {
                    // The body is split on tabs and the first field is the status. For example,
                    // "FAILED\tBad input" shows "Bad input" in an error alert.
                    ArrayList<String> array = AppUtils.splitTabFields(response.body());
                    if (array.size() != 0) {
                        if (array.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage24, R.string.dialogOk);

                            // Qualified with the outer class because a plain introduction here
                            // would mean the RequestBody local. The server accepted the values, so
                            // the text, height and five indices are now stored as the new saved
                            // profile.
                            AppUtils.putPrefString(context, "PREFS", "PROFILE_INTRODUCTION", DetailedProfileFragment.this.introduction);
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_HEIGHT_INT", height);
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_PARAM1", param1Index);
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_PARAM2", param2Index);
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_PARAM3", param3Index);
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_PARAM4", param4Index);
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_PARAM5", param5Index);
                            // Returns so the generic error dialog below is not shown after a
                            // success.
                            return;
                        } else if (array.get(0).equals("FAILED") && array.size() > 1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, array.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures end here with the same generic error dialog.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                sending = false;
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the fragment's bound views. Anything that touches listView or btnRegist after this
        // point sees null.
        unbinder.unbind();
    }

    /**
     * The row layout and text come from ApiConfig.selfIntroductionParams. Row values are read live
     * from the fragment fields, so notifyDataSetChanged is enough after any edit.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per key, in the order of the key array. The click handler uses the same
            // array, so row and action always match.
            return ApiConfig.selfIntroductionParams.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself. Rows are drawn from the
            // fragment fields, not from item objects.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row carries the holder set as its tag when it was first inflated, so the
            // views are not looked up again.
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            // A key missing from this switch leaves the row's texts as they were. For a recycled
            // row, that is the text of the row it showed before.
            switch (ApiConfig.selfIntroductionParams[position]) {
                case "avatar":
                    vh.menuListHeadline.setText(R.string.menuListAvatar);
                    if (!avatarCd.equals("")) {
                        vh.menuListValue.setText(R.string.menuListSelected);
                    } else {
                        vh.menuListValue.setText("");
                    }
                    break;
                case "selfIntroduction":
                    vh.menuListHeadline.setText(R.string.menuListSelfIntroduction);
                    // For example, a 20-character text passes only its first 15 characters through
                    // the textCut format, while 15 characters or fewer are shown whole.
                    if (introduction.length() > 15) {
                        vh.menuListValue.setText(getString(R.string.textCut, introduction.substring(0, 15)));
                    } else {
                        vh.menuListValue.setText(introduction);
                    }
                    break;
                case "height":
                    vh.menuListHeadline.setText(R.string.menuListHeight);
                    // The height is passed as a format argument to the textHeight string.
                    vh.menuListValue.setText(getString(R.string.textHeight, height));
                    break;
                case "param1":
                    vh.menuListHeadline.setText(profileParamTitles[0]);
                    // Indexes the options directly. An index outside paramOptions[0] would throw
                    // ArrayIndexOutOfBoundsException here.
                    vh.menuListValue.setText(paramOptions[0][param1Index]);
                    break;
                case "param2":
                    vh.menuListHeadline.setText(profileParamTitles[1]);
                    vh.menuListValue.setText(paramOptions[1][param2Index]);
                    break;
                case "param3":
                    vh.menuListHeadline.setText(profileParamTitles[2]);
                    vh.menuListValue.setText(paramOptions[2][param3Index]);
                    break;
                case "param4":
                    vh.menuListHeadline.setText(profileParamTitles[3]);
                    vh.menuListValue.setText(paramOptions[3][param4Index]);
                    break;
                case "param5":
                    vh.menuListHeadline.setText(profileParamTitles[4]);
                    vh.menuListValue.setText(paramOptions[4][param5Index]);
                    break;
                case "attachment":
                    vh.menuListHeadline.setText(R.string.menuListAttachment);
                    // Only shows whether a file is attached, never its path or type.
                    if (attachmentPath.length() > 0) {
                        vh.menuListValue.setText(R.string.menuListSelected);
                    } else {
                        vh.menuListValue.setText("");
                    }
                    break;
            }

            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.menuListItem)
            LinearLayout menuListItem;
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            /**
             * Binding sets the three fields from the row view by id. The holder is then stored as
             * the row's tag by getView.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
