/*
 * On first launch, while VservManager.startMainApp is false, startApp builds a config table
 * holding an appId and hands control to VservManager.showAtStart. isStartInstanceRunning stops
 * repeated startApp calls from doing this twice. Once the flag is true, startApp shows a new
 * ShootCanvas. pauseApp forwards only in that case, while destroyApp always forwards. Both forward
 * to empty methods.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MadeStoneMidlet extends MIDlet
{
    public static MadeStoneMidlet instance;

    public ShootCanvas gameScreen;
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;

    public MadeStoneMidlet()
    {
    }

    public final void destroyMainApp(boolean unconditional) throws MIDletStateChangeException
    {
    }

    public final void pauseMainApp()
    {
    }

    public final void startMainApp() throws MIDletStateChangeException
    {
        // Each call builds a fresh canvas, so a later startApp replaces the previous one.
        gameScreen = new ShootCanvas();
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public final void pauseApp()
    {
        if (!VservManager.startMainApp)
        {
            return;
        }
        pauseMainApp();
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        destroyMainApp(unconditional);
    }

    public void constructorMainApp()
    {
        // Sets the static instance only when this method is called. The constructor does not set
        // it.
        instance = this;

    }

    protected void startApp() throws MIDletStateChangeException
    {
        if (VservManager.startMainApp)
        {
            this.startMainApp();
            return;
        }

        if (isStartInstanceRunning) return;

        isStartInstanceRunning = true;

        // Set the adview properties

        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");

        new VservManager(this, configHashTable).showAtStart();
    }
}
