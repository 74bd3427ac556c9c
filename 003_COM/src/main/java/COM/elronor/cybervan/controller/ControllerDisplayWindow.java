package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.PrintableTable;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The server's status window: one tab lists the agents with their current state, the other the
 * most recent transactions. Updates arrive from any thread and are applied on the event thread.
 */
public class ControllerDisplayWindow extends JFrame
{
	private static ResourceBundle bundle = Toolbox.getResourceBundle();

	public static final String SYSTEM_LABEL = bundle.getString("CONTROLLER_DISPLAY_SYSTEM");
	public static final String RUNNING_LABEL = bundle.getString("CONTROLLER_DISPLAY_RUNNING");
	public static final String STOPPED_LABEL = bundle.getString("CONTROLLER_DISPLAY_STOPPED");
	public static final String IDLE_LABEL = bundle.getString("CONTROLLER_DISPLAY_IDLE");
	public static final String PAUSED_LABEL = bundle.getString("CONTROLLER_DISPLAY_PAUSED");
	public static final String WAITING_TO_CONNECT_LABEL = bundle.getString("CONTROLLER_DISPLAY_WAITING_TO_CONNECT");
	public static final String CONNECTED_LABEL = bundle.getString("CONTROLLER_DISPLAY_CONNECTED");
	public static final String SENDING_LABEL = ORMLib.getText("cyc_id_1_81");
	public static final String SENDING_TEXT = SENDING_LABEL;
	public static final String ORM_LABEL_82 = ORMLib.getText("cyc_id_1_82");
	public static final String RECEIVING_TEXT = ORM_LABEL_82;
	public static final String DOCUMENT_SENDING_LABEL = bundle.getString("CONTROLLER_DISPLAY_DOCUMENT_SENDING");
	public static final String THREAD_PACKAGING_LABEL = bundle.getString("CONTROLLER_DISPLAY_THREAD_PACKAGING");
	public static final String INTEGRATION_DOC_PULLED_LABEL = bundle.getString("CONTROLLER_DISPLAY_INTEGRATION_DOC_PULLED");
	public static final String INTEGRATION_DOC_PUSHED_LABEL = bundle.getString("CONTROLLER_DISPLAY_INTEGRATION_DOC_PUSHED");
	public static final String API_LOCAL_DOC_NOTIFY_LABEL = bundle.getString("CONTROLLER_DISPLAY_API_LOCAL_DOC_NOTIFY");
	public static final String API_LOCAL_DOC_SENDING_LABEL = bundle.getString("CONTROLLER_DISPLAY_API_LOCAL_DOC_SENDING");
	public static final String API_PACKAGING_LABEL = bundle.getString("CONTROLLER_DISPLAY_API_PACKAGING");
	public static final String API_REMOTE_DOC_NOTIFY_LABEL = bundle.getString("CONTROLLER_DISPLAY_API_REMOTE_DOC_NOTIFY");
	public static final String API_REMOTE_DOC_RECEIVING_LABEL = bundle.getString("CONTROLLER_DISPLAY_API_REMOTE_DOC_RECEIVING");
	public static final String API_REMOTE_DOC_SENDING_LABEL = bundle.getString("CONTROLLER_DISPLAY_API_REMOTE_DOC_SENDING");
	public static final String TRANS_DOC_NEW_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_NEW");
	public static final String TRANS_DOC_PACKAGED_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_PACKAGED");
	public static final String TRANS_DOC_SENT_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_SENT");
	public static final String TRANS_DOC_RESENT_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_RESENT");
	public static final String TRANS_DOC_RECEIVED_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_RECEIVED");
	public static final String TRANS_DOC_REJECTED_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_REJECTED");
	public static final String TRANS_DOC_TRANSFERRED_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_TRANSFERRED");
	public static final String TRANS_DOC_ACK_SENT_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_ACK_SENT");
	public static final String TRANS_DOC_ACK_RECEIVED_LABEL = bundle.getString("CONTROLLER_DISPLAY_TRANS_DOC_ACK_RECEIVED");

	// Agents and their states: agent, id, status
	PrintableTable agentTable;

	// Recent transactions: time, company, action, document
	PrintableTable transactionTable;

	// Agent, id and status of each row of the agent table, in row order
	private Vector rowIds = new Vector();
	private Vector rowNames = new Vector();
	private Vector rowStates = new Vector();

	public ControllerDisplayWindow(CyberVanController server)
	{
		super(bundle.getString("CONTROLLER_DISPLAY_WINDOW_TITLE"));

		Vector agentColumns = new Vector();
		agentColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_AGENT"));
		agentColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_ID"));
		agentColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_AGENT_STATUS"));
		agentTable = new PrintableTable(agentColumns);

		Vector transactionColumns = new Vector();
		transactionColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_TRANS_TIME"));
		transactionColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_TRANS_COMPANY"));
		transactionColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_TRANS_ACTION"));
		transactionColumns.addElement(bundle.getString("CONTROLLER_DISPLAY_TRANS_DOCUMENT"));
		transactionTable = new PrintableTable(transactionColumns);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(bundle.getString("CONTROLLER_DISPLAY_TAB_AGENTS"), new JScrollPane(agentTable));
		tabs.addTab(bundle.getString("CONTROLLER_DISPLAY_TAB_TRANSACTIONS"), new JScrollPane(transactionTable));
		getContentPane().add(tabs);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
	}

	/**
	 * Empties the agent list and shows the window.
	 */
	public void refreshDisplay()
	{
		SwingUtilities.invokeLater(new ListResetter(this));
		setVisible(true);
	}

	/**
	 * Sets the state of the agent row for the given agent and id, adding the row if it is new.
	 */
	public void queueTransactionUpdate(String agent, String id, String state)
	{
		SwingUtilities.invokeLater(new PairListUpdater(this, agent, id, state));
	}

	/**
	 * Adds a row to the recent transactions.
	 */
	public void queueAgentUpdate(String company, String action, String document, String time)
	{
		SwingUtilities.invokeLater(new LogRowAdder(this, time, company, action, document));
	}

	/**
	 * Agent, id and status of every agent row, one after the other.
	 */
	public Vector getAgentData()
	{
		Vector data = new Vector();
		for (int i = 0; i < rowIds.size(); i++)
		{
			data.addElement(rowIds.elementAt(i));
			data.addElement(rowNames.elementAt(i));
			data.addElement(rowStates.elementAt(i));
		}
		return data;
	}

	void updateAgentRowOf(int row, String agent, String id, String state)
	{
		rowStates.setElementAt(state, row);
		agentTable.setValueAt(state, row, 2);
	}

	Vector getRowIds()
	{
		return rowIds;
	}

	void setRowIds(Vector ids)
	{
		rowIds = ids;
	}

	Vector getRowNames()
	{
		return rowNames;
	}

	void setRowNames(Vector names)
	{
		rowNames = names;
	}

	Vector getRowStates()
	{
		return rowStates;
	}

	void setRowStates(Vector states)
	{
		rowStates = states;
	}
}
