/*
 * Checks two small helpers under Robolectric: PhoneValidator's test for mobile numbers, and
 * PrefsUtil's storing and reading of int, boolean, string and null settings.
 */
package com.obvomex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(PhoneValidator.isValidPhone("13800138000"));
        assertFalse(PhoneValidator.isValidPhone("1380013800"));
        assertFalse(PhoneValidator.isValidPhone("23800138000"));
        // Exactly eleven digits beginning with 1 pass. Ten digits, a leading 2 and null all fail.
        assertFalse(PhoneValidator.isValidPhone(null));
    }

    @Test
    public void keepsEachSettingsType() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.put(context, "userType", 2);
        PrefsUtil.put(context, "manBuUserLoginState", true);
        PrefsUtil.put(context, "userID", "42");
        PrefsUtil.put(context, "assistant", null);
        assertEquals(2, PrefsUtil.get(context, "userType", 0));
        assertEquals(true, PrefsUtil.get(context, "manBuUserLoginState", false));
        // This read uses the get overload without a Context and still has to see the value stored
        // through one.
        assertEquals("42", PrefsUtil.get("userID", ""));
        // A null that has been put reads back as null when the default is null.
        assertNull(PrefsUtil.get(context, "assistant", null));
    }
}
