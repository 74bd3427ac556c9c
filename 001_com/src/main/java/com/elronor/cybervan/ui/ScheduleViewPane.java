/*
 * Adds no behavior of its own; it only passes the frame to ServerPane.
 */
package com.elronor.cybervan.ui;

public class ScheduleViewPane extends ServerPane
{
    public ScheduleViewPane(FrameAdmin frame)
    {
        super(frame);
    }
}
