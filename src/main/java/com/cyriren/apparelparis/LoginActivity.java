/*
 * Collects either a typed mail and password or a Facebook login, stores the result as the user
 * under "PREF_USER", and then calls Webservice with this activity as listener. Webservice answers
 * through onWebserviceGetData or onWebserviceGetError: data goes to
 * ApparelParisActivity.openSession and errors to ApparelParisActivity.showError. The Facebook path
 * needs two things: the SDK must be initialised before the callback manager is created, and every
 * activity result must be forwarded to that manager, or the registered callback never fires.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.Webservice;

import java.util.Arrays;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Sign-in screen: register or log in by mail, or log in with Facebook. A successful reply opens
 * the session the way the splash screen does; an error code shows error_<code> and stays here.
 */
public class LoginActivity extends AppCompatActivity implements Webservice.WebserviceListener {

    /**
     * Receives the Facebook login result; it only works if onActivityResult keeps passing results
     * on to it.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered once per screen; facebookAction only opens the Facebook
        // dialog, and the outcome arrives here.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A fresh User holding only the Facebook token and id is saved under the same key
                // the mail path uses. It is saved before loginFacebook is called, and
                // loginFacebook is given the context but no user.
                User u = new User();
                u.setToken(loginResult.getAccessToken().getToken());
                // The uid is held as a long, so the Facebook id string is parsed here.
                u.setUid(Long.parseLong(loginResult.getAccessToken().getUserId()));
                u.save(getBaseContext(), "PREF_USER");
                Webservice.loginFacebook(LoginActivity.this, getBaseContext());
            }

            // A cancelled Facebook dialog leaves the screen as it is and shows no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, R.string.your_request_cannot_be_treated, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback registered in onCreate would never be
        // called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Register and login both store the typed credentials through saveMailUser; they differ only
     * in which Webservice call follows.
     */
    public void registerAction(View sender) {
        if (saveMailUser()) {
            Webservice.register(this, getBaseContext());
        }
    }

    public void loginAction(View sender) {
        if (saveMailUser()) {
            Webservice.loginMail(this, getBaseContext());
        }
    }

    public void facebookAction(View sender) {
        // Asks for the public profile and the mail; the reply comes back through onActivityResult
        // to the callback set in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void forgotAction(View sender) {
        startActivity(new Intent(this, ForgotActivity.class));
    }

    /**
     * Stores the typed mail and password as the user. A malformed mail or an empty password shows
     * a toast instead and sends nothing.
     */
    private boolean saveMailUser() {
        String email = ((EditText) findViewById(R.id.tvEmail)).getText().toString();
        String password = ((EditText) findViewById(R.id.tvPassword)).getText().toString();
        // The password is only checked for length, so a password of two spaces is accepted, while
        // an empty field is refused.
        if (!Utils.isValidEmail(email) || password.length() == 0) {
            Toast.makeText(this, R.string.txt_fill_login, Toast.LENGTH_LONG).show();
            return false;
        }
        // The password is stored as typed, and the same "PREF_USER" key is overwritten on each
        // attempt.
        User u = new User();
        u.setEmail(email);
        u.setPassword(password);
        u.save(getBaseContext(), "PREF_USER");
        return true;
    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        // The same handler serves register, mail login and Facebook login, because each of them
        // ends in opening the session from the reply.
        ApparelParisActivity.openSession(this, json);
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        // The result code picks the error text, and the screen stays open so the user can try
        // again.
        ApparelParisActivity.showError(this, result);
    }
}
