package com.dralavia.wordadventure.challenge;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ContinuousModeSettings;
import com.dralavia.wordadventure.AssetRegistry;

/**
 * Dialog class for asking user permission to skip current challenge
 */

public class SkipChallengeDialog extends Dialog implements Disposable {

  /**
   * Font for the title and the message
   */
  private static BitmapFont font;
  /**
   * Label containing the skip question
   */
  private Label messageLabel;

  /** Drawable objects for Skip question view */
  private SpriteDrawable noDrawable, noPressedDrawable;
  private SpriteDrawable yesDrawable, yesPressedDrawable;
  private SpriteDrawable backgroundDrawable;
  private SpriteDrawable closeDrawable, closePressedDrawable;

  private ClickListener listener;

  private boolean showing = false;
  private PictureManager pictureManager;
  private Sound skipSound;

  /**
   * Constructor
   *
   * @param windowStyle style used for drawing the dialog window
   */
  private SkipChallengeDialog(Window.WindowStyle windowStyle) {
    super("", windowStyle);
    // Must be assigned before loadDrawables runs, because loadDrawables reads every drawable
    // through it.
    pictureManager = PictureManager.getInstance();
    // these keys close the dialog without a result
    this.key(Input.Keys.ESCAPE, null);
    this.key(Input.Keys.BACK, null);
    skipSound = AssetRegistry.getInstance()
            .getSound("audio/skip.wav");

    loadDrawables();
    // Works only after loadDrawables; before that backgroundDrawable is still null.
    this.setBackground(backgroundDrawable);


    Label.LabelStyle titleStyle =
            new Label.LabelStyle();
    // font is static and set by create() before the constructor runs; the constructor is private,
    // so create() is the only path that guarantees it is not null.
    titleStyle.font = font;
    titleStyle.fontColor = Color.LIGHT_GRAY;
    //create actors

    messageLabel =
            new Label("Are you sure you want \n to skip this challenge? ",
                    titleStyle);
    messageLabel.setAlignment(Align.center);

    //Close button for skip dialog - top right
    Button.ButtonStyle closeStyle =
            new Button.ButtonStyle();
    closeStyle.up = closeDrawable;
    closeStyle.down = closePressedDrawable;
    final Button closeButton = new Button(closeStyle);
    closeButton.align(Align.right);
    closeButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        hide();
      }
    });

    //NO button for skip dialog - right side
    Button.ButtonStyle noStyle =
            new Button.ButtonStyle();
    noStyle.up = noDrawable;
    noStyle.down = noPressedDrawable;
    final Button noButton = new Button(noStyle);
    noButton.align(Align.right);
    noButton.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        hide();
      }
    });
    //YES button - left side

    Button.ButtonStyle yesStyle =
            new Button.ButtonStyle();
    yesStyle.up = yesDrawable;
    yesStyle.down = yesPressedDrawable;
    final Button yesButton = new Button(yesStyle);
    yesButton.align(Align.left);
    // YES does not hide the dialog itself. With no listener set, a click plays no sound and does
    // nothing else.
    yesButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (listener != null) {

          // The sound plays only when sound is enabled, and it plays before the listener runs.
          if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
            skipSound.play();
          }
          listener.clicked(event, x, y);
        }
      }
    });

    // All sizes scale with the screen diagonal; d is the side of the square close button.
    float d = ScaleHelper.scaleDiagonal(50f);
    float top = ScaleHelper.scaleDiagonal(15f);
    float button_size = ScaleHelper.scaleDiagonal(55f);
    float title_height = ScaleHelper.scaleDiagonal(50f);
    float title_width = ScaleHelper.scaleDiagonal(200f);
    closeButton.setSize(d, d);
    final Table closeTable = new Table();
    closeTable.add(closeButton).align(Align.topRight);
    final float topPadding = ScaleHelper.scaleDiagonal(14f);
    float titleHeight = ScaleHelper.scaleDiagonal(120f);
    Table messageTable = new Table();
    messageTable.add(messageLabel).expand().center();
    // An actor has only one parent, so this add moves closeButton out of closeTable; this
    // placement is the one shown.
    this.getTitleTable().add(closeButton).align(Align.topRight)
            .padTop(top).size(d, d);
    this.getContentTable().row();
    // Likewise moves messageLabel out of messageTable into the content table.
    this.getContentTable().add(messageLabel).align(Align.center);
    //Buttons
    this.getButtonTable().add(yesButton).
            center().width(0.25f * ScreenLayout.shortSide).
            height(button_size).padRight(top / 2f).padBottom(topPadding);
    // Each button takes a quarter of the short screen side. Each button adds top / 2 on its inner
    // edge, so the gap between them equals top, for example 15 scaled units.
    this.getButtonTable().add(noButton).
            center().width(0.25f * ScreenLayout.shortSide).
            height(button_size).padLeft(top / 2f).padBottom(topPadding);
  }

  /**
   * Create dialog for skipping and assign all assets to it
   *
   * @return new instance of the dialog
   */
  public static SkipChallengeDialog create() {

    final WindowStyle style = new WindowStyle();
    // Each call makes a new font and hands it to the new dialog through the static field.
    font = ScaleHelper.createFont(26);
    style.titleFont = font;
    return new SkipChallengeDialog(style);

  }

  private void loadDrawables() {
    closeDrawable = pictureManager.getNamedDrawable("dialogs_close");
    closePressedDrawable =
            pictureManager.getNamedDrawable("dialogs_close_pressed");
    noDrawable = pictureManager.getNamedDrawable("dialogs_no");
    noPressedDrawable = pictureManager.getNamedDrawable("dialogs_no_pressed");
    yesDrawable = pictureManager.getNamedDrawable("dialogs_yes");
    yesPressedDrawable =
            pictureManager.getNamedDrawable("dialogs_yes_pressed");
    backgroundDrawable = pictureManager.getNamedDrawable("dialogs_bg");
  }

  @Override
  public void hide() {
    super.hide();
    showing = false;
  }

  @Override
  public Dialog show(Stage stage) {
    // The flag is set before the dialog is shown and cleared only after super.hide().
    showing = true;
    return super.show(stage);
  }

  @Override
  public void dispose() {
    // Disposes the font this dialog was created with.
    getStyle().titleFont.dispose();
    skipSound.stop();
  }

  public void setListener(ClickListener listener) {
    this.listener = listener;
  }
}
