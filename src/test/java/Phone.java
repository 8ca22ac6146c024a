import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** The phone for the tests: MicroEmulator headless, started once a JVM, and a player's hands. */
final class Phone
{
    /**
     * Keypad codes. RulesTest shows that the phone's own codes set the same flags.
     */
    static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4,
            RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5, MENU = Canvas.KEY_STAR, BACK = Canvas.KEY_POUND;
    static int firstScreen = -1;

    static void start()
    {
        // Both test classes call start, and only the first call in a JVM starts the emulator.
        if (MadeStoneMidlet.instance == null)
        {
            Headless.main(new String[] {"--appclassloader", "system", "MadeStoneMidlet"});
            waitFor(() -> MadeStoneMidlet.instance != null && MadeStoneMidlet.instance.gameScreen != null);
            // Read as soon as the canvas exists, before the logo gives way to the menu.
            firstScreen = ShootCanvas.screen;
        }
    }

    static ShootCanvas game()
    {
        return MadeStoneMidlet.instance.gameScreen;
    }

    static void waitFor(BooleanSupplier done)
    {
        // Polls every 5 ms for up to 20 s. The assert at the end fails with a message instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
        {
            sleep(5);
        }
        assertTrue("the game did not get there in time", done.getAsBoolean());
    }

    /** Holds the key until the game shows done; presses again when a frame lost the press. */
    static void hold(int key, BooleanSupplier done)
    {
        // Up to 5 presses of up to 4 s each. A press ends early when the game has cleared the
        // flags, and the key is then pressed again if the goal was not reached.
        for (int tries = 0; tries < 5 && !done.getAsBoolean(); tries++)
        {
            game().keyPressed(key);
            long end = System.currentTimeMillis() + 4000;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end && BitFlags.flags != 0)
            {
                sleep(5);
            }
            game().keyReleased(key);
        }
        assertTrue("the key did not act", done.getAsBoolean());
    }

    /** Presses and releases the key once the game has read it: a menu clears the keys after each frame. */
    static void tap(int key)
    {
        game().keyPressed(key);
        // Only presses. On a menu, the game clears the flags after reading them, and that is what
        // is awaited.
        waitFor(() -> BitFlags.flags == 0);
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // Rethrown unchecked so the lambdas and callers need not declare it.
            throw new RuntimeException(e);
        }
    }
}
