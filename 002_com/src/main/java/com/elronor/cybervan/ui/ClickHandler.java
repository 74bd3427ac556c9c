/*
 * Mouse adapter holding a progress dialog reference but overriding no mouse events.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;

class ClickHandler extends MouseAdapter
{
   private final ProgressDialog owner;

   ClickHandler(ProgressDialog owner)
   {
      this.owner = owner;
   }
}
