/*
 * Scheduled task that sends pending MDNs for every company and its partners. dispatch starts a new
 * thread only when some company or partner has MDNs pending; otherwise it puts the task back on
 * the scheduler. run walks a copy of the company list and hands each partner's queued MDNs to a
 * sender thread, with at most MAX_THREADS senders alive at once, and then reschedules itself. The
 * scheduler orders the task by its creation time.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DataListener;
import com.elronor.schedule.ScheduledTask;

import java.util.Date;
import java.util.Vector;

public class MdnAgent extends ManagedTask
    implements
    ControllerConstants2,
    ControllerConstants,
    Cloneable,
    ScheduledTask,
    DataListener
{

    /**
     * Cap on live sender threads; dispatchToWorker blocks while this many are alive.
     */
    private static int MAX_THREADS = 3;
    /**
     * Created lazily; read and changed only inside the synchronized dispatchToWorker, which also
     * prunes dead threads from it.
     */
    private Vector mdnSender;
    private Date m_createdDate = null;
    public static final String name = ORMLib.getText("cyc_id_1_246");

    public MdnAgent()
    {
        m_createdDate = new Date();
    }

    public void dispatch()
    {
        // Either path leads to exactly one reschedule: this one directly, or the one at the end of
        // run.
        if (hasActiveTasks())
            ThreadGroupManager.newThread(5, this, 5, name).start();
        else
            CompanyRegistry.scheduler.reschedule(this);
    }

    public void run()
    {
        setNameAndLog(name);
        try
        {
            ControllerLog.updateStatus(name, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.RUNNING_LABEL);
            sendAll();
        }
        catch (Exception ex)
        {
            EventLogger.logEvent(null, null, EventConstants.SOURCE_MDN, "MDNAgent", "run", EventConstants.EVENT_UNABLE_TO_SEND, 7042, null, null, ex, true);
        }
        // Runs even after a failure, because sendAll's exceptions are caught above.
        CompanyRegistry.scheduler.reschedule(this);
        ControllerLog.updateStatus(name, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.IDLE_LABEL);
        logEnd();
    }

    /**
     * Locks each registry vector while scanning it, skips null entries, and returns at the first
     * entry with MDNs pending, checking companies before partners.
     */
    private boolean hasActiveTasks()
    {
        if (CompanyRegistry.companies != null)
        {
            synchronized (CompanyRegistry.companies)
            {
                int size = CompanyRegistry.companies.size();
                CompanyBase config = null;
                for (int i = 0; i < size; i++)
                {
                    config = (CompanyBase)CompanyRegistry.companies.elementAt(i);
                    if (config != null && config.hasPendingMdns())
                        return true;
                }

            }
        }
        if (CompanyRegistry.partners != null)
        {
            synchronized (CompanyRegistry.partners)
            {
                int count = CompanyRegistry.partners.size();
                CompanyBase config = null;
                for (int i = 0; i < count; i++)
                {
                    config = (CompanyBase)CompanyRegistry.partners.elementAt(i);
                    if (config != null && config.hasPendingMdns())
                        return true;
                }

            }
        }
        return false;
    }

    private void sendAll()
    {
        // A copy of the list is walked, so a company removed meanwhile does not cut the round short.
        Vector companies = (Vector)CompanyRegistry.companies.clone();
        int size = companies.size();
        for (int i = 0; i < size; i++)
            sendForPartner((Company)companies.elementAt(i));

    }

    private void sendForPartner(Company company)
    {
        // Checks the live registry, not the copy, so emptying the registry during a round skips
        // the remaining companies.
        if (CompanyRegistry.companies.size() == 0)
            return;
        Partner partner = null;
        Vector mdnList = null;
        Vector pList = company.getPartners();
        for (int i = 0; i < pList.size(); i++)
        {
            partner = (Partner)pList.elementAt(i);
            mdnList = company.getMdns(partner);
            if (mdnList.size() > 0)
            {
                // A partner with queued MDNs but no transport only gets an event logged, and its
                // MDNs stay queued.
                if (partner.getTransportType() == null)
                {
                    EventLogger.logEvent(company, partner, EventConstants.SOURCE_MDN, "MDNAgent", "sendMDNs", partner.getId(), 6001, "Set a transport for this partner", null, null, true);
                    // A partner without a transport is skipped; the later partners of this
                    // company are still sent in this pass.
                    continue;
                }
                dispatchToWorker(company, partner, mdnList);
            }
        }

    }

    // Hands the MDNs to a running sender for this partner or starts a new one;
    // waits while MAX_THREADS senders are alive.
    private synchronized void dispatchToWorker(Company company, Partner partner, Vector mdnList)
    {
        boolean sendAdded = false;
        if (mdnSender == null)
            mdnSender = new Vector();
        while (true)
        {
            // Walks backwards and steps the index by hand, so removing a dead thread does not
            // shift the entries still to be checked; for example, with three senders and index 2
            // dead, that sender is removed and the walk continues at index 1.
            for (int i = mdnSender.size() - 1; i >= 0;)
            {
                MdnSendThread sendThread = (MdnSendThread)mdnSender.elementAt(i);
                if (!sendThread.isAlive())
                {
                    mdnSender.removeElementAt(i);
                    sendThread = null;
                    i--;
                } else
                if (sendThread.isSameRoute(company, partner))
                {
                    // A live sender already serves this company and partner; the walk stops here,
                    // so dead threads at lower indexes stay until a later call.
                    sendAdded = true;
                    break;
                } else
                {
                    i--;
                }
            }

            // Even when a matching sender exists, the MDNs are handed over only once fewer than
            // MAX_THREADS senders are alive. Otherwise the method sleeps 500 ms and scans again
            // while still holding the lock, so other callers wait.
            if (mdnSender.size() < MAX_THREADS)
            {
                if (sendAdded)
                    company.addMdns(partner, mdnList);
                else
                {
                    // The new sender is numbered from the count of live senders; two live senders
                    // and no match start sender 3.
                    MdnSendThread sender = new MdnSendThread(this, company, partner, mdnList, mdnSender.size() + 1);
                    mdnSender.addElement(sender);
                    sender.start();
                }
                return;
            }
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException ignored) { }
        }
    }

    public String getKey()
    {
        return name;
    }

    public long getSortValue()
    {
        // The creation time in milliseconds, so earlier-created agents sort first by this value.
        return m_createdDate.getTime();
    }

    public String getSortValueAsString()
    {
        return Long.toString(m_createdDate.getTime());
    }
}
