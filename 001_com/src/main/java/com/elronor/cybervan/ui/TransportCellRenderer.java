package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.elronor.cybervan.helper.License;

class TransportCellRenderer 
    extends DefaultTableCellRenderer 
// Cell renderer for the various cells in a table
{
    public TransportCellRenderer(TransportTuningTable a)
    {
        owner = a;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Mode is read from model column 1, which stays in the model after leaving the view. f == 3 is
     * a view index: with the type column in the row header, that is threads. Enabled state is
     * reset on every call.
     */
    public Component getTableCellRendererComponent(JTable a, Object b, boolean c, boolean d, int e, int f)
    {
        // those components are enabled only when mode is async
        setEnabled(owner.isAsync((String)owner.getModel().getValueAt(e, 1)));
        // if no license for outbound then also deactivate
        if (isEnabled() && (f == 3) && !License.getInstance().isSendEnabled())
        {
            setEnabled(false);
        }
        return super.getTableCellRendererComponent(a, b, c, d, e, f);
    }
    
    private final TransportTuningTable owner;
}
