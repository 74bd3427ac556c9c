package com.elronor.cybervan.ui.tracker;

/**
 * Pair of long values.
 */
class LongPair {
  /**
   * Set only in the constructor; there are no setters, so a pair never changes.
   */
  private long first;
  private long second;

  /**
   * Create new <code>LongPair</code> instance.
   */
  public LongPair(long _first, long _second) {
    first = _first;
    second = _second;
  }

  /** @return first value */
  long getFirst() {
    return first;
  }

  /** @return second value */
  long getSecond() {
    return second;
  }
}
