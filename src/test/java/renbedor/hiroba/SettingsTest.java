/*
 * Tests the rows of the settings list, opened from btnSetting after login. Each test clicks rows
 * by position and checks the resulting activity or fragment, dialog messages, preferences and what
 * the stub server stored. Rows are addressed by index, so the tests depend on the list's order,
 * and sub-screens reuse the listView id, which lets the same helpers click their rows too.
 * rowValue reads a row's value column and exists only for rows currently on screen; that is why
 * the later tests scroll to row 11 before reading or clicking it.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;

/** Every row of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppHost host;
    private Context context;
    /**
     * Set by openSettings or by the test itself, and edited directly so that later screens show
     * the changed record.
     */
    private HirobaServer.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs in and opens the settings from the inbox's header. */
    private void openSettings() throws Exception {
        user = host.logIn(null);
        host.click(R.id.btnSetting);
        assertTrue(host.activity instanceof SettingActivity);
    }

    private void row(int position) throws Exception {
        host.clickItem(R.id.listView, position);
    }

    private String rowValue(int position) {
        ListView list = host.activity.findViewById(R.id.listView);
        // ListView children exist only for visible rows and are indexed from the first visible
        // one. For example, row 11 with row 5 at the top is child 6.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.menuListValue)).getText().toString();
    }

    @Test
    public void pointsRowShowsTheBalanceAndTheCampaign() throws Exception {
        openSettings();
        row(0);
        assertTrue(host.activity instanceof BillingActivity);
        // The balance is formatted into headline34 as a string.
        assertEquals(context.getString(R.string.headline34, String.valueOf(user.points)), host.text(R.id.pointText));
        WebView banner = host.activity.findViewById(R.id.webBanner);
        assertEquals(host.server.url("campaigns/banner"), shadowOf(banner).getLastLoadedUrl());

        host.follow = false;
        // Calling the banner's WebViewClient directly stands in for a link tap. The detail page
        // must then open in WebViewActivity with the URL passed as its url extra.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, host.server.url("campaigns/detail"));
        Intent web = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host.server.url("campaigns/detail"), web.getStringExtra("url"));
    }

    @Test
    public void webPaymentFlagOpensThePaymentPage() throws Exception {
        // Set before login, so row 0 opens the payment page in WebViewActivity instead of
        // BillingActivity.
        host.server.webPaymentFlag = true;
        openSettings();
        row(0);
        assertTrue(host.activity instanceof WebViewActivity);
        assertEquals(host.server.url("settlements/pay"), shadowOf((WebView) host.activity.findViewById(R.id.webContent)).getLastLoadedUrl());
    }

    @Test
    public void inviteCodeIsShownCopiedAndAFriendsCodeSent() throws Exception {
        // A second account made before login, whose invitation code is then entered as a friend's.
        HirobaServer.User friend = host.server.addUser("device-2", 2);
        openSettings();
        row(1);
        assertEquals(user.invitationCode, host.text(R.id.inviteCode));
        host.click(R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        host.type(R.id.inviteCodeText, friend.invitationCode);
        host.click(R.id.btnSend);
        assertEquals("招待コードを登録しました", AppHost.dialogMessage());
        // The cast to int selects the numeric assertEquals overload for the stored Integer.
        assertEquals(friend.userId, (int) host.server.invitations.get(user.userId));
    }

    @Test
    public void myProfileShowsTheServersRecord() throws Exception {
        openSettings();
        // Changed on the stub after login, so the profile screen must show the server's current
        // value, not one read earlier.
        user.introduction = "よろしく";
        row(2);
        // Row 3 of the profile menu that row 2 opened.
        host.clickItem(R.id.listView, 3);
        assertTrue(host.fragment() instanceof MyProfileFragment);
        assertTrue(host.text(R.id.profileText).contains("テスト"));
        assertEquals("よろしく", host.text(R.id.selfIntroduction));
        assertEquals(context.getString(R.string.headline34, String.valueOf(user.points)), host.text(R.id.pointText));
    }

    @Test
    public void provisionalUserRegistersTheBasicProfile() throws Exception {
        openSettings();
        AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        // The preference and the server record are both set to provisional, so row 2 first asks
        // with a dialog before opening the basic profile.
        user.registCd = 1;
        row(2);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.fragment() instanceof BasicProfileFragment);

        host.clickItem(R.id.listView, 0);
        ((EditText) AppHost.dialog().findViewById(R.id.text)).setText("はるか");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickItem(R.id.listView, 1);
        host.clickItem(R.id.listView, 1);
        // Area and city are picked one after the other, and the stored address must read as the
        // three names joined with commas.
        host.pickDialogItem(13);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickItem(R.id.listView, 3);
        ((DatePickerDialog) AppHost.dialog()).updateDate(1995, 4, 10);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.btnRegist);

        assertEquals(context.getString(R.string.dialogMessage31), AppHost.dialogMessage());
        assertEquals("はるか", user.nickName);
        assertEquals("日本, 神奈川県, 川崎市", user.address);
        assertEquals("19950510", user.birthDate);
        // Registration must raise the code from 1 to 2 on both the server and the local
        // preference.
        assertEquals(2, user.registCd);
        assertEquals(2, AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"));
    }

    @Test
    public void detailedProfileUsesTheOptionsOfTheUsersSex() throws Exception {
        openSettings();
        // With this preference set to 1, the option lists must come from the profileParamsFemale1
        // array.
        AppUtils.putPrefInt(context, "PREFS", "PROFILE_SEX_CD", 1);
        row(2);
        host.clickItem(R.id.listView, 1);
        assertTrue(host.fragment() instanceof DetailedProfileFragment);

        host.clickItem(R.id.listView, 0);
        ((EditText) AppHost.dialog().findViewById(R.id.text)).setText("映画が好きです");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickItem(R.id.listView, 2);
        android.app.AlertDialog options = (android.app.AlertDialog) AppHost.dialog();
        assertEquals(context.getResources().getStringArray(R.array.profileParamsFemale1)[1],
                options.getListView().getAdapter().getItem(1).toString());
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.btnRegist);
        // A second positive answer confirms the registration before it is sent.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(context.getString(R.string.dialogMessage24), AppHost.dialogMessage());
        assertEquals("映画が好きです", user.introduction);
        // The picked option's index is stored as the string "1".
        assertEquals("1", user.params[0]);
    }

    @Test
    public void publicItemsAreSent() throws Exception {
        openSettings();
        row(2);
        host.clickItem(R.id.listView, 2);
        assertTrue(host.fragment() instanceof ProfileOpenSettingFragment);
        // A single tap on row 2 toggles that item with no dialog. The new value is stored both on
        // the server and under PROFILE_OPEN_area.
        host.clickItem(R.id.listView, 2);

        assertEquals("1", host.server.settings.settings.get(user.userId).get("area"));
        assertEquals(1, AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN_area"));
    }

    @Test
    public void mailAddressLetsAnotherDeviceTakeTheAccountOver() throws Exception {
        openSettings();
        row(3);
        host.type(R.id.mailAddress, "taro@example.com");
        host.type(R.id.password, "secret1");
        host.click(R.id.btnSave);
        assertEquals(context.getString(R.string.dialogMessage24), AppHost.dialogMessage());
        String oldUid = user.uid;

        // On a new device: another user signs the account over.
        HirobaServer.User other = host.server.addUser("device-9", 2);
        AppUtils.putPrefString(context, "PREFS", "UID", other.uid);
        host.server.newLoginKey(other);
        AppUtils.putPrefString(context, "PREFS", "ONETIME_KEY", other.loginKey);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.btnBack);
        row(4);
        host.type(R.id.mailAddress, "taro@example.com");
        host.type(R.id.password, "secret1");
        host.click(R.id.btnSubmit);
        assertEquals(context.getString(R.string.dialogMessage33), AppHost.dialogMessage());
        // Turned off so that the restart at SplashActivity can be read below instead of being
        // followed.
        host.follow = false;
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // After the takeover the device holds the first account's uid again.
        assertEquals(oldUid, AppUtils.getPrefString(context, "PREFS", "UID"));
        assertEquals(SplashActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

        // The password travels in the body of a POST, not in the address.
        HirobaApi api = ((AppController) host.activity.getApplication()).getApiService();
        // Call.request() returns the request the call would send, without sending it, so the
        // method and URL can be checked without the server.
        for (okhttp3.Request request : new okhttp3.Request[]{api.registMailAddress("key", "taro@example.com", "secret1").request(),
                api.succeedUser("key", "taro@example.com", "secret1").request()}) {
            assertEquals("POST", request.method());
            assertTrue(!request.url().toString().contains("secret1"));
        }
    }

    @Test
    public void wrongMailAddressIsRefused() throws Exception {
        openSettings();
        row(4);
        host.type(R.id.mailAddress, "nobody@example.com");
        host.type(R.id.password, "nothing");
        host.click(R.id.btnSubmit);
        // The server's refusal text is shown as it is.
        assertEquals("メールアドレスまたはパスワードが違います", AppHost.dialogMessage());
    }

    @Test
    public void emptyMailFormIsNotSent() throws Exception {
        openSettings();
        row(3);
        host.click(R.id.btnSave);
        assertEquals(context.getString(R.string.dialogMessage26), AppHost.dialogMessage());
        // An empty form must show the message and leave no credentials stored.
        assertTrue(!host.server.settings.credentials.containsKey(user.userId));
    }

    @Test
    public void crossingAndLocationSwitchesAndCrossingSettings() throws Exception {
        openSettings();
        row(5);
        host.pickDialogItem(0);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Option 0 is stored as "0", and the row's value column must change to that option's
        // label.
        assertEquals("0", host.server.settings.settings.get(user.userId).get("crossing_flag"));
        assertEquals(context.getResources().getStringArray(R.array.crossingFlags)[0], rowValue(5));

        row(7);
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Row 7 picks option 1 and stores it as location "1".
        assertEquals("1", host.server.settings.settings.get(user.userId).get("location"));

        row(6);
        assertTrue(host.fragment() instanceof CrossingSettingFragment);
        host.clickItem(R.id.listView, 2);
        host.pickDialogItem(2);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.btnRegist);
        assertEquals(context.getString(R.string.dialogMessage28), AppHost.dialogMessage());
        // In the crossing settings, option 2 of sub-row 2 is expected to be stored as sex "1".
        assertEquals("1", host.server.settings.crossingSettings.get(user.userId).get("sex"));
    }

    @Test
    public void otherSettingsHelpTermsAndLaw() throws Exception {
        openSettings();
        row(8);
        assertTrue(host.fragment() instanceof OtherSettingFragment);
        host.clickItem(R.id.listView, 1);
        // In the other settings, a tap on sub-row 1 stores random "1" directly, with no dialog.
        assertEquals("1", host.server.settings.settings.get(user.userId).get("random"));
        host.click(R.id.btnBack);

        row(9);
        assertTrue(host.text(R.id.content).contains("ポイント"));
        host.click(R.id.btnBack);

        ListView list = host.activity.findViewById(R.id.listView);
        // Row 11 is scrolled into view first, because rowValue and clicks need its child view.
        list.setSelection(11);
        host.settle();
        assertEquals("", rowValue(11));
        row(11);
        assertTrue(host.activity instanceof TermsActivity);
        // Row 11 opens TermsActivity titled titleTokusho, whose content must include the price
        // text.
        assertEquals(context.getString(R.string.titleTokusho), host.text(R.id.headerTitle));
        assertTrue(host.text(R.id.content).contains("販売価格"));
    }

    @Test
    public void registModeShowsTheBasicProfile() throws Exception {
        user = host.logIn(null);
        // With REGIST_CD 1, opening the list tab must ask for registration first. Confirming leads
        // to the basic profile in SettingActivity.
        AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        host.click(R.id.btnNavSearch);
        host.click(R.id.btnTabList);
        assertEquals(context.getString(R.string.dialogMessageRegist), AppHost.dialogMessage());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.activity instanceof SettingActivity);
        assertTrue(host.fragment() instanceof BasicProfileFragment);
    }

    @Test
    public void termsServerErrorLeavesNoProgress() throws Exception {
        openSettings();
        // A null route response must produce the general error dialog without leaving the progress
        // indicator on.
        host.server.routes.put("articles/getArticleContents", r -> null);
        ListView list = host.activity.findViewById(R.id.listView);
        list.setSelection(11);
        host.settle();
        row(11);
        assertTrue(host.activity instanceof TermsActivity);
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
        assertTrue(!AppHost.progressShowing());
    }

    @Test
    public void aRecycledRowLosesTheValueItShowed() throws Exception {
        openSettings();
        ListView list = host.activity.findViewById(R.id.listView);
        // The row 5 view, created fresh, is handed back as the reused view for row 8. Row 8 shows
        // no value, so the text left over from row 5 must be cleared.
        android.view.View crossing = list.getAdapter().getView(5, null, list);
        android.view.View reused = list.getAdapter().getView(8, crossing, list);
        assertEquals("", ((TextView) reused.findViewById(R.id.menuListValue)).getText().toString());
    }
}
