/*
 * Builds a fresh ProcessingMeta on every create call rather than caching one. Each instance loads
 * query 15104 and then attaches a choice list to field 15107.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ServerDialog;

import java.util.ResourceBundle;

public class ProcessingMeta extends MetaStore {
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_4 = "4";
    public static final String VALUE_5 = "5";
    public static final String VALUE_6 = "6";

  private ProcessingMeta(){}

  public static synchronized ProcessingMeta create() {
    ProcessingMeta meta = new ProcessingMeta();
    meta.loadValues(new DbQuery(Toolbox.getDbConnection(), 15104));
    ResourceBundle messages = Toolbox.getResourceBundle();
    SafeStringVector labels = new SafeStringVector();
    SafeStringVector values = new SafeStringVector();

    // Labels and values are paired by position, so the list order is 0, 3, 4, 6, 5. The values
    // follow the display order, not numeric order.
    labels.addElement( messages.getString( "LIST_ITEM_NONE" ) );
    values.addElement( VALUE_0 );
    labels.addElement( ServerDialog.mqSeriesKey );
    values.addElement( VALUE_3 );
    labels.addElement( ServerDialog.ftpIntegrationKey );
    values.addElement( VALUE_4 );
    labels.addElement( ServerDialog.jmsKey );
    values.addElement( VALUE_6 );
    labels.addElement( ServerDialog.postProcessingKey );
    values.addElement( VALUE_5 );

    meta.setValueLists( 15107, labels, values );
    return meta;
  }
}
