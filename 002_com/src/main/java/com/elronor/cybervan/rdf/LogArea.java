/*
 * Wraps a plain text area, sized in rows and columns, that serves as the progress page's log.
 */
package com.elronor.cybervan.rdf;

import javax.swing.JTextArea;

class LogArea extends JTextArea {

  LogArea(int rows, int columns) {
    super(rows, columns);
  }

}
