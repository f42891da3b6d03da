/*
 * Builds the palette of selectable colors, where each entry carries an id, a label, and either an
 * opaque color int or an image name. The two constructors differ only in whether they fill mColor
 * or mimage. The field left unset keeps its default of 0 or null, so a non-null mimage marks an
 * image entry. getColors creates new entries on every call and can optionally start with an image
 * entry of id 0.
 */
package com.cyriren.apparelparis.models;

import android.graphics.Color;

import java.util.ArrayList;

public class ColorParameter {

    /**
     * Label string given to the constructor; in getColors each label starts with "help url - ".
     */
    public String mlabel;

    /**
     * Entry id; in getColors the ids 1 to 43 each appear exactly once, plus 0 for the optional
     * first entry.
     */
    public int mid;
    /**
     * Packed ARGB int; only the int constructor sets it, and image entries keep 0.
     */
    public int mColor;
    /**
     * Image name; only the String constructor sets it, and solid-color entries keep null.
     */
    public String mimage;

    /**
     * Chosen whenever the second argument is an int, as with the Color.rgb results below.
     */
    public ColorParameter(int id, int c, String label) {
        this.mid = id;
        this.mColor = c;
        this.mlabel = label;
    }

    /**
     * Chosen for a String second argument. mColor stays 0, which as ARGB is fully transparent
     * black, not the opaque black of id 5.
     */
    public ColorParameter(int id, String c, String label) {
        this.mid = id;
        this.mimage = c;
        this.mlabel = label;
    }

    /**
     * Returns 44 entries when noColor is true and 43 otherwise. List order is not id order, so
     * index 0 holds id 0 only with noColor and holds id 5 otherwise. Each call allocates fresh
     * objects, so entries from separate calls are never the same instance.
     */
    public static ArrayList<ColorParameter> getColors(boolean noColor) {
        ArrayList<ColorParameter> colors = new ArrayList<>();
        // Added before all others, so it becomes index 0.
        if (noColor)
            colors.add(new ColorParameter(0, "nocolor", "help url - no+color"));
        // Color.rgb sets alpha to 255, so rgb(0,0,0) packs to 0xFF000000, which differs from the 0
        // left in mColor by image entries.
        colors.add(new ColorParameter(5, Color.rgb(0, 0, 0), "help url - couleur+noir"));
        colors.add(new ColorParameter(24, Color.rgb(0, 0, 128), "help url - couleur+bleue+marine"));
        // Built from a String, so it carries only mimage; ten of the 43 fixed entries are built
        // this way.
        colors.add(new ColorParameter(28, "bleudenim", "help url - couleur+bleue+denim"));
        colors.add(new ColorParameter(6, "blancid6", "help url - couleur+blanc"));
        colors.add(new ColorParameter(17, "blancivoireid17", "help url - couleur+blanc+ivoire"));
        colors.add(new ColorParameter(15, "blanccremeid15", "help url - couleur+blanc+creme"));
        colors.add(new ColorParameter(16, "blancecruid16", "help url - couleur+blanc+cru"));
        colors.add(new ColorParameter(14, "blanccasseid14", "help url - couleur+blanc+casse"));
        colors.add(new ColorParameter(9, Color.rgb(200, 173, 127), "help url - couleur+beige"));
        colors.add(new ColorParameter(33, Color.rgb(186, 155, 97), "help url - couleur+camel"));
        colors.add(new ColorParameter(8, Color.rgb(152, 72, 6), "help url - couleur+marron"));
        colors.add(new ColorParameter(40, Color.rgb(253, 191, 183), "help url - couleur+peche"));
        colors.add(new ColorParameter(13, Color.rgb(253, 108, 158), "help url - couleur+rose"));
        colors.add(new ColorParameter(39, Color.rgb(182, 102, 210), "help url - couleur+lilas"));
        colors.add(new ColorParameter(25, Color.rgb(204, 102, 255), "help url - couleur+lavande"));
        colors.add(new ColorParameter(12, Color.rgb(127, 0, 255), "help url - couleur+violet"));
        colors.add(new ColorParameter(26, Color.rgb(255, 0, 255), "help url - couleur+fushia"));
        colors.add(new ColorParameter(27, Color.rgb(150, 85, 120), "help url - couleur+mauve"));
        colors.add(new ColorParameter(18, Color.rgb(158, 14, 64), "help url - couleur+pourpre"));
        colors.add(new ColorParameter(41, Color.rgb(150, 0, 24), "help url - couleur+carmin"));
        colors.add(new ColorParameter(35, Color.rgb(109, 7, 26), "help url - couleur+bordeaux"));
        colors.add(new ColorParameter(1, Color.rgb(255, 0, 0), "help url - couleur+rouge"));
        colors.add(new ColorParameter(19, Color.rgb(248, 142, 120), "help url - couleur+saumon"));
        colors.add(new ColorParameter(32, Color.rgb(231, 62, 1), "help url - couleur+corail"));
        colors.add(new ColorParameter(4, Color.rgb(255, 127, 0), "help url - couleur+orange"));
        colors.add(new ColorParameter(3, Color.rgb(255, 255, 0), "help url - couleur+jaune"));
        colors.add(new ColorParameter(31, Color.rgb(159, 232, 85), "help url - couleur+anis"));
        colors.add(new ColorParameter(2, Color.rgb(0, 255, 0), "help url - couleur+vert"));
        colors.add(new ColorParameter(21, Color.rgb(0, 128, 0), "help url - couleur+vert+fonce"));
        colors.add(new ColorParameter(20, Color.rgb(121, 137, 51), "help url - couleur+vert+kaki"));
        colors.add(new ColorParameter(34, Color.rgb(63, 63, 50), "help url - couleur+taupe"));
        colors.add(new ColorParameter(7, Color.rgb(96, 96, 96), "help url - couleur+gris"));
        colors.add(new ColorParameter(42, Color.rgb(206, 206, 206), "help url - couleur+gris+clair"));
        colors.add(new ColorParameter(36, Color.rgb(104, 139, 140), "help url - couleur+bleu+ardoise"));
        colors.add(new ColorParameter(37, Color.rgb(4, 0, 154), "help url - couleur+bleu+canard"));
        colors.add(new ColorParameter(22, Color.rgb(0, 255, 255), "help url - couleur+turquoise"));
        colors.add(new ColorParameter(43, Color.rgb(123, 208, 255), "help url - couleur+bleu+ciel"));
        colors.add(new ColorParameter(23, Color.rgb(0, 128, 255), "help url - couleur+bleu+azur"));
        colors.add(new ColorParameter(38, Color.rgb(0, 0, 255), "help url - couleur+bleu+electrique"));
        colors.add(new ColorParameter(29, "bleujean", "help url - couleur+bleu+jean"));
        colors.add(new ColorParameter(30, "bleudenimclair", "help url - couleur+bleu+denim+clair"));
        colors.add(new ColorParameter(11, "silver", "help url - couleur+argent"));
        colors.add(new ColorParameter(10, "gold", "help url - couleur+or"));
        return colors;
    }
}
