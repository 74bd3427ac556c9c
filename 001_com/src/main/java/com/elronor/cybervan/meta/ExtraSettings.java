package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

/**
 * This class provides the metadata used by extras
 */
public class ExtraSettings extends MetaSettings
{
	/**
	 * Gets the instance of the extras metadata 
	 * @return A static singleton instance of the extras metadata
	 */
	public static synchronized ExtraSettings getInstance ()
	{
		// Built once on first call; synchronizing on the class keeps concurrent first calls from
		// creating two instances.
		if (instance == null) {
			instance = new ExtraSettings ();
		}
		return instance;
	}

	private static ExtraSettings instance = null;
	public ExtraSettings () {
		super ();
		initialize ();
	}
	
	private void initialize () {
		
		DbTable dbRecord = new DbTable (Toolbox.getDbConnection (),
										19200);									
			
		// Only column sizes are loaded; no lists or validators are registered.
		loadFromRecord (dbRecord);
	}

}
