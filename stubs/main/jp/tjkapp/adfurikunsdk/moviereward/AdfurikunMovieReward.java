/*
 * Stand-in for the movie-reward ad service's AdfurikunMovieReward (an ad service is not rebuilt here):
 * a movie is always prepared, and playing it ends at once.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieReward {
    public boolean isPrepared() {
        return true;
    }

    public void play() {
    }
}
