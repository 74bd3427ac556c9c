package com.elronor.ui;

import java.text.Collator;

/**
 * A toggleable item.
 */
public class ToggleItem{
  /** The display name of the item. */
  protected String  name;
  
  /** The selected state of the item. */
  protected boolean selected = false;
  
  /**
   * Constructs a <tt>ToggleItem</tt> with a <tt>name</tt> and
   * <b>NOT</b> selected.
   * @param name The display name of the item.
   */
  public ToggleItem( String name ) {
    this( name, false );
  }
  
  /**
   * Constructs a <tt>ToggleItem</tt> with a <tt>name</tt>.
   * @param name The display name of the item.
   * @param selected The initial selected state.
   */
  public ToggleItem( String name, boolean selected ) {
    this.name = name;
    this.selected = selected;
  }
  
  /** @return The display name of the item. */
  public String getName() {
    return name;
  }
  
  /**
   * Sets the selected state of the item.
   * @param newSelected The new selected state of the item.
   * @see #toggle()
   */
  public void setSelected( boolean newSelected ) {
    selected = newSelected;
  }
  
  /** Toggles the selected state of the item. */
  public void toggle() {
    // Goes through setSelected, so a subclass that overrides it also sees toggles.
    setSelected( !isSelected() );
  }
  
  /** @return True if the item is selected. */
  public boolean isSelected() {
    return selected;
  }
  
  /** @return The display name of the item. */
  public String toString(){
    return name;
  }
  
  /** 
   * @param item The object to compare this <tt>ToggleItem</tt> to.
   * @return True only if the compared object is of the same class
   * and the display <tt>name</tt> is equal according to the default
   * <tt>Collator</tt>.
   * The <tt>selected</tt> value is not considered.
   */
  public boolean equals( Object item ){
    if( this == item )
      return true;
    // Requires an exact class match, so a subclass instance never equals a plain ToggleItem with
    // the same name.
    if( item == null || item.getClass() != this.getClass() )
      return false;
    ToggleItem other = (ToggleItem)item;
    // Names are compared with the default locale's collation, so names that differ only in ways
    // that collator ignores count as equal; selected is ignored.
    return Collator.getInstance().equals( other.name, name );
  }
  
  /** @return A hash code consistent with {@link #equals(Object)}. */
  public int hashCode(){
    if( name == null )
      return 0;
    return Collator.getInstance().getCollationKey( name ).hashCode();
  }
}
