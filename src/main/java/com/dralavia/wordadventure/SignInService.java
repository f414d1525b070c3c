/*
 * Defines the sign-in, score and achievement operations the game calls; SignInDialog checks
 * isSignedIn() before opening leaderboards or achievements and passes a SignInCallback to
 * signIn().
 */
package com.dralavia.wordadventure;

public interface SignInService {
    void setAccountName(String accountName);

    void setAutoSignIn(boolean autoSignIn);

    void signIn(SignInCallback callback);

    void signOut(SignInCallback callback);

    void submitScore(String score);

    void unlockAchievement(String id);

    void showLeaderboards(SignInCallback callback);

    void showAchievements(SignInCallback callback);

    String getDisplayName();

    void ensureConnected();

    boolean isSignedIn();
}
