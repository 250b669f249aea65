/*
 * Acts only when the drawer opens. It runs JavaScript in the header web view that passes the inner
 * HTML of the fourth child node of the first sidebar__account element to the HtmlViewer bridge's
 * getusername. The other three callbacks are empty.
 */
package com.brimetro.clientmailcom;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        MainActivity.headerWebView.loadUrl("javascript:window.HtmlViewer.getusername(document.getElementsByClassName('sidebar__account')[0].childNodes[3].innerHTML)");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
