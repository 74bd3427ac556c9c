package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ButtonHoverListener;

import java.awt.Insets;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Special toolbar that supports hover for its buttons
 */

public class ButtonToolBar 
    extends JToolBar 
{
    /**
     * Construct.
     */

    public ButtonToolBar() 
    {
        setFloatable (false);

        setBorderPainted(false);
    }

//// public methods --------------------------------------------------------------------------------

    /**
     * Add an action to the list of buttons for this toolbar
     * @param a action to add
     * @return button created for the action
     */

    public JButton addAction(Action a)
    {
        // JToolBar builds the button from the action.
        JButton b = add(a);
        
        // Maps each button to its action; entries are never removed.
        actionByButton.put(b, a);

        // The listener gets both the toolbar and the button.
        b.addMouseListener(new ButtonHoverListener(this, b));

        b.setMargin(new Insets(1, 1, 1, 1));
        b.setBorderPainted(false);
        b.setFocusPainted(false);

        // While trimEllipses is false the text is cleared, so only the icon shows. Otherwise
        // everything from the first ellipsis marker onward is cut off.
        if (trimEllipses == false)
        {
            b.setText("");
        }
        else
        {
            // get resource bundle
            
            ResourceBundle c = Toolbox.getResourceBundle();
            
            // fetch the string that represents "..."
            
            String d = c.getString("ELIPSES");
            
            // get the text
            
            String e = b.getText();
            
            if (e == null)
            {
                // Falls back to the action's NAME when the button has no text. With neither, the
                // text is left alone.
                e = (String)a.getValue("Name");
            }
            
            if (e != null)
            {
                // find the elipses ...
                
                int f = e.indexOf(d);

                // trim the text and change it
                
                if (f != -1)
                {
                    b.setText(e.substring(0, f));
                }
                else
                {
                    b.setText(e);
                }
            }
        }
        
        // set the tool tip text
        
        String g = (String)a.getValue("ShortDescription");
        
        // The tooltip prefers the short description and falls back to the name. With neither, no
        // tooltip is set.
        if (g == null)
        {
            g = (String)a.getValue("Name");
        }
        
        if (g != null)
        {
            b.setToolTipText(g);
        }
        
        return b;
    }

    private HashMap actionByButton = new HashMap();
    private boolean trimEllipses = false;
}

// EOF
