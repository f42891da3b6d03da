/*
 * Maps a numeric type code to the list of fabric textures offered for that type. A fixed set of
 * shared ClothingTexture instances is created once as static fields, each pairing an even id with
 * a string. getTexturesForType builds a fresh list on each call by adding some of those shared
 * instances in a fixed order. The lists hold references, so a change to a constant's fields shows
 * up in every list and every later call. The type code is matched only against the switch labels,
 * never against the texture ids.
 */
package com.cyriren.apparelparis.models;

import java.util.ArrayList;

/**
 * Holds an id and a string; besides the constants below, any caller can build more instances
 * through the public constructor.
 */
public class ClothingTexture {
    /**
     * Forty constants whose ids run from 2 to 80 in steps of 2. Some constants share a base word
     * but differ in string, such as CUIR with "cuir" and CUIR_ACCESSOIRE with "cuir_chaussures".
     * FLANELLE_COSTUME's string is "costume", so the string does not always contain the constant's
     * first word.
     */
    public static ClothingTexture CACHEMIRE = new ClothingTexture(2,"cachemire");
    public static ClothingTexture COTON_CHEMISE = new ClothingTexture(4,"coton_chemise");
    public static ClothingTexture COTON_PULL = new ClothingTexture(6,"coton_pull");
    public static ClothingTexture COTON_PANTALON = new ClothingTexture(8,"coton_pantalon");
    public static ClothingTexture CREPE = new ClothingTexture(10,"crepe");
    public static ClothingTexture CREPON = new ClothingTexture(12,"crepon");
    public static ClothingTexture CUIR = new ClothingTexture(14,"cuir");
    public static ClothingTexture DENTELLE = new ClothingTexture(16,"dentelle");
    public static ClothingTexture FLANELLE = new ClothingTexture(18,"flanelle");
    public static ClothingTexture JACQUARD = new ClothingTexture(20,"jacquard");
    public static ClothingTexture JEAN = new ClothingTexture(22,"jean");
    public static ClothingTexture JERSEY = new ClothingTexture(24,"jersey");
    public static ClothingTexture LAINE = new ClothingTexture(26,"laine");
    public static ClothingTexture MAILLE = new ClothingTexture(28,"maille");
    public static ClothingTexture MOLLETON = new ClothingTexture(30,"molleton");
    public static ClothingTexture PAILLETTES = new ClothingTexture(32,"paillettes");
    public static ClothingTexture POLAIRE = new ClothingTexture(34,"polaire");
    public static ClothingTexture ELASTHANNE = new ClothingTexture(36,"elasthanne");
    public static ClothingTexture RIPSTOP = new ClothingTexture(38,"ripstop");
    public static ClothingTexture SATIN = new ClothingTexture(40,"satin");
    public static ClothingTexture STRETCH = new ClothingTexture(42,"stretch");
    public static ClothingTexture LIN = new ClothingTexture(44,"lin");
    public static ClothingTexture FLANELLE_COSTUME = new ClothingTexture(46,"costume");
    public static ClothingTexture POLYESTER = new ClothingTexture(48,"polyester");
    public static ClothingTexture VISCOSE = new ClothingTexture(50,"viscose");
    public static ClothingTexture LYOCELL = new ClothingTexture(52,"lyocell");
    public static ClothingTexture TOILE = new ClothingTexture(54,"toile");
    public static ClothingTexture TULLE = new ClothingTexture(56,"tulle");
    public static ClothingTexture TWEED = new ClothingTexture(58,"tweed");
    public static ClothingTexture TWILL = new ClothingTexture(60,"twill");
    public static ClothingTexture VELOURS = new ClothingTexture(62,"velours");
    public static ClothingTexture VOILE = new ClothingTexture(64,"voile");
    public static ClothingTexture FOURRURE = new ClothingTexture(66,"fourrure");
    public static ClothingTexture DAIM = new ClothingTexture(68,"daim");
    public static ClothingTexture LAINE_CACHEMIRE = new ClothingTexture(70,"laine_cachemire_costume");
    public static ClothingTexture CUIR_ACCESSOIRE = new ClothingTexture(72,"cuir_chaussures");
    public static ClothingTexture DAIM_ACCESSOIRE = new ClothingTexture(74,"daim_chaussures");
    public static ClothingTexture POLYESTER_ACCESSOIRE = new ClothingTexture(76,"polyester_chaussures");
    public static ClothingTexture TOILE_ACCESSOIRE = new ClothingTexture(78,"toile_chaussures");
    public static ClothingTexture PIQUE = new ClothingTexture(80,"pique");

    /**
     * Numeric key of the texture; it is unique among the constants, but nothing checks uniqueness
     * for instances built elsewhere.
     */
    public int id;

    /**
     * String stored alongside the id; the constants use lower-case words joined by underscores.
     */
    public String drawable;

    /**
     * Stores both values as given without checks, so null or duplicate values are accepted.
     */
    public ClothingTexture(int id, String drawable) {
        this.id = id;
        this.drawable = drawable;
    }

