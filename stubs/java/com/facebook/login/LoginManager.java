/*
 * Stand-in for Facebook's login manager, a sign-in service that is not rebuilt: a login starts an
 * activity for a result and remembers the permissions asked; the result comes back through the
 * callback manager. The device's one account keeps one random token for the process, so every
 * successful login hands back the same token. Logging out clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xFB01;
    private static final String LOGIN_ACTION = "com.facebook.login.LOGIN";

    private static LoginManager instance;

    private List<String> permissions = new ArrayList<>();
    private AccessToken accountToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra("error") : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            if (accountToken == null) {
                accountToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
            }
            AccessToken.setCurrentAccessToken(accountToken);
            callback.onSuccess(new LoginResult(accountToken));
        } else {
            callback.onCancel();
        }
    }
}
