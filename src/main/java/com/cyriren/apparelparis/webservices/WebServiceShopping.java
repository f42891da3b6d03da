/*
 * Builds the POST parameters for the shopping requests and hands each set to a Webservice task.
 * Every public method follows the same order: check the network, load the stored Profile, fill a
 * new Uri.Builder, install it with Webservice.setQueryParams, then construct and execute a task on
 * a page name. The order matters because the Webservice constructor copies the shared builder, so
 * a builder set after construction would go to the next request instead. Each method returns true
 * once the task is started, and returns false without sending anything when Utils reports no
 * network. Replies arrive later through the listener.
 */
package com.cyriren.apparelparis.webservices;

import android.content.Context;
import android.net.Uri;

import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class WebServiceShopping {
    /**
     * Sends only pays, taken from the profile's country. The task itself adds the session token
     * and uid later.
     */
    public static boolean getEnseignes(Webservice.WebserviceListener listener, Context ctx) {
        boolean started = false;
        if (Utils.isNetworkAvailable(ctx)) {
            User.load(ctx);
            Profile sessionProfile = Profile.load(ctx);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("pays", String.valueOf(sessionProfile.getCountry()));
            // This replaces the shared builder. The task copies it when it is created, so it must
            // be set before the task is made.
            Webservice.setQueryParams(builder);

            Webservice ws = new Webservice(listener, ctx);
            // Only the page name is given here, because the task puts the service root in front of
            // it.
            ws.execute("getEnseigne.php");
            started = true;
        }

        return started;
    }

    /**
     * clothesArray is passed through unchanged as the single vetement value, so the caller builds
     * its format.
     */
    public static boolean sendEmailWithBuy(Webservice.WebserviceListener listener, Context ctx, String mail, String clothesArray) {
        boolean started = false;
        if (Utils.isNetworkAvailable(ctx)) {
            User.load(ctx);
            Profile sessionProfile = Profile.load(ctx);

            // The code sent as langue is 2 when the default locale's three-letter language code is
            // fra, and 1 otherwise. A French device locale gives fra and so 2, while an English
            // one gives eng and so 1.
            String language = "1";
            String iso3lang = Locale.getDefault().getISO3Language();
            if (iso3lang.equals("fra"))
                language = "2";

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("pays", String.valueOf(sessionProfile.getCountry()))
                    .appendQueryParameter("mail", mail)
                    .appendQueryParameter("langue", language)
                    .appendQueryParameter("vetement", clothesArray);
            Webservice.setQueryParams(builder);

            Webservice ws = new Webservice(listener, ctx);
            ws.execute("sendTenueParMail.php");
            started = true;
        }

        return started;
    }

    /**
     * Sends the five profile traits together with the outfit filters: type goes out as typeTenue
     * and temp as saison. Array parameters repeat their bracketed key once per element, so an
     * empty list leaves that key out of the body.
     */
    public static boolean getClothingResultForParameters(
            Webservice.WebserviceListener listener,
            Context ctx,
            long type,
            long temp,
            int pricemin,
            int pricemax,
            int style,
            ArrayList<Integer> enseignes,
            ArrayList<Integer> types_vetement) {
        boolean started = false;
        if (!Utils.isNetworkAvailable(ctx)) {
            return started;
        }


        User.load(ctx);
        Profile sessionProfile = Profile.load(ctx);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("sexe", String.valueOf(sessionProfile.getSexe()))
                .appendQueryParameter("eyeColor", String.valueOf(sessionProfile.getEye()))
                .appendQueryParameter("hairColor", String.valueOf(sessionProfile.getHair()))
                .appendQueryParameter("skinColor", String.valueOf(sessionProfile.getSkin()))
                .appendQueryParameter("shape", String.valueOf(sessionProfile.getShape()))
                .appendQueryParameter("typeTenue", ""+type)
                .appendQueryParameter("prixMin", ""+pricemin)
                .appendQueryParameter("prixMax", ""+pricemax)
                .appendQueryParameter("style", ""+style)
                .appendQueryParameter("saison", ""+temp);

        for (int enseigneId : enseignes) {
            builder.appendQueryParameter("KEY_ENSEIGNEID[]", ""+enseigneId);
        }

        // Each entry is sent as it is, except the all-tops marker, which is replaced by every
        // value of TYPE_HAUT. If TYPE_HAUT held three values, a list of the marker and 5 would
        // send four typeVetementMatrice[] entries.
        for (int tv : types_vetement) {
            // 99 stands for every kind of top
            if(tv == Constants.ClothesType.TYPE_ALL_HAUT) {
                for(int haut : Constants.ClothesType.TYPE_HAUT)
                    builder.appendQueryParameter("typeVetementMatrice[]", ""+haut);
            } else
                builder.appendQueryParameter("typeVetementMatrice[]", ""+tv);
        }

        Webservice.setQueryParams(builder);

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("createTenueExNihiloVetementVente.php");
        // started becomes true as soon as execute is called. Whether the request succeeds is
        // reported only to the listener.
        started = true;

        return started;
    }

    /**
     * Takes the same parameters as getClothingResultForParameters plus the vetement[] ids. match
     * chooses the page and must not be null, since equals is called on it.
     */
    public static boolean getClothingResultForMatch(
            Webservice.WebserviceListener listener,
            Context ctx,
            long type,
            long temp,
            int pricemin,
            int pricemax,
            int style,
            ArrayList<Integer> enseignes,
            ArrayList<Integer> types_vetement,
            ArrayList<Integer> vetements,
            String match,
            int enseigneMatch) {
        boolean started = false;
        if (!Utils.isNetworkAvailable(ctx)) {
            return started;
        }

        User.load(ctx);
        Profile sessionProfile = Profile.load(ctx);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("sexe", String.valueOf(sessionProfile.getSexe()))
                .appendQueryParameter("eyeColor", String.valueOf(sessionProfile.getEye()))
                .appendQueryParameter("hairColor", String.valueOf(sessionProfile.getHair()))
                .appendQueryParameter("skinColor", String.valueOf(sessionProfile.getSkin()))
                .appendQueryParameter("shape", String.valueOf(sessionProfile.getShape()))
                .appendQueryParameter("typeTenue", ""+type)
                .appendQueryParameter("prixMin", ""+pricemin)
                .appendQueryParameter("prixMax", ""+pricemax)
                .appendQueryParameter("style", ""+style)
                .appendQueryParameter("saison", ""+temp);

        for (int enseigneId : enseignes) {
            builder.appendQueryParameter("KEY_ENSEIGNEID[]", ""+enseigneId);
        }

        for (int tv : types_vetement) {
            // 99 stands for every kind of top
            if(tv == Constants.ClothesType.TYPE_ALL_HAUT) {
                for(int haut : Constants.ClothesType.TYPE_HAUT)
                    builder.appendQueryParameter("typeVetementMatrice[]", ""+haut);
            } else
                builder.appendQueryParameter("typeVetementMatrice[]", ""+tv);
        }

        // One vetement[] entry is sent per id, in list order.
        for (int vetement_dressing : vetements) {
            builder.appendQueryParameter("vetement[]", ""+vetement_dressing);
        }

        // The dressing and shop branches both add KEY_ENSEIGNEIDFromVetement from enseigneMatch
        // and differ only in the page. Any other match value leaves that key out and calls
        // createTenueFromOCWithBC.php. Each branch sets the shared builder before it creates the
        // task.
        Webservice ws;
        if(match.equals("dressing")) {
            builder.appendQueryParameter("KEY_ENSEIGNEIDFromVetement", ""+enseigneMatch);

            Webservice.setQueryParams(builder);

            ws = new Webservice(listener, ctx);
            ws.execute("createTenueFromBCWithOC.php");
        } else if(match.equals("shop")) {
            builder.appendQueryParameter("KEY_ENSEIGNEIDFromVetement", ""+enseigneMatch);

            Webservice.setQueryParams(builder);

            ws = new Webservice(listener, ctx);
            ws.execute("createTenueFromBCWithBC.php");
        } else {
            Webservice.setQueryParams(builder);

            ws = new Webservice(listener, ctx);
            ws.execute("createTenueFromOCWithBC.php");

        }

        started = true;

        return started;
    }

    /**
     * Every filter is optional: a null Integer or a null list adds nothing. Unlike the outfit
     * methods, only sexe is taken from the profile.
     */
    public static boolean getMosaique(
            Webservice.WebserviceListener listener,
            Context ctx,
            int prixmin,
            int prixmax,
            Integer typeVetement,
            Integer typeTenue,
            Integer style,
            ArrayList<Integer> shops,
            ArrayList<Integer> colors,
            ArrayList<Integer> fabrics,
            Integer form,
            Integer col) {
        boolean started = false;
        if (!Utils.isNetworkAvailable(ctx)) {
            return started;
        }

        User.load(ctx);
        Profile sessionProfile = Profile.load(ctx);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("sexe", String.valueOf(sessionProfile.getSexe()))
                .appendQueryParameter("prixMin", ""+prixmin)
                .appendQueryParameter("prixMax", ""+prixmax);

        // Without a shop selection, every known shop is requested
        if(shops != null && shops.size() > 0) {
            for (Integer shop : shops) {
                builder.appendQueryParameter("KEY_ENSEIGNEID[]", ""+shop);
            }
        } else {
            // Reads the cached Constants.enseignes array and sends each entry's KEY_ENSEIGNEID.
            // optInt gives 0 for an entry that has no such key.
            for (int i = 0; i < Constants.enseignes.length(); ++i) {
                JSONObject enseigne = Constants.enseignes.optJSONObject(i);
                builder.appendQueryParameter("KEY_ENSEIGNEID[]", ""+enseigne.optInt("KEY_ENSEIGNEID"));
            }
        }

        if(typeVetement != null) {
            // The Integer is unboxed for this comparison, which is why the null check above must
            // come first.
            if(typeVetement == Constants.ClothesType.TYPE_ALL_HAUT){
                for(int haut : Constants.ClothesType.TYPE_HAUT)
                    builder.appendQueryParameter("typeVetement[]", ""+haut);
            } else
                builder.appendQueryParameter("typeVetement[]", ""+typeVetement);
        }

        if(typeTenue != null) {
            // Sent as a one-element array under typeTenue[], unlike the outfit methods, which send
            // a plain typeTenue value.
            builder.appendQueryParameter("typeTenue[]", ""+typeTenue);
        }

        if(colors != null) {
            for (Integer color : colors) {
                builder.appendQueryParameter("couleurSecondaire[]", ""+color);
            }
        }

        if(fabrics != null) {
            for (Integer etoffe : fabrics) {
                builder.appendQueryParameter("etoffe[]", ""+etoffe);
            }
        }

        if(form != null) {
            builder.appendQueryParameter("KEY_FORM[]", ""+form);
        }

        if(col != null) {
            builder.appendQueryParameter("typeCol[]", ""+col);
        }

        Webservice.setQueryParams(builder);

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("getVetementForMosaique.php");
        started = true;

        return started;
    }

    /**
     * Asks for a new outfit after one item is removed. toKeep and todelete must not be null.
     * Unlike the other outfit requests, this one also sends pays.
     */
    public static boolean createTenueFromModifyClotheShopping(
            Webservice.WebserviceListener listener,
            Context ctx,
            long type,
            long temp,
            int pricemin,
            int pricemax,
            int style,
            ArrayList<Clothing> toKeep,
            Clothing todelete) {
        boolean started = false;
        if (!Utils.isNetworkAvailable(ctx)) {
            return started;
        }


        User.load(ctx);
        Profile sessionProfile = Profile.load(ctx);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("sexe", String.valueOf(sessionProfile.getSexe()))
                .appendQueryParameter("eyeColor", String.valueOf(sessionProfile.getEye()))
                .appendQueryParameter("hairColor", String.valueOf(sessionProfile.getHair()))
                .appendQueryParameter("skinColor", String.valueOf(sessionProfile.getSkin()))
                .appendQueryParameter("shape", String.valueOf(sessionProfile.getShape()))
                .appendQueryParameter("pays", String.valueOf(sessionProfile.getCountry()))
                .appendQueryParameter("typeTenue", ""+type)
                .appendQueryParameter("prixMin", ""+pricemin)
                .appendQueryParameter("prixMax", ""+pricemax)
                .appendQueryParameter("style", ""+style)
                .appendQueryParameter("saison", ""+temp);


        // The shop id and the server id are appended in the same loop, so the i-th
        // KEY_ENSEIGNEIDFromVetement[] matches the i-th vetementAGarder[]. Keeping two items sends
        // two entries of each.
        for(Clothing ctokeep : toKeep) {
            builder.appendQueryParameter("KEY_ENSEIGNEIDFromVetement[]", ""+ctokeep.getShop_id());
            builder.appendQueryParameter("vetementAGarder[]", ""+ctokeep.getServerID());
        }

        // The removed item's shop goes under KEY_ENSEIGNEID[], not under the FromVetement key used
        // for kept items. Its type and buy id are sent alongside it.
        builder.appendQueryParameter("KEY_ENSEIGNEID[]", ""+todelete.getShop_id());
        builder.appendQueryParameter("vetementASupprimer[]", ""+todelete.getServerID());
        builder.appendQueryParameter("typeVetementASupprimer", ""+todelete.getType());
        builder.appendQueryParameter("vetementASupprimerIsALaVente", ""+todelete.getBuyID());

        Webservice.setQueryParams(builder);

        Webservice ws = new Webservice(listener, ctx);
        ws.execute("createTenueFromModifyClotheShopping.php");
        started = true;

        return started;
    }
}
