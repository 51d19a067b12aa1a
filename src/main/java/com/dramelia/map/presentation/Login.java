package com.dramelia.map.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramelia.map.HttpHelper;
import com.dramelia.map.MapSession;
import com.dramelia.map.R;
import com.dramelia.map.SessionException;
import com.dramelia.map.reply.MapSessionAltservers;
import com.dramelia.map.reply.MapSessionBookmarks;
import com.dramelia.map.reply.MapSessionError;
import com.dramelia.map.reply.MapSessionHostkey;
import com.dramelia.map.reply.MapSessionKeyboardInteraction;
import com.dramelia.map.reply.MapSessionMessageOfTheDay;
import com.dramelia.map.reply.MapSessionReply;
import com.dramelia.map.reply.MapSessionUserMessages;
import com.dramelia.map.reply.MapUserMessage;
import com.dramelia.map.tasks.ConfigLoadTask;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.util.Properties;

/**
 *
 * The login screen: the server is set up first,
 * then the user signs in with a password or
 * with keyboard-interactive prompts
 *
 */
public class Login extends Activity implements View.OnClickListener {

    /**
     * Find the views of the login layout
     * and keep them as object variables
     */
    private void bindViews() {
        serverSetupLayout = findViewById(R.id.serverSetupLayout);
        loginLayout = findViewById(R.id.loginLayout);
        otpLayout = findViewById(R.id.otpLayout);
        serverNameField = (EditText) findViewById(R.id.serverNameField);
        serverSubmitButton = (Button) findViewById(R.id.serverSubmitButton);
        usernameField = (EditText) findViewById(R.id.usernameField);
        passwordField = (EditText) findViewById(R.id.passwordField);
        loginButton = (Button) findViewById(R.id.loginButton);
        otpPromptText = (TextView) findViewById(R.id.otpPromptText);
        otpField = (EditText) findViewById(R.id.otpField);
        otpSubmitButton = (Button) findViewById(R.id.otpSubmitButton);
        otpClearButton = (Button) findViewById(R.id.otpClearButton);
        otpLoading = (ProgressBar) findViewById(R.id.otpLoading);
        brandingWebView = (WebView) findViewById(R.id.brandingWebView);
    }

    /**
     * Setup the listeners of the fields and buttons
     */
    private void bindListeners() {
        serverNameField.addTextChangedListener(new LoginServerTextWatcher(this));
        serverNameField.setOnEditorActionListener(new LoginFieldEnterListener(this));
        usernameField.setOnEditorActionListener(new LoginNextFocusListener(this));
        passwordField.setOnEditorActionListener(new LoginPasswordEnterListener(this));
        otpField.setOnEditorActionListener(new LoginSubmitEnterListener(this));
        otpClearButton.setOnClickListener(new LoginClearListener(this));
        serverSubmitButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        otpSubmitButton.setOnClickListener(this);
        brandingWebView.setWebViewClient(new LoginWebViewClient(this));
    }

