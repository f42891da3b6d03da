/*
 * Maps a clothing type code to the ordered collar ids offered for that type, using a fixed table
 * in a switch.
 */
package com.cyriren.apparelparis.models;

public class ClothingCollar {

    /**
     * Return the collar ids available for this type.
     *
     * @param typeID
     * @return
     */
    public static Integer[] getCollarByType(int typeID) {
        // Types with no case, such as 9 or 10, return this empty array rather than null. Example:
        // type 4 gives ten ids beginning 2, 1, 3, while types 2 and 3 give only 10.
        Integer[] ids = new Integer[]{};
        switch (typeID) {
            case 1:
            case 4:
            case 5:
            case 21:
            case 99:
                ids = new Integer[]{
                        2, 1, 3, 7, 4, 9, 6, 8, 14, 12
                };
                break;
            case 2:
            case 3:
                ids = new Integer[]{
                        10
                };
                break;
            case 6:
            case 7:
            case 8:
            case 20:
                ids = new Integer[]{
                        11, 16, 12
                };
                break;
            case 13:
                ids = new Integer[]{
                        2, 1, 3, 9, 4, 6, 14, 8, 7, 10
                };
                break;
            case 15:
                ids = new Integer[]{
                        2, 1, 7, 3, 8, 15, 13, 14, 10
                };
                break;
        }
        return ids;
    }

}
