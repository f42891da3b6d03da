package com.cyriren.apparelparis.models;

import android.content.Context;

import com.cyriren.apparelparis.R;

import java.util.ArrayList;

/**
 * An id/label pair for a selection list. Each list keeps the order items are added, not id order.
 */
public class ClothingParameter {
    public int mid;
    public String mlabel;

    public ClothingParameter(int id, String label)
    {
        mid = id;
        mlabel = label;
    }

    /**
     * Type ids for the main clothing picker; they match the cases in ClothingForm.getFormsByType.
     * 11 has no case there, so it gets no forms.
     */
    public static ArrayList<ClothingParameter> getKindOfClothes(Context ctx){
        Profile profile = Profile.load(ctx);
        ArrayList<ClothingParameter> kindOfClothe = new ArrayList<>();
        kindOfClothe.add(new ClothingParameter(99, ctx.getString(R.string.haut)));
        kindOfClothe.add(new ClothingParameter(9, ctx.getString(R.string.pantalon)));
        kindOfClothe.add(new ClothingParameter(12, ctx.getString(R.string.short1)));
        // Skirt, dress and, below, bag are added only when the profile's sexe is 1.
        if(profile.getSexe() == 1){
            kindOfClothe.add(new ClothingParameter(14, ctx.getString(R.string.jupe)));
            kindOfClothe.add(new ClothingParameter(13, ctx.getString(R.string.robe)));
        }
        kindOfClothe.add(new ClothingParameter(15, ctx.getString(R.string.pull)));
        kindOfClothe.add(new ClothingParameter(18, ctx.getString(R.string.veste)));
        kindOfClothe.add(new ClothingParameter(17, ctx.getString(R.string.manteau)));
        if(profile.getSexe() == 1){
            kindOfClothe.add(new ClothingParameter(11, ctx.getString(R.string.bag)));
        }
        kindOfClothe.add(new ClothingParameter(10, ctx.getString(R.string.shoes)));
        return kindOfClothe;
    }

    /**
     * Top sub-types. Each id has a case in both ClothingForm.getFormsByType and
     * ClothingCollar.getCollarByType.
     */
    public static ArrayList<ClothingParameter> getKindOfTop(Context ctx)
    {
        ArrayList<ClothingParameter> kindOfClothe = new ArrayList<>();
        kindOfClothe.add(new ClothingParameter(20, ctx.getString(R.string.chemisier)));
        kindOfClothe.add(new ClothingParameter(21, ctx.getString(R.string.top_manche_longue)));
        kindOfClothe.add(new ClothingParameter(4, ctx.getString(R.string.debardeur)));
        kindOfClothe.add(new ClothingParameter(1, ctx.getString(R.string.tshirt)));
        kindOfClothe.add(new ClothingParameter(8, ctx.getString(R.string.chemise_manche_longue)));
        kindOfClothe.add(new ClothingParameter(7, ctx.getString(R.string.chemise_manche_courte)));
        kindOfClothe.add(new ClothingParameter(6, ctx.getString(R.string.chemise_sans_manche)));
        kindOfClothe.add(new ClothingParameter(5, ctx.getString(R.string.body)));
        kindOfClothe.add(new ClothingParameter(3, ctx.getString(R.string.polo_manche_longue)));
        kindOfClothe.add(new ClothingParameter(2, ctx.getString(R.string.polo_manche_courte)));
        return kindOfClothe;
    }

    /**
     * Ids are not in numeric order and skip 5; callers get them as listed.
     */
    public static ArrayList<ClothingParameter> getKindOfDress(Context ctx){
        ArrayList<ClothingParameter> mkindOfDresses= new ArrayList<>();
        mkindOfDresses.add(new ClothingParameter(1, ctx.getString(R.string.relax)));
        mkindOfDresses.add(new ClothingParameter(3, ctx.getString(R.string.cleany)));
        mkindOfDresses.add(new ClothingParameter(2, ctx.getString(R.string.formal)));
        mkindOfDresses.add(new ClothingParameter(4, ctx.getString(R.string.chic)));
        mkindOfDresses.add(new ClothingParameter(6, ctx.getString(R.string.sporty)));
        return mkindOfDresses;
    }

    /**
     * Listed as cold, fresh, middle, hot, so the ids in list order are 3, 2, 4, 1.
     */
    public static ArrayList<ClothingParameter> getClimat(Context ctx){
        ArrayList<ClothingParameter> mclimatSelection= new ArrayList<>();
        mclimatSelection.add(new ClothingParameter(3, ctx.getString(R.string.cold)));
        mclimatSelection.add(new ClothingParameter(2, ctx.getString(R.string.fresh)));
        mclimatSelection.add(new ClothingParameter(4, ctx.getString(R.string.middle)));
        mclimatSelection.add(new ClothingParameter(1, ctx.getString(R.string.hot)));
        return mclimatSelection;
    }

    /**
     * Style ids run 1 to 14 in list order.
     */
    public static ArrayList<ClothingParameter> getStyle(Context ctx){
        ArrayList<ClothingParameter> mStyle= new ArrayList<>();
        mStyle.add(new ClothingParameter(1,ctx.getString(R.string.BCBG)));
        mStyle.add(new ClothingParameter(2,ctx.getString(R.string.Bling_bling)));
        mStyle.add(new ClothingParameter(3,ctx.getString(R.string.Casual)));
        mStyle.add(new ClothingParameter(4,ctx.getString(R.string.Flashy)));
        mStyle.add(new ClothingParameter(5,ctx.getString(R.string.Glamour)));
        mStyle.add(new ClothingParameter(6,ctx.getString(R.string.Grunge)));
        mStyle.add(new ClothingParameter(7,ctx.getString(R.string.Lolita)));
        mStyle.add(new ClothingParameter(8,ctx.getString(R.string.Rock)));
        mStyle.add(new ClothingParameter(9,ctx.getString(R.string.Sportswear)));
        mStyle.add(new ClothingParameter(10,ctx.getString(R.string.Bobo)));
        mStyle.add(new ClothingParameter(11,ctx.getString(R.string.Preppy)));
        mStyle.add(new ClothingParameter(12,ctx.getString(R.string.Sport_chic)));
        mStyle.add(new ClothingParameter(13,ctx.getString(R.string.Street_wear)));
        mStyle.add(new ClothingParameter(14,ctx.getString(R.string.Epure)));
        return mStyle;
    }
}
