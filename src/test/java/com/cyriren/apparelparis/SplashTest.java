package com.cyriren.apparelparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyriren.apparelparis.models.User;
import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The splash screen's routing and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void noFacebookAccount() throws Exception {
        App.root();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private Intent launch() throws Exception {
        Activity splash = Robolectric.buildActivity(ApparelParisActivity.class).setup().get();
        return App.nextStarted(splash);
    }

    private void tutorialSeen() {
        ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).edit().putBoolean("FIRST_LAUNCH", true).commit();
    }

    @Test
    public void firstLaunchOpensTheTutorial() throws Exception {
        assertEquals(TutorialActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void tutorialEndsOnTheLoginScreen() throws Exception {
        TutorialActivity tutorial = App.open(launch());
        android.support.v4.view.ViewPager pager = tutorial.findViewById(R.id.pager_tuto);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        App.waitUntil(() -> tutorial.findViewById(R.id.btn_start) != null);
        tutorial.findViewById(R.id.btn_start).performClick();

        assertEquals(LoginActivity.class.getName(), App.nextStarted(tutorial).getComponent().getClassName());
        assertTrue(ctx.getSharedPreferences("APPAREL_PARIS", Context.MODE_PRIVATE).getBoolean("FIRST_LAUNCH", false));
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedMailUserLogsInAndCompletesANewProfile() throws Exception {
        tutorialSeen();
        User user = App.signIn(ctx, 0);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.hasExtra("ShowProfile"));
        assertFalse(user.getToken().equals(User.load(ctx).getToken()));
    }

    @Test
    public void storedMailUserWithAProfileGoesHome() throws Exception {
        tutorialSeen();
        App.signIn(ctx, 2);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("ShowProfile"));
        assertEquals(2, com.cyriren.apparelparis.models.Profile.load(ctx).getSexe());
    }

    @Test
    public void facebookTokenLogsIn() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "4242"));
        Profile.setCurrentProfile(new Profile("4242"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(4242, User.load(ctx).getUid());
    }

    @Test
    public void storedFacebookUserWithoutTokenLogsInWithFacebook() throws Exception {
        tutorialSeen();
        User user = new User();
        user.setUid(4343);
        user.setToken("fb-token");
        user.save(ctx, "PREF_USER");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void serverErrorClearsTheUser() throws Exception {
        tutorialSeen();
        User user = App.signIn(ctx, 1);
        user.setPassword("wrong");
        user.save(ctx, "PREF_USER");
        AccessToken.setCurrentAccessToken(null);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        assertNull(User.load(ctx).getEmail());
        assertEquals(ctx.getString(R.string.error_103), ShadowToast.getTextOfLatestToast());
    }
}
