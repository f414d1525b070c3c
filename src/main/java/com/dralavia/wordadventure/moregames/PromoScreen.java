/*
 * Shows a single house ad in a centred dialog panel with a close button, a picture, a name, a star
 * rating and an install button. The constructor builds the panel with placeholders, hides the
 * install button, gives the stars cell zero width, and then requests ads. When they arrive,
 * showAd() fills in the first ad, and only after that is its picture downloaded through the same
 * loader, whose image listener puts the texture into the picture slot. The ad field stays null
 * until showAd() runs.
 */
package com.dralavia.wordadventure.moregames;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.ScreenType;
import com.dralavia.wordadventure.promo.AdInfo;
import com.dralavia.wordadventure.promo.AdLoader;
import com.dralavia.wordadventure.promo.AdsListener;

/**
 * One house ad from the ad server: its picture, name, rating and an install button that opens its
 * web URL. Close and Back return to the main menu. The server address and table come from the
 * system properties adserver.url and adserver.housing_table.
 */
public class PromoScreen extends AdScreen {

	private Table panel;
	Image pictureImage;
	Label nameLabel;
	private Image starsImage;
	private Cell<Image> starsCell;
	Button installButton;
	AdInfo ad;

	public PromoScreen() {
		super(26);
		PictureManager pictures = PictureManager.getInstance();

		float pad = ScaleHelper.scaleDiagonal(18);
		float closeSize = ScaleHelper.scaleDiagonal(50);
		float pictureSize = ScaleHelper.scaleDiagonal(200);

		Button.ButtonStyle closeStyle = new Button.ButtonStyle();
		closeStyle.up = pictures.getNamedDrawable("dialogs_close");
		closeStyle.down = pictures.getNamedDrawable("dialogs_close_pressed");
		Button closeButton = new Button(closeStyle);
		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ScreenManager.getInstance().setScreenType(ScreenType.MAIN_MENU);
			}
		});

		// The picture slot shows the loading image until the ad's picture arrives.
		pictureImage = new Image(pictures.getNamedDrawable("other_loading"));
		nameLabel = new Label("", new Label.LabelStyle(font, Color.LIGHT_GRAY));
		starsImage = new Image();

		Button.ButtonStyle installStyle = new Button.ButtonStyle();
		installStyle.up = pictures.getNamedDrawable("dialogs_install");
		installStyle.down = pictures.getNamedDrawable("dialogs_install_pressed");
		installButton = new Button(installStyle);
		// The button stays hidden until showAd() sets ad, because the listener below reads
		// ad.webUrl.
		installButton.setVisible(false);
		installButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ScreenManager.getInstance().getGame().getPlatform().openUrl(ad.webUrl);
			}
		});

		panel = new Table();
		panel.setBackground(pictures.getNamedDrawable("dialogs_bg"));
		panel.add(closeButton).size(closeSize).expandX().right().row();
		panel.add(pictureImage).size(pictureSize).row();
		panel.add(nameLabel).padTop(pad).row();
		// The stars cell starts zero wide so no empty space shows, and it is kept so showAd() can
		// widen it to match the rating.
		starsCell = panel.add(starsImage).size(0, ScaleHelper.scaleDiagonal(40)).padTop(pad);
		starsCell.row();
		panel.add(installButton).size(ScaleHelper.scaleDiagonal(145), ScaleHelper.scaleDiagonal(55)).pad(pad);

		Table root = new Table();
		root.setFillParent(true);
		// root fills the stage and centres the panel at 90% of the short side.
		root.add(panel).width(ScreenLayout.shortSide * 0.9f);
		stage.addActor(root);

		final AdLoader adLoader = new AdLoader();
		adLoader.setImageListener(showPictureIn(pictureImage));
		// The house ad is delivered on the render thread.
		adLoader.setAdsListener(new AdsListener() {
			@Override
			public void onAdsLoaded(AdInfo... ads) {
				if (!disposed) {
					// Only the first ad is shown; any others in the array are ignored.
					showAd(ads[0]);
					// showAd() must run first: it sets ad, whose pictureUrl this call reads.
					adLoader.downloadImage(ad.pictureUrl);
				}
			}
		});
		adLoader.requestAds(System.getProperty("adserver.url", "http://127.0.0.1:8089/"),
				System.getProperty("adserver.housing_table", "housing_ads"), AdInfo.AdType.HOUSING_AD);
	}

	private void showAd(AdInfo adInfo) {
		ad = adInfo;
		nameLabel.setText(ad.gameName);
		// The stars image holds five stars; the rating shows as many of them.
		Sprite stars = PictureManager.getInstance().getNamedDrawable("dialogs_rate_stars").getSprite();
		// The width is multiplied before dividing by 5; for a sprite 250 wide and a rate of 3 this
		// gives 250 * 3 / 5 = 150 pixels, three of the five stars.
		starsImage.setDrawable(new TextureRegionDrawable(new TextureRegion(stars, 0, 0,
				stars.getRegionWidth() * ad.rate / 5, stars.getRegionHeight())));
		// The cell takes the same fraction of the full width of 245 (scaled), so the cropped stars
		// keep their proportions: a rate of 3 gives 147 before scaling.
		starsCell.width(ScaleHelper.scaleDiagonal(245) * ad.rate / 5);
		// The new text and cell width change the panel's size, so its layout and its parents'
		// layouts must be redone.
		panel.invalidateHierarchy();
		installButton.setVisible(true);
	}
}
