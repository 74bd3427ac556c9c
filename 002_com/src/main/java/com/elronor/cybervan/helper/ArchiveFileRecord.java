/*
 * Moves one named file between the directory values loaded for a record, using CopyableFile.
 * loadRecord runs first and fills the base, old, new and temporary directory strings from the row
 * that DbQueries.findRecord returns. isPresent or prepareTarget then points fileHandle at the file
 * in the base or temporary directory. The two existsAt methods move that handle into the new or
 * old directory.
 */
package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;

import java.io.File;

public class ArchiveFileRecord implements Persistable
{
	DBConnect connection;

	String baseDir;
	String oldName;
	String newName;
	String tempName;

	String fileName;
	String prefixName;

	String recordId;
	String alternateName;

	File sourceFile;
	CopyableFile fileHandle;

	public ArchiveFileRecord(DBConnect conn, String file_name)
	{
		fileName = new String(file_name);
		connection = conn;
	}

	public ArchiveFileRecord(DBConnect conn,String location, String file_name)
	{
		prefixName = new String(location);
		fileName = new String(file_name);
		connection = conn;
	}

	public ArchiveFileRecord(DBConnect conn, File f, String file_name)
	{
		sourceFile = f;
		fileName = new String(file_name);
		connection = conn;
	}

  /**
   * recordId and alternateName are set even when no row comes back, so after an unknown group the
   * directory values of the previous load stay in place.
   */
  public void loadRecord( String name, String group )
  {
	if(name!=null)
	{
		alternateName = new String(name);
	}
	else
	{
		alternateName = null;
	}

	recordId = group;

	//Fetch the archive parameters
	Row r = DbQueries.findRecord(recordId);

	if (r != null)
	{
	  baseDir = r.getString( 11016 );
	  oldName = r.getString( 11009 );
	  newName = r.getString( 11010 );
	  tempName= r.getString( 11014 );
	}
  }

  public boolean isPresent()
  {
	fileHandle = new CopyableFile( baseDir, fileName);
	return fileHandle.exists();
  }

  public boolean prepareTarget()
  {
	fileHandle = new CopyableFile( tempName, fileName);
	return true;
  }

  public boolean existsAtNewName()
  {
	CopyableFile to_file = new CopyableFile( newName, fileName );

	// Needs isPresent or prepareTarget called first, because fileHandle is null until then. True
	// only when moveToFile reports a count above zero.
	if(fileHandle.moveToFile( to_file) > 0)
	  return true;
	else
	  return false;
  }

  public boolean existsAtOldName()
  {
	CopyableFile to_file = new CopyableFile( oldName, fileName);

	if(fileHandle.moveToFile( to_file ) > 0)
	  return true;
	else
	  return false;
  }
}
