package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.SingleSelectionList;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;

/**
 * A dialog that prompts for a community in which to place one or more
 * partners.
 */
public class MovePartnerDialog
    extends BaseDialog
    implements Persistable {

    /**
     * The list of available communities.
     */
    private SingleSelectionList partnerList;

    /** The partners to be moved. */
    private String excludedPartners [] = null;

    /** Maps community names to community codes. */
    private static Hashtable communityIds = new Hashtable();

    /**
     * Instantiates this dialog.
     *
     * @param parent           The parent frame.
     * @param origPartnerName  The entry to remove from the list
     * @param excludedPartners The partners to be moved
     */
    public MovePartnerDialog(JFrame parent,
                             String origPartnerName,
                             String [] excludedPartners) {
        // The superclass is built first. buildLayout must run before the list is used below,
        // because it creates partnerList.
        super(parent, bundle.getString("DLG_MOVE_PARTNER_TITLE"));
        // This is the array that applyMove stores into the chosen community, one entry at a time.
        this.excludedPartners=excludedPartners;
        buildLayout();
        // remove the current entry from the list
        ((DefaultListModel)partnerList.getModel()).removeElement(origPartnerName);
        partnerList.setSelectedIndex(0);

        // A double click on the list is handled by DoubleClickAdapter with this dialog.
        partnerList.addMouseListener(new DoubleClickAdapter(this));
    }

    /**
     * Creates the dialog.
     */
    protected void buildLayout() {
        IndentedRowPanel rows = new IndentedRowPanel();
        Vector codes = new Vector();

        // The community names go into codes in list order. The name-to-code map is static and is
        // shared by every instance of this dialog.
        ProductDbLookup.collectCodesInto(codes, communityIds);

        rows.add(new ValueLabel(bundle.getString("DLG_MOVE_PARTNER_COMMUNITIES")),
            2);

        partnerList = new SingleSelectionList();
        fillPartnerList(codes);
        partnerList.setVisibleRowCount(10);
        rows.add(new ThemedScrollPane(partnerList), 1);

        ValueButton OK = new ValueButton(bundle.getString("OK_BUTTON"));

        ValueButton cancel = new ValueButton(bundle.getString("CANCEL_BUTTON"));

        FormPanel panel = new FormPanel();

        OK =  new ValueButton(bundle.getString("OK_BUTTON"));
        OK.addActionListener(new ValidatedRefreshListener(this));
        panel.add(OK);
        getRootPane().setDefaultButton(OK);

        cancel = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        cancel.addActionListener(new RefreshPanelListener(this));
        panel.add(cancel);

        IndentedRowPanel base = new PaddedRowPanel();
        base.add(rows, 1);
        base.add(panel, 2);
        getContentPane().add(base);
    }

    /**
     * Fills the partner list.
     *
     * @param codes The list of community names.
     */
    private void fillPartnerList(Vector codes) {
        DefaultListModel model = (DefaultListModel) partnerList.getModel();

        // Names are added in the order the lookup returned them. An empty vector leaves the list
        // empty.
        for (int i = 0; i < codes.size(); ++i) {
            model.addElement(codes.elementAt(i));
        }
    }

    /** No meta data for this dialog, so return null */
    protected com.elronor.cybervan.meta.MetaStore createMeta() {
        return null;
    }

    /**
     * Moves the partners into the selected community.
     *
     */
    private boolean applyMove() {
        String communityName = (String)partnerList.getSelectedValue();
        // The list shows names, so the code is looked up by name. A name with no entry in the map
        // falls back to the root community id.
        String communityCode  = (String)communityIds.get(communityName);
        TradingSettings defConfig = new TradingSettings();

        if (communityCode == null) {
            communityCode = defConfig.getRootCommunityId();
        }
        // Check access for this community
        if (!DocumentPartner.canSubmit(Toolbox.getSecurityDocument(),
                                       communityCode)) {
            MessageDialogs.showNoCommunityAccessMessage(this);
            return false;
        }
        // Each partner is stored separately, in array order, against the same community code.
        for (int i=0; i < excludedPartners.length; i++) {
            ProductDbLookup.storeEntry(excludedPartners[i], communityCode);
        }
        return true;
    }

    // -----------------------------------------------------------------------

    /**
     * Accessor method that allows other classes in this package to see the
     * list of available communities.
     */
    static SingleSelectionList getPartnerList(MovePartnerDialog dialog) {
        return dialog.partnerList;
    }

    /**
     * Accessor method that allows other classes in this package to apply
     * the move.
     */
    static boolean applyMoveOf(MovePartnerDialog dialog) {
        return dialog.applyMove();
    }
}
