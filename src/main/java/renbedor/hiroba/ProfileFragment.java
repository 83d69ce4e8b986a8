package renbedor.hiroba;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

/**
 * プロフィールフラグメント
 */

public class ProfileFragment extends Fragment {
    public static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Obtained from AppController in onCreateView, so it is null until the view is created; every
     * network call in this class goes through it.
     */
    public HirobaApi service;

    /**
     * Id of the profile being shown, from the "userId" argument; 0 means the argument was missing,
     * and onCreateView then stops before any request, leaving every other field at its default.
     */
    private int userId;
    /**
     * A value above 0 switches the screen to board mode: board header title, thumbnail taken from
     * fields 21 and 20, action code 4 instead of 6 for the image price, and a board part added to
     * sent messages.
     */
    private int boardId;
    /**
     * Name of the screen that opened this one, handed to MainActivity.showFragmentByName after a
     * block succeeds so the user is moved away from the blocked profile.
     */
    private String fromScreen;
    /**
     * Application context, used here only to read the ONETIME_KEY preference that opens each
     * request.
     */
    private Context context;
    /**
     * Set once the limit has been sent, or when bindProfile finds field 15 equal to "1" or the
     * send mode is 0; while true, clickBtnLimit does nothing.
     */
    private boolean limitSent = false;
    /**
     * Price returned by the code-14 lookup in clickBtnLimit; it is shown in the confirmation
     * dialog and then passed to sendFreeUser by sendLimit.
     */
    private int limitPoint = 0;
    /**
     * Read from the "messageSendCd" argument with 1 as default; it is sent with getUserData and
     * sendMessage, and mode 0 skips the message price lookup, counts as already limited and hides
     * the input form after a successful send.
     */
    private int messageSendMode;
    private boolean favorited = false;
    private boolean blocked = false;
    /**
     * thumbnailUrl is what gets drawn in thumbnailImage, while imageUrl is what ImageViewActivity
     * opens when the thumbnail is tapped; an empty imageUrl makes the tap do nothing.
     */
    private String thumbnailUrl = "";
    private String imageUrl = "";
    /**
     * Each point field holds a price fetched with getTargetActionPoint; 0 means the matching media
     * opens without spending points.
     */
    private int imagePoint = 0;
    private String movieUrl = "";
    private int moviePoint = 0;
    private String boardMovieUrl = "";
    private int boardMoviePoint = 0;
    private int messagePoint = 0;
    /**
     * Guards clickBtnSendMessage against a second send while one is in flight; every callback path
     * of the price lookup or of sendMessage sets it back to false.
     */
    private boolean sending = false;
    /**
     * Position chosen in the report/block list; it is reset to 0 each time the list opens.
     */
    private int reportIndex = 0;
    /**
     * Cached file path set by onActivityResult and uploaded by sendMessage; empty means no
     * attachment.
     */
    private String attachmentPath = "";
    /**
     * 0 picks images and any other value picks movies; it decides both the picker's MIME type and
     * whether sendMessage uploads the file as "picture" or "movie", and it is kept between
     * choosers as the preselected item.
     */
    private int attachmentType = 0;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, after which the bound view
     * fields are cleared.
     */
    private Unbinder unbinder;

