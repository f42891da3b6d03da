/*
 * Holds shared constants: webservice script names under one root, keys for stored settings and for
 * data passed between screens, request and field names, and numeric clothing type codes grouped in
 * ClothesType. Every field except enseignes is final, so the strings and numbers are fixed when
 * the class loads. enseignes is the one mutable static field. It starts as null, so any code that
 * reads it has to handle null until some other code assigns it. ClothesType builds three Integer
 * arrays from its own codes: one with the individual tops, and one each for two wardrobes.
 */
package com.cyriren.apparelparis.utils;

import org.json.JSONArray;

public class Constants {

    /**
     * The root ends with a slash, so adding one of the script names below, such as SUBSCRIPTION,
     * gives a path with exactly one separator between them.
     */
    public static final String WEBSERVICE_ROOT = "https://webservice.example/service/webservice/";
    public static final String SUBSCRIPTION = "inscriptionUtilisateur.php";
    public static final String SUBSCRIPTION_MAIL = "inscriptionUtilisateurMail.php";
    public static final String LOGIN_MAIL = "connexionUtilisateurMail.php";
    public static final String FORGET_PASSWORD = "forgetUtilisateurMail.php";
    /**
     * Unlike the script names around them, these two values have no .php suffix.
     */
    public static final String CLOTHE_TO_KEEP = "vetementAGarder";
    public static final String CLOTHE_TO_REMOVE = "vetementASupprimer";
    public static final String ADD_CLASSIC_CLOTHES = "addVetementClassiqueArray.php";
    public static final String ADD_CUSTOM_CLOTHES = "addVetementManuelArrayAndroid.php";
    public static final String REMOVE_CLOTHES = "deleteVetementArray.php";
    public static final String VERSION_CLASSIC = "getVersionVetementClassique.php";
    public static final String VETEMENT_CLASSIC = "getVetementClassique2.php";
    public static final String VETEMENT_USER = "getVetementUtilisateur.php";
    public static final String CREATE_CLOTHES_WITHOUT_CLOTHE = "createTenueFromModifyVetement.php";
    public static final String CREATE_CLOTHES_WITH_CLOTHE = "createTenueFromVetement.php";
    public static final String CREATE_CLOTHES_WITH_SHOP = "createTenueFromVetementMagasin.php";
    public static final String CREATE_CLOTHES_FROM_NIL = "createTenueExNihilo.php";
    public static final String CLOTHE_OF_THE_DAY = "addTenueDuJour.php";
    public static final String UPDATE_PROFILE = "updateCaracteristique.php";
    public static final String REMOVE_USER = "deleteUtilisateur.php";
    /**
     * These are lookup keys, so changing one of the strings means any value saved under the old
     * string can no longer be found under the new one.
     */
    public static final String PREF_USER_KEY = "PREF_USER";
    public static final String PREF_PROFIL_KEY = "PREF_PROFIL";
    public static final String PREF_LANG_KEY = "PREF_LANGUAGE";
    public static final String TUTO_DISPLAYED = "FIRST_LAUNCH";
    public static final String PREF_LAST_VERSION_CLASSIC = "PREF_VERSION_CLASSIC";
    public static final String PREF_NAME = "APPAREL_PARIS";
    public static final String CONTACT_EMAIL = "contact@mail.example";
    public static final String CLASSICDRESSINGVERSION = "version";
    public static final String URL_LEGAL = "http://legal.example/mentionlegalesfr.html";
    public static final String URL_FACEBOOK = "https://www.facebook.com/examplepage?fref=ts";
    public static final String USERDRESSINGSAVEDATE = "userDressingSaveTime";
    public static final String CLASSICDRESSINGDATE = "classicDressingDate";
    public static final String PROFILSAVEDATE = "userProfilSaveTime";
    /**
     * 3 * 24 * 60 * 60 evaluates to 259200, which is the length of three days counted in seconds.
     * Because it is an int product of small numbers, it cannot overflow.
     */
    public static final int MIN_TIME_BEFORE_UPDATE = 3 * 24 * 60 * 60;

    //COMMUN
    public static final String KEY_FORM = "KEY_FORM";
    /**
     * Every other KEY_ constant holds its own name as its value, but KEY_TYPE holds typeVetement,
     * which is the same string as the model-facing names further down.
     */
    public static final String KEY_TYPE = "typeVetement";
    public static final String KEY_ISINUSERDRESSING = "KEY_ISINUSERDRESSING";

    public static final String KEY_LOCALID = "KEY_LOCALID";


    //TENUE
    public static final String STYLE = "style";

    //PARAMETERS
    public static final String PARAMID_TYPE = "typeTenue";
    public static final String PARAMID_PRINT = "imprime";
    public static final String PARAMID_LONGUEUR = "longueur";
    public static final String PARAMID_POSITION = "placement";
    public static final String PARAMID_SHOULDER = "epaule";
    public static final String PARAMID_SECCOL = "couleurSecondaire";
    public static final String PARAMID_MINCOL = "couleurMinoritaire";
    public static final String PARAMID_ETOFFE = "etoffe";
    /**
     * String matching is case-sensitive, and TopType is the only PARAMID_ value that begins with a
     * capital letter.
     */
    public static final String PARAMID_TOP = "TopType";

