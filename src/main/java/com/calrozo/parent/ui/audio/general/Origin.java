package com.calrozo.parent.ui.audio.general;

/**
 * Enumeration with the possible audio sources
 */
public enum Origin {
    /**
     * Each constant names one kind of audio source.
     */
    URL, RAW, ASSETS, FILE_PATH
}
