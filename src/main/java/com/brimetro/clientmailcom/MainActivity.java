/*
 * Runs the mail client: a RecyclerView of MailItem rows is built from pages loaded in hidden
 * WebViews, and a full-size mainWebView shows opened messages and compose pages over the list. All
 * three WebViews expose an HtmlBridge as "HtmlViewer". Scripts injected with
 * loadUrl("javascript:...") call back into the bridge, and the bridge hands the work to UI-thread
 * runnables that load folder or message URLs or refresh the list. onCreate must run first, because
 * it fills the static activity and WebView fields that the listeners and Login read. A background
 * status check can add a banner ad or replace this screen with a Warning activity.
 */
package com.brimetro.clientmailcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // needed variables
    private List<MailItem> mailItems = new ArrayList<>();
    private MessageListAdapter mailAdapter;
    /**
     * These statics are assigned in onCreate and are how the listener classes and Login reach this
     * activity and its WebViews; they are null before then and point at the newest instance
     * afterwards.
     */
    static Activity activity;
    static WebView mainWebView;
    static WebView headerWebView;
    static WebView listWebView;
    /**
     * Extra headers sent only with the first mainWebView load in onCreate.
     */
    Map<String, String> requestHeaders;
    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton composeButton;
    /**
     * Screen density factor, set in onCreate and used to turn the 50dp top margin into pixels; it
     * stays 0 until then.
     */
    float density = 0;
    /**
     * Pending file-chooser callback; onActivityResult passes it exactly one Uri, or null, and then
     * clears it.
     */
    ValueCallback<Uri> filePathCallback;
    final static int FILECHOOSER_REQUESTCODE = 2888;
    boolean drawerNavigating=false;
    boolean pendingFlag=false;
    /**
     * Fallback result handed to the chooser callback when RESULT_OK comes back with no intent.
     */
    private Uri pendingUri=null;
    View loadingView;
    ProgressBar progressBar;
    NavigationView navigationView;
    RecyclerView recyclerView;
    /**
     * Static so other classes can set it; while it is true, openMessage ignores taps on rows.
     */
    static boolean clickBusy=false;
    RelativeLayout.LayoutParams layoutParams;
    View clickedView;
    public boolean sendPending = false;
    /**
     * refreshPage compares this with the compose button's current drawable state; while it is null
     * the comparison never matches, so every refresh switches back to the list.
     */
    Drawable.ConstantState savedDrawableState=null;
    ConnectivityHelper connectivity= new ConnectivityHelper();
    boolean checkedFlag = false;
    boolean scrollEnabled = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key presses in the key-down phase are consumed here; they return true, and
        // every other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                // An invisible mainWebView means the list is showing, so back closes an open
                // drawer or else finishes the activity.
                if ( mainWebView.getVisibility() == View.INVISIBLE) {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START))
                        drawer.closeDrawer(GravityCompat.START);
                    else
                        finish();
                }
                // Pages other than headers, compose, contacts and upload are treated as a message
                // shown over the list. For them, back hides the WebView and restores the compose
                // icon instead of stepping back through the web history.
                if (!mainWebView.getUrl().contains("messagedetail/headers")
                 && !mainWebView.getUrl().contains("compose/header")
                 && !mainWebView.getUrl().contains("/contacts")
                 && !mainWebView.getUrl().contains("attachment/upload")
                        ) {
                    // When there is no page history to go back to, back behaves as it does on the
                    // list: it closes the drawer or finishes.
                    if(mainWebView.canGoBack())
                     {
                        recyclerView.getAdapter().notifyDataSetChanged();
                        mainWebView.setVisibility(View.INVISIBLE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                            composeButton.setImageDrawable( getResources().getDrawable(R.drawable.ic_create_white_24dp,getApplicationContext().getTheme()));
                        else
                            composeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_create_white_24dp));
                    }
                    else
                        {
                            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                            if (drawer.isDrawerOpen(GravityCompat.START))
                             drawer.closeDrawer(GravityCompat.START);
                            else
                                finish();
                        }
                }
                else  if(mainWebView.getUrl().contains("/contacts")){
                    // Leaving the contacts page asks for confirmation; the dialog's listeners
                    // decide what happens next.
                    showConfirmDialog();
                }
                else
                 mainWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // setDrawerListener holds a single listener, so after the second call at the next-but-one
        // line, drawer events go to DrawerStateListener and no longer to the toggle; syncState has
        // already drawn the toggle icon.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.setDrawerListener(new DrawerStateListener(this));
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        activity=this;
        setTitle("Inbox");
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.INVISIBLE);
        progressBar= (ProgressBar) findViewById(R.id.progressLoading);
        progressBar.setVisibility(View.INVISIBLE);
        composeButton = (FloatingActionButton) findViewById(R.id.fab);
        composeButton.setOnClickListener(new ComposeClickListener(this,drawer));

        // setup status bar
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and is
        // not translucent, hence these two flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        // setup recycler swiperefresher
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.BLUE);
        // Pulling down on the list calls RefreshListener, which receives this activity.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        // setup recycler view with custom layout manager
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mailAdapter = new MessageListAdapter(mailItems);
        recyclerView.setHasFixedSize(true);
        LockableLayoutManager mLayoutManager = new LockableLayoutManager(this,getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mailAdapter);
        // setup recycler swipes
        setupSwipeToDelete();
        setupScrollListener();

        requestHeaders= new HashMap<>();
        requestHeaders.put("Referer", "http://www.google.com");
        // setup non visible webview for html parsing
        headerWebView = (WebView) findViewById(R.id.wv_h);
        headerWebView.getSettings().setJavaScriptEnabled(true);
        headerWebView.getSettings().setDomStorageEnabled(true);
        headerWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks mixed content by default; compatibility mode lets
            // HTTPS pages load some HTTP subresources.
            headerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        headerWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        headerWebView.getSettings().setLoadsImagesAutomatically(true);
        headerWebView.addJavascriptInterface(new HtmlBridge(this), "HtmlViewer");
        headerWebView.setVisibility(View.INVISIBLE);
        headerWebView.setWebViewClient(new SiteWebViewClient(this));
        // setup non visible webview for html parsing
        listWebView = (WebView) findViewById(R.id.wv_l);
        listWebView.getSettings().setJavaScriptEnabled(true);
        listWebView.getSettings().setDomStorageEnabled(true);
        listWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        listWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        listWebView.getSettings().setLoadsImagesAutomatically(true);
        listWebView.addJavascriptInterface(new HtmlBridge(this), "HtmlViewer");
        listWebView.setVisibility(View.INVISIBLE);
        listWebView.setWebViewClient(new ListWebViewClient(this));
        // setup main webview
        mainWebView = (WebView) findViewById(R.id.wv);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mainWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mainWebView.getSettings().setLoadsImagesAutomatically(true);
        mainWebView.addJavascriptInterface(new HtmlBridge(this), "HtmlViewer");
        mainWebView.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mainWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        // When online, the last saved page is loaded, the status check starts and the drawer is
        // locked closed. When offline, nothing loads and the dialog's retry listener takes over.
        if (connectivity.isOnline(this)) {
            // The default URL is used when no "last_session" value has been saved.
            String last_session = PreferenceManager.getDefaultSharedPreferences(MainActivity.activity).getString("last_session", "https://www.mail.com/int/");
            mainWebView.loadUrl(last_session,requestHeaders);
            new StatusCheckTask().execute(getString(R.string.status_url));
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        else {
            showOfflineDialog();
        }

        // setup webview width
        mainWebView.setHorizontalScrollBarEnabled(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The margin is rounded to whole pixels and made negative, which pulls the page up by
        // 50dp. For example, with a density of 1.33125: 50 × 1.33125 + 0.5 = 67.06, which gives
        // −67 px; with a density of 2: −(100 + 0.5) = −100.5, which truncates to −100.
        int topMarginInDp = 50;
        int topMarginInPixels = (int) -(topMarginInDp * density + .5f);
        layoutParams.setMargins(0, topMarginInPixels, 0, 0);
        mainWebView.setLayoutParams(layoutParams);
        mainWebView.setWebChromeClient(new AdHidingChromeClient(this));
        mainWebView.setWebViewClient(new MailPageClient(this,drawer));
        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop turned off third-party cookies for WebView by default and added this per-view
        // switch; older versions only have the global accept setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mainWebView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        // Unless preference "l" is "1", Login is started and this activity finishes. onCreate
        // still completes, so the static WebViews that Login uses are already set.
        String loggedIn = PreferenceManager.getDefaultSharedPreferences(MainActivity.activity).getString("l","null");
        if (!loggedIn.equals("1")){
            startActivity(new Intent(MainActivity.this,Login.class));
            MainActivity.this.finish();
        }
        // The instanceof check stops a new CrashHandler from being stacked each time the activity
        // is recreated.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    /**
     * Cannot be dismissed with back or outside taps; only Yes or No closes it.
     */
    void showConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Confirm selections ?")
                .setCancelable(false)
                .setPositiveButton("Yes",new PrimaryButtonClickListener(this))
                .setNegativeButton("No",new BackDialogClickListener(this))
                .show();
    }
    @Override
    public void onStop(){
        super.onStop();
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean check = preferences.getBoolean("checkbox", false);
        if (connectivity.isOnline(this) && check) {
            Intent notsvcIntent = new Intent(this, Notifications.class);
            startService(notsvcIntent);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean check = preferences.getBoolean("checkbox", false);
        if (check){
            Intent notsvcIntent = new Intent(this, Notifications.class);
            stopService(notsvcIntent);
        }
    }

    /**
     * A finishing activity has no usable window for a dialog, so the builder is shown only while
     * this activity is not finishing.
     */
    void showOfflineDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("You are offline")
                .setMessage(   "Your device is offline.\n\nTry:\n     • Turning off airplane mode\n     • Turning on mobile data or Wi-Fi\n     • Checking the signal in your area\n")
                .setCancelable(false)
                .setPositiveButton("Try again",new MainRestartClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert);
        if (!isFinishing()){
            builder.show();
        }
    }

    /**
     * doInBackground runs fetch on a worker thread, and onPostExecute runs handleStatus on the UI
     * thread. A null result from a failed request changes nothing.
     */
    class StatusCheckTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... uri) {
            return fetch(uri);
        }

        @Override
        protected void onPostExecute(Object result) {
            String res = (String) result;
            handleStatus(res);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only uri[0] is used. The body is read as bytes and split into lines with the platform
         * default charset, and every line, the last included, is re-joined with a trailing "\n".
         */
        protected String fetch(String... uri) {
            String responseString = null;
            try {
                Connection.Response response = Jsoup.connect(uri[0]).ignoreContentType(true).execute();
                InputStream inputStream;
                byte[] byteData=response.bodyAsBytes();
                inputStream = new ByteArrayInputStream(byteData);
                BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ( (line = buffer.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                responseString = stringBuilder.toString();
            } catch (Exception e) {
                // a failed request leaves the result null
            }
            return responseString;
        }

        protected void handleStatus(String result) {
            super.onPostExecute(result);
            if(result != null) {
                // Splitting on "\n+" merges blank lines, and split drops trailing empty strings.
                // For example, "1\n\n0\n" gives ["1","0"]: the ad loads and no warning is shown.
                List<String> data = Arrays.asList(result.split("\\n+"));
                if (data.get(0).equals("1")) {
                    loadAd();
                }
                // A "1" on the second line opens Warning with the third line as the "key" extra
                // and closes this activity.
                if(data.get(1).equals("1")){
                    Intent intent = new Intent(MainActivity.this, Warning.class);
                    intent.putExtra("key",data.get(2));
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                }
            }
        }
    }

    /**
     * Builds a javascript: URL that clicks the position-th element with class cls. For example,
     * cls "btn" and position 2 give document.getElementsByClassName('btn')[2].click(). cls is
     * placed inside a single-quoted JS string.
     */
    public void clickInMainView(String cls, int position){
        mainWebView.loadUrl("javascript:document.getElementsByClassName('"+cls+"')["+position+"].click();");
    }

    public void clickInListView(String cls, int position){
        listWebView.loadUrl("javascript:document.getElementsByClassName('"+cls+"')["+position+"].click();");
    }

    public void openMessage(View view, final int position){
        if (connectivity.isOnline(this)) {
            if (!clickBusy) {
                // Asks the list page for the href of the position-th 'mail-panel__link', using the
                // row position as that index. getstringurl then loads the href on the UI thread
                // through UrlLoader.
                listWebView.loadUrl("javascript:window.HtmlViewer.getstringurl(document.getElementsByClassName('mail-panel__link')[" + position + "].href)");
                // The current main page body is hidden, and ShowWebViewRunnable is posted on this
                // thread's looper to run after 1000 ms.
                mainWebView.loadUrl("javascript:(function(){document.body.style.visibility='hidden'})();");
                clickedView = view;
                new android.os.Handler().postDelayed(new ShowWebViewRunnable(this), 1000);
                // The title set in onNavigationItemSelected decides the compose icon: send in
                // Drafts, reply everywhere else. The themed getDrawable overload exists only from
                // Lollipop.
                if (getTitle().toString().equals("Drafts"))
                   if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                       composeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send_white_24dp, getApplicationContext().getTheme()));
                    else
                       composeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send_white_24dp));
                   else{
                     if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                         composeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_reply_white_24dp, getApplicationContext().getTheme()));
                      else
                        composeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_reply_white_24dp));
                    }
            }
        }
        else {
            showOfflineDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results for other request codes, or arriving with no pending callback, are ignored.
        if (requestCode != FILECHOOSER_REQUESTCODE || filePathCallback == null) {
            return;
        }
        Uri result = null;
        try {
            // A cancel gives null. RESULT_OK with no intent gives pendingUri, which may itself be
            // null. Otherwise the intent's data is used.
            if (resultCode != RESULT_OK) {
                result = null;
            } else {
                // obtain the result
                if (intent == null) {
                    if (pendingUri != null) {
                        result = pendingUri;
                    }
                } else {
                    result = intent.getData();
                }
            }
        } catch (Exception e) {
            // Any failure is shown as a toast, and null is still delivered, so the callback is
            // always answered.
            Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
            result = null;
        }
        filePathCallback.onReceiveValue(result);
        // Clearing the callback means a second result for the same request is ignored.
        filePathCallback = null;
    }

    public void removeItem(int position){
        if (mailItems.size()>=position) {
            mailItems.remove(position);
            // Only the removed position is reported, so the RecyclerView animates that one row out
            // instead of rebinding the whole list.
            recyclerView.getAdapter().notifyItemRemoved(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean checked = preferences.getBoolean("checkbox", false);
        MenuItem item= menu.findItem(R.id.action_check);
        item.setChecked(checked);
        // From Android M on, the stored setting is forced to false when overlay permission is
        // missing, so onStop will not start the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("checkbox", false);
                editor.commit();
                item.setChecked(false);
            }
        }
          return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Below API 23 this branch is skipped, so the item goes to the superclass and the stored
        // setting is left unchanged.
        if (id == R.id.action_check && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Not supported on this device", Toast.LENGTH_LONG).show();
                item.setChecked(false);
                return true;
            }
            item.setChecked(!item.isChecked());
            SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("checkbox", item.isChecked());
            // commit writes synchronously, so the next onStop or onResume reads the new value.
            editor.commit();
            return true;
     }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each folder maps to a fixed index, 0 to 4, among the page's level-1 folder links in
        // headerWebView. The href is sent to getstringurldrawer, which loads it through
        // FolderLoader. The title is set first because openMessage reads it.
        if (id == R.id.nav_inbox) {
            activity.setTitle("Inbox");
            drawerNavigating=true;
            headerWebView.loadUrl("javascript:window.HtmlViewer.getstringurldrawer(document.getElementsByClassName('list-group-item list-group-item--level-1')[0].href)");
        } else if (id == R.id.nav_trash) {
            activity.setTitle("Trash");
            drawerNavigating=true;
            headerWebView.loadUrl("javascript:window.HtmlViewer.getstringurldrawer(document.getElementsByClassName('list-group-item list-group-item--level-1')[1].href)");
        } else if (id == R.id.nav_spam) {
            activity.setTitle("Spam");
            drawerNavigating=true;
            headerWebView.loadUrl("javascript:window.HtmlViewer.getstringurldrawer(document.getElementsByClassName('list-group-item list-group-item--level-1')[2].href)");
        } else if (id == R.id.nav_sent) {
            activity.setTitle("Sent");
            drawerNavigating=true;
            headerWebView.loadUrl("javascript:window.HtmlViewer.getstringurldrawer(document.getElementsByClassName('list-group-item list-group-item--level-1')[3].href)");
        } else if (id == R.id.nav_drafts) {
            activity.setTitle("Drafts");
            drawerNavigating=true;
            headerWebView.loadUrl("javascript:window.HtmlViewer.getstringurldrawer(document.getElementsByClassName('list-group-item list-group-item--level-1')[4].href)");
        } else if (id == R.id.nav_info ) {
            Toast.makeText(this,"Version: 1.0",Toast.LENGTH_SHORT).show();
        } else if (id == R.id.nav_quit ) {
            this.finish();
        }
        // Returning true shows the tapped item as selected for every item, including info and
        // quit.
        return true;
    }

    void refreshPage(){
        // When the compose icon no longer matches savedDrawableState, the message view is hidden
        // and the list shown before ListWebViewClient.SHOW_HTML is loaded into mainWebView.
        if (!composeButton.getDrawable().getConstantState().equals(savedDrawableState)) {
            mainWebView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
           if (connectivity.isOnline(this)) {
               mainWebView.loadUrl(ListWebViewClient.SHOW_HTML);
           }
        else
              showOfflineDialog();
            // The drawer is closed whether the device is online or offline.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
    }

    private void setupSwipeToDelete() {
        // Drag directions are 0 and only left swipes are handled, so rows cannot be reordered.
        SwipeDeleteCallback simpleItemTouchCallback = new SwipeDeleteCallback(this, 0, ItemTouchHelper.LEFT);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupScrollListener() {
        // Registers SwipeBackgroundDecoration as an item decoration; no scroll listener is added
        // here.
        recyclerView.addItemDecoration(new SwipeBackgroundDecoration(this));
    }

    public void loadAd() {
        // Builds the banner at run time and adds it to the R.id.dv container, making the container
        // visible first. Each call adds another AdView.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.dv);
        adLayout.setVisibility(View.VISIBLE);
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            // An exception from loadAd is printed and otherwise ignored, so a failed ad never
            // stops the activity.
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages call these methods through the "HtmlViewer" name. Calls arrive on a WebView background
     * thread, so each method hands its work to the UI thread with runOnUiThread.
     */
    class HtmlBridge {
        private Context context;
        HtmlBridge(Context context){
            this.context=context;
        }

        @JavascriptInterface
        public void getstringurl(String out){
           MainActivity.this.runOnUiThread(new UrlLoader(this,out));
        }

        @JavascriptInterface
        public void getstringurldrawer(String out){
           MainActivity.this.runOnUiThread(new FolderLoader(this,out));
        }

        @JavascriptInterface
        public void getusername(String out){
            MainActivity.this.runOnUiThread(new UserNameUpdater(this,out));
          }

        @JavascriptInterface
        public void fmessage(String msg){
            Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
            MainActivity.this.runOnUiThread(new ComposeIconUpdater(this));
        }

        @JavascriptInterface
        public void check(String out){

        }

        @JavascriptInterface
        public void showHTML(String html) {
            String datefield;
            String senderfield;
            String subjectfield;
            String statusfield;
            Document doc = Jsoup.parse(html);
            // Filled here on the bridge thread; AdapterRefresher puts the rows in the list on the UI thread.
            List<MailItem> rows = new ArrayList<>();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            // The message count is stored under "in" and committed before any rows are published.
            sp.edit().putInt("in",doc.select("li.message-list__item.mail-panel").size()).commit();
            for (int i = 0; doc.select("li.message-list__item.mail-panel").size() > i ; i++) {
                    statusfield = "0";
                    if (doc.select("li.mail-header__detail-element.mail-header__detail-element.iconset").get(i).text().contains("Unread"))
                        statusfield = "1";

                    datefield = doc.select("dd.mail-header__date > span").get(i).text();
                    senderfield = doc.select("dd.mail-header__sender").get(i).text();
                    subjectfield = doc.select("dd.mail-header__subject").get(i).text();
                    MailItem mail = new MailItem(senderfield, subjectfield, datefield,statusfield);
                    rows.add(mail);
            }
            // Rows are handed over together once parsing ends, so the UI thread never sees a
            // half-built list.
            MainActivity.this.runOnUiThread(new AdapterRefresher(this, rows));
        }
    }
}
