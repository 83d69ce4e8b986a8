/*
 * Tests the search screens against the stub: the paged thumbnail grid, the reduced search for a
 * provisional user (REGIST_CD 1), the list and map tabs, paid search settings, and how a refusal
 * is shown. The helpers read adapter counts by view id and scroll to the grid's end, where the
 * next-page button's visibility is read once the host has settled. addPeople adds seeded users to
 * the stub, so there are enough results for more than one page.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;

/** Search: thumbnails with pages, the provisional user's search, list, map and settings. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private AppHost host;
    private Context context;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private int count(int listId) {
        // The cast to AdapterView lets the same helper count both the thumbnail grid and the
        // search list.
        return ((AdapterView<?>) host.activity.findViewById(listId)).getAdapter().getCount();
    }

    /** Scrolls the thumbnails to the last one, where the next-page button shows. */
    private int scrollToEnd() throws Exception {
        AdapterView<?> grid = host.activity.findViewById(R.id.thumbnailGrid);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // Lets pending work from the selection run, so the visibility read next reflects the
        // scrolled state.
        host.settle();
        return host.activity.findViewById(R.id.btnNextSearch).getVisibility();
    }

    private void addPeople(int count) {
        for (int i = 0; i < count; i++) {
            HirobaServer.User person = host.server.addUser("seed", 2);
            // The index makes each nickname distinct. All are given the same age and sex 1.
            person.nickName = "ひと" + i;
            person.age = "28";
            person.sex = 1;
        }
    }

    @Test
    public void thumbnailsPageAndAReloadStartsAtTheFirstPage() throws Exception {
        addPeople(14);
        host.logIn(null);
        host.click(R.id.btnNavSearch);
        // With the 14 added people plus the stub's own, the first page holds 12.
        assertEquals(12, count(R.id.thumbnailGrid));
        assertEquals(View.VISIBLE, scrollToEnd());

        host.click(R.id.btnNextSearch);
        // The second page adds 6, making 12 + 6 = 18, and the button still shows.
        assertEquals(18, count(R.id.thumbnailGrid));
        assertEquals(View.VISIBLE, scrollToEnd());
        host.click(R.id.btnNextSearch);
        // A further press brings no one new: the count stays at 18 and the button is hidden from
        // then on.
        assertEquals(18, count(R.id.thumbnailGrid));
        assertEquals(View.GONE, scrollToEnd());

        host.click(R.id.btnReload);
        // Reload starts over at the first page of 12, with the button shown again.
        assertEquals(12, count(R.id.thumbnailGrid));
        assertEquals(View.VISIBLE, scrollToEnd());
    }

    @Test
    public void provisionalUserSeesTheNearestAndReportsOne() throws Exception {
        HirobaServer.User user = host.logIn(null);
        // Set after login but before searching, so the search takes the provisional route, as the
        // request log confirms.
        AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        host.click(R.id.btnNavSearch);
        assertEquals(4, count(R.id.thumbnailGrid));
        assertTrue(host.server.requestLog.contains("users/provisionalSearch"));

        // In provisional mode a thumbnail tap opens a choice list instead of the profile. Item 1
        // is picked, confirmed twice, and the final message is dismissed.
        host.clickItem(R.id.thumbnailGrid, 0);
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessage43), AppHost.dialogMessage());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, user.blocks.size());
        // The block is stored on the user, and the grid drops from 4 to 3.
        assertEquals(3, count(R.id.thumbnailGrid));
    }

    @Test
    public void listTabShowsPeopleWithTheirDistance() throws Exception {
        host.logIn(null);
        host.click(R.id.btnNavSearch);
        host.click(R.id.btnTabList);

        assertTrue(host.fragment() instanceof SearchListFragment);
        assertEquals(4, count(R.id.searchList));
        // One row must show 397 followed by the km unit string.
        assertTrue(host.texts().contains("397" + context.getString(R.string.textKM)));
        host.clickItem(R.id.searchList, 0);
        assertTrue(host.fragment() instanceof ProfileFragment);
    }

    @Test
    public void mapTabMarkersOpenTheProfile() throws Exception {
        host.logIn(null);
        host.click(R.id.btnNavSearch);
        host.click(R.id.btnTabMap);

        assertTrue(host.fragment() instanceof SearchMapFragment);
        // One marker for each person (and the own position's, which has no snippet).
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Markers without a snippet are skipped because the own position's marker has none.
        // Sorting makes the check independent of the order in which markers were added.
        for (com.google.android.gms.maps.model.MarkerOptions marker : MapShadow.markers.values()) {
            if (marker.getSnippet() != null) {
                titles.add(marker.getTitle());
            }
        }
        java.util.Collections.sort(titles);
        assertEquals(java.util.Arrays.asList("さくら", "たくや", "みなみ", "ゆうき"), titles);

        MapShadow.tapInfoWindow("202");
        // Lets the fragment change from the tap run before it is checked. The opened profile
        // receives 202 as its userId argument.
        host.settle();
        assertTrue(host.fragment() instanceof ProfileFragment);
        assertEquals(202, host.fragment().getArguments().getInt("userId"));
    }

    @Test
    public void settingsAreSavedAndTheSearchRunsWithThePrice() throws Exception {
        HirobaServer.User user = host.logIn(null);
        host.click(R.id.btnNavSearch);
        host.click(R.id.btnTabSearch);
        assertTrue(host.activity instanceof SearchSettingActivity);
        // The badge shows the price under key 1, which the search is later charged.
        assertEquals(context.getString(R.string.textPoint, host.server.prices.get(1)), host.text(R.id.searchBadge));

        int points = user.points;
        host.clickItem(R.id.listView, 0);
        // Option 2 in the first row's dialog is expected to be saved as SEARCH_SEX 2 and to narrow
        // the grid to 2 people.
        host.pickDialogItem(2);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.click(R.id.btnSearch);

        assertTrue(host.activity instanceof MainActivity);
        assertEquals(2, AppUtils.getPrefInt(context, "PREFS", "SEARCH_SEX"));
        assertEquals(2, count(R.id.thumbnailGrid));
        assertEquals(points - host.server.prices.get(1), user.points);
    }

    @Test
    public void searchWithTooFewPointsOffersThePointPurchase() throws Exception {
        HirobaServer.User user = host.logIn(null);
        user.points = 0;
        host.click(R.id.btnNavSearch);
        host.click(R.id.btnTabSearch);
        host.click(R.id.btnSearch);

        assertEquals(context.getString(R.string.dialogMessagePoint), AppHost.dialogMessage());
    }

    @Test
    public void aRefusalWithOnlyItsMessageIsShown() throws Exception {
        host.logIn(null);
        // A tab-separated FAILED response: only the text after the tab must reach the dialog.
        host.server.routes.put("users/thumbnailSearch", r -> "FAILED\t検索できません");
        host.click(R.id.btnNavSearch);
        assertEquals("検索できません", AppHost.dialogMessage());
    }
}
