package com.elronor.cybervan.recovery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *  Used by the server to track information about a single row that
 *  may need some work.  This is the server's representation of a
 *  single row of the recovery table.
 */
public class RecoveryRecord implements Serializable
	{
	/**
	 * Type values match the direction codes in createRecord: 1 inbound, 2 outbound, 3 tally.
	 */
	public static final int TYPE_ONE = 1,
	                        TYPE_TWO = 2,
				TYPE_THREE = 3;
	/**
	 * Stored as the record's direction: FLAG_OFF for inbound rows and FLAG_ON for outbound.
	 */
	public static final int FLAG_OFF = 0,
	                         FLAG_ON = 1;
	/**
	 * Used as the index when a record is built from a single row rather than from a selection.
	 */
	public static final int MODE_OFF = 0,
	                         MODE_ON = 1;

	private int index = 0;
   	private int type = 0;
	private String title;
	private int direction = 0;
	private String subject;
	private String location;
	private String destination;
	private String sender;
	private long timestamp;
	private String kind;
	private String startTime;
	private String endTime;
	private String amount;
	private String description;
	private String owner;
	private String note;
	private int position;

	/**
	 *  Builds a new representative RecoveryRecord.  The calling
	 *  method is responsible for knowing what all of these int and
	 *  String parameters should really represent.
	 */
	public RecoveryRecord(	int tp, String ttl, int dir,
				String subj, String loc, String dest,
				String sndr, long ts, int ind,
				String kd, String st, String end,
				String amt, String desc, String owner
				)
		{
		// Position always starts at 0, and note stays null until setNote runs. The index comes
		// from ind: the selection position in buildRecords, or MODE_OFF from createRecord.
		position = 0;
		type = tp;
		title = ttl;
		direction = dir;
		subject = subj;
		location = loc;
		destination = dest;
		sender = sndr;
		timestamp = ts;
		index = ind;
		kind = kd;
		startTime = st;
		endTime = end;
		amount = amt;
		description = desc;
		this.owner = owner;
		}

	/**
	 *  Sets this record's position in a flat list.
	 */
	public void setPosition( int p )
		{ position = p; }

	/**
	 *  Attaches a note to this record.
	 */
	public void setNote( String note )
		{ this.note = note; }

	/**
	 *  Returns this record's position in a flat list.
	 */
	public int getPosition()
		{ return position; }

	/**
	 *  Returns the note attached to this record, if any.
	 */
	public String getNote()
		{ return note; }

	public int getType()
		{ return type; }

	public String getOwner()
		{ return owner; }

	public String getTitle()
		{ return title; }

	public int getDirection()
		{ return direction; }

	public int getIndex()
		{ return index; }

	public String getSubject()
		{ return subject; }

	public String getLocation()
		{ return location; }

	public String getDestination()
		{ return destination; }

	public String getSender()
		{ return sender; }

	public long getTimestamp()
		{ return timestamp; }

	public String getKind()
		{ return kind; }

	public String getStartTime()
		{ return startTime; }

	public String getEndTime()
		{ return endTime; }

	public String getAmount()
		{ return amount; }

	public String getDescription()
		{ return description; }

	/**
	 *  Serializes this instance into a byte array;
	 *  returns null if that fails.
	 */
	public byte[] toBytes()
		{
		// Null on IOException, so callers must check the result before using it.
		byte[] ret = null;
		try {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream( bos );
		oos.writeObject( this );
		ret = bos.toByteArray();
		} catch ( IOException ioe ) { ioe.printStackTrace(); }
		return ret;
		}

	/**
	 *  Rebuilds an instance from bytes produced by toBytes();
	 *  returns null if that fails.
	 */
	public static RecoveryRecord fromBytes( byte[] bytes )
		{
		// Returns null rather than throwing when the stream cannot be read or its class cannot be
		// found.
		RecoveryRecord ret = null;
		try {
		ByteArrayInputStream bis = new ByteArrayInputStream( bytes );
		ObjectInputStream ois = new ObjectInputStream( bis );
		ret = (RecoveryRecord)ois.readObject();
		} catch ( ClassNotFoundException cnfe ) { cnfe.printStackTrace(); }
		catch ( IOException ioe ) { ioe.printStackTrace(); }
		return ret;
		}
	}
