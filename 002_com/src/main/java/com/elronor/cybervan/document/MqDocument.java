/*
 * Checks an MQ connection document made of two independent groups, each keyed by its host field
 * (14083 and 14089). checkFields rebuilds the validators in meta from the current host values and
 * then runs validateFields over all ten ids. A group whose host is blank has its validators
 * removed and passes. A group with a host needs a queue manager, queue and channel of at least one
 * character, and its port goes to OptionalIntRangeValidator with bounds 1 to 65536.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.meta.MetaConnectionStore;
import com.elronor.cybervan.meta.OptionalIntRangeValidator;
import com.elronor.cybervan.meta.StringLengthValidator;

import java.util.Vector;

public class MqDocument extends DocumentValidator {

  public MqDocument(MqSeriesConfiguration doc) {
    super(doc, new MetaConnectionStore());
  }

  public MqDocument(DBConnect db, MqSeriesConfiguration doc) {
    super(db, doc, new MetaConnectionStore());
  }

  public Vector validate() {
    return checkFields();
  }

  public Vector checkFields() {
    initMqFields();
    return validateFields(mqFieldIds);
  }

  protected void initMqFields() {
    // Only the host decides: a filled port or queue with a blank host removes every validator of
    // the group, so those values go unchecked.
    if (!isBlank(document.getString(14083))) {
      meta.setValidator(14083, new StringLengthValidator(resourceBundle
          .getString("DLG_MQ_HOST"), 1, meta.getIntValue(14083)));
      meta.setValidator(14095,
          new OptionalIntRangeValidator(resourceBundle.getString("DLG_MQ_PORT"), 1, 65536));
      meta.setValidator(14084, new StringLengthValidator(
          resourceBundle.getString("DLG_MQ_Q_MANAGER"), 1, meta
              .getIntValue(14084)));
      meta.setValidator(14085, new StringLengthValidator(resourceBundle
          .getString("DLG_MQ_QUEUE"), 1, meta.getIntValue(14085)));
      // The channel's upper length comes from a fixed bound here, not from meta.getIntValue as for
      // the other text fields.
      meta.setValidator(14086, new StringLengthValidator(resourceBundle
          .getString("DLG_MQ_CHANNEL"), 1, 65536));
    } else {
      meta.removeValidator(14083);
      meta.removeValidator(14095);
      meta.removeValidator(14084);
      meta.removeValidator(14085);
      meta.removeValidator(14086);
    }
    // The second group mirrors the first, keyed on host 14089 and independent of it.
    if (!isBlank(document.getString(14089))) {
      meta.setValidator(14089, new StringLengthValidator(resourceBundle
          .getString("DLG_MQ_HOST"), 1, meta.getIntValue(14089)));
      meta.setValidator(14096,
          new OptionalIntRangeValidator(resourceBundle.getString("DLG_MQ_PORT"), 1, 65536));
      meta.setValidator(14090, new StringLengthValidator(
          resourceBundle.getString("DLG_MQ_Q_MANAGER"), 1, meta
              .getIntValue(14090)));
      meta.setValidator(14091, new StringLengthValidator(resourceBundle
          .getString("DLG_MQ_QUEUE"), 1, meta.getIntValue(14091)));
      meta.setValidator(14092, new StringLengthValidator(
          resourceBundle.getString("DLG_MQ_CHANNEL"), 1, 65535));
    } else {
      meta.removeValidator(14089);
      meta.removeValidator(14096);
      meta.removeValidator(14090);
      meta.removeValidator(14091);
      meta.removeValidator(14092);
    }
  }

  private int[] mqFieldIds = { 14083, 14095, 14084, 14085, 14086, 14089, 14096, 14090, 14091, 14092 };
}
