/*
 * Fills a new array of exactly the asked length, calling read again after each short read; a
 * stream that ends early throws IOException.
 */
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader
{
  /** Reads exactly {@code length} bytes. */
  public static byte[] read(InputStream in, int length) throws IOException
  {
    byte[] data = new byte[length];

    int done = 0;

    while (done < length)
    {
      int n = in.read(data, done, length - done);

      if (n < 0)
      {
        throw new IOException("end of stream");
      }

      done += n;
    }

    return data;
  }
}
