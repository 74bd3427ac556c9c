package com.elronor.util;

/**
 * This class wraps around an integer and allows you to check, set and clear
 * individual bits.
 */
public class BitField {

  private int bitField;

  public BitField(int bitField) {
    this.bitField = bitField;
  }

  public void bitSet(int flag) {
    bitField |= flag;
  }

  public void bitClear(int flag) {
    bitField &= ~(flag);
  }

  public boolean isBitSet(int flag) {
    boolean bitIsSet = ((bitField & flag) != 0);
    return bitIsSet;
  }

  public int intValue() {
    return bitField;
  }

}
