/**
 * A queue of ints kept in an int[], as Board2 reads it: q[0] = offset of the head,
 * q[1] = count, element i = q[i + 2 + q[0]].
 */
public final class CursorCorner
{
	public static int[] create(int capacity)
	{
		return new int[capacity + 2];
	}

	public static void add(int[] q, int value)
	{
		// Full at the array's end: capacity 3 (length 5) with head 2 and one element gives 2 + 1 +
		// 2 = 5, so the element moves to q[2].
		if (q[0] + q[1] + 2 == q.length)
		{
			// no room behind the tail: the elements move to the front
			System.arraycopy(q, q[0] + 2, q, 2, q[1]);
			q[0] = 0;
		}

		q[q[0] + q[1] + 2] = value;
		q[1]++;
	}

	public static int first(int[] q)
	{
		return q[q[0] + 2];
	}

	public static void removeFirst(int[] q)
	{
		q[0]++;
		q[1]--;

		if (q[1] == 0)
		{
			// An empty queue starts again at the front, saving a later copy.
			q[0] = 0;
		}
	}

	public static boolean isEmpty(int[] q)
	{
		return q[1] == 0;
	}

	// Empties the queue
	public static void reset(int[] q)
	{
		q[0] = 0;
		q[1] = 0;
	}
}
