package com.elronor.cybervan.ui;

/**
* This simple helper class holds an index, a start position and a length.
*/
public class ComponentBounds
{
  public int index;
  public int start;
  public int length;

  private final AboutDialog parent;
  
  /**
  * Constructor that poses to be inner.
  */
  public ComponentBounds(AboutDialog parent, int startIndex,
    int startPosition, int length)
  {
    // The fields are public and unchecked; callers must keep index, start and length consistent
    // themselves.
    this.parent = parent;
    this.index = startIndex;
    this.start = startPosition;
    this.length = length;
  }  
}
