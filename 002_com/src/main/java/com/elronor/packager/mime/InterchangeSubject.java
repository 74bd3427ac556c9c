package com.elronor.packager.mime;

/**
 * The Subject of a message sent between two Interchange servers: the true receiver and the true
 * sender ids as the two parts of a CompositeString joined by '#', so the receiving server learns
 * who the document is for and from whom, behind any relaying party.
 */
public class InterchangeSubject implements MimeConstants
{
	protected CompositeString composite =
		new CompositeString(PART_COUNT, SEPARATOR);

	protected static final int PART_COUNT = 2;
	protected static final int RECEIVER_ID = 0;
	protected static final int SENDER_ID = 1;

	protected static final char SEPARATOR = '#';
/**
 * Parses the whole subject. A ParseException is thrown when it is not of this form.
 */
public InterchangeSubject(String subject)
	throws javax.mail.internet.ParseException
{
	super();
	composite.setComposite(subject);
}
/**
 * @exception IllegalArgumentException an id holds the separator
 */
public InterchangeSubject(String receiverId, String senderId)
	throws IllegalArgumentException
{
	super();
	composite.setPart(RECEIVER_ID, receiverId);
	composite.setPart(SENDER_ID, senderId);
}
public String getReceiverId()
{
	return composite.getPart(RECEIVER_ID);
}
public String getSenderId()
{
	return composite.getPart(SENDER_ID);
}
public String toString()
{
	return composite.toString();
}
}
