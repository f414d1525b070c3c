package com.dralavia.wordadventure;

/**
 * Platform sign-in abstraction. Callers pass null callbacks to signOut, showLeaderboards and
 * showAchievements, and they catch IllegalStateException from getDisplayName.
 */
public interface SignInService {
    void setAccountName(String accountName);

    void setAutoSignIn(boolean autoSignIn);

    void signIn(ResultCallback2 callback);

    void signOut(ResultCallback2 callback);

    void submitScore(String score);

    void unlockAchievement(String id);

    void showLeaderboards(ResultCallback2 callback);

    void showAchievements(ResultCallback2 callback);

    String getDisplayName();

    void ensureConnected();

    boolean isSignedIn();
}
