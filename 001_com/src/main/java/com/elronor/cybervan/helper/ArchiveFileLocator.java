/*
 * Finds a named file in directories taken from a database record. load looks up the record by key
 * and fills the primary, secondary, tertiary and archive paths. fileExists or selectArchive then
 * sets currentFile, and the two match methods compare currentFile with the same file name in the
 * tertiary or secondary directory. The paths are null until load finds a record, and currentFile
 * is null until one of the two selecting methods has run, so the matching methods need that call
 * order.
 */
package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;

import java.io.File;

public class ArchiveFileLocator implements DataListener
{
	String primaryPath;
	String secondaryPath;
	String tertiaryPath;
	String archivePath;
	String fileName;
	String prefix;
	String key;
	String alias;
	File file;
	DBConnect dbConnection;
	CopyableFile currentFile;

	public ArchiveFileLocator(DBConnect dbConnection, String fileName)
	{
		this.fileName = new String(fileName);
		this.dbConnection = dbConnection;
	}

	public ArchiveFileLocator (DBConnect dbConnection, String prefix, String fileName)
	{
		this.prefix = new String(prefix);
		this.fileName = new String(fileName);
		this.dbConnection = dbConnection;
	}

	public ArchiveFileLocator(DBConnect dbConnection, File file, String fileName)
	{
		this.file = file;
		this.fileName = new String(fileName);
		this.dbConnection = dbConnection;
	}

	/**
	 * Load the properties based on the key
	 */
	public void load(String alias, String key)
	{
		if (alias != null)
			this.alias = new String(alias);
		else
			this.alias = null;
		this.key = key;

		// select from DBase
		DbRecord dbr;
		// When no record matches the key, the four paths keep whatever they held before, which is
		// null on a fresh locator.
		dbr = DbHelper.findRecordByName(this.key);

		if (dbr != null)
		{
			primaryPath = dbr.getValue(11016);
			secondaryPath = dbr.getValue(11009);
			tertiaryPath = dbr.getValue(11010);
			archivePath = dbr.getValue(11014);
		}
	}

	/**
	 * Looks for the file in the primary directory and remembers it as the current file
	 */
	public boolean fileExists()
	{
		boolean foundIt;

		// look in primary directory
		currentFile = new CopyableFile(primaryPath, fileName);
		foundIt = currentFile.exists();

		return foundIt;
	}

	public boolean selectArchive()
	{
		currentFile = new CopyableFile(archivePath, fileName);

		// The archive file is not checked for existence, so this always reports success.
		return true;
	}

	public boolean matchesTertiary()
	{
		CopyableFile f;
		f = new CopyableFile(tertiaryPath, fileName);
		// Only a strictly positive result from compareWith counts as a match; zero or negative
		// gives false.
		if (currentFile.compareWith(f) > 0)
			return true;
		else
			return false;
	}

	public boolean matchesSecondary()
	{
		CopyableFile f;
		f = new CopyableFile(secondaryPath, fileName);
		if (currentFile.compareWith(f) > 0)
			return true;
		else
			return false;
	}

}
