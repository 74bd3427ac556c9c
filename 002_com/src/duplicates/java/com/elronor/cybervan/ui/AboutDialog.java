/*
 * Builds a modal about dialog from a splash image and a CreditsPanel, with a key listener on the
 * dialog and a press adapter on the canvas. Helper classes reach the text buffer, the canvas and
 * the RepaintThread worker through the static accessors. Closing clears the worker's running flag
 * before the window goes away.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.IndentedRowPanel;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class AboutDialog extends BaseDialog implements ActionListener
{
    protected Image logo;
    private CreditsPanel canvas;
    private StringBuffer aboutText = new StringBuffer();
    /**
     * Stays null until a helper installs a thread through setWorker; hideOrDispose checks for null
     * before signalling it.
     */
    private RepaintThread worker = null;

    public AboutDialog(JFrame f)
    {
        super(f, bundle.getString("DLG_ABOUT_TITLE"));
        buildContent();
    }

    protected void buildContent()
    {
        logo = Toolbox.getImage(bundle.getString("DLG_ABOUT_SPLASH")).getImage();
        canvas = new CreditsPanel(this);
        addKeyListener(new EasterEggKeyListener(this));
        canvas.addMouseListener(new PressToActionAdapter(this));
        IndentedRowPanel main = new IndentedRowPanel();
        main.setIndent(0);
        main.add(canvas, 1);
        getContentPane().add(main);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Passing false makes closeDialog skip the save prompt and go straight to cancelAndClose.
        closeDialog(false);
    }

    protected void hideOrDispose()
    {
        if (worker != null) {
            worker.running = false;
        }
        super.hideOrDispose();
    }

    protected MetaStore createMeta()
    {
        return null;
    }

    static StringBuffer getAboutText(AboutDialog a)
    {
        return a.aboutText;
    }

    static CreditsPanel getCanvas(AboutDialog a)
    {
        return a.canvas;
    }

    static RepaintThread setWorker(AboutDialog a, RepaintThread r)
    {
        a.worker = r;
        return r;
    }

    static RepaintThread getWorker(AboutDialog a)
    {
        return a.worker;
    }
}
