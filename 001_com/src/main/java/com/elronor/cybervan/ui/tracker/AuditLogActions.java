package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MenuRegistry;

/**
 * This class is responsible for caching actions needed to initialize popup
 * menus for the various panels contained in the tracker.
 */
class AuditLogActions extends MenuRegistry {
  /**
   * Registry keys; they are the same strings that the other log action classes use for the same
   * actions.
   */
  static final String VIEW = "View";
  static final String PRINT = "Print";
  static final String SELECT_ALL = "SelectAll";
  static final String COPY = "Copy";
  static final String FILTER = "Filter";
  static final String REFRESH = "Refresh";
  static final String COLUMNS = "Columns";

  private final AuditLogPane owner;

  AuditLogActions(AuditLogPane _owner) {
    owner = _owner;
  }
}
