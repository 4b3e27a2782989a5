package com.sollalor.photopicker;

/**
 * How many pictures the picker returns. SINGLE returns the one tapped.
 */
public enum SelectModel {
    SINGLE
}
