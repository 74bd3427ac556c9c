/*
 * Lazily creates one shared FileMeta loaded from the database query with code 14848. Because
 * access is synchronized, concurrent first calls load it only once.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.Toolbox;

public class FileMeta extends MetaStore {
  private FileMeta(){}

  public static synchronized FileMeta getInstance(){
    if(instance == null){
      createInstance();
    }

    return instance;
  }

  private static synchronized void createInstance(){
    instance = new FileMeta();
    instance.loadValues(new DbQuery(Toolbox.getDbConnection(),
        14848));
  }

  private static FileMeta instance = null;
}
