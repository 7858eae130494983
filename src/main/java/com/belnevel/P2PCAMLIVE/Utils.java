/*
 * Turns fixed-width byte fields into strings. For example, "Home" followed by 28 zero bytes gives
 * "Home", and a field with no zero byte gives all of its bytes, decoded in the platform charset.
 */
package com.belnevel.P2PCAMLIVE;

public class Utils {
    /**
     * The text of a fixed-width, zero-padded field: the bytes before the first zero.
     */
    public static String getEffectivelengthString(byte[] data) {
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return new String(data, 0, length);
    }
}
