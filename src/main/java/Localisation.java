import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class Localisation
{
	// The languages this build ships: their locale codes, names and text files
	private static final String[] locales = { "en" };
	public static String[] labelNames = { "English" };
	public static int[] languageKeys = { 0 };
	public static int[][] languageStringIds = { null };
	public static int langIndex = -1;
	public static boolean loading;
	public static boolean localePaused;
	public static boolean testMode;
	// Composite resources (ids 0x06......): no composite art ships
	public static int[] resourceRefs = new int[0];
	public static int textOffset;
	private static int[] shownIds;
	private static Hashtable texts;
	private static Hashtable arrays;
	private static final Hashtable cache = new Hashtable();

	/**
	 * An unknown or null locale leaves langIndex at -1, and texts then come from the first file.
	 * Matching ignores case.
	 */
	public static void setLocale(String locale)
	{
		// Cleared first, so a failed match never keeps the previous language.
		langIndex = -1;
		for (int i = 0; locale != null && i < locales.length; i++)
		{
			if (locales[i].equalsIgnoreCase(locale))
			{
				langIndex = i;
			}
		}
	}

	// Forgets the loaded texts: they are read again from the language's file
	public static void resetLocale()
	{
		texts = null;
		textOffset = 0;
	}

	// Loads these texts of the chosen language (the first one until a language is chosen)
	public static void setStringIds(int[] ids)
	{
		// The table is read once. Choosing another locale has no effect on it until resetLocale
		// clears it.
		if (texts == null)
		{
			texts = readTable("/lang/" + locales[langIndex < 0 ? 0 : langIndex] + ".txt");
		}
		if (ids != null)
		{
			// Only the count is kept, not the ids: three ids set textOffset to 3.
			textOffset = ids.length;
		}
	}

	/**
	 * An id the file lacks gives "", never null. The first call reads the file.
	 */
	public static String getText(int id)
	{
		setStringIds(null);
		String text = (String) texts.get(new Integer(id));
		return text == null ? "" : text;
	}

	// MenuPanel's record of the text ids on screen
	public static void setArgs(int[] ids)
	{
		shownIds = ids;
	}

	/**
	 * The id must be in arrays.txt. Elements are split at commas and trimmed: "4, 8,15" gives {4,
	 * 8, 15} and "" gives an empty array. An empty element such as "1,,2" throws
	 * NumberFormatException.
	 */
	public static int[] getIntArray(int id)
	{
		if (arrays == null)
		{
			arrays = readTable("/lang/arrays.txt");
		}
		String list = (String) arrays.get(new Integer(id));
		// One more element than commas, except for an empty list.
		int count = list.length() == 0 ? 0 : 1;
		for (int i = 0; i < list.length(); i++)
		{
			if (list.charAt(i) == ',')
			{
				count++;
			}
		}
		int[] values = new int[count];
		int start = 0;
		for (int i = 0; i < count; i++)
		{
			int end = list.indexOf(',', start);
			if (end == -1)
			{
				end = list.length();
			}
			values[i] = Integer.parseInt(list.substring(start, end).trim());
			start = end + 1;
		}
		return values;
	}

	// The bytes of an image (a PNG) or a sound, kept until unloadImage
	public static byte[] loadBytes(int id)
	{
		byte[] cached = (byte[]) cache.get(new Integer(id));
		if (cached != null)
		{
			return cached;
		}
		// Ids whose top byte is 0x0B are sounds under /snd/; every other id is an image under
		// /img/. Both are named by the decimal id.
		String name = (id & 0xFF000000) == 0x0B000000 ? "/snd/" + id + ".wav" : "/img/" + id + ".png";
		InputStream in = Localisation.class.getResourceAsStream(name);
		// Nothing is cached on a miss, so the next call looks for the resource again.
		if (in == null)
		{
			return null;
		}
		try
		{
			byte[] buffer = readAll(in);
			cache.put(new Integer(id), buffer);
			return buffer;
		}
		catch (IOException ex)
		{
			return null;
		}
	}

	// The whole stream, whatever available() says of it
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		for (int n; (n = in.read(chunk)) != -1;)
		{
			out.write(chunk, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static void unloadImage(int id)
	{
		cache.remove(new Integer(id));
	}

	// Reads "id=value" lines (UTF-8); "\n" in a value is a line break
	private static Hashtable readTable(String name)
	{
		Hashtable table = new Hashtable();
		try
		{
			InputStream in = Localisation.class.getResourceAsStream(name);
			byte[] data = readAll(in);
			String content = new String(data, "UTF-8");
			int start = 0;
			while (start < content.length())
			{
				int end = content.indexOf('\n', start);
				if (end == -1)
				{
					end = content.length();
				}
				// A trailing '\r' is dropped so files with CRLF line ends read the same.
				String line = content.substring(start, end > start && content.charAt(end - 1) == '\r' ? end - 1 : end);
				int equals = line.indexOf('=');
				if (equals > 0 && line.charAt(0) != '#')
				{
					table.put(Integer.valueOf(line.substring(0, equals).trim()), PropertyParser.replace(line.substring(equals + 1), "\\n", "\n"));
				}
				start = end + 1;
			}
		}
		catch (IOException ex) {}
		return table;
	}
}
