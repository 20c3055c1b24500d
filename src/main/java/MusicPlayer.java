/*
 * Plays MIDI resources on background threads, with one static player and volume shared by every
 * instance. play stores the resource, loop count and priority in static fields and starts a thread
 * whose run closes any current player and builds a new one. A request is dropped while the volume
 * is 0 or when its priority is below the last accepted one. setVolume applies the level to the
 * live player, or closes it on another thread when the level is 0.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements Runnable {
    private static Player player = null;
    private static int volume = 100;
    private static int priority = 0;
    private static String resourceName;
    private static int loopCount;

    /**
     * The stored priority only rises, so after a priority-100 request only requests of 100 or more
     * are played.
     */
    public final void play(String resourceName, int loopCount, int priority) {
        if (volume == 0) {
            return;
        }
        if (MusicPlayer.priority > priority) {
            return;
        }
        MusicPlayer.priority = priority;
        MusicPlayer.resourceName = resourceName;
        MusicPlayer.loopCount = loopCount;
        new Thread(this).start();
    }

    private void stopAsync() {
        if (player != null) {
            new Thread(new Runnable() {
                public final void run() {
                    closePlayer();
                }
            }).start();
        }
    }

    public final void run() {
        // One loading or closing thread at a time works on the static player.
        synchronized (MusicPlayer.class) {
            closePlayer();
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream(resourceName), "audio/midi");
                player.realize();
                player.prefetch();
                // Applies the stored volume to the new player before it starts.
                setVolume(volume);
                player.setLoopCount(loopCount);
                player.start();
            } catch (Exception ex) {
            }
        }
    }

    public final void setVolume(int level) {
        volume = level;
        // With no player only the stored level changes; it takes effect on the next play.
        if (player != null) {
            if (volume != 0) {
                try {
                    ((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
                } catch (Exception ex) {
                }
            } else {
                stopAsync();
            }
        }
    }

    public static int getVolume() {
        return volume;
    }

    /**
     * Being static synchronized, it takes the same MusicPlayer.class lock as run. Each of stop,
     * deallocate and close swallows its own exception, so the field is still cleared to null.
     */
    private static synchronized void closePlayer() {
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception ex) {
                }
            }
            // Wait until the player has left the STARTED state
            while (player.getState() == Player.STARTED) {
            }
            try {
                player.deallocate();
            } catch (Exception ex) {
            }
            try {
                player.close();
            } catch (Exception ex) {
            }
            player = null;
        }
    }
}
