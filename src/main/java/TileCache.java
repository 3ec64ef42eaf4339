/*
 * Loads a level's tile sprite sheets step by step and draws their frames. loadTiles is called
 * repeatedly with the same header stream. The first call reads which tile indices are used; each
 * later call loads at most one missing sheet, dropping unused ones on the way, and returns false.
 * The call that finds nothing left to load clears the header state, resets the view and returns
 * true, after which drawTile indexes the filled tiles array.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Static tile-atlas loader and renderer.
 * Tile sprite sheets are gated by a "used" flag to skip unloaded tiles.
 */
public final class TileCache
{
	/** Smallest loaded tile width in pixels. */
	public static int tileWidth = 24;

	/** Smallest loaded tile height in pixels. */
	public static int tileHeight = 24;

	/** Total number of tile slots. */
	private static int tileCount = 0;

	/** Number of tiles flagged as used. */
	private static int activeCount = 0;

	/** Usage flags: 1 = tile is used, 0 = skip. */
	private static byte[] activeFlags = null;

	private static byte lastIndex = -1;

	/** Loaded tile sprite sheets. */
	private static Tile[] tiles = null;

	/** Releases all tile resources. */
	public static void clear()
	{
		tileCount = 0;
		activeCount = 0;
		activeFlags = null;
		tiles = null;
	}

	/** Draws frame {@code fr} of tile {@code idx} at (x, y). */
	public static void drawTile( Graphics g, short x, short y, int idx, int fr )
	{
		// A sheet that failed to load is left out.
		Tile t = tiles[idx];
		if ( t != null )
		{
			t.font.drawFrame( g, t.frameX[fr], t.width, t.height, t.frameY[fr], x, y, Graphics.TOP | Graphics.LEFT );
		}
	}

	/**
	 * Loads sprite sheets for the current level's tile set, one step per call:
	 * the first call reads the header, each later call loads one missing tile.
	 * Returns {@code true} when all used tiles are ready.
	 */
	public static boolean loadTiles( DataInputStream in )
	{
		try
		{
			// A null activeFlags marks the start of a pass. It is set back to null when the pass
			// ends, so the next pass reads a fresh header.
			if ( activeFlags == null )
			{
				tileCount = in.readByte();
				activeCount = in.readByte();
				if ( tiles == null || tiles.length < tileCount )
				{
					// The array is kept from the previous level unless clear ran or it has fewer
					// slots than this header names, so sheets that are still flagged as used are not
					// loaded again.
					tiles = new Tile[tileCount];
				}
				activeFlags = new byte[tileCount];
				for ( int i = 0; i < activeCount; i++ )
				{
					lastIndex = in.readByte();
					activeFlags[lastIndex] = 1;
				}
				return false;
			}
			for ( int i = 0; i < tileCount; i++ )
			{
				if ( activeFlags[i] == 0 )
				{
					if ( tiles[i] != null )
					{
						tiles[i] = null;
					}
					continue;
				}

				if ( tiles[i] == null || tiles[i].font == null )
				{
					try
					{
						DataInputStream s = ResourceArchive.openStream( 50332018 + i );
						Tile t = new Tile( s );
						t.font = new BitmapFont( ResourceArchive.readResource( 33554823 + i ), 0xFF );
						ResourceArchive.evict( 33554823 + i );
						tiles[i] = t;
						// These values only ever shrink: starting at 24, they track the smallest
						// sheet loaded, so sheets 16 and 32 wide leave tileWidth at 16. clear does
						// not reset them.
						tileWidth = Math.min( tileWidth, t.width );
						tileHeight = Math.min( tileHeight, t.height );
						ResourceArchive.closeStream( s );
					}
					catch ( IOException ioe )
					{
						ioe.printStackTrace();
						// A sheet that fails to read counts as unused, so it is not tried again.
						activeFlags[i] = 0;
					}
					return false;
				}
			}
			activeFlags = null;
			ViewState.reset();
			return true;
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
			activeFlags = null;
		}
		// A read failure on the header also returns true, which ends the loading loop; the flags
		// are cleared, so the next pass reads a fresh header.
		return true;
	}
}
