/*
 * Loads the game's images from two texture atlases once and hands them out as scene2d drawables by
 * key. init creates the single instance and calls loadAtlases. That fills a string-keyed map, two
 * character-keyed letter maps and five fixed-size arrays; after that the getters only read from
 * these stores and return null for any key that was never loaded. getInstance throws until init
 * has run, and again after reset or dispose set the instance back to null. Many sprites switch
 * their texture to linear filtering. Atlas regions share their page textures, so this changes the
 * filter for every region on the same page. dispose releases both atlases and the textures behind
 * the drawables held in the maps.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.challenge.ChallengeType;
import com.dralavia.wordadventure.grid.LetterTables;
import com.dralavia.wordadventure.level.ChallengeState;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton: the private constructor is reached only from init, and every getter reads state
 * filled once by loadAtlases.
 */
public class PictureManager {

    /**
     * Set by init and set back to null by reset and dispose; getInstance reads it.
     */
    private static PictureManager instance;
    private static boolean initialized = false;
    /**
     * First atlas, the source of every drawable except the main letter set.
     */
    private TextureAtlas atlas;
    /**
     * Read only by loadLetterDrawables, for the main letter drawables, using the same region names
     * as the alternates.
     */
    private TextureAtlas secondAtlas;
    /**
     * Keyed by each letter in LetterTables.LETTER_NAMES whose name there is non-null.
     */
    private Map<Character, SpriteDrawable> letterDrawables;
    private Map<String, SpriteDrawable> drawables; //things from first atlas, accept letters of course
    /**
     * Alternate letter set taken from the first atlas, with the same keys as letterDrawables.
     */
    private Map<Character, SpriteDrawable> letterDrawablesAlt;
    /**
     * The wood, silver and gold arrays each hold nine entries, indexes 0 to 8, loaded from regions
     * such as wood0 to wood8.
     */
    private SpriteDrawable[] woodDrawables;
    private SpriteDrawable[] silverDrawables;
    /**
     * Indexes 0 to 24, loaded from regions way0 to way24; these are stored only here and never in
     * the map.
     */
    private SpriteDrawable[] wayDrawables;
    private SpriteDrawable[] goldDrawables;
    /**
     * Indexes 0 to 26, loaded from regions ice0 to ice26.
     */
    private SpriteDrawable[] iceDrawables;


    private boolean created = false;

    /**
     * Only constructs the object; the atlases are read afterwards in loadAtlases, not here.
     */
    private PictureManager() {
        created = true;
    }

