package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import stubserver.Boards;
import stubserver.HirobaServer;

/** The board: post with a picture, delete, board search and its results. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private AppHost host;
    private Context context;
    private HirobaServer.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
        user = host.logIn(null);
        host.click(R.id.btnNavBoard);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void pick(String fileName) throws Exception {
        File file = new File(context.getCacheDir(), fileName);
        Files.write(file.toPath(), new byte[]{9, 8, 7});
        host.click(R.id.btnAttachment);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.answer(new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Only taps the write button; the caller handles any confirmation dialog.
     */
    private void write(String title, String contents) throws Exception {
        host.type(R.id.boardTitle, title);
        host.type(R.id.boardContent, contents);
        host.click(R.id.btnWriteBoard);
    }

    @Test
    public void postWithAPictureThenDeleteIt() throws Exception {
        ((Spinner) host.activity.findViewById(R.id.boardCategory)).setSelection(1);
        pick("photo.png");
        int points = user.points;
        write("週末カフェ", "一緒に行きませんか");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(context.getString(R.string.dialogMessage17), AppHost.dialogMessage());
        Boards.Post post = host.server.boards.posts.get(user.userId);
        assertEquals("週末カフェ", post.title);
        // Spinner position 1 is stored as category 2.
        assertEquals(2, post.category);
        // Three bytes, the same length as the file that pick wrote.
        assertEquals(3, host.server.uploads.get(post.picture).length);
        assertEquals(points - host.server.prices.get(3), user.points);
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.btnDeleteBoard).getVisibility());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Deleting needs a confirmation, then removes the post and hides the delete button again.
        host.click(R.id.btnDeleteBoard);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessage13), AppHost.dialogMessage());
        assertTrue(host.server.boards.posts.isEmpty());
        assertEquals(View.GONE, host.activity.findViewById(R.id.btnDeleteBoard).getVisibility());
    }

    /**
     * A second pick of a file without an extension fails, and both the clip icon and the post show
     * that no picture is attached, not even the first one.
     */
    @Test
    public void aFailedPickAttachesNothing() throws Exception {
        pick("photo.png");
        pick("noextension");
        android.widget.ImageView clip = host.activity.findViewById(R.id.btnAttachment);
        assertEquals(R.drawable.btn_clip, org.robolectric.Shadows.shadowOf(clip.getDrawable()).getCreatedFromResId());
        write("タイトル", "本文");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals("", host.server.boards.posts.get(user.userId).picture);
    }

    @Test
    public void titleAndTextAreRequired() throws Exception {
        // The empty title is rejected without any confirmation being clicked.
        write("", "本文だけ");
        assertEquals(context.getString(R.string.dialogMessage16), AppHost.dialogMessage());
    }

    @Test
    public void aSecondPostShowsTheServersMessage() throws Exception {
        host.server.boards.post(user, 1, "前の投稿", "本文");
        write("次の投稿", "本文");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("投稿は1件までです。前の投稿を削除してください", AppHost.dialogMessage());
    }

    @Test
    public void tooFewPointsOffersThePointPurchase() throws Exception {
        user.points = 0;
        write("タイトル", "本文");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessagePoint), AppHost.dialogMessage());
        assertTrue(host.server.boards.posts.isEmpty());
    }

    @Test
    public void boardSearchShowsMatchingPostsThatOpenTheProfile() throws Exception {
        // Two of the three posts are in category 1, so the search below should find exactly those
        // two.
        host.server.boards.post(host.server.userById(201), 1, "友達になりましょう", "新宿でお茶");
        host.server.boards.post(host.server.userById(202), 4, "ラーメン巡り", "渋谷のおすすめ");
        host.server.boards.post(host.server.userById(203), 1, "大阪の友達", "梅田で");
        host.click(R.id.btnSearchBoard);
        assertTrue(host.fragment() instanceof BoardSearchFragment);
        assertEquals(context.getString(R.string.textPoint, host.server.prices.get(0)), host.text(R.id.searchBadge));

        // Fourth criteria row, second dialog item, then confirm; the preference check below shows
        // that this chose category 1.
        host.clickItem(R.id.listView, 3);
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.btnSearch);

        assertTrue(host.fragment() instanceof BoardSearchResultFragment);
        assertEquals(1, AppUtils.getPrefInt(context, "PREFS", "BOARD_CATEGORY_ID_INT"));
        assertEquals(context.getString(R.string.textBoardResult, 2), host.text(R.id.result));
        assertEquals(2, ((AdapterView<?>) host.activity.findViewById(R.id.listView)).getAdapter().getCount());

        // A new category 1 post, fetched by calling the swipe layout's listener directly, since no
        // gesture is simulated.
        host.server.boards.post(host.server.userById(204), 1, "友達募集", "横浜で");
        SwipeRefreshLayout swipe = host.activity.findViewById(R.id.swipeRefreshLayout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        host.settle();
        assertEquals(context.getString(R.string.textBoardResult, 3), host.text(R.id.result));

        // Row 0 is user 204's newest post and opens that profile with "BoardSearchResult" as its
        // origin.
        host.clickItem(R.id.listView, 0);
        assertTrue(host.fragment() instanceof ProfileFragment);
        assertEquals(204, host.fragment().getArguments().getInt("userId"));
        assertEquals("BoardSearchResult", host.fragment().getArguments().getString("from"));
    }

    @Test
    public void aReplyAfterLeavingTheBoardIsDropped() throws Exception {
        host.server.boards.post(user, 1, "前の投稿", "本文");
        // checkOwned answers 600 ms late; tapping away and back without waiting leaves that reply
        // in flight while the user moves to search.
        host.answerLate("boards/checkOwned");
        host.tap(R.id.btnNavSearch);
        host.tap(R.id.btnNavBoard);
        host.click(R.id.btnNavSearch);
        // The late reply must not pull the screen away from the search fragment.
        assertTrue(host.fragment() instanceof SearchThumbnailFragment);
    }

    @Test
    public void withoutCategoriesNothingIsPosted() throws Exception {
        // Clearing the cached categories forces a fetch, which the null route makes fail.
        MainActivity.nestedItems.clear();
        host.server.routes.put("boards/getCategories", r -> null);
        host.click(R.id.btnNavSearch);
        host.click(R.id.btnNavBoard);
        // Closes the dialog that appears on returning to the board.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        write("タイトル", "本文");
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
        assertTrue(host.server.boards.posts.isEmpty());
    }

    @Test
    public void boardSearchShowsTheSavedCategoryOnceTheCategoriesArrive() throws Exception {
        MainActivity.nestedItems.clear();
        AppUtils.putPrefInt(context, "PREFS", "BOARD_CATEGORY_ID_INT", 1);
        // The categories arrive after the search screen is built, so the saved id 1 can only be
        // shown once they do.
        host.answerLate("boards/getCategories");
        host.click(R.id.btnSearchBoard);
        AdapterView<?> list = host.activity.findViewById(R.id.listView);
        // Finds the categoryId row by its place in ApiConfig.chanceSearchParams rather than by a
        // fixed index.
        int row = java.util.Arrays.asList(ApiConfig.chanceSearchParams).indexOf("categoryId");
        android.widget.TextView value = list.getChildAt(row).findViewById(R.id.menuListValue);
        assertEquals(MainActivity.nestedItems.get(0).label, value.getText().toString());
    }

    @Test
    public void aPickedPictureIsCopiedWhole() throws Exception {
        Uri uri = Uri.parse("content://com.example.gallery/picture/1");
        org.robolectric.fakes.RoboCursor cursor = new org.robolectric.fakes.RoboCursor();
        // The display name gives the picked content a .png name.
        cursor.setColumnNames(java.util.Collections.singletonList(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"photo.png"}});
        org.robolectric.Shadows.shadowOf(context.getContentResolver()).setCursor(uri, cursor);
        // A provider's stream does not tell its length beforehand.
        org.robolectric.Shadows.shadowOf(context.getContentResolver()).registerInputStream(uri,
                new java.io.FilterInputStream(new java.io.ByteArrayInputStream(new byte[]{9, 8, 7})) {
                    @Override
                    public int available() {
                        // Reports 0 throughout, so the app must read to the end of the stream for
                        // all three bytes to be uploaded.
                        return 0;
                    }
                });
        host.click(R.id.btnAttachment);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.answer(new Intent().setData(uri));
        write("タイトル", "本文");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, host.server.uploads.get(host.server.boards.posts.get(user.userId).picture).length);
    }
}
