/*
 * Masks the middle of a string with asterisks, keeping a given count of leading and trailing
 * characters.
 */
package com.melriza.njgjj.launcher.util;

public class DataMasking {

    public static String toDesensity(String str, int startlength, int endlength) {
        String strtemp = "";
        if (str.trim().equals("")) {
            return str;
        } else if (startlength < 0 || endlength < 0 || (startlength + endlength) >= str.length()) {
            return str;
        } else {
            for (int i = 0; i < str.length() - startlength - endlength; i++) {
                strtemp = strtemp + "*";
            }
            return str.substring(0, startlength) + strtemp + str.substring(str.length() - endlength, str.length());
        }
    }

}
