/*
 * Wraps an MCD StatusInfo element as a dom4j element and reads and writes its attributes and
 * nested text. The no-argument constructor builds a skeleton in this order: an empty type
 * attribute, an empty Description, then ExceptionInfo and DigestInfo subtrees with empty children.
 * The Element constructor wraps an existing element unchanged, so any part may be missing. Getters
 * return null when any element or attribute along their path is absent. Setters for nested values
 * do nothing when the parent ExceptionInfo or DigestInfo is missing or the value is null, and
 * recreate a missing leaf child.
 */
package com.elronor.businessprotocol.mcd.document;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps MCD Status Info element.
 */
public class StatusInfo extends AbstractMcdElement
{
   /**
    * Default c'tor.
    */
   public StatusInfo()
   {
      super();
      // The child order Description, ExceptionInfo, DigestInfo is set up here; setDescription
      // keeps Description first when it has to recreate it.
      this._element = DocumentHelper.createElement( new QName( "StatusInfo",
                                                               McdDocument.MCD_NAMESPACE ) );
      // Created empty so that getStatusType returns "" rather than null on a fresh instance;
      // setStatusType later replaces this value.
      this._element.addAttribute( "type", "" );
      this._element.addElement( new QName( "Description", 
                                           McdDocument.MCD_NAMESPACE ) );
        
      // Both subtrees are built detached and then added, so they follow Description in the child
      // list.
      Element excInfo = createExceptionInfoElement();
      Element digestInfo = createDigestInfoElement();

      this._element.add( excInfo );
      this._element.add( digestInfo );
   }
    
   /**
    * Constructor that takes a pre-existing Status info element.
    * @param e Status info element.
    */
   public StatusInfo( Element e )
   {
      // No skeleton is added here, so accessors on a sparse element fall back to their null or
      // no-op paths.
      super( e );
   }
   
   /**
    * Returns an empty ExceptionInfo element.
    * @return ExceptionInfo element.
    */
   protected Element createExceptionInfoElement( )
   {
      // Gives ExceptionInfo its own empty type attribute and three empty children in order:
      // ErrorDescription, ErrorClassification, OffendingMessageComponent.
      Element excInfo = DocumentHelper.createElement( 
         new QName( "ExceptionInfo", McdDocument.MCD_NAMESPACE ) );
      excInfo.addAttribute( "type", "" );
      excInfo.addElement( new QName( "ErrorDescription", 
                                     McdDocument.MCD_NAMESPACE ) );
      excInfo.addElement( new QName( "ErrorClassification",
                                     McdDocument.MCD_NAMESPACE ) );
      excInfo.addElement( new QName( "OffendingMessageComponent", 
                                     McdDocument.MCD_NAMESPACE ) );
      return excInfo;
   }

   /**
    * Returns an empty DigestInfo element.
    * @return DigestInfo element.
    */
   protected Element createDigestInfoElement( )
   {
      // Unlike ExceptionInfo, DigestInfo has no attributes, only DigestValue followed by
      // DigestAlgorithm.
      Element digInfo = DocumentHelper.createElement( 
         new QName( "DigestInfo", McdDocument.MCD_NAMESPACE ) );
      
      digInfo.addElement( new QName( "DigestValue", 
                                     McdDocument.MCD_NAMESPACE ) );
      digInfo.addElement( new QName( "DigestAlgorithm", 
                                     McdDocument.MCD_NAMESPACE ) );
      return digInfo;
   }

   /**
    * @param desc String 
    */
   public void setDescription( String desc )
   {
      Element descElement = this._element.element( "Description" );
                
      if( descElement == null )
      {
         descElement = DocumentHelper.createElement(
            new QName( "Description", McdDocument.MCD_NAMESPACE ) );
                        
         // In dom4j the list returned by elements() is backed by the element, so adding to it
         // attaches descElement to _element.
         List children = this._element.elements();
                        
         // Inserting at index 0 keeps Description first: with children [ExceptionInfo, DigestInfo]
         // the result is [Description, ExceptionInfo, DigestInfo].
         if( children.size() > 0 )
         {
            children.add( 0, descElement );
         }
         else
         {
            children.add( descElement );
         }
      }
      // Replaces whatever text the Description held; the skeleton starts it empty.
      descElement.setText( desc );
   }
    
