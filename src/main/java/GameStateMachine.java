/*
 * Drives the per-level flow through states 100-110 for a controller that holds the current state
 * in StateController.state. setState runs the entry actions of a state. update runs one frame of
 * the current state and returns the next state number, or 0 when it requests no transition. render
 * draws according to the same state. Level setup (100) loads the three caption strings that
 * drawText uses later, and the intro states wait for the stopped flag to be cleared before play
 * (102). The static level, paused and stopped fields are shared with other classes.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Top-level gameplay state machine. States 100-110 cover level setup, the
 * intro, play, the two timed caption screens (108, 109), restarting a level
 * (105) and advancing to the next level (106). Drawing of the level itself is
 * delegated to {@link GameFlow}.
 *
 * @see GameFlow
 * @see StateController
 */

public final class GameStateMachine
{
	public static boolean paused = false;

	public static int level;

	private static char[] headerText;

	private static char[] loseText;
	private static char[] winText;

	private static int timeout;

	public static void resetGame()
	{
		GameFlow.clearState( true );
	}

	public static boolean stopped = false;

	private static int elapsed = 0;

	/**
	 * Every entry clears paused, so a pause request never carries over into the next state.
	 */
	public static void setState( int newState )
	{
		paused = false;
		switch ( newState )
		{
		case 100:
			headerText = ResourceArchive.readString(570360126).toCharArray();
			loseText = ResourceArchive.readString(570360128).toCharArray();
			winText = ResourceArchive.readString(570360127).toCharArray();
			break;
		case 101:
			stopped = true;
			IntroScreen.start();
			elapsed = 0;
			break;
		case 103:
			StateController.enterState( 12 );
			break;
		case 104:
			{
				// Progress is written to save slot 1 only when features[2] is off and the level beats
				// the stored value. readSavedLevel returns -1 when nothing is saved, so even level 0
				// is written on the first completion.
				if ( !ViewState.features[2] && level > readSavedLevel() )
				{
					SaveData.write( 1, 1, new byte[] { (byte) level
					} );
				}
				if ( level == 4 )
				{
					StateController.enterState( 15 );
				}
				else
				{
					StateController.enterState( 13 );
					if ( ( ViewState.features[2] ) && ( (level + 1) >= ViewState.levelLimit ) && (ViewState.levelLimit != 0) )
					{
						StateController.enterState( -8 );
					}
				}
			}
			break;
		case 110:
			stopped = true;
			IntroScreen.start();
			ViewState.setMode( 8 );
			break;
		case 105:
			GameFlow.clearState( false );
			break;
		case 106:
			GameFlow.clearState( true );
			break;
		case 108:
		case 109:
			// Both caption screens last 2000 units. update subtracts each frame's dt and leaves
			// the screen once the total reaches zero or below.
			timeout = 2000;
			break;
		default:
			break;
		}
	}

	public static int readSavedLevel()
	{
		// Reads one byte from slot 1; -1 means no save exists.
		byte[] data = SaveData.read( 1, 1 );
		if ( data == null )
		{
			return -1;
		}
		return data[0];
	}

	public static int update( int dt )
	{
		int state = 0;
		switch ( StateController.state )
		{

		case 100:
			StateController.needsRedraw = false;
			state = 101;
			break;
		case 109:
			timeout -= dt;
			if ( timeout <= 0 )
			{
				state = 104;
			}
			break;
		case 108:
			GameFlow.update( dt );
			timeout -= dt;
			if ( timeout <= 0 )
			{
				state = 103;
			}
			break;
		case 102:
			{
				// The pause key or a pending pause leads to state 8 unless an overlay is active.
				// While an overlay is active, a pause request is dropped and the level keeps
				// updating.
				boolean pauseKey = KeyInput.isPressed(2097152);
				if ( Overlay.isActive() && paused )
				{
					paused = false;
				}
				if ( Overlay.isActive() || !(pauseKey || paused) )
				{
					state = GameFlow.update( dt );
				}
				else
				{
					state = 8;
				}
			}
			break;
		case 101:
			// The view mode is switched once, when the accumulated dt first reaches 2000. Play
			// begins only when stopped is false, and this class only ever sets it to true.
			if ( elapsed < 2000 )
			{
				elapsed += dt;
				if ( elapsed >= 2000 )
				{
					ViewState.setMode( 6 );
				}
			}
			if ( !stopped )
			{
				state = 102;
			}
			break;
		case 106:
			// Uses the same final-level test as state 104. For example, with features[2] set and
			// levelLimit 3, level 2 gives 3 >= 3 and ends at state 15. Otherwise levels 0-3 advance
			// and level 4 goes to 107.
			if ( ( ViewState.features[2] ) && ( (level + 1) >= ViewState.levelLimit ) && (ViewState.levelLimit != 0) )
			{
				state = 15;
				break;
			}
			if ( level < 4 )
			{
				level++;
				state = 100;
			}
			else
			{
				state = 107;
			}
			break;
		case 105:
			state = 100;
			break;
		case 107:
			GameFlow.clearState( true );
			state = 6;
			break;
		case 110:
			if ( !stopped )
			{
				ActionTracker.activate();
				state = 102;
			}
			break;
		default:
			break;
		}
		return state;
	}

	public static void render( Graphics g )
	{
		switch ( StateController.state )
		{
		case 101:
			return;
		case 110:
			IntroScreen.paint( g );
			break;
		case 108:
			GameFlow.render( g );
			drawText( g, loseText );
			MessageBar.drawLabels( g );
			break;
		case 109:
			GameFlow.render( g );
			drawText( g, winText );
			MessageBar.drawLabels( g );
			break;
		case 102:
			GameFlow.render( g );
			break;
		default:
			break;
		}
	}

	/**
	 * Blacks out the top and bottom thirds of the screen; at a height of 320 each band is 106
	 * pixels tall. Both text baselines are derived from width / 3, and the header sits one font
	 * height plus 2 above its baseline.
	 */
	private static void drawText( Graphics g, char[] bottomText )
	{
		g.setColor( 0 );
		g.fillRect( 0, 0, ViewState.screenWidth, ViewState.screenHeight / 3 );
		g.fillRect( 0, ViewState.screenHeight - ViewState.screenHeight / 3, ViewState.screenWidth, ViewState.screenHeight / 3 );
		StateController.font.draw( g, headerText, ViewState.screenWidth >> 1, ViewState.screenWidth / 3 - StateController.font.height() - 2 );
		StateController.font.draw( g, bottomText, ViewState.screenWidth >> 1, ViewState.screenHeight - ViewState.screenWidth / 3 + 2 );
	}
}
