/**
 * Returns a resource's bytes by id. An id masked to 0x6000000 with a zero middle byte merges two
 * parts listed in Localisation.resourceRefs; any other id loads directly.
 */
public final class ResourceLoader
{
	public static byte[] getResourceBytes(final int id) {
		if ((id & 0x1F000000) == 0x6000000) {
			final int index = id & 0x7FFF;
			if ((id & 0xFF0000) == 0x0) {
				// Composite resource built from two referenced parts
				final byte[] first = getResourceBytes(Localisation.resourceRefs[index]);
				final byte[] second = Localisation.loadBytes(Localisation.resourceRefs[index + 2]);
				return (second != null) ? ByteMerger.merge(first, second) : first;
			}
		}
		return Localisation.loadBytes(id);
	}
}
