package com.elronor.cybervan.helper;

import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class MessageDialogs {

/**
	* displays a titled question dialog box with YES/NO buttons
	* 
	* @param parent the parent component that takes focus away
	* @param message the message to display in the dialog
	* 
	* @return either JOptionPane.YES_OPTION or JOptionPane.NO_OPTION
	*/
   public static int showConfirmDialog(Component parent, String message, String title) {
      return JOptionPane.showConfirmDialog(parent, wrapLines(message), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
   }

/**
 * displays a titled dialog box with YES/NO buttons
 * 
 * @param parent the parent component that takes focus away
 * @param message the message to display in the dialog
 * @param messageType the type of message to display
 * 
 * @return either JOptionPane.YES_OPTION or JOptionPane.NO_OPTION
 */
   public static int showConfirmDialog(Component parent, String message, String title, int messageType) {
      return JOptionPane.showConfirmDialog(parent, wrapLines(message), title, JOptionPane.YES_NO_OPTION, messageType);
   }

/**
 * displays a titled dialog box with OK/CANCEL buttons
 * 
 * @param parent the parent component that takes focus away
 * @param message the message to display in the dialog
 * 
 * @return either JOptionPane.OK_OPTION or JOptionPane.CANCEL_OPTION
 */
   public static int showOkCancelDialog(Component parent, String message, String title) {
      return JOptionPane.showConfirmDialog(parent, wrapLines(message), title, JOptionPane.OK_CANCEL_OPTION);
   }

/**
 * displays a Toolbox.getProgramName() titled dialog box with the OK button (Info type message)
 * 
 * @param parent the parent component that takes focus away
 * @param message the message to display in the dialog
 */
   public static void showMessage(Component parent, String message){
      showMessage(parent, message, JOptionPane.INFORMATION_MESSAGE);
   }


/**
 * displays a Toolbox.getProgramName() titled dialog box with the OK button (JOptionPane.* type message)
 * 
 * @param parent the parent component that takes focus away
 * @param message the message to display in the dialog
 * @param messageType the type of message to display
 */
   public static void showMessage(Component parent, String message, int messageType){
      if (SwingUtilities.isEventDispatchThread()) {
         JOptionPane.showMessageDialog(parent, wrapLines(message), Toolbox.getProgramName(), messageType);
      } else {
         MessageRunnable messageRunnable = new MessageRunnable(parent, message, messageType);
         try {
            SwingUtilities.invokeAndWait(messageRunnable);
         } catch (Exception e) {
         }
      }
   }

/**
 * displays a title dialog box with the Ok button (JOptionPane.* type message)
 * 
 * @param parent the parent component that takes focus away
 * @param message the message to display in the dialog
 * @param messageType the type of message to display
 */
   public static void showMessage(Component parent, String message, String title, int messageType){
      if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(parent, wrapLines(message), title, messageType);
      } else {
            TitledMessageRunnable messageRunnable = new TitledMessageRunnable(parent, message, title, messageType);
            try {
                  SwingUtilities.invokeAndWait(messageRunnable);
            } catch (Exception e) {
            }
      }
   }

/**
 * displays a title dialog box with a list of values for user to review
 * @param parent the parent component that takes focus away
 * @param message the message to display in the dialog above the list
 * @param messageType the type of message to display
 * @param listLabel the label in front of the list of items
 * @param listItems the list of items to display
 */
   public static void showListDialog(Component parent, String message, String title, int messageType, String listLabel, List listItems) {
      JTextArea listArea = new JTextArea("", 6, 60);
      listArea.setEditable(false);
      for (Iterator itemIter = listItems.iterator();itemIter.hasNext();) {
            listArea.append(itemIter.next().toString());
            listArea.append("\n");
      }
      IndentedRowPanel listPanel = new IndentedRowPanel();
      listPanel.setMargins(2,2);
      listPanel.add(new ValueLabel(listLabel));
      listPanel.add(new ThemedScrollPane(listArea), 1);

      ResourceBundle rsrcBundle = Toolbox.getResourceBundle();
      ValueButton okButton = new ValueButton(rsrcBundle.getString("OK_BUTTON"));
      FormPanel buttonPanel = new FormPanel(0, 0);
      buttonPanel.add(okButton);
      
      PaddedRowPanel contentPanel = new PaddedRowPanel();
      contentPanel.setMargins(0,4);
      contentPanel.add(listPanel, 1);
      contentPanel.add(buttonPanel, 2);
      JOptionPane dialogPane = new JOptionPane(wrapLines(message), messageType, JOptionPane.DEFAULT_OPTION, null, new Object[]{contentPanel}, okButton);
      dialogPane.setInitialValue(okButton);
      final JDialog dialog = dialogPane.createDialog(parent, (title));
      dialogPane.selectInitialValue();
      okButton.addActionListener(new DialogCloser(dialog));
      if(SwingUtilities.isEventDispatchThread() ){
         dialog.setVisible( true );
      } else {
         DialogShower dialogShower = new DialogShower( dialog );
         try{
            SwingUtilities.invokeAndWait(dialogShower);
         } catch (Exception e) {}
      }
   }

   /**
	 * @param comp
	 */
	public static void showNoOptionAccessMessage(Component comp) {
		MessageDialogs.showMessage(comp,
			Toolbox.getResourceBundle().getString("NO_ACCESS_TO_OPTION"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param comp
	 */
	public static void showNoCommunityAccessMessage(Component comp) {
		MessageDialogs.showMessage(comp,
			Toolbox.getResourceBundle().getString(
			"NO_ACCESS_TO_COMMUNITY"),
			JOptionPane.INFORMATION_MESSAGE);
	}


	private static String wrapLines(String message){
      String splitChars = Toolbox.getResourceBundle().getString("LINESPLIT_CHARS");
      char linebreaker = Toolbox.getResourceBundle().getString("LINEBREAK").charAt(0);
      if (message.length() > 80) {
         StringBuffer buffMsg = new StringBuffer(message);
         int lineLength = 0;
         for (int atPos = 0; atPos < buffMsg.length() ; atPos++) {
            char thisChar = buffMsg.charAt(atPos);
            if (lineLength > 80) {
               if ( Character.isWhitespace(thisChar)) {
                  buffMsg.setCharAt(atPos, linebreaker);
                  lineLength = 0;
               } else if (-1 != splitChars.indexOf(thisChar)) {
                  buffMsg.insert(++atPos, linebreaker);
                  lineLength = 0;
               }
            } else if (thisChar == linebreaker) {
               lineLength = 0;
            } else {
               lineLength++;
            }
         }
         message = buffMsg.toString();
      }
      return message;
	}
	static String wrapLines2(String message){
		return wrapLines(message);
	}
}
