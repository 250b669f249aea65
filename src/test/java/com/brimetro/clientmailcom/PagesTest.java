/*
 * Robolectric tests that drive a signed-in MainActivity through the Site helper. Each test acts on
 * the compose button, a list row or a drawer item. It then reads with Site.sent the link or script
 * the app loaded into a web view, and answers as the page would through the HtmlViewer bridge or
 * Site.arrive. Nothing runs by itself, so Site.idle runs posted main-looper work and Site.later
 * moves the clock for delayed work. The web views are static fields of MainActivity, so every step
 * reaches them through the class, and the compose button's icon is the visible sign of the app's
 * state.
 */
package com.brimetro.clientmailcom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6, 7, 9 to 13 and 17: the pages in the main web view, the button and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Matches the href Site.listPage gives row 1 (.../mail/read/1), so answering a click on row 1
     * with it is what the page itself would return.
     */
    static final String MESSAGE = "https://3c.mail.com/mail/read/1";
    static final String COMPOSE = "https://3c.mail.com/mail/compose";

    /**
     * Two getDrawable calls return different objects, while drawables made from one resource share
     * a ConstantState, so comparing those tells which icon the button shows.
     */
    static void assertIcon(MainActivity activity, int drawable) {
        assertEquals(activity.getResources().getDrawable(drawable, activity.getTheme()).getConstantState(),
                activity.composeButton.getDrawable().getConstantState());
    }

    static void back(MainActivity activity) {
        // Calls onKeyDown directly instead of dispatching through the window; the idle afterwards
        // lets a dialog or history step posted by the key run before the test checks.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Site.idle();
    }

    /** The button on create: the header page's compose link opens in the main web view. */
    static void compose(MainActivity activity) {
        // From the list state, the click asks the header web view, through the bridge, for the
        // sidebar compose link's href.
        activity.composeButton.performClick();
        assertEquals("javascript:window.HtmlViewer.getstringurl(document.getElementsByClassName('sidebar__compose-button touch')[0].href)",
                Site.sent(MainActivity.headerWebView));
        // Answers as the header page would; the idle runs anything the bridge call posted to the
        // main looper before the main view is checked.
        Site.bridge(MainActivity.headerWebView).getstringurl(COMPOSE);
        Site.idle();
        assertEquals(COMPOSE, Site.sent(MainActivity.mainWebView));
        // Finishing the compose page is the step after which the icon must be the send one.
        Site.arrive(MainActivity.mainWebView, COMPOSE);
        assertIcon(activity, R.drawable.ic_send_white_24dp);
    }

    @Test
    public void aTappedRowOpensItsMessageMarkedReadAndBackReturnsToTheList() {
        // Three rows with row 1 marked Unread, so its unread value can be seen to become "0" after
        // the click.
        MainActivity activity = Site.withRows(3, 1);
        MessageListAdapter.MessageViewHolder row = MessageListTest.row(activity, 1);
        row.itemView.performClick();
        // The script asks for the second mail-panel__link; index 1 is the clicked row's position.
        assertEquals("javascript:window.HtmlViewer.getstringurl(document.getElementsByClassName('mail-panel__link')[1].href)",
                Site.sent(MainActivity.listWebView));
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());
        // The answer loads the message in the main view with a Referer header, while the view
        // stays hidden.
        Site.bridge(MainActivity.listWebView).getstringurl(MESSAGE);
        assertEquals(MESSAGE, Site.sent(MainActivity.mainWebView));
        assertEquals("http://www.google.com", shadowOf(MainActivity.mainWebView).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.INVISIBLE, MainActivity.mainWebView.getVisibility());
        // The view is shown, and the row's spinner hidden, only once 1000 ms of looper time have
        // passed.
        Site.later(1000);
        assertEquals(View.VISIBLE, MainActivity.mainWebView.getVisibility());
        assertEquals(View.INVISIBLE, row.progressBar.getVisibility());
        assertEquals("0", ((MessageListAdapter) activity.recyclerView.getAdapter()).messages.get(1).getUnread());
        assertIcon(activity, R.drawable.ic_reply_white_24dp);

        // Finishing the message page makes the app send the list view another getstringurl script.
        Site.arrive(MainActivity.mainWebView, MESSAGE);
        assertTrue(Site.sent(MainActivity.listWebView).contains("getstringurl"));
        // Back from a message hides the main view and restores the create icon without finishing
        // the activity.
        back(activity);
        assertEquals(View.INVISIBLE, MainActivity.mainWebView.getVisibility());
        assertIcon(activity, R.drawable.ic_create_white_24dp);
        assertFalse(activity.isFinishing());

        // With the title Drafts, opening a row gives the send icon instead of reply.
        activity.setTitle("Drafts");
        MessageListTest.row(activity, 0).itemView.performClick();
        assertIcon(activity, R.drawable.ic_send_white_24dp);
    }

    @Test
    public void theButtonComposesSendsAndReportsTheResult() {
        // listPage marks the row whose index equals unreadRow, and no index equals -1, so every
        // row reads as read.
        MainActivity activity = Site.withRows(2, -1);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        compose(activity);
        // On the compose page the click presses the page's send button by script, hides the view,
        // locks the drawer closed and restores the create icon.
        activity.composeButton.performClick();
        assertEquals("javascript:document.getElementsByClassName('button button--cta')[0].click();", Site.sent(MainActivity.mainWebView));
        assertEquals(View.INVISIBLE, MainActivity.mainWebView.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertIcon(activity, R.drawable.ic_create_white_24dp);
        // Puts the sent-confirmation page in the main view's history, so the check made within the
        // next 2000 ms finds it and toasts success.
        shadowOf(MainActivity.mainWebView).pushEntryToHistory(COMPOSE + "/sentconfirm");
        Site.later(2000);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // The next click shows the progress bar; after 1000 ms the drawer is unlocked and
        // sendPending is cleared.
        activity.composeButton.performClick();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        Site.later(1000);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertFalse(activity.sendPending);

        // A second round with no confirmation page: the main view stays on COMPOSE, so after 3000
        // ms the error toast is the latest.
        compose(activity);
        activity.composeButton.performClick();
        Site.later(3000);
        assertEquals("An error occured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theButtonRepliesToAnOpenMessage() {
        MainActivity activity = Site.withRows(2, -1);
        MessageListTest.row(activity, 0).itemView.performClick();
        Site.later(1000);
        // An opened message whose page has finished is the state in which the button replies.
        Site.arrive(MainActivity.mainWebView, MESSAGE);
        activity.composeButton.performClick();
        assertEquals("javascript:document.getElementsByClassName('iconset icon-action-reply')[0].click();", Site.sent(MainActivity.mainWebView));
        // The reply is pressed by script and, unlike sending, the main view stays visible.
        assertEquals(View.VISIBLE, MainActivity.mainWebView.getVisibility());
        assertIcon(activity, R.drawable.ic_send_white_24dp);
    }

    @Test
    public void theDrawerLoadsFoldersShowsTheVersionAndQuits() {
        MainActivity activity = Site.withRows(2, -1);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Passing false skips the opening animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        navigation.getMenu().performIdentifierAction(R.id.nav_trash, 0);
        assertEquals("Trash", activity.getTitle().toString());
        // Trash maps to the second level-1 folder link, index 1, which the header page returns
        // through getstringurldrawer.
        assertTrue(Site.sent(MainActivity.headerWebView).contains("getstringurldrawer(document.getElementsByClassName('list-group-item list-group-item--level-1')[1].href)"));
        Site.bridge(MainActivity.headerWebView).getstringurldrawer("https://3c.mail.com/mail/client/folder/trash");
        assertEquals("https://3c.mail.com/mail/client/folder/trash", Site.sent(MainActivity.listWebView));
        Site.later(1000);
        drawer.computeScroll(); // the frame that ends the closing slide: Robolectric draws none
        Site.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertIcon(activity, R.drawable.ic_create_white_24dp);
        // drawerNavigating stays set until the folder page finishes in the list view; it is then
        // cleared and the showHTML script is sent to read the rows.
        assertTrue(activity.drawerNavigating);
        Site.arrive(MainActivity.listWebView, "https://3c.mail.com/mail/client/folder/trash");
        assertFalse(activity.drawerNavigating);
        assertTrue(Site.sent(MainActivity.listWebView).startsWith(MessageListTest.SHOW_HTML));

        navigation.getMenu().performIdentifierAction(R.id.nav_info, 0);
        // The info item toasts the version and the quit item finishes the activity.
        assertEquals("Version: 1.0", ShadowToast.getTextOfLatestToast());
        navigation.getMenu().performIdentifierAction(R.id.nav_quit, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingTheDrawerShowsTheAccountName() {
        MainActivity activity = Site.withRows(1, -1);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The idle runs what opening posted: a script reading the account name from the fourth
        // child node of sidebar__account.
        Site.idle();
        assertEquals("javascript:window.HtmlViewer.getusername(document.getElementsByClassName('sidebar__account')[0].childNodes[3].innerHTML)",
                Site.sent(MainActivity.headerWebView));
        Site.bridge(MainActivity.headerWebView).getusername("ann@example.com");
        Site.idle();
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
    }

    @Test
    public void backOnContactsAsksAndUploadPagesOnlyGoBack() {
        MainActivity activity = Site.withRows(1, -1);
        compose(activity);
        // History now ends in COMPOSE followed by its contacts page.
        Site.arrive(MainActivity.mainWebView, COMPOSE + "/contacts");
        back(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm selections ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back on contacts asks for confirmation; the negative answer steps back in history to
        // COMPOSE.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Site.idle();
        assertEquals(COMPOSE, MainActivity.mainWebView.getUrl());

        Site.arrive(MainActivity.mainWebView, COMPOSE + "/contacts");
        back(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Site.idle();
        // Landing on contacts again, the positive answer instead clicks the page's primary button
        // by script.
        assertEquals("javascript:document.getElementsByClassName('button button--primary')[0].click()", Site.sent(MainActivity.mainWebView));

        Site.arrive(MainActivity.mainWebView, COMPOSE + "/attachment/upload");
        // On the upload page the button only toasts, and back returns to the contacts page landed
        // just before.
        activity.composeButton.performClick();
        assertEquals("Go back first!", ShadowToast.getTextOfLatestToast());
        back(activity);
        assertEquals(COMPOSE + "/contacts", MainActivity.mainWebView.getUrl());
    }

    @Test
    public void thePagesFileInputGetsThePickedFileOrNull() {
        MainActivity activity = Site.signedIn();
        WebChromeClient chrome = shadowOf(MainActivity.mainWebView).getWebChromeClient();
        // A one-element array, because the lambda may capture only an effectively final local; it
        // records what the page's callback received.
        final Uri[][] delivered = new Uri[1][];
        Uri picked = Uri.parse("content://files/report.pdf");

        // The chooser params are null here, and the app still starts an ACTION_CHOOSER intent for
        // a result.
        chrome.onShowFileChooser(MainActivity.mainWebView, value -> delivered[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // RESULT_OK with a data Uri delivers an array holding just that Uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, delivered[0]);

        chrome.onShowFileChooser(MainActivity.mainWebView, value -> delivered[0] = value, null);
        // delivered[0] still holds the earlier array, so assertNull passes only if the cancelled
        // result called the callback again with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(delivered[0]);
    }

    @Test
    public void aPageMessageToastsAndResetsTheButton() {
        MainActivity activity = Site.withRows(1, -1);
        compose(activity);
        // fmessage from the main page toasts its text and resets the icon to create, even in the
        // middle of composing.
        Site.bridge(MainActivity.mainWebView).fmessage("Saved");
        Site.idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertIcon(activity, R.drawable.ic_create_white_24dp);
    }

    @Test
    public void aFinishedPageGetsTheAdHidingScript() {
        Site.signedIn();
        WebChromeClient chrome = shadowOf(MainActivity.mainWebView).getWebChromeClient();
        // At 60% the main view has been sent only the inbox URL it loaded on start; the ad-hiding
        // script comes at 100%.
        chrome.onProgressChanged(MainActivity.mainWebView, 60);
        assertEquals(Site.INBOX, Site.sent(MainActivity.mainWebView));
        chrome.onProgressChanged(MainActivity.mainWebView, 100);
        assertTrue(Site.sent(MainActivity.mainWebView).contains("style.display='none'"));
    }
}
