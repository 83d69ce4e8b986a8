/*
 * Shows one chat thread with a partner and lets the user send text with an optional image or
 * video, add the partner as a favorite, request a limit for points, report them or block them.
 * Each resume empties the list and starts a chain of server calls: loadChatInfo, then
 * loadPartnerId when no partner id was passed, then loadUserInfo, then loadMessages, whose rows
 * appendMessages puts into the messages list that ListAdapter reads directly. Fields such as
 * userId, pageIndex, totalCount and the favorited, limited and blocked flags are set by these
 * callbacks and read later by the buttons. Server replies are split into tab fields, and the first
 * field picks the branch.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ChatFragment extends Fragment {

    public static final String TAG = ChatFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.chatList)
    ListView chatList;
    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;
    @BindView(R.id.inputForm)
    LinearLayout inputForm;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.btnFavorite)
    ImageView btnFavorite;
    @BindView(R.id.btnLimit)
    ImageView btnLimit;
    @BindView(R.id.headerTitle)
    TextView headerTitle;

    /**
     * The same list object is handed to messageAdapter in onCreateView, and the adapter's getCount
     * reads it, so any edit here only shows after notifyDataSetChanged. When a load-more row
     * exists, it is always at index 0.
     */
    protected ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * Taken from AppController in onCreateView. Every server call in this class goes through it.
     */
    public HirobaApi chatApi;
    private FragmentManager fragmentManager;
    private LayoutInflater layoutInflater;
    protected ListAdapter messageAdapter;

    /**
     * Comes from the arguments. A value of 0 means no thread, and setup stops in onCreateView.
     */
    private int messageId;
    /**
     * A value of 1 changes several paths: sending skips the point lookup, the limit button is
     * marked as used, and the profile and user-data calls get 0 instead of 1.
     */
    private int messageType;
    /**
     * Filled by loadUserInfo. While empty, rows show a placeholder picture chosen by partnerGender
     * instead of loading an image.
     */
    private String partnerThumbnailUrl = "";
    /**
     * Only the value 1 selects the female placeholder. Every other value selects the male one.
     */
    private int partnerGender;
    /**
     * Set by appendMessages when a row asks for the input form to be hidden, and passed on to
     * ProfileFragment.
     */
    private boolean inputFormHidden = false;
    /**
     * Price returned by the lookup in clickBtnLimit. purchaseLimit sends this same value back.
     */
    private int limitPoints = 0;
    /**
     * Price from the lookup with code 9 in clickBtnSendMessage. sendMessage sends whatever value
     * was fetched last, which stays 0 for a thread of type 1 if no lookup ever ran.
     */
    private int messagePoint = 0;
    /**
     * Index chosen in R.array.selectAttachment. 0 means image, and any other value means video,
     * both for the picker and for the upload part.
     */
    private int attachmentType = 0;
    /**
     * An empty string means nothing is attached. It is set only by onActivityResult and cleared by
     * clickBtnAttachment or after a successful send.
     */
    private String attachmentPath = "";

    /**
     * Blocks a second send while one is in flight. It is set before the price lookup and cleared
     * on every failure path of that lookup and in both callbacks of sendMessage.
     */
    private boolean sending = false;
    /**
     * Set from the user data or after sendFavorite succeeds. While it is true, the favorite button
     * does nothing.
     */
    private boolean favorited = false;
    /**
     * Set from the user data, for threads of type 1, or after purchaseLimit succeeds. While it is
     * true, the limit button does nothing.
     */
    private boolean limited = false;
    /**
     * Chooses which dialog the block button opens. It is set from the user data or after a
     * successful report.
     */
    private boolean blocked = false;
    /**
     * A value of 0 means the partner is not known yet. loadChatInfo then asks loadPartnerId to
     * fill it.
     */
    private int userId = 0;
    /**
     * Total number of messages from loadChatInfo. appendMessages compares it with 50 rows per page
     * to decide whether a load-more row is needed.
     */
    private int totalCount = 0;
    /**
     * Zero-based page sent to getMessage. Resumes and successful sends reset it to 0, and the
     * load-more button increments it.
     */
    private int pageIndex = 0;
    /**
     * Index picked in the report-or-block dialog. 0 means report and 1 means block.
     */
    private int reportChoice = 0;

    /**
     * Application context, used for every preference read in the callbacks.
     */
    private Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.chat_fragment, container, false);
        // The binding has to happen before any @BindView field is used, and the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        AppController appController = (AppController) getActivity().getApplication();
        chatApi = appController.getApiService();

        fragmentManager = getActivity().getSupportFragmentManager();
        appContext = getActivity().getApplicationContext();

        layoutInflater = inflater;

        // Missing arguments give 0, which is the same value the check below rejects.
        messageId = getArguments().getInt("messageId", 0);
        if (messageId == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
            // The early return leaves messageAdapter unset and chatList without an adapter.
            return rootView;
        }

        messageType = getArguments().getInt("messageTypeCd", 0);
        // A userId of 0 here makes loadChatInfo look the partner up through loadPartnerId.
        userId = getArguments().getInt("userId", 0);

        AppLog.debugWithTag(TAG + ".messageId", String.valueOf(messageId));

        // A fresh list is created before the adapter, so the field and the adapter share this
        // exact object from here on.
        messages = new ArrayList<ChatMessage>();
        messageAdapter = new ListAdapter(getActivity(), R.layout.chat_list_item, messages);
        chatList.setAdapter(messageAdapter);

        return rootView;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Releases the view bindings
     *
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, and the bound view fields are null from this point.
        unbinder.unbind();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Reloads the chat from the first page
     *
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).highlightNavButton(R.id.btnNavHome);

        // Every resume, including a return from ProfileFragment or a picker, starts again from
        // page 0 with an empty list. The adapter only learns of the clear when appendMessages
        // notifies it.
        pageIndex = 0;
        messages.clear();
        loadChatInfo();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Attachment button
     *
     */
    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {

        // A new choice starts with no file, so a file picked earlier is never sent with a new
        // attachment type. The clip icon shows that nothing is attached.
        attachmentPath = "";
        btnAttachment.setImageResource(R.drawable.btn_clip);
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
                        intent.setType(attachmentType == 0 ? "image/*" : "video/*");
                        intent.setAction(Intent.ACTION_PICK);
                        // Request code 0 is the value onActivityResult checks before it takes the
                        // picked URI.
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Back button
     *
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Returns to whatever fragment the back stack holds below this chat.
        getParentFragmentManager().popBackStack();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Block button
     *
     */
    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {

        AlertDialog.Builder adb;
        int negativeLabel;
        // Once the partner is blocked, or after a report succeeded, the button goes straight to a
        // yes/no confirmation that calls sendBlock. That dialog's negative button is labelled No.
        if (blocked) {

            adb = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage39))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendBlock();
                    }
                });
            negativeLabel = R.string.dialogNo;

        } else {

            // 通報もしくはブロックの選択
            reportChoice = 0;
            adb = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, reportChoice, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportChoice = which;
                        }
                    })
                    .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            AlertDialog.Builder adb2;

                            // Index 0 leads to a report confirmation and index 1 to a block
                            // confirmation. Any other index closes without a second dialog.
                            switch (reportChoice) {
                                case 0:

                                    adb2 = new AlertDialog.Builder(getActivity())
                                        .setMessage(getString(R.string.dialogMessage7))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                sendReport();
                                            }
                                        });
                                    break;

                                case 1:

                                    adb2 = new AlertDialog.Builder(getActivity())
                                        .setMessage(getString(R.string.dialogMessage39))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                sendBlock();
                                            }
                                        });
                                    break;

                                default:
                                    return;
                            }

                            // Both confirmations share this No button, which only closes the
                            // dialog.
                            adb2
                                    .setNegativeButton(getString(R.string.dialogNo), null)
                                    .show();
                        }
                    });
            negativeLabel = R.string.dialogCancel;
        }

        // The negative button is added here for both branches. Its label depends on the branch: No
        // for the direct block, Cancel for the choice list.
        adb.setNegativeButton(getString(negativeLabel), null).show();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Favorite button
     *
     */
    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {

        // Nothing is sent twice. favorited is already true when the user data or an earlier
        // sendFavorite said so.
        if (favorited) {
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage5))
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendFavorite();
                    }
                })
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Limit button
     *
     */
    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {

        // An existing limit skips the lookup entirely.
        if (limited) {
            return;
        }

        // Action code 14 asks the server for the limit price for this partner. The second field of
        // a SUCCESS reply becomes limitPoints, is shown in the confirmation, and is sent by
        // purchaseLimit if the user agrees.
        chatApi.getTargetActionPoint(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), 14, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // An HTTP error status, an empty field list, or a first field that is neither
                // SUCCESS nor FAILED followed by a second field falls through to the generic error
                // dialog below.
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS") && fields.size() > 1) {
                            AppUtils.dismissProgress();
                            limitPoints = Integer.valueOf(fields.get(1));

                            new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.dialogMessage3, limitPoints))
                                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        purchaseLimit();
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialogNo), null)
                                .show();
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * プロフィールボタンクリック
     *
     */
    @OnClick(R.id.btnProfile)
    public void clickBtnProfile() {

        // A registration code of 1 shows MainActivity's registration dialog instead of opening the
        // profile.
        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showRegistRequiredDialog();
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putBoolean("hideInputForm", inputFormHidden);
        // Same mapping as in loadUserInfo: type 1 becomes 0 and every other type becomes 1.
        args.putInt("messageSendCd", messageType == 1 ? 0 : 1);
        args.putString("from", "Chat");
        fragment.setArguments(args);
        // The transaction is put on the back stack, so Back returns to this chat, where onResume
        // reloads it from page 0.
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * 送信ボタンクリック
     *
     */
    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage(View view) {

        // The keyboard is hidden before the guards, so a tap that is refused still closes it.
        AppUtils.hideKeyboard(getActivity(), view);

        if (sending) {
            return;
        }

        // Text is required. An attachment without text is refused with this alert.
        if (message.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }

        // Set before any network call. Both the lookup callbacks below and sendMessage's callbacks
        // are responsible for clearing it.
        sending = true;

        // Messages of type 1 skip the point check and are sent with usePoint 0. All other types
        // fetch the message's price first and then send with usePoint 1.
        if (messageType == 1) {
            sendMessage(0);
            return;
        }

        // This progress dialog stays up through sendMessage and is dismissed in that method's
        // reply handling.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // Action code 9 asks for the price of sending a message to this partner.
        chatApi.getTargetActionPoint(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), 9, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS") && fields.size() > 1) {
                            // The message's price is sent as its gold part.
                            messagePoint = Integer.valueOf(fields.get(1));
                            // sending stays true here. sendMessage's callback clears it once the
                            // upload has answered.
                            sendMessage(1);
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 1) {
                            // Both the guard and the progress dialog are released before the
                            // server's message is shown, so the user can try again.
                            sending = false;
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                sending = false;
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                // A failed lookup releases the guard, so the send button works again.
                sending = false;
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Setting button
     *
     */
    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * EditText focus changed
     *
     */
    @OnFocusChange(R.id.message)
    public void focusChange(View view, boolean b) {
        // b is false when the field loses focus. touchChatList clears that focus, so touching the
        // list also closes the keyboard.
        if (!b) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * onActivityResult
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        AppLog.debug(TAG + ".onActivityResult");

        // A cancelled picker changes nothing. attachmentPath is still empty, because
        // clickBtnAttachment cleared it before opening the dialog.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 0 is the only request this fragment starts. A result without data is ignored.
        if (requestCode == 0 && data != null) {

            Uri uri = data.getData();
            if (uri != null) {

                AppLog.debugWithTag("uri", uri.toString());

                // UriCacheFile turns the picked content URI into a file path. An empty path keeps
                // the clip icon off and leaves no attachment.
                UriCacheFile uriCacheFile = new UriCacheFile(getActivity(), uri);
                String path = uriCacheFile.getCachedPath();
                if (!TextUtils.isEmpty(path)) {
                    attachmentPath = path;
                    btnAttachment.setImageResource(R.drawable.btn_clip_on);
                }

                AppLog.debugWithTag("mAttachmentPath", attachmentPath);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Touch chatList
     *
     */
    @OnTouch(R.id.chatList)
    public boolean touchChatList(MotionEvent event) {

        // Only the first touch of each gesture clears focus, which in turn fires focusChange and
        // hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        // Returning false leaves the event to the ListView, so scrolling still works.
        return false;
    }

    /**
     * ListAdapter
     *
     */
    public class ListAdapter extends ArrayAdapter<ChatMessage> {

        /**
         * Holds the views of one recycled row. getView stores it in the row's tag, so each row is
         * only looked up once.
         */
        public class ViewHolder {

            @BindView(R.id.senderLayout)
            LinearLayout senderLayout;
            @BindView(R.id.btnSenderImage)
            TextView btnSenderImage;
            @BindView(R.id.btnSenderMovie)
            TextView btnSenderMovie;
            @BindView(R.id.senderMessage)
            TextView senderMessage;
            @BindView(R.id.senderDatetime)
            TextView senderDatetime;
            @BindView(R.id.receiverLayout)
            LinearLayout receiverLayout;
            @BindView(R.id.receiverThumbnail)
            ImageView receiverThumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.btnReceiverImage)
            TextView btnReceiverImage;
            @BindView(R.id.btnReceiverMovie)
            TextView btnReceiverMovie;
            @BindView(R.id.receiverMessage)
            TextView receiverMessage;
            @BindView(R.id.receiverDatetime)
            TextView receiverDatetime;
            @BindView(R.id.btnNext)
            ImageView btnNext;

            public ViewHolder(View view){
                // Fills the @BindView fields above from the inflated row.
                ButterKnife.bind(this, view);
            }
        }

        /**
         * items is always the fragment's messages list, passed in onCreateView.
         */
        public ListAdapter(Context context, int resourceId, List<ChatMessage> items) {
            super(context, resourceId, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder viewHolder;

            // A recycled row arrives with the holder from its tag. Every branch below must reset
            // visibility and listeners, because the row may have shown another kind of message
            // before.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();

            } else {

                view = layoutInflater.inflate(R.layout.chat_list_item, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }

            // A final local copy, so the Picasso callback can hide the spinner of this row.
            final ProgressBar progressBar = viewHolder.progressBar;

            ChatMessage item = getItem(position);
            // A null item leaves the row as it was when recycled.
            if (item != null) {

                // The load-more marker row shows only btnNext and hides both message bubbles.
                if (item.isLoadMore) {

                    viewHolder.senderLayout.setVisibility(View.GONE);
                    viewHolder.receiverLayout.setVisibility(View.GONE);

                    viewHolder.btnNext.setVisibility(View.VISIBLE);
                    viewHolder.btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
                            // pageIndex is raised before loadMessages reads it. appendMessages
                            // then removes this marker row at index 0 before adding the older
                            // rows.
                            pageIndex++;
                            loadMessages();
                        }
                    });

                } else {

                    if (item.received) {

                        viewHolder.senderLayout.setVisibility(View.GONE);
                        viewHolder.receiverLayout.setVisibility(View.VISIBLE);

                        // partnerThumbnailUrl is empty until loadUserInfo has answered, so rows
                        // drawn earlier get the placeholder.
                        if (partnerThumbnailUrl.length() > 0) {
                            // The spinner is hidden only on success. If the load fails, it stays
                            // visible over the empty thumbnail.
                            Picasso.with(getActivity()).load(partnerThumbnailUrl).into(viewHolder.receiverThumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                }
                            });

                        } else {

                            progressBar.setVisibility(View.GONE);
                            // A gender of 1 gives the female placeholder, and every other value
                            // gives the male one.
                            viewHolder.receiverThumbnail.setImageResource(partnerGender == 1 ? R.drawable.no_image_female : R.drawable.no_image_male);
                        }

                        viewHolder.receiverDatetime.setText(item.datetime);
                        viewHolder.receiverMessage.setText(item.message);

                        // A recycled row may hold the billing link of the message it showed before.
                        viewHolder.receiverMessage.setOnClickListener(null);
                        if (item.hasBillingLink) {

                            viewHolder.receiverMessage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().startActivity(new Intent(getActivity(), BillingActivity.class));
                                }
                            });
                        }

                        // An empty string means no image. imageUrl is compared with equals, so it
                        // must not be null on a message row.
                        if (!item.imageUrl.equals("")) {

                            viewHolder.btnReceiverImage.setVisibility(View.VISIBLE);
                            viewHolder.btnReceiverImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                    // The URL is read from messages by position when the user
                                    // taps, not from the item captured when the row was drawn.
                                    intent.putExtra("imageURL", messages.get(position).imageUrl);
                                    getActivity().startActivity(intent);
                                }
                            });

                        } else {

                            viewHolder.btnReceiverImage.setVisibility(View.GONE);
                        }

                        if (!item.movieUrl.equals("")) {

                            viewHolder.btnReceiverMovie.setVisibility(View.VISIBLE);
                            viewHolder.btnReceiverMovie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // The movie URL is opened with ACTION_VIEW and a video MIME
                                    // type, so the system picks an installed player.
                                    intent.setDataAndType(Uri.parse(messages.get(position).movieUrl), "video/*");
                                    getActivity().startActivity(intent);
                                }
                            });

                        } else {

                            // Hidden on rows without a movie, so a recycled row does not keep the
                            // button of a previous message.
                            viewHolder.btnReceiverMovie.setVisibility(View.GONE);
                        }

                    } else {

                        viewHolder.senderLayout.setVisibility(View.VISIBLE);
                        viewHolder.receiverLayout.setVisibility(View.GONE);

                        viewHolder.senderDatetime.setText(item.datetime);
                        viewHolder.senderMessage.setText(item.message);

                        if (!item.imageUrl.equals("")) {

                            viewHolder.btnSenderImage.setVisibility(View.VISIBLE);
                            viewHolder.btnSenderImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                    intent.putExtra("imageURL", messages.get(position).imageUrl);
                                    getActivity().startActivity(intent);
                                }
                            });

                        } else {

                            viewHolder.btnSenderImage.setVisibility(View.GONE);
                        }

                        if (!item.movieUrl.equals("")) {

                            viewHolder.btnSenderMovie.setVisibility(View.VISIBLE);
                            viewHolder.btnSenderMovie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(messages.get(position).movieUrl), "video/*");
                                    getActivity().startActivity(intent);
                                }
                            });

                        } else {

                            viewHolder.btnSenderMovie.setVisibility(View.GONE);
                        }
                    }

                    // Message rows hide btnNext, which a recycled load-more row may have left
                    // visible.
                    viewHolder.btnNext.setVisibility(View.GONE);
                }
            }

            return view;
        }

        /**
         * isEnabled
         *
         */
        @Override
        public boolean isEnabled(int position) {
            // Returning false disables selection and row clicks for every position. The buttons
            // inside a row still receive their own clicks.
            return false;
        }

        /**
         * getCount
         *
         */
        @Override
        public int getCount() {
            // The size is read straight from the shared list, so it matches whatever
            // appendMessages left in it.
            return messages.size();
        }

        /**
         * getItemId
         *
         */
        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across reloads.
            return position;
        }
    }

    /**
     * ChatMessage
     *
     */
    class ChatMessage {

        /**
         * Filled by appendMessages from one server row. A load-more marker only has isLoadMore
         * set, and its text and URL fields stay null.
         */
        boolean received = false;
        String message;
        String datetime;
        String imageUrl;
        String movieUrl;
        boolean hasBillingLink = false;
        boolean isLoadMore = false;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * お気に入り登録
     *
     */
    private void sendFavorite() {

        // The progress dialog is dismissed on SUCCESS or FAILED. Other outcomes go to
        // MainActivity's error dialog.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        chatApi.registFavorite(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgress();
                            // The flag stops the favorite button from asking again, and the off
                            // icon shows that the partner is already a favorite.
                            favorited = true;
                            btnFavorite.setImageResource(R.drawable.menu_favorite_off);
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                            return;

                        } else if (fields.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * 制限の申し込み
     *
     */
    private void purchaseLimit() {

        // Sends the price that the last clickBtnLimit lookup returned, together with the partner
        // id.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        chatApi.sendFreeUser(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), limitPoints, userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    // The FAILED check that looks for GERROR in the third field must stay ahead of
                    // the plain FAILED check, which would match the same reply. The GERROR path
                    // hands over to MainActivity's point error dialog without showing the server
                    // message.
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgress();
                            // After success, limited turns the limit button into a no-op for the
                            // rest of this fragment's life.
                            limited = true;
                            btnLimit.setImageResource(R.drawable.menu_limit_off);
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 2 && fields.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;

                        } else if (fields.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * メッセージ送信
     *
     * @param point
     *            0 または 1
     */
    private void sendMessage(int point) {

        // Every text value is sent as its own text/plain part, and the key comes from the stored
        // preferences.
        RequestBody mOnetimeKey = RequestBody.create(MediaType.parse("text/plain"), AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"));
        RequestBody mUserId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
        // point is 0 for threads of type 1 and 1 after a successful price lookup.
        RequestBody mUsePoint = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(point));
        RequestBody mMessagePoint = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(messagePoint));

        // The text is percent-encoded with Uri.encode before upload. For example, a space is sent
        // as %20.
        RequestBody mMessage = RequestBody.create(MediaType.parse("text/plain"), Uri.encode(message.getText().toString()));
        MultipartBody.Part mImage = null;
        MultipartBody.Part mMovie = null;

        // At most one file part is built. attachmentType 0 makes a "picture" part, and any other
        // value makes a "movie" part, while the other part stays null.
        if (attachmentPath.length() > 0) {

            File file = new File(attachmentPath);
            if (attachmentType == 0) {

                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                mImage = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);

            } else {

                RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
                mMovie = MultipartBody.Part.createFormData("movie", file.getName(), requestBody);
            }
        }

        // The fifth argument of sendMessage is always null here.
        chatApi.sendMessage(mOnetimeKey, mUserId, mUsePoint, mMessagePoint, null, mMessage, mImage, mMovie).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                // The guard is released first, so every reply, even an unreadable one, lets the
                // user send again.
                sending = false;
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {

                        if (fields.get(0).equals("SUCCESS")) {

                            // After a send that carried a file, the path and the icon are reset,
                            // so the next message goes without it.
                            if (attachmentPath.length() > 0) {
                                attachmentPath = "";
                                btnAttachment.setImageResource(R.drawable.btn_clip);
                            }

                            message.getEditableText().clear();
                            // The list is emptied and reloaded from the first page so the new
                            // message shows.
                            pageIndex = 0;
                            messages.clear();
                            // Because pageIndex is 0, appendMessages removes no marker row and
                            // scrolls to the last message.
                            loadMessages();

                            AppUtils.dismissProgress();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 2 && fields.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            // This point error path returns without calling dismissProgress
                            // itself.
                            return;

                        } else if (fields.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * 通報送信
     *
     */
    private void sendReport() {

        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // sendWarning is the report call, and it is sent for the current partner.
        chatApi.sendWarning(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS")) {

                            // A successful report sets blocked, so the next tap on the block
                            // button goes straight to the block confirmation.
                            blocked = true;
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                            return;

                        } else if (fields.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * メッセージ一覧ロード
     *
     */
    private void loadMessages() {

        // Asks for page pageIndex of this thread. The reply is parsed as rows of tab fields.
        chatApi.getMessage(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), messageId, messageType, pageIndex).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    // This local variable hides the fragment's messages field inside the callback.
                    // The checks below and appendMessages work on the parsed rows, not on the
                    // list.
                    ArrayList<ArrayList<String>> messages = AppUtils.parseTabRows(response.body());
                    if (messages.size() != 0) {
                        // Only a first row that starts with FAILED and has a message is treated as
                        // an error. Every other non-empty reply is appended as message rows.
                        if (messages.get(0).get(0).equals("FAILED") && messages.get(0).size() > 1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, messages.get(0).get(1), R.string.dialogOk);
                            return;

                        } else {

                            appendMessages(messages);
                            AppUtils.dismissProgress();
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

    // ---------------------------------------------------------------------------------------------

    /**
     * チャット情報ロード
     *
     */
    private void loadChatInfo() {

        // The progress dialog started here stays up through the whole chain. loadMessages or a
        // FAILED branch dismisses it.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        chatApi.getThreadCounts(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), messageId, messageType).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS") && fields.size() > 1) {

                            // The total count decides later how many pages can be loaded.
                            totalCount = Integer.valueOf(fields.get(1));

                            // A count of 0 shows the error dialog, but the partner lookup and
                            // message load below still run.
                            if (totalCount == 0) {
                                ((MainActivity) getActivity()).showErrorDialog();
                            }

                            // チャットユーザー設定
                            if (userId == 0) {
                                // No partner id came in the arguments, so it is taken from the
                                // thread first. loadPartnerId then calls loadUserInfo itself.
                                loadPartnerId();

                            } else {
                                loadUserInfo();
                            }
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * ユーザー情報取得
     *
     */
    private void loadUserInfo() {

        // The last argument uses the same type mapping as clickBtnProfile: type 1 sends 0, and
        // every other type sends 1.
        chatApi.getChatUserData(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), userId, messageType == 1 ? 0 : 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        // This branch reads fields up to index 6: nickname, gender, thumbnail URL,
                        // and the favorite, limit and block flags. It relies on the reply carrying
                        // all of them.
                        if (fields.get(0).equals("SUCCESS") && fields.size() > 1) {

                            // Html.FROM_HTML_MODE_LEGACY exists from API 24 (N). Older versions
                            // use the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                headerTitle.setText(Html.fromHtml(getString(R.string.nickName, fields.get(1)), Html.FROM_HTML_MODE_LEGACY));

                            } else {
                                headerTitle.setText(Html.fromHtml(getString(R.string.nickName, fields.get(1))));
                            }

                            partnerThumbnailUrl = fields.get(3);
                            partnerGender = Integer.valueOf(fields.get(2));

                            // The flags below are set in this same main-thread callback, so they
                            // are in place before the message reply can be handled.
                            loadMessages();

                            // お気に入り設定
                            if (fields.get(4).equals("1")) {
                                favorited = true;
                                btnFavorite.setImageResource(R.drawable.menu_favorite_off);
                            }

                            // 制限設定
                            if (fields.get(5).equals("1") || messageType == 1) {
                                limited = true;
                                btnLimit.setImageResource(R.drawable.menu_limit_off);
                            }

                            // ブロック設定
                            if (fields.get(6).equals("1")) {
                                // A blocked partner makes the block button open the direct block
                                // confirmation.
                                blocked = true;
                            }
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * 相手のユーザーIDを取得
     *
     */
    private void loadPartnerId() {

        // The partner is found from the thread id and type.
        chatApi.getMessageUserId(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), messageId, messageType).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS") && fields.size() > 1) {

                            // userId stays set after this, so later resumes go straight to
                            // loadUserInfo without this lookup.
                            userId = Integer.valueOf(fields.get(1));
                            loadUserInfo();
                            return;

                        } else if (fields.get(0).equals("FAILED") && fields.size() > 1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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

    // ---------------------------------------------------------------------------------------------

    /**
     * メッセージ追加表示
     *
     * @param rows
     */
    private void appendMessages(ArrayList<ArrayList<String>> rows) {

        int size = rows.size();
        AppLog.debugWithTag("size", String.valueOf(size));

        // On later pages, index 0 holds the load-more row whose button started this load. It is
        // removed before the older rows are put in front.
        if (pageIndex > 0) {
            messages.remove(0);
        }

        // Each row is inserted at index 0, which reverses the order: rows a, b, c end up as c, b,
        // a ahead of the messages already listed.
        for (int i = 0; i < size; ++i) {

            ArrayList<String> row = rows.get(i);
            // Empty rows are skipped and add nothing to the list.
            if (row.size() > 0) {

                // Columns used: 2 is the received flag, 3 the text, 4 the send time, 5 the image
                // URL, 6 the movie URL, 7 the hide-input flag and 8 the billing-link flag. A "1"
                // turns a flag on, and anything else leaves it off.
                ChatMessage message = new ChatMessage();

                // 受信メッセージの場合
                if (row.get(2).equals("1")) {
                    message.received = true;
                }

                message.message = row.get(3);

                // 送信日時
                String[] tmp = row.get(4).split(" ");
                String[] date = tmp[0].split("/");
                String[] time = tmp[1].split(":");
                // Day and month parts and the hour go through Integer.valueOf, so "07" becomes 7,
                // while the minutes are passed as text and "05" keeps its zero. If either part
                // does not split into three pieces, characters 5 to 15 of the raw value are shown
                // instead.
                message.datetime = date.length == 3 && time.length == 3 ? getString(R.string.textMessageDate, Integer.valueOf(date[1]), Integer.valueOf(date[2]), Integer.valueOf(time[0]), time[1]) : row.get(4).substring(5, 16);

                message.imageUrl = row.get(5);
                message.movieUrl = row.get(6);

                // 入力フォームの表示
                if (row.get(7).equals("1")) {
                    // Nothing in this class shows the form again once a row has hidden it.
                    inputForm.setVisibility(View.GONE);
                    inputFormHidden = true;
                }

                // 請求問い合わせリンク
                if (row.get(8).equals("1")) {
                    message.hasBillingLink = true;
                }

                messages.add(0, message);
            }
        }

        // もっと見る
        if (totalCount > (pageIndex + 1) * 50) {

            // Pages hold 50 rows. With totalCount 120, pages 0 and 1 get a load-more row (120 >
            // 50, 120 > 100), and page 2 does not (120 > 150 is false).
            ChatMessage nextPage = new ChatMessage();
            nextPage.isLoadMore = true;

            messages.add(0, nextPage);
        }

        // The adapter reads the same messages list directly, so it must be told about the change
        // after all edits are done, and before the position is set: told after, the list would
        // keep the old position.
        messageAdapter.notifyDataSetChanged();

        // 表示位置の調整
        if (pageIndex > 0) {
            // With 50 new rows and a new load-more row, the marker is at 0, the new rows at 1 to
            // 50, and the first row shown before this load at 51. Selecting 51 keeps that row at
            // the top.
            chatList.setSelection(51);

        } else {
            // The first page scrolls to its last row.
            chatList.setSelection(messages.size() - 1);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * ブロック送信
     *
     */
    private void sendBlock() {

        // The progress dialog is dismissed on SUCCESS or FAILED. Other outcomes go to
        // MainActivity's error dialog.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        chatApi.blockUser(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> fields = AppUtils.splitTabFields(response.body());
                    if (fields.size() != 0) {
                        if (fields.get(0).equals("SUCCESS")) {

                            AppUtils.dismissProgress();
                            // This dialog cannot be cancelled, so the only way out is OK, which
                            // calls MainActivity.showFragmentByName("Chat").
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage40)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            MainActivity.showFragmentByName("Chat");
                                        }
                                    })
                                    .show();
                            return;

                        } else if (fields.get(0).equals("FAILED")) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(), R.string.dialogError, fields.get(1), R.string.dialogOk);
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
}
