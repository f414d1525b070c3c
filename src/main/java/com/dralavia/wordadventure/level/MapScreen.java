/*
 * Shows the level map: a vertical strip of 25 tile images with one button per node and dotted
 * paths between them, plus a header and a market button that stay fixed on screen. The singleton's
 * constructor reads node and link layout from 25 map files into a LevelGraph and builds actors for
 * it. updateNodes then derives each node's state from saved stars and restyles buttons and path
 * dots. Tapping a level opens its challenge; tapping an ACTIVE chest plays its animation and flies
 * coins into the header while the counter counts up. The world stage scrolls with a shared camera
 * moved by drags, flings, arrow keys and focusNode, while the UI and background stages do not
 * scroll.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.AchievementReporter.AchievementEvent;
import com.dralavia.wordadventure.AchievementsManager;
import com.dralavia.wordadventure.AssetRegistry;
import com.dralavia.wordadventure.BaseScreen;
import com.dralavia.wordadventure.CoinsManager;
import com.dralavia.wordadventure.ContinuousModeSettings;
import com.dralavia.wordadventure.MarketDialog;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.StarsManager;
import com.dralavia.wordadventure.challenge.ChallengeHolder;
import com.dralavia.wordadventure.challenge.ChallengeLoader;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.challenge.ChallengeType;
import com.dralavia.wordadventure.challenge.ChallengeType.BoxTier;
import com.dralavia.wordadventure.menu.MainMenuScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapScreen extends BaseScreen implements Callback {
	private static MapScreen instance;
	/**
	 * Records that an instance has been built; reset never clears it.
	 */
	private static boolean initialized = false;

	private OrthographicCamera camera;
	
	private PictureManager textures = PictureManager.getInstance();
	private Image[] tiles;

	/**
	 * Only worldStage uses the scrolling camera. uiStage and backgroundStage keep their own
	 * default viewports, so the header, dialogs, coin pool and background stay put on screen.
	 */
	private Stage worldStage, uiStage, backgroundStage;
	
	private MapPanel   header;
	private Button    marketButton;
	private Sound     coinSound;
	private Image background;
	
	
	private LevelGraph graph;
	private SpriteDrawable marketIcon;
	
    private AssetRegistry audio = AssetRegistry.getInstance();
	
	private KeyNavigation keyNavigation = new KeyNavigation();
    /**
     * Screen y of the last touch; touchDragged turns the difference from it into a camera move.
     */
    private float lastTouchY;
    /**
     * Only KeyNavigation's ENTER handling touches this counter, resetting it to zero.
     */
    int tapCount = 0;
    
    private DebugInput debugInput = new DebugInput();
    
    
	private MessageDialog dialog;
	/**
	 * Indexed by level number. buildStages adds buttons in node order, and updateNodes and the
	 * click listener look them up by that number, so node i in the list must carry level number i.
	 */
	private  ArrayList<IndexedImageButton> nodeActors;
	/**
	 * Dot image for each path point, keyed by the point's global id assigned in loadMap.
	 */
	private Map<Integer, Image> pointImages;
	
	
	/**
	 * Fixed pool of BoxTier.GOLD.getScore() coin images reused by every spawnCoins call; its k-th
	 * entry serves the k-th flying coin.
	 */
	private ArrayList<Image> coinImages;
	
	private ClickListener nodeClickListener;
	
	private LevelCompletedDialog levelCompletedDialog;
	private GameOverDialog failDialog;
	private CameraScroller cameraScroller;

	/**
	 * Builds the screen on the first call and reuses it until reset clears the reference.
	 * Construction loads every map and actor, so its duration is logged.
	 */
	public static MapScreen getInstance() {
		if (instance == null) {
			long start = System.currentTimeMillis();
			instance = new MapScreen();
			long stop = System.currentTimeMillis();
			Gdx.app.debug("TIME_TIME", "Time for MapScreen = " + (stop - start));
			initialized = true;
		}
		instance.ensureReady();
		return instance;
	}
	
	
    private void ensureReady() {
    	
    }
    
    /**
     * Order matters: the click listener and the node and coin lists must exist before buildStages
     * attaches and fills them. buildStages needs the graph from loadMap, and the scroller needs
     * the camera, tiles and header that buildStages creates.
     */
    private MapScreen() {
    	loadAssets();

    	long dialogStart = System.currentTimeMillis();
    	dialog = MessageDialog.create();
    	long dialogStop = System.currentTimeMillis();
    	Gdx.app.debug("TIME_TIME", "Time for dialog = " + (dialogStop - dialogStart));
    	
	    nodeActors = new ArrayList<IndexedImageButton>();
		pointImages = new HashMap<Integer, Image>();
		coinImages  = new ArrayList<Image>(BoxTier.GOLD.getScore());
		// One listener serves every node button. Chests are FrameAnimatedButton instances, so the
		// type check routes each tap by node kind.
		nodeClickListener = new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				IndexedImageButton b = (IndexedImageButton) event.getTarget();
				int index = b.getIndex();
				LevelProgress v = graph.getNodes().get(index);
				System.out.println("v.getNumber() = " + v.getLevelNumber());
				if (b instanceof FrameAnimatedButton) {
					onChestTapped((FrameAnimatedButton) b);
				} else {
					onNodeTapped(b);
				}
			}
		};
			
    	long mapStart = System.currentTimeMillis();
    	try {
	    	loadMap();
	    	} catch (IOException ex) {
	    	      // A read failure is only printed; buildStages still runs on whatever nodes were
	    	      // filled in before it.
	    	      ex.printStackTrace();
	    	}
	    	long mapStop = System.currentTimeMillis();
	    	Gdx.app.debug("TIME_TIME", "Time for graph (READER)= " + (mapStop - mapStart));
	    	
	    	long actorsStart = System.currentTimeMillis();
	    	buildStages();
	    	long actorsStop = System.currentTimeMillis();
			Gdx.app.debug("TIME_TIME", "Time for actors = " + (actorsStop - actorsStart));
			
			levelCompletedDialog = LevelCompletedDialog.getInstance();
			failDialog = GameOverDialog.getInstance();
			// The scroller keeps the camera centre between half a viewport, where the map bottom
			// meets the screen bottom, and the top tile's base plus half a viewport plus the
			// header height.
			cameraScroller = new CameraScroller(camera, camera.viewportHeight / 2, tiles[24].getY() + camera.viewportHeight / 2 + header.getHeight());
    	}
    

	/**
	 * Plain buttons reach here only with tier NOT_ATTRIBUTE, since buildStages gives every other
	 * tier a FrameAnimatedButton. Both ACTIVE and PASSED levels open, so finished levels can be
	 * replayed.
	 */
	private void onNodeTapped(IndexedImageButton b) {
		int index = b.getIndex();
		LevelProgress v = graph.getNodes().get(index);
		if (v.getResult() == ChallengeState.NOT_PASSED) {
			showMessage("This challenge is not available");
		} else if (v.getChallenge().tier == BoxTier.NOT_ATTRIBUTE) {
			// The challenge is looked up by the node index, which equals its level number.
			ChallengeHolder holder = ChallengeLoader.getInstance().loadChallenge(index);
			
			ScreenManager.getInstance().setScreen(new ChallengeMode(holder.getChallenge().getModel(), holder, index));
		}
	}
	
    /**
     * A locked chest shows a message and a PASSED chest does nothing more; only an ACTIVE one
     * opens. The two reporter events are sent after every tap, whatever the chest's state.
     */
    private void onChestTapped(FrameAnimatedButton b) {
    	ChallengeState result = graph.getNodes().get(b.getIndex()).getResult();
    	if (result == ChallengeState.NOT_PASSED) {
    		showMessage("You have to reach the chest to open it");
    	} else if (result != ChallengeState.PASSED) {
    		// play the chest animation and collect its stars and coins
    		LevelProgress v = graph.getNodes().get(b.getIndex());
    		b.start();
    		// A non-zero star count makes updateNodes mark this chest PASSED and unlock the nodes
    		// beyond it; it runs before spawnCoins so the header still shows the old total.
    		StarsManager.getInstance().setStars(b.getIndex(), 2);
    		updateNodes();
    		
    		// Each chest tier pays one achievement. NOT_ATTRIBUTE cannot reach here because such
    		// nodes never get a FrameAnimatedButton; any tier without a case throws.
    		switch (v.getChallenge().tier) {
    		case GOLD:
    			AchievementsManager.getInstance().unlockFourthAchievement();
    			break;
    		case SILVER:
    			AchievementsManager.getInstance().unlockFifthAchievement();
    			break;
    		case WOOD:
    			AchievementsManager.getInstance().unlockSixthAchievement();
    			break;
    		default:
    			throw new RuntimeException("Pat vinovat");
    		}
    		// Must run after the tier's achievement has paid and before addCoins: spawnCoins reads
    		// the current total as the starting point of the header count-up.
    		spawnCoins(v.getChallenge().tier, b);
    		v.setResult(ChallengeState.PASSED);
    		CoinsManager.getInstance().addCoins(v.getChallenge().tier.getScore());
    	}
    	
    	if (ScreenManager.getInstance().getGame().getReporter() != null) {
			ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementEvent.CHEST_OPENED, "" + b.getIndex(), 1);
			ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementEvent.CHEST_OPENED, "" + b.getIndex(), "", 1);
		}
	}
    
    /**
     * Animates tier.getTimeBonus() coins from the chest to the header coin icon and schedules
     * tier.getScore() counter ticks. The time bonus must not exceed the pool size of
     * BoxTier.GOLD.getScore().
     */
    private void spawnCoins(final BoxTier tier, FrameAnimatedButton b) {
		float coinPadLeft = ScaleHelper.scaleDiagonal(7.0f);
		float imgX = header.getX() + coinPadLeft;
		// The target is the header's left edge plus padding, vertically centred in the header, in
		// uiStage coordinates.
		float imgY = header.getY() + (header.getHeight() - coinImages.get(0).getHeight()) / 2;
		
		
		float coinSpread    =  ScaleHelper.scaleWidth(5.0f);
		float bx = b.getX() + b.getWidth() / 2;
		// Converts the chest's world y to screen y by subtracting the camera's bottom edge, then
		// lifts the start a third of the button height. Example: camera y 1640 and viewport 1280
		// give a bottom edge of 1000, so a chest at y 1300 with height 90 starts at 300 + 30 =
		// 330.
		float by = b.getY() - camera.position.y + camera.viewportHeight / 2 + b.getHeight() / 3;
		for (int k = 0; k < tier.getTimeBonus(); k++) {
			// Each coin lands randomly within [-coinSpread, +coinSpread/2] of the previous one, so the row
			// drifts left by about coinSpread/4 per coin on average.
			bx = MathUtils.random(bx - coinSpread, bx + coinSpread / 2);
			
			Image img = coinImages.get(k);
			
			// Each coin starts squashed and transparent at the chest, so it stays invisible until
			// its action sequence fades it in.
			img.setScale(0.2f, 0.1f);
			img.setPosition(bx, by);
			img.setDrawable(header.getCoinDrawable());
			img.getColor().a = 0.0f;
			
			// Coin k waits 0.5 + 0.07k s, plays the coin sound if sound is on, then flies and
			// grows to full size over 0.5 s while fading in over 0.05 s. Example: coin 3 sets off
			// at 0.71 s and lands at 1.21 s.
			img.addAction(Actions.sequence(Actions.delay(0.5f + 0.07f * k), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
						coinSound.play();
					}
				}
			}), Actions.parallel(Actions.moveTo(imgX, imgY, 0.50f), Actions.scaleTo(1.0f, 1.0f, 0.50f), Actions.alpha(1.0f, 0.05f))));
			
		}
		
		// the coin counter in the header counts up while the coins fly in
		float duration = 0.5f + tier.getTimeBonus() * 0.07f;
		// Spreads the counter ticks over the same span as the coin launches. Example: time bonus
		// 10 and score 20 give duration 1.2 s and tickInterval 0.06, so ticks fall at 0.5, 0.56, … 1.64 s.
		float tickInterval = duration / tier.getScore();
		// The count-up starts from the current total, taken as 0 if negative, so the last tick
		// shows that start plus the tier score.
		int n = CoinsManager.getInstance().getCoins();
		if (n < 0) {
			n = 0;
		}
		// A bare actor carries the tick actions; on worldStage it advances with worldStage.act in
		// render.
		Actor tickActor = new Actor();
		worldStage.addActor(tickActor);
		// With a score of 0 the interval is infinite, but this loop then schedules nothing.
		for (int k = 0; k < tier.getScore(); k++) {
			++n;
			// Copied into a final local because each Runnable must capture the value for its own
			// tick.
			final int coinNumber = n;
			tickActor.addAction(Actions.sequence(Actions.delay(0.5f + k * tickInterval), Actions.run(new Runnable() {
				@Override
				public void run() {
					header.setScore(coinNumber);
					
				}
			})));
		}
		
	}
    
    
    /**
     * Opens the shared market dialog on the non-scrolling UI stage; the market button also calls
     * this.
     */
    public void showMarket() {
    	MarketDialog.getInstance().show(uiStage);
    }
	
	// Each map file holds a node count, one "x y type" line per node, a separator line,
	// a link count, then per link a "from to" line followed by its path points up to an empty line.
	private void loadMap() throws IOException {
		// Nodes are filled in file order with one running index, so the first node of map_1
		// continues numbering where map_0 ended.
		graph = new LevelGraph(205);
	
		final String mapDir = "map/";
	    
		int currentLevel = 0;
		int currentLink = 0;
		
		for (int m = 0; m < 25; m++) {
			// Files map_0.txt through map_24.txt are read in order as internal assets.
			BufferedReader mapFile = new BufferedReader(new InputStreamReader(Gdx.files.internal(mapDir + "map_" + m + ".txt").read()));
			
		    String line = mapFile.readLine();
		    int levelCount = Integer.parseInt(line);
		    for (int i = 0; i < levelCount; i++) {
		    	LevelProgress level = graph.getNodes().get(currentLevel);
		    	
		    	line = mapFile.readLine();
		        String params[] = line.split(" ");
		        // Raw file coordinates go through ScaleHelper, x scaled by width and y by height.
		        float scaledX = ScaleHelper.scaleWidth(Float.parseFloat(params[0]));
		        float scaledY = ScaleHelper.scaleHeight(Float.parseFloat(params[1]));
		        // An unknown type name makes valueOf throw IllegalArgumentException, which the
		        // constructor's IOException handler does not catch.
		        ChallengeType type =  ChallengeType.valueOf(params[2]);
		        // x and y are the node position. buildStages and focusNode read them back.
		        level.setX(scaledX);
		        level.setY(scaledY);
		        level.setChallenge(type);
		        
		        currentLevel++;
		    }
		    
		    line = mapFile.readLine();
		    line = mapFile.readLine();
		    int linkCount = Integer.parseInt(line);
		    for (int i = 0; i < linkCount; i++) {
		    	line = mapFile.readLine();
		        String params[] = line.split(" ");
		        int firstIndex = Integer.parseInt(params[0]);
		        int secondIndex = Integer.parseInt(params[1]);
		        
		        // Links are undirected. The Link is fetched from both endpoints' adjacency maps,
		        // and every path point is added to both, so both directions hold the same
		        // Challenge objects.
		        graph.addEdge(firstIndex, secondIndex);
		        
		        Link l1 = graph.getAdjacent(firstIndex).get(secondIndex);
		        Link l2 = graph.getAdjacent(secondIndex).get(firstIndex);
		        
		        // Path points follow until an empty line or end of file, so the last link in a
		        // file may omit its closing empty line.
		        while (true) {
		        	line = mapFile.readLine();
		        	if (line == null || line.isEmpty()) {
		        		break;
		        	}
		        	String[] lineParams = line.split(" ");
		        	float scaledX = ScaleHelper.scaleWidth(Float.parseFloat(lineParams[0]));
		        	float scaledY = ScaleHelper.scaleHeight(Float.parseFloat(lineParams[1]));
		        	// currentLink runs across all files, giving every path point a distinct id for
		        	// pointImages.
		        	final Challenge c = new Challenge(scaledX, scaledY, currentLink);
		        	currentLink++;
		        	l1.addPoint(c);
		        	l2.addPoint(c);
		        }
		    }
		    mapFile.close();
		}
	}
	
	/**
	 * Recomputes every node's state from saved stars and lets the graph unlock nodes and mark
	 * passed links. It then restyles buttons, lights path dots, moves the camera and refreshes the
	 * header. Called at the end of buildStages and when a chest opens.
	 */
	public void updateNodes() {
		long start = System.currentTimeMillis();
		int[] allStars = StarsManager.getInstance().getAllStars();
		for (int i = 0; i < graph.getNodeCount(); i++) {
			final LevelProgress v = graph.getNodes().get(i);
			// Any stars at all count as passed; zero means NOT_PASSED before unlockNodes runs.
			if (allStars[i] == 0) {
				v.setResult(ChallengeState.NOT_PASSED);
			} else {
				v.setResult(ChallengeState.PASSED);
			}
		}
		
		// unlockNodes returns a y coordinate that is used below to move the camera.
		float locationY = graph.unlockNodes();
		graph.markPassedEdges();
		
		for (LevelProgress v : graph.getNodes()) {
			if (v.getChallenge().tier == BoxTier.NOT_ATTRIBUTE) {
				
				nodeActors.get(v.getLevelNumber()).getStyle().up = textures.getStateDrawable(v.getChallenge(), v.getResult());
				nodeActors.get(v.getLevelNumber()).getStyle().down = textures.getStateDrawableAlt(v.getChallenge(), v.getResult());
				// Scale is reset to 1 first, so a node unlocked since the last call loses the 0.8
				// shrink. The shrink is about the centre because buildStages set the origin there.
				nodeActors.get(v.getLevelNumber()).setScale(1.0f, 1.0f);
				
				int stars = allStars[v.getLevelNumber() ];
				nodeActors.get(v.getLevelNumber()).setImageDrawable(textures.getStarsDrawable(stars));
				if (v.getResult() == ChallengeState.NOT_PASSED) {
					nodeActors.get(v.getLevelNumber()).setScale(0.8f, 0.8f);
				} 
			} else {
				// Chests use frame drawables: the first frame while ACTIVE, the last once PASSED,
				// and a separate inactive drawable when NOT_PASSED.
				SpriteDrawable[] drawables = textures.getAttributeDrawables(v.getChallenge().tier);
				switch (v.getResult()) {
				case NOT_PASSED:
					nodeActors.get(v.getLevelNumber()).getStyle().up = textures.getInactiveAttributeDrawable(v.getChallenge().tier);
					break;
				case ACTIVE:
					nodeActors.get(v.getLevelNumber()).getStyle().up = drawables[0];
					break;
				case PASSED:
					nodeActors.get(v.getLevelNumber()).getStyle().up = drawables[drawables.length - 1];
					break;
				}
			}
			
			SpriteDrawable lightDrawable = textures.getNamedDrawable("map_light_point");
			
			// Each link is seen from both endpoints, so its dots are lit twice. Dots are only ever
			// switched to the light drawable here, never back to dark.
			for (Link l : graph.getAdjacent(v.getLevelNumber()).values()) {
				if (l.isPassed()) {
					for (Challenge pathPoint : l.getPoints()) {
						pointImages.get(pathPoint.id).setDrawable(lightDrawable);
					}
				}
			}
		}
		
		

		// The camera moves to the returned y only if that keeps the view's bottom at or above the
		// map's bottom edge; otherwise it stays where it is.
		if (locationY >= camera.viewportHeight / 2) {
			camera.position.y = locationY;
		}
		
		header.setScore(CoinsManager.getInstance().getCoins());
		header.setFreezeCount(CoinsManager.getInstance().getFreezeHints());
		header.setSkipCount(CoinsManager.getInstance().getSkipHints());
		header.setSwapCount(CoinsManager.getInstance().getSwapHints());

		long stop = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time for update() = " + (stop - start));
    }
	
	/**
	 * Refreshes the header's coin and hint counters from CoinsManager without touching node
	 * states.
	 */
	@Override
	public void onAction() {
		header.setScore(CoinsManager.getInstance().getCoins());
		header.setFreezeCount(CoinsManager.getInstance().getFreezeHints());
		header.setSkipCount(CoinsManager.getInstance().getSkipHints());
		header.setSwapCount(CoinsManager.getInstance().getSwapHints());
		
	}
	
	/**
	 * Heap sizes are logged in megabytes: the byte counts are divided by 1024 * 1024.
	 */
	private void loadAssets() {
		long start = System.currentTimeMillis();
		coinSound  = audio.getSound("audio/coin_sound.wav");
		marketIcon = textures.getNamedDrawable("other_shop_icon");
		Gdx.app.debug("MAP_MAP", "JavaHeap after = " + (Gdx.app.getJavaHeap() / (1024 * 1024)));
		Gdx.app.debug("MAP_MAP", "Native after = " + (Gdx.app.getNativeHeap() / (1024 * 1024)));
		long stop = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time = " + (stop - start));
	}

	private void buildStages() {
		this.worldStage     = new Stage();
		this.uiStage        = new Stage();
		this.backgroundStage = new Stage();

		 // Настройте камеру
		this.camera = new OrthographicCamera(ScreenLayout.shortSide, ScreenLayout.longSide);
		// The camera covers exactly one portrait screen and starts centred on it, so its
		// bottom-left is at world (0, 0).
		this.camera.position.set(ScreenLayout.shortSide / 2, ScreenLayout.longSide / 2, 0);
		worldStage.getViewport().setCamera(camera);
		
        // Actor'ы мира

		float mapOffset = 0.0f;
		// Tiles stack upward from 0: the first stays at y 0 and each next one is placed a tile
		// height higher, so tile i sits at i * tileHeight. Example: a tile height of 800 puts tile
		// 24 at 19200.
		boolean firstSkipped = true;
		float tileWidth = ScreenLayout.shortSide;
		float tileHeight = ScaleHelper.scaleHeight(800);
		
		tiles = new Image[25];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new Image(textures.getWayDrawables()[i]);
			tiles[i].setWidth(tileWidth);
			tiles[i].setHeight(tileHeight);
			if (firstSkipped) {
				firstSkipped = false;
			} else {
				mapOffset += tiles[i].getHeight();
				tiles[i].setY(mapOffset);
			}
			
			worldStage.addActor(tiles[i]);
			
		}
		
		
		// Stars are read here only to pick each button's star image; states come later from
		// updateNodes.
		int[] allStars = StarsManager.getInstance().getAllStars();
		
		float buttonWidth = ScaleHelper.scaleDiagonal(90);
		float buttonHeight = ScaleHelper.scaleDiagonal(60);
		float chestWidth = ScaleHelper.scaleDiagonal(90);
		float chestHeight = ScaleHelper.scaleDiagonal(90);
		
		float pointSize = ScaleHelper.scaleDiagonal(10);

		
		for (LevelProgress v : graph.getNodes()) {
			Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = textures.getStateDrawable(v.getChallenge(), v.getResult());
			
			IndexedImageButton button;
			// Any tier other than NOT_ATTRIBUTE is a chest and gets the animated button; only
			// level buttons get a centre origin for the 0.8 shrink.
			if (v.getChallenge().tier != BoxTier.NOT_ATTRIBUTE) {
				button = new FrameAnimatedButton(style, v.getChallenge().tier);
				button.setSize(chestWidth, chestHeight);
				
			} else {
				button = new IndexedImageButton(style);
				button.setSize(buttonWidth, buttonHeight);
				button.setOrigin(buttonWidth / 2, buttonHeight / 2);
			}
			
			// The star image is sized like a level button for both kinds.
			button.createImage(buttonWidth, buttonHeight);
			
			button.setImageDrawable(textures.getStarsDrawable(allStars[v.getLevelNumber() ]));
			
			// Both kinds are offset by the level-button size. A level button is centred on its
			// node, while a chest's bottom sits 30 scaled units below the node and its top 60
			// above.
			button.setPosition(v.getX() - buttonWidth / 2, v.getY() - buttonHeight / 2);
			
			button.addListener(nodeClickListener);
			
			// The index is the level number, which the click listener uses to find the node.
			button.setIndex(v.getLevelNumber());

			SpriteDrawable darkDrawable = textures.getNamedDrawable("map_dark_point");
			
			// Each link's dots are added before this node's button, so the button draws over its
			// own paths.
			for (Link l : graph.getAdjacent(v.getLevelNumber()).values()) {
				for (Challenge pathPoint : l.getPoints()) {
					Image point = new Image(darkDrawable);
					point.setSize(pointSize, pointSize);
					point.setPosition(pathPoint.x - pointSize / 2, pathPoint.y - pointSize / 2);
					
					worldStage.addActor(point);
					pointImages.put(pathPoint.id, point);
				}
			}
			
			worldStage.addActor(button);
			// The star image goes on the stage after its button so it draws on top.
			worldStage.addActor(button.getImage());
			
			nodeActors.add(button);
			
			
		}
		
		
		// The background is one tile in size and sits on its own stage, so it never scrolls with
		// the world.
		background = new Image(textures.getNamedDrawable("map_bg"));
		background.setSize(tileWidth, tileHeight);
		backgroundStage.addActor(background);
		
		float barHeight = ScaleHelper.scaleHeight(70);
		header = new MapPanel(ScreenLayout.shortSide, barHeight);
		// The header sits at the top of the screen in uiStage coordinates; the market button hangs
		// just under its right end.
		header.setPosition(0, ScreenLayout.longSide - barHeight);
		uiStage.addActor(header);
		
		
		float buyButtonSize =  ScaleHelper.scaleHeight(70);
		
		marketButton = new Button(marketIcon);
		marketButton.setSize(buyButtonSize, 0.9f * buyButtonSize);
		marketButton.setPosition(ScreenLayout.shortSide - buyButtonSize, header.getY() - buyButtonSize);
		marketButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				showMarket();
				if (ScreenManager.getInstance().getGame().getReporter() != null) {
					ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementEvent.ENTER_MARKET, "Map", 1);
					ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementEvent.ENTER_MARKET, "Map", "", 1);
				}
			}
		});
		uiStage.addActor(marketButton);
		
		// Pool coins start with no drawable, so they draw nothing until spawnCoins gives them the
		// header's coin drawable.
		float coinSize = header.getHeight() * 0.8f;
		for (int k = 0; k < BoxTier.GOLD.getScore(); k++) {
			Image img = new Image();
			img.setSize(coinSize, coinSize);
			img.setPosition(header.getX(), header.getY());
			coinImages.add(img);
			uiStage.addActor(img);
			
		}
		// Must come last, because it restyles nodeActors and writes to the header created above.
		updateNodes();
	}
	
	/**
	 * Shows the shared dialog centred, 90% of the screen width wide and 60% of that high, with
	 * size and position set after show. Example: a 720-wide screen gives a 648 by 388.8 dialog at
	 * x 36.
	 */
	private void showMessage(String message) {
		float dw = ScreenLayout.shortSide * 0.9f;
		float dh = dw * 0.6f;
		dialog.setMessage(message);
		dialog.show(uiStage);
		dialog.setSize(dw, dh);
		dialog.setPosition((ScreenLayout.shortSide - dw) / 2.0f, (ScreenLayout.longSide - dh) / 2.0f);
	}
	
	/**
	 * Shows the completed or failed dialog on uiStage and, on success, updates challenge-count
	 * achievements. Reports the result when a reporter exists.
	 */
	public void onChallengeFinished(int challengeIndex, float stars, boolean success) {
		if (success) {
			levelCompletedDialog.showForChallenge(uiStage, challengeIndex, stars);
			AchievementsManager.getInstance().updateChallengeCount();
			AchievementsManager.getInstance().unlockThirdOnTenChallenges();
			if (ScreenManager.getInstance().getGame().getReporter() != null) {
				ScreenManager.getInstance().getGame().getReporter().reportDetailedEvent(AchievementEvent.PLAY_CHALLENGE, "" + challengeIndex, "passed", 1);
				ScreenManager.getInstance().getGame().getReporter().reportDetailedEvent(AchievementEvent.CHALLENGE_STARS, "" + challengeIndex, "" + stars, 1);
				ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementEvent.PLAY_CHALLENGE, "" + challengeIndex, "passed", 1);
				ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementEvent.CHALLENGE_STARS, "" + challengeIndex, "" + stars, 1);
			}
			
		} else {
			failDialog.showForChallenge(uiStage, challengeIndex);
			if (ScreenManager.getInstance().getGame().getReporter() != null) {
				ScreenManager.getInstance().getGame().getReporter().reportDetailedEvent(AchievementEvent.PLAY_CHALLENGE, "" + challengeIndex, "failed", 1);
				ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementEvent.PLAY_CHALLENGE, "" + challengeIndex, "failed", 1);
			}
		}
		
		// Streak updates and the header refresh run for both outcomes.
		AchievementsManager.getInstance().updateDailyStreak();
		AchievementsManager.getInstance().unlockSecondOnThreeDayStreak();
		AchievementsManager.getInstance().unlockFirstOnSevenDayStreak();
		onAction();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return super.touchDown(x, y, pointer, button);
	}
	
	@Override
	public void render(float delta) {
		// Очищаем экран
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Отрисовываем мир
		
		cameraScroller.updateFling(delta);
		// The fling update above moves the camera before anything is drawn, so this frame already
		// shows the new position.
		backgroundStage.draw();
        // Each stage acts after it is drawn, so changes made by act appear on the next frame.
        worldStage.draw();

		// Обновляем мир
        worldStage.act();
        
        // Отрисовываем интерфейс
        uiStage.draw();
        uiStage.act();

	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return super.touchUp(screenX, screenY, pointer, button);
	}
	
	@Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Records where a touch began so the first touchDragged has a base for its delta.
		lastTouchY = screenY;
        return super.touchDown(screenX, screenY, pointer, button);
    }
	
	@Override
	public boolean keyDown(int keycode) {
		// Back or Escape closes both result dialogs before switching to the main menu.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
			levelCompletedDialog.hide();
			failDialog.hide();
			ScreenManager.getInstance().setScreen(new MainMenuScreen());
		}
		
		// DOWN raises the camera by 50 world units and UP lowers it, with no bounds check.
		if (keycode == Input.Keys.DOWN) {
			camera.position.y += 50;
		}
		
		if (keycode == Input.Keys.UP) {
			camera.position.y -= 50;
			
		}
		return super.keyDown(keycode);
	}

	
	/**
	 * Disposes the header and all three stages; they are unusable afterwards, and reset lets
	 * getInstance build a fresh screen.
	 */
	public void disposeStages() {
		header.dispose();
		worldStage.dispose();
		uiStage.dispose();
		backgroundStage.dispose();
	}

	/**
	 * Input handler that prints touch positions in world coordinates and moves the camera with the
	 * arrow keys.
	 */
	class KeyNavigation extends BaseScreen {
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			boolean ret = super.touchUp(screenX, screenY, pointer, button);
			// Turns a top-down screen y into world y by flipping it against the screen height and
			// adding the camera's bottom edge. Example: height 1280, screenY 280 and camera y 1640
			// give 1000 + 1000 = 2000.
			float coordY = ScreenLayout.longSide - screenY + camera.position.y - camera.viewportHeight / 2;
			System.out.println(1.0f * screenX + " " + 1.0f * coordY);
			
			return ret;
		}
		
		
		@Override
		public boolean keyDown(int keycode) {
			if (keycode == Input.Keys.ENTER) {
				System.out.println();
				tapCount = 0;
			}
			if (keycode == Input.Keys.DOWN) {
				camera.position.y += 50;
			}
			if (keycode == Input.Keys.UP) {
				camera.position.y -= 50;
				
			}
			return super.keyDown(keycode);
		}
	}
	
	/**
	 * Like KeyNavigation, but also prints the ChallengeType for typed keys.
	 */
	class DebugInput extends BaseScreen {
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			float coordY = ScreenLayout.longSide - screenY + camera.position.y - camera.viewportHeight / 2;
			System.out.print(1.0f * screenX + " " + 1.0f * coordY);
			
			return super.touchUp(screenX, screenY, pointer, button);
		}
		
		@Override
		public boolean keyTyped(char character) {
			// Keys 0-9 and a-i map to indexes 0 to 18 through the digit-letter string. Example:
			// 'c' becomes 'C' at index 12.
			if ((character >= 'a' && character <= 'i') || (character >= '0' && character <= '9')) {
				int index;
				index = "0123456789ABCDEFGHI".indexOf(Character.toUpperCase(character));
				if (index < 0) {
					return false;
				}
				System.out.println(" " + ChallengeType.values()[index]);
			}
			// Every other typed character is also reported as handled.
			return true;
		}
		
		@Override
		public boolean keyDown(int keycode) {
			if (keycode == Input.Keys.ENTER) {
				System.out.println();
			}
			if (keycode == Input.Keys.DOWN) {
				camera.position.y += 50;
			}
			if (keycode == Input.Keys.UP) {
				camera.position.y -= 50;
				
			}
			return super.keyDown(keycode);
		}
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
	
		// Moving the finger down by d pixels raises the camera by d, so the map follows the
		// finger. A move that would leave the 25-tile strip is dropped, not clamped, but
		// lastTouchY still advances. Example: viewport 1280 and tile height 800 keep the camera y
		// between 640 and 19360.
		float coordY = camera.position.y + screenY - lastTouchY;
		if (coordY >= camera.viewportHeight / 2 && coordY < tiles[0].getHeight() * tiles.length - camera.viewportHeight / 2) {
			worldStage.getCamera().position.y = coordY;
		}
		
		lastTouchY = screenY;
		
		return true;
	}
	
	@Override
	public void show() {
		super.show();
		// Order decides who sees events first: this screen, then the UI stage so the header,
		// market button and dialogs take taps before world buttons, then the world stage, gesture
		// detector and scroller. touchDragged here returns true, so later processors never get
		// drag events.
		InputMultiplexer multiplexer = new InputMultiplexer(this, uiStage, worldStage, cameraScroller.getDetector(), cameraScroller);
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	@Override
	public void hide() {
		super.hide();
		// Clears input so the hidden map stops receiving events.
		Gdx.input.setInputProcessor(null);
	}
	

	
	/**
	 * Returns the first neighbour, in the adjacency map's key order, that is not PASSED and is a
	 * level rather than a chest. Only nodes with at most two links are searched; otherwise, or
	 * when none match, returns -1.
	 */
	public int findUnlockableNode(int index) {
		
		if (graph.getAdjacent(index).size() <= 2) {
			
			for (int targetIndex : graph.getAdjacent(index).keySet()) {
				LevelProgress target = graph.getNodes().get(targetIndex);
				if (target.getResult() == ChallengeState.PASSED) {
					continue;
				}
				if (target.getChallenge().tier == BoxTier.NOT_ATTRIBUTE) {
					return targetIndex;
				}
			}
		}
		
		return -1;
	}


	public void focusNode(int index) {
	
		// Centres the camera on the node's y only within the range the scroller uses; a node
		// outside it leaves the camera unchanged.
		float coordY = graph.getNodes().get(index).getY();
		
		if (coordY >= camera.viewportHeight / 2 && coordY < tiles[24].getY() + camera.viewportHeight / 2 + header.getHeight()) {
			camera.position.y = coordY;
		}
		
	}
	
	/**
	 * Only drops the singleton reference so the next getInstance builds a new screen;
	 * disposeStages is separate, and isLoaded keeps returning true.
	 */
	public void reset() {
		instance = null;
	}
	
	public static boolean isLoaded() {
		return initialized;
	}
}
