/*
 * Orders chunks by squared distance to the camera, farther chunks first; the int cast makes
 * differences below 1 compare equal.
 */
package unnamed;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {

	public final int compare(Object first, Object second) {
		Chunk a = (Chunk)first;
		Chunk b = (Chunk)second;
		return (int)(b.distanceSquaredTo(Camera.getX(), Camera.getZ()) - a.distanceSquaredTo(Camera.getX(), Camera.getZ()));
	}
}
