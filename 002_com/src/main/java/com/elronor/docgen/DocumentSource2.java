package com.elronor.docgen;

/**
 * The settings a document writer builds its document from (XmlParams, DocumentSettings).
 */
interface DocumentSource2
{
}
