/*
 * Keeps two five-row high-score tables, each made of a score array and a parallel label array
 * sorted best first. It inserts scores that qualify and reads or writes both tables as int and UTF
 * pairs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LevelSaver
{
	// The two high-score tables, best first: career (mode 0) and challenge (mode 1)
	private static final int ROWS = 5;
	public static String defaultName;
	public static Object scoreX = new int[ROWS];
	public static Object scoreY = new String[ROWS];
	public static Object lowX = new int[ROWS];
	public static Object lowY = new String[ROWS];

	private static int[] scores(int mode)
	{
		// The tables are held in Object fields and cast on each use; mode 0 picks the first pair
		// and any other mode the second.
		return (int[]) (mode == 0 ? scoreX : lowX);
	}

	private static String[] labels(int mode)
	{
		return (String[]) (mode == 0 ? scoreY : lowY);
	}

	public static void reset()
	{
		for (int mode = 0; mode < 2; mode++)
		{
			for (int i = 0; i < ROWS; i++)
			{
				scores(mode)[i] = 0;
				labels(mode)[i] = defaultName;
			}
		}
	}

	public static void clear()
	{
		defaultName = Localisation.getText(570360448);
		reset();
	}

	// The score makes the table
	public static boolean canSave(int score, int mode)
	{
		// A score must beat the last row strictly, so a tie with it does not enter the table.
		return score > scores(mode)[ROWS - 1];
	}

	public static void save(int score, String label, int mode)
	{
		int[] scores = scores(mode);
		String[] labels = labels(mode);
		int row = ROWS - 1;
		if (score <= scores[row])
		{
			return;
		}
		// Lower rows shift down one place and the last row drops off, while equal scores stay
		// above the new one. For example, 50,40,30,20,10 with 35 added becomes 50,40,35,30,20.
		for (; row > 0 && scores[row - 1] < score; row--)
		{
			scores[row] = scores[row - 1];
			labels[row] = labels[row - 1];
		}
		scores[row] = score;
		labels[row] = label;
	}

	/**
	 * Reading must match the order of the writer: mode 0 rows 0-4, then mode 1, with the score
	 * before the label.
	 */
	public static void load(DataInputStream in) throws IOException
	{
		for (int mode = 0; mode < 2; mode++)
		{
			for (int i = 0; i < ROWS; i++)
			{
				scores(mode)[i] = in.readInt();
				labels(mode)[i] = in.readUTF();
			}
		}
	}

	public static void save(DataOutputStream out) throws IOException
	{
		for (int mode = 0; mode < 2; mode++)
		{
			for (int i = 0; i < ROWS; i++)
			{
				out.writeInt(scores(mode)[i]);
				out.writeUTF(labels(mode)[i]);
			}
		}
	}
}
