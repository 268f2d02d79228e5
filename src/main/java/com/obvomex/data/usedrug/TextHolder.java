/*
 * Wraps one mutable string behind a getter and setter.
 */
package com.obvomex.data.usedrug;

public class TextHolder {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
