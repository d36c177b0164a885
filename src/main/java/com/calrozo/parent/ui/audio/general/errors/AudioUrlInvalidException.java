/*
 * Unchecked IllegalStateException whose message embeds the rejected URL string as given.
 */
package com.calrozo.parent.ui.audio.general.errors;

public class AudioUrlInvalidException extends IllegalStateException {
  public AudioUrlInvalidException(String url) {
    super("The url does not appear valid: " + url);
  }
}
