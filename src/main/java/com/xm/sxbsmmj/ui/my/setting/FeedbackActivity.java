/*
 * Collects user feedback: a feedback type chosen from labels the server supplies, a required text
 * description, and up to nine pictures taken with the camera or picked from the album. Each
 * picture is decoded, re-encoded as JPEG, with quality stepped down while the file is over 10 MB,
 * and uploaded at once. The returned UploadRsp joins uploadRspList, which the grid adapter shows
 * together with a trailing add tile. A tap on a grid tile goes through checkPermission, which asks
 * for camera and storage access depending on the Android version before offering the camera or the
 * album. Submitting checks type and description, joins the uploaded picture urls with commas and
 * sends everything in one request.
 */
package com.xm.sxbsmmj.ui.my.setting;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.FeedbackAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.CameraUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.ChoicePictureDialog;
import com.xm.sxbsmmj.view.LabelList;
import com.xm.sxbsmmj.view.TipCommonDialog;
import com.xm.sxbsmmj.view.TopBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.hy.android.http.ApiService;
import org.hy.android.http.LogUtil;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.FeedbackOkkReq;
import org.hy.android.http.response.FeedbackRsp;
import org.hy.android.http.response.UploadRsp;

//意见反馈
public class FeedbackActivity extends BaseActivity {

    private RTextView tvSubmitFeedback;
    /**
     * Value of the chosen feedback label; it stays empty until a label with a non-empty v is
     * selected, and submit refuses to proceed while it is empty.
     */
    private String type = "";
    private String des = "";
    /**
     * Comma-separated urls of the uploaded pictures, rebuilt on every submit.
     */
    private String imgs = "";

    private TipCommonDialog tipCommonDialog;
    private String permissionCamera = Manifest.permission.CAMERA;
    private String permissionReadStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    private String permissionWriteStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Kept in a field so showPermissionExplanation can compare against it: all-files access is
     * granted on a system settings page rather than through a runtime request.
     */
    private String permissionAllStorage = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    /**
     * Shared by the runtime permission request and the all-files-access settings page; the first
     * answers in onRequestPermissionsResult, the second in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    private LabelList labels;
    private EditText etDescription;
    private RecyclerView rvUploadImage;
    private FeedbackAdapter feedbackAdapter;
    /**
     * Grid contents: uploaded results in upload order, followed by an add tile marked by the
     * fullurl text 上传图片 while fewer than nine entries are present.
     */
    private List<UploadRsp> uploadRspList;
    /**
     * The most recently created add tile; upload replaces it whenever it appends a new one.
     */
    private UploadRsp uploadRsp;

