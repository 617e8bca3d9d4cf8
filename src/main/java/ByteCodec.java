/**
 * Packs and unpacks big-endian 32-bit ints in byte arrays, four bytes each, most significant byte
 * first.
 */
public final class ByteCodec
{
	// Big-endian int at an offset of a save record
	public static int readInt(byte[] data, int offset)
	{
		// Masking with 0xFF keeps each byte unsigned, so a byte 0x80 adds 128 instead of spreading
		// its sign bits.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	public static void writeInt(byte[] data, int offset, int value)
	{
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}
}
