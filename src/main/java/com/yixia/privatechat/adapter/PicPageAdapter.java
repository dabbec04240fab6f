/*
 * Pages through a list of ImageItem pictures full screen, loading each one through the ImagePicker
 * singleton's image loader at screen size. Tapping the photo finishes the hosting activity. A long
 * press opens a one-item action sheet whose only entry saves the picture, unless the load-failed
 * text is showing. Saving renders the ImageView into a bitmap, writes it as a PNG named by the
 * current time under the external storage picture folder, asks the media scanner to index it and
 * then reports success or failure.
 */
package com.yixia.privatechat.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.util.Utils;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.view.DialogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.base.view.dialog.ItemClickListener;
import tv.garvoza.base.view.dialog.ListDialogBuilder;

public class PicPageAdapter extends PagerAdapter {

    private ArrayList<ImageItem> images = new ArrayList<>();
    private Activity mActivity;

    private int screenWidth;
    private int screenHeight;
    private ImagePicker imagePicker;

    public PicPageAdapter(Activity mActivity, ArrayList<ImageItem> images) {
        this.mActivity = mActivity;
        this.images = images;

        // Screen size in pixels, captured once and passed to the image loader as the target size
        // for every page.
        DisplayMetrics dm = Utils.getScreenPix(mActivity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imagePicker = ImagePicker.getInstance();
    }

    /**
     * Only replaces the list reference. The caller must then call notifyDataSetChanged, which
     * rebuilds every page because getItemPosition returns POSITION_NONE.
     */
    public void setData(ArrayList<ImageItem> images) {
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.picpage_item, null);
        final TextView faileTv = (TextView) contentView.findViewById(R.id.load_faile_tv);
        final PhotoDraweeView mPhotoDraweeView = (PhotoDraweeView) contentView.findViewById(R.id.page_image);
        mPhotoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mActivity.finish();
            }
        });
        mPhotoDraweeView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });
        // While the failure text is visible there is no picture to save, so the long press is not
        // consumed and no sheet appears.
        mPhotoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (faileTv.getVisibility() == View.VISIBLE) {
                    return false;
                } else {
                    showActionSheet((ImageView) v);
                    return true;
                }
            }
        });

        if (mActivity == null || imagePicker == null) {
            return contentView;
        }

        //显示图片的设置
        ImageItem item = images.get(position);
        // An item with an empty path gets no loader call, which leaves a blank page that is still
        // added to the container.
        if (!TextUtils.isEmpty(images.get(position).path)) {
            imagePicker.getImageLoader().displayImage(mActivity, item.path, mPhotoDraweeView, faileTv, screenWidth, screenHeight);
        }

        // The inflated page is both added here and returned as the key object, which is why
        // isViewFromObject compares the two directly and destroyItem removes the key as a View.
        container.addView(contentView);

        return contentView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on each data change instead
        // of keeping existing ones.
        return POSITION_NONE;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }

    public PhotoViewClickListener listener;

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }


    private void showActionSheet(final ImageView imageView) {
        ListDialogBuilder builder = new ListDialogBuilder(mActivity);
        builder.setItems(new CharSequence[]{ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2077)});
        builder.setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10));
        builder.setStyle(66);
        builder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int which) {
                dialog.dismiss();
                // Choice 0 is the single save entry. The file name is the current time in
                // milliseconds, so repeated saves create new files.
                switch (which) {
                    case 0:
                        saveImage(imageView, System.currentTimeMillis() + "");
                        break;
                }
            }
        });
        Dialog mDialog = builder.create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the activity window through WindowHelper each time the sheet closes,
                // whether by a choice or by cancelling.
                WindowHelper.create(mActivity.getWindow()).restore();
            }
        });
        mDialog.show();
    }

    /**
     * 将View转换为Bitmap
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        // The bitmap matches the view's current size, and RGB_565 drops alpha. Translating by the
        // negative scroll offsets draws the region the view currently shows rather than its
        // content origin.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    /**
     * 保存Bitmap到手机相册
     */
    public void saveImage(ImageView imageView, String name) {
        try {
            Bitmap bitmap = loadBitmapFromView(imageView);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] result = output.toByteArray();

            File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture");
            if (!fileDir.isFile()) {
                fileDir.mkdir();
            }
            // The file goes into a picture folder at the root of external storage, and the stream
            // is closed in finally even if the write fails.
            File file = new File(fileDir, name + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(result, 0, result.length);
                fos.flush();
            } finally {
                fos.close();
            }
            // The scanner broadcast lets gallery apps see the new file without waiting for a full
            // media scan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mActivity.sendBroadcast(intent);
            DialogManager dialogManager = new DialogManager(mActivity);
            dialogManager.showSaveImageSuccess();
            // Returning here skips the failure toast below, which is reached only after a
            // FileNotFoundException or IOException is caught.
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ToastUtil.show(mActivity, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_58));
    }

}
