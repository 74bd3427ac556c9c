package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MenuRegistry;

/**
 * This class is responsible for caching actions needed to initialize popup
 * menus for the various panels contained in the tracker.
 */
class TransactionLogActions extends MenuRegistry {
  /**
   * Registry keys; unlike the alert, audit and event classes, this set has no VIEW key.
   */
  static final String PRINT = "Print";
  static final String SELECT_ALL = "SelectAll";
  static final String COPY = "Copy";
  static final String FILTER = "Filter";
  static final String REFRESH = "Refresh";
  static final String COLUMNS = "Columns";

  private final TransactionLogPane owner;

  TransactionLogActions(TransactionLogPane _owner) {
    owner = _owner;
  }
}
