/*
 * MIDlet entry point that builds the GameCanvas, stores itself in GameCanvas.midlet, and maps the
 * platform lifecycle onto the canvas. startApp shows the canvas and calls setupGame, pauseApp
 * calls onPause, and destroyApp calls stopGame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Startup extends MIDlet
{
  public Display display;        
  public GameCanvas canvas;

  public Startup()
  {
    try
    {
      canvas = new GameCanvas();        
      GameCanvas.midlet=this;
    }
    catch (IOException e)
    {
    }
  }

  public final void startApp()
  {
    display = Display.getDisplay(this);
      // request for focus to start all game actions
    display.setCurrent(canvas);
      // start game!
    canvas.setupGame();
  }

  public final void destroyApp(boolean unconditional)
  {
    canvas.stopGame();
  }

  protected final void pauseApp()
  {
    canvas.onPause();
  }

  public final void exit()
  {
    // Stops the game before notifyDestroyed tells the platform to close.
    destroyApp(true);
    notifyDestroyed();
  }
}
