package com.yixia.liveplay.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.yixia.liveplay.bean.ImagePieceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture question's image into a grid of tiles, row by row, and hands the tiles to the
 * one registered listener: onDefaultSplit for the placeholder picture, onSplitSuccess for the
 * downloaded one.
 */
public class ImageSplitter {

    public interface SplitListener {
        void onSplitSuccess(List<ImagePieceBean> pieces);

        void onDefaultSplit(List<ImagePieceBean> defaultPieces);
    }

    private static SplitListener splitListener;

    public static void setSplitListener(SplitListener listener) {
        splitListener = listener;
    }

    public static List<ImagePieceBean> splitImage(Bitmap bitmap, int columns, int rows, boolean isDefault) {
        List<ImagePieceBean> pieces = new ArrayList<>();
        if (bitmap != null && columns > 0 && rows > 0) {
            int pieceWidth = bitmap.getWidth() / columns;
            int pieceHeight = bitmap.getHeight() / rows;
            if (pieceWidth > 0 && pieceHeight > 0) {
                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        Bitmap piece = Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight,
                                pieceWidth, pieceHeight);
                        pieces.add(new ImagePieceBean(row * columns + column, piece));
                    }
                }
            }
        }
        SplitListener listener = splitListener;
        if (listener != null) {
            if (isDefault) {
                listener.onDefaultSplit(pieces);
            } else {
                listener.onSplitSuccess(pieces);
            }
        }
        return pieces;
    }

    public static boolean isImageUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".webp"));
    }
}
