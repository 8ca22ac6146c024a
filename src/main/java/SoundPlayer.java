/*
 * Loads a sound resource into an MMAPI Player that loops without end. The constructor realizes and
 * prefetches the player up front, so start() only has to begin playback. The class registers
 * itself as the player's listener and only logs state events. If creation fails anywhere, player
 * stays null, and start and stop then do nothing.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Class for playing sounds, uses player to play sound, looping it
 * indefinitely. It has basic controls such as start and stop.
 */
public final class SoundPlayer implements PlayerListener {

    public Player player;

    public SoundPlayer(String name, String contentType) {

	// Open file for input stream
	InputStream is;
	// A missing resource is only logged. The null stream still goes to createPlayer, and any
	// failure there is handled by the catch blocks below.
	if ((is = getClass().getResourceAsStream(name)) == null) {
	    System.out.println("Error   creating   InputStream" + name); //$NON-NLS-1$
	}

	// Create player
	try {
	    System.out.println("CREATE   PLAYER"); //$NON-NLS-1$
	    player = Manager.createPlayer(is, contentType);
	    System.out.println("END   CREAT   PLAYER"); //$NON-NLS-1$

	    if (player == null) {
		System.out.println("Error   Create   Player" + name); //$NON-NLS-1$
	    } else {

		player.addPlayerListener(this);
		// Realize and then prefetch acquire resources before playback, and a loop count of -1
		// repeats the sound indefinitely.
		player.realize();
		player.prefetch();
		player.setLoopCount(-1);

		System.out.println("Realized   player:" + name); //$NON-NLS-1$
	    }

	} catch (IOException ioe) {
	    // Exceptions are only printed. The object is still built, possibly with a null player.
	    System.out.println(ioe);
	} catch (MediaException me) {
	    System.out.println(me);
	} catch (Exception e) {
	    System.out.println(e);
	}

	if (player != null) {
	    player.getControl("VolumeControl");
	}

    }

    public final void start() {
	if (player != null) {
	    try {
		player.start();
	    } catch (MediaException me) {
		System.out.println(me);
	    }
	}
    }

    public final void stop() {
	// Stopping a player that is not in the STARTED state is skipped, so stop is harmless to call
	// repeatedly.
	if (player != null && player.getState() == Player.STARTED) {
	    try {
		player.stop();
	    } catch (MediaException me) {
		System.out.println(me);
	    }
	}
    }

    /* PlayerListener */
    public final void playerUpdate(Player player, String event, Object eventData) {

	// Events are only logged here; nothing in the player or this object changes.
	if (event == PlayerListener.STARTED) {
	    System.out.println("Player   started"); //$NON-NLS-1$
	} else if (event == PlayerListener.STOPPED) {
	    System.out.println("Player   stoped"); //$NON-NLS-1$
	} else if (event == PlayerListener.END_OF_MEDIA) {
	    System.out.println("Player   end   of   file"); //$NON-NLS-1$
	} else if (event == PlayerListener.VOLUME_CHANGED) {
	    System.out.println("Player   volume   changed"); //$NON-NLS-1$
	} else if (event == PlayerListener.CLOSED) {
	    System.out.println("Player   closed"); //$NON-NLS-1$
	}

    }
}
