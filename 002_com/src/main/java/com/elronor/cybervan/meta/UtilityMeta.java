/*
 * Lazily creates one shared UtilityMeta loaded from five database queries. It then attaches a
 * name-length validator, three date validators and an active/inactive choice list. All of this
 * runs inside a synchronized method, so the instance is complete before getInstance returns it.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.UserDialog;

public class UtilityMeta extends MetaStore {

  private UtilityMeta() {}

  public static synchronized UtilityMeta getInstance() {
    if(instance == null) {
      createInstance();
    }
    return instance;
  }

  private static synchronized void createInstance() {
    instance = new UtilityMeta();
    instance.loadValues(new DbQuery(Toolbox.getDbConnection(),
        8192));
  	instance.loadValues(new DbQuery(Toolbox.getDbConnection(),
        8960));
  	instance.loadValues(new DbQuery(Toolbox.getDbConnection(),
        8448));
  	instance.loadValues(new DbQuery(Toolbox.getDbConnection(),
        8704));
  	instance.loadValues(new DbQuery(Toolbox.getDbConnection(),
        7680));
  	// The maximum name length comes from the loaded value of field 8195, so this must follow the
  	// loadValues calls.
  	instance.setValidator(8195,
  	    new StringLengthValidator(UserDialog.userNameLabel, 1,
  	        instance.getIntValue(8195)));
  	// Each date field uses a DateValidator without the allowBlanks flag.
  	instance.setValidator(8199,
  	    new DateValidator(UserDialog.createdLabel));
  	instance.setValidator(8200,
  	    new DateValidator(UserDialog.activeAsOfLabel));
  	instance.setValidator(8201,
  	    new DateValidator(UserDialog.inactiveAsOfLabel));
  	// The vectors are declared values-first, but setValueLists takes labels then values. The
  	// inactive label maps to "0" and the active label to "1".
  	SafeStringVector values = new SafeStringVector();
  	SafeStringVector labels = new SafeStringVector();
  	labels.addElement(UserDialog.inactiveAsOfLabel);
  	values.addElement("0");
  	labels.addElement(UserDialog.activeAsOfLabel);
  	values.addElement("1");
  	instance.setValueLists(8194, labels, values);
  }

  private static UtilityMeta instance;
}
