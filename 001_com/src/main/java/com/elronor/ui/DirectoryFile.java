package com.elronor.ui;

import java.io.File;

/**
 * Utility class for generating directory objects. Just needs the overridden
 * <code> isDirectory() </code> method to work.
 */
class DirectoryFile extends File{

  /**
   * Constructor.
   * @param file File object.
   */
  public DirectoryFile( File file ) {
    // An empty child name makes this file take the path of the given file.
    super( file, "" );
  }

  /**
   * Constructor.
   * @param path Path leading to file.
   */
  public DirectoryFile( String path ) {
    super( path );
  }

  /**
   * {@inheritDoc}
   */
  public boolean isDirectory() {
    // Reports a directory whatever the path points to on disk.
    return true;
  }
}
