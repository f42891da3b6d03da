/*
 * Builds outfit requests for a remote service from the stored profile, the chosen options and
 * garment ids, and sends them through Webservice. Each method first checks the network and returns
 * false without sending anything when it is offline. Otherwise it loads the stored user, and for
 * two of the methods the profile. It then fills a Uri.Builder with query parameters, passes it to
 * Webservice.setQueryParams and runs a new Webservice task on a named script. The boolean only
 * says whether a request was started; the listener is handed to the task.
 */
package com.cyriren.apparelparis.webservices;

import android.content.Context;
import android.net.Uri;

import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.models.User;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class WebserviceClothing{

    /**
     * Sends the profile traits plus typeTenue and saison as decimal text, so a typeTenue of 3 goes
     * out as "3".
     */
    public static boolean getClothingResultForParameters(Webservice.WebserviceListener listener, Context ctx, long typeTenue, long saison, Integer clotheId) {
        if (!Utils.isNetworkAvailable(ctx)) {
            return false;
        }
        User.load(ctx);
        Profile profile = Profile.load(ctx);


        Uri.Builder builder =new Uri.Builder()
                .appendQueryParameter("sexe", String.valueOf(profile.getSexe()))
                .appendQueryParameter("eyeColor", String.valueOf(profile.getEye()))
                .appendQueryParameter("hairColor", String.valueOf(profile.getHair()))
                .appendQueryParameter("skinColor", String.valueOf(profile.getSkin()))
                .appendQueryParameter("shape", String.valueOf(profile.getShape()))
                .appendQueryParameter("typeTenue", "" + typeTenue)
                .appendQueryParameter("saison", "" + saison);
        if(clotheId != null) {
            builder.appendQueryParameter("vetement[]", "" + clotheId);
        }
        // Adds one KEY_ENSEIGNEID[] entry per element of Constants.enseignes, repeating the key so
        // the values form a list; optInt gives 0 when an element lacks that key.
        for(int i=0;i<Constants.enseignes.length();i++){
            JSONObject enseigneObj = Constants.enseignes.optJSONObject(i);
            builder.appendQueryParameter("KEY_ENSEIGNEID[]", "" + enseigneObj.optInt("KEY_ENSEIGNEID"));
        }

        // Parameters go through a static setter rather than the instance, so they must be set
        // before the task is created.
        Webservice.setQueryParams(builder);
        Webservice ws = new Webservice(listener,ctx);
        // This uses the same null test as the vetement[] parameter, so a garment id always goes to
        // createTenueFromVetement.php and a null id to createTenueExNihilo.php.
        if(clotheId != null) {
            ws.execute("createTenueFromVetement.php");
        } else {
            ws.execute("createTenueExNihilo.php");
        }
        return true;
    }

    /**
     * Appends entries in list order, so ids ["4","9"] become vetement[]=4&vetement[]=9; an empty
     * list adds none.
     */
    public static boolean sendTodayClothing(Webservice.WebserviceListener listener, Context ctx, String todayClotheId, ArrayList<String> todayClotheIdArray, ArrayList<String> todayClotheTypeArray){
        if (!Utils.isNetworkAvailable(ctx)) {
            return false;
        }
        User.load(ctx);
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("composition", todayClotheId);
        for(String idVetement : todayClotheIdArray) {
            builder.appendQueryParameter("vetement[]", idVetement);
        }
        for(String typeVetement : todayClotheTypeArray) {
            builder.appendQueryParameter("typeVetement[]", typeVetement);
        }
        Webservice.setQueryParams(builder);

        Webservice ws = new Webservice(listener,ctx);
        ws.execute("addTenueDuJour.php") ;
        return true;
    }

    /**
     * Sends the same profile fields as the first method, plus the composition being changed, and
     * always calls createTenueFromModifyVetement.php.
     */
    public static boolean getCompleteClothesWithClothes(Webservice.WebserviceListener listener, Context ctx, String compositionId, ArrayList<String> clothesToKeep, ArrayList<String> clothesToRemove, int typeTenue, int saison){

        if (!Utils.isNetworkAvailable(ctx)) {
            return false;
        }
        User.load(ctx);
        Profile profil=Profile.load(ctx);
        Uri.Builder builder =new Uri.Builder()
                .appendQueryParameter("shape", String.valueOf(profil.getShape()))
                .appendQueryParameter("skinColor", String.valueOf(profil.getSkin()))
                .appendQueryParameter("hairColor",String.valueOf(profil.getHair()))
                .appendQueryParameter("eyeColor", String.valueOf(profil.getEye()))
                .appendQueryParameter("sexe", String.valueOf(profil.getSexe()))
                .appendQueryParameter("composition", compositionId)
                .appendQueryParameter("typeTenue", "" + typeTenue)
                .appendQueryParameter("saison", "" + saison);
        // The ids of the garments kept go under vetementAGarder[], those to swap under
        // vetementASupprimer[].
        for(String idVetement : clothesToKeep) {
            builder.appendQueryParameter("vetementAGarder[]", idVetement);
        }
        for(String idVetement : clothesToRemove) {
            builder.appendQueryParameter("vetementASupprimer[]", idVetement);
        }
        Webservice.setQueryParams(builder);
        Webservice ws = new Webservice(listener,ctx);
        ws.execute("createTenueFromModifyVetement.php");
        return true;
    }

}
