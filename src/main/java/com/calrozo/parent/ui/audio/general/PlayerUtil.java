package com.calrozo.parent.ui.audio.general;

import java.util.Locale;

/**
 * Formatting for the audio player's labels.
 */
public class PlayerUtil {

  /**
   * A position or duration in milliseconds as minutes and seconds, e.g. 95000 gives "01:35".
   */
  public static String toTimeSongString(int millis) {
    // Integer division drops the leftover milliseconds. Minutes are not capped at 59, so 3600000
    // gives "60:00".
    int seconds = millis / 1000;
    return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
  }
}