    @BindView(R.id.boardMovieBadge)
    TextView boardMovieBadge;
    @BindView(R.id.movieBadge)
    TextView movieBadge;
    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.boardLayout)
    LinearLayout boardLayout;
    @BindView(R.id.boardTitle)
    TextView boardTitle;
    @BindView(R.id.boardContent)
    TextView boardContent;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.thumbnailImage)
    ImageView thumbnailImage;
    @BindView(R.id.profileText)
    TextView profileText;
    @BindView(R.id.selfIntroduction)
    TextView selfIntroduction;
    @BindView(R.id.inputFormText)
    LinearLayout inputFormText;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.inputFormButtons)
    LinearLayout inputFormButtons;
    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;
    @BindView(R.id.btnLimit)
    ImageView btnLimit;
    @BindView(R.id.inputFormDivider)
    ImageView inputFormDivider;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.btnMovie)
    ImageView btnMovie;
    @BindView(R.id.btnFavorite)
    ImageView btnFavorite;
    @BindView(R.id.imageFilter)
    TextView imageFilter;
    @BindView(R.id.imageBadge)
    TextView imageBadge;
    @BindView(R.id.btnBoardMovie)
    ImageView btnBoardMovie;

    /**
     * Titles for the profile attributes, indexed in step with ApiConfig.userDataParamIndexes and
     * the chosen parameter table in bindProfile.
     */
    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;

    /**
     * Binds the views, reads the arguments and starts the single getUserData request; the rest of
     * the screen is filled later, on the main thread, by bindProfile when the reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debugWithTag(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.profile_fragment, container, false);
        // Binding has to come before hideInputForm and the header update below, since both touch
        // bound views.
        unbinder = ButterKnife.bind(this, v);

        // ApiセットアップAPI
        service = ((AppController) getActivity().getApplication()).getApiService();

        // getArguments() is used without a null check, so this fragment must always be created
        // with an argument bundle.
        userId = getArguments().getInt("userId", 0);
        AppLog.debugWithTag(TAG + ".userId", String.valueOf(userId));
        if (userId == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            // The view is returned without loading anything, so the screen keeps the layout's
            // default contents behind the error alert.
            return v;
        }
        boardId = getArguments().getInt("boardId", 0);
        messageSendMode = getArguments().getInt("messageSendCd", 1);
        // Hiding the form here, before the request, means it never flashes on screen for callers
        // that ask for it hidden.
        if (getArguments().getBoolean("hideInputForm", false)) {
            hideInputForm();
        }
        if (boardId > 0) {
            headerTitle.setText(R.string.titleBoard);
        } else {
            headerTitle.setText(R.string.titleProfile);
        }
        fromScreen = getArguments().getString("from", "");
        // The application context is kept instead of the activity so that reading preferences does
        // not depend on the activity still being attached.
        context = getActivity().getApplicationContext();
        // The progress dialog is dismissed only in the SUCCESS, GERROR and DUMMY branches below.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        // The board id is sent as a string only when positive and as null otherwise, and
        // messageSendMode goes along so the reply matches the chosen send mode.
        service.getUserData(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId, messageSendMode, boardId > 0 ? String.valueOf(boardId) : null).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Each reply body is split into a list of fields; position 0 holds the status
                    // word and later positions hold the data.
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        // A SUCCESS needs at least one field after the status, since bindProfile
                        // reads many fixed positions from the list.
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            bindProfile(result);
                            AppUtils.dismissProgress();
                            return;
                        } else if (result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                            AppUtils.dismissProgress();
                            ((MainActivity) getActivity()).showPointErrorDialog(true);
                            return;
                        } else if (result.get(0).equals("FAILED") && result.get(2).equals("DUMMY")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(),
                                    R.string.dialogError, result.get(1),
                                    R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures only log here and show the generic error dialog; the progress
                // dialog is left to MainActivity.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
        return v;
    }

    // プロフィールバインド
    private void bindProfile(ArrayList<String> result) {
        // Maps fixed reply positions onto the screen: media URLs, board text, a profile summary
        // built line by line, the self-introduction and the limit, favorite and block flags. The
        // list must therefore hold every position read here, at least up to 19 in board mode and
        // 17 otherwise; positions 21 and 22 are optional and guarded by size checks.
        if (boardId > 0) {
            // 掲示板ならサムネイルバインド
            if (result.size() > 21 && !result.get(21).equals("")) {
                // Board mode with a board picture stores it in the same fields the profile picture
                // uses, so loadThumbnail and clickThumbnail work the same way for both.
                thumbnailUrl = result.get(21);
                imageUrl = result.get(20);
                loadThumbnail();
            } else if (!result.get(12).equals("")) {
                // Without a board picture the profile thumbnail from field 12 is drawn directly,
                // with no price lookup; imageUrl stays empty, so tapping it opens nothing.
                Picasso.with(getActivity()).load(result.get(12)).into(thumbnailImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The null check covers a callback that arrives after the views have been
                        // unbound in onDestroyView.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                // With no picture at all the spinner is hidden and a placeholder is chosen from
                // field 2: "1" gives the female image, any other value the male one.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (result.get(2).equals(String.valueOf(1))) {
                    thumbnailImage.setImageResource(R.drawable.no_image_female);
                } else {
                    thumbnailImage.setImageResource(R.drawable.no_image_male);
                }
            }
            // The board movie is optional, hence the size check before reading position 22.
            if (result.size() > 22 && !result.get(22).equals("")) {
                // 掲示板動画のURLを保持して動画バッジを表示
                boardMovieUrl = result.get(22);
                loadBoardMovieBadge();
            }
            // 掲示板コンテンツバインド
            boardLayout.setVisibility(View.VISIBLE);
            // Fields 18 and 19 hold the board post's title and body.
            boardTitle.setText(result.get(18));
            boardContent.setText(result.get(19));
            // The scroll is posted so it runs after the new text has been laid out; scrolling
            // right away could be undone once the taller content is measured.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        } else {
            // サムネイルバインド
            if (!result.get(12).equals("")) {
                // Profile mode stores field 12 as the thumbnail and field 11 as the full image,
                // then prices the image before drawing it.
                thumbnailUrl = result.get(12);
                imageUrl = result.get(11);
                loadThumbnail();
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (result.get(2).equals(String.valueOf(1))) {
                    thumbnailImage.setImageResource(R.drawable.no_image_female);
                } else {
                    thumbnailImage.setImageResource(R.drawable.no_image_male);
                }
            }
        }
        // A non-empty field 13 is a profile movie; its price lookup also decides whether btnMovie
        // appears.
        if (!result.get(13).equals("")) {
            // 動画のURLを保持して動画バッジを表示
            movieUrl = result.get(13);
            loadMovieBadge();
        }
        // プロフィールバインド
        String abstractText = "";
        // Each non-empty field adds one line ending in "\n"; for example fields 1 = "A", 3 = "B"
        // and 17 = "5" give "A\nB\n5" plus the textKM unit and a newline.
        if (!result.get(1).equals("")) {
            abstractText = result.get(1) + "\n";
        }
        if (!result.get(3).equals("")) {
            abstractText = abstractText + result.get(3) + "\n";
        }
        if (!result.get(17).equals("")) {
            abstractText = abstractText + result.get(17) + getString(R.string.textKM) + "\n";
        }
        if (!result.get(4).equals("")) {
            // Field 4 is a date from which AppUtils.yearsSinceDate derives the age text that fills
            // the profileValueAge format.
            String age = "";
            try {
                // If the date cannot be parsed, age stays empty and the age line is left out.
                age = AppUtils.yearsSinceDate(result.get(4));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            if (!age.equals("")) {
                abstractText = abstractText + getString(R.string.profileTitleAge) + "：" +
                        getString(R.string.profileValueAge, age) + "\n";
            }
        }
        // Height from field 6 is put into the profileValueHeight format after its title.
        if (!result.get(6).equals("")) {
            abstractText = abstractText + getString(R.string.profileTitleHeight) + "：" +
                    getString(R.string.profileValueHeight, result.get(6)) + "\n";
        }
        // Field 2 equal to 1 picks the female table of string-array ids, any other number the male
        // one; the same field chose the placeholder image above.
        int[] paramArray = (Integer.valueOf(result.get(2)) == 1) ? ApiConfig.profileParamsFemale : ApiConfig.profileParamsMale;
        // The same list of field indices, userDataParamIndexes, is used for both tables. Entry i
        // of profileParamTitles, paramArray and userDataParamIndexes therefore describes the same
        // attribute, so the three arrays must stay the same length and in the same order.
        for (int i = 0; i < ApiConfig.userDataParamIndexes.length; i++) {
            // Empty attributes are skipped; otherwise the field's number is an index into the
            // string array, so if userDataParamIndexes[0] points at a field holding "2", the line
            // reads profileParamTitles[0], "：", then entry 2 (the third) of the array
            // paramArray[0].
            if (!result.get(ApiConfig.userDataParamIndexes[i]).equals("")) {
                String[] array = getResources().getStringArray(paramArray[i]);
                abstractText = abstractText + profileParamTitles[i] + "：" + array[Integer.valueOf(result.get(ApiConfig.userDataParamIndexes[i]))] + "\n";
            }
        }
        profileText.setText(abstractText);
        // Field 5 is shown as is, without the line building used for the summary.
        selfIntroduction.setText(result.get(5));
        // 止めるボタンを「止める」に
        if (result.get(15).equals("1") || messageSendMode == 0) {
            // Field 15 equal to "1", or send mode 0, shows the limit button as already used;
            // nothing here sets the flag back to false.
            limitSent = true;
            btnLimit.setImageResource(R.drawable.menu_limit_off);
        }
        // お気に入りに登録済みの場合はお気に入りボタンを「お気に入り」に
        if (result.get(14).equals("1")) {
            // Field 14 equal to "1" marks the user as already a favorite, which disables
            // clickBtnFavorite.
            favorited = true;
            btnFavorite.setImageResource(R.drawable.menu_favorite_off);
        }
        // すでにブロックしている場合
        if (result.get(16).equals("1")) {
            // Field 16 equal to "1" makes clickBtnBlock go straight to the block confirmation
            // instead of the report/block list.
            blocked = true;
        }
    }

    /**
     * Prices the profile movie with action code 7, the same code clickBtnMovie spends. Any SUCCESS
     * reveals btnMovie even at price 0, and the badge appears only for a positive price; for
     * example the fields ["SUCCESS", "30"] set moviePoint to 30 and show textPoint filled with 30.
     */
    private void loadMovieBadge() {
        // ムービーバッジ取得
        service.getTargetActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 7, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                        moviePoint = Integer.valueOf(result.get(1));
                        btnMovie.setVisibility(View.VISIBLE);
                        if (moviePoint > 0) {
                            movieBadge.setText(getString(R.string.textPoint, moviePoint));
                            movieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure btnMovie stays hidden, so the movie cannot be opened from this
                // screen.
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }
        });
    }


    /**
     * Same flow as loadMovieBadge for the board movie, using action code 5, which
     * clickBtnBoardMovie also spends, and the btnBoardMovie and boardMovieBadge views.
     */
    private void loadBoardMovieBadge() {
        // ムービーバッジ取得
        service.getTargetActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 5, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                        boardMoviePoint = Integer.valueOf(result.get(1));
                        btnBoardMovie.setVisibility(View.VISIBLE);
                        if (boardMoviePoint > 0) {
                            boardMovieBadge.setText(getString(R.string.textPoint, boardMoviePoint));
                            boardMovieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }
        });
    }

    /**
     * Prices the thumbnail's full image with code 4 in board mode or 6 otherwise, the same codes
     * clickThumbnail spends, and only then draws the thumbnail; a positive price lays imageFilter
     * over it and shows the price badge.
     */
    private void loadThumbnail() {
        // サムネイルバッジ取得
        service.getTargetActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), boardId > 0 ? 4 : 6, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                        imagePoint = Integer.valueOf(result.get(1));
                        if (imagePoint > 0) {
                            imageFilter.setVisibility(View.VISIBLE);
                            imageBadge.setText(getString(R.string.textPoint, imagePoint));
                            imageBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The thumbnail is drawn on every HTTP response, whatever its status, once the
                // price handling above has run; onFailure does not draw it and leaves the spinner
                // showing.
                Picasso.with(getActivity()).load(thumbnailUrl).into(thumbnailImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The null check covers a load that finishes after onDestroyView has
                        // cleared the bound views.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
            }
        });
    }

    /**
     * Hides the message text, the input box and the button row together; used at creation when the
     * caller asks for it and after a successful mode-0 send.
     */
    private void hideInputForm() {
        inputFormText.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        inputFormButtons.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Leaves this screen by popping it off the parent fragment manager's back stack.
        getParentFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {
        // The path is cleared every time the chooser opens, so cancelling leaves no attachment to
        // send, and the clip icon shows none.
        attachmentPath = "";
        btnAttachment.setImageResource(R.drawable.btn_clip);
        // The list opens on the last chosen type, and a tap stores the choice at once, so even a
        // cancelled dialog changes the type preselected next time.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, attachmentType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        attachmentType = which;
                    }
                })
                .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The MIME type filter must agree with sendMessage, which uploads the file
                        // as a picture for type 0 and as a movie otherwise.
                        intent.setType(attachmentType == 0 ? "image/*" : "video/*");
                        intent.setAction(Intent.ACTION_PICK);
                        // Request code 0 is the value onActivityResult checks before taking the
                        // picked file.
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @OnClick(R.id.thumbnailImage)
    public void clickThumbnail() {
        // An empty imageUrl means there is no full image, as with the board fallback thumbnail or
        // a profile without a picture.
        if (imageUrl.length() == 0) {
            return;
        }
        // A positive price is spent first with usePoint, using the same action code as
        // loadThumbnail, and the viewer opens only after a SUCCESS reply.
        if (imagePoint > 0) {
            // 写真を表示
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            service.usePoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), boardId > 0 ? 4 : 6, imagePoint, userId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.splitTabFields(response.body());
                        if (result.size() != 0) {
                            if (result.get(0).equals("SUCCESS")) {
                                AppUtils.dismissProgress();
                                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                intent.putExtra("imageURL", imageUrl);
                                getActivity().startActivity(intent);
                                return;
                            } else if (result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointErrorDialog(false);
                                return;
                            } else {
                                // Any other reply with fields, including FAILED with a different
                                // code, shows the server's text from field 1.
                                AppUtils.dismissProgress();
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        } else {
            // A price of 0 opens the image viewer at once, with no request.
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putExtra("imageURL", imageUrl);
            getActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.btnMovie)
    public void clickBtnMovie() {
        // btnMovie only becomes visible after loadMovieBadge succeeds, and the URL check still
        // stops a tap when field 13 was empty.
        if (movieUrl.length() == 0) {
            return;
        }
        // A positive moviePoint is spent with action code 7 before the movie opens; a price of 0
        // opens it directly below.
        if (moviePoint > 0) {
            // 動画を表示
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            service.usePoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 7, moviePoint, userId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.splitTabFields(response.body());
                        if (result.size() != 0) {
                            if (result.get(0).equals("SUCCESS")) {
                                AppUtils.dismissProgress();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // ACTION_VIEW with a video MIME type leaves the choice of player
                                // to the system.
                                intent.setDataAndType(Uri.parse(movieUrl), "video/*");
                                getActivity().startActivity(intent);
                                return;
                            } else if (result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointErrorDialog(false);
                                return;
                            } else {
                                AppUtils.dismissProgress();
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(movieUrl), "video/*");
            getActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.btnBoardMovie)
    public void clickBtnBoardMovie() {
        // Mirrors clickBtnMovie for the board movie, spending boardMoviePoint with action code 5.
        if (boardMovieUrl.length() == 0) {
            return;
        }
        if (boardMoviePoint > 0) {
            // 動画を表示
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            service.usePoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 5, boardMoviePoint, userId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.splitTabFields(response.body());
                        if (result.size() != 0) {
                            if (result.get(0).equals("SUCCESS")) {
                                AppUtils.dismissProgress();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(boardMovieUrl), "video/*");
                                getActivity().startActivity(intent);
                                return;
                            } else if (result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointErrorDialog(false);
                                return;
                            } else {
                                AppUtils.dismissProgress();
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(boardMovieUrl), "video/*");
            getActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {
        // Once the limit has been sent, or the profile says it was, the button does nothing.
        if (limitSent) {
            return;
        }
        // The limit price is looked up with action code 14 before the user confirms, so the dialog
        // can show the number of points that sendLimit will pass on.
        service.getTargetActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 14, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            AppUtils.dismissProgress();
                            limitPoint = Integer.valueOf(result.get(1));
                            // Only the Yes button goes on to sendLimit; No just closes the dialog,
                            // and limitPoint keeps the fetched value.
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.dialogMessage3, limitPoint))
                                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendLimit();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.dialogNo), null)
                                    .show();
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            // A FAILED reply shows the server text from field 1; anything else
                            // falls through to the generic error dialog.
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {
        // Once registered, the favorite button does nothing; the flag comes from field 14 or from
        // a successful sendFavorite.
        if (favorited) {
            return;
        }
        // The confirmation cannot be dismissed by tapping outside it, so only Yes or No closes it.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage5))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendFavorite();
                    }
                })
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage() {
        // Ignores taps while a send is still in progress, which keeps the same message from going
        // out twice.
        if (sending) {
            return;
        }
        // An empty text box blocks sending even when an attachment is chosen.
        if (message.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }
        // Set before any request so that quick repeated taps during the price lookup are also
        // ignored.
        sending = true;
        // Mode 0 skips the price lookup, so the message goes out with whatever messagePoint
        // already holds: 0 if it was never fetched.
        if (messageSendMode == 0) {
            sendMessage();
        } else {
            AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
            // Action code 9 prices a message. The point value is stored in messagePoint and
            // sent as the "gold" part of the message.
            service.getTargetActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 9, userId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.splitTabFields(response.body());
                        if (result.size() != 0) {
                            if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                                // The price is stored before sendMessage runs, because sendMessage
                                // reads messagePoint to build its "gold" part.
                                messagePoint = Integer.valueOf(result.get(1));
                                sendMessage();
                                return;
                            } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                                AppUtils.dismissProgress();
                                AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            } else {
                                ((MainActivity) getActivity()).showErrorDialog();
                            }
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                    // Reached only on paths that do not call sendMessage, so the user can try
                    // again; after a SUCCESS, sendMessage's callbacks clear the flag instead.
                    sending = false;
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                    ((MainActivity) getActivity()).showErrorDialog();
                    sending = false;
                }
            });
        }
    }

    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {
        // An already blocked or reported user goes straight to the block confirmation, the same
        // dialog as choice 1 of the list below.
        if (blocked) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBlock();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
        } else {
            // ブロックする
            reportIndex = 0;
            // The list opens on its first item; taps only record the position, and OK acts on it:
            // 0 asks to confirm a report, 1 asks to confirm a block, and any other position does
            // nothing.
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, reportIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportIndex = which;
                        }
                    })
                    .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (reportIndex) {
                                case 0:
                                    // 通報
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage7))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    sendReport();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialogNo), null)
                                            .show();
                                    break;
                                case 1:
                                    // ブロック
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage39))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    sendBlock();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialogNo), null)
                                            .show();
                                    break;
                                default:
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.dialogCancel), null)
                    .show();
        }
    }

    // お気に入り登録
    private void sendFavorite() {
        // Registers the user as a favorite; on SUCCESS the flag and button image change before the
        // confirmation alert appears.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        service.registFavorite(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            favorited = true;
                            // The "off" image marks the favorite button as used, matching what
                            // bindProfile shows when field 14 is "1".
                            btnFavorite.setImageResource(R.drawable.menu_favorite_off);
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // 止める
    private void sendLimit() {
        // Sends the limit with the price fetched in clickBtnLimit; on SUCCESS the button is marked
        // used so later taps are ignored.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        service.sendFreeUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), limitPoint, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgress();
                            limitSent = true;
                            btnLimit.setImageResource(R.drawable.menu_limit_off);
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                            return;
                        } else if (result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // メッセージ送信
    private void sendMessage() {
        // Builds a multipart request: text parts for the access key, target id, send mode, point
        // value and message, an optional board part, and at most one file part.
        RequestBody accessKey = RequestBody.create(
                MediaType.parse("text/plain"), AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
        RequestBody destId = RequestBody.create(
                MediaType.parse("text/plain"), String.valueOf(userId));
        RequestBody mode = RequestBody.create(
                MediaType.parse("text/plain"), String.valueOf(messageSendMode));
        RequestBody gold = RequestBody.create(
                MediaType.parse("text/plain"), String.valueOf(messagePoint));
        // The message is URI-encoded before being wrapped as plain text, so the server receives
        // the percent-encoded form.
        RequestBody msg = RequestBody.create(
                MediaType.parse("text/plain"), Uri.encode(message.getText().toString()));
        // body carries a picture and body2 a movie; both stay null without an attachment, and
        // attachmentType decides which one is filled.
        MultipartBody.Part body = null;
        MultipartBody.Part body2 = null;
        if (attachmentPath.length() > 0) {
            File attachment = new File(attachmentPath);
            if (attachmentType == 0) {
                body = MultipartBody.Part.createFormData("picture", attachment.getName(),
                        RequestBody.create(MediaType.parse("image/*"), attachment));
            } else {
                body2 = MultipartBody.Part.createFormData("movie", attachment.getName(),
                        RequestBody.create(MediaType.parse("video/*"), attachment));
            }
        }
        // The board part is sent only in board mode and stays null otherwise.
        RequestBody board = null;
        if (boardId > 0) {
            board = RequestBody.create(
                    MediaType.parse("text/plain"), String.valueOf(boardId));
        }
        service.sendMessage(
                accessKey, destId, mode, gold, board, msg, body, body2
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared first, before checking the reply, so any response lets the user send
                // again.
                sending = false;
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // After a SUCCESS the text, the attachment path and the clip icon are
                            // reset so the next message starts empty.
                            message.getEditableText().clear();
                            btnAttachment.setImageResource(R.drawable.btn_clip);
                            attachmentPath = "";
                            if (messageSendMode == 0) {
                                // メール送信完了後は入力フォームを閉じる
                                hideInputForm();
                            }
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                            return;
                        } else if (result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                sending = false;
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // 通報
    private void sendReport() {
        // Reports the user; a SUCCESS also sets blocked, so the next tap on the block button goes
        // straight to the block confirmation.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        service.sendWarning(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            blocked = true;
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // ブロック
    private void sendBlock() {
        // Blocks the user; after a SUCCESS the only way out of the alert is OK, which leaves this
        // profile for the screen named in fromScreen.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        service.blockUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.splitTabFields(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgress();
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage40)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MainActivity.showFragmentByName(fromScreen);
                                        }
                                    })
                                    .show();
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Touching the scroll area clears focus from the message box, which in turn hides the keyboard
     * through focusChange.
     */
    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent motionEvent) {
        // フォーカスが当たっていたらフォーカスを消す
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false;
    }

    @OnFocusChange(R.id.message)
    public void focusChange(View v, boolean hasFocus) {
        // フォーカスを外したらキーボードを隠す
        if (!hasFocus) {
            // The keyboard is hidden whenever the message box loses focus, whether from a
            // background touch or from elsewhere.
            AppUtils.hideKeyboard(getActivity(), v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, which is why late image callbacks check progressBar
        // for null.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG + ".onActivityResult");
        // ユーザが操作をキャンセルした場合
        if (resultCode != -1) {
            // -1 is the value of Activity.RESULT_OK; any other result, such as a cancelled pick,
            // keeps the empty path that clickBtnAttachment set.
            return;
        }
        // ギャラリーを選択した場合
        if (requestCode == 0) {
            // ギャラリーから画像を取得
            if (data != null) {
                // 選択した画像のUri
                Uri uri = data.getData();
                // Some pickers return no data or no URI; the attachment then stays empty.
                if (uri != null) {
                    AppLog.debugWithTag("uri", uri.toString());
                    // URIを実際のファイルパスに
                    UriCacheFile uriCacheFile = new UriCacheFile(getActivity(), uri);
                    String attachment = uriCacheFile.getCachedPath();
                    // Only a non-empty cached path is stored and turns the clip icon on; otherwise
                    // the message is sent without an attachment.
                    if (!TextUtils.isEmpty(attachment)) {
                        attachmentPath = attachment;
                        btnAttachment.setImageResource(R.drawable.btn_clip_on);
                    }
                    AppLog.debugWithTag("mAttachmentPath", attachmentPath);
                }
            }
        }
    }
}