    /**
     * Returns a new list on each call, so changing one result never alters another. A typeID that
     * matches no case label, such as 0 or 11, leaves the switch with nothing added and yields an
     * empty list rather than null. Example: getTexturesForType(3) runs the block shared with label
     * 2 and returns [JERSEY, PIQUE].
     */
    public static ArrayList<ClothingTexture> getTexturesForType(int typeID) {
        ArrayList<ClothingTexture> result = new ArrayList<ClothingTexture>();
        switch (typeID) {
            // Seventeen textures; the order of the add calls is the order of the returned list.
            case 18:
                //type 18
                result.add(JEAN);
                result.add(CUIR);
                result.add(FLANELLE_COSTUME);
                result.add(COTON_CHEMISE);
                result.add(LIN);
                result.add(JACQUARD);
                result.add(JERSEY);
                result.add(TWEED);
                result.add(DAIM);
                result.add(VELOURS);
                result.add(MOLLETON);
                result.add(PAILLETTES);
                result.add(TOILE);
                result.add(POLAIRE);
                result.add(FOURRURE);
                result.add(LAINE_CACHEMIRE);
                result.add(RIPSTOP);
                break;
            // Eight textures; this is the only block that offers CACHEMIRE and COTON_PULL.
            case 15:
                //type 15
                result.add(COTON_PULL);
                result.add(LAINE);
                result.add(CACHEMIRE);
                result.add(MAILLE);
                result.add(PAILLETTES);
                result.add(POLAIRE);
                result.add(FOURRURE);
                result.add(MOLLETON);
                break;
            // Nineteen textures; ELASTHANNE is added in no other block.
            case 9:
                //type 9
                result.add(JEAN);
                result.add(ELASTHANNE);
                result.add(COTON_PANTALON);
                result.add(FLANELLE_COSTUME);
                result.add(POLYESTER);
                result.add(VISCOSE);
                result.add(TWILL);
                result.add(VELOURS);
                result.add(MOLLETON);
                result.add(LIN);
                result.add(CUIR);
                result.add(DENTELLE);
                result.add(JACQUARD);
                result.add(DAIM);
                result.add(TWEED);
                result.add(PAILLETTES);
                result.add(SATIN);
                result.add(LAINE_CACHEMIRE);
                result.add(RIPSTOP);
                break;
            // Twenty-two textures. Compared with case 13, this block has LAINE_CACHEMIRE but lacks
            // PIQUE, LAINE and COTON_CHEMISE.
            case 14:
                //type 14
                result.add(VOILE);
                result.add(VISCOSE);
                result.add(POLYESTER);
                result.add(DENTELLE);
                result.add(JEAN);
                result.add(SATIN);
                result.add(STRETCH);
                result.add(TWILL);
                result.add(LIN);
                result.add(FLANELLE_COSTUME);
                result.add(TOILE);
                result.add(TULLE);
                result.add(VELOURS);
                result.add(MAILLE);
                result.add(JACQUARD);
                result.add(CREPE);
                result.add(CUIR);
                result.add(DAIM);
                result.add(JERSEY);
                result.add(PAILLETTES);
                result.add(LAINE_CACHEMIRE);
                result.add(RIPSTOP);
                break;
            // Twenty-four textures, the longest list here. STRETCH and TULLE are added only in
            // this block and in case 14.
            case 13:
                //type 13
                result.add(VOILE);
                result.add(VISCOSE);
                result.add(POLYESTER);
                result.add(DENTELLE);
                result.add(JEAN);
                result.add(SATIN);
                result.add(STRETCH);
                result.add(LIN);
                result.add(PIQUE);
                result.add(FLANELLE_COSTUME);
                result.add(TOILE);
                result.add(TULLE);
                result.add(VELOURS);
                result.add(LAINE);
                result.add(MAILLE);
                result.add(JACQUARD);
                result.add(TWILL);
                result.add(COTON_CHEMISE);
                result.add(CREPE);
                result.add(CUIR);
                result.add(DAIM);
                result.add(JERSEY);
                result.add(PAILLETTES);
                result.add(RIPSTOP);
                break;
            // Six textures. The four *_ACCESSOIRE constants are added nowhere else and are mixed
            // here with the shared JEAN and PAILLETTES.
            case 10:
                //type 10
                result.add(CUIR_ACCESSOIRE);
                result.add(DAIM_ACCESSOIRE);
                result.add(TOILE_ACCESSOIRE);
                result.add(JEAN);
                result.add(POLYESTER_ACCESSOIRE);
                result.add(PAILLETTES);
                break;
            // Thirteen textures, all of them also offered by case 9.
            case 12:
                //type 12
                result.add(JEAN);
                result.add(COTON_PANTALON);
                result.add(TWILL);
                result.add(MOLLETON);
                result.add(CUIR);
                result.add(LIN);
                result.add(VELOURS);
                result.add(PAILLETTES);
                result.add(SATIN);
                result.add(DENTELLE);
                result.add(JACQUARD);
                result.add(DAIM);
                result.add(RIPSTOP);
                break;
            // Two labels share one block, so typeID 2 and typeID 3 both get [JERSEY, PIQUE].
            case 2:
            case 3:
                //type 2/3
                result.add(JERSEY);
                result.add(PIQUE);
                break;
            // Nine labels, not in numeric order, share this eighteen-texture block; the label
            // order has no effect on the result. Only this block uses FLANELLE (id 18) rather than
            // FLANELLE_COSTUME.
            case 5:
            case 6:
            case 99:
            case 20:
            case 7:
            case 8:
            case 4:
            case 21:
            case 1:
                //type 1/4/5/6/7/8/20/21/99
                result.add(JERSEY);
                result.add(COTON_CHEMISE);
                result.add(CREPE);
                result.add(VISCOSE);
                result.add(POLYESTER);
                result.add(VOILE);
                result.add(CUIR);
                result.add(DENTELLE);
                result.add(TWILL);
                result.add(FLANELLE);
                result.add(JACQUARD);
                result.add(JEAN);
                result.add(PIQUE);
                result.add(MAILLE);
                result.add(PAILLETTES);
                result.add(SATIN);
                result.add(LIN);
                result.add(RIPSTOP);
                break;
        }
        // Empty when no case matched.
        return result;
    }
}
