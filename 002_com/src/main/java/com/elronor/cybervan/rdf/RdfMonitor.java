/*
 * Builds a non-resizable card frame holding an optional registration page and a progress page, and
 * passes progress, log and callback settings through to those panels. The constructor sets the
 * look and feel, creates the frame, adds the pages according to the posted title and then shows
 * the frame. main lists the operation names, wires the four callbacks, spins on the static done
 * flag until setDone sets it, and then runs a timed demo.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class RdfMonitor {

   /**
    * Shared bundle, read by the constructor for the frame title and icon keys.
    */
   private static ResourceBundle messages = Toolbox.getResourceBundle();
   private ProgressPanel progressPanel;
   private RegistrationPanel registrationPanel;
   private String title;
   private NullCallback exitAction;

   private CardFrame frame;
   private LogArea logArea;
   private StatusView statusView;
   
   /**
    * Volatile, so that the spin loop in main sees a write made on another thread through setDone.
    */
   private static volatile boolean done = false;

   public static void main(String[] args) {
      Vector stuff = new Vector();
      stuff.addElement("Define Company");
      stuff.addElement("Define Community");
      stuff.addElement("Define Certificate");
      stuff.addElement("Post Certificate");
      stuff.addElement("Get My Profile");
      stuff.addElement("Get Partner Profile");
      stuff.addElement("Post Configuration");
      stuff.addElement("Upgrading/Exporting/Importing");
      stuff.addElement("Send Partner Doc");
      stuff.addElement("Verifying Partner Send");
      stuff.addElement("Waiting Partner Receive");
      // A null title makes buildPages add the registration page, so setNextAction below has a
      // panel to reach.
      RdfMonitor monitor = new RdfMonitor(null, stuff);
      monitor.setExitAction(new MonitorExitAction(monitor));
      monitor.setNextAction(new MonitorCancelAction(monitor));
      monitor.setFinishAction(new MonitorCloseAction(monitor));
      monitor.setCompleteAction(new MonitorReadyAction());

      while (!done) {
         // busy-wait until the progress page has been painted for the first time
      }
      
      runDemo(monitor);
   }
   
   /**
    * Logs once and sets the count to 20, then logs five more lines two seconds apart, then steps
    * progress through 0, 1, 2, 6 and 10 with matching remaining values.
    */
   private static void runDemo(RdfMonitor monitor) {
      monitor.logMessage("this is some crap\n");
      monitor.setCount(20);
      for (int i = 0; i < 5; i++) {
         pause();
         monitor.logMessage("this is more crap\n");
      }
      
      pause();
      monitor.setProgress(0);
      monitor.setRemaining(10);
      pause();
      monitor.setProgress(1);
      monitor.setRemaining(11);
      pause();
      monitor.setProgress(2);
      monitor.setRemaining(20);
      pause();
      monitor.setProgress(6);
      monitor.setRemaining(60);
      pause();
      monitor.setProgress(10);
      monitor.setRemaining(100);
      pause();
   }
   
   private static void pause() {
      // Any exception, an interrupt included, is ignored, so the pause can end early.
      try {
         Thread.sleep(2000);
      }
      catch (Exception ex) {
      }
   }
   
   public RdfMonitor(String postedTitle, Vector operations) {
      try {
         // If the system look and feel cannot be set, the default stays in use.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e) {
      }
      this.frame = new CardFrame(messages.getString("RDF_MONITOR_TITLE"), 
            Toolbox.getImage(messages.getString("FRAME_ICON_ADMIN_GIF")));
      // Closing the window does nothing by itself, so any close work is left to the window
      // listener added next.
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowCloseHandler(this));
      title = postedTitle;
      // Must run before setOperations, because progressPanel is created here and is null until
      // then.
      buildPages();
      progressPanel.setOperations(operations);
      frame.setResizable(false);
      frame.setVisible(true);
   }
   
   private void buildPages() {
      // The registration card is added only without a usable title; otherwise registrationPanel
      // stays null.
      if (title == null || title.length() == 0) {
         frame.addCard("pg1", registrationPanel = new RegistrationPanel());
      }
      frame.addCard("pg2", progressPanel = new ProgressPanel());
   }
   
   public void closeFrame() {
      frame.dispose();
   }
   
   /**
    * Returns the posted title when there is one and it is not empty. Otherwise it returns the
    * registration field's text. It returns null only when there is neither a title nor a
    * registration page.
    */
   public String getTitle() {
      if (title != null && title.length() > 0) {
         return title;
      }
      else {
         return (registrationPanel != null ? registrationPanel.getRegistrationText() : null);
      }
   }
      
   public void logMessage(String message) {
      // Messages go to the progress panel's status, so this needs the constructor to have
      // finished.
      progressPanel.setStatus(message);
   }
   
   public void finishProgress() {
      progressPanel.resetProgress();
   }
   
   public void setProgress(int progress) {
      progressPanel.setProgress(progress);
   }
   
   public void setRemaining(int remaining) {
      progressPanel.setRemaining(remaining);
   }
   
   public void setLabel(String label) {
      progressPanel.setDetail(label);
   }
   
   public void setCount(int count) {
      // The count is passed to the panel as its percent value.
      progressPanel.setPercent(count);
   }
   
   public void setNextAction(NullCallback handler) {
      // With a posted title there is no registration page, so the handler is dropped.
      if (registrationPanel != null) {
         registrationPanel.setNextAction(handler);
      }
   }
   
   public void setFinishAction(NullCallback handler) {
      progressPanel.setFinishHandler(handler);
   }
   
   public void setCompleteAction(NullCallback handler) {
      progressPanel.setCompleteHandler(handler);
   }
   
   public void setExitAction(NullCallback handler) {
      exitAction = handler;
   }

   static boolean setDone(boolean done) {
      // Returns the value just assigned; package-private, so only classes in this package can end
      // main's wait.
      return RdfMonitor.done = done;
   }

   /**
    * Static, package-level access to another monitor's exit callback, which is null until
    * setExitAction runs.
    */
   static NullCallback getExitAction(RdfMonitor rdfMonitor) {
      return rdfMonitor.exitAction;
   }
}
