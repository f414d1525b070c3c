/*
 * Lays out a row of empty slots, one per letter of the required word length, then a multiplication
 * sign and a number image for the word count. On each update it animates the latest word's letters
 * into those same slots. layout must run before startUpdate, because it sets count, tileSize and
 * startX, which startUpdate reuses to place the incoming letter tiles. Each letter tile fades out
 * once it lands, and only the last tile's fade reports the end of the challenge, and only when the
 * challenge is finished.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.LengthChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;

public class CountChallengeView extends BaseLayout {

    private static final float gap = ScaleHelper.scaleDiagonal(3);
    private int count;
    private Image xImage;
    private Stage stage;
    private float startX;
    private SpriteDrawable emptyDrawable;

    private ArrayList<GraphicCell> slots;
    private float tileSize;

    @Override
    public void layout(Stage stage, Challenge c) {
        LengthChallenge challenge = ((LengthChallenge) c);
        count = challenge.getWordLength();
        this.stage = stage;
        emptyDrawable = assets.getNamedDrawable("challenge_empty_tile");

        slots = new ArrayList<GraphicCell>();
        tileSize = computeTileSize();
        // Centres count tiles plus two more tile widths (for the sign and the indicator) with
        // count + 1 gaps. For example, count 4, tileSize 40, gap 3 and areaWidth 300 give (300 -
        // (160 + 80 + 15)) / 2 = 22.5.
        startX = (areaWidth - ((count + 2) * tileSize + (count + 1) * gap)) / 2;

        for (int i = 0; i < count; i++) {
            GraphicCell cell = new GraphicCell();
            cell.setSize(tileSize, tileSize);
            // Slot i starts after i tiles and i gaps, offset by the area's left edge.
            cell.setX(areaX + startX + i * (tileSize + gap));
            cell.setY(areaY + (areaHeight - tileSize) / 2);
            cell.setDrawable(emptyDrawable);
            cell.setOrigin(tileSize / 2, tileSize / 2);

            slots.add(cell);
            this.stage.addActor(cell);
            trackActor(cell);
        }

        xImage = new Image(assets.getNamedDrawable("challenge_x"));
        // The sign sits one gap right of the last slot, is half a tile in size and is raised a
        // quarter tile so it lines up with the tiles' centre. Needs count of at least 1, because
        // slots.get(size - 1) throws on an empty list.
        xImage.setPosition(slots.get(slots.size() - 1).getX() + slots.get(slots.size() - 1).getWidth() + gap, areaY + (areaHeight - tileSize) / 2 + tileSize / 4);
        xImage.setSize(tileSize / 2, tileSize / 2);

        indicator = new Image(assets.getNumberDrawable(challenge.getWordCount()));
        // The indicator follows the sign after one more gap, at the same height as the slots.
        indicator.setPosition(xImage.getX() + xImage.getWidth() + gap, areaY + (areaHeight - tileSize) / 2);
        indicator.setSize(tileSize, tileSize);

        this.stage.addActor(xImage);
        this.stage.addActor(indicator);
        trackActor(xImage);
        trackActor(indicator);
    }

    @Override
    public void startUpdate(Challenge c) {
        try {
            // If the base update throws, the method returns without drawing anything.
            super.startUpdate(c);
        } catch (Exception ignore) {
            return;
        }

        final LengthChallenge challenge = ((LengthChallenge) c);

        // The letters come from the newest word, and charAt(i) for every i below count requires
        // that word to have at least count letters.
        String lastWord = challenge.getWords().get(challenge.getWords().size() - 1);

        for (int i = 0; i < count; i++) {
            final GraphicCell tile = new GraphicCell();
            tile.setSize(tileSize, tileSize);
            // Uses the same x and y formula as layout, so each new tile lands exactly over its
            // empty slot.
            float tx = areaX + startX + i * (tileSize + gap);
            float ty = areaY + (areaHeight - tileSize) / 2;
            tile.setPosition(tx, ty);
            tile.setGridPosition(tx, ty);
            tile.setLetter(lastWord.charAt(i));
            tile.setDrawable(assets.getLetterDrawable(lastWord.charAt(i)));
            tile.setOrigin(tileSize / 2, tileSize / 2);
            pulseIndicator(challenge.getWordCount() - challenge.getFoundCount());
            final int index = i;
            moveTileToSlot(tile, new AnimationListener() {
                @Override
                public void onEvent(AnimationEvent event) {
                    tile.addAction(Animations.fadeOutAfterDelay(new AnimationListener() {
                        @Override
                        public void onEvent(AnimationEvent event) {
                            //When the last tile is finished, let's check whether the challenge is finished
                            if (index == count - 1 && finished) {
                                listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
                            }
                        }
                    }));
                }
            });
            stage.addActor(tile);
        }
    }

    private float computeTileSize() {
        // A zero width or height returns size zero, so layout places zero-sized actors instead of
        // sizing from the gap arithmetic.
        if (areaWidth == 0 || areaHeight == 0) {
            return 0;
        }

        // Fits ten tiles with nine gaps across the width. For example, areaWidth 327 and gap 3
        // give (327 - 27) / 10 = 30.
        float hSize = (areaWidth - (10 - 1) * gap) / 10;
        float vSize = areaHeight;

        // A width-based size taller than the area is replaced by the area height, so the result is
        // the smaller of the two; with areaHeight 25 the example above returns 25.
        if (hSize > areaHeight) {
            return vSize;
        }

        return hSize;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
