/*
 * Prints a table through an AWT PrintJob: an optional title, one header row and any number of body
 * rows, where each row is a Vector of cells drawn with toString in left-aligned columns. Before
 * drawing, print measures every Vector row in the body font to find each column's widest cell and
 * stores the results in columnWidths. Those widths then place every cell and the line under the
 * header. Body rows are stacked by baseline, and when the next row would reach the page height a
 * new page is fetched and the title and header are drawn again. Title, rows and fonts must be set
 * before print, which returns one of the MSG constants.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.util.Vector;

public class TablePrinter {

    /**
     * Horizontal space in pixels between adjacent columns; it also spaces the separator segments
     * under the header.
     */
    private final int MAX_COLUMN_GAP = 15;

    /**
     * Only a Vector of cells is used here; any other type is ignored both when measuring and when
     * drawing.
     */
    private Object headerRows = null;

    /**
     * Expected to be a Vector whose elements are row Vectors; non-Vector elements still take up a
     * line when printed but draw nothing.
     */
    private Object bodyRows = null;

    private Font bodyFont = new Font(" Monospaced ", Font.PLAIN, 12);

    private Font titleFont = new Font(" Monospaced ", Font.BOLD, 18);

    private String title = null;

    /**
     * Widest cell per column, in pixels. It is created on the first measured row, only grows, and
     * is never reset, so a later print call keeps the widths from earlier data.
     */
    private int[] columnWidths = null;

    /**
     * Status texts are looked up once, when the class is loaded.
     */
    public static final String MSG_OK = new String(ORMLib.getText("cyc_id_3_145"));
    public static final String MSG_NO_JOB = new String(ORMLib.getText("cyc_id_3_146"));
    public static final String MSG_LAST_PAGE_FIRST = new String(ORMLib.getText("cyc_id_3_147"));
    public static final String MSG_TOO_WIDE = new String(ORMLib.getText("cyc_id_3_148"));

    public void setHeaderRows(Object obj) {
        headerRows = obj;
    }

    public Object getHeaderRows() {
        return headerRows;
    }

    public void setBodyRows(Object obj) {
        bodyRows = obj;
    }

    public Object getBodyRows() {
        return bodyRows;
    }

    /**
     * A null font is ignored, so the current font stays in use.
     */
    public void setBodyFont(Font font) {
        if (font != null)
            bodyFont = font;
    }

    public Font getBodyFont() {
        return bodyFont;
    }

    public void setTitleFont(Font font) {
        if (font != null)
            titleFont = font;
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public void setTitle(String str) {
        title = str;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the total table width: the sum of the column widths plus one gap fewer than the
     * number of columns. For example, widths 100, 80 and 50 give 100+15+80+15+50 = 260. When no
     * Vector row has been measured, columnWidths is still null and the width is 0.
     */
    private int measureColumnWidths(Graphics g) {
        g.setFont(bodyFont);

        if (headerRows != null) {
            if (headerRows instanceof Vector)
                updateColumnWidths(g, (Vector) headerRows);
        }
        if (bodyRows != null) {
            if (bodyRows instanceof Vector) {
                Vector v = (Vector) bodyRows;
                for (int i=0; i < v.size(); i++) {
                    Object o = v.elementAt(i);
                    if (o != null) {
                        if (o instanceof Vector)
                            updateColumnWidths(g, (Vector) o);
                    }
                }
            }
        }
        if (columnWidths == null)
            return 0;
        int w=0;
        for (int i=0; i < columnWidths.length; i++) {
            w += columnWidths[i] + MAX_COLUMN_GAP;
        }
        w -= MAX_COLUMN_GAP;

        return w;
    }

    private void updateColumnWidths(Graphics g, Vector rowVector) {
        FontMetrics fm = g.getFontMetrics();
        if (fm == null)
            return;

        // The array is extended when a row has more cells than seen before, keeping earlier
        // widths; for example, widths [40, 30] and a three-cell row become [40, 30, 0] before the
        // cells are compared.
        if (columnWidths == null) {
            columnWidths = new int[rowVector.size()];
            for (int i=0; i < columnWidths.length; i++)
                columnWidths[i] = 0;
        }
        else if (columnWidths.length < rowVector.size()) {
            int[] newColumnWidths = new int[rowVector.size()];
            int i;
            for (i=0; i < columnWidths.length; i++)
                newColumnWidths[i] = columnWidths[i];
            for (; i < newColumnWidths.length; i++)
                newColumnWidths[i] = 0;
            columnWidths = newColumnWidths;
        }

        for (int i=0; i < rowVector.size(); i++) {
            // A null cell is measured as an empty string, giving width 0.
            String str = "";
            if (rowVector.elementAt(i) != null)
                str = rowVector.elementAt(i).toString();

            int thisWidth = fm.stringWidth(str);
            if (columnWidths[i] < thisWidth)
                columnWidths[i] = thisWidth;
        }
    }

    /**
     * We support paging for the body of the table. So when we receive a bunch of text lines, if we pass the end
     * of the page, we get a new page and continue where we left off.
     * 
     * @param job
     *                A PrintJob object
     * @return A status message
     */
    public Object print(PrintJob job) {
        if (job == null) {
            return MSG_NO_JOB;
        }

        // A job that asks for the last page first is ended at once, because pages here are
        // produced strictly in order.
        if (job.lastPageFirst()) {
            job.end();
            return MSG_LAST_PAGE_FIRST;
        }
        String msg = MSG_OK;

        // Column widths are measured on the first page's Graphics context
        Graphics g = job.getGraphics();
        Dimension dim = job.getPageDimension();
        int totalWidth = measureColumnWidths(g);
        // An over-wide table is still printed; only the returned status changes.
        if (totalWidth > dim.width)
            msg = MSG_TOO_WIDE;

        g.setFont(bodyFont);
        // These metrics come from the first page and are reused for the line height on every later
        // page.
        FontMetrics fm = g.getFontMetrics();

        int y = drawTitleAndHeader(g);

        if (bodyRows != null) {
            if (bodyRows instanceof Vector) {
                Vector v = (Vector) bodyRows;
                for (int i=0; i < v.size(); i++) {

                    // Would next row fit on page?
                    if (y + fm.getHeight() >= dim.height) {
                        // Get another page
                        g.dispose();
                        g = job.getGraphics();
                        g.setFont(bodyFont);
                        // Try to draw title and header - either may be absent
                        y = drawTitleAndHeader(g);
                    }
                    // There is room, go ahead
                    y += fm.getHeight();
                    Object o = v.elementAt(i);
                    // A non-Vector row still advances y, which leaves a blank line.
                    if (o instanceof Vector)
                        drawRow(g, y, (Vector) o);
                }
            }
        }
        g.dispose();
        job.end();
        return msg;
    }

    private void drawRow(Graphics g, int y, Vector rowVector) {
        int x = 0;
        for (int i=0; i < rowVector.size(); i++) {
            String str = "";
            Object o = rowVector.elementAt(i);
            if (o != null)
                str = o.toString();
            g.drawString(str, x, y);
            // Cells past the measured columns are spaced by their own text width instead of a
            // column width.
            if (i < columnWidths.length)
                x += (columnWidths[i] + MAX_COLUMN_GAP);
            else
                x += g.getFontMetrics().stringWidth(str) + MAX_COLUMN_GAP;
        }
    }

    private void drawRowSeparator(Graphics g, int y) {
        int x = 0;
        for (int i=0; i < columnWidths.length; i++) {
            // The segment is drawn on the header's baseline, so it underlines the header text.
            g.drawLine(x, y, x+columnWidths[i], y);
            x += columnWidths[i] + MAX_COLUMN_GAP;
        }
    }

    private int drawTitleAndHeader(Graphics g) {
        Font savedFont = g.getFont();
        // Returns the baseline of the last thing drawn, or 0 when neither a title nor a Vector
        // header exists. For example, a title font height of 24 and a body font height of 15 put
        // the header baseline at 24 + 2*15 = 54, leaving one blank line.
        int y = 0;

        if (title != null) {
            g.setFont(titleFont);
            y += g.getFontMetrics().getHeight();
            g.drawString(title, 0, y);
        }
        if (headerRows != null) {
            if (headerRows instanceof Vector) {
                g.setFont(bodyFont);
                y += 2*g.getFontMetrics().getHeight();
                drawRow(g, y, (Vector)headerRows);
                drawRowSeparator(g, y);
            }
        }

        // Restoring the caller's font matters because print draws body rows with the font set
        // before this call.
        g.setFont(savedFont);

        return y;
    }
}