    /**
     * Throws IllegalStateException before the first init and after reset or dispose, because all
     * three leave instance null.
     */
    public static PictureManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initPicManager() to use getInstance()");
        }
        return instance;
    }

    /**
     * Only the first call loads anything. Later calls ignore both atlas arguments and return the
     * existing instance, until reset or dispose clears it. After loading, this manager owns both
     * atlases: dispose disposes them.
     */
    public static PictureManager init(TextureAtlas atlas, TextureAtlas secondAtlas) {
        if (instance == null) {
            instance = new PictureManager();
            // Wall-clock milliseconds spent in loadAtlases are logged through Gdx.app.debug, which
            // prints only when the application log level allows debug output.
            long startTime = System.currentTimeMillis();
            instance.loadAtlases(atlas, secondAtlas);
            long endTime = System.currentTimeMillis();
            Gdx.app.debug("TIME_TIME", "Time for picture manager = " + (endTime - startTime));
            // Set only after loadAtlases returns, while instance was assigned before loading
            // began, so an exception during loading leaves instance non-null but this flag false.
            initialized = true;
        }
        return instance;
    }

    /**
     * True once some init call has finished loading. Neither reset nor dispose clears it.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the sprite cut from secondAtlas; any letter with no entry in LETTER_NAMES, or with a
     * null name there, gives null.
     */
    public Drawable getLetterDrawable(char letter) {
        return letterDrawables.get(letter);
    }

    /**
     * The key is the number's decimal text, so 7 looks up "7"; only 0 to 20 are loaded, so values
     * such as 21 or -1 return null.
     */
    public Drawable getNumberDrawable(int number) {
        return drawables.get(number + "");
    }

    /**
     * The key is the number followed by _c, so 3 looks up "3_c"; only 0 to 9 are stored, and the
     * map returns null for any other value.
     */
    public Drawable getCompactNumberDrawable(int number) {
        return (number < 0 && number > 9) ? null : drawables.get(number + "_c");
    }

    /**
     * Covers the same letters as getLetterDrawable but returns the region of the same name from
     * the first atlas.
     */
    public Drawable getAltLetterDrawable(char letter) {
        return letterDrawablesAlt.get(letter);
    }

    /**
     * The key comes from buildStateKey, so any NOT_PASSED state gives the shared
     * not_passed_challenge image whatever the type; type and state pairs with no atlas region map
     * to null.
     */
    public SpriteDrawable getStateDrawable(ChallengeType challengeType, ChallengeState state) {
        String name = buildStateKey(challengeType, state);
        return drawables.get(name);
    }

    /**
     * Builds the same key and reads the same map as getStateDrawable, so both return the same
     * object for equal arguments.
     */
    public SpriteDrawable getStateDrawableAlt(ChallengeType challengeType, ChallengeState state) {
        String name = buildStateKey(challengeType, state);
        return drawables.get(name);
    }

    /**
     * A direct lookup in the shared map; names that were never loaded return null.
     */
    public SpriteDrawable getDrawable(String name) {
        return drawables.get(name);
    }

    /**
     * Returns the nine-entry array for WOOD, SILVER or GOLD and null for any other tier; the field
     * itself is returned, so a caller writing into it changes what later callers see.
     */
    public SpriteDrawable[] getAttributeDrawables(ChallengeType.BoxTier boxTier) {
        SpriteDrawable[] result;
        switch (boxTier) {
            case WOOD:
                result = woodDrawables;
                break;
            case SILVER:
                result = silverDrawables;
                break;
            case GOLD:
                result = goldDrawables;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    public SpriteDrawable getInactiveAttributeDrawable(ChallengeType.BoxTier boxTier) {
        // The key is the lowercased tier name plus _inactive, so WOOD looks up "wood_inactive";
        // loadAttributeDrawables stores one for every tier except NOT_ATTRIBUTE, so that tier
        // gives null.
        return drawables.get(boxTier.name().toLowerCase() + "_inactive");
    }

    public SpriteDrawable getStarsDrawable(int stars) {
        // A count of 1 maps to "stars0" and 0 maps to null; any other count is appended, so 10
        // gives "stars10". Only stars0 and stars10, 15, 20, 25 and 30 are loaded, so counts such
        // as 2 or 12 return null.
        return (stars == 1 ? drawables.get("stars0") : (stars == 0 ? null : drawables.get("stars" + stars)));
    }

    /**
     * Returns the 25-entry field itself, not a copy.
     */
    public SpriteDrawable[] getWayDrawables() {
        return wayDrawables;
    }

    public SpriteDrawable getDescriptionDrawable(ChallengeType challengeType) {
        // The key is the lowercased type name plus _desc; only types whose tier is NOT_ATTRIBUTE
        // had one loaded, so other types return null.
        return drawables.get(challengeType.name().toLowerCase() + "_desc");
    }

    /**
     * Returns the 27-entry field itself, not a copy.
     */
    public SpriteDrawable[] getIceDrawables() {
        return iceDrawables;
    }

    /**
     * Index must be 0 to 9, the range loadPowerUpDrawables fills. Other indexes return null.
     */
    public SpriteDrawable getChallengeDrawable(PowerUpType powerUpType, int index) {
        // The index is appended straight after the lowercased type name, with no separator, behind
        // the challenge_ prefix.
        return drawables.get("challenge_" + powerUpType.name().toLowerCase() + index);
    }

    /**
     * The same lookup as getDrawable.
     */
    public SpriteDrawable getNamedDrawable(String drawableName) {
        return drawables.get(drawableName);
    }

    /**
     * Both atlas fields must be set and the three maps created before any loader runs, since every
     * loader writes into them. Map puts keep the last value written, so when two loaders produce
     * the same key, the one called later wins.
     */
    private void loadAtlases(TextureAtlas firstAtlas, TextureAtlas secondAtlas) {
        this.secondAtlas = secondAtlas;
        atlas = firstAtlas;
        letterDrawables = new HashMap<Character, SpriteDrawable>();
        drawables = new HashMap<String, SpriteDrawable>();
        letterDrawablesAlt = new HashMap<Character, SpriteDrawable>();

        loadTileDrawables();
        loadPowerUpDrawables();
        loadAttributeDrawables();
        loadLetterDrawables();
        loadNumberDrawables();
        loadStarsDrawables();
        loadWayDrawables();
        loadDescriptionDrawables();
        loadIceDrawables();
        loadMapDrawables();
    }

    /**
     * Each fixed name from the first atlas is stored under its own region name, so getDrawable and
     * getNamedDrawable take exactly these strings. createSprite builds a new Sprite on each call
     * and returns null when the atlas has no region of that name.
     */
    private void loadMapDrawables() {
        SpriteDrawable drw;

        drw = new SpriteDrawable(atlas.createSprite("map_bg"));
        drawables.put("map_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("map_dark_point"));
        drawables.put("map_dark_point", drw);

        drw = new SpriteDrawable(atlas.createSprite("map_light_point"));
        drawables.put("map_light_point", drw);

        drw = new SpriteDrawable(atlas.createSprite("map_panel_bg"));
        drawables.put("map_panel_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("map_panel_coin"));
        drawables.put("map_panel_coin", drw);

        drw = new SpriteDrawable(atlas.createSprite("map_panel_coin_space"));
        drawables.put("map_panel_coin_space", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_achievement"));
        drawables.put("dialogs_achievement", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_achievement_pressed"));
        drawables.put("dialogs_achievement_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_cancel"));
        drawables.put("dialogs_cancel", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_cancel_pressed"));
        drawables.put("dialogs_cancel_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_close"));
        drawables.put("dialogs_close", drw);


        drw = new SpriteDrawable(atlas.createSprite("dialogs_close_pressed"));
        drawables.put("dialogs_close_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_close_pressed"));
        drawables.put("dialogs_close_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_bg"));
        drawables.put("dialogs_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_leaderboard"));
        drawables.put("dialogs_leaderboard", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_leaderboard_pressed"));
        drawables.put("dialogs_leaderboard_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_rate"));
        drawables.put("dialogs_rate", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_rate_pressed"));
        drawables.put("dialogs_rate_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_sign_in"));
        drawables.put("dialogs_sign_in", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_sign_in_pressed"));
        drawables.put("dialogs_sign_in_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_sign_out"));
        drawables.put("dialogs_sign_out", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_sign_out_pressed"));
        drawables.put("dialogs_sign_out_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_stars"));
        drawables.put("dialogs_stars", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_install"));
        drawables.put("dialogs_install", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_install_pressed"));
        drawables.put("dialogs_install_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_no"));
        drawables.put("dialogs_no", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_no_pressed"));
        drawables.put("dialogs_no_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_yes"));
        drawables.put("dialogs_yes", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_yes_pressed"));
        drawables.put("dialogs_yes_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_skip"));
        drawables.put("dialogs_skip", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_skip_pressed"));
        drawables.put("dialogs_skip_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_game_over_bg"));
        drawables.put("dialogs_game_over_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_level_completed"));
        drawables.put("dialogs_level_completed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_level_failed"));
        drawables.put("dialogs_level_failed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_rate_stars"));
        drawables.put("dialogs_rate_stars", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_stars0"));
        drawables.put("dialogs_stars0", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_dont_show_again"));
        drawables.put("dialogs_dont_show_again", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_dont_show_again_pressed"));
        drawables.put("dialogs_dont_show_again_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_got_it"));
        drawables.put("dialogs_got_it", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_got_it_pressed"));
        drawables.put("dialogs_got_it_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("dialogs_reminder_icon"));
        drawables.put("dialogs_reminder_icon", drw);

        // i runs from 1 to 3, giving keys such as dialogs_empty_star1, dialogs_half_star2 and
        // dialogs_full_star3; each of these gets linear filtering.
        for (int i = 1; i <= 3; i++) {
            drw = new SpriteDrawable(atlas.createSprite("dialogs_empty_star" + i));
            drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            drawables.put("dialogs_empty_star" + i, drw);

            drw = new SpriteDrawable(atlas.createSprite("dialogs_half_star" + i));
            drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            drawables.put("dialogs_half_star" + i, drw);

            drw = new SpriteDrawable(atlas.createSprite("dialogs_full_star" + i));
            drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            drawables.put("dialogs_full_star" + i, drw);
        }

        drw = new SpriteDrawable(atlas.createSprite("market_black_screen"));
        drawables.put("market_black_screen", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_buy"));
        drawables.put("market_buy", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_buy_pressed"));
        drawables.put("market_buy_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_coins"));
        drawables.put("market_coins", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_dialog"));
        drawables.put("market_dialog", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_freeze"));
        drawables.put("market_freeze", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_freeze_disabled"));
        drawables.put("market_freeze_disabled", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_freeze_pressed"));
        drawables.put("market_freeze_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_skip"));
        drawables.put("market_skip", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_skip_disabled"));
        drawables.put("market_skip_disabled", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_skip_pressed"));
        drawables.put("market_skip_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_swap"));
        drawables.put("market_swap", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_swap_disabled"));
        drawables.put("market_swap_disabled", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_swap_pressed"));
        drawables.put("market_swap_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_watch"));
        drawables.put("market_watch", drw);

        drw = new SpriteDrawable(atlas.createSprite("market_watch_pressed"));
        drawables.put("market_watch_pressed", drw);

        // These challenge_ names share a prefix with the keys loadPowerUpDrawables builds from
        // challenge_ plus a power-up name and an index; loadMapDrawables runs last, so on a clash
        // its value is the one kept.
        drw = new SpriteDrawable(atlas.createSprite("challenge_box_back"));
        drawables.put("challenge_box_back", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_box_front"));
        drawables.put("challenge_box_front", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_down"));
        drawables.put("challenge_down", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_empty_star"));
        drawables.put("challenge_empty_star", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_half_star"));
        drawables.put("challenge_half_star", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_match"));
        drawables.put("challenge_match", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_not_match"));
        drawables.put("challenge_not_match", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_next_challenge"));
        drawables.put("challenge_next_challenge", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_star"));
        drawables.put("challenge_star", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_tetris_sharp"));
        drawables.put("challenge_tetris_sharp", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_tile"));
        drawables.put("challenge_tile", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_universal_first"));
        drawables.put("challenge_universal_first", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_universal_last"));
        drawables.put("challenge_universal_last", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_word"));
        drawables.put("challenge_word", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_x"));
        drawables.put("challenge_x", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_empty_tile"));
        drawables.put("challenge_empty_tile", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_tap_to_restart"));
        drawables.put("challenge_tap_to_restart", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_hint_bg"));
        drawables.put("challenge_hint_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_hint_hole"));
        drawables.put("challenge_hint_hole", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_same_dot"));
        drawables.put("challenge_same_dot", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_same_word_panel"));
        drawables.put("challenge_same_word_panel", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_modifier3"));
        drawables.put("challenge_modifier3", drw);

        drw = new SpriteDrawable(atlas.createSprite("challenge_modifier4"));
        drawables.put("challenge_modifier4", drw);

        drw = new SpriteDrawable(atlas.createSprite("description_bg"));
        drawables.put("description_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("description_nothing"));
        drawables.put("description_nothing", drw);

        drw = new SpriteDrawable(atlas.createSprite("description_play"));
        drawables.put("description_play", drw);

        drw = new SpriteDrawable(atlas.createSprite("description_play_pressed"));
        drawables.put("description_play_pressed", drw);

        drw = new SpriteDrawable(atlas.createSprite("panel_sound_on"));
        drawables.put("panel_sound_on", drw);

        drw = new SpriteDrawable(atlas.createSprite("panel_sound_off"));
        drawables.put("panel_sound_off", drw);

        drw = new SpriteDrawable(atlas.createSprite("panel_timer_bg"));
        drawables.put("panel_timer_bg", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_blue"));
        drawables.put("other_blue", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_google_play"));
        drawables.put("other_google_play", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_home_icon"));
        drawables.put("other_home_icon", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_leaderboard"));
        drawables.put("other_leaderboard", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_loading"));
        drawables.put("other_loading", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_more_games"));
        drawables.put("other_more_games", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_map"));
        drawables.put("other_map", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_skip"));
        drawables.put("other_skip", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_more_games_title"));
        drawables.put("other_more_games_title", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_rate"));
        drawables.put("other_rate", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_replay_icon"));
        drawables.put("other_replay_icon", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_shop_icon"));
        drawables.put("other_shop_icon", drw);

        drw = new SpriteDrawable(atlas.createSprite("other_tap_to_restart"));
        drawables.put("other_tap_to_restart", drw);

        // Apart from the star loop above, the four arrow images are the only entries in this
        // method that get linear filtering.
        drw = new SpriteDrawable(atlas.createSprite("arrow_left_down"));
        drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        drawables.put("arrow_left_down", drw);

        drw = new SpriteDrawable(atlas.createSprite("arrow_right_down"));
        drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        drawables.put("arrow_right_down", drw);

        drw = new SpriteDrawable(atlas.createSprite("arrow_horizontal"));
        drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        drawables.put("arrow_horizontal", drw);

        drw = new SpriteDrawable(atlas.createSprite("arrow_vertical"));
        drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        drawables.put("arrow_vertical", drw);
    }

    private void loadIceDrawables() {
        // The loop bound comes from the array length, so changing the size of 27 also changes
        // which ice names are read.
        iceDrawables = new SpriteDrawable[27];

        for (int i = 0; i < iceDrawables.length; i++) {
            SpriteDrawable drw;
            drw = new SpriteDrawable(atlas.createSprite("ice" + i));
            drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            iceDrawables[i] = drw;
        }
    }

    private void loadDescriptionDrawables() {
        // Only types in the NOT_ATTRIBUTE tier get a description image, keyed by the lowercased
        // name plus _desc. There is no null check, so each such region must exist; new Sprite
        // fails on a null region.
        for (ChallengeType challengeType : ChallengeType.values()) {
            if (challengeType.tier == ChallengeType.BoxTier.NOT_ATTRIBUTE) {
                SpriteDrawable drw;
                String name = challengeType.name().toLowerCase() + "_desc";
                drw = new SpriteDrawable(new Sprite(atlas.findRegion(name)));
                drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                drawables.put(name, drw);
            }
        }
    }

    private void loadWayDrawables() {
        // The 25 way entries keep the default filtering and are read only through getWayDrawables.
        wayDrawables = new SpriteDrawable[25];
        for (int i = 0; i < wayDrawables.length; i++) {
            String drawableName = "way" + i;
            SpriteDrawable drw;
            drw = new SpriteDrawable(new Sprite(atlas.findRegion(drawableName)));
            wayDrawables[i] = drw;
        }
    }

    private void loadStarsDrawables() {
        SpriteDrawable drw;
        // stars0 is loaded on its own because the rest step by five from 10 to 30: stars10,
        // stars15, stars20, stars25 and stars30.
        String drawableName = "stars0";
        drw = new SpriteDrawable(new Sprite(atlas.findRegion(drawableName)));
        drawables.put(drawableName, drw);

        for (int i = 10; i <= 30; i += 5) {
            drawableName = "stars" + i;
            drw = new SpriteDrawable(new Sprite(atlas.findRegion(drawableName)));
            drawables.put(drawableName, drw);
        }
    }

    private void loadNumberDrawables() {
        SpriteDrawable drw;
        // Full numbers 0 to 20 are keyed by their plain text, such as "12"; the compact set 0 to 9
        // uses a _c suffix, such as "4_c".
        for (int i = 0; i <= 20; i++) {
            drw = new SpriteDrawable(new Sprite(atlas.findRegion(i + "")));
            drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            drawables.put(i + "", drw);
        }
        for (int i = 0; i <= 9; i++) {
            drw = new SpriteDrawable(new Sprite(atlas.findRegion(i + "_c")));
            drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            drawables.put(i + "_c", drw);
        }
    }

    private void loadLetterDrawables() {
        // Each letter with a non-null name gets two drawables from the same region name: the main
        // one from secondAtlas and the alternate from the first atlas. Both atlases must therefore
        // contain every named letter.
        for (Character letter : LetterTables.LETTER_NAMES.keySet()) {
            String letterName = LetterTables.LETTER_NAMES.get(letter);
            if (letterName != null) {
                SpriteDrawable drw = new SpriteDrawable(new Sprite(secondAtlas.findRegion(letterName)));
                letterDrawables.put(letter, drw);
                drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                SpriteDrawable alternDrw = new SpriteDrawable(new Sprite(atlas.findRegion(letterName)));
                letterDrawablesAlt.put(letter, alternDrw);
                alternDrw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
    }

    private void loadAttributeDrawables() {
        // Each tier except NOT_ATTRIBUTE loads nine regions, named by the lowercased tier name
        // plus 0 to 8 (wood0 to wood8 for WOOD), into its array, and one tier_inactive image into
        // the map.
        woodDrawables = new SpriteDrawable[9];
        silverDrawables = new SpriteDrawable[9];
        goldDrawables = new SpriteDrawable[9];
        for (ChallengeType.BoxTier boxTier : ChallengeType.BoxTier.values()) {
            if (boxTier != ChallengeType.BoxTier.NOT_ATTRIBUTE) {
                for (int i = 0; i < 9; i++) {
                    String drawableName = boxTier.name().toLowerCase() + i;
                    SpriteDrawable drw;
                    drw = new SpriteDrawable(new Sprite(atlas.findRegion(drawableName)));
                    drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // Picks the target array by tier; the array index equals the digit at the end
                    // of the region name.
                    switch (boxTier) {
                        case WOOD:
                            woodDrawables[i] = drw;
                            break;
                        case SILVER:
                            silverDrawables[i] = drw;
                            break;
                        case GOLD:
                            goldDrawables[i] = drw;
                            break;
                        default:
                            break;
                    }
                }

                String drawableName = boxTier.name().toLowerCase() + "_inactive";
                SpriteDrawable drw;
                drw = new SpriteDrawable(new Sprite(atlas.findRegion(drawableName)));
                drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                drawables.put(drawableName, drw);
            }
        }
    }

    private void loadPowerUpDrawables() {
        // For each power-up type and each index from 0 to 9, two regions are loaded: the bare
        // lowercased name with the index appended, and the same name behind a challenge_ prefix.
        // Both go into the map under their region names, giving 20 entries per type.
        for (PowerUpType powerUpType : PowerUpType.values()) {
            for (int i = 0; i < 10; i++) {
                String drawableName = powerUpType.name().toLowerCase() + i;
                TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(drawableName);
                SpriteDrawable drw = new SpriteDrawable(new Sprite(atlasRegion));
                drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                drawables.put(drawableName, drw);

                drawableName = "challenge_" + powerUpType.name().toLowerCase() + i;
                atlasRegion = atlas.findRegion(drawableName);
                drw = new SpriteDrawable(new Sprite(atlasRegion));
                drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                drawables.put(drawableName, drw);
            }
        }
    }

    private void loadTileDrawables() {
        // Walks every type and state pair and builds its key with buildStateKey. Every pair whose
        // state is NOT_PASSED resolves to the single not_passed_challenge key, so that entry is
        // looked up and stored again for each type.
        for (ChallengeType challengeType : ChallengeType.values()) {
            for (ChallengeState state : ChallengeState.values()) {
                String name = buildStateKey(challengeType, state);
                // findRegion returns null when the atlas has no region of this name, which happens
                // for any pair that has no image.
                TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(name);
                // The key is still put, with a null value, so the map holds a slot for every
                // combination. dispose skips these nulls.
                if (atlasRegion == null) {
                    drawables.put(name, null);
                } else {
                    SpriteDrawable drw = new SpriteDrawable(new Sprite(atlasRegion));
                    drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    drawables.put(name, drw);
                    drw = new SpriteDrawable(new Sprite(atlasRegion));
                    drw.getSprite().getBoundingRectangle().setWidth(1.5f * drw.getSprite().getWidth());
                    drw.getSprite().getBoundingRectangle().setHeight(1.5f * drw.getSprite().getHeight());
                    drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    drawables.put(name, drw);
                }
            }
        }
        SpriteDrawable drw = new SpriteDrawable(new Sprite(atlas.findRegion(buildStateKey(null, ChallengeState.NOT_PASSED))));
        drw.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    private String buildStateKey(ChallengeType challengeType, ChallengeState state) {
        // A null type or the NOT_PASSED state both give the fixed key not_passed_challenge.
        // Otherwise the two enum names are joined with an underscore and lowercased. The null
        // check comes first in the condition, so a null type never reaches name().
        return (challengeType == null || state == ChallengeState.NOT_PASSED) ? "not_passed_challenge" : (challengeType.name() + "_" + state.name()).toLowerCase();
    }

    /**
     * Drops the singleton without disposing anything, so the atlases stay loaded and remain the
     * caller's to release. The next init then loads again from whatever atlases it is given.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * instance is cleared before anything is released, so from here on getInstance throws and the
     * next init builds a new manager.
     */
    public void dispose() {
        Gdx.app.debug("LifeCycleDebug", "PictureManager.dispose");
        instance = null;
        // TextureAtlas.dispose releases the page textures that the regions were cut from.
        secondAtlas.dispose();
        atlas.dispose();

        // Walks the letter keys from LetterTables rather than the map, so letters whose name was
        // null have no entry, come back null here and are skipped.
        for (Character letter : LetterTables.LETTER_NAMES.keySet()) {
            SpriteDrawable drw = letterDrawables.get(letter);
            if (drw != null)
                drw.getSprite().getTexture().dispose();
        }
        for (SpriteDrawable drw : drawables.values()) {
            if (drw != null)
                drw.getSprite().getTexture().dispose();
        }
        for (SpriteDrawable drw : letterDrawablesAlt.values()) {
            if (drw != null)
                drw.getSprite().getTexture().dispose();
        }
    }
}
