/*
 * Drives BlackListActivity and DiscoverActivity under Robolectric to check three behaviours those
 * screens depend on: paging of the blacklist through its adapter, the location permission flow
 * with its dialogs, and the title indicator kept in step with the pager. Each test gets a fresh
 * StandIns in setUp and stops it in tearDown. Canned responses are registered with put before the
 * activity is built. The page helper builds those responses, layout makes the RecyclerView bind
 * rows, and requests counts recorded calls to a path so a test can tell when paging has asked for
 * more or stopped asking.
 */
package com.zenmelin.wanya.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.stub.ApiServer;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.module.home.BlackListActivity;
import com.zenmelin.wanya.module.home.DiscoverActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The library replacements' own work that screens rest on, through the app's screens: the adapter
 * library's load-more paging, the permission runtime and the indicator driving a pager.
 */
@RunWith(RobolectricTestRunner.class)
public class StubsTest {

    /**
     * New for each test; it holds the canned responses and the record of requests that requests
     * and last read back.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Builds the body of one blacklist page holding entries from..to inclusive, with next as the
     * cursor for the following page; for page(21, 23, "") the ids run 20021 to 20023 and count is
     * 3.
     */
    private static String page(int from, int to, String next) {
        StringBuilder items = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // The first item gets no leading comma, so the joined items form the inside of a JSON
            // array; each id is the index offset by 20000.
            items.append(i == from ? "" : ",").append("{\"id\":\"").append(20000 + i).append("\",\"nickname\":\"黑名单").append(i).append("\",\"sex\":0,\"avatar\":\"\"}");
        }
        // count is to - from + 1, matching the number of items appended above.
        return "{\"code\":0,\"msg\":\"\",\"time\":{{NOW}},\"data\":{\"count\":" + (to - from + 1) + ",\"next\":\"" + next + "\",\"items\":[" + items + "]}}";
    }

    /** Lays the list out in a phone-sized room, binding the rows that fit. */
    private static void layout(RecyclerView list) {
        // A RecyclerView binds rows only after a measure and layout pass; the exact 360 by 1200
        // size decides how many rows fit and so which holders findViewHolderForAdapterPosition can
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 1200);
    }

    /** The text of the one text view shown in a view, or null. */
    private static String shownText(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text in
        // a footer is never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Depth first in child order: the first visible TextView found wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = shownText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Matches the path exactly and ignores the query, so requests for both blacklist pages count
     * toward the same total.
     */
    private int requests(String path) {
        int n = 0;
        for (ApiServer.Request r : standIns.api.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aFullPageLoadsTheNextOneWhenItsEndIsShownAndAShortPageEndsThePaging() throws Exception {
        // Two pages keyed by their query: 20 rows with cursor c2, then 3 rows with an empty
        // cursor.
        standIns.put("GET_v1_friendship_blacks@count=20.json", page(1, 20, "c2"));
        standIns.put("GET_v1_friendship_blacks@next=c2&count=20.json", page(21, 23, ""));
        Activity blacks = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) StandIns.find(blacks, "recyclerView");
        // the first page shows, and with it (the list preloads a page ahead) the second is asked for
        assertTrue(StandIns.waitFor(() -> {
            // Layout runs on every poll so rows bind as data arrives; the second request is
            // awaited after the rows have been shown.
            layout(list);
            return requests("/v1/friendship/blacks") == 2;
        }, 3000));
        // The second request carries the cursor taken from the first page's next field.
        assertEquals("next=c2&count=20", standIns.last("GET", "/v1/friendship/blacks").query);
        // 23 rows and the footer telling there is no more
        assertTrue(StandIns.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 23, 3000));
        // 24 is the 23 data rows plus the load-more footer.
        assertEquals(24, list.getAdapter().getItemCount());
        layout(list);
        // Scrolling to the footer at position 23 and laying out again binds both the last data row
        // (22) and the footer.
        list.scrollToPosition(23);
        layout(list);
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(22);
        assertTrue(((TextView) last.itemView.findViewById(blacks.getResources().getIdentifier("nickname", "id", blacks.getPackageName()))).getText().toString().contains("黑名单23"));
        assertEquals("没有更多了", shownText(list.findViewHolderForAdapterPosition(23).itemView));

        // the last page was short: nothing more is asked for
        StandIns.waitFor(() -> false, 300);
        assertEquals(2, requests("/v1/friendship/blacks"));
    }

    @Test
    public void locationPermissionIsAskedForAndADenialOrARefusedRationaleSaysWhatIsMissing() throws Exception {
        Activity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // Setup alone makes DiscoverActivity request both location permissions, coarse before
        // fine.
        ShadowActivity.PermissionsRequest asked = shadowOf(discover).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // one of the two refused
        discover.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Only fine location was refused, yet the missing-permission dialog appears, so a partial
        // grant counts as a denial.
        assertEquals("权限缺失", dialogText("titleView"));
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();

        // refused before: the reason comes first, "设置" asks again, "取消" ends as a denial
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // With a rationale due for fine location, this activity shows the reason dialog instead of
        // making a request.
        Activity again = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
        assertEquals("发现功能正常运行需要使用到定位权限", dialogText("desc"));
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_sure").performClick();
        // Confirming the reason dialog makes the request, with the same request code the first
        // activity used.
        assertEquals(asked.requestCode, shadowOf(again).getLastRequestedPermission().requestCode);

        // The rationale flag is still set, so this activity also opens with the reason dialog;
        // cancelling it makes no request and the missing-permission dialog follows.
        Activity third = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        StandIns.find(ShadowDialog.getLatestDialog(), "btn_cancel").performClick();
        assertEquals(null, shadowOf(third).getLastRequestedPermission());
        assertEquals("权限缺失", dialogText("titleView"));
    }

    /**
     * Returns the text of the view with the given id in the latest dialog, and fails the test if
     * that dialog is not showing.
     */
    private static String dialogText(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) StandIns.find(dialog, id)).getText().toString();
    }

    @Test
    public void anIndicatorTitleTurnsThePagerAndASwipeMovesTheSelection() throws Exception {
        Activity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // The navigator holds one title view per pager page; for pages 0 and 1 the first child is
        // taken, the view that carries both the text and the selection state.
        MagicIndicator indicator = (MagicIndicator) StandIns.find(discover, "message_head_indicator");
        CommonNavigator navigator = (CommonNavigator) indicator.getNavigator();
        View newest = ((ViewGroup) navigator.getPagerTitleView(0)).getChildAt(0);
        View found = ((ViewGroup) navigator.getPagerTitleView(1)).getChildAt(0);
        ViewPager pager = (ViewPager) StandIns.find(discover, "viewPager");
        assertEquals("发现", ((TextView) found).getText().toString());
        assertTrue(newest.isSelected());

        // Clicking the second title turns the pager to page 1; the 100 ms pause gives the
        // resulting work time to run before selection is checked.
        found.performClick();
        StandIns.waitFor(() -> false, 100);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(found.isSelected());
        assertFalse(newest.isSelected());

        // Going the other way, a change made on the pager itself moves the selection back to the
        // first title.
        pager.setCurrentItem(0);
        StandIns.waitFor(() -> false, 100);
        assertTrue(newest.isSelected());
        assertFalse(found.isSelected());
    }
}
