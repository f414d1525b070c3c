/*
 * Shows a dialog with leaderboard and achievement buttons, a greeting label and a sign-in/sign-out
 * toggle, all driven by the game's SignInService. create() must be used to build it, because it
 * stores the static title font that the constructor's label style reads. The constructor picks a
 * start state from network and sign-in status, and one shared SignInCallback updates the toggle,
 * the two buttons and the label whenever a sign-in finishes. The two view buttons open the
 * service's screens and then close the dialog.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class SignInDialog extends Dialog implements Disposable {

    /**
     * Written by create() right before each construction and read by the constructor for the
     * label; dispose() releases whichever font was stored last.
     */
    private static BitmapFont titleFont;

    private final PictureManager pictureManager = PictureManager.getInstance();
    private boolean visible = false;
    private ScreenManager screenManager;
    private final ButtonStyle achievementStyle;
    private final Button achievementButton;
    private final ButtonStyle leaderboardStyle;
    private final Button leaderboardButton;

    private Label messageLabel;

    private SignInDialog(final WindowStyle style) {
        super("", style);

        setBackground(pictureManager.getNamedDrawable("dialogs_bg"));
        screenManager = ScreenManager.getInstance();

        if (screenManager.getGame().getSignInService().isSignedIn()) {

        }

        achievementStyle = new ButtonStyle();
        achievementStyle.up = pictureManager.getNamedDrawable("dialogs_achievement");
        achievementStyle.down = pictureManager.getNamedDrawable("dialogs_achievement_pressed");
        achievementButton = new Button(achievementStyle);
        achievementButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                SignInService signInService = screenManager.getGame().getSignInService();

                // Does nothing while signed out; when signed in it calls ensureConnected() before
                // showing achievements, which the leaderboard path does not do, and then closes
                // the dialog.
                if (signInService.isSignedIn()) {
                    signInService.ensureConnected();
                    signInService.showAchievements(null);
                    hide();
                }
            }
        });

        leaderboardStyle = new ButtonStyle();
        leaderboardStyle.up = pictureManager.getNamedDrawable("dialogs_leaderboard");
        leaderboardStyle.down = pictureManager.getNamedDrawable("dialogs_leaderboard_pressed");
        leaderboardButton = new Button(leaderboardStyle);
        leaderboardButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                SignInService signInService = screenManager.getGame().getSignInService();

                if (signInService.isSignedIn()) {
                    signInService.showLeaderboards(null);
                    hide();
                }
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = titleFont;
        labelStyle.fontColor = Color.LIGHT_GRAY;
        messageLabel = new Label("Please sign in", labelStyle);

        ButtonStyle signInStyle = new ButtonStyle();
        signInStyle.up = pictureManager.getNamedDrawable("dialogs_sign_in");
        signInStyle.down = pictureManager.getNamedDrawable("dialogs_sign_in_pressed");

        ButtonStyle signOutStyle = new ButtonStyle();
        signOutStyle.up = pictureManager.getNamedDrawable("dialogs_sign_out");
        signOutStyle.down = pictureManager.getNamedDrawable("dialogs_sign_out_pressed");

        SignInService s = screenManager.getGame().getSignInService();
        final Button signInButton = new Button(signInStyle);

        // Shared by the automatic sign-in at construction and by later sign-in clicks. On success
        // it switches to the sign-out look, restores both view buttons and greets by display name;
        // if getDisplayName() throws IllegalStateException, the label falls back to the prompt.
        final SignInCallback callback = new SignInCallback() {
            @Override
            public void onSuccess() {
                signInButton.setStyle(signOutStyle);
                enableButton(leaderboardButton, leaderboardStyle);
                enableButton(achievementButton, achievementStyle);

                try {
                    String name = ScreenManager.getInstance().getGame().getSignInService().getDisplayName();
                    messageLabel.setText("Hi, " + name);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    messageLabel.setText("Please sign in");
                }

            }

            @Override
            public void onFailure() {
                // Failure leaves the view buttons as they were, so they stay disabled if they were
                // disabled before.
                signInButton.setStyle(signInStyle);
                messageLabel.setText("Please sign in");
            }
        };

        // There are three start states. If the network is available and nobody is signed in, a
        // sign-in attempt starts at once. If a user is signed in, the dialog shows the sign-out
        // look and the name, whether the network is available or not. Otherwise it shows the sign-in
        // prompt.
        if (screenManager.getGame().getWordChecker().isNetworkAvailable() && !screenManager.getGame().getSignInService().isSignedIn()) {
            screenManager.getGame().getSignInService().signIn(callback);
        } else if (screenManager.getGame().getSignInService().isSignedIn()) {
            signInButton.setStyle(signOutStyle);

            try {
                messageLabel.setText("Hi, " + ScreenManager.getInstance().getGame().getSignInService().getDisplayName());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                messageLabel.setText("Please sign in");
            }
        } else {
            signInButton.setStyle(signInStyle);
            messageLabel.setText("Please sign in");
        }

        signInButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // s is read once at construction, so the toggle keeps using that service even if
                // the game's service changes later.
                if (s == null) {
                    return;
                }

                // Clicks are ignored while the network is not available, in both directions.
                if (!screenManager.getGame().getWordChecker().isNetworkAvailable()) {
                    return;
                }

                // Signing out passes no callback and updates the view at once, without waiting for
                // the service.
                if (s.isSignedIn()) {
                    s.signOut(null);
                    signInButton.setStyle(signInStyle);
                    disableButton(leaderboardButton);
                    disableButton(achievementButton);
                    messageLabel.setText("Please sign in");
                } else {
                    s.signIn(callback);
                }
            }
        });

        // Runs after the start state is chosen: if the automatic sign-in has already succeeded by
        // this point, the buttons stay enabled; otherwise they are disabled until the callback
        // enables them.
        if (!ScreenManager.getInstance().getGame().getSignInService().isSignedIn()) {
            disableButton(leaderboardButton);
            disableButton(achievementButton);
        }

        ButtonStyle closeStyle = new ButtonStyle();
        closeStyle.up = pictureManager.getNamedDrawable("dialogs_close");
        closeStyle.down = pictureManager.getNamedDrawable("dialogs_close_pressed");
        Button closeButton = new Button(closeStyle);
        closeButton.align(Align.right);
        closeButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });

        float pad = ScaleHelper.scaleDiagonal(20);
        float titlePad = ScaleHelper.scaleDiagonal(10);
        float sidePad = ScaleHelper.scaleDiagonal(120);
        float closeButtonSize = ScaleHelper.scaleDiagonal(50);
        float closeButtonOffsetY = ScaleHelper.scaleDiagonal(18);
        float signInHeight = ScaleHelper.scaleHeight(50);
        float signInWidth = ScaleHelper.scaleWidth(160);

        messageLabel.setAlignment(Align.bottom);
        getTitleTable().add(messageLabel).expandX().bottom();
        // Padding is top, left, bottom, right: the close button moves down by the offset and,
        // through the negative right padding, outward by the same amount.
        getTitleTable().add(closeButton).expandX().right().size(closeButtonSize, closeButtonSize).pad(closeButtonOffsetY, 0.f, 0.f, -closeButtonOffsetY);
        getContentTable().add(leaderboardButton).grow().pad(pad, pad, pad / 2, pad).size(sidePad, sidePad * 0.9f).bottom();
        getContentTable().add(achievementButton).grow().pad(pad, pad, pad / 2, pad).size(sidePad, sidePad * 0.9f).bottom();

        // Growing the button table's cell gives the sign-in button the full width, so center()
        // places it in the middle of the dialog.
        getCell(getButtonTable()).grow();
        getButtonTable().add(signInButton).grow().center().size(signInWidth, signInHeight);
    }

    public static SignInDialog create() {
        final WindowStyle style = new WindowStyle();
        // The font must be stored before the constructor runs, because the constructor reads
        // titleFont for the message label.
        titleFont = ScaleHelper.createFont(20);
        style.titleFont = titleFont;

        return new SignInDialog(style);
    }

    /**
     * Shows the button's pressed drawable as its only look and blocks clicks. Call it only on an
     * enabled button: the style it builds has no down drawable, so a second call would leave the
     * button with no up drawable.
     */
    private void disableButton(Button b) {
        ButtonStyle style = new ButtonStyle();
        style.up = b.getStyle().down;
        b.setDisabled(true);
        b.setStyle(style);
    }

    /**
     * Undoes disableButton() by putting back the original style passed in.
     */
    private void enableButton(Button b, ButtonStyle style) {
        b.setDisabled(false);
        b.setStyle(style);
    }

    @Override
    public void hide() {
        super.hide();
        visible = false;
    }

    @Override
    public Dialog show(Stage stage) {
        visible = true;
        return super.show(stage);
    }

    /**
     * The font is static and shared, so disposing one dialog also affects any other dialog built
     * with the same font.
     */
    @Override
    public void dispose() {
        titleFont.dispose();
    }
}
