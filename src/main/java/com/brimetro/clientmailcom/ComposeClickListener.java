/*
 * Handles taps on the compose button, whose current icon selects one of three actions: the create
 * icon opens the web compose form, the send icon submits it, and the reply icon opens a reply.
 * Each action swaps the icon so the next tap performs the follow-up step. The page is driven
 * through MainActivity's static web views with JavaScript and clickInMainView. When offline, the
 * activity's offline dialog is shown instead. Timed runnables later hide the loading view, report
 * the send result and end the post-send lock.
 */
package com.brimetro.clientmailcom;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toast;

class ComposeClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Locked closed during a send and unlocked again by ResetDrawerRunnable, which reads this
     * field through the listener.
     */
    final DrawerLayout drawer;

    ComposeClickListener(MainActivity activity, DrawerLayout drawer) {
        this.activity = activity;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        if (activity.connectivity.isOnline(activity)) {
            // A visible progress bar means earlier work is still running, so the tap is dropped
            // without any feedback.
            if (activity.progressBar.getVisibility() == View.INVISIBLE) {
                // The loading view covers the screen for 500 ms. HideButtonRunnable is posted
                // before any branch is chosen, so it hides the view even when the toast path runs.
                activity.loadingView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new HideButtonRunnable(this), 500);
                // On the headers, compose header, contacts or attachment upload pages the tap only
                // shows a toast.
                if (!MainActivity.mainWebView.getUrl().contains("messagedetail/headers")
                        && !MainActivity.mainWebView.getUrl().contains("compose/header")
                        && !MainActivity.mainWebView.getUrl().contains("/contacts")
                        && !MainActivity.mainWebView.getUrl().contains("attachment/upload")) {
                    // savedDrawableState is refreshed with the create icon's state on every
                    // accepted tap, and the check below compares the button against it to detect
                    // the compose step.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        activity.savedDrawableState = activity.getResources().getDrawable(R.drawable.ic_create_white_24dp, activity.getApplicationContext().getTheme()).getConstantState();
                    else
                        activity.savedDrawableState = activity.getResources().getDrawable(R.drawable.ic_create_white_24dp).getConstantState();
                    Drawable.ConstantState sendDrawableState;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        sendDrawableState = activity.getResources().getDrawable(R.drawable.ic_send_white_24dp, activity.getApplicationContext().getTheme()).getConstantState();
                    else
                        sendDrawableState = activity.getResources().getDrawable(R.drawable.ic_send_white_24dp).getConstantState();
                    Drawable.ConstantState replyDrawableState;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        replyDrawableState = activity.getResources().getDrawable(R.drawable.ic_reply_white_24dp, activity.getApplicationContext().getTheme()).getConstantState();
                    else
                        replyDrawableState = activity.getResources().getDrawable(R.drawable.ic_reply_white_24dp).getConstantState();
                    // Icons are matched by ConstantState, since drawables loaded from the same
                    // resource share it. This runs before the icon changes below. A send press
                    // therefore also shows the list, locks the drawer and sets sendPending, all for
                    // 3000 ms.
                    if (activity.composeButton.getDrawable().getConstantState().equals(sendDrawableState)) {
                        MainActivity.mainWebView.setVisibility(View.INVISIBLE);
                        activity.recyclerView.setVisibility(View.VISIBLE);
                        activity.progressBar.setVisibility(View.VISIBLE);
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        activity.sendPending = true;
                        new Handler().postDelayed(new ResetDrawerRunnable(this), 3000);
                    }
                    // Create icon: the page body is hidden, the header view's HtmlViewer bridge
                    // receives the href of the sidebar compose button, and the icon becomes send.
                    if (activity.composeButton.getDrawable().getConstantState().equals(activity.savedDrawableState)) {
                        MainActivity.mainWebView.loadUrl("javascript:" +
                                "(function(){" +
                                "document.body.style.visibility='hidden'" +
                                "})();");
                        MainActivity.headerWebView.loadUrl("javascript:window.HtmlViewer.getstringurl(document.getElementsByClassName('sidebar__compose-button touch')[0].href)");
                        MainActivity.mainWebView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            activity.composeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_send_white_24dp, activity.getApplicationContext().getTheme()));
                        else
                            activity.composeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_send_white_24dp));
                    } else if (activity.composeButton.getDrawable().getConstantState().equals(sendDrawableState)) {
                        activity.clickInMainView("button button--cta", 0);
                        new Handler().postDelayed(new ShowSendResultRunnable(this), 2000);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            activity.composeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_create_white_24dp, activity.getApplicationContext().getTheme()));
                        else
                            activity.composeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_create_white_24dp));
                    } else if (activity.composeButton.getDrawable().getConstantState().equals(replyDrawableState)) {
                        // Pulls the web view up by 50 dp converted to pixels, rounded by adding
                        // 0.5 and then truncating: at density 2.0 that is -(100 + 0.5) = -100.5,
                        // cast to -100.
                        activity.layoutParams.setMargins(0, (int) -(50f * activity.density + 0.5f), 0, 0);
                        MainActivity.mainWebView.setLayoutParams(activity.layoutParams);
                        // Reply icon: clicks the first reply icon in the page and sets the send
                        // icon, as the create branch does, so the next tap submits.
                        activity.clickInMainView("iconset icon-action-reply", 0);
                        MainActivity.mainWebView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            activity.composeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_send_white_24dp, activity.getApplicationContext().getTheme()));
                        else
                            activity.composeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_send_white_24dp));
                    }
                } else
                    Toast.makeText(activity, "Go back first!", Toast.LENGTH_SHORT).show();
            }
        } else
            activity.showOfflineDialog();
    }
}
