/*
 * Describes the key lengths one algorithm accepts. The public fields can be changed directly, and
 * every constructor chains into the five-argument form.
 */
package com.elronor.crossworks;

public class KeySizeInfo
{
  public String name;
  public String displayName;
  public int minKeyLength;
  public int maxKeyLength;
  public int[] commonKeyLengths;

  public KeySizeInfo()
  {
    // Defaults to an empty name with min, max and the single common length all 0.
    this("", 0);
  }

  public KeySizeInfo(String name, int commonKeyLength)
  {
    this(name, name, commonKeyLength);
  }

  public KeySizeInfo(String name, int minKeyLength, int maxKeyLength, int[] commonKeyLengths)
  {
    this(name, name, minKeyLength, maxKeyLength, commonKeyLengths);
  }

  public KeySizeInfo(String name, String displayName, int commonKeyLength)
  {
    // A single length sets min and max equal and makes it the only common length, so toString
    // prints the short form.
    this(name, displayName, commonKeyLength, commonKeyLength, new int[]{commonKeyLength});
  }

  public KeySizeInfo(String name, String displayName, int minKeyLength, int maxKeyLength, int[] commonKeyLengths)
  {
    this.name            = name;
    this.displayName     = displayName;
    this.minKeyLength    = minKeyLength;
    this.maxKeyLength    = maxKeyLength;
    this.commonKeyLengths = commonKeyLengths;
  }

  public int[] getCommonKeyLengths()
  {
    return commonKeyLengths;
  }

  public String toString() {
    String msg = displayName;

    // Only a range lists the common lengths. For example, min 40, max 128 and common {40,128}
    // gives "name 40-128 bit key length\nCommon key lengths: 40 128 ", with a trailing space.
    if (minKeyLength != maxKeyLength) {
      msg += " " + minKeyLength + "-" + maxKeyLength + " bit key length";
      msg += "\nCommon key lengths: ";

      for (int i = 0; i < commonKeyLengths.length; ++i) {
        msg += (commonKeyLengths[i] + " ");
      }
    }
    else {
      msg += " " + maxKeyLength + " bit key length";
    }

    return msg;
  }
}
