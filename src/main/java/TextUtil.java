public final class TextUtil
{
  /** Replaces every {@code from} in {@code text} with {@code to}. */
  public static String replace(String text, String from, String to)
  {
    StringBuffer result = new StringBuffer();

    int start = 0;
    int found;

    while ((found = text.indexOf(from, start)) >= 0)
    {
      result.append(text.substring(start, found)).append(to);

      start = found + from.length();
    }

    return result.append(text.substring(start)).toString();
  }

  /** Puts values[0], values[1] ... in the places of %0s, %1s ... */
  public static String format(String text, String[] values)
  {
    for (int n = 0; n < values.length; n++)
    {
      text = replace(text, "%" + n + "s", values[n]);
    }

    return text;
  }
}
