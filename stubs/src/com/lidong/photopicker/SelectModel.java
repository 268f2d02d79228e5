package com.lidong.photopicker;

/** Replacement for the photo-picker library: one photo or several. */
public enum SelectModel {
    SINGLE, MULTI
}
