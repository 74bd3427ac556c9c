/*
 * Paints the credits view of an about dialog. When showCredits is false it draws the host's about
 * image. Otherwise it draws a field of random star dots with a list of headings and names over it,
 * whose colours shift a little on every paint. The constructor fills six parallel Vectors (label,
 * colour, colour step, font, x position, line spacing) with one entry per line at the same index,
 * so a new line must add to all six in the same order. paintComponent reads those Vectors and
 * writes the shifted colours and reversed steps back into them, and update draws through an
 * offscreen image.
 */
package com.elronor.cybervan.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;

public class CreditsPanel extends JPanel
{
	/**
	 * Supplies aboutImage, which fixes the panel's size and is the picture shown while the credits
	 * are off.
	 */
	private final AboutDialog host;

    public CreditsPanel(AboutDialog host)
    {
		this.host = host;
		labels = new Vector();
        colors = new Vector();
        colorShifts = new Vector();
        fonts = new Vector();
        xPositions = new Vector();
        lineSpacings = new Vector();
        // The star arrays are sized from starCount, so it must be set before they are allocated.
        starCount = 100;
        starX1 = new int[starCount];
        starY1 = new int[starCount];
        starX2 = new int[starCount];
        starY2 = new int[starCount];
        starShades = new int[starCount];
        // Makes the first credits paint generate the star positions.
        needsInit = true;
        scratch = new int[2];
        scrollDirection = 1;
        scrollPos = 0;
        gap = 8;
        random = null;
        // Amount added to or taken from a colour channel on each paint; reaching a limit flips its
        // sign.
        offsetStep = 16;
        // Vertical advance after each name; headings do not advance.
        lineHeight = 22;
        // The host's aboutImage must be non-null here, since its size is read directly.
        setSize(host.aboutImage.getWidth(null), host.aboutImage.getHeight(null));
        Font smallFont = new Font(BaseDialog.bundle.getString("DIALOG_FONT"), 0, 12);
        Font largeFont = new Font(BaseDialog.bundle.getString("DIALOG_FONT"), 0, 16);
        // Entries starting with '*' are section headings in the small font with a zero colour
        // step. Names use the large font and a non-zero step on one or more channels.
        labels.addElement("*Product Manager");
        colors.addElement(Color.lightGray);
        // ComponentBounds's index, start and length fields act as the per-paint steps for red, green and
        // blue. A zero step, as on every heading, keeps the colour fixed.
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Avery Lane");
        colors.addElement(new Color(240, 16, 16));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, 0, 0));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Project Manager");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Blake Hollis");
        colors.addElement(new Color(16, 16, 224));
        colorShifts.addElement(new ComponentBounds(host, 0, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Engineers");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Casey Dunmore");
        colors.addElement(new Color(16, 208, 16));
        colorShifts.addElement(new ComponentBounds(host, 0, offsetStep, 0));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Drew Fenwick");
        colors.addElement(new Color(64, 128, 192));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, offsetStep, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Elliot Garza");
        colors.addElement(new Color(176, 32, 16));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, offsetStep, 0));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Finley Marsh");
        colors.addElement(new Color(16, 16, 160));
        colorShifts.addElement(new ComponentBounds(host, 0, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Admin / Tracker UI");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Gray Whitlow");
        colors.addElement(new Color(64, 0, 128));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Crossworks");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Harper Quill");
        colors.addElement(new Color(64, 112, 16));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, offsetStep, 0));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Abstract Packager");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Jordan Pike");
        colors.addElement(new Color(64, 16, 112));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Packaging / Installation");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Kendall Rowe");
        colors.addElement(new Color(16, 96, 64));
        colorShifts.addElement(new ComponentBounds(host, 0, offsetStep, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("*Quality Assurance");
        colors.addElement(Color.lightGray);
        colorShifts.addElement(new ComponentBounds(host, 0, 0, 0));
        fonts.addElement(smallFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Logan Ashby");
        colors.addElement(new Color(64, 64, 64));
        colorShifts.addElement(new ComponentBounds(host, 0, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Morgan Tate");
        colors.addElement(new Color(64, 0, 128));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Noel Barrett");
        colors.addElement(new Color(176, 32, 16));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
        labels.addElement("Parker Vance");
        colors.addElement(new Color(64, 16, 112));
        colorShifts.addElement(new ComponentBounds(host, offsetStep, 0, offsetStep));
        fonts.addElement(largeFont);
        xPositions.addElement(new Integer(185));
        lineSpacings.addElement(new Integer(lineHeight));
    }

    public Dimension getPreferredSize()
    {
        // Recomputed from the image on each call, matching the size set in the constructor.
        return new Dimension(host.aboutImage.getWidth(null), host.aboutImage.getHeight(null));
    }

    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        // With no image nothing is drawn beyond what the superclass paints.
        if(host.aboutImage == null)
            return;
        if(!showCredits)
        {
            graphics.drawImage(host.aboutImage, 0, 0, null);
            return;
        }
        int numLabels = labels.size();
        // Baseline of the first line. Headings go at x 45 and names at their stored x, which is
        // 185 for every entry here.
        int yPos = 24;
        int xPos = 45;
        Dimension size = getSize();
        if(needsInit)
        {
            // Cleared first so the stars are generated only once; later paints redraw the same
            // positions.
            needsInit = false;
            random = new Random();
            for(int i = 0; i < starCount; i++)
            {
                // nextInt() % width lies between -(width-1) and width-1, and negating a negative
                // result maps it into 0..width-1. Width and height must be non-zero here, or the
                // modulo throws ArithmeticException.
                starX1[i] = random.nextInt() % size.width;
                if(starX1[i] < 0)
                    starX1[i] = -starX1[i];
                starY1[i] = random.nextInt() % size.height;
                if(starY1[i] < 0)
                    starY1[i] = -starY1[i];
                // Adds -1, 0 or 1 to each end coordinate, so a star is a single dot or a short
                // stroke spanning two pixels.
                starX2[i] = starX1[i] + random.nextInt() % 2;
                starY2[i] = starY1[i] + random.nextInt() % 2;
                // After the sign fix the shade is 0, 1 or 2, which the switch below turns into
                // white, light grey or grey.
                starShades[i] = random.nextInt() % 3;
                if(starShades[i] < 0)
                    starShades[i] = -starShades[i];
            }

        }
        // Stars are drawn before the text so the labels paint over them.
        for(int i = 0; i < starCount; i++)
        {
            switch(starShades[i])
            {
            case 0:
                graphics.setColor(Color.white);
                break;

            case 1:
                graphics.setColor(Color.lightGray);
                break;

            case 2:
                graphics.setColor(Color.gray);
                break;

            default:
                graphics.setColor(Color.black);
                break;
            }
            graphics.drawLine(starX1[i], starY1[i], starX2[i], starY2[i]);
        }

        for(int i = 0; i < numLabels; i++)
        {
            String str = (String)labels.elementAt(i);
            Color color = (Color)colors.elementAt(i);
            ComponentBounds delta = (ComponentBounds)colorShifts.elementAt(i);
            // This local name hides the fonts field, which is why the Vector is read through this.
            Font fonts = (Font)this.fonts.elementAt(i);
            graphics.setFont(fonts);
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();
            red += delta.index;
            green += delta.start;
            blue += delta.length;
            // Channels bounce between 0 and 255. For red starting at 240 with a step of 16, the
            // next paint gives 256, clamped to 255 with the step set to -16. Then come 239, 223
            // and so on down to 15, then -1, which clamps to 0 and sets the step back to 16.
            if(red > 255)
            {
                red = 255;
                delta.index = -offsetStep;
            }
            if(green > 255)
            {
                green = 255;
                delta.start = -offsetStep;
            }
            if(blue > 255)
            {
                blue = 255;
                delta.length = -offsetStep;
            }
            if(red < 0)
            {
                red = 0;
                delta.index = offsetStep;
            }
            if(green < 0)
            {
                green = 0;
                delta.start = offsetStep;
            }
            if(blue < 0)
            {
                blue = 0;
                delta.length = offsetStep;
            }
            color = new Color(red, green, blue);
            // Storing the new colour back, together with the step objects changed in place above,
            // makes the next paint continue from here.
            colors.setElementAt(color, i);
            graphics.setColor(color);
            int labelX = ((Integer)xPositions.elementAt(i)).intValue();
            int lineSpacing = ((Integer)lineSpacings.elementAt(i)).intValue();
            // section headings start with '*' and are drawn at a fixed x without advancing the line
            if(str.startsWith("*"))
                graphics.drawString(str.substring(1), xPos, yPos);
            else
                graphics.drawString(str, labelX, yPos);
            // Only names move the baseline down. The first heading is drawn at (45, 24), the name
            // after it also at (185, 24), and the next heading at (45, 46). Further names under
            // one heading step down 22 each.
            if(!str.startsWith("*"))
                yPos += lineSpacing;
        }

    }

    public void update(Graphics graphics)
    {
        // Keeps one offscreen image and replaces it only when the component has grown past it in
        // either direction, so shrinking reuses the larger image.
        Rectangle bounds = getBounds();
        if(buffer == null || buffer.getWidth(this) < bounds.width || buffer.getHeight(this) < bounds.height)
            buffer = createImage(bounds.width, bounds.height);
        // createImage returns null while the component is not displayable, and then nothing is
        // painted.
        if(buffer == null)
            return;
        Graphics gc = buffer.getGraphics();
        // The buffer's graphics takes the caller's font and colour before the normal update runs
        // on it.
        gc.setFont(graphics.getFont());
        gc.setColor(graphics.getColor());
        try
        {
            super.update(gc);
        }
        finally
        {
            // Disposed in finally so the buffer's graphics is released even if painting throws;
            // the finished image is then copied to the screen in one draw.
            gc.dispose();
        }
        graphics.drawImage(buffer, 0, 0, this);
    }

    Vector labels;
    Vector colors;
    Vector colorShifts;
    Vector fonts;
    Vector xPositions;
    Vector lineSpacings;
    /**
     * Read by paintComponent: false shows the about image, true the star field and credits.
     */
    public boolean showCredits;
    /**
     * Offscreen image for update, created on first use and regrown when the panel gets larger.
     */
    Image buffer;
    int starCount;
    int starX1[];
    int starY1[];
    int starX2[];
    int starY2[];
    int starShades[];
    boolean needsInit;
    int scratch[];
    int scrollDirection;
    int scrollPos;
    int gap;
    Random random;
    private int offsetStep;
    int lineHeight;

}
