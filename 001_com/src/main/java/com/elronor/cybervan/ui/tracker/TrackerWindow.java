package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;

import javax.swing.JFrame;

/**
 * Interface which specifies required methods for a panel which represents
 * queries against the runtime database.
 */
public interface TrackerWindow {
  /**
   * Query not active.
   */
  public static final int STATE_IDLE = 0;
  /**
   * Query active.
   */
  public static final int STATE_ACTIVE = STATE_IDLE + 1;

  /**
   * Attach the panel to the given frame.
   */
  public void attach(JFrame l);

  /**
   * @return the query status.
   */
  public int getStatus();

  /**
   * Reset the panel.
   */
  public void reset();

  /**
   * Refresh records in the underlying table.
   */
  public void refresh();
  
  /**
   * Get current size of the underlying table.
   * 
   * @param _target underlying table
   * @return current size
   */
  public int countRecords(DbTable _target);

  /**
   * Get configuration container.
   */
  public FilterConfig getConfig();
  
  /**
   * Get default configuration container.
   */
  public FilterConfig getDefaultConfig();
 }
