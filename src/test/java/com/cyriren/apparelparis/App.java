package com.cyriren.apparelparis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Shared by the tests: the stub web service (started once, in-process, unless webservice.root
 * already names one), waiting for replies on the main looper, and following started screens.
 */
public final class App {

    private static int mails;

    private App() {
    }

    public static String root() throws IOException {
        if (System.getProperty("webservice.root") == null) {
            System.setProperty("webservice.root", StubServer.start(0).root());
        }
        return System.getProperty("webservice.root");
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String newMail() {
        return "user" + (++mails) + "." + System.nanoTime() + "@mail.example";
    }

    /**
     * A new mail account on the stub, stored on the device as a login leaves it; a sexe above 0
     * is saved as the profile on both sides.
     */
    public static User signIn(Context ctx, int sexe) throws Exception {
        User user = new User();
        user.setEmail(newMail());
        user.setPassword("secret");
        user.setToken(post("inscriptionUtilisateurMail.php", "uid", user.getEmail(), "token", Utils.SHA1("secret")).getString("token"));
        user.save(ctx, "PREF_USER");
        if (sexe > 0) {
            post("updateCaracteristique.php", "uid", user.getEmail(), "token", user.getToken(), "sexe", String.valueOf(sexe));
            Profile profile = new Profile();
            profile.setSexe(sexe);
            profile.save(ctx, "PREF_PROFIL");
        }
        return user;
    }

    /** A page posted straight to the stub, the way the app sends it. */
    public static JSONObject post(String page, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(root() + page).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
