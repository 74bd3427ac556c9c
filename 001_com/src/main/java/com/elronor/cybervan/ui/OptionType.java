/*
 * Pairs a display label with an integer option code, and toString returns the label. Each
 * isOptionN test compares the code with one static constant, so a code of 3 makes only isOption3
 * true and a code outside 1 to 6 matches none.
 */
package com.elronor.cybervan.ui;

/**
 * A labelled option whose label is shown by <code>toString()</code>.
 */
class OptionType
{
  private String type = "";
  private int option = 0;

  // option values
  public static int OPTION_1 = 1;
  public static int OPTION_2 = 2;
  public static int OPTION_3 = 3;
  public static int OPTION_4 = 4;
  public static int OPTION_5 = 5;
  public static int OPTION_6 = 6;

  OptionType (String type, int option)
  {
    this.type = type;
    this.option = option;
  }

  public String toString ()
  {
    return type;
  }

  public boolean isOption1 ()
  {
    return option == OPTION_1;
  }

  public boolean isOption2 ()
  {
    return option == OPTION_2;
  }

  public boolean isOption3 ()
  {
    return option == OPTION_3;
  }

  public boolean isOption4 ()
  {
    return option == OPTION_4;
  }

  public boolean isOption5 ()
  {
    return option == OPTION_5;
  }

  public boolean isOption6 ()
  {
    return option == OPTION_6;
  }
}
