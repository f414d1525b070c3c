/*
 * Shows one tile holding the last letter of the latest word, a four-tile-wide image, a
 * multiplication sign and a count of words, all in one centred table. When the challenge reports
 * it is not valid, the view locks, flashes that tile and ends the challenge. Otherwise the table's
 * other images fade out while the new word's letters fly into a row. The last letter is then
 * thrown back into the first tile and shown there, the others are thrown off the left edge, and
 * the images fade back in with the updated count. The end of the challenge is reported after that
 * last throw, once the challenge is finished.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.TrainChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

public class SingleWordChallengeView extends BaseLayout {

    private static final float gap = ScaleHelper.scaleDiagonal(3);
    private float tileSize;

    private SpriteDrawable xDrawable;
    private SpriteDrawable emptyDrawable;
    private Table wordTable;
    private Stage stage;
    private GraphicCell animatedTile;
    private Image firstImage;
    private SpriteDrawable firstDrawable;
    private Image xImage;

    @Override
    public void layout(Stage stage, Challenge c) {
        this.stage = stage;
        // Tiles are a quarter of the area height.
        tileSize = areaHeight * .25f;
        firstDrawable = assets.getNamedDrawable("challenge_universal_first");
        xDrawable = assets.getNamedDrawable("challenge_x");
        emptyDrawable = assets.getNamedDrawable("challenge_empty_tile");
        TrainChallenge challenge = ((TrainChallenge) c);
        indicator.setDrawable(assets.getNumberDrawable(challenge.getWordCount()));
        xImage = new Image(xDrawable);
        firstImage = new Image(firstDrawable);
        wordTable = new Table();

        // The area's vertical middle, measured down from the screen's long side, minus half a tile
        // so the row is centred on it.
        float boardY = ScreenLayout.longSide - ScreenLayout.boardOffsetY - ScreenLayout.panelMargin + areaHeight / 2 - tileSize / 2;
        float wordTableHeight = areaHeight * .25f;
        float buttonSize = ScaleHelper.scaleDiagonal(200);

        wordTable.setY(boardY);
        animatedTile = new GraphicCell();
        animatedTile.setPosition(firstImage.getX() - tileSize, wordTable.getY());
        animatedTile.setGridPosition(firstImage.getX() - tileSize, wordTable.getY());
        animatedTile.setDrawable(emptyDrawable);
        animatedTile.setOrigin(tileSize / 2, tileSize / 2);

        wordTable.add(animatedTile).size(tileSize, tileSize).padRight(ScaleHelper.scaleDiagonal(5));
        wordTable.add(firstImage).size(tileSize * 4, tileSize);
        wordTable.add(xImage).size(tileSize / 2, tileSize / 2).center();
        wordTable.add(indicator).size(tileSize, tileSize);

        // One tile for the animated cell, four for the image, half for the sign and one for the
        // indicator, plus the cell's right padding. For example, tileSize 40 gives 200 + 20 + 40 =
        // 260 plus that padding.
        float actualWidth = tileSize * 5 + tileSize / 2 + tileSize + ScaleHelper.scaleDiagonal(5);
        wordTable.setSize(actualWidth, wordTableHeight);
        // Centres the table within the area width.
        wordTable.setX((areaWidth - actualWidth) / 2);

        this.stage.addActor(wordTable);
        trackActor(wordTable);
    }

    @Override
    public void startUpdate(Challenge c) {
        try {
            super.startUpdate(c);
        } catch (Exception ignore) {
            // If the base update throws, nothing is animated.
            return;
        }
        final TrainChallenge challenge = ((TrainChallenge) c);
        int wordLength = challenge.getLastWord().length();
        final String word = challenge.getLastWord();
        float startX = (areaWidth - (wordLength * tileSize + (wordLength - 1) * gap)) / 2;

        if (!challenge.isValid()) { //If train is invalid, flash that cell and say that challenge is over
            // Setting locked here before the flash; nothing in this file clears it again.
            locked = true;

            animatedTile.addAction(createFlashAction(new AnimationListener() {
                @Override
                public void onEvent(AnimationEvent event) {
                    listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
                }
            }));
        } else {
            // These stay hidden while the letters fly in and fade back only in the last letter's
            // callback.
            firstImage.addAction(Animations.fadeOut(null));
            xImage.addAction(Animations.fadeOut(null));
            indicator.addAction(Animations.fadeOut(null));

            for (int i = 0; i < wordLength; i++) {
                final GraphicCell cell = new GraphicCell();
                cell.setSize(tileSize, tileSize);
                // Letters start two tiles right of the table's left edge, past the animated cell.
                // For example, table x 50, tileSize 20 and gap 3 put letter 0 at 90 and letter 1
                // at 113.
                final float cx = wordTable.getX() + tileSize + tileSize + i * (tileSize + gap);
                final float cy = wordTable.getY();


                cell.setPosition(cx, cy);
                cell.setGridPosition(cx, cy);
                cell.setLetter(word.charAt(i));
                cell.setDrawable(assets.getLetterDrawable(word.charAt(i)));
                cell.setOrigin(tileSize / 2, tileSize / 2);
                final int index = i;
                moveTileToSlot(cell, new AnimationListener() {
                    @Override
                    public void onEvent(AnimationEvent event) {
                        // Only the last letter returns to the table's origin, and its letter then
                        // fills the animated cell.
                        if (index == wordLength - 1) {
                            cell.throwAwayAfter(wordTable.getX(), wordTable.getY(), .3f, new AnimationListener() {
                                @Override
                                public void onEvent(AnimationEvent event) {
                                    firstImage.addAction(Animations.fadeIn(null));
                                    xImage.addAction(Animations.fadeIn(null));
                                    indicator.addAction(Animations.fadeIn(null));
                                    animatedTile.setLetter(cell.getLetter());
                                    animatedTile.setDrawable(assets.getLetterDrawable(cell.getLetter()));
                                    // Shows the words still needed: word count minus found count.
                                    indicator.setDrawable(assets.getNumberDrawable(challenge.getWordCount() - challenge.getFoundCount()));
                                    // The tile leaves the stage before it is reset.
                                    cell.remove();
                                    cell.reset();
                                    if (finished) {
                                        animatedTile.setDrawable(emptyDrawable);
                                        listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
                                    }
                                }
                            });
                        } else {
                            // Every other letter is thrown to one tile past the left edge at its
                            // own height and then removed.
                            cell.throwAwayAfter(-tileSize, cell.getGridY(), .3f, new AnimationListener() {
                                @Override
                                public void onEvent(AnimationEvent event) {
                                    cell.remove();
                                    cell.reset();
                                }
                            });
                        }
                    }
                });
                stage.addActor(cell);
            }
        }
    }

    private Action createFlashAction(final AnimationListener a) {
        ColorAction red = Actions.color(Color.RED, .25f);
        ColorAction white = Actions.color(Color.WHITE, .25f);
        RunnableAction r = Actions.run(new Runnable() {
            @Override
            public void run() {
                if (a != null) {
                    a.onEvent(AnimationEvent.SHOW_CELL_ANIMATION);
                }
            }
        });

        // Three red-then-white cycles of 0.25 s per colour, 1.5 s in total, then the listener gets
        // SHOW_CELL_ANIMATION; a null listener is skipped.
        return Actions.sequence(Actions.repeat(3, Actions.sequence(red, white)), r);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
