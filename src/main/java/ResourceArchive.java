/*
 * Resolves integer resource IDs to bytes or text. Data comes either from archive blocks read
 * through one forward-only stream or from JAR entries named by the ID's low bits. Byte arrays and
 * decoded strings share one Hashtable keyed by ID. loadIndex must run before class-6 IDs or
 * block-255 IDs are used, because those read indexTable, blockNumbers and activeBlock. openStream
 * reads entries in order within the current block and reopens the block when asked for an earlier
 * entry; seekBlock itself opens blocks through openStream. readResource and readString add caching
 * on top, and evict and evictCache remove entries.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Block-based resource archive reader with caching and a JAR fallback.
 */
public final class ResourceArchive
{
	/** Shared 128-byte read buffer. */
	private static byte[] buffer = new byte[128];

	/** Resource cache keyed by resource ID. */
	private static Hashtable cache = new Hashtable();

	/** Length of the data behind the last {@link #openStream} stream, or -1 if unknown. */
	private static int lastLength;

	/** Bytes of the last archive entry read by {@link #openStream}. */
	private static byte[] lastBytes;

	/** Makes {@link #readString} return the ID itself for strings of block 255. */
	public static boolean debugIds = false;

	/** Disables caching in the archive reader. */
	public static boolean noCache = false;

	/** Block names from the index resource, selected by {@link #selectBlock}. */
	public static String[] resourceNames;

	/** Labels read alongside each block name. */
	public static String[] resourceLabels;

	/** Archive block number for each block name. */
	private static int[] blockNumbers;

	/** Lookup table for IDs whose bits 24-28 equal 6, indexed by the low 15 bits. */
	public static int[] indexTable;

	/** Index of the active resource block. */
	public static int activeBlock;

	/** Number of the currently open archive block. */
	private static int currentBlock;

	/** Directory table mapping sparse IDs to block-relative byte offsets. */
	private static int[] entryIds;
	/**
	 * Has one more element than entryIds: the last element is the block's end offset, so entry i
	 * spans entryOffsets[i] up to entryOffsets[i + 1].
	 */
	private static int[] entryOffsets;

	/** Byte offset of {@code archive} from start of file. */
	private static int blockOffset;

	/** Currently open archive stream. */
	private static DataInputStream archive;

	/** While set, {@link #readAll} waits before each fetch. */
	public static boolean loadLocked;

	/**
	 * Loads the top-level index from resource ID 537788837.
	 */
	public static void loadIndex()
	{
		try
		{
			DataInputStream in = openStream(537788837);
			// Layout: an int count followed by that many ints, an unsigned byte block count, then
			// two UTF strings and an int for each block.
			indexTable = new int[in.readInt()];
			for ( int i = 0; i < indexTable.length; i++ )
			{
				indexTable[i] = in.readInt();
			}
			int numRes = in.readUnsignedByte();
			resourceNames = new String[numRes];
			resourceLabels = new String[numRes];
			blockNumbers = new int[numRes];
			for ( int i = 0; i < numRes; i++ )
			{
				resourceNames[i] = in.readUTF();
				resourceLabels[i] = in.readUTF();
				blockNumbers[i] = in.readInt();
			}
			in.close();
		}
		catch ( IOException ioe )
		{
		}
	}

	/** Selects the active resource block by name. */
	public static void selectBlock( String name )
	{
		// An unknown name falls back to block 0, and the name "multi" sets -1. The cache is
		// emptied because block-255 IDs now resolve to a different block under the same keys.
		activeBlock = 0;
		if ( !("multi".equals( name )) )
		{
			for ( int i = 0; i < resourceNames.length; i++ )
			{
				if ( resourceNames[i].equals( name ) )
				{
					activeBlock = i;
					break;
				}
			}
		}
		else
		{
			activeBlock = -1;
		}
		cache.clear();
	}

