/*
 * Runs as a started service that schedules itself: onCreate posts the first check, each run loads
 * the stored session URL and reposts itself, and each finished load calls back into showHTML on
 * the JavaScript bridge thread. The stored in count is the only state shared with the rest of the
 * app, so the list counts written elsewhere decide whether a later check finds new mail.
 */
package com.brimetro.clientmailcom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;

/**
 * New-mail check while the app is in the background. Every few minutes a web view loads the
 * signed-in session's inbox (last_session) and hands its HTML back through the HtmlViewer bridge;
 * more messages than the "in" count that showHTML stored post one notification.
 */
public class Notifications extends Service implements Runnable {
    /**
     * The delay between checks, in milliseconds as postDelayed expects: five minutes.
     */
    static final long CHECK_INTERVAL = 5 * 60 * 1000;
    static final String CHANNEL_ID = "new_mail";
    /**
     * Created while the service is constructed on the main thread, so the checks and the web view
     * loads run there.
     */
    final Handler handler = new Handler();
    WebView webView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The service itself is the object the page calls, so the showHTML below is what the
        // injected script reaches.
        webView.addJavascriptInterface(this, "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl(ListWebViewClient.SHOW_HTML);
            }
        });
        // Posted rather than run directly, so the first check waits until onCreate has returned.
        handler.post(this);
    }

    @Override
    public void run() {
        // With no stored session, the default site page is checked instead.
        webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("last_session", "https://www.mail.com/int/"));
        // Each run books the next one, so the checks go on until onDestroy removes the pending
        // run.
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    @JavascriptInterface
    public void showHTML(String html) {
        // Counts the list items in the page; a page without them, such as a sign-in page, gives
        // zero and never notifies.
        int count = Jsoup.parse(html).select("li.message-list__item.mail-panel").size();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Only a rise above the stored count notifies: with 2 stored, a page of 3 posts and a
        // second page of 3 does not. A smaller count also returns here and leaves the stored value
        // unchanged.
        if (count <= sp.getInt("in", 0))
            return;
        // commit writes at once, before the notification, so a check that follows closely reads
        // the new count.
        sp.edit().putInt("in", count).commit();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward; creating an existing channel again leaves it
        // as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "New mail", NotificationManager.IMPORTANCE_DEFAULT));
        // The tap opens MainActivity; FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // pending intent for the same request.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes each new notification replace the previous one, and auto-cancel
        // removes it once tapped.
        manager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("New mail")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public void onDestroy() {
        // Removing the pending run first stops the loop before the web view it uses is destroyed.
        handler.removeCallbacks(this);
        webView.destroy();
        super.onDestroy();
    }
}
