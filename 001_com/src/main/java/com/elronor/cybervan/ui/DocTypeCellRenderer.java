package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.elronor.cybervan.helper.License;

class DocTypeCellRenderer 
    extends DefaultTableCellRenderer 
// Cell renderer for the various cells in a table
{
    public DocTypeCellRenderer(DocTypeTuningTable a)
    {
        owner = a;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Installed only on the threads column. f == 2 is that column's view index after addRowHeader.
     * Enabled state follows the send license on each call.
     */
    public Component getTableCellRendererComponent(JTable a, Object b, boolean c, boolean d, int e, int f)
    {
        // if no license for outbound then also deactivate
        if (f == 2)
        {
            setEnabled(License.getInstance().isSendEnabled());
        }
        return super.getTableCellRendererComponent(a, b, c, d, e, f);
    }
    
    private final DocTypeTuningTable owner;
}
