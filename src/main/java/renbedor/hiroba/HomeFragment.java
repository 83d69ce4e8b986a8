/*
 * Shows the user's messages in a list, filters them by message type through four tabs, opens a
 * message in a chat screen, and deletes one or all messages through the server API. loadMessages
 * fetches tab-separated rows, and setMessages turns them into MessageItem objects in the shared
 * messages list. ListAdapter renders that list, and filterType decides which entries are counted
 * and drawn. Since the adapter shows only matching entries, every list position is mapped back to
 * an index in messages through toFilteredIndex before it is used. Views and services are bound in
 * onCreateView, and the list is reloaded on each onResume.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class HomeFragment extends Fragment
{
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so it covers
     * exactly one view lifetime.
     */
    private Unbinder unbinder;
    private AppController appController;
    /**
     * The application context, used here only to read the ONETIME_KEY token from the PREFS
     * preferences for each API call.
     */
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * The inflater handed to onCreateView, kept so that getView can inflate new rows.
     */
    private LayoutInflater layoutInflater;

    public static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.btnTabAll) ImageView btnTabAll;
    @BindView(R.id.btnTabRandom) ImageView btnTabRandom;
    @BindView(R.id.btnTabIndividual) ImageView btnTabIndividual;
    @BindView(R.id.btnTabSystemMessage) ImageView btnTabSystemMessage;
    @BindView(R.id.messageList) ListView messageList;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    public HirobaApi api;
    protected ListAdapter adapter;
    /**
     * The adapter is built over this same list object and setMessages clears and refills it in
     * place, so the adapter sees new data after notifyDataSetChanged. ArrayAdapter.remove also
     * works on this list.
     */
    protected ArrayList<HomeFragment.MessageItem> messages = new ArrayList<>();

    /**
     * Index into the unfiltered messages list of the row that was last long-pressed. It is set
     * before the delete dialog opens and read by deleteSelectedMessage.
     */
    private int selectedIndex = 0;
    // Delete-all requests whose reply has not come yet.
    private int pendingDeletes = 0;
    /**
     * Choice in the delete dialog: 0 deletes the selected message, and any other value leads to
     * delete-all. It is never reset, so the next dialog opens with the last choice already
     * checked.
     */
    private int deleteOption = 0;
    /**
     * 0 shows every message. The values 1, 2 and 3 come from the Random, Individual and System
     * Message tabs and show only messages whose messageType equals the value.
     */
    private int filterType = 0;

    /**
     * One parsed server row, filled by setMessages from fixed column positions. userId stays 0
     * when its column is empty, and gender stays 0 when the row has no thirteenth column.
     */
    class MessageItem {
        int messageId;
        int messageType;
        int userId = 0;
        int gender;
        String userName;
        String userInfoFirst;
        String userInfoSecond;
        String sentTime;
        String body;
        String thumbnailUrl;
        boolean favorite = false;
        boolean unread = false;
        boolean highlighted = false;
    }

    public HomeFragment() {}

    /**
     * Renders the shared messages list while honouring filterType. getCount and getView both go
     * through the fragment's filter state, so the two must change together.
     */
    public class ListAdapter extends ArrayAdapter<HomeFragment.MessageItem> {

        public ListAdapter(Context context, int textViewResourceId, List<HomeFragment.MessageItem> items) {
            super(context, textViewResourceId, items);
        }

        /**
         * ArrayAdapter の getCount() をオーバーライドする。
         * To properly display the filtered list, the number of data items should be counted.
         */
        @Override
        public int getCount() {
            // Example: with filterType 2 and message types [1, 2, 3, 2], the loop counts 2 rows,
            // and getView is then asked only for positions 0 and 1.
            int size = messages.size();
            if (filterType == 0) return size;
            int count = 0;
            for (int i = 0; i < size; i++) {
                if (filterType == messages.get(i).messageType) ++count;
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            // The id is the visible, filtered position and not the server messageId.
            return position;
        }

        // Cache of the children views for a list item.
        public class ViewHolder {
            @BindView(R.id.thumbnail) ImageView thumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.userName) TextView userName;
            @BindView(R.id.messageTime) TextView messageTime;
            @BindView(R.id.userData) TextView userData;
            @BindView(R.id.message) TextView message;
            @BindView(R.id.unread) TextView unread;
            @BindView(R.id.userDataLayout) LinearLayout userDataLayout;
            @BindView(R.id.layout) LinearLayout layout;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A ViewHolder keeps references to child views to avoid unneccessary calls
            // to findViewById() on each row.

            if (convertView != null) {
                // A recycled row already carries the holder that was attached as its tag when it
                // was first inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.message_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // A final local is needed so the Picasso callback can hide this row's progress bar
            // after the image arrives.
            final ProgressBar progressBar = holder.progressBar;

            // Get the data item for this position
            // The list view should reflect the filter conditions.
            HomeFragment.MessageItem item = getItem(toFilteredIndex(position));

            // A null entry leaves the row as it is, still showing whatever it held before.
            if (item == null) return convertView;

            // Populate the data items into the template view using the data object

            if (!item.thumbnailUrl.equals("")) {
                // The progress bar is hidden only in onSuccess. onError leaves it as it is, and
                // the thumbnail keeps what it had.
                Picasso.with(getActivity()) // Activity context
                        .load(item.thumbnailUrl) // 画像のURL
                        .into(holder.thumbnail, new com.squareup.picasso.Callback() // 読み込んだ画像を挿入するImageView
                        {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                // When there is no URL, type 3 rows get the info thumbnail. Other rows get a
                // placeholder by gender: 1 shows the female image, and any other value, including
                // the default 0, shows the male image.
                if (item.messageType == 3) {
                    holder.thumbnail.setImageResource(R.drawable.thumb_info);
                } else {
                    if (item.gender == 1) {
                        holder.thumbnail.setImageResource(R.drawable.no_image_female);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.no_image_male);
                    }
                }
                // Nothing is loading in this branch, so the bar is hidden at once; otherwise a
                // recycled row could keep spinning.
                progressBar.setVisibility(View.GONE);
            }

            holder.messageTime.setText(item.sentTime);

            // Type 3 rows hide the user block and also null its text, so that a recycled row does
            // not keep an earlier sender's name.
            if (item.messageType == 3) {
                holder.userDataLayout.setVisibility(View.GONE);
                holder.userName.setText(null);
                holder.userData.setText(null);
            } else {
                holder.userDataLayout.setVisibility(View.VISIBLE);
                holder.userName.setText(item.userName);
                // The two info parts are joined with no separator after a leading space, for
                // example "A" and "B" become " AB".
                String userData = " ";
                userData += item.userInfoFirst;
                userData += item.userInfoSecond;
                holder.userData.setText(userData);
            }

            holder.message.setText(item.body);

            // INVISIBLE keeps the badge's space in the layout, so rows line up whether they are
            // read or unread.
            if (item.unread) {
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.INVISIBLE);
            }

            // The text color is set in both branches because a recycled row may carry the other
            // color.
            if (item.highlighted) {
                holder.message.setTextColor(ContextCompat.getColor(getActivity(), R.color.UnreadColor));
            } else {
                holder.message.setTextColor(ContextCompat.getColor(getActivity(), R.color.MainColor));
            }

            if (item.favorite) {
                holder.layout.setBackgroundResource(R.color.FavoriteColor);
            } else {
                // Resource 0 removes the background, so a recycled row loses the favorite color of
                // its earlier item.
                holder.layout.setBackgroundResource(0); // remove color resource
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * Opens the tapped message in place of this screen.
     */
    @OnItemClick(R.id.messageList)
    public void clickMessageList(int position) {
        // Since the list doesn't always match the position of messages,
        // the filter index should be converted back to an unsorted index.
        int messageIndex = toFilteredIndex(position);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();

        Fragment fragment = null;
        // Type 3 opens SystemChatFragment. Every other type opens ChatFragment, which also gets
        // the sender and the type.
        if (messages.get(messageIndex).messageType == 3) {
            fragment = new SystemChatFragment();
        } else {
            fragment = new ChatFragment();
            bundle.putInt("userId", messages.get(messageIndex).userId);
            bundle.putInt("messageTypeCd", messages.get(messageIndex).messageType);
        }
        bundle.putInt("messageId", messages.get(messageIndex).messageId);
        // The Bundle carries messageId for every type and adds userId and messageTypeCd only for
        // non-system messages.
        fragment.setArguments(bundle);
        // The transaction is added to the back stack, so Back returns to this list. The list then
        // reloads in onResume.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows a dialog to delete the long-pressed message or all messages, which then leads to
     * deleteSelectedMessage or showDeleteAllDialog.
     */
    @OnItemLongClick(R.id.messageList)
    public boolean longClickMessageList(int position) {
        // Since the list doesn't always match the position of messages,
        // the filter index should be converted back to an unsorted index.
        selectedIndex = toFilteredIndex(position);

        // The dialog cannot be cancelled. Picking an option only stores deleteOption, Yes acts on
        // it, and No closes the dialog without undoing the choice.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.dialogMessage12))
                .setSingleChoiceItems(R.array.selectMessageDelete, deleteOption,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteOption = which;
                            }
                        })
                .setPositiveButton(getString(R.string.dialogYes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (deleteOption == 0) {
                                    deleteSelectedMessage();
                                } else {
                                    showDeleteAllDialog();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.dialogNo), null)  // close
                .show();

        // Returning true consumes the long press, so the item click handler is not fired as well.
        return true;
    }

    /**
     * Sends a delete request for the message at selectedIndex and removes it from the list only
     * after the server reports SUCCESS.
     */
    private void deleteSelectedMessage() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // The object itself is captured because remove matches by equals. MessageItem does not
        // override it, so the match is by identity.
        final MessageItem selected = messages.get(selectedIndex);

        api.deleteMessages(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                messages.get(selectedIndex).messageId,
                messages.get(selectedIndex).messageType)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            // The reply is tab-separated. The first field is the status, and for
                            // FAILED the second field is the text shown to the user. An
                            // unsuccessful HTTP reply, an empty body or any other status falls
                            // through to showErrorDialog.
                            ArrayList<String> dataList = AppUtils.splitTabFields(response.body());
                            if (dataList.size() != 0) {
                                switch (dataList.get(0)) {
                                    case "SUCCESS":

                                        AppUtils.dismissProgress();
                                        // The item is the one taken when the request was sent,
                                        // even if the list was reloaded since.
                                        adapter.remove(selected);
                                        adapter.notifyDataSetChanged();

                                        return;

                                    case "FAILED":
                                        AppUtils.showAlertMessage(
                                                getActivity(),
                                                R.string.dialogError,
                                                dataList.get(1),
                                                R.string.dialogOk);

                                        return;
                                }
                            }
                        }
                        ((MainActivity)getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());

                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Sends one request of a delete-all batch. Nothing is removed locally; the reload that follows
     * the last reply brings the list up to date.
     */
    private void deleteMessageAt(int index) {
        api.deleteMessages(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                messages.get(index).messageId,
                messages.get(index).messageType)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Counted before the result is checked, so failed or rejected replies also
                        // bring pendingDeletes down and the batch can finish.
                        deleteReplied();
                        if (response.isSuccessful()) {
                            ArrayList<String> dataList = AppUtils.splitTabFields(response.body());
                            if (dataList.size() != 0) {
                                switch (dataList.get(0)) {
                                    case "SUCCESS":
                                        return;

                                    case "FAILED":
                                        AppUtils.showAlertMessage(
                                                getActivity(),
                                                R.string.dialogError,
                                                dataList.get(1),
                                                R.string.dialogOk);

                                        return;
                                }
                            }
                        }
                        ((MainActivity)getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                        // Failures are counted too; otherwise the counter would never reach zero
                        // and the progress would stay up.
                        deleteReplied();

                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                });
    }

    /** The list is reloaded once every delete-all request has its reply. */
    private void deleteReplied() {
        // Example: after 3 requests, the replies take the count to 2, then 1, then 0. Only the
        // third reply dismisses the progress and reloads.
        if (--pendingDeletes == 0) {
            AppUtils.dismissProgress();
            loadMessages(false);
        }
    }

    /**
     * Asks for confirmation and then sends one delete request for each non-favorite message that
     * the current filter shows.
     */
    private void showDeleteAllDialog() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage14))
                .setPositiveButton(getString(R.string.dialogYes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each request is only enqueued here; the progress is dismissed and
                                // the list reloaded when the last delete reply arrives.
                                int limit = messages.size();
                                AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
                                // Example: types [1, 2, 1], only the last one a favorite,
                                // filterType 1. Index 1 is skipped by the filter and index 2 as a
                                // favorite, so only index 0 is sent and pendingDeletes becomes 1.
                                for (int i = 0; i < limit; i++) {

                                    if (filterType != 0) {
                                        // If you want to delete only partial items
                                        // exclude some from the list.
                                        if (filterType != messages.get(i).messageType) continue;
                                    }

                                    if (!messages.get(i).favorite) {
                                        // The counter goes up before each enqueue. Retrofit calls
                                        // back on the main thread, which is busy in this onClick,
                                        // so no reply can decrement it until the whole loop has
                                        // counted.
                                        pendingDeletes++;
                                        deleteMessageAt(i);
                                    }
                                }
                                // If nothing was sent, no reply will ever reach deleteReplied, so
                                // the progress is dismissed and the list reloaded here.
                                if (pendingDeletes == 0) {
                                    AppUtils.dismissProgress();
                                    loadMessages(false);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.dialogNo), null)  // close
                .show();
    }


    /**
     * A manual reload sends reload flag 1 to the server.
     */
    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        loadMessages(true);
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * Tapping the tab that is already active returns early. Otherwise the new filterType is set,
     * tab images are redrawn, the adapter is told to recount with the new filter, and the list
     * scrolls back to the top.
     */
    @OnClick({R.id.btnTabAll, R.id.btnTabRandom, R.id.btnTabIndividual, R.id.btnTabSystemMessage})
    public void clickTab(View v) {
        switch (v.getId()) {
            case R.id.btnTabAll:
                if (filterType == 0) return; else filterType = 0;
                break;

            case R.id.btnTabRandom:
                if (filterType == 1) return; else filterType = 1;
                break;

            case R.id.btnTabIndividual:
                if (filterType == 2) return; else filterType = 2;
                break;

            case R.id.btnTabSystemMessage:
                if (filterType == 3) return; else filterType = 3;
                break;
        }

        updateTabImages();
        adapter.notifyDataSetChanged();
        messageList.setSelection(0);
    }

    /**
     * Gives exactly one tab its _on image for filterType values 0 to 3. Any other value leaves all
     * four images unchanged.
     */
    private void updateTabImages() {
        final int unselectedTabAll = R.drawable.tab_all;
        final int selectedTabAll = R.drawable.tab_all_on;
        final int unselectedTabRandom = R.drawable.tab_passing_random;
        final int selectedTabRandom = R.drawable.tab_passing_random_on;
        final int unselectedTabIndividual = R.drawable.tab_individual;
        final int selectedTabIndividual = R.drawable.tab_individual_on;
        final int unselectedTabSystemMessage = R.drawable.tab_info;
        final int selectedTabSystemMessage = R.drawable.tab_info_on;

        switch (filterType) {
            case 0:
                btnTabAll.setImageResource(selectedTabAll);
                // With useRandomTabImages the random tab uses the tab_random images instead of
                // tab_passing_random.
                if (appController.useRandomTabImages) {
                    btnTabRandom.setImageResource(R.drawable.tab_random);
                } else {
                    btnTabRandom.setImageResource(unselectedTabRandom);
                }
                btnTabIndividual.setImageResource(unselectedTabIndividual);
                btnTabSystemMessage.setImageResource(unselectedTabSystemMessage);
                break;

            case 1:
                btnTabAll.setImageResource(unselectedTabAll);
                if (appController.useRandomTabImages) {
                    btnTabRandom.setImageResource(R.drawable.tab_random_on);
                } else {
                    btnTabRandom.setImageResource(selectedTabRandom);
                }
                btnTabIndividual.setImageResource(unselectedTabIndividual);
                btnTabSystemMessage.setImageResource(unselectedTabSystemMessage);
                break;

            case 2:
                btnTabAll.setImageResource(unselectedTabAll);
                if (appController.useRandomTabImages) {
                    btnTabRandom.setImageResource(R.drawable.tab_random);
                } else {
                    btnTabRandom.setImageResource(unselectedTabRandom);
                }
                btnTabIndividual.setImageResource(selectedTabIndividual);
                btnTabSystemMessage.setImageResource(unselectedTabSystemMessage);
                break;

            case 3:
                btnTabAll.setImageResource(unselectedTabAll);
                if (appController.useRandomTabImages) {
                    btnTabRandom.setImageResource(R.drawable.tab_random);
                } else {
                    btnTabRandom.setImageResource(unselectedTabRandom);
                }
                btnTabIndividual.setImageResource(unselectedTabIndividual);
                btnTabSystemMessage.setImageResource(selectedTabSystemMessage);
                break;
        }
    }

    /**
     * Shared by manual reload, swipe refresh, onResume and delete-all. Each reply ends the swipe
     * refresh, and a successful one replaces the whole list.
     */
    private void loadMessages(final boolean indicator) {
        // A progress dialog is shown while loading; the flag is sent to the server as 1 or 0.

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // The same preference token is sent with every API call in this fragment.
        String token = AppUtils.getPrefString(
                context, "PREFS", "ONETIME_KEY");
        int reload = indicator ? 1 : 0;

        Call<String> call = api.getAllMessages(token, reload);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The null check covers a reply that arrives while the bound field is null.
                // Re-enabling here undoes the disable done in onRefresh.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The body is split into rows of tab fields and the list is rebuilt before the
                // progress is dismissed. An unsuccessful reply shows the error dialog.
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> dataRows = AppUtils.parseTabRows(response.body());
                    setMessages(dataRows);
                    AppUtils.dismissProgress();
                    return;
                }
                ((MainActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure", " Throwable " + t.toString());
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Replaces the whole list with parsed rows and skips rows with no fields. Columns are: 0 id, 1
     * type, 2 optional userId, 3 name, 4 and 5 info, 6 time, 7 body, 8 thumbnail URL, 9 favorite,
     * 10 read flag, 11 highlight, and 12 optional gender. A non-empty row needs at least 12
     * fields, and numeric columns must parse or Integer.valueOf throws NumberFormatException.
     */
    private void setMessages(ArrayList<ArrayList<String>> messageRows) {
        HomeFragment.MessageItem item;
        ArrayList<String> dataList;
        int count = messageRows.size();

        messages.clear();
        AppLog.debugWithTag("size", String.valueOf(count));

        for (int i = 0; i < count; i++) {
            dataList = messageRows.get(i);
            if (dataList.size() > 0) {
                item = new HomeFragment.MessageItem();
                item.messageId = Integer.valueOf(dataList.get(0));
                item.messageType = Integer.valueOf(dataList.get(1));
                if (dataList.get(2).length() > 0) {
                    item.userId = Integer.valueOf(dataList.get(2));
                }
                item.userName = dataList.get(3);
                item.userInfoFirst = dataList.get(4);
                item.userInfoSecond = dataList.get(5);
                // The raw time column is turned into relative text once, here, and getView shows
                // the stored string.
                item.sentTime = AppUtils.formatRelativeTime(dataList.get(6),getActivity());
                item.body = dataList.get(7);
                item.thumbnailUrl = dataList.get(8);
                if (dataList.get(9).equals("1")) {
                    item.favorite = true;
                }
                // A read flag of "0" marks the message as unread.
                if (dataList.get(10).equals("0")) {
                    item.unread = true;
                }
                // The highlight flag is ignored for type 3 rows, checked against the raw type
                // column as the text "3".
                if (dataList.get(11).equals("1") && !dataList.get(1).equals(String.valueOf(3))) {
                    item.highlighted = true;
                }
                if (dataList.size() > 12) {
                    item.gender = Integer.valueOf(dataList.get(12));
                }
                messages.add(item);
            }
        }
        // A single notify after the full rebuild redraws the list once with the new data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Convert a filtered list view position to an index in the unfiltered list.
     *  @param position The index of the filtered list.
     *  @return The index of the unsorted list.
     */
    public int toFilteredIndex(int position) {
        // If no filtering rule is set, there is no need to process the index.

        if (filterType == 0) return position;

        // Find and return the nth occurence of the matching item in the unsorted list.

        int count = 0, length = messages.size();

        // Example: filterType 2 and types [1, 2, 3, 2]. Position 0 maps to index 1 and position 1
        // maps to index 3.
        for (int i = 0; i < length; i++) {
            if (filterType == messages.get(i).messageType) {
                if (count == position) {
                    return i;
                }
                ++count;
            }
        }
        // Reached only when position is at or beyond the number of matching entries. It then
        // returns that number; for example, position 5 in the case above returns 2.
        return count;
    }

    /**
     * Each time the screen returns, for example from a chat, the nav button and badge are
     * refreshed and the list is fetched with reload flag 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).highlightNavButton(R.id.btnNavHome);
        ((MainActivity)getActivity()).refreshUnreadBadge();
        loadMessages(false);
    }

    /**
     * Binds the views, takes the API service and context from the activity, and attaches the
     * adapter to the messages list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.debugWithTag(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.home_fragment, container, false);

        // Need to a unbinder object for BinkKnife library.

        unbinder = ButterKnife.bind(this, v);

        // Since the view is being recreated here, references to views should be set up again.

        appController = ((AppController) getActivity().getApplication());
        api = appController.getApiService();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        layoutInflater = inflater;

        if (!appController.useRandomTabImages) {
            btnTabRandom.setImageResource(R.drawable.tab_passing_random);
        }

        // Attach the adapter to the message list.

        adapter = new ListAdapter(getActivity(),
                R.layout.message_list_item,
                messages);

        // messages is a fragment field and outlives the view, so a recreated view first shows the
        // old entries until the next load replaces them.
        messageList.setAdapter(adapter);

        // Redraws the tabs from the current filterType, which also lasts across view recreation.
        updateTabImages();

        // Sets up a function to trigger the reload method

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            // The layout stays disabled until loadMessages gets a reply or a failure, and both
            // paths enable it again.
            @Override
            public void onRefresh() {
                // Disable any requests coming from swipe gesture while it's still processing

                swipeRefreshLayout.setEnabled(false);
                loadMessages(true);
            }
        });

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references once the view is gone. The fragment itself and its
        // messages list stay alive.
        unbinder.unbind();
    }

}
