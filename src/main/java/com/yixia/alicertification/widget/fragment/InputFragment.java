/*
 * Manual identity-verification form: the user's typed name, ID number and phone number, plus an
 * uploaded certificate photo, are validated and sent as a manual authentication request. The photo
 * path runs through pickImage, which requests camera and storage permission first under code 2. It
 * then goes to the image picker (result code 3) and a square crop into the cache directory (code
 * 6709), followed by a local preview and an upload whose returned URL is kept in imageUrl. Each
 * text change and each upload result calls updateSubmitState, which enables submit only when all
 * four values are present. A successful submit opens CommitSuccessActivity with code 18, and its
 * OK result finishes the host activity with OK.
 */
package com.yixia.alicertification.widget.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.alicertification.R;
import com.yixia.alicertification.bean.ManuAuthBean;
import com.yixia.alicertification.bean.UploadFileBean;
import com.yixia.alicertification.request.ManuAuthRequest;
import com.yixia.alicertification.request.UploadFileRequest;
import com.yixia.alicertification.util.CardIdValidator;
import com.yixia.alicertification.util.EventTracker;
import com.yixia.alicertification.util.PhoneValidator;
import com.yixia.alicertification.widget.CommitSuccessActivity;
import com.yixia.base.util.ToastUtil;
import com.yixia.libs.android.controller.SXBaseFragment;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.log.Logger;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.zprogresshud.ProgressHud;

import java.io.File;
import java.util.List;

/**
 * @描述: 手动输入填写Fragment
 */
public class InputFragment extends SXBaseFragment {

