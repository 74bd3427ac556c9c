/*
 * Pairs a display label with an integer kind: toString returns the label, and each isKindN method
 * compares the kind with its matching static constant.
 */
package com.elronor.cybervan.ui;

class ChoiceItem
{
  /**
   * A kind outside 1 to 6 makes every isKindN method return false.
   */
  public static int KIND_1   = 1;
  public static int KIND_2   = 2;
  public static int KIND_3   = 3;
  public static int KIND_4   = 4;
  public static int KIND_5   = 5;
  public static int KIND_6   = 6;

  private String label;
  private int kind;

  ChoiceItem(String label, int kind)
  {
    this.label = label;
    this.kind = kind;
  }

  public String toString()
  {
    return label;
  }

  public boolean isKind1()
  {
    return kind == KIND_1;
  }

  public boolean isKind2()
  {
    return kind == KIND_2;
  }

  public boolean isKind3()
  {
    return kind == KIND_3;
  }

  public boolean isKind4()
  {
    return kind == KIND_4;
  }

  public boolean isKind5()
  {
    return kind == KIND_5;
  }
  
  public boolean isKind6()
  {
    return kind == KIND_6;
  }
}
