package com.obvomex.frame.UIFrame.main.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex helper methods for validation and matching.
 */
public class RegexUtils {

    public static boolean matches2(String txt) {
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher m = p.matcher(txt);
        return m.matches();
    }
}
