/*
 * Splash screen: fades in its layout, then after a short delay decides how to sign the user in. A
 * held Facebook token is refreshed into the stored user before a Facebook login call. Otherwise a
 * saved Facebook or mail login is tried, or the tutorial or login screen opens. Login replies come
 * back through the webservice listener. Success goes to openSession, which stores the server token
 * and, when a profile is returned, opens the main screen. Failure shows an error toast, clears the
 * Facebook session and stored user, and opens the login screen.
 */
package com.cyriren.apparelparis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.webservices.Webservice;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApparelParisActivity extends Activity implements Webservice.WebserviceListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apparel_paris);
		
		
		float factor = 1.05f;
		ScaleAnimation scale = new ScaleAnimation(0.f, factor, 0.f, factor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(600l);
		
		
		Animation fadeAnimation = new AlphaAnimation(0.f, 1.0f);
		fadeAnimation.setDuration(1000);
		
		ScaleAnimation scale2 = new ScaleAnimation(factor, 1.0f, factor, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setDuration(200);
		scale2.setStartOffset(600l);
		
		
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_scale);
		
		// Only the one-second fade is added to the set, so the layout goes from transparent to
		// opaque.
		AnimationSet s = new AnimationSet(false);
		 s.addAnimation(fadeAnimation);
		 
		 rl.startAnimation(s);
		 
		 // The timer runs initLogin 800 ms after start on the timer's own background thread, so
		 // login can begin while the fade is still playing.
		 Timer t = new Timer();
		 t.schedule(new TimerTask() {
			
			@Override
			public void run()
			{
				initLogin();
			}
		}, 800L);
		 
		

		
	}
	
	
	
	/**
	 * With a token and a loaded profile, the stored user gets the current token and the profile id
	 * parsed as a long, then the Facebook login call is made. With a token but no profile, the
	 * stored user is only reset and no screen is opened here.
	 */
	private void initLogin()
	{
		FacebookSdk.sdkInitialize(this);
		if (FBisLoggedIn()) {
			Profile p = Profile.getCurrentProfile();
			if (p != null) {
				User u = User.load(getBaseContext());
				u.setToken(AccessToken.getCurrentAccessToken().getToken());
				u.setUid(Long.parseLong(p.getId()));
				u.save(getBaseContext(), "PREF_USER");
				Webservice.loginFacebook(ApparelParisActivity.this, getBaseContext());
			}
			else
			{
				User.reset(getBaseContext());
			}
		}else
		{
			notLoggedWithFb();
		}
	}
	
	
	private void notLoggedWithFb()
	{
		
		SharedPreferences mSettings = this.getSharedPreferences("APPAREL_PARIS",Context.MODE_PRIVATE);
		
		
		// The flag defaults to false, so on a device where it was never written the tutorial opens
		// and no login is tried.
		boolean firstLaunch = mSettings.getBoolean("FIRST_LAUNCH", false);
		
		if (!firstLaunch) {
			showTuto(null);
			return ;
		}
		
		User u = User.load(getBaseContext());
		if (u != null) {
			// A uid with no email selects Facebook login, an email with a password selects mail
			// login, and anything else opens the login screen. A null user opens nothing.
			if (u.getUid() > 0 && u.getEmail() == null) {
				Webservice.loginFacebook(this, getBaseContext());
			}else if (u.getEmail() != null && u.getPassword() != null){
				Webservice.loginMail(this, getBaseContext());
			}
			else
			{
				Intent intent = new Intent(ApparelParisActivity.this, LoginActivity.class);
				// NEW_TASK with CLEAR_TASK starts the next screen as the root of a fresh task, so
				// the splash is gone from the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		}
	}
	
	public void showTuto(View v)
	{
		
		Intent intent = new Intent(ApparelParisActivity.this, TutorialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

	}
	
	
	
	
	
	public boolean FBisLoggedIn()
	{
		// Only checks that a token is held, not whether it is still valid.
		if  (AccessToken.getCurrentAccessToken() != null)
			return true;
		
		return false;
	}
	
	
	

	@Override
	public void onWebserviceGetData(int result, String page, JSONObject json) {
		// Every successful reply is treated as a login result, whatever the page.
		openSession(this, json);
	}

	/**
	 * A positive code maps to a string resource named error_<code>, so 12 looks up error_12.
	 * Without such a resource no toast is shown. The other screens that show a bare error_<code>
	 * toast call this too.
	 */
	static void showError(Activity activity, int result) {
		if (result > 0) {
			int errorId = activity.getResources().getIdentifier("error_" + result, "string", activity.getPackageName());
			if (errorId != 0) {
				String error = activity.getResources().getString(errorId);
				if (error != null) {
					Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Handles a successful reply to any login or registration call, here or on the login screen.
	 * The server token replaces the stored one, and local clothing is wiped only when a "profil"
	 * object comes back.
	 */
	static void openSession(Activity activity, JSONObject json) {
		// The stored profile is reset before anything else, so a reply without a profil object
		// leaves no profile stored and starts no screen.
		com.cyriren.apparelparis.models.Profile.reset(activity.getBaseContext());
		
		User u = User.load(activity.getBaseContext());
		u.setToken(json.optString("token"));
		u.save(activity.getBaseContext(), "PREF_USER");
		
		if (json.optJSONObject("profil") != null) {
			Clothing.deleteAll(activity.getBaseContext());
			
			com.cyriren.apparelparis.models.Profile p = new com.cyriren.apparelparis.models.Profile(json.optJSONObject("profil"));
			
			p.save(activity.getBaseContext(), "PREF_PROFIL");

			Intent intent = new Intent(activity, MainActivity.class);
			// When getSexe returns 0, PREF_VERSION_CLASSIC is cleared and the main screen gets
			// ShowProfile set to true.
			if (p.getSexe() == 0) {
				// Profile complete version 
				SharedPreferences prefs = activity.getSharedPreferences("APPAREL_PARIS",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("PREF_VERSION_CLASSIC", null);
				editor.apply();
				
				intent.putExtra("ShowProfile", true);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		
	}

	@Override
	public void onWebserviceGetError(int result, String page, JSONObject json) {
		// Any failed login, Facebook or mail, ends with no Facebook session and no saved user, so
		// the next launch has no credentials to retry.
		showError(this, result);
		
		LoginManager.getInstance().logOut();
		User.reset(getBaseContext());
		
		Intent intent = new Intent(ApparelParisActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

}