	/** Reads the full resource identified by {@code id} (cached). */
	public static byte[] readResource( int id )
	{
		// Class-6 IDs are indirect: their low 15 bits index indexTable, and the value found there
		// is used as both the real ID and the cache key.
		if ( (id & 0x1F000000) == 0x06000000 )
		{
			id = indexTable[id & 0x7FFF];
		}
		byte[] data = null;
		Integer key = new Integer( id );
		Object cached;
		if ( (cached = cache.get( key )) instanceof byte[] )
		{
			data = (byte[]) cached;
		}
		if ( data == null )
		{
			DataInputStream s = openStream( id );
			if ( s != null )
			{
				try
				{
					// openStream sets lastBytes for archive entries and lastLength for cache hits,
					// so only JAR streams fall through to the buffered copy loop.
					if ( lastBytes != null )
					{
						data = lastBytes;
						s.close();
					}
					else if ( lastLength >= 0 )
					{
						data = StreamReader.read( s, lastLength );
					}
					else
					{
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int n;
						while ( (n = s.read( buffer )) != -1 )
						{
							bos.write( buffer, 0, n );
						}
						data = bos.toByteArray();
						bos.close();
						s.close();
					}
					if ( data != null )
					{
						cache.put( key, data );
					}
				}
				catch ( IOException ioe )
				{
				}
			}
		}
		// With noCache, the entry just stored is removed again, so every call reads the resource
		// anew.
		if ( noCache )
		{
			cache.remove( key );
		}
		return data;
	}

	/**
	 * Opens a read stream for the resource identified by {@code id}.
	 *
	 * <p>Encoding: bit 30 = cache-control flag; bit 29 = archive vs JAR fallback. When the archive
	 * bit is set, bits 16–23 = block index (255 = block of the active name), bits 0–14 = sparse resource ID.</p>
	 */
	public static DataInputStream openStream( int id )
	{
		if ( (id & 0x1F000000) == 0x06000000 )
		{
			id = indexTable[id & 0x7FFF];
		}
		lastLength = -1;
		lastBytes = null;
		try
		{
			Integer key = new Integer( id );
			byte[] cached = null;
			// Class-1 IDs never take the cached copy here, although readResource can still store
			// and return them. A string that readString cached is not taken either: the resource is
			// read again.
			if ( (id & 0x1F000000) != 0x01000000 )
			{
				cached = cache.get( key ) instanceof byte[] ? (byte[]) cache.get( key ) : null;
			}
			if ( noCache )
			{
				cache.remove( key );
			}
			if ( cached != null )
			{
				lastLength = cached.length;
				return new DataInputStream( new ByteArrayInputStream( cached ) );
			}
			if ( (id & 0x20000000) != 0 )
			{
				// Example: id 0x2003002A selects block 3 and entry 42. A block of 0xFF is replaced
				// by the archive block of the name chosen in selectBlock.
				int block = id >>> 16 & 0xFF;
				int resId = id & 0x7FFF;
				if ( block == 0xFF )
				{
					block = blockNumbers[activeBlock] & 0x7FFF;
				}
				if ( block != currentBlock )
				{
					seekBlock( block );
				}
				int dirIndex = 0;
				// Linear search of the directory that compares only the low 15 bits of each stored
				// ID.
				while ( dirIndex < entryIds.length && (entryIds[dirIndex] & 0x7FFF) != resId )
				{
					dirIndex++;
				}
				int offset = entryOffsets[dirIndex];
				int length = entryOffsets[dirIndex + 1] - offset;
				// The archive stream only moves forward, and blockOffset tracks its position. An
				// entry that lies before that position therefore forces the block to be reopened
				// and its directory read again.
				if ( offset < blockOffset )
				{
					seekBlock( block );
				}
				// Example: with the directory ending at 40 and an entry at 100 of length 20, this
				// skips 60, reads 20, and blockOffset becomes 120.
				int skip = offset - blockOffset;
				if ( skip > 0 )
				{
					archive.skip( skip );
				}
				if ( length == 0 )
				{
					// An empty entry becomes a single zero byte, which readString turns into an
					// empty string.
					lastBytes = new byte[1];
				}
				else
				{
					lastBytes = StreamReader.read( archive, length );
				}
				DataInputStream stream = new DataInputStream( new ByteArrayInputStream( lastBytes ) );
				blockOffset += skip + length;
				return stream;
			}

			// JAR fallback: the entry name is the low 15 bits in lowercase hex, so id 0x1F opens
			// "/1f".
			String jarPath = "/" + Integer.toHexString( id & 0x7FFF );
			InputStream is = jarPath.getClass().getResourceAsStream( jarPath );
			return is != null ? new DataInputStream( is ) : null;
		}
		catch ( IOException ioe )
		{
			return null;
		}
	}

	/** Closes a {@link DataInputStream}. */
	public static void closeStream( DataInputStream stream )
			throws IOException
	{
		stream.close();
	}

