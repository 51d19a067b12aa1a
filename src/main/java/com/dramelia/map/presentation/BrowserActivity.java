package com.dramelia.map.presentation;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.map.R;
import com.dramelia.map.SessionException;
import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.model.SEPFileModel;
import com.dramelia.map.recievers.ConnectivityMonitor;
import com.dramelia.map.reply.MapBookmark;
import com.dramelia.map.tabs.TabPagerAdapter;
import com.dramelia.map.tasks.PortalRequestTask;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.dramelia.map.util.IdleTimer;
import com.dramelia.map.views.BookmarkItem;
import com.dramelia.map.views.BookmarkListView;
import com.dramelia.map.views.MapWebView;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * The browser: the server's bookmarks and the
 * offline reading list, pages in tabs and
 * the overview of the tabs
 *
 */
public class BrowserActivity extends FragmentActivity {

    /**
     * Find the views of the browser layout
     * and keep them as object variables
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.browserRoot);
        bookmarkListView = (BookmarkListView) findViewById(R.id.bookmarkList);
        webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
        tabTitleLayout = (LinearLayout) findViewById(R.id.tabTitleLayout);
        webView = (MapWebView) findViewById(R.id.webView);
        pageProgress = (ProgressBar) findViewById(R.id.pageProgress);
        tabPager = (ViewPager) findViewById(R.id.tabPager);
    }

    /**
     * Setup the listeners of the list, the tabs and the first page
     */
    private void bindListeners() {
        webView.setTitleTextView((TextView) findViewById(R.id.tabTitle));
        webView.attach(this, new WebViewListener(this));
        tabsAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabsAdapter.setListener(new HistoryListener(this));
        tabPager.setAdapter(tabsAdapter);
        bookmarkListView.setItemClickListener(new BookmarkItemClickListener(this));
        bookmarkListView.setItemLongClickListener(new BookmarkMenuListener(this));
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(this, rootLayout));
        resultReceiver = new BrowserResultReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
                new IntentFilter("BROWSER SCREEN"));
        connectivityMonitor = new ConnectivityMonitor(this);
        connectivityMonitor.register(new BrowserConnectionListener(this));
    }

    /**
     * Lists the server's bookmarks, then the
     * entries of the offline reading list
     */
    void loadBookmarks() {
        AppConfig.readingList = new ArrayList<MapBookmark>();
        ReadingListStore store = new ReadingListStore(this);
        store.open();
        Cursor cursor = store.queryAll();
        while (cursor.moveToNext()) {
            AppConfig.readingList.add(new MapBookmark(cursor.getString(1), cursor.getString(3)));
        }
        cursor.close();
        store.close();
        ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
        if (AppConfig.bookmarks != null) {
            for (int i = 0; i < AppConfig.bookmarks.size(); i++) {
                items.add(new BookmarkItem(i, AppConfig.bookmarks.get(i).description, 0));
            }
        }
        for (int i = 0; i < AppConfig.readingList.size(); i++) {
            items.add(new BookmarkItem(i, AppConfig.readingList.get(i).description, 1));
        }
        bookmarkListView.setItems(items);
    }

    /**
     * Forgets the server's bookmarks
     */
    void clearBookmarks() {
        if (AppConfig.bookmarks != null) {
            AppConfig.bookmarks.clear();
        }
        loadBookmarks();
    }

    /**
     * Removes an entry of the reading list with its file
     *
     * @param title The name of the entry
     * @param index The position of the entry in the list
     */
    void removeBookmark(String title, int index) {
        ReadingListStore store = new ReadingListStore(this);
        store.open();
        Cursor cursor = store.findByName(title);
        while (cursor.moveToNext()) {
            new File(cursor.getString(2)).delete();
        }
        cursor.close();
        store.deleteByName(title);
        store.close();
        for (int i = 0; i < AppConfig.readingList.size(); i++) {
            if (AppConfig.readingList.get(i).description.equalsIgnoreCase(title)) {
                AppConfig.readingList.remove(i);
                break;
            }
        }
        bookmarkListView.removeItem(index);
    }

    /**
     * Opens a file of the reading list in the reader
     *
     * @param extras Its name and URL
     * @param fromList True when it comes from the list
     */
    void openReader(Bundle extras, boolean fromList) {
        AppConfig.offlineEnabled = true;
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("isFromBytes", false);
        intent.putExtra("isFromOfflineList", fromList);
        intent.putExtra("is_new", false);
        intent.putExtra("file_name", extras.getString("fileName"));
        intent.putExtra("file_url", extras.getString("fileUrl"));
        startActivityForResult(intent, 5);
    }

    /**
     * Opens a bookmark in a new tab
     *
     * @param index The index of the bookmark
     */
    void addTab(int index) {
        MapWebView view = new MapWebView(this);
        TextView title = new TextView(this);
        view.setTitleTextView(title);
        view.attach(this, new WebViewListener(this));
        webViewLayout.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        tabTitleLayout.addView(title);
        selectTab(webViewLayout.getChildCount() - 1);
        view.openBookmark(index, false);
        saveTabStates();
        handler.postDelayed(new BrowserDelayedRunnable(this), 1000);
    }

    /**
     * Opens a bookmark in the current tab
     *
     * @param index The index of the bookmark
     */
    void openInTab(int index) {
        getCurrentWebView().openBookmark(index, false);
    }

    /**
     * Leaves the overview and shows one tab
     *
     * @param activity The activity
     * @param position The position of the tab
     */
    void showTab(Activity activity, int position) {
        tabViewVisible = false;
        tabPager.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.VISIBLE);
        selectTab(position);
    }

    private void selectTab(int position) {
        for (int i = 0; i < webViewLayout.getChildCount(); i++) {
            int visibility = (i == position) ? View.VISIBLE : View.GONE;
            webViewLayout.getChildAt(i).setVisibility(visibility);
            tabTitleLayout.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Shows the overview of the open tabs
     */
    private void showTabOverview() {
        saveTabStates();
        tabViewVisible = true;
        tabsAdapter.notifyDataSetChanged();
        webViewLayout.setVisibility(View.GONE);
        tabPager.setVisibility(View.VISIBLE);
    }

    /**
     * Closes a tab; the first one is only emptied
     *
     * @param position The position of the tab
     */
    void closeTab(int position) {
        if (position == 0) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.getTitleTextView().setText("");
        } else {
            webViewLayout.removeViewAt(position);
            tabTitleLayout.removeViewAt(position);
        }
        saveTabStates();
        tabsAdapter.notifyDataSetChanged();
    }

    int indexOfWebView(MapWebView view) {
        return webViewLayout.indexOfChild(view);
    }

    MapWebView getCurrentWebView() {
        for (int i = 0; i < webViewLayout.getChildCount(); i++) {
            if (webViewLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (MapWebView) webViewLayout.getChildAt(i);
            }
        }
        return webView;
    }

    /**
     * Shows whether the current page is loading
     *
     * @param view The view whose page changed
     * @param loading True while it loads
     */
    void updateNavigation(MapWebView view, boolean loading) {
        if (view == getCurrentWebView()) {
            pageProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a snapshot of every tab for the overview
     */
    void saveTabStates() {
        AppConfig.openPages.clear();
        for (int i = 0; i < webViewLayout.getChildCount(); i++) {
            AppUtils.addPageSnapshot(this, (MapWebView) webViewLayout.getChildAt(i));
        }
    }

    void disconnectSession() {
        if (AppConfig.currentSession != null) {
            try {
                AppConfig.currentSession.disconnect();
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the shared idle timer anew
     */
    void restartSessionThread() {
        if (AppConfig.idleTimer != null && AppConfig.idleTimer.isAlive()) {
            AppConfig.idleTimer.stopTimer();
        }
        AppConfig.idleTimer = new IdleTimer(AppConfig.idleTimeoutMillis, AppConfig.connectTimeoutMillis);
        AppConfig.idleTimer.attach(this, new SessionTimerListener(this));
        AppConfig.idleTimer.start();
    }

    /**
     * The network is gone: the session is suspended
     */
    void stopSessionIfIdle() {
        if (AppConfig.currentSession != null && AppConfig.currentSession.isActive()
                && !AppConfig.currentSession.isSuspended()) {
            try {
                AppConfig.currentSession.suspend();
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back on the screen or on the network: an expired
     * session returns to login, a suspended one resumes
     */
    void resumeAfterRestart() {
        if (AppConfig.sessionExpired || connectionExpired) {
            AppUtils.showResultDialog(this, getString(R.string.LOCALIZED_CONNECTION_AUTH_TITLE),
                    getString(R.string.LOCALIZED_CONNECTION_EXPIRED), "LOGIN SCREEN", 4);
        } else if (AppConfig.currentSession != null && AppConfig.currentSession.isActive()
                && AppConfig.currentSession.isSuspended()) {
            try {
                AppConfig.currentSession.resume();
            } catch (SessionException e) {
                e.printStackTrace();
            }
            restartSessionThread();
        }
    }

    /**
     * Ends the session and goes back to login
     *
     * @param resultCode 3 after a log out, 4 after an expired session
     */
    void returnToLogin(int resultCode) {
        if (AppConfig.idleTimer != null && AppConfig.idleTimer.isAlive()) {
            AppConfig.idleTimer.stopTimer();
        }
        if (AppConfig.currentSession != null && AppConfig.currentSession.isActive()) {
            disconnectSession();
        }
        AppConfig.loggedIn = false;
        AppConfig.openPages.clear();
        Intent intent = new Intent("LOGIN SCREEN");
        intent.putExtra("result_code", resultCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /** The keyboard, a download or a save is shown: the user is busy */
    public void onKeyboardShown() {
        resetIdle();
    }

    public void onDialogShown() {
        resetIdle();
    }

    public void onProgressShown() {
        resetIdle();
    }

    private void resetIdle() {
        if (AppConfig.idleTimer != null && AppConfig.idleTimer.isAlive()) {
            AppConfig.idleTimer.resetIdle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.allowNetworkOnMainThread(this);
        setContentView(R.layout.browser);
        AppConfig.browserActivity = this;
        bindViews();
        bindListeners();
        loadBookmarks();
        restartSessionThread();
        sepFile = (SEPFileModel) getIntent().getSerializableExtra("SEP_File");
        if (sepFile != null) {
            openSepFile();
        }
    }

    /**
     * Has the portal decrypt the file another app handed in, then opens it
     */
    private void openSepFile() {
        PortalRequestTask task = new PortalRequestTask(this, AppConfig.portalUrl);
        task.setCallback(new SepFileOpenListener(this), 0);
        task.setFileModel(sepFile);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.tabsMenuItem, Menu.NONE, getString(R.string.LOCALIZED_PORTAL_TABS));
        menu.add(Menu.NONE, R.id.clearBookmarksMenuItem, Menu.NONE, getString(R.string.LOCALIZED_CLEAR_BOOKMARKS));
        menu.add(Menu.NONE, R.id.logoutMenuItem, Menu.NONE, getString(R.string.LOCALIZED_LOGOUT));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.LOCALIZED_ALERT_TITLE_TEXT));
        data.putString("positive_button", getString(R.string.LOCALIZED_TEXT_OK));
        data.putString("negative_button", getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL));
        data.putBoolean("is_cancelable", true);
        switch (item.getItemId()) {
            case R.id.tabsMenuItem:
                showTabOverview();
                return true;
            case R.id.clearBookmarksMenuItem:
                data.putString("message", getString(R.string.LOCALIZED_CLEAR_BOOKMARKS_CONFIRM));
                AppUtils.showDialogFromBundle(this, data, new BrowserListener(this));
                return true;
            case R.id.logoutMenuItem:
                data.putString("message", getString(R.string.LOCALIZED_LOGOUT_CONFIRM));
                AppUtils.showDialogFromBundle(this, data, new SessionCallbackAdapter(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && tabViewVisible) {
            showTab(this, indexOfWebView(getCurrentWebView()));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        AppConfig.activityClass = BrowserActivity.class;
        super.onResume();
    }

    @Override
    protected void onPause() {
        handler.post(new BrowserTimerRunnable(this));
        super.onPause();
    }

    /**
     * The session is held while the screen is away
     */
    @Override
    protected void onStop() {
        if (!isFinishing() && AppConfig.loggedIn) {
            stopSessionIfIdle();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        resumeAfterRestart();
        super.onRestart();
    }

    @Override
    public void onUserInteraction() {
        resetIdle();
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        connectivityMonitor.unregister();
        if (AppConfig.browserActivity == this) {
            AppConfig.browserActivity = null;
        }
        super.onDestroy();
    }

    /** Views of the browser */
    RelativeLayout rootLayout, webViewLayout;
    LinearLayout tabTitleLayout;
    BookmarkListView bookmarkListView;
    /** The first tab */
    MapWebView webView;
    ProgressBar pageProgress;
    /** The overview of the tabs */
    ViewPager tabPager;
    TabPagerAdapter tabsAdapter;
    boolean tabViewVisible = false;
    /** Set when the connection expired while uploads are enabled */
    boolean connectionExpired = false;
    /** A file handed in by another app */
    SEPFileModel sepFile;
    BrowserResultReceiver resultReceiver;
    ConnectivityMonitor connectivityMonitor;
    final Handler handler = new Handler();
}