    private EditText nameInput;
    private EditText idCardInput;
    private EditText phoneInput;
    private RelativeLayout picLayout;
    private TextView submitButton;
    /**
     * URL returned by the last successful upload; it is null at start and after a failed upload,
     * which keeps submit disabled.
     */
    private String imageUrl;
    private SimpleDraweeView certImage;
    private LinearLayout cameraLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // Listeners go on views bound in initTopNav, so that hook must run before this one or
        // these calls hit null fields.
        submitButton.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        nameInput.addTextChangedListener(textWatcher);
        idCardInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        nameInput = (EditText) rootView.findViewById(R.id.edit_name);
        idCardInput = (EditText) rootView.findViewById(R.id.edit_idcard);
        phoneInput = (EditText) rootView.findViewById(R.id.edit_phone);
        picLayout = (RelativeLayout) rootView.findViewById(R.id.select_pic);
        submitButton = (TextView) rootView.findViewById(R.id.text_submit);
        certImage = (SimpleDraweeView) rootView.findViewById(R.id.vert_img);
        cameraLayout = (LinearLayout) rootView.findViewById(R.id.ll_camera);
        // Starts disabled because no photo has been uploaded yet, so imageUrl is null.
        submitButton.setEnabled(false);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (R.id.text_submit == id) {
            //提交
            submit();

        } else if (R.id.select_pic == id) {
            //选取照片
            pickImage();

        }

    }

    /**
     * One watcher is shared by all three inputs, so any edit re-checks whether submit can be
     * enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSubmitState();
        }
    };

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState() {
        String name = nameInput.getText().toString().trim();
        String idcard = idCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        // Checks presence only, after trimming: a name of three spaces trims to empty and keeps
        // the button disabled. The ID and phone formats are checked later, in submit.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idcard) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(imageUrl)) {
            submitButton.setEnabled(false);

        } else {
            submitButton.setEnabled(true);

        }

    }

    /**
     * 提交
     */
    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idcard = idCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        // Checks run in screen order and stop at the first failure with one toast; for example, an
        // ID that CardIdValidator rejects stops at the format check before the phone is looked at.
        if (StringUtils.isEmpty(name)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("请输入真实姓名");
            return;
        }

        if (StringUtils.isEmpty(idcard)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("请输入身份证号");
            return;
        }

        if (!CardIdValidator.isValid(idcard)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("身份证号格式不正确");
            return;
        }

        if (StringUtils.isEmpty(phone)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("请输入手机号");
            return;
        }

        if (!PhoneValidator.isPhoneNumber(phone)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("手机号码格式不正确");
            return;
        }

        if (StringUtils.isEmpty(imageUrl)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("请选择证件照");
            return;
        }

        // The anonymous request routes its outcome to handleResult. Success opens the confirmation
        // screen with request code 18. Failure shows the server message, or an empty toast when
        // that message is null or empty.
        new ManuAuthRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ManuAuthBean data) {
                handleResult(isSuccess, msg, data);
            }

            public void handleResult(boolean isSuccess, String msg, ManuAuthBean data) {
                if (isSuccess) {
                    InputFragment.this.startActivityForResult(new Intent(InputFragment.this.getContext(), CommitSuccessActivity.class), 18);

                } else {
                    ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? "" : msg);
                }

            }

        }.commitManualAuth(name, idcard, phone, imageUrl);

        // Logged whenever validation passes, regardless of how the request ends.
        EventTracker.reportEvent(activity, "Credit_SubmitArtificial", "Credit_SubmitArtificial");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 18 with OK means the confirmation screen finished, so the host activity passes OK
        // up and closes. Any other result is handled below only when it carries data.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();

        } else if (data != null) {
            // The current time in milliseconds names the crop file, so each crop writes a new file
            // in the cache directory instead of reusing one.
            String fileName = System.currentTimeMillis() + ".jpg";
            if (requestCode == 3) {
                List<Uri> list = com.zhihu.matisse.Matisse.obtainResult(data);
                if (list != null && list.size() > 0) {
                    // Only the first picked image is used, since the picker allows one. It is
                    // cropped to a square, and the crop result comes back here as code 6709.
                    com.soundcloud.android.crop.Crop
                            .of(list.get(0), Uri.fromFile(new File(getContext().getCacheDir(), fileName)))
                            .asSquare()
                            .start(getActivity(), this, 6709);
                }

            }

            if (requestCode == 6709) {
                Uri uri = com.soundcloud.android.crop.Crop.getOutput(data);
                if (uri != null && !TextUtils.isEmpty(uri.getPath()) && !TextUtils.isEmpty(uri.getPath())) {
                    // Hides the camera placeholder so the local preview shows, then uploads the
                    // same file; submit stays off until the upload returns a URL.
                    cameraLayout.setVisibility(View.GONE);
                    //显示图片
                    ImageLoader.displayImageWithScheme(certImage, uri.getPath(), ImageLoader.UriScheme.LOCAL_FILE_SCHEME);
                    uploadImage(uri.getPath());
                }

            }

        }

    }

    private void uploadImage(String picPath) {
        // The HUD is shown for the whole upload and dismissed at the start of the result handler,
        // whatever the outcome.
        final ProgressHud progressHud = new ProgressHud(activity);
        progressHud.setLabel("上传中...");
        progressHud.show();

        new UploadFileRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, UploadFileBean data) {
                handleUploadResult(isSuccess, msg, data);
            }

            @Override
            public void onProgress(int progress) {
            }

            public void handleUploadResult(boolean isSuccess, String msg, UploadFileBean data) {
                progressHud.dismiss();
                // On failure or null data, imageUrl is cleared so an earlier upload is not
                // submitted, and the server message is shown.
                if (!isSuccess || null == data) {
                    imageUrl = null;
                    updateSubmitState();
                    ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? "" : msg);
                    return;
                }
                if (null != data) {
                    try {
                        // Success stores the server URL and re-evaluates submit, so a photo counts
                        // only once its upload has returned.
                        imageUrl = data.getUrl();
                        updateSubmitState();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logInfoWithTag("GoldTenLogFileRequest", e.toString());
                    }

                }

            }

        }.upload(picPath);
    }

    private void pickImage() {
        // On API 23 and later, a missing permission of either kind triggers a request for both
        // under code 2. Below 23, permissions are granted at install and the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= 23 &&
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);

        } else {
            // The picker accepts one JPEG or PNG image, allows taking a photo through the app's
            // file provider, and returns under code 3.
            com.zhihu.matisse.Matisse
                    .from(this)
                    .choose(com.zhihu.matisse.MimeType.of(com.zhihu.matisse.MimeType.JPEG, com.zhihu.matisse.MimeType.PNG))
                    .countable(false)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(false, "com.yixia.liveshow.fileprovider"))
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .theme(com.yixia.userlib.R.style.Matisse_Dracula)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(3);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2) {
            // Results arrive in the requested order, camera then storage. A cancelled dialog gives
            // an empty array, which fails the length check and shows the toast.
            if (grantResults.length != 2) {
                ToastUtil.showToast(getActivity(), "需要读取您的相册和摄像头的权限");
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // When both are granted, pickImage runs again, now passes the permission check
                    // and opens the picker.
                    pickImage();
                } else {
                    ToastUtil.showToast(getActivity(), "需要读取您的相册和摄像头的权限");
                }
            }
        }

    }

}