    /**
     * Shows one of the server setup, login
     * and one-time password layouts
     *
     * @param layout The layout to show
     */
    void showLayout(View layout) {
        serverSetupLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or disables the login form
     *
     * @param enabled True to let the user type and sign in
     */
    void setInputsEnabled(boolean enabled) {
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    /**
     * The server submit button is enabled
     * only when a server name is typed
     */
    void updateServerButton() {
        serverSubmitButton.setEnabled(
                serverNameField.getText().toString().trim().length() > 0);
    }

    /**
     * Back to a login form that is ready for a new
     * attempt; a session still connecting is disconnected
     */
    void resetLoginState() {
        if (connecting && AppConfig.currentSession != null
                && AppConfig.currentSession.isActive()) {
            try {
                AppConfig.currentSession.disconnect();
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
        connecting = false;
        connectionInProgress = false;
        awaitingPrompt = false;
        keyboardPromptIndex = 0;
        passwordField.setText("");
        otpLoading.setVisibility(View.INVISIBLE);
        setInputsEnabled(true);
    }

    /**
     * Keeps the properties the server publishes
     * (or the bundled ones) and shows the login form
     *
     * @param properties The client properties
     * @param fromServer True if they came from the server
     */
    void saveServerProperties(Properties properties, boolean fromServer) {
        String server = serverNameField.getText().toString().trim();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("server_name", server);
        editor.putString("map_port", properties.getProperty("port", "443").trim());
        editor.putString("map_authmethod", properties.getProperty("authmethod", "password").trim());
        editor.putString("map_portal", properties.getProperty("portal", "").trim());
        editor.putString("AG_SERVER_VERSION", HttpHelper.fetchServerVersion(server));
        editor.putString("AGCLIB_VERSION", MapSession.getAgclibVersion());
        editor.putBoolean("isDefaultServer", false);
        editor.commit();
        loadBranding(fromServer);
        showLayout(loginLayout);
        usernameField.setText(preferences.getString("map_username", ""));
    }

    /**
     * Loads the server's branding page, or the bundled one
     */
    private void loadBranding(boolean fromServer) {
        if (fromServer) {
            brandingWebView.loadUrl(AppConfig.brandingUrl.replace("server_name",
                    preferences.getString("server_name", "")));
        } else {
            brandingWebView.loadUrl("file:///android_asset/www/branding.html");
        }
    }

    /**
     * Creates, configures and starts a MAP session
     * for what the user entered
     */
    private void startSession() {
        String user = usernameField.getText().toString().trim();
        if (user.length() == 0 || connecting) {
            return;
        }
        AppUtils.setStringPreference(this, "map_username", user);
        setInputsEnabled(false);
        connecting = true;
        connectionInProgress = true;
        keyboardPromptIndex = 0;
        AppConfig.sessionExpired = false;
        AppConfig.portalUrl = preferences.getString("map_portal", "")
                .replace("server_name", preferences.getString("server_name", ""));

        MapSession session = new MapSession();
        session.setHost(preferences.getString("server_name", "").split(":")[0]);
        session.setPort(Integer.parseInt(preferences.getString("map_port", "443")));
        session.setUsername(user);
        session.setAuthmethod(preferences.getString("map_authmethod", "password"));
        if (preferences.getString("map_hostkey", "").length() > 0) {
            session.setHostkey(preferences.getString("map_hostkey", ""));
        }
        if (preferences.getString("map_altservers", "").length() > 0) {
            session.setAltservers(preferences.getString("map_altservers", ""));
        }
        AppConfig.currentSession = session;
        session.start(new LoginMessageHandler(this));
    }

    /**
     * Sends the password to the server; it is
     * also the secret the reading list's key comes from
     *
     * @param password The password entered by the user
     */
    void submitPassword(String password) {
        AppConfig.password = password;
        passwordField.setText("");
        try {
            AppConfig.currentSession.sendPassword(password);
        } catch (SessionException e) {
            AppUtils.showAlert(this, getString(R.string.LOCALIZED_ERROR_TITLE_TEXT), e.getMessage());
            resetLoginState();
        }
    }

    /**
     * Opens the browser once the user is signed in
     */
    void proceedToBrowser() {
        if (!connecting) {
            return;
        }
        connecting = false;
        resetLoginState();
        AppConfig.loggedIn = true;
        Intent intent = new Intent(this, BrowserActivity.class);
        if (getIntent().hasExtra("SEP_File")) {
            intent.putExtra("SEP_File", getIntent().getSerializableExtra("SEP_File"));
        }
        startActivity(intent);
    }

    /**
     * The session has ended
     */
    void closeSession(MapSessionReply reply) {
        AppConfig.loggedIn = false;
        resetLoginState();
        showLayout(loginLayout);
    }

    void handleHostKey(MapSessionReply reply) {
        AppUtils.setStringPreference(this, "map_hostkey", ((MapSessionHostkey) reply).getHostkey());
    }

    /**
     * The password typed in the form answers the prompt;
     * without one the user is asked for it
     */
    void handlePasswordPrompt(MapSessionReply reply) {
        String password = passwordField.getText().toString();
        if (password.length() > 0) {
            submitPassword(password);
        } else {
            EditText field = new EditText(this);
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.LOCALIZED_CONNECTION_PASSWORD))
                    .setView(field)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.LOCALIZED_TEXT_OK), new LoginPasswordListener(this, field))
                    .show();
        }
    }

    void handleAltservers(MapSessionReply reply) {
        AppUtils.setStringPreference(this, "map_altservers", ((MapSessionAltservers) reply).getAltservers());
    }

    void handleConfigValue(MapSessionReply reply) {
        AppUtils.logDebug("config value " + reply);
    }

    /**
     * Shows the one-time password form for the prompts;
     * a password typed in the login form answers the first
     * of several prompts
     */
    void handleKeyboardInteraction(MapSessionReply reply) {
        interaction = (MapSessionKeyboardInteraction) reply;
        keyboardPromptIndex = 0;
        awaitingPrompt = true;
        if (interaction.getKeyboardPrompts().length > 1 && passwordField.getText().length() > 0) {
            new KeyboardPromptClickListener(this, interaction.getKeyboardPrompts()[0], interaction)
                    .onClick(otpSubmitButton);
        }
        showPrompt();
    }

    /**
     * Shows the prompt that is to be answered next
     */
    private void showPrompt() {
        otpPromptText.setText(interaction.getKeyboardPrompts()[keyboardPromptIndex].prompt);
        otpField.setEnabled(true);
        otpSubmitButton.setEnabled(true);
        otpLoading.setVisibility(View.INVISIBLE);
        showLayout(otpLayout);
        otpField.requestFocus();
    }

