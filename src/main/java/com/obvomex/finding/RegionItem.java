/*
 * Holds a title and a code for one province or city entry; parse hands the response text to
 * ResponseParser.parseCitychoice and returns its result as Object, without touching this
 * instance's fields.
 */
package com.obvomex.finding;

import com.obvomex.util.ResponseParser;

/**
 * A province or city entry
 */
public class RegionItem {

    private String title;
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object parse(String response) {
        return ResponseParser.parseCitychoice(response);
    }

}
