/*
 * Answers the game's network check by scanning the machine's network interfaces, and shows
 * messages to the player as log lines tagged Message.
 */
package com.dralavia.wordadventure.desktop;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.WordChecker;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The desktop's network check and user message: isNetworkAvailable answers whether the network
 * is available, showMessage shows (logs) a message to the player.
 */
public class DesktopWordChecker implements WordChecker {

	@Override
	public void showMessage(String message) {
		Gdx.app.log("Message", message);
	}

	@Override
	public boolean isNetworkAvailable() {
		try {
			// Any interface that is up and is not loopback counts as available; no host is
			// contacted.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback())
					return true;
			}
		} catch (SocketException e) {
			// If the interfaces cannot be listed, the error is logged and the method falls through
			// to report no network.
			Gdx.app.error("Network", "no interfaces", e);
		}
		return false;
	}

	@Override
	public boolean containsWord(String s) {
		return false;
	}
}
