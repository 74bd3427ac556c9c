package com.elronor.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JWindow;

/**
 * This class is for an application's splash window.  It displays an image centered
 * on the screen and shows a wait cursor over it.
 */

public class SplashWindow extends JWindow
{
	
   private Image image;

   /**
    * Constructor that requires the Image to display.
    *
    * @param img the image to display
    * @param f a component (not used)
    */
   public SplashWindow(Image img, Component f)
   {
      // A new hidden JFrame serves as the owner, and the component argument is ignored.
      super(new JFrame());
      image = img;

      // Wait for the image to be loaded
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(image, 1);
      try 
      {
         // Waits at most one second. An interrupt is swallowed and the window is shown regardless.
         mt.waitForID(1, 1000);
      }
      catch(InterruptedException ie) {}

      // Center the window
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      int imageWidth = image.getWidth(this);
      int imageHeight = image.getHeight(this);
      this.setSize(imageWidth, imageHeight);
      // Example: a 1024x768 screen and a 400x300 image place the window at (312, 234).
      this.setLocation(screen.width/2 - imageWidth/2, screen.height/2 - imageHeight/2);
      
      // Set the wait cursor
      Component glassPane = this.getGlassPane();
      glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The glass pane must be visible for its wait cursor to cover the window.
      glassPane.setVisible(true);
   		
      // Display it
      this.setVisible(true);
   }

   /**
    * Paint the image
    *
    * @param g the graphics context
    */
   public void paint(Graphics g)
   {
      super.paint(g);

      // Draw the image
      g.drawImage(image, 0, 0, this);   
   }

   /**
    * Disposes of this Components peer.  Must be called in order to get rid of the JWindow
    */
   public void close()
   {
      this.dispose();
      getOwner().dispose();
   }

}
