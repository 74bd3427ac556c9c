/*
 * Picks the transport file name for a PackagingDocument. The default is the global unique id,
 * prefixed with "a" unless it starts with a letter. Integration documents use the persisted name
 * instead. For other documents, the static disableClearTextFileNames switch appends the file
 * extension; without the switch, a document in true clear-text mode uses its original name.
 */
package com.elronor.transport;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;

/**
 * Builds the file name used when transporting a document.
 */
public class TransportFileName
{
	private PackagingDocument document = null;
	private boolean isIntegrationDocument = false;
	
	/**
	 * Static, so it applies to every instance at once and takes priority over clear-text mode.
	 */
	public static boolean disableClearTextFileNames = false;

	public TransportFileName(PackagingDocument document)
	{
		this.document = document;
	}

	public TransportFileName(PackagingDocument document, boolean isIntegrationDocument)
	{
		this.document = document;
		this.isIntegrationDocument = isIntegrationDocument;
	}

	private String fixGlobalUniqueId(String id)
	{
		// Expects a non-empty id; e.g. "7f3c" becomes "a7f3c", while "x7f3" is kept.
		char firstChar = id.charAt(0);
		if (Character.isLetter(firstChar)) {
			return id;
		}
		else {
			return "a" + id;
		}
	}
	
	private boolean getTrueClearTextMode(){
		
		// Any exception from isTrueClearText is treated as false, so getName falls back to the id.
		boolean bistrueclear = false;
		try {
			bistrueclear = document.isTrueClearText();
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		return bistrueclear;
	}
	
	public String getName()
	{
		String fileName = fixGlobalUniqueId(document.getGlobalUniqueId());
		if (isIntegrationDocument) {
			fileName = document.getPersistedName();
		}
		else {
			// check disableClearTextFileNames
			if (disableClearTextFileNames) { 
				String fileExt = document.getFileExt();
				fileName += (fileExt == null ? "" : fileExt);
			}else if (getTrueClearTextMode()){
				fileName =  document.getOriginalName();
			}
		}
		return fileName;
	}

	/**
	 * Set disableClearTextFileNames
	 * @param disable boolean true to disable clear text fileNames
	 */
	public static void setDisableClearTextFileNames(boolean disable){
		disableClearTextFileNames = disable;
	}
	
}
