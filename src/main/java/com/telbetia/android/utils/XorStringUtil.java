/*
 * Converts text to a string of decimal digits and back by XOR-ing each character with a key
 * character, cycling through key positions 0 to 3. encodeXor appends each XOR result as decimal
 * digits. decodeXor reads its input in fixed three-digit groups, XORs each group with the matching
 * key character and joins the results.
 */
package com.telbetia.android.utils;

public class XorStringUtil {

    /**
     * 对一个字符串进行解码
     *
     * @param data
     * @return
     */
    public static String decodeXor(String data) {
        String setKey = "";    //此key必须和编码key一致

        // Each decoded character takes three digits, so the length is data.length()/3 and any
        // leftover one or two digits are ignored; for example, a 7-digit input yields 2
        // characters.
        char[] sideresult = new char[data.length() / 3];

        int i = 0;

        int d = 0;

        while (i < data.length() / 3) {
            // d cycles 0, 1, 2, 3, so the fifth character reuses key position 0.
            if (d == 4) {
                d = 0;

            }
            sideresult[i] = (char) ((char) Integer.parseInt(data.substring(i * 3, i * 3 + 3)) ^ setKey.charAt(d));
            i = i + 1;

            d = d + 1;
        }

        String result = "";

        for (int ii = 0; ii < data.length() / 3; ii++) {
            result += sideresult[ii];

        }
        return result;

    }

    /**
     * 对一个字符串进行编码
     *
     * @param data
     * @return
     */

    public static String encodeXor(String data) {
        String setKey = "";
        int i = 0;
        int d = 0;
        int[] sideresult = new int[data.length()];
        while (i < data.length()) {
            if (d == 4) {
                d = 0;

            }
            sideresult[i] = (data.charAt(i) ^ setKey.charAt(d));
            i = i + 1;
            d = d + 1;
        }
        String result = "";
        String sidecon = "";
        for (int ii = 0; ii < data.length(); ii++) {
            if (sideresult[ii] < 10) {
                sidecon = "" + sideresult[ii];

            } else if (sideresult[ii] < 100) {
                sidecon = "" + sideresult[ii];

            }
            result += sidecon;

        }
        return result;
    }
}
