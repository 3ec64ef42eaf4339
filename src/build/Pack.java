/*
 * Resource packer, run by the Maven build before packaging: turns the text sources in src/res into
 * the game's binary JAR entries. Each source line is one of:
 *   > name      starts the JAR entry /name (the id's low 15 bits in lowercase hex)
 *   block n     starts archive block n, written as the JAR entry /n (hex)
 *   @ id        starts entry id (hex) in the current block
 *   b, s, i     bytes, shorts or ints (decimal or 0x hex), as DataOutputStream writes them
 *   u text      one string as DataOutputStream.writeUTF writes it
 *   t text      raw UTF-8 text
 *   f path      a file included as it is (path relative to src/res)
 * Blank lines and lines starting with # are skipped.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class Pack
{
  static Path in;
  static Path out;
  static String entry;
  static TreeMap<Integer, ByteArrayOutputStream> block;
  static ByteArrayOutputStream bytes;

  public static void main(String[] args) throws IOException
  {
    in = Paths.get(args[0]);
    out = Paths.get(args[1]);
    Files.createDirectories(out);
    File[] sources = in.toFile().listFiles((dir, name) -> name.endsWith(".txt"));
    Arrays.sort(sources);
    for (File source : sources)
    {
      for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8))
      {
        parse(line);
      }
      flush();
    }
  }

  static void parse(String line) throws IOException
  {
    if (line.trim().isEmpty() || line.startsWith("#"))
    {
      return;
    }
    String[] words = line.trim().split("\\s+", 2);
    String rest = words.length > 1 ? words[1] : "";
    DataOutputStream data = new DataOutputStream(bytes == null ? new ByteArrayOutputStream() : bytes);
    switch (words[0])
    {
      case ">":
        flush();
        entry = rest;
        bytes = new ByteArrayOutputStream();
        break;
      case "block":
        flush();
        entry = rest;
        block = new TreeMap<>();
        break;
      case "@":
        bytes = new ByteArrayOutputStream();
        block.put(Integer.parseInt(rest, 16), bytes);
        break;
      case "b":
        for (String v : rest.split("\\s+")) data.writeByte(Integer.decode(v));
        break;
      case "s":
        for (String v : rest.split("\\s+")) data.writeShort(Integer.decode(v));
        break;
      case "i":
        for (String v : rest.split("\\s+")) data.writeInt((int) (long) Long.decode(v));
        break;
      case "u":
        data.writeUTF(rest);
        break;
      case "t":
        data.write(rest.getBytes(StandardCharsets.UTF_8));
        break;
      case "f":
        data.write(Files.readAllBytes(in.resolve(rest)));
        break;
      default:
        throw new IOException("unknown line: " + line);
    }
  }

  /** Writes the open entry or block. */
  static void flush() throws IOException
  {
    if (entry == null)
    {
      return;
    }
    byte[] result;
    if (block != null)
    {
      result = blockBytes();
    }
    else
    {
      result = bytes.toByteArray();
    }
    Files.write(out.resolve(entry), result);
    entry = null;
    block = null;
    bytes = null;
  }

  /**
   * An archive block as ResourceArchive.seekBlock reads it: flags (0x8000 consecutive ids, 0x4000
   * int offsets), entry count, the base id or one id per entry, the offsets and the end offset.
   */
  static byte[] blockBytes() throws IOException
  {
    Integer[] ids = block.keySet().toArray(new Integer[0]);
    boolean consecutive = ids[ids.length - 1] - ids[0] == ids.length - 1;
    int total = 0;
    for (ByteArrayOutputStream b : block.values()) total += b.size();
    int header = 4 + ids.length * 2 + 4 + (consecutive ? 2 : ids.length * 2);
    boolean wide = header + ids.length * 2 + total > 0xFFFF;
    if (wide) header += ids.length * 2;
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(result);
    data.writeShort((consecutive ? 0x8000 : 0) | (wide ? 0x4000 : 0));
    data.writeShort(ids.length);
    if (consecutive) data.writeShort(ids[0]);
    int offset = header;
    for (Integer id : ids)
    {
      if (!consecutive) data.writeShort(id);
      if (wide) data.writeInt(offset); else data.writeShort(offset);
      offset += block.get(id).size();
    }
    data.writeInt(offset);
    for (ByteArrayOutputStream b : block.values()) b.writeTo(data);
    return result.toByteArray();
  }
}
