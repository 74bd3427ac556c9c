package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;

class RepeatRunnable implements Runnable
{

    private final int count;
    private final DbQuery query;
    private final LogPane owner;

    RepeatRunnable(LogPane owner, int count, DbQuery query)
    {
        this.owner = owner; /*needed for inner class compilation*/
        this.count = count;
        this.query = query;
    }

    /**
     * Row 0 is always taken because removing it shifts the next row there. Any exception ends the
     * loop silently, and rows already added stay.
     */
    public void run()
    {
        try
        {
            // Move the first row into the pane, then drop it from the query.
            for (int i = 0; i < count; i++)
            {
                owner.addRecord(query.getRow(0));
                query.removeRow(0);
            }
        }
        catch (Exception ex)
        {
        }
    }
}
