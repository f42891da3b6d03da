/*
 * Pairs an integer code with a localized label and builds fixed lists of such pairs for clothing
 * kinds, top kinds, dress codes, climates and styles. Codes come from Constants.ClothesType or
 * from literals. Each list keeps insertion order, which is not always the order of the codes. Only
 * getKindOfClothes depends on stored state: the sex in the loaded profile.
 */
package com.cyriren.apparelparis.models;

import android.content.Context;

import com.cyriren.apparelparis.R;
import com.cyriren.apparelparis.utils.Constants;

import java.util.ArrayList;

public class ClothingParameter {
    /**
     * Numeric code of the choice; it is not always equal to the entry's position in its list.
     */
    public int mid;
    /**
     * Text read from string resources through the given context, so it follows the device's
     * current language.
     */
    public String mlabel;

    public ClothingParameter(int id, String label)
    {
        mid = id;
        mlabel = label;
    }

    /**
     * Loads the profile on each call. A FEMALE profile gets 11 entries, with TYPE_JUPE and
     * TYPE_ROBE after TYPE_SHORT and TYPE_SAC just before TYPE_CHAUSSURES. Any other value of
     * getSexe gives the remaining 8.
     */
    public static ArrayList<ClothingParameter> getKindOfClothes(Context ctx){
        Profile profile = Profile.load(ctx);
        ArrayList<ClothingParameter> kindOfClothe = new ArrayList<>();
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_ALL_HAUT, ctx.getString(R.string.haut)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_PANTALON, ctx.getString(R.string.pantalon)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_SHORT, ctx.getString(R.string.short1)));
        if(profile.getSexe() == Profile.FEMALE){
            kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_JUPE, ctx.getString(R.string.jupe)));
            kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_ROBE, ctx.getString(R.string.robe)));
        }
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_PULL, ctx.getString(R.string.pull)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_VESTE, ctx.getString(R.string.veste)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_MANTEAU, ctx.getString(R.string.manteau)));
        if(profile.getSexe() == Profile.FEMALE){
            kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_SAC, ctx.getString(R.string.bag)));
        }
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_CHAUSSURES, ctx.getString(R.string.shoes)));
        return kindOfClothe;
    }

    /**
     * Ten top subtypes, the same for every profile, since this method reads no stored state.
     */
    public static ArrayList<ClothingParameter> getKindOfTop(Context ctx)
    {
        ArrayList<ClothingParameter> kindOfClothe = new ArrayList<>();
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_CHEMISIER, ctx.getString(R.string.chemisier)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_TOP_LONGUE, ctx.getString(R.string.top_manche_longue)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_DEBARDEUR, ctx.getString(R.string.debardeur)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_TSHIRT, ctx.getString(R.string.tshirt)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_CHEMISE_LONGUE, ctx.getString(R.string.chemise_manche_longue)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_CHEMISE_COURTE, ctx.getString(R.string.chemise_manche_courte)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_CHEMISE_SANS, ctx.getString(R.string.chemise_sans_manche)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_BODY, ctx.getString(R.string.body)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_POLO_LONGUE, ctx.getString(R.string.polo_manche_longue)));
        kindOfClothe.add(new ClothingParameter(Constants.ClothesType.TYPE_HAUT_POLO_COURTE, ctx.getString(R.string.polo_manche_courte)));
        return kindOfClothe;
    }

    /**
     * Codes run 1, 3, 2, 4, 6 in list order, and 5 is not offered, so an entry's index does not
     * give its code. Example: index 2 holds code 2 with the formal label.
     */
    public static ArrayList<ClothingParameter> getKindOfDress(Context ctx){
        ArrayList<ClothingParameter> kindOfDresses= new ArrayList<>();
        kindOfDresses.add(new ClothingParameter(1, ctx.getString(R.string.relax)));
        kindOfDresses.add(new ClothingParameter(3, ctx.getString(R.string.cleany)));
        kindOfDresses.add(new ClothingParameter(2, ctx.getString(R.string.formal)));
        kindOfDresses.add(new ClothingParameter(4, ctx.getString(R.string.chic)));
        kindOfDresses.add(new ClothingParameter(6, ctx.getString(R.string.sporty)));
        return kindOfDresses;
    }

    /**
     * List order is cold, fresh, middle, hot, while the codes are 3, 2, 4, 1, so index 3 holds
     * code 1.
     */
    public static ArrayList<ClothingParameter> getClimat(Context ctx){
        ArrayList<ClothingParameter> climates= new ArrayList<>();
        climates.add(new ClothingParameter(3, ctx.getString(R.string.cold)));
        climates.add(new ClothingParameter(2, ctx.getString(R.string.fresh)));
        climates.add(new ClothingParameter(4, ctx.getString(R.string.middle)));
        climates.add(new ClothingParameter(1, ctx.getString(R.string.hot)));
        return climates;
    }

    /**
     * Here each code equals its list position plus one, from 1 for BCBG to 14 for Epure.
     */
    public static ArrayList<ClothingParameter> getStyle(Context ctx){
        ArrayList<ClothingParameter> styles= new ArrayList<>();
        styles.add(new ClothingParameter(1,ctx.getString(R.string.BCBG)));
        styles.add(new ClothingParameter(2,ctx.getString(R.string.Bling_bling)));
        styles.add(new ClothingParameter(3,ctx.getString(R.string.Casual)));
        styles.add(new ClothingParameter(4,ctx.getString(R.string.Flashy)));
        styles.add(new ClothingParameter(5,ctx.getString(R.string.Glamour)));
        styles.add(new ClothingParameter(6,ctx.getString(R.string.Grunge)));
        styles.add(new ClothingParameter(7,ctx.getString(R.string.Lolita)));
        styles.add(new ClothingParameter(8,ctx.getString(R.string.Rock)));
        styles.add(new ClothingParameter(9,ctx.getString(R.string.Sportswear)));
        styles.add(new ClothingParameter(10,ctx.getString(R.string.Bobo)));
        styles.add(new ClothingParameter(11,ctx.getString(R.string.Preppy)));
        styles.add(new ClothingParameter(12,ctx.getString(R.string.Sport_chic)));
        styles.add(new ClothingParameter(13,ctx.getString(R.string.Street_wear)));
        styles.add(new ClothingParameter(14,ctx.getString(R.string.Epure)));
        return styles;
    }
}
