/**
 * Returns a new array holding the bytes of first followed by the bytes of second.
 */
public final class ByteMerger
{
	public static byte[] merge(byte[] first, byte[] second)
	{
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}
}
