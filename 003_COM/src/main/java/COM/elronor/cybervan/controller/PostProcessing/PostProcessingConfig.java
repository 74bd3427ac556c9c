package com.elronor.cybervan.controller.PostProcessing;

import com.elronor.cybervan.api.DocumentType;

/**
 * Settings for one post processing entry: the company it belongs to, the document type it acts
 * upon (for BINARY also the sender id) and the external command that is run for each match.
 */
public class PostProcessingConfig
{
    private String companyId;
    private DocumentType documentType;
    private String secondaryId;
    private String command;

    public PostProcessingConfig(String inCompanyId, DocumentType inDocumentType, String inSecondaryId)
    {
        companyId = inCompanyId;
        documentType = inDocumentType;
        secondaryId = inSecondaryId;
    }

    public String getCompanyId()
    {
        return companyId;
    }

    public DocumentType getDocumentType()
    {
        return documentType;
    }

    public String getSecondaryId()
    {
        return secondaryId;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String inCommand)
    {
        command = inCommand;
    }
}
