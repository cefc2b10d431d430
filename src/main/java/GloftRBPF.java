/*
 * Entry point for the MIDlet: it keeps the singleton instance and the shared display, canvas,
 * random source and game thread in static fields. The first startApp creates the canvas, shows it
 * and runs it on a new thread. Later calls only re-show it in full screen. destroyApp drops the
 * canvas and tells the platform to end.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftRBPF extends MIDlet
{
    public static GloftRBPF instance;
    public static GameCanvas canvas = null;
    public static Display display = null;
    public static Random random = new Random();
    public static Thread gameThread;

    public GloftRBPF()
    {
        System.gc();
        instance = this;
    }

    public final void startApp()
    {
        if (display == null)
            display = Display.getDisplay(this);

        if (canvas == null)
        {
            canvas = new GameCanvas();
            display.setCurrent(canvas);
            gameThread = new Thread(canvas);
            gameThread.start();
        }
        else
        {
            display.setCurrent(canvas);
            canvas.enterFullScreen();
        }
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
        if (canvas != null)
            canvas = null;

        notifyDestroyed();
    }
}
