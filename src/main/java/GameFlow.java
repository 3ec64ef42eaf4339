/*
 * Runs one level. startLevel resets per-level state and queues the level's scene. loadAssets
 * blocks until loading finishes, then builds the layout, spawns the scene and queues startup
 * events. update advances one frame and returns returnCode to the caller, and render draws the
 * level below a 26-pixel HUD strip. clearState tears everything down; with full set it also drops
 * the tile cache. A timer set by showHint decides how long the bottom labels are drawn.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Per-level gameplay driver: level, scene, script key events and HUD.
 *
 * @see Scene
 * @see TileCache
 * @see Level
 */
public final class GameFlow
{
	/**
	 * Script ID queued by startLevel and spawned by loadAssets; -1 when no scene is queued.
	 */
	public static int pendingScene = -1;

	public static int returnCode = 0;

	/**
	 * Label timer counted in update's halved time units. -1 means off, a positive value counts
	 * down, and 0 keeps the labels for one last frame.
	 */
	private static int hintTimer = -1;

	/** Value 5 of the level's block layout, shifted left by 10. */
	public static int budget = 0;

	private static int phase = 0;

	public static int subState = 0;

	public static boolean cheatEnabled = false;

	/** Tears down the active level and queues level {@code idx} for loading. */
	public static final void startLevel( int idx )
	{
		GameView.clearScreen();
		Level.load( idx );
		Script script = Script.create( idx + 6, 0, 0, (byte) -1, (byte) 0 );
		pendingScene = script.id();
		Scene.load( script );
		Cursor.reset();
		subState = 0;
		Counter.value = 0;
		KeyInput.lastKey = -1;
		showHint();
	}

	/** Tears down all subsystems. */
	public static final void clearState( boolean full )
	{
		Level.unload();
		if ( full )
		{
			TileCache.clear();
		}
		Scene.clear();
		Script.reset();
		Cursor.reset();
		hintTimer = -1;
		subState = 0;
		Counter.value = 0;
		KeyInput.lastKey = -1;
		GameView.fullClear = false;
		GameView.active = false;
		pendingScene = -1;
		returnCode = 0;
		ViewState.reset();
	}

	/** @return {@code true} when all level assets are loaded. */
	public static final boolean loadAssets()
	{
		boolean done = false;
		// Spins until both the poller and the level report done, so on return done is always true.
		while ( !done )
		{
			done = ( InputPoller.poll() && Level.isDone() );
		}
		if ( done )
		{
			BlockLayout config = new BlockLayout();
			config.setOrigin( 0, 0 );
			config.load( 7 );
			config.build();
			// Example: a value of 3 shifted left by 10 becomes 3072.
			budget = config.values[5] << 10;
			HudOverlay.init();
			GameView.updateHud();
			Scene.spawn( pendingScene, Script.SPAWN );
			EventQueue.push( ActionTracker.ACTION_OFFSET );
			EventQueue.push( 0 );
			EventQueue.push( 0 );
			EventQueue.push( 0 );
			EventQueue.push( 0 );
			EventQueue.push( 0 );
			Overlay.show( 570360121 + GameStateMachine.level );
		}
		return done;
	}

	/** Shows the bottom labels for 2 seconds. */
	public static final void showHint()
	{
		// update subtracts the halved elapsed value from hintTimer, so 2000 here lasts 4000 of
		// the caller's time units.
		hintTimer = 0x07D0;
		MessageBar.setLabels( 0x00, 570360111 );
	}

	/** Advances the level by one frame; returns {@link #returnCode}. */
	public static final int update( int elapsed )
	{
		// Every subsystem and the label timer receive half of the caller's elapsed time.
		elapsed >>= 1;

		if ( cheatEnabled )
		{
			// Each tap that changes key bit 0x200 moves one step through the debug switches: menu,
			// then poller menu, then options, then all off.
			if ( ( ( KeyInput.keys ^ KeyState.state ) & 0x200 ) > 0 && KeyInput.isTapped() )
			{
				if ( !Scene.menuVisible )
				{
					Scene.menuVisible = true;
				}
				else if ( !InputPoller.menuOpen )
				{
					InputPoller.menuOpen = true;
				}
				else if ( !Options.enabled )
				{
					Options.enabled = true;
				}
				else
				{
					Options.enabled = false;
					InputPoller.menuOpen = false;
					Scene.menuVisible = false;
				}
			}
			if ( KeyInput.isPressed( 0x00002000 ) )
			{
				Scene.debugView = !Scene.debugView;
			}
			if ( KeyInput.isPressed( 0x00080000 ) && KeyInput.isPressed( 0x00000800 ) )
			{
				Scene.addEntity( 200, 5, -1 );
				Scene.addEntity( 201, 5, -1 );
			}
		}
		if ( Overlay.isActive() )
		{
			Overlay.update( elapsed );
		}
		else
		{
			if ( !GameView.active )
			{
				// Changed key bits are found by XOR with the last saved state. Bits 0x10 through
				// 0x01000000 map to idx 0-20, and each posts 0x5B+idx on press or 0x70+idx on
				// release; for example, pressing bit 0x40 posts 0x5D.
				int vmKey = KeyInput.lastKey;
				int changed = KeyInput.keys ^ KeyState.state;
				KeyState.state = KeyInput.keys;
				// post a press or release event for each changed key bit
				if ( changed != 0 )
				{
					int bit = 0x10;
					int idx = 0;
					while ( bit <= 0x01000000 )
					{
						if ( (changed & bit) != 0 )
						{
							if ( (KeyState.state & bit) != 0 )
							{
								Script.post( vmKey, 0x5B + idx );
							}
							else
							{
								Script.post( vmKey, 0x70 + idx );
							}
						}
						bit <<= 1;
						idx++;
					}
				}
				if ( phase == 0 )
				{
					Scene.update( elapsed );
				}
				if ( phase != 1 )
				{
					Cursor.update( elapsed );
				}
				if ( phase != 2 )
				{
					Scene.tick();
				}
			}
			else
			{
				GameView.update( elapsed );
			}
			if ( hintTimer >= 0 )
			{
				// Example: with hintTimer at 30 and elapsed 50, the timer is clamped to 0, and
				// the next frame sets it to -1, which hides the labels.
				if ( hintTimer == 0 )
				{
					hintTimer = -1;
				}
				else if ( elapsed >= hintTimer )
				{
					hintTimer = 0;
				}
				else
				{
					hintTimer -= elapsed;
				}
			}
		}
		phase = phase++ % 3;
		return returnCode;
	}

	/** Draws the level, HUD, game view and, while the hint is shown, the labels. */
	public static final void render( Graphics g )
	{
		if ( Overlay.isActive() )
		{
			Overlay.render( g );
			return;
		}
		if ( !GameView.active || !GameView.fullClear )
		{
			// The level and scene are drawn shifted 26 pixels down, then the top 26 rows are
			// blacked out and the HUD is drawn over them. When GameView is active with fullClear
			// set, only GameView draws.
			g.translate( 0, 26 );
			Level.render( g );
			Scene.render( g );
			g.translate( 0, -26 );
			g.setColor( 0 );
			g.fillRect( 0, 0, ViewState.screenWidth, 26 );
			HudOverlay.render( g );
		}
		GameView.render( g );
		if ( hintTimer != -1 )
		{
			MessageBar.drawLabels( g );
		}
	}
}
