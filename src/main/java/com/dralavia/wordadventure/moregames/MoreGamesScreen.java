/*
 * Builds a portrait list of games from the ad server, with a home button and title along the top,
 * a scroll pane below them, and a loading image centred over everything until the list arrives.
 * The constructor asks an AdLoader for the games, and the answer is posted to the render thread.
 * There showGames() replaces the loading image with one button row per game and starts a separate
 * download for each row's picture. AdScreen's listener then puts that picture into the row.
 */
package com.dralavia.wordadventure.moregames;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.ScreenType;
import com.dralavia.wordadventure.promo.AdInfo;
import com.dralavia.wordadventure.promo.AdLoader;
import com.dralavia.wordadventure.promo.AdsListener;

/**
 * The list of the maker's other games from the ad server, one row per game with its picture and
 * name; a tap opens the game's web URL. Home and Back return to the main menu. The server address
 * and table come from the system properties adserver.url and adserver.more_games_table.
 */
public class MoreGamesScreen extends AdScreen {

	private static final float smallButtonSize = ScaleHelper.scaleDiagonal(70);
	private static final float buttonMargin = ScaleHelper.scaleDiagonal(15);
	private static final float pictureSize = ScaleHelper.scaleDiagonal(96);

	private Image loadingImage;
	Table list;

	public MoreGamesScreen() {
		super(24);
		PictureManager pictures = PictureManager.getInstance();

		Button.ButtonStyle homeStyle = new Button.ButtonStyle();
		homeStyle.up = pictures.getNamedDrawable("other_home_icon");
		Button homeButton = new Button(homeStyle);
		homeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ScreenManager.getInstance().setScreenType(ScreenType.MAIN_MENU);
			}
		});
		homeButton.setSize(smallButtonSize, smallButtonSize);
		// Top-left corner: with a margin of 15 and a size of 70 (both scaled), the button's bottom
		// edge sits at longSide - 85.
		homeButton.setPosition(buttonMargin, ScreenLayout.longSide - smallButtonSize - buttonMargin);

		// The title takes the width left over after a button plus two margins on each side; with a
		// shortSide of 480 and unscaled sizes, 480 - 2 * (70 + 30) = 280, centred at x = 100.
		float titleWidth = ScreenLayout.shortSide - 2 * (smallButtonSize + 2 * buttonMargin);
		Image title = new Image(pictures.getNamedDrawable("other_more_games_title"));
		title.setSize(titleWidth, smallButtonSize);
		title.setPosition((ScreenLayout.shortSide - titleWidth) / 2, homeButton.getY());

		float loadingWidth = ScreenLayout.shortSide * 0.4f;
		float loadingHeight = ScaleHelper.scaleHeight(50);
		loadingImage = new Image(pictures.getNamedDrawable("other_loading"));
		loadingImage.setSize(loadingWidth, loadingHeight);
		loadingImage.setPosition((ScreenLayout.shortSide - loadingWidth) / 2, (ScreenLayout.longSide - loadingHeight) / 2);

		list = new Table();
		list.top();
		ScrollPane scrollPane = new ScrollPane(list);
		// The pane fills the full width from the bottom of the screen up to one margin below the
		// home button.
		scrollPane.setSize(ScreenLayout.shortSide, homeButton.getY() - buttonMargin);

		// Actors added later draw on top, so the loading image covers the list, title and button
		// until showGames() removes it.
		stage.addActor(scrollPane);
		stage.addActor(title);
		stage.addActor(homeButton);
		stage.addActor(loadingImage);

		AdLoader adLoader = new AdLoader();
		adLoader.setAdsListener(new AdsListener() {
			@Override
			public void onAdsLoaded(final AdInfo... ads) {
				// The list arrives on the loader's worker thread.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// The screen may have been left and disposed while the request was in
						// flight; the check keeps rows from being built on a disposed stage.
						if (!disposed)
							showGames(ads);
					}
				});
			}
		});
		// Both the server address and the table fall back to built-in defaults when their system
		// properties are unset.
		adLoader.requestAds(System.getProperty("adserver.url", "http://127.0.0.1:8089/"),
				System.getProperty("adserver.more_games_table", "more_games"), AdInfo.AdType.MORE_GAMES);
	}

	private void showGames(AdInfo[] ads) {
		// With an empty array this only removes the loading image and leaves the list empty.
		loadingImage.remove();
		PictureManager pictures = PictureManager.getInstance();
		float pad = ScaleHelper.scaleDiagonal(10);
		for (final AdInfo ad : ads) {
			// Each row starts with the loading picture and keeps it if its download never calls
			// back.
			final Image picture = new Image(pictures.getNamedDrawable("other_loading"));
			// An empty ButtonStyle makes the whole row clickable, with no background of its own.
			Button row = new Button(new Button.ButtonStyle());
			row.add(picture).size(pictureSize).pad(pad);
			// expandX with left() places the name against the picture and lets it take the rest of
			// the row.
			row.add(new Label(ad.gameName, new Label.LabelStyle(font, Color.WHITE))).expandX().left().pad(pad);
			row.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// ad is final for each loop pass, so each row's listener opens its own game's
					// URL.
					ScreenManager.getInstance().getGame().getPlatform().openUrl(ad.webUrl);
				}
			});
			list.add(row).width(ScreenLayout.shortSide).row();

			// One loader per picture, so each texture reaches its own row.
			AdLoader imageLoader = new AdLoader();
			imageLoader.setImageListener(showPictureIn(picture));
			imageLoader.downloadImage(ad.pictureUrl);
		}
	}
}
