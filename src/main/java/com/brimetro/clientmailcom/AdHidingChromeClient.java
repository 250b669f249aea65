/*
 * Wraps the page's Uri[] callback in the activity's filePathCallback and then starts the chooser
 * under FILECHOOSER_REQUESTCODE, so a file pick is split across two calls that must happen in that
 * order. The ad script runs inside the page each time progress reaches 100.
 */
package com.brimetro.clientmailcom;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The main web view's chrome client: hides the site's ads once a page has loaded, and hands the
 * page's file input to the activity, whose onActivityResult delivers the picked file.
 */
class AdHidingChromeClient extends WebChromeClient {
    final MainActivity activity;

    AdHidingChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress can reach 100 more than once for one page, so the script may run repeatedly;
        // hiding an element that is already hidden changes nothing. It matches any element whose
        // class or id contains advert.
        if (newProgress == 100)
            view.loadUrl("javascript:(function(){" +
                    "var ads=document.querySelectorAll('[class*=advert],[id*=advert]');" +
                    "for(var i=0;i<ads.length;i++)ads[i].style.display='none';" +
                    "})();");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        // onActivityResult hands back one Uri, or null when the pick was cancelled.
        activity.filePathCallback = uri -> callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), MainActivity.FILECHOOSER_REQUESTCODE);
        // Returning true tells the WebView that the app owns this chooser, so the page waits until
        // the wrapped callback is called, with a Uri or with null.
        return true;
    }
}
