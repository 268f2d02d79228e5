/*
 * Feeds raw JSON strings to ResponseParser and checks what it builds. The cases are verify-code
 * replies whose result is either a nested object or a string holding escaped JSON, and task lists
 * whose finished flag comes from isF.
 */
package com.obvomex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvomex.frame.LoginFrame.VerifyCodeResponse;
import com.obvomex.task.PatientTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void readsTheVerifyCodeWhetherNestedOrQuoted() {
        VerifyCodeResponse nested = ResponseParser.parseVerifyCodeResponse(
                "{\"result\":{\"code\":\"1\",\"isExist\":\"1\",\"random\":\"123456\"}}");
        assertEquals("123456", nested.getRandom());
        // Here result is a string of escaped JSON, and it must still yield code -1 and exists 0.
        VerifyCodeResponse quoted = ResponseParser.parseVerifyCodeResponse(
                "{\"result\":\"{\\\"code\\\":\\\"-1\\\",\\\"isExist\\\":\\\"0\\\"}\"}");
        assertEquals("-1", quoted.getCode());
        assertEquals("0", quoted.getExists());
        // Input that is not an object, such as false, gives null.
        assertNull(ResponseParser.parseVerifyCodeResponse("false"));
    }

    @Test
    public void readsTasksOpenOnlyWhenIsFIsZero() {
        String task = "\"taskP\":\"1\",\"date\":\"2026-12-01\",\"taskName\":\"n\",\"id\":\"1\",\"status\":\"1\","
                + "\"taskSID\":\"0\",\"taskSType\":\"0\",\"dataDict\":\"{}\",\"taskType\":\"t1\"";
        List<PatientTask> tasks = ResponseParser.parseTasks("{\"dataList\":[{\"isF\":\"0\"," + task
                + "},{\"isF\":\"\"," + task + "}]}");
        assertFalse(tasks.get(0).isFinished());
        assertTrue(tasks.get(1).isFinished());
        // A task row that lacks the other fields makes the whole parse return null, not a partial
        // list.
        assertNull(ResponseParser.parseTasks("{\"dataList\":[{\"isF\":\"0\"}]}"));
    }
}
