package com.elronor.businessprotocol.msh;

import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;

/**
 * A MessageServiceHandler is responsible for processing Business Protocol messages.
 */
public interface MessageServiceHandler {

  /**
   * Processes the incoming application document.  Application payloads and acknowledgement
   * message components are contained within the application document.
   *
   * @param document Document containing payload and acknowledgement message(s).
   * @param isDuplicate Whether or not this is a duplicate of an already processed document.
   * @return Application document out bound or null if nothing is required.
   *
   * @throws HandlerException If an error occurs processing the application document.
   */
  ApplicationDocumentAdapter process(ApplicationDocumentAdapter document, boolean isDuplicate)
    throws HandlerException;

  /**
   * Processes the incoming application document.  Application payloads and acknowledgement
   * message components are contained within the application document.
   *
   * @param document Document containing payload and acknowledgement message(s).
   * @param isDuplicate Whether or not this is a duplicate of an already processed document.
   * @param secure Whether or not this is a secure message.
   * @return Application document out bound or null if nothing is required.
   *
   * @throws HandlerException If an error occurs processing the application document.
   */
  ApplicationDocumentAdapter process(ApplicationDocumentAdapter document, boolean isDuplicate,
                           boolean secure)
    throws HandlerException;

  /**
   * A package type specific implementation to handle content depending on how the content was
   * packaged.
   *
   * @param content The content to process.
   * @param document Document containing the content.
   *
   * @throws HandlerException If an error occurs processing the application document.
   */
  void handleContent(ContentAdapter content, ApplicationDocumentAdapter document)
    throws HandlerException;
}
