/*
 * Home screen that keeps the local wardrobe in step with the server, hosts the navigation drawer
 * and opens the other screens. On start it reapplies a stored language, then either opens the
 * profile screen for a result or starts the sync. The sync is a chain of Webservice calls whose
 * replies all come back to onWebserviceGetData, which picks a branch by page name: first the
 * user's clothes, then the classic version check, then the classic clothes download when the
 * versions differ. A flag on the Application object marks the sync as done so later calls skip it,
 * and logout clears that flag. lastVersion and classicVersion carry the stored and server versions
 * between steps of the chain, and a progress dialog is shown when the chain starts.
 */
package com.cyriren.apparelparis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.cyriren.apparelparis.adapter.DrawerAdapter;
import com.cyriren.apparelparis.models.ClassicClothing;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.Webservice;

import java.util.Locale;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener, Webservice.WebserviceListener {

    private DrawerLayout mDrawerLayout;
    /**
     * Created in initDrawer, which onCreate runs before onPostCreate and onConfigurationChanged
     * use it.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;

    /**
     * Server version of the classic clothes, kept from the version check and written to
     * preferences when the classic download reply arrives.
     */
    private String classicVersion = null;
    /**
     * Version saved by the last classic download, read just before the version check; null means
     * none was ever saved, so the check always leads to a download.
     */
    private String lastVersion = null;

    private ProgressDialog progressDialog;

    /**
     * Set on return from the profile screen so that the dressing screen opens once the sync
     * finishes.
     */
    private boolean showDressing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPref = getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        // The stored value is a display-language name such as the one
        // Locale.FRENCH.getDisplayLanguage() returns, not a language code.
        String currentLanguage = sharedPref.getString("PREF_LANGUAGE", null);

        // languageAction starts a new MainActivity, so without the inequality test every start
        // would relaunch itself again.
        if (currentLanguage != null && !currentLanguage.equals(this.getResources().getConfiguration().locale.getDisplayLanguage())) {
            // Any stored name other than French's falls back to English.
            if (currentLanguage.equals(Locale.FRENCH.getDisplayLanguage())) {
                languageAction(Locale.FRENCH);
            } else {
                languageAction(Locale.ENGLISH);
            }
        }

        // Initializing universal image loader
        Utils.getImageLoader(this.getBaseContext());
        // With the ShowProfile extra the profile screen opens first, and the sync waits for its
        // result in onActivityResult.
        if (getIntent().hasExtra("ShowProfile")) {
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivityForResult(intent, Constants.REQUEST_PROFILE);
        } else {
            loadData();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initDrawer();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning result of any request code starts loadData, but only the profile request
        // also asks for the dressing screen afterwards.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_PROFILE) {
            showDressing = true;
        }
        loadData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the restore so the drawer indicator matches the drawer's current open or
        // closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home-button taps to open or close the drawer; other items go to the
        // superclass.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the activity's text uses its configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void loadData() {
        // Skips the network when the Application flag says the sync already ran while the process
        // has been alive.
        if (getDressingUpdated()) return;
        showProgressDialog();
        // The reply comes back through onWebserviceGetData with the page
        // getVetementUtilisateur.php.
        Webservice.getDressing(this, this.getBaseContext());
    }

    // ************** Facebook ************** //

    @Override
    public void onResume() {
        super.onResume();
        // Facebook app events are activated on resume and deactivated on pause so the SDK can
        // track app sessions.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    // ************** /Facebook ************** //

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // On API 18 and above, and only when an action bar exists, the home icon switches to the
        // open-drawer drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && this.getSupportActionBar() != null)
            this.getSupportActionBar().setHomeAsUpIndicator(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_drawer_open, null));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && this.getSupportActionBar() != null)
            this.getSupportActionBar().setHomeAsUpIndicator(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_drawer, null));
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    private void initDrawer() {
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new DrawerAdapter(this.getBaseContext()));
        mDrawerList.setOnItemClickListener(this);

        // The same string serves as the description for both opening and closing the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.txt_drawer_toggle, R.string.txt_drawer_toggle);

        // The toggle is registered as the listener so it can follow the drawer's state with its
        // indicator.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        if (this.getSupportActionBar() != null) {
            // Shows the home button, which the toggle uses to open and close the drawer.
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /* Actions */

    public void profileAction(View sender) {
        // The View parameter matches the signature that layout onClick attributes need;
        // dressingAction is also called from code with null.
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    public void dressingAction(View sender) {
        Intent intent = new Intent(MainActivity.this, DressingActivity.class);
        startActivity(intent);
    }

    public void clothingAction(View sender) {
        Intent intent = new Intent(MainActivity.this, ClothingChoiceActivity.class);
        startActivity(intent);
    }

    public void shoppingAction(View sender) {
        Intent intent = new Intent(MainActivity.this, ShoppingActivity.class);
        startActivity(intent);
    }

    /* Drawer callback */

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Positions follow the row order of the drawer adapter; rows not listed here, such as 0,
        // 3, 6 and 11, do nothing.
        String language = this.getResources().getConfiguration().locale.getDisplayLanguage();

        switch (pos) {
            case 1: {
                // Only switches when the current language is not already French, because
                // languageAction restarts the activity.
                if (!language.equals(Locale.FRENCH.getDisplayLanguage())) {
                    languageAction(Locale.FRENCH);
                }
                break;
            }
            case 2: {
                if (language.equals(Locale.FRENCH.getDisplayLanguage())) {
                    languageAction(Locale.ENGLISH);
                }
                break;
            }
            case 4: {
                logoutAction();
                break;
            }
            case 5: {
                // Removal asks for confirmation first; the server reply for deleteUtilisateur.php
                // then logs the user out.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_confirmation)
                        .setMessage(R.string.txt_confirmation_remove)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Webservice.removeUser(MainActivity.this, MainActivity.this.getBaseContext());
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

                break;
            }
            case 7: {
                contactAction();
                break;
            }
            case 8: {
                // Opens the brand's Facebook page with whatever app handles the web link.
                Uri facebookUri = Uri.parse("https://www.facebook.com/examplebrand?fref=ts");
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, facebookUri);
                startActivity(fbIntent);
                break;
            }
            case 9: {
                shareAction();
                break;
            }
            case 10: {
                // The market scheme opens the store listing for this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(marketIntent);
                break;
            }
            case 12: {
                Intent intent = new Intent(this, WebviewActivity.class);
                // The legal page URL comes from a string resource and reaches the web view as the
                // LinkUri extra.
                intent.putExtra("LinkUri", this.getString(R.string.URL_LEGAL));
                this.startActivity(intent);
                break;
            }
        }
    }

    /* Action functions */

    private void languageAction(Locale newLocale) {
        SharedPreferences sharedPref = getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Saves the display name, which onCreate compares against the current locale on the next
        // start.
        editor.putString("PREF_LANGUAGE", newLocale.getDisplayLanguage());
        editor.apply();

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the shared Resources configuration in place, then restarts this activity so its
        // views inflate again with the new locale's strings.
        conf.locale = newLocale;
        res.updateConfiguration(conf, dm);

        Intent refresh = new Intent(this, MainActivity.class);
        startActivity(refresh);
        this.finish();
    }

    private void logoutAction() {
        // Clears the sync flag so the next login downloads the wardrobe again.
        setDressingUpdated(false);
        User.reset(this.getBaseContext());
        LoginManager.getInstance().logOut();

        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so back cannot return to this
        // screen after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private void contactAction() {
        // version stays null if the package lookup fails, and the subject is then just the
        // resource text without a version suffix.
        String version = null;
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String subject = this.getResources().getString(R.string.txt_contact_subject);
        if (version != null)
            subject += (" " + version);

        // SENDTO with a mailto URI limits the choice to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@company.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Body");

        startActivity(emailIntent);
    }

    private void shareAction() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_application));
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, this.getResources().getText(R.string.share)));
    }

    @Override
    public void onWebserviceGetData(int result, String page, final JSONObject json) {
        // Only the user clothes and classic download branches need this object; a missing one
        // sends those pages past their branches.
        final JSONObject dressingObject = json.optJSONObject("dressing");

        if (dressingObject != null && page.equals("getVetementUtilisateur.php")) {
            // Stores the user's clothes, then moves on to the classic version check.
            getVersionAndClassic(dressingObject);

        } else if (page.equals("getVersionVetementClassique.php")) {
            // Same version as stored means nothing to download: mark synced, close the dialog
            // and open the dressing when asked. A null stored version always downloads.
            if (lastVersion != null && lastVersion.equals(json.optString("version"))) {
                setDressingUpdated(true);
                stopProgressDialog();
                if (showDressing) {
                    dressingAction(null);
                }
            } else {
                classicVersion = json.optString("version");
                Webservice.getClassicClothes(this, this.getBaseContext());
            }
        } else if (dressingObject != null && page.equals("getVetementClassique2.php")) {
            SharedPreferences sharedPref = getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The version is saved before the update thread starts, so the next version check
            // compares against it.
            editor.putString("PREF_VERSION_CLASSIC", classicVersion);
            editor.apply();
            // The classic clothes update runs on a background thread, and the sync flag is set
            // only after it returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ClassicClothing.updateClassics(MainActivity.this.getBaseContext(), dressingObject, MainActivity.this);

                    setDressingUpdated(true);

                    if (showDressing) {
                        dressingAction(null);
                    }
                }
            }).start();
        } else if (page.equals("deleteUtilisateur.php")) {
            logoutAction();
        }
    }

    private void getVersionAndClassic(JSONObject dressingObject) {
        // The 105 error path calls this with null, after the local clothing has been deleted.
        Clothing.updateDressing(dressingObject, this.getBaseContext());

        SharedPreferences sharedPref = getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE);
        // Reads the stored version before asking for the server's, so the reply branch can compare
        // the two.
        lastVersion = sharedPref.getString("PREF_VERSION_CLASSIC", null);
        Webservice.getClassicVersion(this, this.getBaseContext());
    }

    private void showProgressDialog() {
        // Posted to the UI thread so that callers on any thread can show the dialog; it cannot be
        // cancelled by the user.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage(MainActivity.this.getResources().getString(R.string.txt_progress_dialog));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public void stopProgressDialog() {
        // cancel and hide are guarded separately, so an exception from cancel still lets hide run
        // and clear the field.
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.cancel();
                    } catch (Exception e) {
                    }
                    try {
                        progressDialog.hide();
                        progressDialog = null;
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        // Positive codes map to a string resource named "error_<code>", e.g. 105 becomes
        // error_105; a code without one shows nothing. Code 105 also wipes local clothing and
        // continues with the classic version check. Any other error ends the sync, so its dialog
        // closes.
        if (result != 105) {
            stopProgressDialog();
        }
        if (result > 0) {
            if (result == 105) {
                Clothing.deleteAll(this.getBaseContext());
                getVersionAndClassic(null);
            }
            ApparelParisActivity.showError(this, result);
        }
    }

    /**
     * The flag lives on the Application object, so it outlasts activity restarts such as the one
     * in languageAction.
     */
    private boolean getDressingUpdated() {
        return ((Application) getApplication()).DRESSING_UPDATED;
    }

    private void setDressingUpdated(boolean dressingUpdated) {
        ((Application) getApplication()).DRESSING_UPDATED = dressingUpdated;
    }
}
