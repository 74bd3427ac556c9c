/*
 * Fills numbered placeholders such as {0} in a message pattern with values formatted for a given
 * locale, using java.text.MessageFormat. Each formatMessage overload takes a fixed count of
 * values, from one up to twenty, and copies them in order into an Object array of exactly that
 * length. It then formats with a fresh MessageFormat built for the pattern and locale, so calls
 * share no formatter. Values are matched to placeholders by index, not by position in the text, so
 * a translated pattern can reorder them. main runs sample patterns and prints the results through
 * ORMUtil.debugMsg.
 */
package com.elronor.I18n;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

public class ORMStrUtil {

  /**
   * Every sample uses Locale.ENGLISH, which decides number and date styling; the date line also
   * depends on the current time.
   */
  public static void main(String args[]) {

     // Four placeholders: with English, an Integer 1000 prints as "1,000" while the String "2000"
     // is inserted unchanged, and calls passing fewer values leave the rest as literal text.
     String strVal = "First parameter: {0} Second: {1} Third: {2} Fourth: {3}.\n";
     // Test for adding strings
     ORMUtil.debugMsg(formatMessage(strVal,Locale.ENGLISH,"Red", "Yellow","Green","Blue"));

     // Test for strings and Integers
     ORMUtil.debugMsg("Note that the Integer object will format the output and the Integer string does not");
     // automatically format the string
     ORMUtil.debugMsg(formatMessage(strVal,Locale.ENGLISH,new Integer(1000), Integer.toString(2000),"3000","4000"));

     // Test for a Date Object
     Date todaysDate = new java.util.Date();
     // Only {0} is filled, with the Date in the English short date and time style. {1}, {2} and
     // {3} stay in the output as written, because MessageFormat prints "{n}" for any index past
     // the end of the array.
     ORMUtil.debugMsg(formatMessage(strVal,Locale.ENGLISH, todaysDate));

     // Test for Java built in function
     String strVal1 ="The {0} {1} sits on the hill";
     // Swapping indexes changes word order without moving arguments: strVal2 with "blanca", "casa"
     // gives "The casa blanca sits on the hill", while strVal1 with "white", "house" gives "The
     // white house sits on the hill".
     String strVal2 ="The {1} {0} sits on the hill";
     ORMUtil.debugMsg(formatMessage(strVal1, Locale.ENGLISH,"white", "house"));
     ORMUtil.debugMsg(formatMessage(strVal2, Locale.ENGLISH,"blanca", "casa"));

  }

  // The Built In Message Format is being used to substitute the parameters
  // the method returns string

  public static String formatMessage(String pattern, Locale l, Object args0) {
     // The single value goes into parms[0], so only {0} is replaced; a null value prints as the
     // text "null".
     String message = null;
     // A malformed pattern, such as one with an unmatched "{", makes this constructor throw
     // IllegalArgumentException before anything is formatted.
     MessageFormat formatter = new MessageFormat(pattern, l);
     // The constructor has already built subformats such as {0,number} with the given
     // locale. This locale also applies to bare placeholders holding a Number or Date.
     formatter.setLocale(l);
     Object []parms=new Object[1];
     parms[0]=args0;
     // format copies literal text and, for each placeholder, takes parms at its index. A Number
     // without a format type uses the locale's number format, a Date the short date and time
     // style, a String is inserted as is, and any other object its toString.
     message = formatter.format(parms);
     return message;
  }

