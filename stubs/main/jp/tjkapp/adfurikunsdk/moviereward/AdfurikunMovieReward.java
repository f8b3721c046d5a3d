/*
 * Stand-in for the movie-reward ad service's AdfurikunMovieReward (an ad service is not rebuilt here):
 * a movie is always prepared, and playing it ends at once, which the listener hears on the main thread.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;
import android.os.Looper;

public class AdfurikunMovieReward {
    private AdfurikunMovieRewardListener listener;

    public boolean isPrepared() {
        return true;
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onFinishedPlaying);
        }
    }
}