    /**
     * Request codes for the album picker and the camera, told apart in onActivityResult.
     */
    public static final int ALBUM_REQUEST = 11;
    public static final int TAKE_PHOTO_REQUEST = 12;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_feedback, null);
        labels = view.findViewById(R.id.labels);
        etDescription = view.findViewById(R.id.etDescription);
        rvUploadImage = view.findViewById(R.id.rvUploadImage);
        tvSubmitFeedback = view.findViewById(R.id.tvSubmitFeedback);
        return view;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.user_feedback));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());

        // The labels start empty and are filled when the feedback types reply arrives.
        feedback();
        labels.setOnLabelSelectChangeListener(new LabelList.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // The label data is the FeedbackRsp.Type passed to setLabels in feedback(); its v
                // value becomes the submitted type, while n is the text shown.
                FeedbackRsp.Type item = (FeedbackRsp.Type) data;
                // type takes the v of whichever label's selection changed; isSelect is not
                // consulted, and a label without a v leaves the previous type in place.
                if (item != null && item.getV() != null && !TextUtils.isEmpty(item.getV())) {
                    type = item.getV();
                }
            }
        });

        setFeedbackAdapter();

        tvSubmitFeedback.setOnClickListener(v -> {
            // Both checks must pass before anything is sent; each failure shows its own prompt and
            // leaves the screen as it is.
            if (TextUtils.isEmpty(type)) {
                ToastUtil.showShort(FeedbackActivity.this, getResources().getString(R.string.feedback_type_prompt));
                return;
            }

            if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
                ToastUtil.showShort(FeedbackActivity.this, getResources().getString(R.string.feedback_description_prompt));
                return;
            }

            // The description is stored trimmed, so leading and trailing spaces are not sent.
            des = etDescription.getText().toString().trim();
            feedbackOkk();
        });
    }

    /**
     * Sends type, description and picture urls in one request; with no pictures uploaded, imgs is
     * an empty string.
     */
    private void feedbackOkk() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        FeedbackOkkReq feedbackOkkReq = new FeedbackOkkReq();
        feedbackOkkReq.setTimestamp(timestamp);
        feedbackOkkReq.setSign(AppUtil.getSign(timestamp));
        feedbackOkkReq.setPlatform("android");
        feedbackOkkReq.setUserToken(UserDb.getUserToken(FeedbackActivity.this));
        feedbackOkkReq.setType(type);
        feedbackOkkReq.setDes(des);
        // The uploaded pictures' urls, in the order shown; the add tile has none.
        List<String> urls = new ArrayList<>();
        for (UploadRsp rsp : uploadRspList) {
            if (!TextUtils.isEmpty(rsp.getUrl())) {
                urls.add(rsp.getUrl());
            }
        }
        // Example: two uploaded pictures with urls a and b, followed by the add tile, give the
        // string a,b.
        imgs = TextUtils.join(",", urls);
        feedbackOkkReq.setImgs(imgs);

        NetHelper netHelper = new NetHelper();
        ApiService apiService = netHelper.getService(ApiService.class);
        apiService.feedbackOkk(feedbackOkkReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void disLoading() {

            }

            @Override
            public void onSucc() {
                ToastUtil.showShort(FeedbackActivity.this, getResources().getString(R.string.submit_success));
                // On success the screen closes; on failure it stays open with its input, so the
                // user can submit again.
                finish();
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(FeedbackActivity.this, message);
                }
            }
        });
    }

    private void setFeedbackAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FeedbackActivity.this, 3);
        rvUploadImage.setLayoutManager(gridLayoutManager);

        uploadRspList = new ArrayList<>();
        // The list starts with just the add tile, so the grid shows one cell until a picture is
        // uploaded.
        uploadRsp = new UploadRsp();
        uploadRsp.setFullurl("上传图片");
        uploadRspList.add(uploadRsp);

        feedbackAdapter = new FeedbackAdapter(FeedbackActivity.this, uploadRspList);
        rvUploadImage.setAdapter(feedbackAdapter);

        // Every item the adapter reports leads to checkPermission; which taps count as clicks is
        // decided inside FeedbackAdapter.
        feedbackAdapter.setOnItemClickListener(item -> checkPermission());
    }

    /**
     * Fetches the feedback types; only a non-empty list is put into the label view.
     */
    private void feedback() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);

        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(FeedbackActivity.this));

        NetHelper netHelper = new NetHelper();
        ApiService apiService = netHelper.getService(ApiService.class);
        apiService.feedback(baseReq).enqueue(new AbstractResultCallback<FeedbackRsp>() {
            @Override
            public void disLoading() {

            }

            @Override
            public void onSucc(FeedbackRsp data) {
                if (data != null && data.getType() != null && data.getType().size() > 0) {
                    labels.setLabels(data.getType(), new LabelList.LabelTextProvider<FeedbackRsp.Type>() {

                        @Override
                        public CharSequence getLabelText(TextView label, int position, FeedbackRsp.Type item) {
                            // n is the visible label text; v, read in the selection listener, is
                            // what gets submitted.
                            return item.getN();
                        }
                    });
                }
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(FeedbackActivity.this, message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the picked image's content Uri is decoded to a full Bitmap, compressed to
        // a file and uploaded.
        if (requestCode == ALBUM_REQUEST && resultCode == RESULT_OK && data != null) {
            try {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    try {
                        LogUtil.i("图片大小", imageUri.getPath());
                        Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        LogUtil.i("图片大小", (originalBitmap.getByteCount() / 1024) + "KB");
                        File fileResult = compressImageAndSaveFile(originalBitmap);
                        upload(fileResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST && resultCode == RESULT_OK) {
            // The camera result is read after a 500 ms delay, from CameraUtil.getPictureUri()
            // rather than from the returned Intent, whose data this branch does not use.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 处理拍照的返回
                        Uri imageUri = CameraUtil.getPictureUri();
                        if (imageUri != null) {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(FeedbackActivity.this.getContentResolver(), imageUri);
                                LogUtil.i("图片大小1", (bitmap.getByteCount() / 1024) + "KB");
                                File fileResult = compressImageAndSaveFile(bitmap);
                                upload(fileResult);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (requestCode == REQUEST_CODE_PERMISSION) {
            // Return from the all-files-access settings page; the grant is checked only on Android
            // 11 and above, and below that this branch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    showChoicePictureDialog();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_required_denied_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads one compressed picture; the timestamp, sign, platform and user token go to
     * ApiService.upload as separate arguments next to the multipart part named file.
     */
    private void upload(File file) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(FeedbackActivity.this));

        // Sent with type image/jpeg, matching the JPEG written by compressImageAndSaveFile.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        NetHelper netHelper = new NetHelper();
        ApiService apiService = netHelper.getService(ApiService.class);
        apiService.upload(timestamp, AppUtil.getSign(timestamp), "android", UserDb.getUserToken(FeedbackActivity.this), part).enqueue(new AbstractResultCallback<UploadRsp>() {
            @Override
            public void disLoading() {

            }

            @Override
            public void onSucc(UploadRsp data) {
                // A reply is used only when both url and fullurl are non-empty; url is later
                // joined into the submit string, and fullurl is the field that carries the
                // add-tile marker.
                if (data != null && data.getUrl() != null && !TextUtils.isEmpty(data.getUrl()) && data.getFullurl() != null && !TextUtils.isEmpty(data.getFullurl())) {
                    if (uploadRspList != null && uploadRspList.size() > 0) {
                        // Removing the first marker entry before appending keeps the new picture
                        // ahead of the add tile.
                        for (int i = 0; i < uploadRspList.size(); i++) {
                            if (uploadRspList.get(i).getFullurl() != null && uploadRspList.get(i).getFullurl().equals("上传图片")) {
                                uploadRspList.remove(i);
                                break;
                            }
                        }
                    }
                    uploadRspList.add(data);

                    // The add tile returns only while fewer than nine entries exist. Example:
                    // eight pictures plus the tile make nine entries; removing the tile and adding
                    // the ninth picture leaves nine, so no tile is added.
                    if (uploadRspList.size() < 9) {
                        uploadRsp = new UploadRsp();
                        uploadRsp.setFullurl("上传图片");
                        uploadRspList.add(uploadRsp);
                    }

                    feedbackAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(FeedbackActivity.this, message);
                }
            }
        });
    }

    /**
     * Writes the bitmap as JPEG to one fixed file name in the external cache and overwrites it on
     * each call, so every picture reuses the same path.
     */
    private File compressImageAndSaveFile(Bitmap bitmap) {
        File newFile = new File(getExternalCacheDir(), "compressed_image.jpg");
        FileOutputStream out = null;
        try {
            int quality = 100;
            out = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // 如果图片大于10MB，则进行压缩
            while (newFile.length() / 1024 > 10240) {
                // The current stream is closed before the file is reopened; a new FileOutputStream
                // truncates the file, so each pass replaces the previous JPEG.
                out.flush();
                out.getFD().sync();
                out.close();
                // Quality steps through 95, 90 and so on down to 5; when it would reach 0 the loop
                // stops, and the file keeps the quality-5 output even if it is still over 10 MB.
                quality -= 5; // 每次压缩都降低质量
                if (quality <= 0) {
                    break;
                }
                out = new FileOutputStream(newFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The exception is only printed, so the file is returned in whatever state the write left
        // it.
        return newFile;
    }

    public void showChoicePictureDialog() {
        ChoicePictureDialog choicePictureDialog = new ChoicePictureDialog(this, position -> {
            // Position 1 opens the album; any other position opens the camera.
            if (1 == position) {
                // 打开相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST);
            } else {
                // 打开相机
                CameraUtil.takePhoto(FeedbackActivity.this, TAKE_PHOTO_REQUEST);
            }
        });
        choicePictureDialog.show();
    }

    /**
     * Chooses which permissions to ask for by Android version and opens the picture choice only
     * once everything that version needs is granted.
     */
    private void checkPermission() {
        int permissionCameraResult = ContextCompat.checkSelfPermission(this, permissionCamera);
        // Below Android 11, camera and write storage are checked; read storage is requested
        // together with write storage but is not checked on its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int permissionWriteStorageResult = ContextCompat.checkSelfPermission(this, permissionWriteStorage);
            if (permissionCameraResult != PERMISSION_GRANTED && permissionWriteStorageResult != PERMISSION_GRANTED) {
                // 摄像头写外部存储权限均未授予，请求所有权限
                showPermissionExplanation(new String[]{permissionCamera, permissionWriteStorage, permissionReadStorage});
            } else if (permissionCameraResult != PERMISSION_GRANTED) {
                // 摄像头权限未授予，请求摄像头权限
                showPermissionExplanation(new String[]{permissionCamera});
            } else if (permissionWriteStorageResult != PERMISSION_GRANTED) {
                // 写外部存储权限未授予，请求写外部存储和读外部存储权限
                showPermissionExplanation(new String[]{permissionWriteStorage, permissionReadStorage});
            } else {
                // 摄像头和存储权限都已经授予，可以进行摄像头等相关操作
                showChoicePictureDialog();
            }
        } else {
            // On Android 11 and above, camera is asked for first, and all-files access is checked
            // only once camera is granted, so each call requests at most one of them.
            if (permissionCameraResult != PERMISSION_GRANTED) {
                // 权限未授予，请求权限
                showPermissionExplanation(new String[]{permissionCamera});
            } else {
                if (!Environment.isExternalStorageManager()) {
                    showPermissionExplanation(new String[]{permissionAllStorage});
                } else {
                    showChoicePictureDialog();
                }
            }
        }
    }

    /**
     * Explains the request in a dialog first; the request itself starts only when the user
     * confirms.
     */
    private void showPermissionExplanation(String[] permissions) {
        tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                // All-files access is granted on a system settings page opened for this package;
                // its outcome comes back in onActivityResult under REQUEST_CODE_PERMISSION.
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

    private void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, leads to no action.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                boolean allPermissionsGranted = true;
                for (int grantResult : grantResults) {
                    // A single denial counts as denying the whole request.
                    if (grantResult != PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
                if (allPermissionsGranted) {
                    // On Android 11 and above, camera access alone is not enough: all-files access
                    // is checked next and, if missing, its settings page opens directly without
                    // the explanation dialog.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        showChoicePictureDialog();
                    } else {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                        } else {
                            showChoicePictureDialog();
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_required_denied_tip),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }
}
