/*
 * Holds one correlation record (an id, a message id, a referenced message id, payload data, a long
 * timestamp value and a Direction) behind the businessprotocol CorrelationEntry interface. The
 * package-private constructors chain down to the full one, and the shortest one generates its own
 * id. Every accessor just reads or writes a field.
 */
package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.util.GUIDGenerator;
import com.elronor.util.VirtualData;

/**
 * The interface is named with its full package because this class has the same simple name.
 */
public class CorrelationEntry
  implements com.elronor.businessprotocol.correlation.CorrelationEntry {

  private String correlationId;
  private String referenceId;
  private String label;
  private VirtualData data;
  private long sequenceNumber;
  private Direction handler;

  /**
   * Each entry made here gets a fresh id from GUIDGenerator with the prefix "CORR".
   */
  CorrelationEntry(Direction handler) {
    this(GUIDGenerator.getInstance().getGUID("CORR"), handler);
  }

  CorrelationEntry(String correlationId, Direction handler) {
    // Message ids and data start null and the timestamp 0 until the setters fill them.
    this(correlationId, null, null, null, 0, handler);
  }

  CorrelationEntry(String correlationId, String referenceId, String label, 
  			VirtualData data, long sequenceNumber, Direction handler) {
    this.correlationId = correlationId;
    this.referenceId = referenceId;
    this.label = label;
    this.data = data;
    this.sequenceNumber = sequenceNumber;
    this.handler = handler;
  }

  public String getCorrelationId() throws CorrelationEntryException {
    return this.correlationId;
  }

	/**
	 * The interface's message id is kept in referenceId and its referenced message id in label.
	 */
	public String getMessageId() throws CorrelationEntryException {
    return referenceId;
	}
	
	public void setMessageId(String referenceId) throws CorrelationEntryException {
    this.referenceId = referenceId;
	}

	public String getRefToMessageId() throws CorrelationEntryException {
    return label;
	}
	
	public void setRefToMessageId(String label) throws CorrelationEntryException {
    this.label = label;
	}

  public VirtualData getData() throws CorrelationEntryException {
    return data;
  }

  public void setData(VirtualData data) throws CorrelationEntryException {
    this.data = data;
  }

  /**
   * Returns the value held in sequenceNumber, which stays 0 unless setTimestamp or the full
   * constructor sets it.
   */
  public long getTimestamp() throws CorrelationEntryException {
    return sequenceNumber;
  }

  public void setTimestamp(long sequenceNumber) throws CorrelationEntryException {
    this.sequenceNumber = sequenceNumber;
  }

  /**
   * Returns the handler of this CorrelationEntry.
   *
   * @return the handler
   */
  public Direction getDirection() throws CorrelationEntryException {
    return this.handler;
  }

  /**
   * Sets the handler of this CorrelationEntry.
   *
   * @param direction the handler
   */
  public void setDirection(Direction direction) throws CorrelationEntryException {
    this.handler = direction;
  }

}
