/*
 * Non-reentrant lock that spins on compareAndSet until it is free; unlock clears it without
 * checking who calls.
 */
package tv.garvoza.play.view.macwindowanim;

import java.util.concurrent.atomic.AtomicReference;

class SpinLock {
	private AtomicReference<SpinLock> owner = new AtomicReference<SpinLock>(
			null);

	// busy-waits until the lock is free
	void lock() {
		while (!owner.compareAndSet(null, this))
			;
	}

	void unlock() {
		owner.set(null);
	}
}
