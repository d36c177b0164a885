package com.calrozo.parent.ui.audio.general.errors;

/**
 * Exception to throw if an int (which represents a R.raw.file_id) is passed, but the file_id is not valid.
 */
public class AudioRawInvalidException extends Exception {
  /**
   * Takes the id as a String, so an int R.raw id is converted first, e.g. with String.valueOf.
   */
  public AudioRawInvalidException(String rawId) {
    super("Not a valid raw file id: " + rawId);
  }
}
