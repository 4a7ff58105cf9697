// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that covers the whole screen, so the soft keys reach keyPressed.
 */
public abstract class FullCanvas extends Canvas
{
  /**
   * Unlike Nokia's, this stub accepts commands without throwing.
   */
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
