/*
 * Builds a dialog that shows one centred text message, with a close button in the title row and a
 * cancel button below, both of which hide it. create makes a fresh font and stores it in the
 * static field the constructor reads. It also sets that font as the window title font, so each
 * dialog owns the font its dispose frees. Escape and Back close the dialog too. show and hide keep
 * a private visible flag in step.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;

public class MessageDialog extends Dialog implements Disposable {

    /**
     * Static: each create() replaces it to hand the new dialog its own font, which dispose() frees.
     */
    private static BitmapFont font;

    private String message;
    private final PictureManager assets = PictureManager.getInstance();
    private boolean visible = false;
    private Label messageLabel;

    /**
     * Must be reached through create, which sets the static font before the label style reads it.
     */
    private MessageDialog(WindowStyle style) {
        super("", style);
        // Dialog.key with a null object makes these keys close the dialog without a result value.
        key(Input.Keys.ESCAPE, null);
        key(Input.Keys.BACK, null);
        setBackground(assets.getNamedDrawable("dialogs_bg"));

        Label.LabelStyle lstyle = new Label.LabelStyle();
        lstyle.font = font;
        lstyle.fontColor = Color.LIGHT_GRAY;
        messageLabel = new Label("", lstyle);
        messageLabel.setAlignment(Align.center);

        Button.ButtonStyle closeStyle = new Button.ButtonStyle();
        closeStyle.up = assets.getNamedDrawable("dialogs_close");
        closeStyle.down = assets.getNamedDrawable("dialogs_close_pressed");
        Button close = new Button(closeStyle);
        close.align(Align.right);
        close.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });

        Button.ButtonStyle cancelStyle = new Button.ButtonStyle();
        cancelStyle.up = assets.getNamedDrawable("dialogs_cancel");
        cancelStyle.down = assets.getNamedDrawable("dialogs_cancel_pressed");
        Button cancel = new Button(cancelStyle);
        cancel.align(Align.right);
        cancel.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });

        float closeSize = ScaleHelper.scaleWidth(50);
        float pad = ScaleHelper.scaleDiagonal(15);
        float hButtonH = ScaleHelper.scaleHeight(60);
        float hButtonW = ScaleHelper.scaleWidth(150);

        close.setSize(closeSize, closeSize);

        Table table = new Table();
        table.add(messageLabel).expand().center();

        // The negative right pad pushes the close button past the dialog's right edge.
        getTitleTable().add(close).size(closeSize, closeSize).right()
                .pad(pad, 0f, 0f, -pad);

        getCell(getContentTable()).grow();
        getContentTable().add(messageLabel).align(Align.center);

        // The button row is 1.2 times the button height, which leaves room around the cancel
        // button.
        getCell(getButtonTable()).height(1.2f * hButtonH).growX();
        getButtonTable().add(cancel).size(hButtonW, hButtonH).center();
    }

    public static MessageDialog create() {
        WindowStyle style = new WindowStyle();
        // Replacing the static font here leaves earlier dialogs holding their own font through
        // their title font.
        font = ScaleHelper.createFont(23);
        style.titleFont = font;
        return new MessageDialog(style);
    }

    @Override
    public void hide() {
        super.hide();
        Gdx.app.debug("dialog", "hide dialog");
        visible = false;
    }

    public void setMessage(String message) {
        this.message = message;
        messageLabel.setText(message);
    }

    @Override
    public Dialog show(Stage stage) {
        visible = true;
        return super.show(stage);
    }

    @Override
    public void dispose() {
        // Frees only the font this dialog received at creation, read from its style rather than
        // from the shared static field.
        getStyle().titleFont.dispose();
    }

}
