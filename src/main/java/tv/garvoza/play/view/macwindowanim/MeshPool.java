/*
 * Static pool that hands out PooledMesh instances by value count and holds them only through soft
 * references, so the garbage collector can reclaim idle ones. obtain runs under a spin lock: it
 * first drops references the collector has cleared, then reuses the first available mesh of the
 * requested size or creates and registers a new one.
 */
package tv.garvoza.play.view.macwindowanim;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class MeshPool {
	private static SpinLock spinLock = new SpinLock();

	private static ArrayList<Reference<? extends PooledMesh>> pool = new ArrayList<Reference<? extends PooledMesh>>(
			25);
	private static ReferenceQueue<PooledMesh> refQueue = new ReferenceQueue<PooledMesh>();

	/**
	 * remove cleared SoftReferences
	 */
	private static void removeCleared() {
		while (true) {
			Reference r = refQueue.poll();
			if (r == null) {
				break;
			}
			pool.remove(r);
		}
	}

	/**
	 * Reuses an available pooled instance of the given size or creates a new one.
	 */
	public static PooledMesh obtain(int size) {
		try {
			spinLock.lock();
			removeCleared();
			for (int i = 0; i < pool.size(); ++i) {
				Reference<? extends PooledMesh> ref = pool.get(i);
				PooledMesh m = ref.get();
				if (m != null && m.isAvailable()
						&& m.getValues().length == size) {
					// recycle mesh
					m.setVersion(0);
					// A reused mesh has its version reset to 0 before it is marked in use.
					m.markInUse();
					return m;
				}
			}
			PooledMesh m = new PooledMesh(size);
			// Registering with refQueue is what lets removeCleared find this reference once it is
			// cleared.
			pool.add(new SoftReference(m, refQueue));

			m.markInUse();
			return m;
		} finally {

			spinLock.unlock();
		}
	}
}