	/**
	 * Opens archive block {@code block} and reads its directory of entry IDs and offsets.
	 */
	private static void seekBlock( int block )
	{
		try
		{
			if ( archive != null )
			{
				archive.close();
			}
			currentBlock = block & 0x7FFF;
			archive = openStream( currentBlock );
			// Header: an unsigned short of flags (bit 15 means consecutive IDs, bit 14 means int
			// offsets), an unsigned short entry count, an optional base ID, then an optional ID
			// and an offset per entry, and finally an int end offset.
			int config = archive.readUnsignedShort();
			boolean consecutive = (config & 0x8000) != 0;
			boolean wideOffsets = (config & 0x4000) != 0;
			int entryCount = archive.readUnsignedShort();
			entryIds = new int[entryCount];
			entryOffsets = new int[entryCount + 1];
			// The header size counts the two shorts, one short per offset and the int end offset;
			// the additions below account for wider offsets, a base ID or explicit IDs. Example:
			// 10 entries with short offsets and explicit IDs give 4 + 20 + 4 + 20 = 48.
			blockOffset = 4 + (entryCount << 1) + 4;
			if ( wideOffsets )
			{
				blockOffset += entryCount << 1;
			}
			int baseId = 0;
			if ( consecutive )
			{
				baseId = archive.readUnsignedShort();
				blockOffset += 2;
			}
			for ( int i = 0; i < entryCount; i++ )
			{
				if ( consecutive )
				{
					entryIds[i] = baseId + i;
				}
				else
				{
					entryIds[i] = archive.readUnsignedShort();
					blockOffset += 2;
				}
				// Stored IDs carry the block number and the archive bit, but openStream only
				// matches on the low 15 bits.
				entryIds[i] |= (currentBlock << 16 | 0x20000000);
				entryOffsets[i] = wideOffsets ? archive.readInt() : archive.readUnsignedShort();
			}
			entryOffsets[entryCount] = archive.readInt();
		}
		catch ( IOException ioe )
		{
		}
	}

	/**
	 * Reads resource {@code id} as UTF-8 text (cached).
	 * Returns {@code null} for IDs 0 and 32767.
	 */
	public static String readString( int id )
	{
		if ( debugIds )
		{
			if ( (id & 0x20000000) != 0 )
			{
				if ( (id >> 16 & 0xFF) == 255 )
				{
					return String.valueOf( id );
				}
			}
		}
		if ( id == 0 || id == 32767 )
		{
			return null;
		}
		try
		{
			String val = null;
			Integer key = new Integer( id );
			Object cached;
			if ( (cached = cache.get( key )) instanceof String )
			{
				return (String) cached;
			}
			// A cached value that is not a String is a byte array stored by readResource, and it
			// is decoded without reading the resource again.
			byte[] data = (byte[]) cached;
			if ( data == null )
			{
				data = readResource( id );
			}
			val = data.length == 1 && data[0] == 0 ? "" : new String( data, "UTF-8" );
			if ( noCache )
			{
				cache.remove( key );
			}
			else
			{
				// The decoded String replaces the cached bytes under the same key. A later
				// readResource call for this ID therefore finds no byte array and reads the
				// resource again.
				cache.put( key, val );
			}
			return val;
		}
		catch ( Exception qe )
		{
		}
		return null;
	}

	/** Batch-reads many resources by ID, waiting while loadLocked is set. */
	public static byte[][] readAll( int[] ids )
	{
		byte[][] result = new byte[ids.length][];
		for ( nextIndex = 0; nextIndex < ids.length; nextIndex++ )
		{
			while ( loadLocked )
			{
				ThreadUtil.sleep( 100L );
			}
			result[nextIndex] = readResource( ids[nextIndex] );
			// Yields at indices 0, 5, 10 and so on, to let other threads run during long batches.
			if ( nextIndex % 5 == 0 )
			{
				Thread.yield();
			}
		}
		return result;
	}

	/** Evicts the listed IDs, except those with bit 30 (0x40000000) set. */
	public static void evictCache( int[] ids )
	{
		for ( int i = 0; i < ids.length; i++ )
		{
			if ( (ids[i] & 0x40000000) == 0 )
			{
				evict( ids[i] );
			}
		}
	}

	/** Removes a cached resource from the cache. */
	public static void evict( int id )
	{
		cache.remove( new Integer( id ) );
	}

	private static int nextIndex;
}
