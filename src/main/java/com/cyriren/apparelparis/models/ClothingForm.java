/*
 * Maps a clothing type code to the ordered form ids offered for that type, using a fixed table in
 * a switch.
 */
package com.cyriren.apparelparis.models;

public class ClothingForm {

    public static Integer[] getFormsByType(int typeID) {
        // Unlisted types such as 11, 16 or 19 return this empty array, never null. Example: type 9
        // gives eight ids starting 2, 7, 8. Types 13 and 14 share one list, and thirteen type
        // codes share 13, 2, 5.
        Integer[] ids = new Integer[]{};

        switch (typeID) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 15:
            case 18:
            case 20:
            case 21:
            case 99:
                ids = new Integer[]{
                        13, 2, 5
                };
                break;
            case 9:
                ids = new Integer[]{
                        2, 7, 8, 47, 45, 34, 6, 38
                };
                break;
            case 10:
                ids = new Integer[]{
                        14, 15, 16, 19, 26, 25, 30, 20, 29, 43, 44, 27, 28
                };
                break;
            case 12:
                ids = new Integer[]{
                        37
                };
                break;
            case 13:
            case 14:
                ids = new Integer[]{
                        12, 2, 17, 18, 11, 10, 40, 39
                };
                break;
            case 17:
                ids = new Integer[]{
                        51, 53, 54, 4, 3, 56, 50, 52, 55, 21
                };
                break;
        }

        return ids;
    }

}
