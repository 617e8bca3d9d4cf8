/**
 * Parses JAD flag values and fills numbered %ns placeholders by plain substring replacement.
 */
public final class PropertyParser
{
	// A JAD flag: true, yes, on or 1
	public static boolean parseFlag(String value)
	{
		if (value == null)
		{
			return false;
		}
		// Surrounding spaces and case are ignored, so " Yes " counts as true.
		value = value.trim().toLowerCase();
		return value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1");
	}

	// Puts args[n] in place of each %ns in the template
	public static String format(String template, String[] args)
	{
		// Placeholders are replaced in index order, so text added by one argument can be replaced
		// again by a later one.
		for (int i = 0; i < args.length; i++)
		{
			template = replace(template, "%" + i + "s", args[i] == null ? "" : args[i]);
		}
		return template;
	}

	public static String replace(String s, String from, String to)
	{
		if (s == null)
		{
			return null;
		}
		StringBuffer out = new StringBuffer();
		int start = 0;
		int index;
		while ((index = s.indexOf(from, start)) != -1)
		{
			out.append(s.substring(start, index)).append(to);
			start = index + from.length();
		}
		return out.append(s.substring(start)).toString();
	}
}
