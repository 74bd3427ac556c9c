package com.elronor.idk.profile.tree.cop;

import com.elronor.util.StringConstant;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.w3c.dom.Node;

/** The abstract base class for profile elements that can hold comments.
 */
public abstract class AbstractCommentableElement extends AbstractCopElement
  {
  /** Creates an element with the given name.
    *
    * @param name the element name
    */
  public AbstractCommentableElement(StringConstant name)
    {
    super(name);
    }

  /** Creates an element wrapping the given dom4j element.
    *
    * @param element the element to wrap.
    */
  public AbstractCommentableElement(Element element)
    {
    super(element);
    }

  /** Creates an element by wrapping the given Node.
    *
    * @param node a Node to build the element from.
    * @exception ElementException if there is an error with the element definition.
    */
  public AbstractCommentableElement(Node node) throws ElementException
    {
    super(node);
    }

    /** Registers the comment child element name. */
  protected void init()
    {
    super.init();
    // Adds Comment to the names registered by the parent. Subclasses that override init must call
    // super.init() to keep it registered.
    registerName(CopConstant.COMMENT);
    }


/**
	 * Adds the specified comments.
	 *
	 * @param comments The comments to add.
	 */
  public void addAllComments( List comments )
    {
    // Every item must be a Comment. Any other type throws ClassCastException, and the items before
    // it stay added.
    for( Iterator i = comments.iterator(); i.hasNext(); )
      {
      Comment comment = (Comment)i.next();
      this.addComment( comment );
      }
    }

/**
 * Adds a comment to the document.
 *
 * @param comment The comment to add.
 * @return True if the comment was added, false otherwise.
 */
  public boolean addComment( Comment comment )
    {
    return( this.addChild( comment ) );
    }

/**
 * Removes the specified comment.
 *
 * @param comment The comment to remove.
 * @return True if the comment was removed, false otherwise.
 */
  public boolean removeComment( Comment comment )
    {
    return( this.removeChild( comment ) );
    }

/**
 * Removes all of the specifed comments.
 *
 * @param comments The comments to remove.
 */
  public void removeAllComments( List comments )
    {
    for( Iterator i = comments.iterator(); i.hasNext(); )
      {
      Comment comment = (Comment)i.next();
      this.removeComment( comment );
      }
    }

/** Removes all comments from the document. */
  public void clearComments()
    {
    // Removes every Comment child straight from the wrapped element, without going through
    // removeComment.
    for( Iterator i = this.element.elementIterator( CopConstant.COMMENT.getValue() ); i.hasNext(); )
      {
      ((Branch)this.element).remove( (Element)i.next() );
      }
    }

/** Returns all comments for this document.
  *
  * @return A list of com.elronor.idk.profile.tree.cop.Comment objects,
  * or null if there are none.
 */
  public List getComments()
    {
    List nodes = XmlHelper.getChildElements( this.element, CopConstant.COMMENT );
    // Returns null rather than an empty list when there are no comments, so callers must check for
    // null.
    if( nodes.isEmpty() )
      {
      return( null );
      }

    List list = new LinkedList();

    for( Iterator i = nodes.iterator(); i.hasNext(); )
      {
      Comment comment = new Comment( (Element)i.next() );
      list.add( comment );
      }

    return( list );
    }


  }
