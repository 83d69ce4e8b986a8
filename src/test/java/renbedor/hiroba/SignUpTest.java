/*
 * Robolectric tests that drive the two sign-up screens and the tutorial against host.server, then
 * check both the prefs the app saved and the server's User record. setUp registers an account for
 * "device-1" with registCd 0, meaning not yet signed up, and saves its uid under PREFS/UID, so
 * each screen finds an existing account to update. tearDown stops the host. It also resets the
 * static location and geocoder fields, which would otherwise carry a position or address into the
 * next test. Each test launches one activity, fills views through type, clicks through host and
 * asserts on where the app ended up.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import stubserver.HirobaServer;

/** Quick sign-up with its terms pages, full sign-up, and the tutorial's login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private AppHost host;
    private Context context;
    /**
     * The server-side record that the sign-up requests change; tests read its fields directly
     * after each flow.
     */
    private HirobaServer.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
        user = host.server.addUser("device-1", 0);
        AppUtils.putPrefString(context, "PREFS", "UID", user.uid);
    }

    @After
    public void tearDown() {
        host.stop();
        LocationShadow.lastLocation = null;
        GeocoderShadow.addresses = new java.util.ArrayList<>();
    }

    /**
     * Casts the view to EditText, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private void type(int id, String text) {
        ((EditText) host.activity.findViewById(id)).setText(text);
    }

    @Test
    public void quickSignUpWithInvitationCodeOpensTheTutorial() throws Exception {
        // The server gives every user the invitation code "INV" plus its uid and refuses a user's
        // own code, so a second user is needed to invite this one.
        HirobaServer.User friend = host.server.addUser("device-2", 2);
        host.launch(new Intent(context, RegistActivity.class));
        host.click(R.id.btnFemale);
        type(R.id.inviteCodeText, friend.invitationCode);
        host.click(R.id.btnSignUp);

        assertEquals("招待コードを登録しました", AppHost.dialogMessage());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.activity instanceof TutorialActivity);
        // REGIST_CD 1 marks a quick sign-up; the full sign-up tests below expect 2.
        assertEquals(1, AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"));
        assertEquals(1, user.sex);
        assertEquals(1, user.registCd);
        // The invitations map goes from the invited user's id to the inviter's id.
        assertEquals(friend.userId, (int) host.server.invitations.get(user.userId));
    }

    @Test
    public void quickSignUpFailureShowsTheServersMessage() throws Exception {
        host.launch(new Intent(context, RegistActivity.class));
        // No user's code is "NOSUCHCODE", so the server refuses it before it sets sex or registCd,
        // which is why registCd is still 0 below.
        type(R.id.inviteCodeText, "NOSUCHCODE");
        host.click(R.id.btnSignUp);

        assertEquals("招待コードが正しくありません", AppHost.dialogMessage());
        assertEquals(0, user.registCd);
        assertTrue(host.activity instanceof RegistActivity);
    }

    @Test
    public void termsRowOpensTheArticleWithoutALogin() throws Exception {
        host.launch(new Intent(context, RegistActivity.class));
        ListView menu = host.activity.findViewById(R.id.menuList);
        // Position 1 is the second row of the menu, which is expected to be the privacy terms
        // page.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        host.settle();

        assertTrue(host.activity instanceof ProvisionalTermsActivity);
        assertEquals(context.getString(R.string.titlePrivacy), ((TextView) host.activity.findViewById(R.id.headerTitle)).getText().toString());
        // This account was never given a login key, so the content must come from the route that
        // needs none.
        assertTrue(((TextView) host.activity.findViewById(R.id.content)).getText().toString().contains("個人情報"));
    }

    @Test
    public void fullSignUpWithAddressFromThePosition() throws Exception {
        // Permissions are granted so that the address click can read lastLocation and geocode it
        // instead of opening the pickers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location("fused");
        location.setLatitude(35.6938);
        location.setLongitude(139.7034);
        LocationShadow.lastLocation = location;
        Address address = new Address(Locale.JAPAN);
        address.setCountryName("日本");
        address.setCountryCode("JP");
        address.setAdminArea("東京都");
        address.setLocality("新宿区");
        GeocoderShadow.addresses = Collections.singletonList(address);

        host.launch(new Intent(context, UserRegistActivity.class));
        type(R.id.nicknameText, "はなこ");
        type(R.id.ageText, "25");
        host.click(R.id.addressText);
        // The text joins the geocoded country, admin area and locality with ", ".
        assertEquals("日本, 東京都, 新宿区", ((TextView) host.activity.findViewById(R.id.addressText)).getText().toString());
        host.click(R.id.btnSignUp);

        assertTrue(host.activity instanceof TutorialActivity);
        assertEquals(2, user.registCd);
        assertEquals("はなこ", user.nickName);
        // The position goes to the server as text, so the latitude compares as the string
        // "35.6938".
        assertEquals("35.6938", user.latitude);
        assertEquals(2, AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"));
        assertEquals(2, AppUtils.getPrefInt(context, "PREFS", "SEARCH_SEX"));
    }

    @Test
    public void fullSignUpWithoutAPositionPicksPrefectureAndCity() throws Exception {
        // lastLocation stays null here (tearDown resets it), so the address click falls back to a
        // prefecture picker and then a city picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.launch(new Intent(context, UserRegistActivity.class));
        type(R.id.nicknameText, "たろう");
        type(R.id.ageText, "30");
        host.click(R.id.addressText);
        // Item 12 of the prefecture list and item 3 of its city list are expected to give the
        // Tokyo address asserted below.
        host.pickDialogItem(12);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.pickDialogItem(3);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("日本, 東京都, 世田谷区", ((TextView) host.activity.findViewById(R.id.addressText)).getText().toString());

        // A second prefecture with fewer cities, confirmed on the preselected first city.
        host.click(R.id.addressText);
        host.pickDialogItem(26);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("日本, 大阪府, 大阪市", ((TextView) host.activity.findViewById(R.id.addressText)).getText().toString());
        host.click(R.id.btnSignUp);

        assertTrue(host.activity instanceof TutorialActivity);
        // The server stores the address exactly as the app sent it, so it equals the field's text.
        assertEquals("日本, 大阪府, 大阪市", user.address);
    }

    @Test
    public void fullSignUpFailureShowsTheServersMessage() throws Exception {
        host.launch(new Intent(context, UserRegistActivity.class));
        // The age is valid but no nickname is typed, and the server checks the nickname first, so
        // its message is what the dialog shows.
        type(R.id.ageText, "30");
        host.click(R.id.btnSignUp);

        assertEquals("ニックネームを入力してください", AppHost.dialogMessage());
        assertEquals(0, user.registCd);
    }

    @Test
    public void tutorialLinkLogsInToTheMainScreen() throws Exception {
        // registCd 1 makes this a quick-signed-up user, which the tutorial link then logs in.
        user.registCd = 1;
        host.launch(new Intent(context, TutorialActivity.class));
        // follow is turned off after the launch, and the MainActivity start is read from the
        // shadow's queue of started intents.
        host.follow = false;
        WebView web = host.activity.findViewById(R.id.webContent);
        // The tutorial page's link is fed straight to the WebViewClient, as if the page had
        // followed it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://viewType=1");
        host.settle();

        // ONETIME_KEY must hold the login key that the server's users/init issued.
        assertEquals(user.loginKey, AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
        assertEquals(MainActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialSendsATypeCodedDeviceToTheUserList() throws Exception {
        // Request.get gives "" for a missing parameter, and this test sets no ANDROID_ID, so the
        // key "" catches this device.
        host.server.typeCodes.put("", 2);
        host.launch(new Intent(context, TutorialActivity.class));
        WebView web = host.activity.findViewById(R.id.webContent);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://viewType=1");
        host.settle();

        assertTrue(host.activity instanceof UserListActivity);
        // The dialog text is the message field of the server's first required app.
        assertEquals("ご利用には提携アプリが必要です", AppHost.dialogMessage());
    }

    @Test
    public void quickSignUpServerErrorLeavesNoProgress() throws Exception {
        // A route that returns null makes the server answer with status 500.
        host.server.routes.put("users/provisionalRegist", r -> null);
        host.launch(new Intent(context, RegistActivity.class));
        host.click(R.id.btnSignUp);
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
        // After the failed request, the progress indicator must be hidden and not left on screen
        // behind the error dialog.
        assertTrue(!AppHost.progressShowing());
    }

    @Test
    public void withoutAUidTheSignUpScreensClose() throws Exception {
        // With an empty UID, each sign-up screen shows a dialog, and its positive button closes
        // the screen.
        AppUtils.putPrefString(context, "PREFS", "UID", "");
        host.launch(new Intent(context, RegistActivity.class));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.activity.isFinishing());
        host.launch(new Intent(context, UserRegistActivity.class));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.activity.isFinishing());
    }
}