    //VETEMENT
    public static final String KEY_ENSEIGNEID = "KEY_ENSEIGNEID";
    public static final String KEY_PARAMETER = "KEY_PARAMETER";
    public static final String KEY_SERVERID = "KEY_SERVERID";
    public static final String KEY_IMAGENAME = "KEY_IMAGENAME";
    public static final String KEY_IMAGEURL = "KEY_IMAGEURL";
    public static final String KEY_NEEDTOBESEND = "KEY_NEEDTOBESEND";
    /**
     * The constant name and its value are the same string, even though the name starts with a
     * lowercase letter.
     */
    public static final String typeVetementMatrice = "typeVetementMatrice";
    public static final String PROFIL = "profil";
    public static final String TOKEN = "token";
    public static final int ERRORCODE_NOCONNECTION = -1009;
    public static final String RESULT = "result";
    public static final String UID = "uid";
    public static final String TENUE = "tenue";
    public static final String PRIXMIN = "prixMin";
    public static final String PRIXMAX = "prixMax";
    public static final String COUNTRY = "pays";
    public static final String SAISON = "saison";
    public static final String VETEMENT = "vetement";

    //Profil
    public static final String SEXEPROFIL = "sexe";
    public static final String SHAPE = "shape";
    public static final String EYECOLOR = "eyeColor";
    public static final String HAIRCOLOR = "hairColor";
    public static final String SKINCOLOR = "skinColor";
    public static final String PRINT = "print";
    public static final String COMPOSITION = "composition";
    public static final String TYPE_VETEMENT_PROBLEM = "typeVetementProbleme";

    public static final String DRESSING = "dressing";

    public static final String INTENT_PROFILE = "ShowProfile";
    /**
     * The two request codes, 1002 here and 1001 in INTENT_REQUEST_DRESSING, are different, so a
     * handler that receives a result can tell which request it belongs to.
     */
    public static final int REQUEST_PROFILE = 1002;

    public static final String INTENT_WEBVIEW = "LinkUri";

    public static final String INTENT_DRESSING_MODE = "DressingMode";
    public static final String ACTIVITY_NOBACK = "ACTIVITY_NOBACK";
    public static final String INTENT_SINGLE_MODE = "SingleMode";

    public static final String INTENT_DRESSING_SINGLE = "SelectedClothingSingle";
    public static final String INTENT_DRESSING_MULTI = "SelectedClothingMulti";
    public static final String INTENT_CLOTHING_DETAIL = "ClothingSerialized";

    public static final int INTENT_REQUEST_DRESSING = 1001;
    /**
     * This is a static, non-final field, so one value is shared by the whole process, and any
     * assignment replaces it for every reader.
     */
    public static JSONArray enseignes = null;

    /**
     * The codes are not grouped by number. The tops use 1 to 8, 20 and 21, the other garments use
     * 9 to 18, TYPE_HAUT_CAT is 0, and none of the three arrays below includes 0.
     */
    public static class ClothesType {
        public static final int TYPE_HAUT_CAT = 0;
        public static final int TYPE_HAUT_DEBARDEUR = 4;
        public static final int TYPE_HAUT_POLO_COURTE = 2;
        public static final int TYPE_HAUT_TOP_LONGUE = 21;
        public static final int TYPE_HAUT_POLO_LONGUE = 3;
        public static final int TYPE_HAUT_TSHIRT = 1;
        public static final int TYPE_HAUT_CHEMISE_SANS = 6;
        public static final int TYPE_HAUT_BODY = 5;
        public static final int TYPE_HAUT_CHEMISIER = 20;

        public static final int TYPE_JUPE = 14;
        public static final int TYPE_SHORT = 12;
        public static final int TYPE_PULL = 15;
        public static final int TYPE_ROBE = 13;
        public static final int TYPE_HAUT_CHEMISE_COURTE = 7;
        public static final int TYPE_HAUT_CHEMISE_LONGUE = 8;
        public static final int TYPE_VESTE = 18;
        public static final int TYPE_MANTEAU = 17;
        public static final int TYPE_CHAUSSURES = 10;
        public static final int TYPE_PANTALON = 9;
        public static final int TYPE_SAC = 11;

        /**
         * At 99 this code lies well outside the 0 to 21 range of the others. It stands in for all
         * tops as a single entry in TYPE_FEMME and TYPE_HOMME, while TYPE_HAUT lists each top
         * separately.
         */
        public static final int TYPE_ALL_HAUT = 99;

        /**
         * These arrays are final references, but their elements can still be reassigned, so a
         * change made anywhere is seen by every user. This one holds exactly the ten top codes.
         */
        public static final Integer[] TYPE_HAUT = {TYPE_HAUT_TSHIRT,
                TYPE_HAUT_POLO_COURTE, TYPE_HAUT_POLO_LONGUE, TYPE_HAUT_DEBARDEUR,
                TYPE_HAUT_BODY, TYPE_HAUT_CHEMISE_SANS, TYPE_HAUT_CHEMISE_COURTE,
                TYPE_HAUT_CHEMISE_LONGUE, TYPE_HAUT_CHEMISIER, TYPE_HAUT_TOP_LONGUE
        };

        public static final Integer[] TYPE_FEMME = {TYPE_ALL_HAUT, TYPE_PANTALON,
                TYPE_JUPE, TYPE_SHORT, TYPE_ROBE, TYPE_PULL, TYPE_VESTE,
                TYPE_MANTEAU, TYPE_CHAUSSURES, TYPE_SAC};

        /**
         * This is TYPE_FEMME without TYPE_JUPE, TYPE_ROBE and TYPE_SAC; the remaining seven
         * entries are in the same order.
         */
        public static final Integer[] TYPE_HOMME = {TYPE_ALL_HAUT, TYPE_PANTALON,
                TYPE_SHORT, TYPE_PULL, TYPE_VESTE, TYPE_MANTEAU, TYPE_CHAUSSURES};
    }
}
