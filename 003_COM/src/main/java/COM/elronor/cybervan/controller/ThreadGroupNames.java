package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;

/**
 * A collection of names and constants more or less arbitrarily defined
 * to provide unique names to the various thread groups that have been
 * established.
 *
 * Interface ThreadGroupNames
 */
public interface ThreadGroupNames
{
  // numeric identifiers for each of the available groups
  public final static int GROUP_ZERO  = 0;
  /**
   * IDs are resolved by ThreadGroupManager.groupForId, which accepts only 0..6. SPARE_GROUP has no
   * ID.
   */
  public final static int GROUP_ONE   = 1;
  public final static int GROUP_TWO   = 2;
  public final static int GROUP_THREE = 3;
  public final static int GROUP_FOUR  = 4;
  public final static int GROUP_FIVE  = 5;
  public final static int GROUP_SIX   = 6;

  // group names
  public final static String DEFAULT_GROUP =
    ORMLib.getText("cyc_id_1_57");
  /**
   * Names are localized text fixed when the interface initializes. resetGroup takes the first
   * matching name, so two names that resolve to the same text would be treated as one group.
   */
  public final static String MAIN_GROUP =
    ORMLib.getText("cyc_id_1_58");
  public final static String WORKER_GROUP =
    ORMLib.getText("cyc_id_1_59");
  public final static String TIMER_GROUP =
    ORMLib.getText("cyc_id_1_60");
  public final static String SIGNAL_GROUP =
    ORMLib.getText("cyc_id_1_61");
  public final static String POLL_GROUP =
    ORMLib.getText("cyc_id_1_62");
  public final static String SYSTEM_GROUP =
    ORMLib.getText("cyc_id_1_63");
  public final static String SPARE_GROUP =
    ORMLib.getText("cyc_id_1_64");
}
