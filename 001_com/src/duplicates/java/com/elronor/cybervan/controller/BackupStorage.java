package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.FileHandle;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * All paths here are built as the company's cert directory plus the server file separator plus the
 * given name, so a name is treated as a file inside that directory.
 */
public class BackupStorage implements ControllerConstants2
{
	/**
	* Delete a file from backup storage.
	*
	*@param company company that owns file.
	*@param name name of file to delete
	*@return boolean true if file deleted.
	*/

	public static boolean deleteFile(Company company, String name)
	{
		// File.delete() reports failure by returning false, so a missing file or one that can't be
		// removed gives false, not an exception.
		String pathname = new String(company.getCertDirectory() + Toolbox.getServerFileSeparator() + name);
		File file = new File(pathname);
		return file.delete();
	}

	/*
	 * Backs up each integration document in the vector.
	 */
	public static void deleteItems(Company a_Company, Vector p_vector, String a_purposetext)
	{
		final int v_size = p_vector.size();
		for (int i=0;i<v_size;i++) {
			// Each element is cast to IntegrationDocumentImpl; any other element type throws
			// ClassCastException and the remaining elements are not processed.
			backupItem(a_Company, (IntegrationDocumentImpl)p_vector.elementAt(i), a_purposetext);
		}
	}

	public static FileHandle backupItem(
		Company a_Company, IntegrationDocumentImpl a_item, String a_purposetext)
	{
		// The backup file takes the document's own name, so two documents with the same name write
		// to the same file.
		return backupData2(a_Company, a_item.getData(), a_item.getName(), a_purposetext);
	}


	public static FileHandle backupData2(Company a_Company, VirtualData p_item,
		String p_name, String p_purposetext)
	{
		try {
			// Reset to position 0 so the whole content is copied even if the data was read before.
			p_item.setReadPosMarker(0);
			String v_pathname = new String(a_Company.getCertDirectory()+Toolbox.getServerFileSeparator()+p_name);
			// An existing file with the same name is overwritten.
			FileOutputStream fout = new FileOutputStream(v_pathname);
			try {
			byte data[] = new byte[bufferSizeSmall];
			int v_loop = 0;
			// Copying stops when read returns 0 or -1.
			while ((v_loop = p_item.read(data))>0) {
				fout.write(data,0,v_loop);
			}
			} finally {
				fout.close();
			}
			// Success is logged with code 0 and failure with 7039; failures return null instead of
			// throwing.
			EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
				"BackupStorage", "backupData(1)", p_purposetext + " " + p_name,
				0, null,null,null,true);
			return new FileHandle(v_pathname);
		} catch (Exception ex) {
			EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
				"BackupStorage", "backupData(1)", p_purposetext + " " + p_name,
				7039, null,null,ex,true);
			return null;
		}
	}
	/**
	 * Copies from the stream's current position; the caller still owns p_item and must close it.
	 */
	public static FileHandle backupStream(Company a_Company, InputStream p_item,
		String p_name, String p_purposetext)
	{
		try {
			String v_pathname = new String(a_Company.getCertDirectory()+Toolbox.getServerFileSeparator()+p_name);
			FileOutputStream fout = new FileOutputStream(v_pathname);
			try {
			byte data[] = new byte[bufferSizeSmall];
			int v_loop = 0;
			while ((v_loop = p_item.read(data))>0) {
				fout.write(data,0,v_loop);
			}
			} finally {
				fout.close();
			}
			EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
				"BackupStorage", "backupData(2)", p_purposetext + " " + p_name,
				0, null,null,null,true);
			return new FileHandle(v_pathname);
		} catch (Exception ex) {
			EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
				"BackupStorage", "backupData(2)", p_purposetext + " " + p_name,
				7039, null,null,ex,true);
			return null;
		}
	}


	/**
	 * Moves the specified file to the certificate storage location.
	 *@param a_Company our company.
	 *@param a_file the file to move.
	 *@param p_name the name to give the file once it's moved
	 *@param p_purposetext the purpose of this file
	 *@return FileHandle new file location.
	 */
	public static FileHandle storeFile2(Company a_Company, FileHandle a_file, 
		String p_name, String p_purposetext)
	{
		try {
			// Any existing target file is deleted first so the moved file can take its name.
			String v_pathname = a_Company.getCertDirectory()+
				Toolbox.getServerFileSeparator();
			FileHandle v_fiout = new FileHandle(v_pathname+p_name);
			if (v_fiout.exists()) v_fiout.delete();
			if (a_file.moveTo((File) v_fiout)) {
				EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
					"BackupStorage", "storeFile", p_purposetext + " " + p_name,
					0, null,null,null,true);
				return v_fiout;
			}

			// Moving failed, so copy the contents and delete the original
			FileInputStream fin = new FileInputStream(a_file);
			// The original is deleted only after the copy succeeds, so a failed copy leaves the
			// source file where it was.
			v_fiout = backupStream(a_Company, fin, p_name, p_purposetext);
			fin.close();
			if (v_fiout != null) {
				a_file.delete();
				return v_fiout;
			}
			EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
				"BackupStorage", "storeFile(1)", p_purposetext + " " + p_name,
				7039, null,null,null,true);	
		} catch (Exception ex) {
			EventLogger.logEvent(a_Company, null, SOURCE_BACKUP,
				"BackupStorage", "storeFile(2)", p_purposetext + " " + p_name,
				7039, null,null,ex,true);
		}
		// Null means neither the move nor the copy succeeded.
		return null;
	}
}
