/*
 * Unchecked exception with a fixed message for an empty or null playlist.
 */
package com.calrozo.parent.ui.audio.general.errors;

public class AudioListNullPointerException extends NullPointerException {
  public AudioListNullPointerException() {
    super("The playlist is empty or null");
  }
}
