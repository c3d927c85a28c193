package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import com.dortavex.template.HitTheBeavers;

/**
 * Keeps the state of the shot sound: 1 when it may play, 2 while it plays.
 */
public final class PlayerEndListener implements PlayerListener {

	public Player player;
	public int state = 1;

	public PlayerEndListener(HitTheBeavers midlet) {
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals(PlayerListener.STARTED)) {
			state = 2;
		} else if (event.equals(PlayerListener.END_OF_MEDIA)) {
			state = 1;
		}
	}
}
