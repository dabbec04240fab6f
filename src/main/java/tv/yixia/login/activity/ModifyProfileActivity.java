/*
 * Shows the current member's avatar, nickname, sex, birthday, derived constellation and signature,
 * lets the user edit each one, and submits the result through MemberService. initData fills the
 * views from intent extras and the MemberBean singleton; each row click opens an editor (image
 * picker, text-editing activity, list dialog or date picker), and the results come back through
 * onActivityResult or dialog callbacks. Each TextView's selected state marks that it holds a real
 * value, and saveProfile checks those flags before submitting. An avatar goes through pick, square
 * crop and two uploads, and the resulting URLs feed getAvatarToSubmit. After a successful submit,
 * the singleton is updated and the next screen is chosen from the launch mode.
 */
package tv.yixia.login.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soundcloud.android.crop.Crop;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.member.MemberService;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.BaseRequest;
import com.yixia.zprogresshud.ProgressHud;
import com.yixia.zprogresshud.SpinnerHud;
import com.valvivio.im.ImMessageManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.DateUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.dialog.ItemClickListener;
import tv.garvoza.base.view.dialog.ListDialogBuilder;
import tv.yixia.login.R;
import tv.yixia.login.util.LoginTrack;
import tv.yixia.login.profile.HeadfaceUploader;

public class ModifyProfileActivity extends AppBaseActivity {

