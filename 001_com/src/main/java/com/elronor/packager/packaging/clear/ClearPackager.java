/*
 * Declines to package any document sent in the clear. isPackagerFor tests whether a document's
 * packaging type is CLEAR. packageDocument leaves the document unchanged and only refuses MDNs.
 */
package com.elronor.packager.packaging.clear;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.packaging.Packager;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;

/**
 * Packager for documents sent in the clear, without any packaging.
 * MDNs cannot be packaged this way.
 */
public class ClearPackager extends Packager
{
	
	public ClearPackager(PackagingConfiguration config)
	{
		super(config);
		
		new PackagerTraceEvent("ConstructedClearPackager",config.toString()).log();
	}
	
	public void packageDocument() throws PackagerException
	{
		// Only MDN documents are rejected here. Any other document passes through untouched, since
		// this method does nothing else to it.
		if(getDocument().isMdn())
			throw new PackagerException("CLEAR packager asked to package MDN");
	}
	
	public static Boolean isPackagerFor(ApplicationDocumentAdapter doc)
	{
		Boolean bool = null;
		PackagerType packager = null;
		try
		{
			packager = doc.getPackagingType(); 
		}
		catch (DocumentAccessException da)
		{
			new PackagerErrorEvent("UnableToTestForPackager",da).log();
			bool = Boolean.FALSE;
		}
		
		// If the type could not be read, bool is already false. Otherwise it is true only when the
		// type equals CLEAR, so a null type also gives false.
		if(bool==null)
			bool = new Boolean(PackagerType.CLEAR.equals(packager));
			
		return bool;
	}
	

}
