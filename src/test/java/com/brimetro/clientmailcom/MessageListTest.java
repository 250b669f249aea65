/*
 * Robolectric tests for the list. Rows come from feeding list pages into the bridge, refresh and
 * delete are driven through listeners taken out by reflection, and the scheduler clock is advanced
 * to cross the undo window.
 */
package com.brimetro.clientmailcom;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3, 4 and 8: the message list, pull to refresh, swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    /**
     * A prefix of ListWebViewClient.SHOW_HTML, enough to tell the script apart from a page URL.
     */
    static final String SHOW_HTML = "javascript:window.HtmlViewer.showHTML(";

    /**
     * Finds the view holder currently bound at an adapter position.
     */
    static MessageListAdapter.MessageViewHolder row(MainActivity activity, int position) {
        return (MessageListAdapter.MessageViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theSessionPageFillsTheListWithEachRow() {
        MainActivity activity = Site.signedIn();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(Site.INBOX, Site.sent(MainActivity.mainWebView));
        // Until the session page finishes, the drawer stays locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // The finished session page is passed on to the list and header views and unlocks the
        // drawer, and the main view is then asked for its HTML.
        Site.arrive(MainActivity.mainWebView, Site.INBOX);
        assertEquals(Site.INBOX, Site.sent(MainActivity.listWebView));
        assertEquals(Site.INBOX, Site.sent(MainActivity.headerWebView));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertTrue(Site.sent(MainActivity.mainWebView).startsWith(SHOW_HTML));

        // listPage(3, 1) gives three rows with row 1 unread: only that row shows the unread mark,
        // each row gets a letter tile, and the stored count becomes 3.
        Site.bridge(MainActivity.mainWebView).showHTML(Site.listPage(3, 1));
        Site.idle();
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            MessageListAdapter.MessageViewHolder row = row(activity, i);
            assertEquals("Sender " + i, row.titleView.getText().toString());
            assertEquals("Subject " + i, row.subtitleView.getText().toString());
            assertEquals("Date " + i, row.dataView.getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, row.unreadView.getVisibility());
            assertNotNull(((BitmapDrawable) row.imageView.getDrawable()).getBitmap());
        }
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("in", 0));
    }

    @Test
    public void pullToRefreshReloadsAnEmptyFolderOrRereadsTheListPage() throws InterruptedException {
        // On an empty list, pull-to-refresh disables scrolling, resets the title to Inbox and
        // reloads the inbox in the list web view.
        MainActivity activity = Site.withRows(0, -1);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
        activity.setTitle("Trash");
        activity.swipeRefresh.setRefreshing(true);
        pull.onRefresh();
        assertFalse(activity.recyclerView.getLayoutManager().canScrollVertically());
        assertEquals("Inbox", activity.getTitle().toString());
        assertEquals(Site.INBOX, Site.sent(MainActivity.listWebView));

        Site.arrive(MainActivity.listWebView, Site.INBOX);
        assertTrue(Site.sent(MainActivity.listWebView).startsWith(SHOW_HTML));
        // The bridge runs on its own thread; the rows behind the list change on the UI thread.
        Thread bridgeThread = new Thread(() -> Site.bridge(MainActivity.listWebView).showHTML(Site.listPage(2, -1)));
        bridgeThread.start();
        bridgeThread.join();
        // Right after the bridge returns, the adapter still has no rows. They appear only once the
        // UI thread has run the posted refresh, which also stops the spinner and allows scrolling
        // again.
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        Site.idle();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertFalse(activity.swipeRefresh.isRefreshing());
        assertTrue(activity.recyclerView.getLayoutManager().canScrollVertically());

        // With rows present, a pull rereads the current list page through the script instead of
        // loading a URL.
        MainActivity.listWebView.loadUrl("about:blank");
        pull.onRefresh();
        assertTrue(Site.sent(MainActivity.listWebView).startsWith(SHOW_HTML));
    }

    @Test
    public void aSwipedRowCanBeUndoneForTwoSecondsThenIsDeletedOnThePageToo() {
        MainActivity activity = Site.withRows(3, -1);
        final List<String> listPage = new ArrayList<>();
        // The replacement view records every loadUrl, so the clicks sent to the page can be
        // checked.
        MainActivity.listWebView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                listPage.add(url);
            }
        };
        // The swipe callback is read out of the touch helper, which is the first item decoration.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(activity.recyclerView.getItemDecorationAt(0), "mCallback");

        // A swiped row shows undo, hides its title and cannot be swiped again; an undo inside the
        // window keeps all three rows and sends nothing to the page.
        swipe.onSwiped(row(activity, 1), ItemTouchHelper.LEFT);
        Site.idle();
        assertEquals(View.VISIBLE, row(activity, 1).undoButton.getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 1).titleView.getVisibility());
        assertEquals(0, swipe.getMovementFlags(activity.recyclerView, row(activity, 1)));
        row(activity, 1).undoButton.performClick();
        Site.later(2500);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(activity, 1).titleView.getVisibility());
        assertTrue(listPage.isEmpty());

        // Without an undo, the row is still there at 1900 ms and gone by 2100 ms; the page then
        // gets a click on checkbox 1 and a click on the first touch__text element.
        swipe.onSwiped(row(activity, 1), ItemTouchHelper.LEFT);
        Site.later(1900);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        Site.later(200);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Sender 2", row(activity, 1).titleView.getText().toString());
        assertEquals("[javascript:document.getElementsByClassName('mail-panel__checkbox-touch-area')[1].click();, "
                + "javascript:document.getElementsByClassName('touch__text')[0].click();]", listPage.toString());
    }

    @Test
    public void aRowSwipedAfterTheListGrewIsTheRowDeleted() {
        MainActivity activity = Site.withRows(3, -1);
        Site.bridge(MainActivity.mainWebView).showHTML(Site.listPage(5, -1));
        Site.idle();
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(activity.recyclerView.getItemDecorationAt(0), "mCallback");

        // After the list has grown to five rows, swiping row 3 hides only that row and deletes
        // Sender 3, leaving Sender 0, 1, 2 and 4.
        swipe.onSwiped(row(activity, 3), ItemTouchHelper.LEFT);
        Site.idle();
        assertEquals(View.VISIBLE, row(activity, 0).titleView.getVisibility());
        Site.later(2100);
        assertEquals(4, activity.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++)
            assertEquals("Sender " + (i < 3 ? i : 4), row(activity, i).titleView.getText().toString());
    }
}
