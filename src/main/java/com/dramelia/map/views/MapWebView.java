/*
 * A WebView that shows bookmarked or start-page URLs and turns certain downloads into background
 * file tasks. attach supplies the activity and a WebViewListener, then configures settings, the
 * touch and download listeners, and the pair of clients. MapWebViewClient and
 * ProgressWebChromeClient reach back into this view's package-visible fields to update pageLoaded
 * and notify the listener. openBookmark applies the session and https checks before handing off to
 * loadBookmarkUrl. onDownloadStart extracts a file name from Content-Disposition and starts a PDF
 * or permitted-extension download, and the task-starting methods also stop the current load.
 */
package com.dramelia.map.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dramelia.map.R;
import com.dramelia.map.listeners.WebViewListener;
import com.dramelia.map.reply.MapBookmark;
import com.dramelia.map.tasks.FileDownloadTask;
import com.dramelia.map.tasks.PdfDownloadTask;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MapWebView extends WebView implements View.OnTouchListener, DownloadListener {

    /**
     * Set by attach; the clients call it on every page event, so attach must come before any load.
     */
    WebViewListener listener;
    /**
     * True when idle. MapWebViewClient clears it at page start, on errors, login and SSL events
     * and link overrides. onPageFinished, stopLoading and progress 100 set it again.
     */
    boolean pageLoaded = true;
    TextView titleTextView;
    Activity activity;
    private int bookmarkIndex;

    /**
     * Touch tracking state: 0 idle, 1 pressed, 2 moving, 3 an out-of-order sequence. See onTouch
     * for the transitions.
     */
    private int touchState = 0;

    /**
     * Only this constructor stores the activity; views built from layout attributes get it from
     * attach.
     */
    public MapWebView(Activity context) {
        super(context);
        activity = context;
    }

    public MapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * From Honeycomb on, the task runs on the shared thread pool, so it does not queue behind
     * other AsyncTasks on the serial default. On either path the current load is stopped, which
     * sets pageLoaded to true.
     */
    private void download(String url, String fileName) {

        FileDownloadTask webTask = new FileDownloadTask(activity);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,fileName);
                this.stopLoading();
            } else {
                webTask.execute(url,fileName);
                this.stopLoading();
            }

    }

    private void configure() {

        configureSettings();
        setOnTouchListener(this);
        setDownloadListener(this);
        setClients();
        setVerticalScrollBarEnabled(false);
        this.setLongClickable(false);

    }

    /**
     * Starts a PdfDownloadTask only when AppConfig.portalUrl is non-empty; otherwise nothing is
     * downloaded and the page keeps loading. The executor choice matches download.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void downloadIfAllowed(String url, String filename) {

        if (!AppConfig.portalUrl.equalsIgnoreCase("")) {
                PdfDownloadTask webTask = new PdfDownloadTask(activity);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    webTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,filename);

                    this.stopLoading();
                } else {

                    webTask.execute(url,filename);
                    this.stopLoading();
                }
            }
    }

    private void configureSettings() {
        // JavaScript and DOM storage are on, saving of passwords and form data is off, and
        // LOAD_NO_CACHE sends every request to the network.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);

        // Both setters inside exist only from API 16, which is why this guard is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(true);
            getSettings().setDisplayZoomControls(false);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    private void setClients() {

        // Both clients keep this view and write its pageLoaded field directly.
        setWebViewClient(new MapWebViewClient(this, activity));
        setWebChromeClient(new ProgressWebChromeClient(this));
    }

    /**
     * An id of -1 takes the URL from AppConfig.startPageUrl, and any other id indexes
     * bookmarks. https URLs get an alert instead of loading. When sessionExpired is true,
     * only the expired-session dialog appears.
     */
    public void openBookmark(int bookmarkId, boolean shouldReload) {

        String startUrl;

        if(bookmarkId ==-1) startUrl = AppConfig.startPageUrl; else startUrl = AppConfig.bookmarks.get(bookmarkId).startURL;

                if (!AppConfig.sessionExpired) {

                    // This is a substring test on the lowercased URL. An http URL whose query
                    // holds an https: address therefore also gets the alert instead of loading.
                    if (!startUrl.toLowerCase().contains("https:")) {
                        loadBookmarkUrl(bookmarkId,shouldReload);
                    } else {

                        AppUtils.showAlert(activity, activity.getString(R.string.LOCALIZED_ALERT_TITLE_TEXT), activity.getString(R.string.LOCALIZED_CONNECTION_SECURE_UNSUPPORTED));

                    }
                } else {

                    AppUtils.showResultDialog(activity, activity.getString(R.string.LOCALIZED_CONNECTION_AUTH_TITLE), activity.getString(R.string.LOCALIZED_CONNECTION_EXPIRED), "LOGIN SCREEN", 4);
                }

    }

    /**
     * Call this before the view loads anything, since it sets the activity and listener the
     * clients rely on. Calling it again rebuilds both clients.
     */
    public void attach(Activity context, WebViewListener listener) {

        this.activity = context;
        this.listener = listener;
        configure();

    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * Same -1 convention as openBookmark. bookmarkIndex records which entry this view shows.
     */
    public void loadBookmarkUrl(int position, boolean shouldReload) {
        String entry;

        if(position ==-1)
            entry = AppConfig.startPageUrl;
        else entry = AppConfig.bookmarks.get(position).startURL;
        // The index is recorded before loadUrl. This method skips openBookmark's session and https
        // checks, so a caller coming straight here loads any URL.
        bookmarkIndex = position;
        loadUrl(entry);
    }

    public int getBookmarkIndex() {
        return bookmarkIndex;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Builds a file name from Content-Disposition, then chooses by MIME type. A type containing
     * pdf goes to download. A type containing octet-stream goes to downloadIfAllowed, but only
     * when its extension is listed in AppConfig.supportedExtensions. Any other or empty type is
     * ignored, and onReload follows right after either download call.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {


        AppUtils.logDebug(url + " " + userAgent + " " + contentDisposition + " " + mimeType + " " + contentLength + "onDownloadStart");

        String ext = "";
        String fileName = "";

        // The lookbehind and lookahead leave only the text inside the quotes, and the lazy .*?
        // stops at the first closing quote. So attachment; filename="a b.pdf" yields a b.pdf.
        Pattern regex = Pattern.compile("(?<=filename=\").*?(?=\")");
        Matcher regexMatcher = regex.matcher(contentDisposition);

        if (regexMatcher.find())
            fileName = regexMatcher.group();

        // Fallback for unquoted names: attachment; filename=report.pdf splits into "attachment; "
        // and "report.pdf". The second part then has quotes and surrounding spaces removed.
        if(fileName.equalsIgnoreCase(""))
        {
            String[] parts = contentDisposition.split("filename=");

            if (parts.length > 1)

                fileName = parts[1].replace("filename=","").replace("\"","").trim();
        }

        // Drops any directory part, so x/../y.pdf becomes y.pdf.
        fileName = baseName(fileName);

        // split takes a regex, hence the escaped dot. A name with no dot leaves ext empty.
        String [] nameParts = fileName.split("\\.");

        // ext is the last dot-separated part, so a.b.pdf yields pdf.
        if(nameParts.length>1)
            ext = nameParts[nameParts.length - 1];

        // %20 becomes a space before the second baseName pass, so my%20file.pdf is saved as my
        // file.pdf. ext was taken before this replacement.
        String finalFileName = baseName(fileName.replace("%20", " "));

        if (!mimeType.equalsIgnoreCase("")) {

            if (mimeType.contains("pdf")) {

                download(url, finalFileName);
                listener.onReload(this, titleTextView);
            } else if (mimeType.contains("octet-stream")) {

                // List.contains uses equals, so the match is case-sensitive: PDF does not match
                // pdf.
                if (Arrays.asList(AppConfig.supportedExtensions).contains(ext)) {
                    downloadIfAllowed(url, finalFileName);
                    listener.onReload(this, titleTextView);
                }
            }
        }
    }

    /**
     * Keeps the text after the last / or \. With neither present, both indexes are -1, so Math.max
     * gives -1 and the whole name is kept. A result of . or .. becomes an empty name.
     */
    private static String baseName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /**
     * Returns false in every case, so the WebView still receives each touch for its own scrolling,
     * zoom and link handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // DOWN from 0 gives 1, MOVE from 1 or 2 gives 2, and any other action or out-of-order step
        // gives 3. UP from 0, 1 or 3 resets to 0 and inspects the hit under the finger, while UP
        // after movement only resets to 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchState == 0)
                    touchState = 1;
                else touchState = 3;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1 || touchState == 2)
                    touchState = 2;
                else touchState = 3;
                break;
            case MotionEvent.ACTION_UP:
                if (touchState != 2) {
                    touchState = 0;
                    WebView webView = (WebView) v;
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    if (hitTestResult != null) {

                        // Only anchor and image-anchor hits are logged, with the link target from
                        // getExtra; nothing else is done with them.
                        if (hitTestResult.getType() == HitTestResult.SRC_ANCHOR_TYPE ||
                                hitTestResult.getType() == HitTestResult.ANCHOR_TYPE ||
                                hitTestResult.getType() == HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                            AppUtils.logDebug(hitTestResult.getExtra() + " ** " + hitTestResult.getType());
                        }
                    }
                } else if (touchState == 2) {
                    touchState = 0;
                } else touchState = 3;
                break;
            default:
                touchState = 3;
        }
        return false;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {

        // super is not called, so each request returns a MapActionMode built on this view.
        return new MapActionMode(this);
    }

    @Override
    public void stopLoading() {

        // The flag is set before the platform call, so the download and error paths that stop
        // loading also leave it true.
        pageLoaded = true;
        super.stopLoading();
    }

}
