/*
 * Holds a message's name, content and time. Name and content have getters, while time can only be
 * set.
 */
package com.obvomex.frame.http;

import com.obvomex.util.ResponseParser;

/**
 * Basic message model with name, content and time fields.
 */
public class MessageEntity {
    private String name;
    private String content;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Ignores this instance's fields and returns ResponseParser.parseCheckCode's result for the
     * given string, typed as Object.
     */
    public Object parse(String object){
        return ResponseParser.parseCheckCode(object);
    }
}
