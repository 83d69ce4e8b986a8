/*
 * Shows one system message fetched by the id passed in the fragment arguments, then fills the text
 * and date views once the request returns. onCreateView binds the views, starts the request with
 * the stored one-time key and returns the view at once. The Retrofit callback later fills
 * systemMessage and receiverDatetime and remembers the first web link in the text. Tapping the
 * message opens that link. onDestroyView releases the bindings, which is why the callbacks return
 * early when the view is gone. The host must be MainActivity, because several steps cast the
 * activity to it.
 */
package renbedor.hiroba;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemChatFragment extends Fragment {
    public static final String TAG = SystemChatFragment.class.getSimpleName();

    /**
     * Stays null until a loaded message contains a link, so a tap on a message without one does
     * nothing.
     */
    private String messageUrl;
    final Pattern URL_PATTERN = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+", Pattern.CASE_INSENSITIVE);

    @BindView(R.id.systemMessage) TextView systemMessage;
    @BindView(R.id.receiverDatetime) TextView receiverDatetime;

    private Unbinder unbinder;

    public HirobaApi apiService;

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).highlightNavButton(R.id.btnNavHome);
    }

    @OnClick(R.id.btnBack) public void clickBtnBack() {getParentFragmentManager().popBackStack();}
    @OnClick(R.id.btnSetting) public void clickBtnSetting() {startActivity(new Intent(getActivity(), SettingActivity.class));}
    @OnClick(R.id.systemMessage) public void clickMessage() {
        // Null and empty strings are both skipped; only the first link found by URL_PATTERN is
        // ever stored here.
        if (messageUrl!=null) {
            if (messageUrl.length() > 0) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.system_chat_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);

        apiService = ((AppController)getActivity().getApplication()).getApiService();

        Bundle bundle = getArguments();
        // A missing "messageId" argument reads as 0, which is treated as invalid: the error dialog
        // is shown and no request is sent.
        int messageId = bundle.getInt("messageId", 0);

        if (messageId==0)
        {
            ((MainActivity)getActivity()).showErrorDialog();
            return view;
        }

        AppLog.debugWithTag(TAG+".messageId",String.valueOf(messageId));

        AppUtils.showProgress(getActivity(),getString(R.string.loadingMessage));

        apiService.getMessage(AppUtils.getPrefString(getActivity().getApplication(),"PREFS","ONETIME_KEY"),messageId,3,0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response)  {
                // The view may have been destroyed while the request was in flight; the bound
                // fields are null by then, so nothing is touched.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    // Each row of the tab-separated body is a list of fields; only the first row
                    // is read, with field 3 as the message text and field 4 as its timestamp.
                    ArrayList<ArrayList<String>> succcess = AppUtils.parseTabRows(response.body());

                    if (succcess.size()==0) {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }

                    // A FAILED row shows the server text only when it carries a second field.
                    // Without one, the generic error is shown.
                    if (succcess.get(0).get(0).equals("FAILED")) {
                        if (succcess.get(0).size()>1) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlertMessage(getActivity(),R.string.dialogError,succcess.get(0).get(1),R.string.dialogOk);
                            return;
                        }
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }

                    // Field 4 is split on a space into a date part and a time part, then on '/'
                    // and ':'. With three pieces in each, the second and third date pieces and the
                    // hour go through Integer.valueOf, so "07" becomes 7, while the minute stays a
                    // string and keeps "05" as is.
                    String dateParts[]=succcess.get(0).get(4).split(" ");
                    String dates[]=dateParts[0].split("/");
                    String times[]=dateParts[1].split(":");
                    if (dates.length==3 && times.length==3) {
                        receiverDatetime.setText(getString(R.string.textMessageDate, Integer.valueOf(dates[1]), Integer.valueOf(dates[2]), Integer.valueOf(times[0]), times[1]));
                    } else {
                        // Any other shape falls back to characters 5 to 15 of the raw value, which
                        // needs at least 16 characters.
                        receiverDatetime.setText(succcess.get(0).get(4).substring(5,16));
                    }
                    systemMessage.setText(succcess.get(0).get(3));

                    // Matching runs on the same text just shown, so the link opened by a tap is
                    // the first one in the displayed message.
                    Matcher m = URL_PATTERN.matcher(succcess.get(0).get(3));
                    if (m.find()) {
                        messageUrl = m.group();
                    }

                    AppUtils.dismissProgress();

                } else {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debugWithTag("onFailure"," Throwable "+t.toString());
                if (getView() == null) return;
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });

        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the view fields and click listeners; a second unbind for the same binding would
        // throw IllegalStateException.
        unbinder.unbind();
    }

}
