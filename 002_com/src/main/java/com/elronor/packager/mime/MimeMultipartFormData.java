package com.elronor.packager.mime;

import com.elronor.packager.mime.sunburned.ContentDisposition;

import java.io.IOException;
import java.util.HashMap;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * Form data whose fields can be found by index or by field name.
 */
public class MimeMultipartFormData extends MimeMultipartContent {
	
	// Keep both a map and an index-based array.
	// The array allows fast traversal while the map provides
	// easy access via field name.
	protected HashMap fieldMap = null;
	protected FormDataField[] fieldArray = null;
	
	/**
	 * Constructs a new (empty) MimeMultipartFormData
	 */
	public MimeMultipartFormData() {
		// This literal has the same value as FORM_DATA.
		super("form-data");
	}
	
	/**
	 * Constructs a MimeMultipartFormData and intitializes it
	 * with the data located in the given DataSource.
	 *
	 * @param ds the DataSource parameter containing a MIME
	 *           multipart object.
	 * @exception MessagingException
	 */
	public MimeMultipartFormData(DataSource ds)
		throws MessagingException, IOException {
	
		super(ds);
		// Only this constructor builds fieldArray and fieldMap. An empty instance leaves both
		// null, so getField reads the body parts directly.
		buildFieldMap();
	}
	
	/**
	 * Add the specified FormDataField to the form data.
	 * @param field com.elronor.packager.mime.FormDataField The field to be added.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public void addField(FormDataField field) throws MessagingException {
		
		MimeBodyPart part = createMimeBodyPart();
		// The field's content and its headers are set on the part first. The Content-Disposition
		// header is added afterwards.
		field.getContent().setAsContent(part);
		
		// Create the Content-Disposition header
		ContentDisposition cd = new ContentDisposition();
		cd.setDisposition(FORM_DATA);
		// The encoded forms of the names are written. The filename parameter appears only when the
		// field has a file name.
		cd.setParameter(NAME, field.getEncodedFieldName());
		if (field.getFileName() != null)
			cd.setParameter(FILENAME, field.getEncodedFileName());
		
		// Set the content-disposition header
		part.setHeader(CONTENT_DISPOSITION, cd.toString());
		
		// Finally add the field to the form data content
		addBodyPart(part);
		
		// Keep the array and map in step with the body parts
		if (fieldArray != null) {
			FormDataField[] newArray = new FormDataField[fieldArray.length + 1];
			System.arraycopy(fieldArray, 0, newArray, 0, fieldArray.length);
			newArray[fieldArray.length] = field;
			fieldArray = newArray;
			fieldMap.put(field.getFieldName(), field);
		}
	}
	
	/**
	 * Builds the field map based on the body parts.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	protected void buildFieldMap() throws MessagingException, IOException {
		
		// The array is sized to the part count at the time the map is built.
		fieldArray = new FormDataField[getCount()];
		fieldMap = new HashMap();
		
		for (int i = 0; i < getCount(); i++) {
			FormDataField field = getFieldFromBodyPart(i);
			fieldArray[i] = field;
			// If two fields share a name, the later one replaces the earlier one in the map, while
			// the array keeps both.
			fieldMap.put(field.getFieldName(), field);
		}
	}
	
	/**
	 * Creates a new MimeMultipartFormData Object representing the given DataSource.
	 * @param ds javax.activation.DataSource The DataSource which is to contain the form data.
	 */
	public static MimeMultipartFormData createContent(DataSource ds) throws MessagingException, IOException {
		// Factory used by MimeMultipartFormDataDch.getContent.
		return new MimeMultipartFormData(ds);
	}
	
	/**
	 * Get the FormDataField located at the given index.
	 * @param index int The index of the FormDataField desired.
	 * @return com.elronor.packager.mime.FormDataField The FormDataField located at the given index.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public FormDataField getField(int index) throws MessagingException, IOException {

		// Check the array first
		if (fieldArray != null)
			return fieldArray[index];
		else
			return getFieldFromBodyPart(index);
	}
	
	/**
	 * Get the FormDataField associated with the given field name.
	 * @param fieldName java.lang.String The name of the field desired.
	 * @return com.elronor.packager.mime.FormDataField The FormDataField associated with the given field name.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public FormDataField getField(String fieldName) throws MessagingException, IOException {
		
		// Null is rejected before either lookup path runs, so both paths behave the same on a null
		// name.
		if (fieldName == null)
			throw new IllegalArgumentException("null fieldName not allowed");

		// Check the map first
		if (fieldMap != null) {
			// Returns null when no field has the name. With duplicate names, this returns the last
			// field.
			return (FormDataField) fieldMap.get(fieldName);
		}
		else {
			// If no map, look through all of the fields
			for (int i = 0; i < getCount(); i++) {
				FormDataField field = getField(i);
				if (fieldName.equals(field.getFieldName()))
					return field;
			}
			
			// Returns null when nothing matches. Unlike the map path, this loop returns the first
			// field with a matching name.
			return null;
		}
	}
	
	/**
	 * Get the FormDataField located at the given index.
	 * @param index int The index at which the FormDataField is located.
	 * @return com.elronor.packager.mime.FormDataField A FormDataField object made 
	 * from the MimeBodyPart located at the given index.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	protected FormDataField getFieldFromBodyPart(int index) throws MessagingException, IOException {
		// Every call builds a new FormDataField. Each body part must be a MimeBodyPart or the cast
		// fails.
		return new FormDataField((MimeBodyPart) getBodyPart(index));
	}
}
