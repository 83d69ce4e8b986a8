/*
 * Lets the user write a board post with a category, title, body and an optional image or video,
 * and delete their own post. onCreateView binds the views and loads the category list into the
 * static MainActivity.nestedItems, fetching it only while that list is empty. It also asks the
 * server whether the user already owns a post, to decide whether to show the delete button.
 * Posting is two chained requests: postBoard fetches the posting price, then submitBoard sends a
 * multipart form that includes it. The sending flag rejects a new post until a reply ends the
 * chain. Attachments are picked through clickBtnAttachment and turned into a local path in
 * onActivityResult before upload.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class BoardFragment extends Fragment {

    public static final String TAG = BoardFragment.class.getSimpleName();

    public HirobaApi apiService;
    /**
     * The application context, used for reading preferences; dialogs use getActivity() instead.
     */
    private Context context;

    @BindView(R.id.boardCategory)
    Spinner boardCategory;
    @BindView(R.id.boardTitle)
    EditText boardTitle;
    @BindView(R.id.boardContent)
    EditText boardContent;
    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;
    @BindView(R.id.btnDeleteBoard)
    ImageView btnDeleteBoard;

    /**
     * The posting price from getActionPoint. It is set just before submitBoard runs and sent as
     * the "gold" part.
     */
    private int postPoint;

    /**
     * Position in MainActivity.nestedItems of the chosen category. It matches the spinner position
     * because setupCategorySpinner builds its labels from that list in the same order.
     */
    private int categoryIndex = 0;
    /**
     * 0 means image and any other value means video. It also preselects the choice in the
     * attachment dialog and picks the MIME type for the picker and the upload part.
     */
    private int attachmentType = 0;
    /**
     * An empty string means no attachment. It is cleared when a new attachment is started and
     * after a successful post.
     */
    private String attachmentPath = "";

    // Whether a post request is in progress.
    private boolean sending = false;

    /**
     * This method can only reveal the delete button; a negative or failed reply leaves it as it
     * is.
     */
    private void loadDeleteVisibility() {
        // Call request method.
        Call<String> call = apiService.checkUsersBoardOwned(
                AppUtils.getPrefString(context,
                        "PREFS", "ONETIME_KEY"));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after onDestroyView has unbound the views. Returning here
                // keeps the code from touching btnDeleteBoard once it has been nulled.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    // Parsing the response body.
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());

                    // Gets query result status.
                    if (fields.size() == 2 && fields.get(0).equals("SUCCESS") && fields.get(1).equals("1")) {
                        btnDeleteBoard.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }
        });
    }

    /**
     * This is the first step of posting: it only fetches the price. On SUCCESS, sending stays true
     * and the progress dialog stays open while submitBoard continues the chain.
     */
    private void postBoard() {
        // A repeated confirm while a post is in flight is ignored here.
        if (sending) {                      // Already in request state.
            return;
        }
        sending = true;

        // Shows loading message.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // Calls request method to get the posting price.
        Call<String> call = apiService.getActionPoint(
                AppUtils.getPrefString(context, "PREFS",
                        "ONETIME_KEY"), 3);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Parsing the response body.
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());

                    // Gets post result status.
                    if (result.size() != 0) {
                        // Success.
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            // Gets the posting price.
                            postPoint = Integer.valueOf(result.get(1));

                            // Continue posting.
                            submitBoard();
                        }
                        else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            // Resets call state so several requests can be made.
                            sending = false;

                            // Dismisses loading message.
                            AppUtils.dismissProgress();

                            // Shows error message.
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1),
                                    R.string.dialogOk);
                            return;
                        }
                        else {
                            // Resets call state so several requests can be made.
                            sending = false;

                            // Shows error message.
                            ((MainActivity) getActivity()).showErrorDialog();
                            return;
                        }
                    }
                    else {
                        // Resets call state so several requests can be made.
                        sending = false;

                        // Shows error message.
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }
                }
                else {
                    // Resets call state so several requests can be made.
                    sending = false;

                    // Shows error message.
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                // Resets call state so several requests can be made.
                sending = false;

                // Shows error message.
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * This runs only after the user confirms in clickBtnDeleteBoard. On SUCCESS it hides the
     * delete button, because the user no longer owns a post.
     */
    private void deleteBoard() {
        // Shows loading message.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // Calls request method to delete board.
        Call<String> call = apiService.deleteBoard(
                AppUtils.getPrefString(context, "PREFS",
                        "ONETIME_KEY"));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Parsing the response body.
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());

                    // Gets deleting result status.
                    if (result.size() != 0) {
                        // Success.
                        if (result.get(0).equals("SUCCESS")) {
                            btnDeleteBoard.setVisibility(View.GONE);

                            // Dismisses loading message.
                            AppUtils.dismissProgress();

                            // Shows alert message.
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage13, R.string.dialogOk);
                        }
                        else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            // Dismisses loading message.
                            AppUtils.dismissProgress();

                            // Shows error message.
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1),
                                    R.string.dialogOk);
                            return;
                        }
                        else {
                            // Shows error message.
                            ((MainActivity) getActivity()).showErrorDialog();
                            return;
                        }
                    }
                    else {
                        // Shows error message.
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }
                }
                else {
                    // Shows error message.
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                // Shows error message.
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Copies the labels of MainActivity.nestedItems in list order. Because of this, spinner
     * position i always refers to nestedItems.get(i), which categoryIndex relies on.
     */
    private void setupCategorySpinner() {
        // Setups spinner adapter.
        String[] strings = new String[MainActivity.nestedItems.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = MainActivity.nestedItems.get(i).label;
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, strings);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boardCategory.setAdapter(arrayAdapter);
    }

    /**
     * The second step of posting; postPoint must already hold the price from postBoard. Every text
     * part is sent as text/plain.
     */
    private void submitBoard() {
        // Initializes parts.
        RequestBody onetimeKey = RequestBody.create(
                MediaType.parse("text/plain"),
                AppUtils.getPrefString(context, "PREFS",
                        "ONETIME_KEY"));
        RequestBody category = RequestBody.create(
                MediaType.parse("text/plain"),
                String.valueOf(MainActivity.nestedItems.get(categoryIndex).code));
        // Title and body are passed through Uri.encode, so "a b" is sent as "a%20b".
        RequestBody title = RequestBody.create(
                MediaType.parse("text/plain"),
                Uri.encode(boardTitle.getText().toString()));
        RequestBody description = RequestBody.create(
                MediaType.parse("text/plain"),
                Uri.encode(boardContent.getText().toString()));
        RequestBody gold = RequestBody.create(
                MediaType.parse("text/plain"),
                String.valueOf(postPoint));
        RequestBody latitude = RequestBody.create(
                MediaType.parse("text/plain"),
                AppUtils.getPrefString(context, "PREFS",
                        "LATITUDE"));
        RequestBody longitude = RequestBody.create(
                MediaType.parse("text/plain"),
                AppUtils.getPrefString(context, "PREFS",
                        "LONGITUDE"));

        // Both parts stay null when there is no attachment; otherwise exactly one is filled,
        // chosen by attachmentType.
        MultipartBody.Part picture = null;
        MultipartBody.Part movie = null;
        if (attachmentPath.length() > 0) {
            File file = new File(attachmentPath);

            if (attachmentType == 0) {          // Post image.
                picture = MultipartBody.Part.createFormData(
                        "picture", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
            } else {                            // Post movie
                movie = MultipartBody.Part.createFormData(
                        "movie", file.getName(),
                        RequestBody.create(MediaType.parse("video/*"), file));
            }
        }

        // Calls POST request method.
        Call<String> call = apiService.registBoard(
                onetimeKey, category, title, description, gold, latitude, longitude, picture, movie);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Resets call state so several requests can be made.
                sending = false;
                if (response.isSuccessful()) {
                    // Parsing the response body.
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());

                    // Gets post result status.
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // On success the form and attachment icon are reset. The delete button
                            // is shown because the user now owns a post.
                            boardTitle.getEditableText().clear();
                            boardContent.getEditableText().clear();
                            if (attachmentPath.length() > 0) {
                                attachmentPath = "";
                                btnAttachment.setImageResource(R.drawable.btn_clip);
                            }

                            btnDeleteBoard.setVisibility(View.VISIBLE);

                            // Dismisses loading message.
                            AppUtils.dismissProgress();

                            // Shows alert message.
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage17, R.string.dialogOk);
                        }
                        else if (result.get(0).equals("FAILED") && result.size() > 2 &&
                                result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;
                        }
                        else if (result.get(0).equals("FAILED")) {
                            // Dismisses loading message.
                            AppUtils.dismissProgress();

                            // Shows error message.
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1),
                                    R.string.dialogOk);
                            return;
                        }
                        else {
                            // Shows error message.
                            ((MainActivity) getActivity()).showErrorDialog();
                            return;
                        }
                    }
                    else {
                        // Shows error message.
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }
                }
                else {
                    // Shows error message.
                    ((MainActivity) getActivity()).showErrorDialog();
                    return;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log error here since request failed.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                // Resets call state so several requests can be made.
                sending = false;

                // Shows error message.
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * The current attachment is dropped first, so cancelling the dialog leaves the post with none.
     */
    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {
        attachmentPath = "";
        btnAttachment.setImageResource(R.drawable.btn_clip);
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(
                        R.array.selectAttachment,
                        attachmentType,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is stored as soon as it is tapped, even if the dialog
                                // is then cancelled, and becomes the default next time.
                                attachmentType = which;
                            }
                        })
                .setPositiveButton(
                        getString(R.string.dialogOk),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setType(attachmentType == 0 ? "image/*" : "video/*");
                                intent.setAction(Intent.ACTION_PICK);
                                // Request code 0 is the one onActivityResult checks for.
                                startActivityForResult(intent, 0);
                            }
                        })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @OnClick(R.id.btnDeleteBoard)
    public void clickBtnDeleteBoard() {
        // The dialog cannot be dismissed by tapping outside it; only Yes runs deleteBoard.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage15))
                .setPositiveButton(
                        getString(R.string.dialogYes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteBoard();
                            }
                        })
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    @OnClick(R.id.btnSearchBoard)
    public void clickBtnSearchBoard() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        BoardSearchFragment fragment = new BoardSearchFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        // Adding to the back stack lets Back return to this board form.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * Checks run in order: categories loaded, then title and body filled, then a confirmation, and
     * only then postBoard.
     */
    @OnClick(R.id.btnWriteBoard)
    public void clickBtnWriteBoard() {
        // Without the categories (their request failed) there is nothing to post under.
        if (MainActivity.nestedItems.size() == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
            return;
        }
        // Checks whether title and description are filled..
        if (boardTitle.getText().length() == 0 || boardContent.getText().length() == 0) {
            // Alert to fill all fields.
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage16, R.string.dialogOk);
        } else {
            // Shows confirmation dialog for the alert.
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage(getString(R.string.dialogMessage38))
                    .setPositiveButton(
                            getString(R.string.dialogYes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    postBoard();
                                }
                            })
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
        }
    }

    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event) {
        // Touching the background clears focus from both fields, which makes focusChange hide the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boardTitle.clearFocus();
            boardContent.clearFocus();
        }
        // Returning false leaves the touch to the scroll view, so scrolling still works.
        return false;
    }

    @OnFocusChange({R.id.boardTitle, R.id.boardContent})
    public void focusChange(View v, boolean hasFocus) {
        // Losing focus hides the keyboard for the field given in v.
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG + ".onActivityResult");

        // A cancelled pick leaves attachmentPath empty, as clickBtnAttachment cleared it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 0 && data != null) {
            final Uri uri = data.getData();
            if (uri != null) {
                AppLog.debugWithTag("uri", uri.toString());
                // The picked Uri is turned into a local file path through UriCacheFile, because
                // submitBoard builds its upload from a File. An empty path leaves the form with no
                // attachment.
                UriCacheFile uriCacheFile = new UriCacheFile(getActivity(), uri);
                String path = uriCacheFile.getCachedPath();

                if (!TextUtils.isEmpty(path)) {
                    attachmentPath = path;
                    // The on-state clip icon shows that an attachment is ready.
                    btnAttachment.setImageResource(R.drawable.btn_clip_on);
                }
                AppLog.debugWithTag("mAttachmentPath", attachmentPath);
            }
        }
    }

    @OnItemSelected(R.id.boardCategory)
    public void spinnerSelected(AdapterView<?> parent) {
        Spinner spinner = (Spinner) parent;
        // The position is read from the spinner and used as the index into
        // MainActivity.nestedItems.
        categoryIndex = spinner.getSelectedItemPosition();
    }

    /**
     * Kept from onCreateView so onDestroyView can release the bindings.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates board layout file.
        View view = inflater.inflate(R.layout.board_fragment, container, false);

        // Bind view items with variables.
        unbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().
                getApplication()).getApiService();

        // The application context outlives this fragment, so the callbacks can still read
        // preferences with it.
        context = getActivity().getApplicationContext();

        // The static list is fetched only while it is empty, and later views reuse the filled
        // list. After a failed fetch it stays empty, so clickBtnWriteBoard refuses to post.
        if (MainActivity.nestedItems.size() == 0) {
            // Shows loading message.
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            // Calls request method.
            Call<String> call = apiService.getBoardCategories(
                    AppUtils.getPrefString(context, "PREFS",
                            "ONETIME_KEY"));
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // Parsing the response body.
                        ArrayList<ArrayList<String>> fields = AppUtils.parseTabRows(response.body());

                        // Gets result status.
                        if (fields.size() != 0) {
                            // A FAILED first row carries the server's message in its second
                            // column.
                            if (fields.get(0).get(0).equals("FAILED")) {
                                AppUtils.dismissProgress();
                                // Shows error message.
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError,
                                        fields.get(0).get(1), R.string.dialogOk);
                                return;
                            }

                            // Each row holds a numeric code in column 0 and a label in column 1.
                            // For example, a row of "3" and "News" adds an entry with code 3 and
                            // label "News".
                            for (ArrayList<String> fs : fields) {
                                MainActivity.ItemEntry entry = new MainActivity.ItemEntry();
                                entry.code = Integer.valueOf(fs.get(0));
                                entry.label = fs.get(1);
                                MainActivity.nestedItems.add(entry);
                            }

                            // Setups spinner adapter for categories.
                            setupCategorySpinner();

                            // Dismisses loading message.
                            AppUtils.dismissProgress();
                        } else {
                            // Shows error message.
                            ((MainActivity) getActivity()).showErrorDialog();
                            return;
                        }
                    } else {
                        // Shows error message.
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Log error here since request failed.
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                    // Shows error message.
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        } else {
            // Setups spinner adapter for categories.
            setupCategorySpinner();
        }

        // The ownership check runs whether the categories were cached or fetched.
        loadDeleteVisibility();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why late callbacks check getView() first.
        unbinder.unbind();
    }
}
