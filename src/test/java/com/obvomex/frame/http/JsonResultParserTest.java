/*
 * Checks how JsonResultParser reads the "result" field. isSuccess holds for "1" but not for "0",
 * and is false for text that is not a JSON object. isNotForbidden is false only in the "403" case
 * shown here. getResult gives a numeric result back as a string, so 407 becomes "407".
 */
package com.obvomex.frame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResultParserTest {

    private final JsonResultParser parser = new JsonResultParser();

    @Test
    public void readsTheResultCode() {
        assertTrue(parser.isSuccess("{\"result\":\"1\"}"));
        assertFalse(parser.isSuccess("{\"result\":\"0\"}"));
        assertFalse(parser.isSuccess("false"));
        assertFalse(parser.isNotForbidden("{\"result\":\"403\"}"));
        assertTrue(parser.isNotForbidden("{\"result\":\"1\"}"));
        assertEquals("407", parser.getResult("{\"result\":407}"));
    }
}
