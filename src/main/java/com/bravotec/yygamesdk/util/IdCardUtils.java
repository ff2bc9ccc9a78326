/*
 * Validates 18-character ID numbers by their format and a weighted check digit.
 */
package com.bravotec.yygamesdk.util;

public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18位身份证号校验：格式和末位校验码
     */
    public static boolean isValidIdNo(String idNo) {
        if (!idNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits mod 11 indexes CHECK_CODES; for example, a
        // remainder of 2 requires X, and lowercase x is also accepted.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }
}
