import javax.microedition.lcdui.Canvas;

/**
 * Functions for handling keys such as directional keys and keys used to
 * fire weapons.
 */
public final class BitFlags {

    public static int flags = 0;

    // Key code constants, they are slightly different on different phones
    private static int codeToBit(int keyCode) {

	switch (keyCode) {
	case -22:
	case Canvas.KEY_POUND:
	    return 64;
	case -21:
	case Canvas.KEY_STAR:
	    return 32;
	case -20:
	case Canvas.KEY_NUM5:
	    return 16;
	case -6:
	case Canvas.KEY_NUM8:
	    return 2;
	case -5:
	case Canvas.KEY_NUM6:
	    return 4;
	case -2:
	case Canvas.KEY_NUM4:
	    return 8;
	case -1:
	case Canvas.KEY_NUM2:
	    return 1;
	default:
	    return 0;
	}
    }

    public final static void setFlag(int keyCode) {
	flags |= codeToBit(keyCode);
    }

    public final static void clearFlag(int keyCode) {
	// Clears only this key's bit, so other held keys stay set.
	flags &= ~codeToBit(keyCode);
    }

    public final static void reset() {
	flags = 0;
    }

    public final static boolean hasFlags() {
	if (flags != 0)
	    return true;
	return false;
    }
}
