/*
 * Key for a bitmap plus x and y offsets; two keys are equal when both bitmaps are null or equal by
 * Bitmap.equals and both offsets match.
 */
package tv.garvoza.play.view.macwindowanim;

import android.graphics.Bitmap;

class BitmapKey {
	Bitmap bitmap;
	int offsetX;
	int offsetY;

	BitmapKey(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public boolean equals(Object obj) {

		return obj != null
				&& obj instanceof BitmapKey
				&& (bitmap == null ? ((BitmapKey) obj).bitmap == null
						: bitmap.equals(((BitmapKey) obj).bitmap))
				&& offsetX == ((BitmapKey) obj).offsetX
				&& offsetY == ((BitmapKey) obj).offsetY;
	}
}