  /**
   * Two values fill {0} and {1}; for "{1} of {0}" with "A" and "B" the result is "B of A".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1) {
     String message = null;
     MessageFormat formatter = new MessageFormat(pattern, l);
     formatter.setLocale(l);
     Object []parms=new Object[2];
     parms[0]=args0;
     parms[1]=args1;
     message = formatter.format(parms);
     return message;
  }

  /**
   * Three values; a placeholder may repeat, so "{0}-{1}-{0}" with "x", "y", "z" gives "x-y-x" and
   * the unused "z" is ignored.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2) {
     String message = null;
     MessageFormat formatter = new MessageFormat(pattern, l);
     formatter.setLocale(l);
     Object []parms=new Object[3];
     parms[0]=args0;
     parms[1]=args1;
     parms[2]=args2;
     message = formatter.format(parms);
     return message;
  }

  /**
   * Four values; a typed placeholder overrides the default, so "{0,number,percent}" with 0.25
   * gives "25%" and "{0,number,integer}" with 2.6 gives "3".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3) {
     String message = null;
     MessageFormat formatter = new MessageFormat(pattern, l);
     formatter.setLocale(l);
     Object []parms=new Object[4];
     parms[0]=args0;
     parms[1]=args1;
     parms[2]=args2;
     parms[3]=args3;
     message = formatter.format(parms);
     return message;
  }

  /**
   * Five values; a single quote starts literal text, so "It's {0}" prints "Its {0}" with no
   * substitution, while "It''s {0}" with "done" prints "It's done".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4) {
     String message = null;
     MessageFormat formatter = new MessageFormat(pattern, l);
     formatter.setLocale(l);
     Object []parms=new Object[5];
     parms[0]=args0;
     parms[1]=args1;
     parms[2]=args2;
     parms[3]=args3;
     parms[4]=args4;
     message = formatter.format(parms);
     return message;
  }

  /**
   * Six values; the locale changes number output, so under Locale.GERMAN a Double 1234.5 in a bare
   * {0} prints "1.234,5" rather than the English "1,234.5".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5) {
     String message = null;
     MessageFormat formatter = new MessageFormat(pattern, l);
     formatter.setLocale(l);
     Object []parms=new Object[6];
     parms[0]=args0;
     parms[1]=args1;
     parms[2]=args2;
     parms[3]=args3;
     parms[4]=args4;
     parms[5]=args5;
     message = formatter.format(parms);
     return message;
  }

  /**
   * Seven values; a typed placeholder given the wrong type fails, for example "{0,date,short}"
   * given a String throws IllegalArgumentException from format.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
   Object args4, Object args5, Object args6) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[7];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      message = formatter.format(parms);
      return message;
 }

  /**
   * Eight values; a literal brace must be quoted, so "'{'{0}'}'" with "7" gives "{7}".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[8];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Nine values; null entries print as "null", unlike indexes past the array, which print as
   * "{n}".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[9];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Ten values fill {0} through {9}; a {10} in the pattern lies past the array and stays as
   * "{10}".
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[10];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Eleven values, the smallest count that fills a two-digit placeholder, {10}.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[11];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Twelve values; the pattern is parsed anew on every call, so formatting the same pattern
   * repeatedly repeats that parse each time.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11) {

      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[12];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Thirteen values; each argument lands at the index matching its suffix, so args12 goes to
   * parms[12] and fills {12}.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[13];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Fourteen values; a bare placeholder shows a Date in the short style, while "{0,date,long}"
   * asks for the locale's long date form.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[14];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Fifteen values; values the pattern never names are ignored without error, so passing fifteen
   * to a three-placeholder pattern yields the same text as passing three.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13, Object args14) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[15];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      parms[14]=args14;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Sixteen values; "{0,choice,0#none|1#one|1<many}" with 2 selects "many", because choice picks a
   * branch by numeric range.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13, Object args14, Object args15) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[16];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      parms[14]=args14;
      parms[15]=args15;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Seventeen values; the result is never null, since message is always assigned the string format
   * returns.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13, Object args14, Object args15, Object args16) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[17];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      parms[14]=args14;
      parms[15]=args15;
      parms[16]=args16;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Eighteen values; a null pattern makes the MessageFormat constructor throw
   * NullPointerException.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13, Object args14, Object args15, Object args16, Object args17) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[18];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      parms[14]=args14;
      parms[15]=args15;
      parms[16]=args16;
      parms[17]=args17;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Nineteen values; a Long or BigDecimal is a Number too, so it is grouped by the locale just
   * like an Integer.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13, Object args14, Object args15, Object args16, Object args17,
          Object args18) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[19];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      parms[14]=args14;
      parms[15]=args15;
      parms[16]=args16;
      parms[17]=args17;
      parms[18]=args18;
      message = formatter.format(parms);
      return message;
  }

  /**
   * Twenty values, the largest count any overload here accepts; a call with more arguments matches
   * no overload and does not compile.
   */
  public static String formatMessage(String pattern, Locale l, Object args0, Object args1, Object args2, Object args3,
          Object args4, Object args5, Object args6, Object args7, Object args8, Object args9, Object args10,
          Object args11, Object args12, Object args13, Object args14, Object args15, Object args16, Object args17,
          Object args18, Object args19) {
      String message = null;
      MessageFormat formatter = new MessageFormat(pattern, l);
      formatter.setLocale(l);
      Object []parms=new Object[20];
      parms[0]=args0;
      parms[1]=args1;
      parms[2]=args2;
      parms[3]=args3;
      parms[4]=args4;
      parms[5]=args5;
      parms[6]=args6;
      parms[7]=args7;
      parms[8]=args8;
      parms[9]=args9;
      parms[10]=args10;
      parms[11]=args11;
      parms[12]=args12;
      parms[13]=args13;
      parms[14]=args14;
      parms[15]=args15;
      parms[16]=args16;
      parms[17]=args17;
      parms[18]=args18;
      parms[19]=args19;
      message = formatter.format(parms);
      return message;
  }

}
