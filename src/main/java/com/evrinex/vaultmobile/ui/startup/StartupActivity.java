/*
 * Decides at launch whether to open the login screen with auto sign-in or to run a web login
 * first. If a saved login allows auto sign-in, the user goes straight to LoginActivity. Otherwise
 * a web login activity is started for a result, in SIGNIN or DEFAULT display mode depending on the
 * extra set by createIntent. The numeric result code then picks the next screen: the main screen,
 * or the login screen with one of its dialog types. Every route calls finish, so this activity
 * leaves the back stack.
 */
package com.evrinex.vaultmobile.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrinex.vaultmobile.ui.login.SSO.WebLoginAccountActivity;
import com.evrinex.vaultmobile.ui.login.Vault.LoginActivity;
import com.evrinex.vaultmobile.ui.main.MainActivity;

import app.core.UserSession;

public class StartupActivity extends AppCompatActivity {

    /**
     * Builds the intent that starts this flow. The mode is stored as a Serializable extra, which
     * startWebLogin reads back.
     */
    public static Intent createIntent(Context context, StartupAuthMode authenticationMode) {
        Intent intent = new Intent(context, StartupActivity.class);
        intent.putExtra(EXTRA_AUTHENTICATION_MODE, authenticationMode);
        return intent;
    }

    // The authentication can be a regular one, or with the displayMode=signin
    public enum StartupAuthMode {DEFAULT, SIGNIN}

    private static final String EXTRA_AUTHENTICATION_MODE = "authentication_mode";
    /**
     * Request code that onActivityResult checks to recognise the web login's reply.
     */
    private static final int REQUEST_OPEN_ROUTE_WEBLOGIN = 11;

    // region Activity Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Check if the login info are already saved
        final UserSession userSession = new UserSession(this);
        // Both conditions must hold; a saved login that cannot auto sign in still goes through web
        // login.
        if(userSession.hasSavedLogin()&&userSession.canAutoSignIn())
            launchLoginAutoSignIn();
        else
            startWebLogin();
    }

    // endregion

    // region Events

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_OPEN_ROUTE_WEBLOGIN:

                // The result codes are compared as literals: 1004 opens the user-disabled dialog,
                // 1003 the not-mapped dialog, 1002 the main screen and 1001 plain login. Any other
                // code matches no branch and starts nothing.
                if (resultCode == 1004) {
                    launchUserDisabled();
                } else if (resultCode == 1003) {
                    launchAutodeskIdNotMapped();
                } else if (resultCode == 1002) {
                    navigateToMain();
                } else if (resultCode == 1001) {
                    launchLogin();
                }
                break;

            default:
                // Other request codes go to the base class, which passes them on to fragments.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // endregion

    // region User Methods

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here keeps Back on the main screen from returning to this launcher.
        finish();
    }

    private void startWebLogin() {

        WebLoginAccountActivity.DisplayMode displayMode;

        // A missing extra gives null, which the check below treats the same as DEFAULT.
        StartupAuthMode authenticationMode = getIntent().getSerializableExtra(EXTRA_AUTHENTICATION_MODE) != null ?
                (StartupAuthMode) getIntent().getSerializableExtra(EXTRA_AUTHENTICATION_MODE) : null;

        if(authenticationMode == StartupAuthMode.SIGNIN)
            displayMode = WebLoginAccountActivity.DisplayMode.SIGNIN;
        else
            displayMode = WebLoginAccountActivity.DisplayMode.DEFAULT;

        startActivityForResult(WebLoginAccountActivity.createIntent(this, displayMode),
                REQUEST_OPEN_ROUTE_WEBLOGIN);
    }

    private void launchLogin() {
        // The last argument is false here and true only in launchLoginAutoSignIn, and both pass
        // dialog type NONE.
        Intent launchLogin = LoginActivity.createIntent(this, LoginActivity.LoginDialogType.NONE,false);
        startActivity(launchLogin);
        finish();
    }

    private void launchLoginAutoSignIn(){
        Intent launchLogin = LoginActivity.createIntent(this, LoginActivity.LoginDialogType.NONE,true);
        startActivity(launchLogin);
        finish();
    }

    private void launchAutodeskIdNotMapped(){
        // Reached on result 1003; the login screen opens with the matching dialog type and no auto
        // sign-in.
        Intent launchLogin = LoginActivity.createIntent(this, LoginActivity.LoginDialogType.AUTODESKID_NOT_MAPPED,false);
        startActivity(launchLogin);
        finish();
    }

    private void launchUserDisabled(){
        Intent launchLogin = LoginActivity.createIntent(this, LoginActivity.LoginDialogType.USER_DISABLED,false);
        startActivity(launchLogin);
        finish();
    }

    // endregion
}
