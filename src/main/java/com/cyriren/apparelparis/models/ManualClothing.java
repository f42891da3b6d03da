/*
 * Holds the attributes of a garment described by hand and turns them into query parameters,
 * together with the stored profile's sex and the photo as Base64 JPEG. Single-valued attributes
 * are left out of the query when zero or negative. Each list adds one repeated "[]" parameter per
 * entry. The photo must be set before getQueryBuilder is called, because encodePhoto compresses
 * it.
 */
package com.cyriren.apparelparis.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ManualClothing {

    public ArrayList<Integer> primaryColors = new ArrayList<>();
    public ArrayList<Integer> detailsColors = new ArrayList<>();
    public ArrayList<Integer> textures = new ArrayList<>();
    public ArrayList<Integer> clothingStyles = new ArrayList<>();
    public int collar;
    public int waist;
    public int shoulders;
    public int shape;
    public int clothingType;
    public int print;
    public int clothingLength;
    public Bitmap photo;

    public ManualClothing() {}

    public Uri.Builder getQueryBuilder(Context ctx) {
        Profile profile = Profile.load(ctx);

        Uri.Builder builder = new Uri.Builder();

        // Falls back to "1" (Profile.FEMALE) when the stored profile has no positive sexe; a saved
        // JSON profile without that key reads back as 0.
        String sexe = "1";
        if (profile.getSexe() > 0) {
            sexe = String.valueOf(profile.getSexe());
        }

        // clothingType and the photo are sent unconditionally, even when clothingType is 0, and
        // KEY_LOCALID[] is fixed at 1.
        builder.appendQueryParameter("sexe", sexe)
                .appendQueryParameter("typeVetement[]", String.valueOf(clothingType))
                .appendQueryParameter("uploadFile", encodePhoto())
                .appendQueryParameter("KEY_LOCALID[]", "1");

        if (print > 0) {
            builder.appendQueryParameter("imprime[]", String.valueOf(print));
        }

        if (shape > 0) {
            builder.appendQueryParameter("KEY_FORM[]", String.valueOf(shape));
        }

        for (Integer p : clothingStyles) {
            builder.appendQueryParameter("typeTenue[]", p.toString());
        }

        for (Integer p : primaryColors) {
            builder.appendQueryParameter("couleurSecondaire[]", p.toString());
        }

        for (Integer d : detailsColors) {
            // Unlike primary colors, detail colors of zero or below are dropped, so a list [3, 0]
            // sends only couleurMinoritaire[]=3.
            if (d > 0) {
                builder.appendQueryParameter("couleurMinoritaire[]", d.toString());
            }
        }

        if (clothingLength > 0) {
            builder.appendQueryParameter("longueur[]", String.valueOf(clothingLength));
        }

        if (collar > 0) {
            builder.appendQueryParameter("typeCol[]", String.valueOf(collar));
        }

        if (waist > 0) {
            builder.appendQueryParameter("placement[]", String.valueOf(waist));
        }

        for (Integer t : textures) {
            builder.appendQueryParameter("etoffe[]", t.toString());
        }

        if (shoulders > 0) {
            builder.appendQueryParameter("epaule[]", String.valueOf(shoulders));
        }

        return builder;
    }

    /**
     * Encodes as JPEG at quality 100, then Base64 with NO_WRAP so the value has no line breaks
     * inside the single query parameter.
     */
    private String encodePhoto() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
