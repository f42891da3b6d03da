/*
 * Runs one HTTP POST per task against a page of the web service and returns the parsed JSON reply
 * to a WebserviceListener. Callers fill the static queryParams, directly or through
 * setQueryParams, then construct a task, which copies it, and call execute with the page name. In
 * the background the task adds the stored token and uid unless the page is a sign-up or login
 * page, posts the form body and reads the reply. On the main thread it stores any new token, then
 * calls onWebserviceGetData for result 0 and onWebserviceGetError otherwise, with -1 when there
 * was no reply or the reply was not JSON.
 */
package com.cyriren.apparelparis.webservices;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.cyriren.apparelparis.models.ManualClothing;
import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.models.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One task per request, since an AsyncTask can be executed only once. The POST body is the static
 * queryParams as it stands when the task is created. Results go to the listener from
 * onPostExecute, on the main thread.
 */
public class Webservice extends AsyncTask<String, Void, String> {

    /**
     * Holds the reply stream in a field so the finally block can close it.
     */
    private InputStream is;
    /**
     * The page name from execute. It is set in the background and read in onPostExecute to tell
     * the listener which request answered.
     */
    private String page;
    /**
     * This task's own copy of the parameters. Token and uid are appended only to this copy.
     */
    private Uri.Builder params;

    public interface WebserviceListener {
        public void onWebserviceGetData(int errorCode, String service, JSONObject obj);
        public void onWebserviceGetError(int errorCode, String service, JSONObject obj);
    }

    WebserviceListener listener;
    Context context;

    /**
     * This is shared by every request. Each static helper replaces it, and each task copies it when
     * created, so a later helper does not change a request already made.
     */
    public static Uri.Builder queryParams;

    /**
     * A null shared builder is first replaced with an empty one, so a first request made without
     * any helper still posts just token and uid. build().buildUpon() gives a separate builder
     * holding the same query.
     */
    public Webservice(WebserviceListener l, Context ctx) {
        listener = l;
        context = ctx;
        if(queryParams == null) {
            queryParams = new Uri.Builder();
        }
        params = queryParams.build().buildUpon();
    }

    @Override
    protected String doInBackground(String... requests) {
        try {
            page = requests[0];
            // The root comes from the webservice.root system property when it is set, otherwise
            // from the built-in default. The page name is appended with no separator, so the root
            // must end with a slash.
            URL url = new URL(System.getProperty("webservice.root", "https://clothing-api.example/shop/webservice/") + requests[0]);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "ISO8859-1"));

            // Pages that are called before the user has a session token
            ArrayList<String> pages = new ArrayList<String>();
            pages.add("inscriptionUtilisateur.php");
            pages.add("inscriptionUtilisateurMail.php");
            pages.add("forgetUtilisateurMail.php");
            pages.add("connexionUtilisateurMail.php");

            // The session token and uid are appended to this task's copy. uid is the numeric id
            // when positive, otherwise the email: uid 0 sends the email.
            if(context != null && !pages.contains(page)) {
                User user = User.load(context);
                String userKey = user.getUid() > 0 ? Long.toString(user.getUid()) : user.getEmail();
                params.appendQueryParameter("token", user.getToken())
                        .appendQueryParameter("uid", userKey);

            }

            // The body is written only when the builder actually holds a query.
            if(params != null && params.build().getEncodedQuery() != null) {
                writer.append(params.build().getEncodedQuery()); //The request (post data) goes here.

                writer.flush();
                writer.close();
                os.close();
            }

            conn.connect();
            // getInputStream throws IOException for HTTP error statuses. Such replies therefore
            // reach the catch below and end in the -1 error callback.
            conn.getResponseCode();
            is = conn.getInputStream();

