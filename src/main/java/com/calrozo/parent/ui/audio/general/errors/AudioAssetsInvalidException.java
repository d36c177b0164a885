package com.calrozo.parent.ui.audio.general.errors;

/**
 * Exception to throw if a file inside the assets folder was provided as a path argument, but not
 * found or read.
 */
public class AudioAssetsInvalidException extends Exception {
  /**
   * A checked exception, so callers must catch or declare it.
   */
  public AudioAssetsInvalidException(String fileName) {
    super("The file name is not a valid Assets file: " + fileName);
  }
}
