/*
 * Checks the signed query that RequestHelper.buildUrl appends, using the static session fields of
 * ApiUrls as its inputs.
 */
package com.obvomex.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Test
    public void signsTheQueryWithTheSessionToken() {
        // buildUrl reads these static fields, so they are set before the call. pushChannel feeds
        // the token, illnessName gives both the "i_"-prefixed login id and the operator id, and
        // illnessId gives the illness id.
        ApiUrls.pushChannel = "tok";
        ApiUrls.illnessName = "42";
        ApiUrls.illnessId = "7";
        String suffix = RequestHelper.buildUrl("", "https://h/api/x?a=1");
        assertTrue(suffix, suffix.startsWith("&loginUserID=i_42&timeStamp="));
        // Pulls out the timestamp value so the expected api_Token, the encryption of apiKey,
        // channel and timestamp, can be rebuilt and compared.
        String stamp = suffix.replaceAll(".*timeStamp=([^&]*).*", "$1");
        assertTrue(suffix.contains("&api_Token=" + EncryptUtil.encrypt(ApiUrls.apiKey + "tok" + stamp)));
        assertTrue(suffix.endsWith("&type=2&operatorID=42&illnessID=7"));
        // With a null prefix and a URL that has no query, the full URL comes back and the
        // parameters start after a "?" instead of an "&".
        String full = RequestHelper.buildUrl(null, "https://h/api/y");
        assertTrue(full, full.startsWith("https://h/api/y?loginUserID=i_42&"));
        assertEquals(64, EncryptUtil.encrypt("x").length());
    }
}
