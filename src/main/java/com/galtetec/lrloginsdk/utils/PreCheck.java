/*
 * Static checks that only return booleans and show nothing, so each caller picks its own message.
 */
package com.galtetec.lrloginsdk.utils;

/**
 * Checks of what a person types into the login forms.
 */
public class PreCheck {
    /**
     * Digit i of the first 17 digits is multiplied by ID_WEIGHTS[i].
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isPhoneNum(String phone) {
        // String.matches must match the whole text, so a twelfth digit or a leading space fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True when any text is empty or only spaces; a null text does not count.
     */
    public static boolean isAnyBlank(String... texts) {
        for (String text : texts) {
            // A null element is skipped here, while isAnyBlankOrNull counts it as blank.
            if (text != null && text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any text is null, empty or only spaces.
     */
    public static boolean isAnyBlankOrNull(String... texts) {
        for (String text : texts) {
            if (text == null || text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An 18-character resident ID number: 17 digits, then the check digit (a digit or X) that the
     * weighted sum of the first 17 gives.
     */
    public static boolean isIdCard(String idCard) {
        // Only an uppercase X is accepted as the last character.
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder, 0 to 10, indexes ID_CHECK_CHARS: a remainder of 2 selects X, and a
        // remainder of 3 selects 9.
        return ID_CHECK_CHARS.charAt(sum % 11) == idCard.charAt(17);
    }
}
