package com.cyriren.apparelparis;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher on a fresh install, followed screen by screen (tutorial, then
 * a new account on the login screen) up to the home screen, printing each screen and its texts.
 * Run on demand: mvn test -Dtest=StartApp -Dwebservice.root=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("web service: " + App.root());
        Activity screen = Robolectric.buildActivity(ApparelParisActivity.class).setup().get();
        while (!(screen instanceof MainActivity)) {
            print(screen);
            if (screen instanceof TutorialActivity) {
                ((TutorialActivity) screen).endTutorialAction(null);
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.tvEmail)).setText(App.newMail());
                ((EditText) screen.findViewById(R.id.tvPassword)).setText("demo");
                screen.findViewById(R.id.btn_register).performClick();
            }
            Intent next = App.nextStarted(screen);
            screen = App.open(next);
        }
        print(screen);
        assertTrue(screen instanceof MainActivity);
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