   /**
    * @return description
    */
   public String getDescription( )
   {
      // Null only when Description is absent; an empty Description yields "".
      String ret = null;
        
      Element descElement = this._element.element( "Description" );
        
      if( descElement != null )
      {
         ret = descElement.getText();
      }
        
      return ret;
   }

   /**
    * @param type String
    */
   public void setStatusType( String type )
   {
      // Replaces the value of the type attribute, including the empty one the constructor created.
      this._element.addAttribute( "type", type );
   }

   /**
    * @return String
    */
   public String getStatusType( )
   {
      String ret = null;
      Attribute attr = this._element.attribute( "type" );
        
      if( attr != null )
      {
         ret = attr.getValue();
      }
      return ret;
   }

   /**
    * @param rtm Status ref to message id.
    */
   public void setStatusRefToMessageId( String rtm )
   {
      // The constructor does not create this attribute, so getStatusRefToMessageId returns null
      // until this is called.
      this._element.addAttribute( "refToMessageId", rtm );
   }

   /**
    * Gets the status ref to message id 
    * @return String
    */
   public String getStatusRefToMessageId( )
   {
      String ret = null;
      Attribute attr = this._element.attribute( "refToMessageId" );
        
      if( attr != null )
      {
         ret = attr.getValue();
      }
            
      return ret;
   }

   /**
    * @param ts time stamp
    */
   public void setStatusTimeStamp( String ts )
   {
      // Like refToMessageId, timeStamp is absent from the skeleton, so its getter returns null
      // until set.
      this._element.addAttribute( "timeStamp", ts );
   }

   /**
    * Get time stamp.
    * @return String
    */
   public String getStatusTimeStamp( )
   {
      String ret = null;
      Attribute attr = this._element.attribute( "timeStamp" );
        
      if( attr != null )
      {
         ret = attr.getValue();
      }
      return ret;
   }

   /**
    * Sets exception info type.
    * @param type Sets type attr.
    */
   public void setExceptionInfoType( String type )
   {
      Element e = this._element.element( "ExceptionInfo" );
      // With no ExceptionInfo, for example on a wrapped element that lacks it, the call has no
      // effect.
      if( e != null )
      {
         // A null type is ignored, so the previous value, initially "", stays in place.
         if( type != null )
         {
            e.addAttribute( "type", type );
         }
      }
   }

