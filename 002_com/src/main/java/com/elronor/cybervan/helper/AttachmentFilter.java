/*
 * Lazily created singleton that reads attachmentsonly.properties from the working directory and
 * reports whether a given type name is listed in it. Each line is kept verbatim as one name, so
 * matching is exact and case-sensitive. A missing or unreadable file yields an empty list, which
 * makes isAttachmentOnly false for every name.
 */
package com.elronor.cybervan.helper;

import com.elronor.cybervan.util.DebugFlags;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class AttachmentFilter
{

    private AttachmentFilter()
    {
        // The field initializer has already run by this point, so the loaded names are printed.
        if(DebugFlags.isEnabled(DebugFlags.DEBUG_INBOUND))
            printInboundDebug();
    }

    public static AttachmentFilter getInstance()
    {
        if(null == instance)
            instance = new AttachmentFilter();
        return instance;
    }

    public boolean isAttachmentOnly(String mtsType)
    {
        return attachmentNames.contains(mtsType);
    }

    private Vector loadAttachmentNames()
    {
        Vector v = new Vector();
        try
        {
            InputStreamReader streamReader = new FileReader("attachmentsonly.properties");
            BufferedReader reader = new BufferedReader(streamReader);
            String mtsName = null;
            // Lines are kept untrimmed, including blank lines and lines starting with '#', because
            // the file is read as plain text rather than parsed as properties.
            while((mtsName = reader.readLine()) != null)
                v.add(mtsName);
            reader.close();
            streamReader.close();
        }
        catch(Throwable t) { }
        return v;
    }

    private void printInboundDebug()
    {
        System.out.println((new StringBuffer()).append("[debugInbound] ").append(attachmentNames.toString()).toString());
    }

    private static AttachmentFilter instance;
    private Vector attachmentNames = loadAttachmentNames();
    private static final String ATTACHMENTS_FILE_NAME = "attachmentsonly.properties";
}
