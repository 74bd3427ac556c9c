/*
 * Describes a JMS settings document made of two groups of four field ids, and makes sure each
 * field has a definition before the fields are collected. getFields and loadFields both run
 * populateDefaults and then collectFields over jmsFieldIds. populateDefaults checks each group
 * separately. A group with any undefined field gets labeled definitions built from localized
 * strings, while a fully defined group has its definitions refreshed in the metadata.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;

import java.util.Vector;

/**
 * JMS information for Java Messaging Service.
 */
public class JmsSettings
  extends BaseDocument {

  /**
   * The first four ids are the group checked by needsFirstGroup and the last four the group
   * checked by needsSecondGroup; collectFields receives them in this order.
   */
  private int[] jmsFieldIds = new int[] {
    19203,
    19204,
    19207,
    19208,
    19211,
    19212,
    19215,
    19216
  };

  /**
   * Standard constructor accepting a document source.
   */
  public JmsSettings( DocumentSource s ) {

    super( s, new com.elronor.cybervan.meta.JmsMetadata() );

  }

  /**
   * Constructor using the given database connection.
   */
  public JmsSettings(DBConnect c, DocumentSource s) {

    super( c, s, new com.elronor.cybervan.meta.JmsMetadata() );

  }
  /**
   * Returns the fields of this document.
   */
  public Vector getFields() {

    return loadFields();
  }

  /**
   * Sets up the field definitions and returns the fields of this document.
   */
  public Vector loadFields() {

    // Runs first so that every id's definition has been set or refreshed in meta before
    // collectFields reads the fields.
    populateDefaults();
    return collectFields( jmsFieldIds );

  }
  private boolean needsFirstGroup() {

    // True as soon as one of the four ids is undefined, so a single missing field makes the whole
    // group get new definitions.
    if( !isDefined( FieldIds.lookup( 19203 ) ) ||
        !isDefined( FieldIds.lookup( 19204 ) ) ||
        !isDefined( FieldIds.lookup( 19207 ) ) ||
        !isDefined( FieldIds.lookup( 19208 ) ) ) {

      return true;

    }
    return false;

  }

  private boolean needsSecondGroup() {

    if( !isDefined( FieldIds.lookup( 19211 ) ) ||
        !isDefined( FieldIds.lookup( 19212 ) ) ||
        !isDefined( FieldIds.lookup( 19215 ) ) ||
        !isDefined( FieldIds.lookup( 19216 ) ) ) {

      return true;

    }
    return false;

  }

  /**
   * Create the default field definitions for each group of JMS fields
   * that has a field missing.
   */
  protected void populateDefaults() {

    if( needsFirstGroup() ) {

      // Each wrapper takes the current definition from meta as its last argument, so getDefinition
      // runs before setDefinition replaces the entry.
      meta.setDefinition(19203,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JNDI_URL" ),
          1,meta.getDefinition( 19203 ) ) );

      meta.setDefinition(19204,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JNDI_FACTORY" ),
          1,meta.getDefinition( 19204 ) ) );

      meta.setDefinition(19207,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JMS_QUEUE_FACTORY" ),
          1,meta.getDefinition( 19207 ) ) );

      meta.setDefinition(19208,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JMS_QUEUE" ),
          1,meta.getDefinition( 19208 ) ) );

    } else {

      // All four ids are defined in this branch, so their existing definitions are refreshed
      // instead of replaced.
      meta.refreshDefinition( 19203 );
      meta.refreshDefinition( 19204 );
      meta.refreshDefinition( 19207 );
      meta.refreshDefinition( 19208 );

    }
    if( needsSecondGroup() ) {

      // The second group reuses the first group's four label keys, so both groups show identical
      // labels.
      meta.setDefinition(19211,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JNDI_URL" ),
          1,meta.getDefinition( 19211 ) ) );

      meta.setDefinition(19212,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JNDI_FACTORY" ),
          1,meta.getDefinition( 19212 ) ) );

      meta.setDefinition(19215,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JMS_QUEUE_FACTORY" ),
          1,meta.getDefinition( 19215 ) ) );

      meta.setDefinition(19216,
         new com.elronor.cybervan.meta.LabeledFieldDefinition(
          bundle.getString( "DLG_JMS_JMS_QUEUE" ),
          1,meta.getDefinition( 19216 ) ) );

    } else {

      meta.refreshDefinition( 19211 );
      meta.refreshDefinition( 19212 );
      meta.refreshDefinition( 19215 );
      meta.refreshDefinition( 19216 );

    }
  }
}
