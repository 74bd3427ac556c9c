/*
 * Checks a JMS configuration document in two groups of four fields, a primary and a secondary set
 * of JNDI URL, JNDI factory, queue factory and queue. Each call to validate or checkFields first
 * rebuilds the validators in meta from the current field values, then runs validateFields over all
 * eight ids. A group whose fields are all blank carries no validators, so it passes. Once any
 * field of a group holds text, all four fields of that group must be non-blank and no longer than
 * the length meta gives for each id.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.meta.ExtendedMeta;
import com.elronor.cybervan.meta.StringLengthValidator;

import java.util.Vector;

public class JmsDocument extends DocumentValidator {

  public JmsDocument(JmsConfigDocument doc) {
    super(doc, new ExtendedMeta());
  }

  public JmsDocument(DBConnect db, JmsConfigDocument doc) {
    super(db, doc, new ExtendedMeta());
  }

  public Vector validate() {
    return checkFields();
  }

  public Vector checkFields() {
    // Must run before validateFields, because the validators it installs depend on the values held
    // right now; an edit made since the last call would otherwise be checked against the old
    // rules.
    initJmsFields();
    return validateFields(jmsFieldIds);
  }

  // true when any of the primary JMS fields has been filled in
  private boolean isJmsPrimaryIncomplete() {
    if (!isBlank(document.getString(19203)) || !isBlank(document.getString(19204))
        || !isBlank(document.getString(19207)) || !isBlank(document.getString(19208))) {
      return true;
    }
    return false;
  }

  // true when any of the secondary JMS fields has been filled in
  private boolean isJmsSecondaryIncomplete() {
    if (!isBlank(document.getString(19211)) || !isBlank(document.getString(19212))
        || !isBlank(document.getString(19215)) || !isBlank(document.getString(19216))) {
      return true;
    }
    return false;
  }

  protected void initJmsFields() {
    // Example: if only 19203 is filled in, this is true, so all four primary ids get a minimum
    // length of 1 and a blank 19204 is reported.
    if (isJmsPrimaryIncomplete()) {
      meta.setValidator(19203, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JNDI_URL"), 1, meta.getIntValue(19203)));
      meta.setValidator(19204, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JNDI_FACTORY"), 1, meta.getIntValue(19204)));
      meta.setValidator(19207, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JMS_QUEUE_FACTORY"), 1, meta.getIntValue(19207)));
      meta.setValidator(19208, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JMS_QUEUE"), 1, meta.getIntValue(19208)));
    } else {
      meta.removeValidator(19203);
      meta.removeValidator(19204);
      meta.removeValidator(19207);
      meta.removeValidator(19208);
    }
    // The secondary group is decided on its own, so a filled primary group never makes secondary
    // fields required.
    if (isJmsSecondaryIncomplete()) {
      meta.setValidator(19211, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JNDI_URL"), 1, meta.getIntValue(19211)));
      meta.setValidator(19212, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JNDI_FACTORY"), 1, meta.getIntValue(19212)));
      meta.setValidator(19215, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JMS_QUEUE_FACTORY"), 1, meta.getIntValue(19215)));
      meta.setValidator(19216, new StringLengthValidator(resourceBundle
          .getString("DLG_JMS_JMS_QUEUE"), 1, meta.getIntValue(19216)));
    } else {
      meta.removeValidator(19211);
      meta.removeValidator(19212);
      meta.removeValidator(19215);
      meta.removeValidator(19216);
    }
  }

  private int[] jmsFieldIds = { 19203, 19204, 19207, 19208, 19211, 19212, 19215, 19216 };

}
