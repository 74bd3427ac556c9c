package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A File that can copy its contents into another file, or move them
 * there by copying and then deleting itself.
 */
public class CopyableFile extends File {
    /**
     * Convenience constructor.
     *
     */
    public CopyableFile( String file )
	throws NullPointerException {
	super(file);
    }

    /**
     * Convenience constructor.
     *
     */
    public CopyableFile( String path, String file ) {
	super(path,file);
    }

    /**
     * Convenience constructor.
     *
     */
    public CopyableFile( File parent, String file ) {
	super(parent,file);
    }
 
    /**
     * Returns true if this file exists.
     *
     */
    public boolean exists() {
	return super.exists();
    }

    /**
     * Compares this file's contents with another file's. Returns the number of bytes compared
     * (at least 1) when both files exist and hold the same bytes, zero when they differ or
     * either is missing, and -1 when one cannot be read.
     */
    public int compareWith(CopyableFile other) {
	if (!exists() || other == null || !other.exists() || length() != other.length()) {
	    return 0;
	}
	BufferedInputStream a = null;
	BufferedInputStream b = null;
	try {
	    a = new BufferedInputStream(new FileInputStream(this));
	    b = new BufferedInputStream(new FileInputStream(other));
	    int count = 0;
	    int x;
	    while ((x = a.read()) != -1) {
		if (x != b.read()) {
		    return 0;
		}
		count++;
	    }
	    return b.read() == -1 ? Math.max(count, 1) : 0;
	} catch (IOException e) {
	    return -1;
	} finally {
	    try { if (a != null) a.close(); } catch (IOException e) { }
	    try { if (b != null) b.close(); } catch (IOException e) { }
	}
    }

     /**
      * Copies the contents of this file into the file at the given path,
      * leaving this file intact.
      */
     public int copyToPath(String destinationPath) {
	 return copyContents(new CopyableFile(destinationPath));
     }
     
    /**
     * Copies this file's contents into the given file.  Returns the
     * number of bytes transfered if successful, otherwise returns
     * zero.
     *
     */
    public int copyContents(CopyableFile destinationFile) {
	FileInputStream    local   = null;
	FileOutputStream   dest    = null; 
	// Copies in 4096-byte blocks. n is the count actually read, so the final partial block is
	// written without stale bytes.
	byte            data[]  = new byte[4096];
	int                  n       = 0;
	int                  totalBytes = 0;
	
	/* Open both files for read/write access */
	try {
	    local = new FileInputStream(this);
	    // openOutputStream returns null instead of throwing, so a null dest is the failure signal
	    // checked below. This catch only handles failures opening the input file.
	    dest =(FileOutputStream)openOutputStream(destinationFile);
	} catch (IOException exc) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_188"),ORMUtil.getLocale(),exc.toString()));
	}
	
	/* If access to both files was granted, do the copy. */
	if (local!=null && dest !=null) {
	    try {
		while ((n=local.read(data))!=-1) {
		    totalBytes +=n;
		    dest.write(data,0,n);
		}
	    } catch (IOException exc) {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_189"),ORMUtil.getLocale(),exc.toString()));

		// A read or write failure reports 0, even though part of the destination may already be
		// written.
		totalBytes = 0;
	    }  	      
	}

	/* Close both file streams. */
	try {
	    if (local!=null)
		local.close();
	    if (dest!=null)
		dest.close();
	} catch (IOException exc) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_190"),ORMUtil.getLocale(),exc.toString()));

	    totalBytes = 0;
	}  


	return totalBytes;
    }

     public int moveToPath(String destinationPath) {
	 return moveToFile(new CopyableFile(destinationPath));
     }
     
    /**
     * Copies this file into the given CopyableFile, and deletes this
     * file if successful. 
     *
     */
    public int moveToFile(CopyableFile destinationFile) {
	// The size is taken before copying. Success needs the long size to equal the int count, so a
	// file larger than Integer.MAX_VALUE bytes is never deleted. An empty source copies 0 bytes,
	// matches, is deleted, and returns 0, the same value as a failure.
	long     inputFileSize     = super.length();
	int outputFileSize     = copyContents(destinationFile);
	
	if (inputFileSize == outputFileSize) {
	    super.delete();
	} else {
	    /* The copy was incomplete; report failure. */
	    outputFileSize = 0;
	}

	return outputFileSize;
    }
    
    /**
     * Opens an output stream to the given CopyableFile.
     *
     */
    private OutputStream openOutputStream(CopyableFile file) {
	FileOutputStream dest =null;
	
	try {
	    dest = new FileOutputStream(file);
	} catch (IOException exc) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_191"),ORMUtil.getLocale(),exc.toString()));

	}
	  
	return dest;
	
    }

    /**
     * Renames this file; if that fails, copies it to the target and
     * deletes this file.
     */
    public boolean renameOrCopy(File toFile) {
	boolean success = false;

	int bytesCopied = 0;
	// Rename is tried first, since it needs no copying. It can fail, for example across file
	// systems, and then the code falls back to a byte copy followed by deleting this file.
	success = this.renameTo(toFile);

	if(!success) {
	    BufferedInputStream bis = null;
	    FilterOutputStream bos = null;
	    try {
		byte buf[] = new byte[1024];
		bis = new BufferedInputStream(new FileInputStream(this));
		bos = new BufferedOutputStream(new FileOutputStream(toFile));
		int numRead;
		
		while((numRead = bis.read(buf)) != -1) {
		    bos.write(buf, 0, numRead);
		}
		
		bis.close();
		bos.close();
		this.delete();
		
		success = true;
	    } catch (Exception e) {
		success = false;
	    } finally {
		try { if (bis != null) bis.close(); } catch (IOException e) { }
		try { if (bos != null) bos.close(); } catch (IOException e) { }
	    }
	}
	return success;
    }
}
