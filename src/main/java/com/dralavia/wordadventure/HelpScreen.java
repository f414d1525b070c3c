/*
 * Shows a seven-page help tutorial in portrait layout, with each page pairing a description image
 * above a square illustration and seven dots marking the current page. The constructor loads every
 * texture and builds all actors once. Page changes come from the prev/next buttons or from
 * horizontal flings, which reach fling because the screen passes itself to its GestureDetector as
 * the listener. showNextPage and showPreviousPage slide the current pair off one side and the new
 * pair in from the other, and swap the next and finish buttons at the last page.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class HelpScreen extends BaseScreen implements Runnable {

    /**
     * The height is split by fractions of the long side: the top 0.23 for the menu button and
     * description, the next 0.6 for the illustration, and the bottom 0.17 for navigation. At 800
     * pixels tall these are 184, 480 and 136.
     */
    private static final float imageAreaHeight = 0.6F * ScreenLayout.longSide;
    private static final float topRowOffset = 0.23F * ScreenLayout.longSide;
    private static final float bottomRowHeight = 0.17F * ScreenLayout.longSide;

    /**
     * These are passed through scaleDiagonal, so on a 480 by 800 screen each value stays about as
     * written, and it grows in proportion on larger screens.
     */
    private static final float smallButtonSize = ScaleHelper.scaleDiagonal(70);
    private static final float buttonMargin = ScaleHelper.scaleDiagonal(15);
    private static final float prevWidth = ScaleHelper.scaleDiagonal(80), prevHeight = ScaleHelper
            .scaleDiagonal(42), leftMargin = ScaleHelper.scaleDiagonal(20);

    private static final float nextWidth = ScaleHelper.scaleDiagonal(80), nextHeight = ScaleHelper
            .scaleDiagonal(42);
    private static final float finishWidth = ScaleHelper.scaleDiagonal(100), finishHeight = ScaleHelper
            .scaleDiagonal(48), rightMargin = ScaleHelper.scaleDiagonal(20);
    private static final float dotWidth = ScaleHelper.scaleDiagonal(20), dotMargin = ScaleHelper.scaleDiagonal(10);

    /**
     * One entry per description image in page order, seven in each array; buildUi reads them with
     * the same index as descriptionTextures.
     */
    private static final float[] descriptionWidths = {ScaleHelper.scaleDiagonal(450),
            ScaleHelper.scaleDiagonal(414), ScaleHelper.scaleDiagonal(473),
            ScaleHelper.scaleDiagonal(412), ScaleHelper.scaleDiagonal(418),
            ScaleHelper.scaleDiagonal(402), ScaleHelper.scaleDiagonal(473)};

    private static final float descriptionHeights[] = {ScaleHelper.scaleDiagonal(23),
            ScaleHelper.scaleDiagonal(66), ScaleHelper.scaleDiagonal(63),
            ScaleHelper.scaleDiagonal(77), ScaleHelper.scaleDiagonal(81),
            ScaleHelper.scaleDiagonal(90), ScaleHelper.scaleDiagonal(61)};
    private static final float descriptionOffset = ScaleHelper.scaleDiagonal(15);
    /**
     * Set when a page change starts and cleared by run() once the incoming illustration settles;
     * only fling checks it, so swipes during a slide are ignored.
     */
    private boolean mIsMoving = false;
    /**
     * 1-based page number from 1 to 7; every array is read at mActiveHelpPage - 1.
     */
    private int mActiveHelpPage = 1;
    private Stage stage;
    private Texture menuTexture, prevTexture, nextTexture, prevPressedTexture, nextPressedTexture;
    private Texture bgTexture, windowTexture, dotActiveTexture, dotPassiveTexture, finishTexture, finishPressedTexture;

    private Texture[] helpImageTextures;
    private Texture[] descriptionTextures;
    private Image[] dots;
    private Button finishButton, nextButton;
    private HelpPage[] helpActors;
    private HelpPage[] descriptionActors;

    private GestureInput gestureDetector;
    private FinishListener finishListener;

    public HelpScreen() {
        stage = new Stage();
        gestureDetector = new GestureInput(this);

        loadTextures();
        buildUi();
    }

    /**
     * Linear filtering on every texture keeps the images smooth when stretched to the computed
     * sizes.
     */
    private void loadTextures() {
        menuTexture = new Texture(Gdx.files.internal("help/menu.png"));
        menuTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        prevTexture = new Texture(Gdx.files.internal("help/prev.png"));
        prevTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        nextTexture = new Texture(Gdx.files.internal("help/next.png"));
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        prevPressedTexture = new Texture(Gdx.files.internal("help/prev_pressed.png"));
        prevPressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        nextPressedTexture = new Texture(Gdx.files.internal("help/next_pressed.png"));
        nextPressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        bgTexture = new Texture(Gdx.files.internal("help/bg.png"));
        bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        windowTexture = new Texture(Gdx.files.internal("help/window.png"));
        windowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dotActiveTexture = new Texture(Gdx.files.internal("help/dot_active.png"));
        dotActiveTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dotPassiveTexture = new Texture(Gdx.files.internal("help/dot_passive.png"));
        dotPassiveTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        finishTexture = new Texture(Gdx.files.internal("help/finish.png"));
        finishTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        finishPressedTexture = new Texture(Gdx.files.internal("help/finish_pressed.png"));
        finishPressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        descriptionTextures = new Texture[]{new Texture(Gdx.files.internal("help/description_1.png")),
                new Texture(Gdx.files.internal("help/description_2.png")),
                new Texture(Gdx.files.internal("help/description_3.png")),
                new Texture(Gdx.files.internal("help/description_4.png")),
                new Texture(Gdx.files.internal("help/description_5.png")),
                new Texture(Gdx.files.internal("help/description_6.png")),
                new Texture(Gdx.files.internal("help/description_7.png"))};
        for (Texture texture : descriptionTextures)
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Must follow the same page order as descriptionTextures, since index i of both arrays
        // makes up page i + 1.
        helpImageTextures = new Texture[]{new Texture(Gdx.files.internal("help/basic_help.png")),
                new Texture(Gdx.files.internal("help/challenge_help.png")),
                new Texture(Gdx.files.internal("help/skip_help.png")),
                new Texture(Gdx.files.internal("help/freeze_help.png")),
                new Texture(Gdx.files.internal("help/swap_help.png")),
                new Texture(Gdx.files.internal("help/shop_help.png")),
                new Texture(Gdx.files.internal("help/modificator_help.png"))};
        for (Texture texture : helpImageTextures)
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    }

    /**
     * All actors are created here once; page changes only move them. The finish button is built
     * but stays off the stage until page 7.
     */
    private void buildUi() {
        //BACKGROUND
        Image bg = new Image(new TextureRegionDrawable(new TextureRegion(bgTexture)));
        stage.addActor(bg);
        bg.setSize(ScreenLayout.shortSide, ScreenLayout.longSide);
        bg.setPosition(0, 0);

        //MENU BUTTON
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(menuTexture));
        Button button = new Button(buttonStyle);
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ScreenManager.getInstance().setScreenType(ScreenType.MAIN_MENU);
            }
        });
        stage.addActor(button);
        button.setSize(smallButtonSize, smallButtonSize);
        button.setPosition(buttonMargin, ScreenLayout.longSide - smallButtonSize - buttonMargin);

        //PREV BUTTON
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(prevTexture));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(prevPressedTexture));
        button = new Button(buttonStyle);
        button.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Keeps the page at or above 1; the next button's check does the same for 7.
                if (mActiveHelpPage != 1)
                    showPreviousPage();
            }
        });
        stage.addActor(button);
        button.setSize(prevWidth, prevHeight);
        // Centred in the bottom row: (136 - 42) / 2 = 47 on an 800-pixel-tall screen.
        button.setPosition(leftMargin, (float) ((bottomRowHeight - prevHeight) / 2.0));

        //NEXT BUTTON
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(nextTexture));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(nextPressedTexture));
        nextButton = new Button(buttonStyle);
        nextButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (mActiveHelpPage != 7)
                    showNextPage();
            }
        });
        stage.addActor(nextButton);
        nextButton.setSize(nextWidth, nextHeight);
        nextButton.setPosition(ScreenLayout.shortSide - nextWidth - rightMargin,
                (float) ((bottomRowHeight - prevHeight) / 2.0));

        //FINISH BUTTON
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(finishTexture));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(finishPressedTexture));
        finishButton = new Button(buttonStyle);
        finishButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A caller that set a FinishListener decides what follows the last page; otherwise
                // the screen returns to the main menu.
                if (finishListener != null)
                    finishListener.onFinish();
                else
                    ScreenManager.getInstance().setScreenType(ScreenType.MAIN_MENU);
            }
        });
        finishButton.setSize(finishWidth, finishHeight);
        finishButton.setPosition(ScreenLayout.shortSide - finishWidth - rightMargin,
                (float) ((bottomRowHeight - finishHeight) / 2.0));

        //DOTS
        dots = new Image[7];
        dots[0] = new Image(new TextureRegionDrawable(new TextureRegion(dotActiveTexture)));
        for (int i = 1; i < 7; i++)
            dots[i] = new Image(new TextureRegionDrawable(new TextureRegion(dotPassiveTexture)));

        // Centres seven dots and six gaps across the width: at 480 wide with 20-pixel dots and
        // 10-pixel gaps, (480 - 140 - 60) / 2 = 140.
        float startX = (ScreenLayout.shortSide - (7 * dotWidth) - (6 * dotMargin)) / 2.0f;
        for (int i = 0; i < dots.length; i++) {
            stage.addActor(dots[i]);
            dots[i].setSize(dotWidth, dotWidth);
            dots[i].setPosition(startX + i * (dotWidth + dotMargin),
                    (float) ((bottomRowHeight - dotWidth) / 2.0));
        }

        //HELP DESCRIPTION
        descriptionActors = new HelpPage[descriptionTextures.length];

        for (int i = 0; i < descriptionActors.length; i++) {
            // Each description is centred at its own width, and all share one bottom edge just
            // inside the top band.
            float x = (float) ((ScreenLayout.shortSide - descriptionWidths[i]) / 2.0);
            float y = ScreenLayout.longSide - topRowOffset + descriptionOffset;
            descriptionActors[i] = new HelpPage(new TextureRegionDrawable(new TextureRegion(
                    descriptionTextures[i])));
            descriptionActors[i].setSize(descriptionWidths[i], descriptionHeights[i]);
            // Each page starts parked one screen width to the left with its resting spot saved as
            // home; only the first page is moved home once the loops finish.
            descriptionActors[i].setPosition(-ScreenLayout.shortSide, y);
            descriptionActors[i].setHome(x, y);
            stage.addActor(descriptionActors[i]);
        }

        //HELP ACTORS
        helpActors = new HelpPage[helpImageTextures.length];

        // The illustration is square and limited by both the image area height and the screen
        // width.
        float size = Math.min(imageAreaHeight, ScreenLayout.shortSide);

        for (int i = 0; i < helpActors.length; i++) {
            float x = (float) ((ScreenLayout.shortSide - size) / 2.0);
            // Centres the square vertically in the image area: at 480 by 800, size = min(480, 480)
            // = 480 and y = 800 - 184 - 480 - 0 = 136, right on top of the bottom row.
            float y = ScreenLayout.longSide - topRowOffset - size - (imageAreaHeight - size) / 2.0F;
            helpActors[i] = new HelpPage(new TextureRegionDrawable(new TextureRegion(helpImageTextures[i])));
            helpActors[i].setSize(size, size);
            helpActors[i].setPosition(-ScreenLayout.shortSide, y);
            helpActors[i].setHome(x, y);
            stage.addActor(helpActors[i]);
        }

        // Puts page 1 on screen without animation; the other six stay off to the left until paged
        // in.
        descriptionActors[mActiveHelpPage - 1].setX(descriptionActors[mActiveHelpPage - 1].homeX);
        helpActors[mActiveHelpPage - 1].setX(helpActors[mActiveHelpPage - 1].homeX);
    }

    @Override
    public void show() {
        super.show();

        // Processors are tried in order until one handles the event, so the stage gets touches on
        // buttons first.
        InputMultiplexer multiplexer = new InputMultiplexer(stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Escape and the Android back key both go to the main menu; the adapter's default
                // result lets later processors still see the key.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
                    ScreenManager.getInstance().setScreenType(ScreenType.MAIN_MENU);
                return super.keyDown(keycode);
            }
        }, gestureDetector);
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        stage.act();
        stage.draw();
    }

    @Override
    public void dispose() {
        // Textures hold native GPU memory, so each one loaded in loadTextures is released here
        // along with the stage.
        super.dispose();
        stage.dispose();

        menuTexture.dispose();
        prevTexture.dispose();
        nextTexture.dispose();
        prevPressedTexture.dispose();
        nextPressedTexture.dispose();
        bgTexture.dispose();
        windowTexture.dispose();
        dotActiveTexture.dispose();
        dotPassiveTexture.dispose();
        finishTexture.dispose();
        finishPressedTexture.dispose();

        for (Texture texture : helpImageTextures)
            texture.dispose();
        for (Texture texture : descriptionTextures)
            texture.dispose();
    }

    @Override
    public void run() {
        // Runs as the last action of the incoming illustration's sequence, about 0.75 s after a
        // page change starts (0.15 s delay plus 0.6 s slide), and so allows flinging again.
        mIsMoving = false;
        System.out.println("mIsMoving = " + mIsMoving);
    }

    /**
     * The current pair leaves to the right and the previous pair enters from the left. Callers
     * must keep mActiveHelpPage above 1, because on page 1 the decrement would index the dots at
     * -1.
     */
    private void showPreviousPage() {
        mIsMoving = true;

        // Stops any slide still running on the current pair and snaps it home, so the exit slide
        // always starts from the resting spot.
        for (Action action : descriptionActors[mActiveHelpPage - 1].getActions()) {
            descriptionActors[mActiveHelpPage - 1].removeAction(action);
            descriptionActors[mActiveHelpPage - 1].returnHome();
        }

        for (Action action : helpActors[mActiveHelpPage - 1].getActions()) {
            helpActors[mActiveHelpPage - 1].removeAction(action);
            helpActors[mActiveHelpPage - 1].returnHome();
        }

        HelpPage descriptionActor = descriptionActors[mActiveHelpPage - 1];
        HelpPage helpActor = helpActors[mActiveHelpPage - 1];

        descriptionActor.addAction(Actions.moveTo(ScreenLayout.shortSide, descriptionActor.homeY, 0.35f));
        helpActor.addAction(Actions.moveTo(ScreenLayout.shortSide, helpActor.homeY, 0.35f));
        dots[mActiveHelpPage - 1].setDrawable(new TextureRegionDrawable(new TextureRegion(dotPassiveTexture)));

        // The page number changes between the two dot updates: the first makes the old dot passive
        // and the second lights the new one.
        mActiveHelpPage--;
        dots[mActiveHelpPage - 1].setDrawable(new TextureRegionDrawable(new TextureRegion(dotActiveTexture)));

        descriptionActor = descriptionActors[mActiveHelpPage - 1];
        // The incoming pair is placed just past the left edge and enters after 0.15 s with
        // swingOut, which overshoots slightly before settling at home.
        descriptionActor.setX(-ScreenLayout.shortSide);
        descriptionActor.addAction(Actions.sequence(Actions.delay(0.15f),
                Actions.moveTo(descriptionActor.homeX, descriptionActor.homeY, 0.60f, Interpolation.swingOut)));
        helpActor = helpActors[mActiveHelpPage - 1];
        helpActor.setX(-ScreenLayout.shortSide);
        helpActor.addAction(Actions.sequence(Actions.delay(0.15f),
                Actions.moveTo(helpActor.homeX, helpActor.homeY, 0.60f, Interpolation.swingOut), Actions.run(this)));

        // Leaving page 7 can only land on 6, so the finish button is swapped back for next here.
        if (mActiveHelpPage == 6) {
            finishButton.remove();
            stage.addActor(nextButton);
        }
    }

    /**
     * From page 3, for example, the pair at index 2 slides to minus one screen width while the
     * pair at index 3 is placed at plus one width and slides home. Callers must keep
     * mActiveHelpPage below 7.
     */
    private void showNextPage() {
        mIsMoving = true;

        for (Action action : descriptionActors[mActiveHelpPage - 1].getActions()) {
            descriptionActors[mActiveHelpPage - 1].removeAction(action);
            descriptionActors[mActiveHelpPage - 1].returnHome();
        }

        for (Action action : helpActors[mActiveHelpPage - 1].getActions()) {
            helpActors[mActiveHelpPage - 1].removeAction(action);
            helpActors[mActiveHelpPage - 1].returnHome();
        }

        HelpPage descriptionActor = descriptionActors[mActiveHelpPage - 1];
        HelpPage helpActor = helpActors[mActiveHelpPage - 1];

        descriptionActor.addAction(Actions.moveTo(-ScreenLayout.shortSide, descriptionActor.homeY, 0.35f));
        helpActor.addAction(Actions.moveTo(-ScreenLayout.shortSide, helpActor.homeY, 0.35f));
        dots[mActiveHelpPage - 1].setDrawable(new TextureRegionDrawable(new TextureRegion(dotPassiveTexture)));

        mActiveHelpPage++;
        dots[mActiveHelpPage - 1].setDrawable(new TextureRegionDrawable(new TextureRegion(dotActiveTexture)));

        descriptionActor = descriptionActors[mActiveHelpPage - 1];
        descriptionActor.setX(ScreenLayout.shortSide);
        descriptionActor.addAction(Actions.sequence(Actions.delay(0.15f),
                Actions.moveTo(descriptionActor.homeX, descriptionActor.homeY, 0.60f, Interpolation.swingOut)));
        helpActor = helpActors[mActiveHelpPage - 1];
        helpActor.setX(ScreenLayout.shortSide);
        helpActor.addAction(Actions.sequence(Actions.delay(0.15f),
                Actions.moveTo(helpActor.homeX, helpActor.homeY, 0.60f, Interpolation.swingOut), Actions.run(this)));

        if (mActiveHelpPage == 7) {
            nextButton.remove();
            stage.addActor(finishButton);
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        System.out.println("velocityX = " + velocityX);
        // Flings below 150 in horizontal speed are dropped at once and never passed to the
        // superclass.
        if (Math.abs(velocityX) < 150)
            return false;

        // A positive velocityX (swipe to the right) goes back and a negative one goes forward;
        // with velocityX = -400 on page 3 and no slide running, page 4 is shown. Page bounds are
        // checked here as well because flings do not pass through the button listeners.
        if (velocityX > 0 && !mIsMoving && mActiveHelpPage != 1)
            showPreviousPage();
        if (velocityX < 0 && !mIsMoving && mActiveHelpPage != 7)
            showNextPage();
        return super.fling(velocityX, velocityY, button);
    }

    /**
     * Replaces the default return to the main menu when finish is pressed; passing null brings the
     * default back.
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public static interface FinishListener {
        public void onFinish();
    }

    private class GestureInput extends GestureDetector {

        public GestureInput(GestureListener listener) {
            super(listener);
        }

    }

    /**
     * An Image that remembers its resting spot, so a page can be parked off screen and slid back
     * to exactly where buildUi placed it.
     */
    private static class HelpPage extends Image {
        private float homeX;
        private float homeY;

        HelpPage(Drawable drawable) {
            super(drawable);
        }

        private void setHome(float x, float y) {
            this.homeX = x;
            this.homeY = y;
        }

        private void returnHome() {
            setX(homeX);
            setY(homeY);
        }
    }

}
