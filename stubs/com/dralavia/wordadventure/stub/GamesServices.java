/*
 * Stand-in for Google Play games services (sign-in, leaderboards, achievements). Signing in
 * succeeds at once as the player named by the system property "wordadventure.player"; the
 * leaderboards and achievements are "shown" by logging the scores and achievement ids it keeps.
 */
package com.dralavia.wordadventure.stub;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.SignInCallback;
import com.dralavia.wordadventure.SignInService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GamesServices implements SignInService {

	private String accountName = System.getProperty("wordadventure.player", "Player");
	private boolean signedIn;
	private final List<String> scores = new ArrayList<String>();
	private final Set<String> achievements = new LinkedHashSet<String>();

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAutoSignIn(boolean autoSignIn) {
	}

	public void signIn(SignInCallback callback) {
		signedIn = true;
		Gdx.app.log("GamesServices", "signed in as " + accountName);
		if (callback != null)
			callback.onSuccess();
	}

	public void signOut(SignInCallback callback) {
		signedIn = false;
		Gdx.app.log("GamesServices", "signed out");
		if (callback != null)
			callback.onSuccess();
	}

	public void submitScore(String score) {
		scores.add(score);
	}

	public void unlockAchievement(String id) {
		achievements.add(id);
		Gdx.app.log("GamesServices", "achievement unlocked: " + id);
	}

	public void showLeaderboards(SignInCallback callback) {
		Gdx.app.log("GamesServices", "leaderboards of " + accountName + ": " + scores);
	}

	public void showAchievements(SignInCallback callback) {
		Gdx.app.log("GamesServices", "achievements of " + accountName + ": " + achievements);
	}

	public String getDisplayName() {
		if (!signedIn)
			throw new IllegalStateException("not signed in");
		return accountName;
	}

	public void ensureConnected() {
	}

	public boolean isSignedIn() {
		return signedIn;
	}
}