    /**
     * Request codes are kept distinct so onActivityResult and onRequestPermissionsResult can tell
     * each returning screen apart.
     */
    private static final int REQUEST_IMAGE = 8;
    private static final int REQUEST_PERMISSION = 7;
    private static final int REQUEST_UPDATE_SIGNATURE = 5;
    private static final int REQUEST_UPDATE_NICKNAME = 4;
    private static final int REQUEST_OPEN_APP = 19;
    private static final int REQUEST_EDIT_AVATAR = 100;
    /**
     * This array has 13 entries, and the last repeats the first resource. getConstellation can
     * index month, which reaches 12 for a late-December date, so the cycle wraps back to the first
     * entry.
     */
    private static final String[] mConstellationArray = {
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1763),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1764),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1765),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1766),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1767),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1768),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1769),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1770),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1771),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1772),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1773),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1774),
            ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1763),
    };
    /**
     * Holds the cutoff day for each month, indexed by month - 1. Before the cutoff the date
     * belongs to that month's entry in mConstellationArray, and on or after it to the next entry.
     */
    private static final int[] dayArr = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * The birth date picked or loaded, with the month 1-based (1..12). submitProfile converts it
     * back into a timestamp.
     */
    private int birth_year;
    private int birth_month;
    private int birth_date;
    private SimpleDraweeView headerIv;
    private TextView nicknameTv;
    private TextView sexTv;
    private TextView birthdayTv;
    private TextView constellationTv;
    private TextView signatureTv;
    /**
     * Set only by fillFromMember when the singleton is non-null. saveProfile does nothing while it
     * is null.
     */
    private MemberBean mMemberBean;
    /**
     * URL returned by the first avatar upload. It is set before the compressed re-upload starts.
     */
    private String pickedAvatarUrl;
    /**
     * URL returned by the second upload of the compressed file. getAvatarToSubmit prefers it over
     * pickedAvatarUrl.
     */
    private String uploadedAvatarUrl;
    /**
     * Cache path with a millisecond timestamp. It is read only when a REQUEST_EDIT_AVATAR result
     * arrives.
     */
    private String avatarFilePath;
    private SpinnerHud mProgressDialog;
    /**
     * Launch mode from the "m" extra. 0 shows a back button, 1 and 3 pick the follow-up screen
     * after saving, and any other value only shows a toast.
     */
    private int mode = 0;
    private ProgressHud mLoadingDialog;
    private String thridAvatar, thridnNickname;
    private int mSex;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_profile;
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1758);
    }

    @Override
    protected void findView() {
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        constellationTv = (TextView) findViewById(R.id.constellation_tv);
        signatureTv = (TextView) findViewById(R.id.signature_tv);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // Read the extras before any view is filled, because fillThridMember depends on mSex and
        // the third-party avatar and nickname.
        mode = getIntent().getIntExtra("m", 0);
        LoginTrack.reportRegisterIsNew(mode == 1);
        mSex = getIntent().getIntExtra("sex", 0);
        thridAvatar = getIntent().getStringExtra("thridAvatar");
        thridnNickname = getIntent().getStringExtra("thridnNickname");
        if (mode == 0) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        } else {
            // Types 0, 1 and 2 all get the same treatment, and any other type leaves the views
            // untouched.
            switch (getIntent().getIntExtra("type", -1)) {
                case 0:
                    fillThridMember(MemberBean.getInstance());
                    break;
                case 1:
                    fillThridMember(MemberBean.getInstance());
                    break;
                case 2:
                    fillThridMember(MemberBean.getInstance());
                    break;
            }
        }

        mHeadView.setRightButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_51), DensityUtil.toPx(context, 70), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        // A fresh name for each launch, built from the current time, e.g.
        // .../upload/1700000000000.png.
        avatarFilePath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
        // This runs after fillThridMember, so a non-empty avatar or nickname on the singleton
        // replaces the third-party value, and the sex text is always rewritten.
        fillFromMember(MemberBean.getInstance());
        if (getIntent().getBooleanExtra("isShowActionSheet", false)) {
            // Posted with a 100 ms delay instead of running inline, so the picker opens only after
            // initData has returned.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showAvatarOptions();
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
        return true;
    }

    @Override
    protected void setListener() {

    }

    /**
     * Sends each row's layout id to its editor. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //头像
        if (id == R.id.modify_avatar_layout) {
            showAvatarOptions();
        } else if (id == R.id.nickname_layout) {
            editNickname();
        } else if (id == R.id.sex_layout) {
            showSexDialog();
        } else if (id == R.id.birthday_layout) {
            showBirthdayPicker();
        } else if (id == R.id.signature_layout) {
            editSignature();
        }
    }

    private void showAvatarOptions() {
        openImagePicker();
    }

    private void openImagePicker() {
        // On API 23 and later, both CAMERA and READ_EXTERNAL_STORAGE must be granted. If either is
        // missing, both are requested and the picker opens later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                return;
            }
        }
        // Opens a single-selection JPEG/PNG picker with camera capture through the given
        // FileProvider authority. The chosen Uri comes back under REQUEST_IMAGE.
        Matisse.from(ModifyProfileActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.yixia.liveshow.fileprovider"))
                .spanCount(1).thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_IMAGE);
    }

    private void editNickname() {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("title", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1754));
        intent.putExtra("maxLength", 18);
        intent.putExtra("hint", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1703));
        // Only a selected, meaning real, nickname is passed as the starting value, so a
        // placeholder text is never edited as if it were data.
        intent.putExtra("value", nicknameTv.isSelected() ? nicknameTv.getText().toString() : "");
        startActivityForResult(intent, REQUEST_UPDATE_NICKNAME);
    }

    /**
     * Item 0 shows string _1, which submitProfile maps to sex code 1. Any other item shows _2,
     * which maps to code 2.
     */
    private void showSexDialog() {
        ListDialogBuilder builder = new ListDialogBuilder(context);
        builder.addItems(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2));
        builder.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int position) {
                dialog.dismiss();
                if (position == 0) {
                    sexTv.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1));
                } else {
                    sexTv.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2));
                }
                sexTv.setSelected(true);
            }
        });
        Dialog dialog = builder.build();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The current date is captured when the dialog opens. The callback compares against it so that
     * no future date is accepted.
     */
    private void showBirthdayPicker() {
        Calendar cale = null;
        cale = Calendar.getInstance();
        final int currentYear = cale.get(Calendar.YEAR);
        final int currentMonth = cale.get(Calendar.MONTH);
        final int currentDay = cale.get(Calendar.DATE);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Checks year, then month, then day. Today's date itself is accepted. For example,
                // picking next month in the current year hits the month test and only shows a
                // toast.
                if (year > currentYear) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2696));
                } else if (year == currentYear) {
                    if (monthOfYear > currentMonth) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2696));
                    } else if (monthOfYear == currentMonth) {
                        if (dayOfMonth > currentDay) {
                            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2696));
                        } else {
                            birth_year = year;
                            // DatePicker months are 0-based, so March arrives as 2 and is stored
                            // as 3.
                            birth_month = monthOfYear + 1;
                            birth_date = dayOfMonth;
                            String month = String.valueOf(birth_month);
                            String day = String.valueOf(birth_date);
                            if (birth_month < 10) {
                                month = "0" + birth_month;
                            }
                            if (birth_date < 10) {
                                day = "0" + birth_date;
                            }
                            // Zero-pads month and day. For example, 1990, monthOfYear 2, day 5
                            // becomes "1990-03-05".
                            birthdayTv.setText(String.format(Locale.CHINA, "%d-%s-%s", year, month, day));
                            birthdayTv.setSelected(true);
                            updateConstellation(monthOfYear + 1, dayOfMonth);
                        }
                    } else {
                        birth_year = year;
                        birth_month = monthOfYear + 1;
                        birth_date = dayOfMonth;
                        String month = String.valueOf(birth_month);
                        String day = String.valueOf(birth_date);
                        if (birth_month < 10) {
                            month = "0" + birth_month;
                        }
                        if (birth_date < 10) {
                            day = "0" + birth_date;
                        }
                        birthdayTv.setText(String.format(Locale.CHINA, "%d-%s-%s", year, month, day));
                        birthdayTv.setSelected(true);
                        updateConstellation(monthOfYear + 1, dayOfMonth);
                    }
                } else {
                    birth_year = year;
                    birth_month = monthOfYear + 1;
                    birth_date = dayOfMonth;
                    String month = String.valueOf(birth_month);
                    String day = String.valueOf(birth_date);
                    if (birth_month < 10) {
                        month = "0" + birth_month;
                    }
                    if (birth_date < 10) {
                        day = "0" + birth_date;
                    }
                    birthdayTv.setText(String.format(Locale.CHINA, "%d-%s-%s", year, month, day));
                    birthdayTv.setSelected(true);
                    updateConstellation(monthOfYear + 1, dayOfMonth);
                }
            }
        }, cale.get(Calendar.YEAR), cale.get(Calendar.MONTH),
                cale.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Month is 1-based here, matching getConstellation's indexing.
     */
    private void updateConstellation(int month, int day) {
        constellationTv.setText(getConstellation(month, day));
        constellationTv.setSelected(true);
    }

    private void editSignature() {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("title", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2682));
        // Signatures are limited to 30 characters, and nicknames to 18 in editNickname.
        intent.putExtra("maxLength", 30);
        intent.putExtra("hint", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2896));
        intent.putExtra("value", signatureTv.isSelected() ? signatureTv.getText().toString() : "");
        startActivityForResult(intent, REQUEST_UPDATE_SIGNATURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only a result with exactly two entries, matching the two requested permissions, is
            // checked. Anything else, including an empty array from a cancelled request, is
            // treated as denied.
            if (grantResults.length != 2) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2109));
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Calling openImagePicker again re-checks both permissions before launching the
                // picker.
                openImagePicker();
            } else {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2109));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch returns, so these request codes never reach the crop check at the end.
        if (requestCode == REQUEST_EDIT_AVATAR) {
            if (resultCode == RESULT_OK) {
                uploadAvatar(avatarFilePath);
            }
            return;
        } else if (requestCode == REQUEST_OPEN_APP) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("scheme_prepare://com.yixia.fun"));
                startActivity(intent);
            }
            return;
        } else if (requestCode == REQUEST_UPDATE_NICKNAME) {
            if (resultCode == RESULT_OK) {
                // EditInfoActivity returns the text under "value". The row is marked selected so
                // saveProfile accepts it.
                nicknameTv.setText(data.getStringExtra("value"));
                nicknameTv.setSelected(true);
            }
            return;
        } else if (requestCode == REQUEST_UPDATE_SIGNATURE) {
            if (resultCode == RESULT_OK) {
                signatureTv.setText(data.getStringExtra("value"));
                signatureTv.setSelected(true);
            }
            return;
        } else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<Uri> paths = Matisse.obtainResult(data);
            if (paths != null && paths.size() > 0) {
                Uri dstUri = Uri.fromFile(new File(getCacheDir(), "haha.jpg"));
                Crop.of(paths.get(0), dstUri).asSquare().start(this);
            }
        }
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The cropped file's path starts the two-step upload in uploadAvatar.
            String path = Crop.getOutput(data).getPath();
            uploadAvatar(path);
        }
    }

    private void fillFromMember(MemberBean member) {
        if (member != null) {
            mMemberBean = member;
            if (!TextUtils.isEmpty(member.getAvatar())) {
                headerIv.setImageURI(Uri.parse(member.getAvatar()));
            }
            if (!TextUtils.isEmpty(member.getNickname())) {
                nicknameTv.setText(member.getNickname());
                nicknameTv.setSelected(true);
            }
            // A sex of 0 is coerced to 1 on the shared singleton itself, not just in the view.
            if (member.getSex() == 0) {
                member.setSex(1);
            }
            sexTv.setText(member.getSex() == 1 ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2));
            sexTv.setSelected(true);
            //生日
            birthdayTv.setText(DateUtil.formatDate(member.getBirthday() * 1000L));
            birthdayTv.setSelected(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(member.getBirthday() * 1000L);
            updateConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            Date d = new Date(member.getBirthday() * 1000L);
            Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
            c.setTime(d);
            // birth_month is stored 1-based so it matches the values the date picker writes.
            birth_year = c.get(Calendar.YEAR);
            birth_month = c.get(Calendar.MONTH) + 1;
            birth_date = c.get(Calendar.DATE);
            if (!TextUtils.isEmpty(member.getDesc())) {
                signatureTv.setText(member.getDesc());
                signatureTv.setSelected(true);
            }
        }
    }

    private void fillThridMember(MemberBean member) {
        if (!TextUtils.isEmpty(thridAvatar)) {
            headerIv.setImageURI(Uri.parse(thridAvatar));
        }
        if (!TextUtils.isEmpty(thridnNickname)) {
            nicknameTv.setText(thridnNickname);
            nicknameTv.setSelected(true);
        }
        // Only the "sex" extra is checked. A 0 forces the singleton's sex to 1, and otherwise the
        // singleton's existing sex is shown.
        if (mSex == 0) {
            member.setSex(1);
        }
        sexTv.setText(member.getSex() == 1 ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2));
        sexTv.setSelected(true);
    }


    private void dismissProgress() {
        dismissDialog(mProgressDialog);
    }

    /**
     * Creates the spinner lazily once, with a fixed message, and shows it only if it is not
     * already visible. Both avatar uploads share this instance.
     */
    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new SpinnerHud(context);
            mProgressDialog.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2406));
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The avatar is uploaded twice. The first upload sends the file as it is and shows the
     * returned URL. On success, the file is compressed in place and uploaded again, and only that
     * second upload sets uploadedAvatarUrl. A failed first upload or the second upload hides the
     * progress spinner.
     */
    private void uploadAvatar(final String filePath) {
        showProgress();
        new HeadfaceUploader() {
            @Override
            public void onUploadProgress(int percent) {
            }

            @Override
            public void onFinish(boolean success, String message, String avatarUrl) {
                // Forwards to onUploaded, where the success and failure handling lives.
                onUploaded(success, message, avatarUrl);
            }

            public void onUploaded(boolean success, String message, String avatarUrl) {
                if (success) {
                    pickedAvatarUrl = avatarUrl;
                    headerIv.setImageURI(Uri.parse(avatarUrl));
                    // The progress spinner stays up here, and the second upload dismisses it.
                    compressAndUploadAvatar(filePath);
                } else {
                    dismissProgress();
                    ToastUtil.show(context, message);
                }
            }
        }.uploadHeadface(filePath);
    }

    private void compressAndUploadAvatar(String filePath) {
        // The compressed image is written back over filePath, so the second upload sends the
        // smaller file from the same path.
        Bitmap bitmap = ImageUtils.getBitmap(new File(filePath));
        bitmap = ImageUtils.compressBySampleSize(bitmap, 3);
        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG, true);
        uploadAvatarFile(filePath);
    }

    private void uploadAvatarFile(String filePath) {
        new HeadfaceUploader() {
            @Override
            public void onUploadProgress(int percent) {
            }

            @Override
            public void onFinish(boolean success, String message, String avatarUrl) {
                onUploaded(success, message, avatarUrl);
            }

            public void onUploaded(boolean success, String message, String avatarUrl) {
                // Dismissed before the outcome is checked, so the spinner closes on both success
                // and failure.
                dismissProgress();
                if (success) {
                    uploadedAvatarUrl = avatarUrl;
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.uploadHeadface(filePath);
    }

    /**
     * True only when neither upload has produced a URL yet.
     */
    private boolean isAvatarMissing() {
        return TextUtils.isEmpty(pickedAvatarUrl) && TextUtils.isEmpty(uploadedAvatarUrl);
    }

    /**
     * The member's stored avatar is used only while neither upload has produced a URL. Once
     * pickedAvatarUrl is set, the value submitted is uploadedAvatarUrl from the second upload, or
     * pickedAvatarUrl while the second upload has not produced a URL.
     */
    private String getAvatarToSubmit() {
        if (isAvatarMissing()) {
            return mMemberBean.getAvatar();
        }
        return TextUtils.isEmpty(uploadedAvatarUrl) ? pickedAvatarUrl : uploadedAvatarUrl;
    }

    /**
     * Checks run in this order, and the first failure shows a toast and stops: blank or
     * whitespace-only nickname, no avatar from any of four sources, unselected nickname, sex or
     * birthday. The signature is optional.
     */
    private void saveProfile() {
        if (mMemberBean != null) {
            String nickname = nicknameTv.getText().toString();
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2835));
                return;
            }
            // Trims before submitting. For example, "  Ann " is sent as "Ann".
            nickname = nickname.trim();
            // An avatar counts as present if the member has an avatar or icon, or if either upload
            // returned a URL.
            if (TextUtils.isEmpty(mMemberBean.getAvatar()) && TextUtils.isEmpty(mMemberBean.getIcon()) && TextUtils.isEmpty(pickedAvatarUrl) && TextUtils.isEmpty(uploadedAvatarUrl)) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2042));
                return;
            }
            if (!nicknameTv.isSelected()) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2835));
                return;
            }
            if (!sexTv.isSelected()) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2460));
                return;
            }
            if (!birthdayTv.isSelected()) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2518));
                return;
            }
            if (ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1).equals(sexTv.getText().toString())) {
            }
            // An unselected signature is sent as an empty string rather than its placeholder text.
            submitProfile(nickname, constellationTv.getText().toString(), signatureTv.isSelected() ? signatureTv.getText().toString() : "");
        }
    }

    /**
     * 根据日期，找到对应日期的星座
     */
    public String getConstellation(int month, int day) {
        // Precondition: month is 1..12, or the dayArr lookup throws. For example, month 3, day 25:
        // 25 is not below dayArr[2]=21, so index 3 is returned. Month 1, day 5: 5 < 20, so index
        // 0. Month 12, day 25: index 12, the wrapped duplicate of index 0.
        return day < dayArr[month - 1] ? mConstellationArray[month - 1] : mConstellationArray[month];
    }

    private void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    /**
     * Stores the returned dialog back into mLoadingDialog, so repeated calls reuse and re-show one
     * instance.
     */
    private synchronized void showLoading() {
        mLoadingDialog = obtainLoadingDialog(mLoadingDialog, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_659));
    }

    private void submitProfile(final String nickname, final String constellation, final String signature) {
        showLoading();
        // The month goes back to 0-based, and the date is local midnight. For example, 1990/3/5
        // becomes GregorianCalendar(1990, 2, 5), and the result is divided by 1000 to get seconds,
        // matching what fillFromMember reads.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(birth_year, birth_month - 1, birth_date);
        Date date = gregorianCalendar.getTime();
        final YXAccountInfoBean member = new YXAccountInfoBean(
                nickname,
                sexTv.getText().toString().equals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1)) ? 1 : 2,
                getAvatarToSubmit(),
                date.getTime() / 1000, constellation, signature);
        MemberService.getInstance().updateMemberBase(member, new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean accountInfoBean) {
                // The singleton is updated only after the server accepts the change, so a failed
                // request leaves local data as it was.
                saveToMember(nickname,
                        sexTv.getText().toString().equals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1)) ? 1 : 2,
                        getAvatarToSubmit(),
                        member.getBirthday(),
                        constellation, signature);
                // Mode 3 logs in and opens the scheme URI. Mode 1 opens RegisterByPhoneActivity
                // with type 3. Any other mode only shows a toast. In every case the IM manager
                // restarts and the screen finishes.
                if (mode == 3) {
                    MemberBean.login(mMemberBean);
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("scheme_prepare://com.yixia.fun"));
                    startActivity(intent);
                } else if (mode == 1) {
                    Intent intent = new Intent(ModifyProfileActivity.this, RegisterByPhoneActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, REQUEST_OPEN_APP);
                } else {
                    ToastUtil.show(ModifyProfileActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1762));
                }
                ImMessageManager.getInstance().restart();
                // Returns the launching intent with RESULT_OK to the caller before finishing.
                setResult(RESULT_OK, getIntent());
                ModifyProfileActivity.this.finish();
                // Broadcasts the change over EventBus unless the caller passed
                // isUpdateNotifyALL=false. The default is true.
                if (getIntent().getBooleanExtra("isUpdateNotifyALL", true)) {
                    EventBus.getDefault().post("notice_member_modify");
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.show(context, s);
            }

            @Override
            public void onComplete() {
                // The loading dialog is closed here rather than in onSuccess or onError.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Writes every edited field onto the shared singleton and then passes it to MemberBean.login.
     * The birthday stays in seconds, as fillFromMember expects.
     */
    private void saveToMember(String nickname, int sex, String avatar, long birthday, String constellation, String desc) {
        MemberBean.getInstance().setNickname(nickname);
        MemberBean.getInstance().setSex(sex);
        MemberBean.getInstance().setAvatar(avatar);
        MemberBean.getInstance().setBirthday(birthday);
        MemberBean.getInstance().setConstellation(constellation);
        MemberBean.getInstance().setDesc(desc);
        MemberBean.login(MemberBean.getInstance());
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Both dialogs are closed if showing, so neither is left attached to a destroyed activity.
        dismissLoading();
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Ignores null dialogs and dialogs that are not showing, so it is safe to call before either
     * dialog was ever created.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the dialog only when none exists, and sets the message only at creation. A later
     * call with a different message keeps the first one. The caller must keep the returned
     * instance.
     */
    private ProgressHud obtainLoadingDialog(ProgressHud dialog, String message) {
        if (dialog == null) {
            dialog = new ProgressHud(context);
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }
}
