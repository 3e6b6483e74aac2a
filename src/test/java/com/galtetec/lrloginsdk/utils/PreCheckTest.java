/*
 * Checks the input rules: mobile numbers, two blank tests that differ on null, and 18-character ID
 * numbers with their check digit.
 */
package com.galtetec.lrloginsdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PreCheckTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingOneThreeToNine() {
        // The second digit may run from 3 to 9, so numbers starting 13 and 19 pass and 12 fails.
        assertTrue(PreCheck.isPhoneNum("13912345678"));
        assertTrue(PreCheck.isPhoneNum("19912345678"));
        assertFalse(PreCheck.isPhoneNum("12912345678"));
        // Ten or twelve digits, a letter, or null all fail.
        assertFalse(PreCheck.isPhoneNum("1391234567"));
        assertFalse(PreCheck.isPhoneNum("139123456789"));
        assertFalse(PreCheck.isPhoneNum("1391234567a"));
        assertFalse(PreCheck.isPhoneNum(null));
    }

    @Test
    public void blankChecksDifferOnNull() {
        // isAnyBlank counts spaces as blank but not null, while isAnyBlankOrNull counts both null
        // and empty.
        assertTrue(PreCheck.isAnyBlank("a", "  "));
        assertFalse(PreCheck.isAnyBlank("a", null));
        assertTrue(PreCheck.isAnyBlankOrNull("a", null));
        assertTrue(PreCheck.isAnyBlankOrNull(""));
        assertFalse(PreCheck.isAnyBlankOrNull("a", "b"));
    }

    @Test
    public void idCardNeedsItsCheckDigit() {
        assertTrue(PreCheck.isIdCard("11010519491231002X"));
        assertTrue(PreCheck.isIdCard("440301199001010012"));
        // Changing only the last digit breaks the check digit. A lowercase x, 17 characters, or an
        // X before the end also fail.
        assertFalse(PreCheck.isIdCard("440301199001010013"));
        assertFalse(PreCheck.isIdCard("11010519491231002x"));
        assertFalse(PreCheck.isIdCard("44030119900101001"));
        assertFalse(PreCheck.isIdCard("4403011990010100X2"));
        assertFalse(PreCheck.isIdCard(null));
    }
}
