package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MenuRegistry;

/**
 * This class is responsible for caching actions needed to initialize popup
 * menus for the various panels contained in the tracker.
 */
class RejectedTrafficActions extends MenuRegistry {
  /**
   * Registry keys; this set is the same as the inbound set, including VIEW, DELETE and REPROCESS.
   */
  static final String REFRESH = "Refresh";
  static final String VIEW = "View";
  static final String PRINT = "Print";
  static final String SELECT_ALL = "SelectAll";
  static final String COPY = "Copy";
  static final String DELETE = "Delete";
  static final String FILTER = "Filter";
  static final String REPROCESS = "Reprocess";
  static final String COLUMNS = "Columns";

  private final RejectedTrafficPane owner;

  RejectedTrafficActions(RejectedTrafficPane _owner) {
    owner = _owner;
  }
}
