/*
 * Holds the two bottom label strings and the message graphic, and draws them using font metrics of
 * GameStateManager.font. setLabels resolves the text resources once. drawLabels places the
 * labels along the bottom edge, and render adds the message graphic when showMessage is set.
 * setLayoutSlot writes a screen area into LayoutTable's arrays.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Message bar for hints, dialog text, and toast overlays.
 */
public final class MessageBar
{
	/** Current scroll offset in pixels. */
	public static int scrollY;

	/** Graphic drawn by {@link #render} while {@link #showMessage} is set. */
	static BitmapFont font;

	static int textOffset;

	/** Active message toast flag. */
	public static boolean showMessage;

	public static boolean largeMessage;

	private static String labelLeft;
	private static String labelRight;

	public static void loadFont()
	{
		font = new BitmapFont( ResourceArchive.readResource( 33554688 ) );
	}

	/** Drops the scroll and hides the message. */
	public static void release()
	{
		scrollY = 0;
		showMessage = false;
	}

	/** Scrolls the text forward by {@code delta} pixels. */
	public static void addScroll( int delta )
	{
		scrollY += delta;
	}

	/** Renders the text message and the static label widgets. */
	public static void render( Graphics g )
	{
		if ( showMessage )
		{
			if ( !largeMessage )
			{
				font.drawAligned( g, ViewState.screenWidth >> 1, GameStateManager.font.height() / 2, Graphics.TOP | Graphics.HCENTER );
			}
			else
			{
				font.drawAligned( g, ViewState.screenWidth >> 1, ViewState.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER );
			}
		}
		drawLabels( g );
	}

	/** Draws the two static label widgets. */
	public static void drawLabels( Graphics g )
	{
		// The baseline sits one and a half line heights above the bottom edge; a height of 320
		// with a line height of 14 gives y = 299.
		int y = ViewState.screenHeight - GameStateManager.font.height() * 3 / 2;
		GameStateManager.font.drawString( g, labelLeft, KeyInput.leftMargin, y, Graphics.TOP | Graphics.LEFT );
		// The right label is right-aligned by subtracting its measured width and the right margin
		// from the screen width.
		GameStateManager.font.drawString( g, labelRight, ViewState.screenWidth
				- GameStateManager.font.stringWidth( labelRight ) - KeyInput.rightMargin, y, Graphics.TOP | Graphics.LEFT );
	}

	/** Sets the two static label text resources. */
	public static void setLabels( int left, int right )
	{
		// Mirrored input swaps the two resource IDs before lookup. An ID of 0 gives an empty label
		// without reading any resource.
		if ( KeyInput.mirrored )
		{
			int t = left;
			left = right;
			right = t;
		}
		if ( left != 0 )
		{
			labelLeft = ResourceArchive.readString( left );
		}
		else
		{
			labelLeft = "";
		}
		if ( right != 0 )
		{
			labelRight = ResourceArchive.readString( right );
		}
		else
		{
			labelRight = "";
		}
	}

	/** Sets layout slot {@code index} to the area between the message and the labels. */
	public static void setLayoutSlot( int index, boolean compact )
	{
		int h = GameStateManager.font.height();
		int top = h + h / 4;
		int bottom = 0;
		if ( showMessage )
		{
			bottom = textOffset + GameStateManager.font.height();
		}
		LayoutTable.types[index] = 4;
		LayoutTable.ys[index] = bottom;
		int left = 8;
		int right = ViewState.screenWidth - left;
		LayoutTable.widths[index] = right;
		// Height left below the top offset after one and a quarter line heights. Example: height
		// 320, line height 16 and no message give 320 - 20 = 300.
		LayoutTable.heights[index] = ViewState.screenHeight - (bottom + top);
	}
}
