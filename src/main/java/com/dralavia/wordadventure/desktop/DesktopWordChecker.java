package com.dralavia.wordadventure.desktop;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.WordChecker;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The desktop's network check and user message: isEmpty answers whether the network is
 * available, addWord shows (logs) a message to the player.
 */
public class DesktopWordChecker implements WordChecker {

	@Override
	public void addWord(String word) {
		Gdx.app.log("Message", word);
	}

	@Override
	public boolean isEmpty() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback())
					return true;
			}
		} catch (SocketException e) {
			Gdx.app.error("Network", "no interfaces", e);
		}
		return false;
	}

	@Override
	public boolean containsWord(String s) {
		return false;
	}
}
