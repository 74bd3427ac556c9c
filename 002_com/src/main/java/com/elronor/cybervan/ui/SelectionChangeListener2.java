package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionChangeListener2 implements ItemListener {
    SelectionChangeListener2(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    /**
     * One listener serves several controls; each branch tests the source, and the state refresh
     * below runs for every event.
     */
    public void itemStateChanged(final ItemEvent itemEvent) {
        final Object source = itemEvent.getSource();

        if (source == ActivatorDialog.getCompanyBox(m_dialog)) {
            // reset the current certificate
            m_dialog.certificate = null;

            // load the communities
            m_dialog.loadCommunities();
        }

        // update addPartners when hubRadio is changed
        if (source == ActivatorDialog.getHubRadio(m_dialog))
            ActivatorDialog.getAddPartnersCheck(m_dialog)
                    .setEnabled(ActivatorDialog.getHubRadio(
                            m_dialog).isSelected());

        // update certificates check when partners are changed
        if (source == ActivatorDialog.getPartnerProfilesRadio(m_dialog))
            ActivatorDialog.getPartnerCertsCheck(m_dialog).setEnabled(
                    ActivatorDialog.getPartnerProfilesRadio(m_dialog).isSelected());

        // update the rate components when the check is changed
        if (source == ActivatorDialog.getPollServerCheck(m_dialog)) {
            // The label, the field and the unit box always follow the poll check together.
            final boolean enabled = ActivatorDialog.getPollServerCheck(m_dialog).isSelected();
            ActivatorDialog.getPollRateLabel(m_dialog).setEnabled(enabled);
            ActivatorDialog.getPollRateField(m_dialog).setEnabled(enabled);
            ActivatorDialog.getPollRateUnitBox(m_dialog).setEnabled(enabled);
        }

        // Runs for every source, after any branch-specific updates.
        ActivatorDialog.refreshState(m_dialog);
    }

    private final ActivatorDialog m_dialog;
}
