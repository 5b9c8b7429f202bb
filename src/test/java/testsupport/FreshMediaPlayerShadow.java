package testsupport;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's player as Android documents it: start, pause or seekTo on a player that was just made,
 * with no source yet, leaves it as it is, where Robolectric's would fail.
 */
@Implements(MediaPlayer.class)
public class FreshMediaPlayerShadow extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void start() {
        if (getDataSource() != null) super.start();
    }

    @Implementation
    @Override
    protected void _pause() {
        if (getDataSource() != null) super._pause();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        if (getDataSource() != null) super.seekTo(msec);
    }
}
