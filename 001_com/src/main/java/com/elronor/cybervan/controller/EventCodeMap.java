package com.elronor.cybervan.controller;

import java.util.HashMap;

/**
 * This class maintains a map from event codes to event ids.
 */
public class EventCodeMap
{
  /**
   * Returned for unmapped codes and also stored for codes 0 and 20, so callers cannot tell those
   * apart.
   */
  private static final int CODE_NONE = -1; //Default value

  public static final int CODE_0 = 0;
  public static final int CODE_10 = 10;
  public static final int CODE_11 = 11;
  public static final int CODE_12 = 12;
  public static final int CODE_13 = 13;
  public static final int CODE_14 = 14;
  public static final int CODE_20 = 20;
  public static final int CODE_21 = 21;
  public static final int CODE_23 = 23;
  public static final int CODE_24 = 24;
  public static final int CODE_100 = 100;
  public static final int CODE_101 = 101;
  public static final int CODE_102 = 102;
  public static final int CODE_103 = 103;
  public static final int CODE_104 = 104;
  public static final int CODE_105 = 105;
  public static final int CODE_106 = 106;
  public static final int CODE_107 = 107;
  public static final int CODE_108 = 108;
  public static final int CODE_109 = 109;
  public static final int CODE_200 = 200;
  public static final int CODE_201 = 201;

  private static EventCodeMap INSTANCE = new EventCodeMap();
  /**
   * Must keep no initializer. INSTANCE is built first, in textual order, and fills this map; an "=
   * null" here would run afterwards and wipe it.
   */
  private static HashMap eventIdByCode;

  private EventCodeMap()
  {
    if (eventIdByCode == null)
    {
      eventIdByCode = new HashMap();

      //Add default, populated values
      eventIdByCode.put(new Integer(CODE_0), new Integer(CODE_NONE));
      // Ids do not follow code order: code 10 maps to 2011 and code 11 to 2010. CODE_23 has no
      // entry and yields -1.
      eventIdByCode.put(new Integer(CODE_10), new Integer(2011));
      eventIdByCode.put(new Integer(CODE_11), new Integer(2010));
      eventIdByCode.put(new Integer(CODE_12), new Integer(2012));
      eventIdByCode.put(new Integer(CODE_13), new Integer(2015));
      eventIdByCode.put(new Integer(CODE_20), new Integer(CODE_NONE));
      eventIdByCode.put(new Integer(CODE_21), new Integer(2016));
      eventIdByCode.put(new Integer(CODE_24), new Integer(2017));
      eventIdByCode.put(new Integer(CODE_14), new Integer(2018));
      eventIdByCode.put(new Integer(CODE_100), new Integer(2019));
      eventIdByCode.put(new Integer(CODE_101), new Integer(2020));
      eventIdByCode.put(new Integer(CODE_102), new Integer(2021));
      eventIdByCode.put(new Integer(CODE_103), new Integer(2022));
      eventIdByCode.put(new Integer(CODE_104), new Integer(2023));
      eventIdByCode.put(new Integer(CODE_105), new Integer(2024));
      eventIdByCode.put(new Integer(CODE_106), new Integer(2025));
      eventIdByCode.put(new Integer(CODE_107), new Integer(2026));
      eventIdByCode.put(new Integer(CODE_108), new Integer(2027));
      eventIdByCode.put(new Integer(CODE_109), new Integer(2028));
      eventIdByCode.put(new Integer(CODE_200), new Integer(2029));
      eventIdByCode.put(new Integer(CODE_201), new Integer(2030));

    }
  }

  /**
   * Gets the only instance of this singleton class.
   * @return Instance of EventCodeMap.
   */
  public static EventCodeMap getInstance()
  {
    return INSTANCE;
  }

  /**
   * Gets the event id corresponding to the given code.
   * @param code Code for which to get event id.
   * @return Id of event.
   */
  public int getEventId(int code)
  {
    Integer id = (Integer) eventIdByCode.get(new Integer(code));

    if (id == null)
      return CODE_NONE;

    return id.intValue();
  }

  /**
   * Determines whether the given code represents an event in connection with which alerts should be sent.
   * @param code Code to check.
   * @return true if alerts should be sent, false otherwise.
   */
  public boolean isNotifiable(int code)
  {
    // Independent of the map. Every code above 1 except 20 is notifiable, including unmapped ones
    // such as 23; codes 0 and 1 are not.
    if ( (code > 1) && (code != 20) )
      return true;

    return false;
  }
}
