/*
 * Mouse handler for a PrintableTable that, on each double click, starts a UsersReloadTask built
 * from this adapter and the ServerPane's frame; ownerOf returns the stored pane.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseEvent;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

class OpenOnClickAdapter
    extends TableMouseHandler
{
    OpenOnClickAdapter(ServerPane a, PrintableTable b)
// Mouse click adapter
    {
        super(b);

        this.owner = a;
    }

    public void onDoubleClick(MouseEvent a)
    {
        UsersReloadTask b = new UsersReloadTask(this, owner.frame);

        b.start();
    }

    static ServerPane ownerOf(OpenOnClickAdapter a)
    {
        return a.owner;
    }

    private final ServerPane owner;
}
