/*
 * Stand-in for the movie-reward ad service's listener (an ad service is not rebuilt here): told when
 * a movie has been played to its end.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieRewardListener {
    void onFinishedPlaying();
}