            return readIt(is);
        } catch (MalformedURLException e) {
            // doInBackground then returns null, and onPostExecute reports -1 to the listener.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // is stays null when the failure came before the reply stream was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener, the reply is dropped and the token is not refreshed.
        if(listener != null) {
            JSONObject obj;

            if(result == null) {
                listener.onWebserviceGetError(-1, page, new JSONObject());
            } else {
                try {
                    obj = new JSONObject(result);
                    // optInt returns 0 when result is missing or not a number, so such a reply
                    // counts as success.
                    final int status = obj.optInt("result");
                    // The new token is saved before the listener runs, so a request started from
                    // the callback already loads it in doInBackground.
                    setNewToken(obj);

                    if (status == 0) {
                        listener.onWebserviceGetData(status, page, obj);
                    } else {
                        listener.onWebserviceGetError(status, page, obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onWebserviceGetError(-1, page, new JSONObject());
                }
            }
        }
    }

    public static void setQueryParams(Uri.Builder params) {
        queryParams = params;
    }

    /**
     * Set the new token given by the webservice
     */
    private void setNewToken(JSONObject obj) {
        // Any exception from loading or saving the user is printed and swallowed, so onPostExecute
        // still reaches the listener.
        try {
            User user = User.load(context);

            if (user != null && obj.has("token")) {
                user.setToken(obj.optString("token"));
                user.save(context, "PREF_USER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an InputStream and converts it to a String.
     */
    private String readIt(InputStream stream) {
        // Lines are joined without their breaks and decoded with the platform default charset, so
        // a reply split over two lines becomes one string. A read error part way through returns
        // what had been read so far.
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        StringBuilder total = new StringBuilder();
        String line = null;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return total.toString();
    }

    /**
     * Sends the email as uid and the stored hash as token. The page is in the exempt list, so no
     * session token or uid is added.
     */
    public static void register(WebserviceListener listener, Context ctx) {
        User user = User.load(ctx);
        queryParams = new Uri.Builder().appendQueryParameter("uid", user.getEmail())
                .appendQueryParameter("token", user.getHash());

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("inscriptionUtilisateurMail.php");
    }

    public static void loginMail(WebserviceListener listener, Context ctx) {
        User user = User.load(ctx);
        queryParams = new Uri.Builder().appendQueryParameter("uid", user.getEmail())
                .appendQueryParameter("token", user.getHash());

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("connexionUtilisateurMail.php");
    }

    /**
     * Sends the numeric uid with the stored token to inscriptionUtilisateur.php, which is also an
     * exempt page.
     */
    public static void loginFacebook(WebserviceListener listener, Context ctx) {
        User user = User.load(ctx);
        queryParams = new Uri.Builder().appendQueryParameter("uid", Long.toString(user.getUid()))
                .appendQueryParameter("token", user.getToken());

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("inscriptionUtilisateur.php");
    }

    /**
     * uid is sent exactly as given. The page is exempt, so no session is needed.
     */
    public static void forgetPassword(WebserviceListener listener, String uid, Context ctx) {
        queryParams = new Uri.Builder().appendQueryParameter("uid", uid);

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("forgetUtilisateurMail.php");
    }

    /**
     * Sends the profile traits and pays. The task then adds the session token and uid.
     */
    public static void updateProfil(Webservice.WebserviceListener listener, Context ctx) {
        User.load(ctx);
        Profile sessionProfile = Profile.load(ctx);

        queryParams = new Uri.Builder()
            .appendQueryParameter("sexe", String.valueOf(sessionProfile.getSexe()))
            .appendQueryParameter("eyeColor", String.valueOf(sessionProfile.getEye()))
            .appendQueryParameter("hairColor", String.valueOf(sessionProfile.getHair()))
            .appendQueryParameter("skinColor", String.valueOf(sessionProfile.getSkin()))
            .appendQueryParameter("shape", String.valueOf(sessionProfile.getShape()))
            .appendQueryParameter("pays", String.valueOf(sessionProfile.getCountry()));


        Webservice ws = new Webservice(listener, ctx);
        ws.execute("updateCaracteristique.php");
    }

    public static void getDressing(Webservice.WebserviceListener listener, Context ctx) {
        // The shared builder is not reset here. The request carries whatever the previous call
        // left in it, plus the token and uid.
        Webservice ws = new Webservice(listener, ctx);
        ws.execute("getVetementUtilisateur.php");
    }

    /**
     * Like getDressing, this sends whatever the shared builder already holds.
     */
    public static void getClassicClothes(Webservice.WebserviceListener listener, Context ctx) {
        Webservice ws = new Webservice(listener, ctx);
        ws.execute("getVetementClassique2.php");
    }

    public static void addClothesToDressing(Webservice.WebserviceListener listener, Context ctx, ArrayList<Integer> clothes) {
        // A fresh builder keeps earlier parameters out of this body.
        queryParams = new Uri.Builder();
        for (int serverID : clothes) {
            queryParams.appendQueryParameter("vetement[]", Integer.toString(serverID));
        }

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("addVetementClassiqueArray.php");
    }

    /**
     * The clothing item builds the whole body, and the task then appends token and uid to its
     * copy.
     */
    public static void addManualClothingToDressing(Webservice.WebserviceListener listener, Context ctx, ManualClothing clothing) {
        queryParams = clothing.getQueryBuilder(ctx);
        Webservice ws = new Webservice(listener, ctx);
        ws.execute("addVetementManuelArrayAndroid.php");
    }

    /**
     * Follows addClothesToDressing: a fresh builder with one vetement[] per id. An empty list
     * gives a body of only token and uid.
     */
    public static void removeClothesFromDressing(WebserviceListener listener, Context ctx, ArrayList<Integer> clothes) {
        queryParams = new Uri.Builder();
        for (int serverID : clothes) {
            queryParams.appendQueryParameter("vetement[]", Integer.toString(serverID));
        }

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("deleteVetementArray.php");
    }

    /**
     * Starts from an empty builder, so the body carries only the session token and uid.
     */
    public static void getClassicVersion(Webservice.WebserviceListener listener, Context ctx) {
        queryParams = new Uri.Builder();

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("getVersionVetementClassique.php");
    }

    public static void removeUser(WebserviceListener listener, Context ctx) {
        // Also starts from an empty builder. The reply still passes through setNewToken when it
        // carries a token.
        queryParams = new Uri.Builder();

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("deleteUtilisateur.php");
    }
}
