/*
 * Edits the logged-in member's nickname and avatar. The form is filled from MemberBean. An avatar
 * tap checks permissions, opens a one-image picker, crops the chosen image to a square in the
 * cache directory and uploads it, then stores the returned URL in avatarUrl. Saving sends the
 * nickname, avatarUrl and the member's other current fields through AccountManager, then syncs the
 * member, logs it in, sets RESULT_OK and closes. avatarUrl is the state shared between the upload
 * and the save.
 */
package com.yixia.liveshow.controllers.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soundcloud.android.crop.Crop;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.request.MemberSyncTask;
import com.yixia.liveshow.request.HeadfaceUploadRequest;
import com.yixia.userlib.R;
import com.yixia.zprogresshud.ProgressHud;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;

public class EditUserInfoActivity extends SXBaseActivity {

    private SimpleDraweeView avatarView;
    private EditText nicknameEdit;
    private TextView saveButton;
    private ImageView backButton;

    private ProgressHud progressDialog;
    /**
     * Path of the cropped image file in the cache directory.
     */
    private String localAvatarPath;
    /**
     * Starts as the member's current avatar and is replaced by each successful upload; this value
     * is sent on save.
     */
    private String avatarUrl;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.liveshow_activity_edit_user_info);
        super.initTopNav();
        setLightStatusBar(true);
        avatarView = (SimpleDraweeView) findViewById(R.id.personal_avatar);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        saveButton = (TextView) findViewById(R.id.tv_save);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void initListeners() {
        MemberBean memberBean = MemberBean.getInstance();
        // Without a member instance the form stays empty.
        if (memberBean == null) return;
        avatarUrl = memberBean.getAvatar();
        if (!TextUtils.isEmpty(memberBean.getAvatar())) {
            loadAvatar(memberBean.getAvatar());
        }
        if (!TextUtils.isEmpty(memberBean.getNickname())) {
            nicknameEdit.setText(memberBean.getNickname());
            // Puts the cursor after the loaded nickname.
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }


    @Override
    protected void initViews() {
        saveButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_avatar) {
            openImagePicker();
        } else if (id == R.id.tv_save) {
            submitUserInfo();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    private void openImagePicker() {
        // On API 23 and up, if either permission is missing, both are requested with code 7; the
        // result handler calls back here once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                return;
            }
        }
        // One JPEG or PNG, with camera capture through the file provider authority; the result
        // returns with code 8.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.yixia.liveshow.fileprovider"))
                .restrictOrientation(1)
                .thumbnailScale(0.85f).theme(R.style.Matisse_Dracula)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(8);
    }

    private void submitUserInfo() {
        MemberBean memberBean = MemberBean.getInstance();
        // The nickname is trimmed, so a value of only spaces shows a toast and nothing is sent.
        String nickname = TextUtils.isEmpty(nicknameEdit.getText()) ? "" : nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(this, getResources().getString(R.string.please_input_nickname));
            return;
        }

        // an unset sex (0) is sent as 1
        int gender = memberBean.getSex() == 0 ? 1 : memberBean.getSex();
        // Birthday, constellation and description are copied unchanged from the current member.
        YXAccountInfoBean info = new YXAccountInfoBean(
                nickname.trim(), gender, avatarUrl, memberBean.getBirthday(), memberBean.getConstellation(), memberBean.getDesc());

        showProgress(ResourceUtil.getString(R.string.update_user_info));

        AccountManager.getInstance().updateAccountInfo(info, new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean yxAccountBean) {
                // The member is refreshed from MemberBean.getInstance() rather than from the
                // response, and the progress dialog stays up until onMemberReady.
                refreshLoginInfo(MemberBean.getInstance());
            }

            @Override
            public void onError(int state, String msg) {
                ToastUtil.show(context, msg);
                dismissProgress();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void refreshLoginInfo(MemberBean user) {
        new MemberSyncTask(user) {
            @Override
            public void onMemberReady(MemberBean ret) {
                dismissProgress();
                MemberBean.login(ret);
                setResult(RESULT_OK);
                finish();
            }
        }.sync();
        DeviceBean.getInstance().setAccessToken(user.getAccesstoken());
    }


    /**
     * One dialog is reused across saves and only its message changes.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressHud(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadAvatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.displayImage(avatarView, avatar);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // Both permissions must come back granted; otherwise a toast explains why and the
            // picker stays closed.
            if (grantResults.length != 2) {
                ToastUtil.show(this, "上传头像需要读取您的相册和摄像头的权限");
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(this, "上传头像需要读取您的相册和摄像头的权限");
                return;
            }
            // Reopening the picker runs the permission check again.
            openImagePicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop returns null data and is ignored.
        if (data == null) return;

        // A millisecond timestamp name gives each crop its own cache file.
        String fileName = System.currentTimeMillis() + ".jpg";

        if (requestCode == 8) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && uris.size() > 0) {
                // Only the first chosen image is cropped, and the crop result returns to this
                // method with Crop.REQUEST_CROP.
                Crop.of(uris.get(0), Uri.fromFile(new File(getCacheDir(), fileName)))
                        .asSquare().start(this, Crop.REQUEST_CROP);
            }
        }
        if (requestCode == Crop.REQUEST_CROP) {
            Uri outUri = Crop.getOutput(data);
            if (outUri == null || TextUtils.isEmpty(outUri.getPath())) {
                return;
            }
            localAvatarPath = outUri.getPath();
            if (localAvatarPath != null) {
                ImageLoader.displayImageWithScheme(avatarView, localAvatarPath, ImageLoader.UriScheme.LOCAL_FILE_SCHEME);
            }
            // Save stays disabled until the upload reports back, so a save cannot send the old
            // avatarUrl while an upload runs.
            saveButton.setEnabled(false);
            uploadAvatar(localAvatarPath);
        }
    }

    private void uploadAvatar(String attachment) {

        if (TextUtils.isEmpty(attachment)) return;
        // A separate dialog from progressDialog: it is dismissed on success and shows a failure
        // message otherwise.
        final ProgressHud dialog = new ProgressHud(this.context);
        dialog.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1095));
        dialog.show();

        new HeadfaceUploadRequest() {
            @Override
            public void onUploadProgress(int percent) {
            }

            @Override
            public void onFinish(boolean success, String msg, String bean) {
                handleUploadResult(success, msg, bean);
            }

            public void handleUploadResult(boolean success, String info, String content) {
                // Save is re-enabled whether or not the upload succeeded; avatarUrl changes only
                // on success.
                saveButton.setEnabled(true);
                if (success) {
                    avatarUrl = StringUtils2.valueOf(content).trim();
                    dialog.dismiss();
                } else {
                    dialog.showFailure(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1956));
                }
            }

        }.uploadHeadface(attachment);
    }
}
