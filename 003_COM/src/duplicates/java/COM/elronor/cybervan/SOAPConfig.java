/*
 * Edits the SOAP trust store and key store settings (two paths and two passwords) in the shared
 * config file, either from command-line option pairs or from a Swing form. main picks the mode,
 * and both modes run initEnvironment, which loads the current values into the fields before
 * anything is saved. Passwords are decrypted with a fixed key when loaded and encrypted with the
 * same key when saved, and paths have their backslashes doubled before they are written. The
 * package-level static methods at the end give other code that holds an instance access to its
 * private fields and behaviour.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.helper.ConfigFile;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.FormLabel;
import com.elronor.ui.ButtonBar;
import com.elronor.ui.FormGrid;
import com.elronor.ui.DialogContent;
import com.elronor.ui.DialogContentPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.TextField;
import com.elronor.ui.TextButton;
import com.elronor.util.Encryption;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.Collator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class SOAPConfig
{
    /**
     * Shared by the instance code and handed out through getResources, so every message comes from
     * the same bundle.
     */
    private static final ResourceBundle resources = Toolbox.getResourceBundle();
    /**
     * Set by loadConfig; saveSettings writes through it, so initEnvironment must run before any
     * save.
     */
    private ConfigFile configFile;
    private Properties properties;
    
    private JFrame frame;
    private TextField trustStoreField;
    private PasswordField trustStorePasswordField;
    private PasswordField trustStoreConfirmField;
    private TextField keyStoreField;
    private PasswordField keyStorePasswordField;
    private PasswordField keyStoreConfirmField;
    private TextButton okButton;
    
    /**
     * Stored values loaded by loadConfig; buildLayout uses them to prefill the form fields.
     */
    private String trustStorePath;
    private String trustStorePassword;
    private String keyStorePath;
    private String keyStorePassword;
    
    /**
     * Filled only by parseArgs; any option not given stays null, so saveSettings leaves that
     * property unchanged.
     */
    private String cmdTrustStore;
    private String cmdTrustStorePassword;
    private String cmdKeyStore;
    private String cmdKeyStorePassword;
    
    private static final String TRUST_STORE_KEY = "SOAP.Admin.TrustStore";
    private static final String TRUST_STORE_PASSWORD_KEY = "SOAP.Admin.TrustStorePassword";
    private static final String KEY_STORE_KEY = "SOAP.Admin.KeyStore";
    private static final String KEY_STORE_PASSWORD_KEY = "SOAP.Admin.KeyStorePassword";

    /**
     * The <code>main</code> method.
     * @param args command-line arguments
     */
    public static void main(String[] args) 
    {
        SOAPConfig app = new SOAPConfig();
        // A help flag anywhere in the arguments wins, even when valid options are also present; no
        // arguments at all opens the window.
        if(app.hasHelpFlag(args))
        {
            System.out.println(resources.getString("SOAPCONFIG_COMMANDLINE_HELP"));
        }
        else if(app.hasArgs(args))
        {
            app.runCommandLine(args);
        }
        else
        {    
            app.showWindow();
        }        
    }

    private boolean hasArgs(String[] args)
    {
        return (args.length != 0);
    }

    private void runCommandLine(String[] args)
    {   
        try
        {
            // Arguments are checked before initEnvironment, so bad input fails before the security
            // setup and the config file load.
            parseArgs(args);
            initEnvironment();

            if(!saveSettings(cmdTrustStore, 
                            cmdTrustStorePassword,
                            cmdKeyStore, 
                            cmdKeyStorePassword))
            {
                System.out.println(resources.getString("SOAPCONFIG_IO_ERROR"));
            }
        }
        catch(SOAPConfigArgumentException e)
        {
            // Any argument error prints the generic failure text followed by the usage text.
            System.out.println(resources.getString("SOAPCONFIG_COMMANDLINE_EXCEPTION"));
            System.out.println(resources.getString("SOAPCONFIG_COMMANDLINE_HELP"));
        }
    }

    private void showWindow()
    {
        // set look and feel
        try
        {    
            // Set before any component is created so the whole form uses the system look; if it
            // fails, the default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex)
        {
        }

        // Must run before buildLayout, because the fields are prefilled from the values loaded
        // here.
        initEnvironment();

        frame = new JFrame(resources.getString("SOAPCONFIG_TITLE"));

        // set frame icon
        frame.setIconImage(Toolbox.getImage(resources
                        .getString("FRAME_ICON_ADMIN_GIF")).getImage());

        // set the layout and content
        buildLayout();
        
        frame.addWindowListener(new SOAPConfigWindowListener( this));
        frame.setResizable(false);
        // pack runs before centerWindow, because centering needs the packed frame size.
        frame.pack();
        centerWindow();
        frame.setVisible(true);
    }

    private void buildLayout()
    {
        // set layout
        FormGrid formGrid = new FormGrid();

        FormLabel label = new FormLabel(resources.getString("SOAPCONFIG_TRUSTSTORE"));
        // Each field starts with its stored value and gets the same kind of listener.
        trustStoreField = new TextField(trustStorePath, 16);
        formGrid.addRow(label, trustStoreField, 2);

        trustStoreField.addListener(new SOAPConfigFieldListener(this));

        label = new FormLabel( resources.getString("SOAPCONFIG_TRUSTSTORE_PWD"));
        trustStorePasswordField = new PasswordField(trustStorePassword, 16);
        formGrid.addRow(label, trustStorePasswordField, 2);
        trustStorePasswordField.addListener(new SOAPConfigFieldListener(this));

        label = new FormLabel(
                        resources.getString("SOAPCONFIG_TRUSTSTORE_CONFIRM_PWD"));
        // The confirmation fields start with the stored password, so an unchanged form passes
        // passwordsMatch.
        trustStoreConfirmField = new PasswordField(trustStorePassword, 16);
        formGrid.addRow(label, trustStoreConfirmField, 2);
        trustStoreConfirmField.addListener(new SOAPConfigFieldListener(this));

        label = new FormLabel(resources.getString("SOAPCONFIG_KEYSTORE"));
        keyStoreField = new TextField(keyStorePath, 16);
        formGrid.addRow(label, keyStoreField, 2);
        keyStoreField.addListener(new SOAPConfigFieldListener(this));

        label = new FormLabel(resources.getString("SOAPCONFIG_KEYSTORE_PWD"));
        keyStorePasswordField = new PasswordField(keyStorePassword, 16);
        formGrid.addRow(label, keyStorePasswordField, 2);
        keyStorePasswordField.addListener(new SOAPConfigFieldListener(this));

        label = new FormLabel(resources
                        .getString("SOAPCONFIG_KEYSTORE_CONFIRM_PWD"));
        keyStoreConfirmField = new PasswordField(keyStorePassword, 16);
        formGrid.addRow(label, keyStoreConfirmField, 2);
        keyStoreConfirmField.addListener(new SOAPConfigFieldListener(this));

        // set buttons
        ButtonBar buttonBar = new ButtonBar();

        // ok button
        okButton = new TextButton(resources.getString(
                "OK_BUTTON"));
        buttonBar.add(okButton);
        // Makes Enter trigger OK.
        frame.getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new SOAPConfigOkListener(this));

        // cancel button
        TextButton cancelButton = new TextButton(
                        resources.getString("CANCEL_BUTTON"));
        buttonBar.add(cancelButton);
        cancelButton.addActionListener(new SOAPConfigCancelListener(this));

        // add the layout
        DialogContent content = new DialogContentPanel();
        content.add(formGrid, 1);
        content.add(buttonBar, 2);
        frame.getContentPane().add(content);
    }

    private void updateOkButton()
    {
        // a store password needs a store path before OK is enabled
        boolean enabled = true;
        // OK is disabled while a password has been typed but its store path is empty; for example,
        // a trust password with a blank trust store path disables the button.
        boolean isTrustStoreEntered = trustStorePasswordField.getPasswordText().length() != 0
                        || trustStorePasswordField.getPasswordText().length() != 0;

        if (isTrustStoreEntered && trustStoreField.getText().length() == 0)
        {
            enabled = false;
        }

        boolean isKeyStoreEntered = keyStorePasswordField.getPasswordText().length() != 0
                        || keyStorePasswordField.getPasswordText().length() != 0;

        if (isKeyStoreEntered && keyStoreField.getText().length() == 0)
        {
            enabled = false;
        }

        okButton.setEnabled(enabled);
    }
    
    private void closeAndExit()
    {
        frame.dispose();
        // Ends the JVM with status 0 after the frame is released.
        System.exit( 0);
    }

    private void loadConfig()
    {
        configFile = new ConfigFile();
        properties = configFile.getProperties();

        trustStorePath = properties.getProperty(TRUST_STORE_KEY);
        // A missing property reaches decrypt as null; the result is used as the field's initial
        // text.
        trustStorePassword = Encryption.decrypt("<encryption-key>",
                        properties.getProperty(TRUST_STORE_PASSWORD_KEY));
        keyStorePath = properties.getProperty(KEY_STORE_KEY);
        keyStorePassword = Encryption.decrypt("<encryption-key>",
                        properties.getProperty(KEY_STORE_PASSWORD_KEY));
    }

    private void centerWindow()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();

        // assume a screen of at least 640x480
        if (screenSize.width < 640)
        {
            // Screens smaller than 640x480 are treated as that size. For example, an 800x600
            // screen and a 300x200 frame give a location of (250, 200).
            screenSize.width = 640;
        }
        if (screenSize.height < 480)
        {
            screenSize.height = 480;
        }

        frame.setLocation(screenSize.width / 2 - frameSize.width / 2,
                        screenSize.height / 2 - frameSize.height / 2);
    }

    private boolean saveSettings(String trustStore, String trustStorePassword,
                    String keyStore, String keyStorePassword)
    {
        // A null argument skips that key, keeping its previous value in the file.
        if (trustStore != null)
        {
            configFile.setProperty(TRUST_STORE_KEY, 
                            escapeBackslashes(trustStore));
        }

        if (trustStorePassword != null)
        {
            // Passwords are stored encrypted and paths are stored with backslashes escaped,
            // matching what loadConfig reads back.
            configFile.setProperty(TRUST_STORE_PASSWORD_KEY, Encryption.encrypt(
                            "<encryption-key>", trustStorePassword));
        }

        if (keyStore != null)
        {
            configFile.setProperty(KEY_STORE_KEY, escapeBackslashes(keyStore));
        }

        if (keyStorePassword != null)
        {
            configFile.setProperty(KEY_STORE_PASSWORD_KEY, Encryption
                            .encrypt("<encryption-key>", keyStorePassword));
        }

        // write the properties to the config file
        try
        {
            configFile.save();
            return true;
        }
        catch (IOException e)
        {
            // A write failure is reported only through the false return; callers show the error
            // message.
            return false;
        }
    }

    private String escapeBackslashes( String source)
    {
        StringBuffer buffer = new StringBuffer( source);
        
        char pathSeparator = ControllerState.fileSeparator.charAt(0);
        
        // Changes the text only when the separator is a backslash; otherwise the source is
        // returned unchanged.
        if ( pathSeparator == '\\')
        {
            // Walks backwards so each inserted separator lands after the positions still to be
            // visited; for example, C:\a\b becomes C:\\a\\b.
            for (int count = buffer.length() - 1; count >= 0; count--)
            {
                if (buffer.charAt(count) == pathSeparator)
                {
                    buffer.insert(count, pathSeparator);
                }
            }
        }
        
        return buffer.toString();
    }

    private boolean passwordsMatch()
    {
        // Compares with the default locale's Collator rather than String.equals. The trust store
        // pair is checked first, and the first mismatch shows a dialog, focuses that password
        // field and returns false.
        if (!Collator.getInstance().equals( trustStorePasswordField.getPasswordText(),
                        trustStoreConfirmField.getPasswordText()))
        {
            Dialogs.showMessageDialog( frame, 
                            resources.getString("SOAPCONFIG_TRUSTSTORE_PWD_MISMATCH"),
                            0);
            trustStorePasswordField.requestFocus();
            return false;
        }

        if (!Collator.getInstance().equals( keyStorePasswordField.getPasswordText(),
                        keyStoreConfirmField.getPasswordText()))
        {
            Dialogs.showMessageDialog( frame,
                            resources
                                            .getString("SOAPCONFIG_KEYSTORE_PWD_MISMATCH"),
                            0);
            keyStorePasswordField.requestFocus();
            return false;
        }

        return true;
    }

    private boolean hasHelpFlag(String[] args)
    {
        boolean needHelp = false;
        int loopCount = 0;
        int size = args.length;

        while ((loopCount < size) && !needHelp)
        {
            // -h and -help match in any case, -? only as written; the loop stops at the first
            // match.
            if (args[loopCount].equalsIgnoreCase("-h")
                            || args[loopCount].equalsIgnoreCase("-help")
                            || args[loopCount].equals("-?"))
            {
                needHelp = true;
            }
            loopCount++;
        }

        return needHelp;

    }

    private void parseArgs(String[] args) throws SOAPConfigArgumentException
    {
        // At most four option/value pairs are accepted, and the count must be even.
        if (args.length < 2 || args.length > 8)
        {
            throw new SOAPConfigArgumentException(
                            "Failure parsing args - invalid number of args");
        }

        // arguments come in option/value pairs
        if (args.length % 2 > 0)
        {
            throw new SOAPConfigArgumentException(
                            "Failure parsing args - invalid number of args");
        }

        for (int loopCount = 0, size = args.length; loopCount < size; loopCount += 2)
        {
            // Options match in any case; a repeated option keeps its last value, and any unknown
            // option rejects the whole command line.
            if (args[loopCount].equalsIgnoreCase("-ts"))
            {
                cmdTrustStore = args[loopCount + 1];
            }
            else if (args[loopCount].equalsIgnoreCase("-tp"))
            {
                cmdTrustStorePassword = args[loopCount + 1];
            }
            else if (args[loopCount].equalsIgnoreCase("-ks"))
            {
                cmdKeyStore = args[loopCount + 1];
            }
            else if (args[loopCount].equalsIgnoreCase("-kp"))
            {
                cmdKeyStorePassword = args[loopCount + 1];
            }
            else
            {
                throw new SOAPConfigArgumentException(
                                "Failure parsing args - invalid arg");
            }
        }
    }
    
    private void initEnvironment()
    {
        Toolbox.loadSecurityManager();
        Toolbox.initSecurity();
        loadConfig();
    }

    /**
     * These static hooks let package code holding a SOAPConfig reach its private methods and
     * fields.
     */
    static void closeWindow(SOAPConfig config)
    {
        config.closeAndExit();
    }

    static void refreshOkButton(SOAPConfig config)
    {
        config.updateOkButton();
    }

    static boolean checkPasswordsMatch(SOAPConfig config)
    {
        return config.passwordsMatch();
    }

    static TextField getTrustStoreField(SOAPConfig config)
    {
        return config.trustStoreField;
    }

    static PasswordField getTrustStorePasswordField(SOAPConfig config)
    {
        return config.trustStorePasswordField;
    }

    static TextField getKeyStoreField(SOAPConfig config)
    {
        return config.keyStoreField;
    }

    static PasswordField getKeyStorePasswordField(SOAPConfig config)
    {
        return config.keyStorePasswordField;
    }

    static boolean saveSettingsFrom( SOAPConfig config, String trustStore, 
                    String trustStorePassword, String keyStore, String keyStorePassword)
    {
        return config.saveSettings( trustStore, trustStorePassword, keyStore, keyStorePassword);
    }

    static JFrame getFrame(SOAPConfig config)
    {
        return config.frame;
    }

    static ResourceBundle getResources()
    {
        return resources;
    }
}
