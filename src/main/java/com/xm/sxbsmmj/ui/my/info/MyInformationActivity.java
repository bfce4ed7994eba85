/*
 * Lets the signed-in user view and edit their avatar, nickname and gender. When initView runs,
 * myIndex fetches the profile and setData fills the three rows. Nickname and gender edits go from
 * their dialogs straight to saveMy. An avatar change runs checkPermission, then the gallery or
 * camera, then a square crop and an optional JPEG shrink in onActivityResult, then upload, whose
 * returned url is passed to saveMy. The fields fullurl, nickname and gender hold the shown values
 * and change only after the server accepts an edit, after which saveMy posts refresh events for
 * other screens.
 */
package com.xm.sxbsmmj.ui.my.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.CameraUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.ChoicePictureDialog;
import com.xm.sxbsmmj.view.EditCommonDialog;
import com.xm.sxbsmmj.view.SelectCommonDialog;
import com.xm.sxbsmmj.view.TipCommonDialog;
import com.xm.sxbsmmj.view.TopBarView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.hy.android.http.ApiService;
import org.hy.android.http.LogUtil;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.SaveMyReq;
import org.hy.android.http.response.MyIndexRsp;
import org.hy.android.http.response.UploadRsp;

/**
 * Acts as the click listener for the three rows; onClick tells them apart by view ID.
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyInformationActivity.class.getSimpleName();

    private RelativeLayout rlAvatar;
    private RelativeLayout rlNickname;
    private RelativeLayout rlGender;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvGender;

    /**
     * Full address of the avatar on screen; upload sets it before calling saveMy so that saveMy's
     * avatar success branch loads the new picture.
     */
    private String fullurl = "";
    private String nickname = "";
    /**
     * Value 1 shows the male label and any other value the female label; the current value also
     * preselects the gender dialog.
     */
    private int gender = 0;


    private EditCommonDialog editCommonDialog;
    private SelectCommonDialog selectCommonDialog;

    /**
     * The request codes 11, 12, REQUEST_CODE_PERMISSION and UCrop.REQUEST_CROP must stay distinct,
     * because onActivityResult picks its branch by requestCode alone.
     */
    public static final int TAKE_PHOTO_REQUEST = 12;
    public static final int ALBUM_REQUEST = 11;
    //调用照相机返回图片的路径
    private File photoFileName;
    private String cameraDirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera";
    private File cameraDir = new File(cameraDirPath);
    /**
     * Shared by runtime permission requests and by the all-files-access settings page, so its
     * answer arrives either in onRequestPermissionsResult or in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    private String permissionCamera = Manifest.permission.CAMERA;
    private String permissionReadStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    private String permissionWriteStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * This permission cannot be asked for through requestPermissions; showPermissionExplanation
     * detects it and opens the system settings page instead.
     */
    private String permissionAllStorage = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private TipCommonDialog tipCommonDialog;


    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        // Views are bound and row listeners set here, so initView and setData can rely on these
        // fields being non-null.
        View view = View.inflate(getApplicationContext(), R.layout.activity_my_information, null);
        rlAvatar = view.findViewById(R.id.rlAvatar);
        rlNickname = view.findViewById(R.id.rlNickname);
        rlGender = view.findViewById(R.id.rlGender);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        tvNickname = view.findViewById(R.id.tvNickname);
        tvGender = view.findViewById(R.id.tvGender);
        rlAvatar.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        return view;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.my_information));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());


        // 添加编辑昵称重要数据
        editCommonDialog = new EditCommonDialog(this, new EditCommonDialog.OnClickListener() {
            @Override
            public void onSureClick(String newName) {
                saveMy("nickname", newName);
            }
        });
        editCommonDialog.setTitle(getResources().getString(R.string.edit_nickname));
        editCommonDialog.setHint(getResources().getString(R.string.prompt_enter_nickname));


        // 添加编辑性别重要数据
        selectCommonDialog = new SelectCommonDialog(this, new SelectCommonDialog.OnClickListener() {
            @Override
            public void onSureClick(int selected) {
                saveMy("gender", String.valueOf(selected));
            }
        });
        selectCommonDialog.setTitle(getResources().getString(R.string.edit_gender));

        // Runs after both dialogs exist, so a tap that arrives while the profile is loading still
        // finds them built.
        myIndex();
    }

    private void myIndex() {
        // Seconds since the epoch, cut to int; the same value goes to AppUtil.getSign, so the
        // timestamp and sign are built as a pair.
        int timestamp = (int) (System.currentTimeMillis() / 1000);//秒级时间戳
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));//接口验证信息
        baseReq.setPlatform("android");//统计请求所属平台(android/ios)
        baseReq.setUserToken(UserDb.getUserToken(this));
        new NetHelper().getService(ApiService.class).myIndex(baseReq).enqueue(new AbstractResultCallback<MyIndexRsp>() {
            @Override
            public void onSucc(MyIndexRsp myIndexRsp) {
                setData(myIndexRsp);
            }

            @Override
            public void onFail(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtil.showShort(MyInformationActivity.this, tip);
                }
                // On failure setData(null) still runs, so the rows show fallback values rather
                // than staying empty.
                setData(null);
            }

            @Override
            public void disLoading() {

            }
        });
    }

    private void setData(MyIndexRsp data) {
        if (data != null) {
            // Null avatar or nickname becomes "", so Glide and setText never receive null.
            fullurl = data.getAvatar() != null ? data.getAvatar() : "";
            nickname = data.getNickname() != null ? data.getNickname() : "";
            gender = data.getGender();
        } else {
            fullurl = "";
            // With no server data, the stored login name stands in for the nickname and gender
            // falls back to 0, which shows the female label.
            nickname = UserDb.getUserLogin(this);
            gender = 0;
        }

        // If the load fails, bg_other is shown in place of the avatar.
        Glide.with(this).load(fullurl).error(R.drawable.bg_other).into(ivAvatar);
        tvNickname.setText(nickname);
        if (gender == 1) {
            tvGender.setText(getResources().getString(R.string.gender_male));
        } else {
            tvGender.setText(getResources().getString(R.string.gender_female));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlAvatar) {
            // The avatar row goes through the permission check; the picture source dialog opens
            // only once the needed permissions are held.
            checkPermission();
        } else if (v.getId() == R.id.rlNickname) {
            editCommonDialog.show();
        } else if (v.getId() == R.id.rlGender) {
            // The dialog is preselected with the current gender each time it opens.
            selectCommonDialog.setSelect(gender);
            selectCommonDialog.show();
        }
    }

    /**
     * activity返回事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        // Only the gallery branch needs data, because the picked image Uri comes from it.
        if (requestCode == ALBUM_REQUEST && resultCode == RESULT_OK && data != null) {
            // 从相册返回图片
            try {
                Uri selectedImageUri = data.getData();
                startUCrop(selectedImageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST && resultCode == RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Uri selectedImageUri = CameraUtil.getPictureUri();
                    if (selectedImageUri != null) {
                        startUCrop(selectedImageUri);
                    }
                }
            }, 500L);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            // This is the destination Uri that startUCrop passed in.
            Uri selectedImageUri = UCrop.getOutput(data);//得到裁剪后的uri数据
            if (selectedImageUri != null) {
                try {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                        // getByteCount measures decoded pixel memory, not file size; for example,
                        // 4,665,600 bytes gives 4556 KB, which is under the 10,240 KB limit, so
                        // the cropped PNG is uploaded as is.
                        int sizeKb = bitmap.getByteCount() / 1024;
                        LogUtil.i(TAG, "图片大小：" + sizeKb + "KB");
                        if (sizeKb < 10 * 1024) {
                            // Same path and name as the destination in startUCrop, so this is the
                            // cropped file itself.
                            File file = new File(getExternalCacheDir(), "avatar_" + UserDb.getUserLogin(this) + ".png");
                            //如果文件没有超过  上传目标值10M
                            upload(file);
                        } else {
                            // Larger bitmaps are re-encoded as JPEG until the file is at most 1024
                            // KB, or until the quality floor is reached.
                            File file = compressImageAndSaveFile(bitmap);
                            upload(file);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION) {
            // The all-files settings page is opened only on Android 11 and above, so this is where
            // that page's answer is read; on a grant the picture dialog continues the flow.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) { //判断当前系统是Android 11及以上，才调用isExternalStorageManager()
                if (Environment.isExternalStorageManager()) {
                    //已经授权
                    showChoicePictureDialog();
                } else {
                    //没有授权
                    Toast.makeText(this, getResources().getString(R.string.permission_required_denied_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The code argument selects which profile field to store; local state and the screen are
     * updated only in onSucc. For "avatar" the value is the server's relative url, while the
     * screen uses fullurl set earlier by upload.
     */
    private void saveMy(final String code, final String value) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);//秒级时间戳
        SaveMyReq saveMyReq = new SaveMyReq();
        saveMyReq.setTimestamp(timestamp);
        saveMyReq.setSign(AppUtil.getSign(timestamp));//接口验证信息
        saveMyReq.setPlatform("android");//统计请求所属平台(android/ios)
        saveMyReq.setUserToken(UserDb.getUserToken(this));
        saveMyReq.setCode(code);
        saveMyReq.setValue(value);
        new NetHelper().getService(ApiService.class).saveMy(saveMyReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // The avatar branch reloads from fullurl, which upload stored before calling this
                // method.
                if (code.equals("avatar")) {
                    Glide.with(MyInformationActivity.this).load(fullurl).error(R.drawable.bg_other).into(ivAvatar);
                } else if (code.equals("nickname")) {
                    nickname = value;
                    tvNickname.setText(nickname);
                } else if (code.equals("gender")) {
                    // The value comes from String.valueOf in the gender dialog callback, so it
                    // always parses back to the chosen index.
                    gender = Integer.parseInt(value);
                    if (gender == 1) {
                        tvGender.setText(getResources().getString(R.string.gender_male));
                    } else {
                        tvGender.setText(getResources().getString(R.string.gender_female));
                    }
                }
                // Both events are posted after every successful save, whichever field changed, so
                // the "my" tab and the promotion tab can reload.
                RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
                RxBus.get().post(RxbusConfig.PROMOTION_TAB_CHANGE, RxbusConfig.PROMOTION_REFRESH);
            }

            @Override
            public void onFail(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtil.showShort(MyInformationActivity.this, tip);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    private void upload(File file) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);//秒级时间戳
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));//接口验证信息
        baseReq.setPlatform("android");//统计请求所属平台(android/ios)
        baseReq.setUserToken(UserDb.getUserToken(this));

        // The file is sent as a multipart part named "file"; the auth values go to the upload call
        // as separate arguments.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        new NetHelper().getService(ApiService.class).upload(timestamp, AppUtil.getSign(timestamp), "android", UserDb.getUserToken(this), part).enqueue(new AbstractResultCallback<UploadRsp>() {
            @Override
            public void onSucc(UploadRsp uploadRsp) {
                // A success without a non-empty url does nothing: the avatar stays unchanged and
                // no message is shown.
                if (uploadRsp != null && uploadRsp.getUrl() != null && !TextUtils.isEmpty(uploadRsp.getUrl())) {
                    // Stored before saveMy runs, because saveMy's avatar success branch reads
                    // fullurl to show the new picture.
                    fullurl = uploadRsp.getFullurl() != null ? uploadRsp.getFullurl() : "";
                    saveMy("avatar", uploadRsp.getUrl());//注意发送的是url，不是fullurl
                }
            }

            @Override
            public void onFail(String tip) {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtil.showShort(MyInformationActivity.this, tip);
                }
            }

            @Override
            public void disLoading() {

            }
        });

    }

    /**
     * Cuts the largest centred square from the bitmap and rounds it with a radius of half its
     * side, which gives a circle. For example, with a 400×300 bitmap the square is left 50, top 0,
     * right 350, bottom 300, and the radius is 150.
     */
    protected Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        // This covers wide and square bitmaps; for tall ones the branch below moves the square
        // down and uses half the width as the radius.
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }

        // The output keeps the source size, and the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);//截取正方形图片 左上，右下
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);//remove black around image, set the extra space to be transparent
        paint.setColor(0xff424242);
        // The opaque rounded shape is drawn first; SRC_IN then keeps the bitmap's pixels only
        // where that shape was drawn.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private void startUCrop(Uri sourceUri) {
        // One file per login name in the external cache, so each crop overwrites the previous one;
        // onActivityResult uploads this same path.
        File file = new File(getExternalCacheDir(), "avatar_" + UserDb.getUserLogin(this) + ".png");
        Uri destinationUri = Uri.fromFile(file);

        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        //是否展示矩形裁剪框
        options.setShowCropGrid(false);
        // 设置图片压缩质量
        options.setCompressionQuality(100);
        // 设置裁剪后图片的格式
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)//设置裁剪比例，支持设置小数点,此用法表示 1：1
                .withOptions(options)  //UCrop的其他设置参数
                .start(this);
    }

    /**
     * 压缩图片并保存到文件
     *
     * @param originalBitmap  原始图片
     */
    private File compressImageAndSaveFile(Bitmap originalBitmap) {
        // A fixed name, so each call overwrites the last compressed file.
        File file = new File(getExternalCacheDir(), "compressed_image.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // 从原始Bitmap对象读取图片数据并压缩
                int quality = 100; // 图片质量
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

                // 检查图片大小是否满足需求
                while ((file.length() / 1024) > (1024)) { // 大于目标值目标值（KB）
                    // The bytes are forced to disk before the stream is closed; the new
                    // FileOutputStream then truncates the file for the next attempt at lower
                    // quality.
                    fos.flush();
                    fos.getFD().sync();
                    fos.close(); // 先关闭流

                    quality -= 5; // 减小图片质量
                    if (quality <= 0) {
                        break; // 如果图片质量已经降到 0 或以下，停止调整图片质量
                    }

                    fos = new FileOutputStream(file);
                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                }
            } finally {
                fos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return file; // 返回压缩后的文件
    }


    //弹出选择图片的对话框
    public void showChoicePictureDialog() {
        // Type 1 opens the gallery; any other type opens the camera.
        ChoicePictureDialog choicePictureDialog = new ChoicePictureDialog(this, type -> {
            if (1 == type) {
                // 打开系统图库
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST);
            } else {
                //打开系统相机
                photoFileName = new File(cameraDir, "avatar.jpg");
                LogUtil.i(TAG, "photoFileName：" + photoFileName.getAbsolutePath());
                // The photo's Uri is not returned in the intent; onActivityResult later reads it
                // from CameraUtil.getPictureUri.
                CameraUtil.takePhoto(MyInformationActivity.this, TAKE_PHOTO_REQUEST);

            }
        });
        choicePictureDialog.show();
    }

    /**************************
     * 动态权限
     ******************************/
    private void checkPermission() {
        //检测相机权限是否开启
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, permissionCamera);
        // Below Android 11 the check uses camera and write-storage runtime permissions; four
        // combinations decide what to request.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) { //判断当前系统是Android 11以下，才调用requestPermissions()
            //检测存储读写权限是否开启
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, permissionWriteStorage);
            // Read storage is requested together with write storage but is never checked on its
            // own.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //没有开启任何权限，显示有关相机，存储权限的解释窗
                showPermissionExplanation(new String[]{permissionCamera, permissionWriteStorage, permissionReadStorage});
            } else if (hasCameraPermission != PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                showPermissionExplanation(new String[]{permissionCamera});
            } else if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                showPermissionExplanation(new String[]{permissionWriteStorage, permissionReadStorage});
            } else {
                showChoicePictureDialog();
            }
        } else {
            // On Android 11 and above the camera is requested first; all-files access is sought
            // only once the camera is granted, so a first tap may take two rounds.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                showPermissionExplanation(new String[]{permissionCamera});
            } else if (!Environment.isExternalStorageManager()) {
                //已经开启拍照权限，没有开启文件读写权限，引导用户授予文件读写权限
                showPermissionExplanation(new String[]{permissionAllStorage});
            } else {
                //已经开启所有权限，请继续
                showChoicePictureDialog();
            }
        }
    }


    /**
     * 权限说明弹窗
     */
    private void showPermissionExplanation(String[] permissions) {
        // A new dialog is built on each call, replacing the one in the field.
        tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                // Only the single-entry array holding MANAGE_EXTERNAL_STORAGE, built in
                // checkPermission's Android 11+ branch, goes to the settings page; every other
                // array goes through requestPermissions.
                if (permissions.length == 1 && permissions[0].equals(permissionAllStorage)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                } else {
                    requestPermission(permissions);
                }
            }
        });
        tipCommonDialog.setContent(getResources().getString(R.string.permission_required_for_avatar));
        tipCommonDialog.show();
    }

    /**
     * 请求权限
     */
    private void requestPermission(String[] permissions) {
        //请求权限
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * 权限检测回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, is ignored with no
        // toast.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            boolean isAllGranted = true;

            // Check if all requested permissions are granted or not
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                // Below Android 11 the runtime grants are enough. Above it, all-files access may
                // still be missing, so the settings page is opened and its answer is handled in
                // onActivityResult.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                    showChoicePictureDialog();
                } else {
                    if (!Environment.isExternalStorageManager()) {
                        //已经开启拍照权限，没有开启文件读写权限，引导用户授予文件读写权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                    } else {

                        //已经开启所有权限，请继续
                        showChoicePictureDialog();
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_required_denied_tip), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