    void handleSessionError(MapSessionReply reply) {
        connecting = false;
        AppUtils.showAlert(this, getString(R.string.LOCALIZED_ERROR_TITLE_TEXT),
                ((MapSessionError) reply).getError());
        resetLoginState();
        showLayout(loginLayout);
    }

    void handleConnected(MapSessionReply reply) {
        AppConfig.loggedIn = true;
    }

    void handleClientCommands(MapSessionReply reply) {
        AppUtils.logDebug("client commands " + reply);
    }

    /**
     * Keeps the bookmarks for the browser and goes there,
     * unless a message from the server is being read
     */
    void handleBookmarks(MapSessionReply reply) {
        AppConfig.bookmarks = ((MapSessionBookmarks) reply).getBookmarks();
        if (messageDialog == null || !messageDialog.isShowing()) {
            proceedToBrowser();
        }
    }

    void handleListener(MapSessionReply reply) {
        AppUtils.logDebug("listener " + reply);
    }

    /**
     * Shows the user messages of the server
     */
    void handleUserMessages(MapSessionReply reply) {
        StringBuilder text = new StringBuilder();
        for (Object message : ((MapSessionUserMessages) reply).getUserMessages()) {
            text.append(((MapUserMessage) message).title).append("\n")
                    .append(((MapUserMessage) message).message).append("\n");
        }
        showMessage(text.toString().trim());
    }

    /**
     * Shows the message of the day
     */
    void handleMessageOfTheDay(MapSessionReply reply) {
        showMessage(((MapSessionMessageOfTheDay) reply).getMessage());
    }

    private void showMessage(String message) {
        messageDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.LOCALIZED_ALERT_TITLE_TEXT))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LOCALIZED_TEXT_OK), new LoginCancelListener(this))
                .show();
    }

    /**
     * Click handler of the submit, login
     * and one-time password buttons
     *
     * @param view The clicked view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serverSubmitButton:
                new ConfigLoadTask(this, serverNameField.getText().toString().trim(),
                        new LoginPropertiesListener(this), true).execute();
                break;
            case R.id.loginButton:
                startSession();
                break;
            case R.id.otpSubmitButton:
                new KeyboardPromptClickListener(this,
                        interaction.getKeyboardPrompts()[keyboardPromptIndex], interaction).onClick(view);
                if (keyboardPromptIndex < interaction.getKeyboardPrompts().length) {
                    showPrompt();
                }
                break;
        }
    }

    /**
     * OnCreate handler for the login activity
     *
     * @param savedInstanceState The state of the
     *                           activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.allowNetworkOnMainThread(this);
        setContentView(R.layout.login);
        preferences = getSharedPreferences("properties", MODE_PRIVATE);
        bindViews();
        bindListeners();
        receiver = new LoginReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("LOGIN SCREEN"));
        serverNameField.setText(preferences.getString("server_name", ""));
        updateServerButton();
        if (AppUtils.getBooleanPreference(this, "isDefaultServer", true)) {
            showLayout(serverSetupLayout);
            loadBranding(false);
        } else {
            showLayout(loginLayout);
            usernameField.setText(preferences.getString("map_username", ""));
            loadBranding(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.settingsMenuItem, Menu.NONE, getString(R.string.LOCALIZED_SETTINGS));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settingsMenuItem) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from the browser with no session left:
     * the form is ready for a new sign-in
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppConfig.currentSession == null || !AppConfig.currentSession.isActive()) {
            resetLoginState();
        }
    }

    @Override
    protected void onResume() {
        AppConfig.activityClass = Login.class;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** The layouts of server setup, login and one-time password */
    View serverSetupLayout, loginLayout, otpLayout;
    /** The fields of the forms */
    EditText serverNameField, usernameField, passwordField, otpField;
    /** The buttons of the forms */
    Button serverSubmitButton, loginButton, otpSubmitButton, otpClearButton;
    /** The prompt of the one-time password form */
    TextView otpPromptText;
    /** Shown while a one-time password is checked */
    ProgressBar otpLoading;
    /** Shows the server's branding page */
    WebView brandingWebView;
    /** True once the branding page came from the server */
    boolean brandingLoaded;
    /** Shared preferences of the application */
    SharedPreferences preferences;
    /** Index of the keyboard prompt answered next */
    int keyboardPromptIndex;
    /** State of the sign-in */
    boolean connecting, connectionInProgress, awaitingPrompt;
    /** The keyboard prompts being answered */
    MapSessionKeyboardInteraction interaction;
    /** A message from the server being read */
    AlertDialog messageDialog;
    /** Hears the other screens */
    LoginReceiver receiver;
}
