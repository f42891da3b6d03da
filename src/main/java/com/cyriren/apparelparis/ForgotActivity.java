/*
 * Lets a user ask for a new password: forgotAction sends the typed email to
 * Webservice.forgetPassword with this activity as listener, and the two callbacks report success
 * or failure.
 */
package com.cyriren.apparelparis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyriren.apparelparis.webservices.Webservice;

import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity implements Webservice.WebserviceListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
    }

    public void forgotAction(View sender) {
        EditText tvEmail= (EditText)findViewById(R.id.tvEmail);
        // email stays null only when getText() returns null; an empty field sends an empty string.
        String email = null;
        if(tvEmail.getText() != null)
            email = tvEmail.getText().toString();

        Webservice.forgetPassword(this, email, getBaseContext());
    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        ((EditText)findViewById(R.id.tvEmail)).setText("");
        // On success the email field is cleared before the confirmation toast, and the activity
        // stays open.
        Toast.makeText(this, R.string.txt_new_password, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        // Positive error codes are shown using a string resource named error_<code>. Codes
        // without one, and zero or negative codes, show nothing.
        ApparelParisActivity.showError(this, result);
    }
}
