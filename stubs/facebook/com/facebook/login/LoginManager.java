// Stand-in for the Facebook SDK's login manager (see com.facebook.FacebookSdk): a log-in answers
// with the account set on the device (AccessToken.setCurrentAccessToken), or "cancelled" when
// there is none. It never invents an account.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken account = AccessToken.getCurrentAccessToken();
        if (callback == null) {
            return;
        }
        if (account != null) {
            callback.onSuccess(new LoginResult(account));
        } else {
            callback.onCancel();
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
