/*
 * Stand-in for VservManager, the class of the Vserv ad SDK, which cannot be
 * had here. It shows no ad: it only does what the SDK does once its start ad
 * or its exit ad is over.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VservManager
{
    public static boolean startMainApp;

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    // After the start ad: the MIDlet is built and started again
    public void showAtStart()
    {
        startMainApp = true;
        MadeStoneMidlet app = (MadeStoneMidlet) midlet;
        app.constructorMainApp();
        try
        {
            app.startApp();
        }
        catch (MIDletStateChangeException e)
        {
            e.printStackTrace();
        }
    }

    // After the exit ad: the MIDlet ends
    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
