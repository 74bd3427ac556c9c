package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;

/**
 * Comments are descriptive elements for any element object which allows
 * for adding free form comments.  Most often they are added to 
 * <i>CoP XML</i> elements as a way to describe other elements and its
 * use in the file.
 */
public class Comment extends AbstractCopElement
{

	public Comment( String comment ) {
		super( CopConstant.COMMENT );
		// Language defaults to "en"; the two-argument constructor overwrites it with lang right
		// after.
		setLanguageType( "en" );
		setComment( comment );
	}
	
	public Comment( String lang, String comment ) {
		this( comment );
		setLanguageType( lang );
	}
	
	public Comment( Element element ) {
		super( element );
	}
	
	public void setLanguageType( String lang ) {
		XmlHelper.setAttribute( element, CopConstant.LANG, lang );
	}
	
	public String getLanguageType() {
		return XmlHelper.getAttributeValue( element, CopConstant.LANG );
	}
	
	public void setComment( String comment ) {
		// Replaces any text already on the element.
		element.setText( comment );
	}
	
	public String getComment() {
		return element.getText();
	}
	
}