   /**
    * Retrieves exception info type attribute.
    * @return String
    */
   public String getExceptionInfoType( )
   {
      String ret = null;
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         // Reads the type attribute of ExceptionInfo, not the root type returned by getStatusType.
         Attribute type = e.attribute( "type" );
         if( type != null )
         {
            ret = type.getValue();
         }
      }
      return ret;
   }

   /**
    * Sets digest value.
    * @param dv digest value
    */
   public void setDigestValue( String dv )
   {
      Element e = this._element.element( "DigestInfo" );
      if( e != null )
      {
         // Null is ignored, so an existing digest value cannot be cleared through this setter.
         if( dv != null )
         {
            Element dvElem = e.element( "DigestValue" );
            // A missing DigestValue is recreated by appending it, so it may end up after
            // DigestAlgorithm.
            if( dvElem == null )
            {
               dvElem = e.addElement( new QName( "DigestValue", 
                                                 McdDocument.MCD_NAMESPACE ) );
            }
            dvElem.setText( dv );
         }
      }
   }

   /**
    * Retrieves digest value.
    * @return String
    */
   public String getDigestValue( )
   {
      String ret = null;
      Element e = this._element.element( "DigestInfo" );
      if( e != null )
      {
         // Returns "" for the empty skeleton child and null only when DigestInfo or DigestValue is
         // missing.
         Element dtElem = e.element( "DigestValue" );
         if( dtElem != null )
         {
            ret = dtElem.getText();
         }
      }
      return ret;
   }

   /**
    * Sets digest algorithm.
    * @param dv digest algorithm
    */
   public void setDigestAlgorithm( String dv )
   {
      Element e = this._element.element( "DigestInfo" );
      if( e != null )
      {
         if( dv != null )
         {
            // Same pattern as setDigestValue: a missing DigestAlgorithm is appended to DigestInfo
            // before its text is set.
            Element dvElem = e.element( "DigestAlgorithm" );
            if( dvElem == null )
            {
               dvElem = e.addElement( new QName( "DigestAlgorithm", 
                                                 McdDocument.MCD_NAMESPACE ) );
            }
            dvElem.setText( dv );
         }
      }
   }

   /**
    * Retrieves digest algorithm.
    * @return String
    */
   public String getDigestAlgorithm( )
   {
      String ret = null;
      Element e = this._element.element( "DigestInfo" );
      if( e != null )
      {
         // Null if either DigestInfo or its DigestAlgorithm child is absent.
         Element algElem = e.element( "DigestAlgorithm" );
         if( algElem != null )
         {
            ret = algElem.getText();
         }
      }
      return ret;
   }

   /**
    * Sets exception error description.
    * @param ed error description
    */
   public void setErrorDescription( String ed )
   {
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         if( ed != null )
         {
            Element desc = e.element( "ErrorDescription" );
            // A recreated ErrorDescription is appended, so it can follow ErrorClassification
            // instead of preceding it.
            if( desc == null )
            {
               desc = e.addElement( 
                  new QName( "ErrorDescription", McdDocument.MCD_NAMESPACE ) );
            }
            desc.setText( ed );
         }
      }
   }
   /**
    * Retrieves error description.
    * @return String
    */
   public String getErrorDescription( )
   {
      String ret = null;
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         // "" on a fresh skeleton, null if ExceptionInfo or ErrorDescription is missing.
         Element desc = e.element( "ErrorDescription" );
         if( desc != null )
         {
            ret = desc.getText();
         }
      }
      return ret;
   }

   /**
    * Sets the error classification.
    * @param ec error classification
    */
   public void setErrorClassification( String ec )
   {
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         if( ec != null )
         {
            Element desc = e.element( "ErrorClassification" );
            // A null ec is ignored above; otherwise a missing ErrorClassification is appended
            // before its text is set.
            if( desc == null )
            {
               desc = e.addElement( 
                  new QName( "ErrorClassification", McdDocument.MCD_NAMESPACE ) );
            }
            desc.setText( ec );
         }
      }
   }

   /**
    * Gets the error classification.
    * @return String
    */
   public String getErrorClassification( )
   {
      String ret = null;
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         // Null unless both ExceptionInfo and ErrorClassification exist.
         Element desc = e.element( "ErrorClassification" );
         if( desc != null )
         {
            ret = desc.getText();
         }
      }
      return ret;
   }

   /**
    * Sets offending message component.
    * @param omc offending message component
    */
   public void setOffendingMessageComponent( String omc )
   {
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         if( omc != null )
         {
            // Follows the same rule as the other ExceptionInfo setters: a missing child is
            // appended, then its text is replaced.
            Element desc = e.element( "OffendingMessageComponent" );
            if( desc == null )
            {
               desc = e.addElement( new QName( "OffendingMessageComponent", 
                                               McdDocument.MCD_NAMESPACE ) );
            }
            desc.setText( omc );
         }
      }
   }

   /**
    * Gets the offending message component.
    * @return String
    */
   public String getOffendingMessageComponent( )
   {
      String ret = null;
      Element e = this._element.element( "ExceptionInfo" );
      if( e != null )
      {
         // Null if ExceptionInfo or OffendingMessageComponent is absent; otherwise the element
         // text, "" when empty.
         Element desc = e.element( "OffendingMessageComponent" );
         if( desc != null )
         {
            ret = desc.getText();
         }
      }
      return ret;
   }
}
