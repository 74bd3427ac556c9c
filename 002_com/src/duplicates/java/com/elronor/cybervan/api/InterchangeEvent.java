package com.elronor.cybervan.api;

import java.io.Serializable;
import java.util.EventObject;

/**
 * This class is used to communicate events to listeners.  Its source
 * is the InterchangeEventDescription that characterizes the event.
 *
 */
public class InterchangeEvent extends EventObject implements Serializable
{
  /**
   * Fixed value, so serialized events stay readable as long as the fields stay compatible.
   */
  static final long serialVersionUID = 8628381610594018171L;
  private InterchangeEventDescription description = null;

  /**
  * Creates the event.
  * @param source Source object, an InterchangeEventDescription.
  */
  public InterchangeEvent(Object source)
  {
    super(source);
    // The source must be an InterchangeEventDescription or this cast throws ClassCastException.
    // EventObject has already rejected a null source.
    description = (InterchangeEventDescription) source;
  }

  /**
   * Returns the event description.
   * @return InterchangeEventDescription
   */
  public InterchangeEventDescription getDescription()
  {
    return description;
  }
}
