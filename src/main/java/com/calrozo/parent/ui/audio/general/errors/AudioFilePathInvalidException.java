package com.calrozo.parent.ui.audio.general.errors;

/**
 * Exception to throw if a file path was provided, but not found or read.
 */
public class AudioFilePathInvalidException extends Exception {
  /**
   * A checked exception. The message suggests a missing file access permission as one cause.
   */
  public AudioFilePathInvalidException(String path) {
    super(
        "The file path is not a valid path: " + path + "\nHave you add File Access Permission?");
  }
}
