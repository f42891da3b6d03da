/*
 * Pairs a texture's numeric id with the names of its drawable and its help text, all given to the
 * constructor.
 */
package com.cyriren.apparelparis.models;

import java.util.ArrayList;

public class TextureParameter {
    public int id;
    public String drawable;
    public String help;

    public TextureParameter(int id, String drawable, String help) {
        this.id = id;
        this.drawable = drawable;
        this.help = help;
    }

    public static ArrayList<TextureParameter> getTextures() {
        return null;
    }
}
