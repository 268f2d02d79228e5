/*
 * Checks that RegexUtils.matches2 accepts unsigned decimals such as "65" and "65.5" and rejects
 * empty text, letters, a minus sign and a second decimal point.
 */
package com.obvomex.frame.UIFrame.main.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilsTest {

    @Test
    public void acceptsDecimalNumbersOnly() {
        assertTrue(RegexUtils.matches2("65"));
        assertTrue(RegexUtils.matches2("65.5"));
        assertFalse(RegexUtils.matches2(""));
        assertFalse(RegexUtils.matches2("6a"));
        assertFalse(RegexUtils.matches2("-3"));
        assertFalse(RegexUtils.matches2("1.2.3"));
    }
}
