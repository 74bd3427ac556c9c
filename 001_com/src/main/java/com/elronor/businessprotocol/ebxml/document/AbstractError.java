package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IError;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps an ebXML Error element. All attributes are written with names qualified by getNamespace().
 */
public abstract class AbstractError extends AbstractEbxmlElement
   implements IError
{

   /**
    * Constructs an error.
    */
   public AbstractError(IEbxmlElementFactory f)
   {
      super(f);
      _element = DocumentHelper.createElement(new QName("Error",
         getNamespace()));
   }

   /**
    * Constructs an error.
    *
    * @param						errorCode			the error code
    * @param						severity			the severity
    * @param						location			the location
    */
   public AbstractError(String errorCode, String severity,
      String location, IEbxmlElementFactory f)
   {
      // Order matters: an invalid severity throws after the error code has already been written,
      // leaving the constructor to fail.
      this(f);
      setErrorCode(errorCode);
      setSeverity(severity);
      setLocation(location);
   }

   /**
    * Constructs an error.
    *
    * @param						errorEl				the error element
    */
   public AbstractError(Element errorEl, IEbxmlElementFactory f)
   {
      super(errorEl, f);
   }

   /**
    * Sets the id.
    *
    * @param						id		 			the id
    */
   public void setId(String id)
   {
      _element.addAttribute(
         new QName("id", getNamespace()), id);
   }

   /**
    * Returns the id.
    *
    * @return				the id
    */
   public String getId()
   {
      String id = null;

      // Each getter returns null when its attribute is absent.
      Attribute attr = _element.attribute("id");
      if (attr != null)
      {
         id = attr.getValue();
      }
      return id;
   }

   /**
    * Sets the severity.
    *
    * @param						severity		 			the severity
    */
   public void setSeverity(String severity)
   {
      // Only "Error" or "Warning" are accepted, compared case-sensitively. Null or anything else
      // throws IllegalArgumentException and leaves the element unchanged.
      if (severity == null ||
         (!severity.equals("Error") &&
         !severity.equals("Warning")))
      {
         // the severity is'nt valid
         throw new IllegalArgumentException("Invalid value for severity");

      } else
      {
         _element.addAttribute(new QName("severity",
            getNamespace()), severity);
      }
   }

   /**
    * Returns the severity.
    *
    * @return				the severity
    */
   public String getSeverity()
   {
      String sev = null;

      Attribute attr = _element.attribute("severity");
      if (attr != null)
      {
         sev = attr.getValue();
      }
      return sev;
   }

   /**
    * Sets the location.
    *
    * @param						location		 			the location
    */
   public void setLocation(String location)
   {
      _element.addAttribute(new QName("location",
         getNamespace()), location);
   }

   /**
    * Returns the location.
    *
    * @return				the location
    */
   public String getLocation()
   {
      String location = null;

      Attribute attr = _element.attribute("location");
      if (attr != null)
      {
         location = attr.getValue();
      }
      return location;
   }

   /**
    * Sets the error code.
    *
    * @param						errorCode		 			the error code
    */
   public void setErrorCode(String errorCode)
   {
      _element.addAttribute(new QName("errorCode",
         getNamespace()), errorCode);
   }

   /**
    * Returns the error code.
    *
    * @return				the error code
    */
   public String getErrorCode()
   {
      String errorCode = null;

      Attribute attr = _element.attribute("errorCode");
      if (attr != null)
      {
         errorCode = attr.getValue();
      }
      return errorCode;
   }

}
