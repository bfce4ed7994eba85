/*
 * Runs the "my" profile tab: it builds the layout, loads a signed profile summary from the server
 * and fills the views from it, and routes taps to other screens or to host tabs over RxBus. The
 * profile reloads when the tab starts and whenever a matching MY_TAB_CHANGE event arrives. setData
 * stores the service phone number in tel, which onClick reads later. The poster entry fetches an
 * image, shows it in a dialog and saves the returned bitmap to the gallery once storage access is
 * granted. initEvent registers the bus observable and onDestroy unregisters that same instance.
 */
package com.xm.sxbsmmj.ui.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseFragment;
import com.xm.sxbsmmj.ui.login.ForgotPasswordActivity;
import com.xm.sxbsmmj.ui.login.GoLoginActivity;
import com.xm.sxbsmmj.ui.my.address.AddressManagementActivity;
import com.xm.sxbsmmj.ui.my.code.GenerateRechargeCodeActivity;
import com.xm.sxbsmmj.ui.my.code.RechargeCodeActivity;
import com.xm.sxbsmmj.ui.my.code.RechargeCodeInfoActivity;
import com.xm.sxbsmmj.ui.my.contract.ElectronicContractActivity;
import com.xm.sxbsmmj.ui.my.customer.CustomerActivity;
import com.xm.sxbsmmj.ui.my.info.MyInformationActivity;
import com.xm.sxbsmmj.ui.my.meeting.MeetingRegistrationActivity;
import com.xm.sxbsmmj.ui.my.setting.SettingActivity;
import com.xm.sxbsmmj.ui.promotion.VariousDetailsActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.EditCommonDialog;
import com.xm.sxbsmmj.view.ImageCommonDialog;
import com.xm.sxbsmmj.view.TipCommonDialog;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.SaveMyReq;
import org.hy.android.http.response.MyIndexRsp;
import org.hy.android.http.response.MyPosterRsp;

import rx.Observable;
import rx.functions.Action1;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlMy;
    private ImageView ivAvatar;
    private RTextView tvName;
    private TextView tvId;
    private RRelativeLayout rlBeautician;
    private RTextView tvPendingPayment;
    private RTextView tvPendingShipment;
    private RTextView tvPendingReceipt;
    private RTextView tvAllOrders;
    private TextView tvNotice;
    private RTextView tvElectronicContract;
    private RTextView tvForgotPassword;
    private RTextView tvAddressManagement;
    private RTextView tvSettings;
    private RTextView tvPaymentDetails;
    private RTextView tvPromotionQrCode;
    private RTextView tvRechargeCode;
    private RTextView tvGenerateRechargeCode;
    private RTextView tvStoreApplication;
    private RTextView tvMerchantManagement;
    private RTextView tvNationalCustomerService;
    private RTextView tvMeetingRegistration;

    private EditCommonDialog editCommonDialog;
    private ImageCommonDialog imageCommonDialog;
    private TipCommonDialog tipCommonDialog;

    /**
     * Stays empty until a profile reply carries a phone number; while it is empty, tapping
     * customer service does nothing. A failed reload keeps whatever number was stored before.
     */
    private String tel = "";

    /**
     * checkPermission picks among these three by SDK level: read and write below Android 11,
     * all-files access from Android 11 on.
     */
    private String permissionReadStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    private String permissionWriteStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private String permissionAllStorage = Manifest.permission.MANAGE_EXTERNAL_STORAGE;

    /**
     * Used both for the runtime permission request and for launching the all-files access settings
     * screen.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * Kept in a field so onDestroy can unregister exactly the instance that initEvent registered.
     */
    private Observable<Integer> observable;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View root = inflater.inflate(R.layout.fragment_my, container, false);
        rlMy = root.findViewById(R.id.rlMy);
        ivAvatar = root.findViewById(R.id.ivAvatar);
        tvName = root.findViewById(R.id.tvName);
        tvId = root.findViewById(R.id.tvId);
        rlBeautician = root.findViewById(R.id.rlBeautician);
        tvPendingPayment = root.findViewById(R.id.tvPendingPayment);
        tvPendingShipment = root.findViewById(R.id.tvPendingShipment);
        tvPendingReceipt = root.findViewById(R.id.tvPendingReceipt);
        tvAllOrders = root.findViewById(R.id.tvAllOrders);
        tvNotice = root.findViewById(R.id.tvNotice);
        tvElectronicContract = root.findViewById(R.id.tvElectronicContract);
        tvForgotPassword = root.findViewById(R.id.tvForgotPassword);
        tvAddressManagement = root.findViewById(R.id.tvAddressManagement);
        tvSettings = root.findViewById(R.id.tvSettings);
        tvPaymentDetails = root.findViewById(R.id.tvPaymentDetails);
        tvPromotionQrCode = root.findViewById(R.id.tvPromotionQrCode);
        tvRechargeCode = root.findViewById(R.id.tvRechargeCode);
        tvGenerateRechargeCode = root.findViewById(R.id.tvGenerateRechargeCode);
        tvStoreApplication = root.findViewById(R.id.tvStoreApplication);
        tvMerchantManagement = root.findViewById(R.id.tvMerchantManagement);
        tvNationalCustomerService = root.findViewById(R.id.tvNationalCustomerService);
        tvMeetingRegistration = root.findViewById(R.id.tvMeetingRegistration);

        // Nineteen views share this fragment as listener; rlMy, tvId and tvNotice are display-only
        // and get none.
        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);
        rlBeautician.setOnClickListener(this);
        tvPendingPayment.setOnClickListener(this);
        tvPendingShipment.setOnClickListener(this);
        tvPendingReceipt.setOnClickListener(this);
        tvAllOrders.setOnClickListener(this);
        tvElectronicContract.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        tvAddressManagement.setOnClickListener(this);
        tvSettings.setOnClickListener(this);
        tvPaymentDetails.setOnClickListener(this);
        tvPromotionQrCode.setOnClickListener(this);
        tvRechargeCode.setOnClickListener(this);
        tvGenerateRechargeCode.setOnClickListener(this);
        tvStoreApplication.setOnClickListener(this);
        tvMerchantManagement.setOnClickListener(this);
        tvNationalCustomerService.setOnClickListener(this);
        tvMeetingRegistration.setOnClickListener(this);
        return root;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Top padding equals the status bar height so the header content sits below it. It is
            // reapplied on every resume, and it is skipped while the fragment has no activity
            // because the height lookup needs one.
            rlMy.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void initView(View root) {
        // Confirming the dialog sends the typed text unchanged as the "nickname" field. This class
        // checks neither for empty text nor for an unchanged name.
        editCommonDialog = new EditCommonDialog(getActivity(), new EditCommonDialog.OnClickListener() {
            @Override
            public void onSureClick(String msg) {
                saveMy("nickname", msg);
            }
        });
        editCommonDialog.setTitle(getResources().getString(R.string.edit_nickname));
        editCommonDialog.setHint(getResources().getString(R.string.prompt_enter_nickname));
        initEvent();
        // The request is asynchronous, so the views keep their layout defaults until the reply
        // reaches setData.
        myIndex();
        imageCommonDialog = new ImageCommonDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (observable != null)
            RxBus.get().unregister(RxbusConfig.MY_TAB_CHANGE, observable);
    }

    private void initEvent() {
        // The subscriber reacts only to the refresh value and ignores every other integer posted
        // on this channel.
        observable = RxBus.get().register(RxbusConfig.MY_TAB_CHANGE, Integer.class);
        observable.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                // 601 asks this tab to reload the profile data
                if (RxbusConfig.MY_INDEX_REFRESH == i) {
                    myIndex();
                }
            }
        });
    }

    /**
     * Builds a signed update request: the timestamp is whole seconds, so 1,234,567 ms becomes
     * 1,234, and that same value goes into both the timestamp and AppUtil.getSign, so the two must
     * match. code and value are captured by the callback, so on success the nickname label shows
     * exactly what was sent.
     */
    private void saveMy(String code, String value) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        SaveMyReq saveMyReq = new SaveMyReq();
        saveMyReq.setTimestamp(timestamp);
        saveMyReq.setSign(AppUtil.getSign(timestamp));
        saveMyReq.setPlatform("android");
        saveMyReq.setUserToken(UserDb.getUserToken(getActivity()));
        saveMyReq.setCode(code);
        saveMyReq.setValue(value);
        new NetHelper().getService(ApiService.class).saveMy(saveMyReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // Only a nickname change is mirrored on screen; a save with any other code leaves
                // the views unchanged.
                if (code.equals("nickname"))
                    tvName.setText(value);
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtil.showShort(getActivity(), msg);
            }

            // No loading indicator is shown for this request, so there is nothing to hide.
            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Uses the same signing steps as saveMy. Both success and failure end in setData, and a
     * failure passes null so the header falls back to the logged-out look instead of keeping stale
     * loading state.
     */
    private void myIndex() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(getActivity()));
        new NetHelper().getService(ApiService.class).myIndex(baseReq).enqueue(new AbstractResultCallback<MyIndexRsp>() {
            @Override
            public void onSucc(MyIndexRsp myIndexRsp) {
                setData(myIndexRsp);
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtil.showShort(getActivity(), msg);
                // With null, setData resets the avatar, name, id and beautician row. The notice
                // text, the generate-code entry and tel keep their previous values.
                setData(null);
            }

            @Override
            public void disLoading() {

            }
        });
    }

    private void setData(MyIndexRsp myIndexRsp) {
        // A reply that comes after the tab has left its activity has nothing to show.
        if (getActivity() == null) {
            return;
        }
        if (myIndexRsp != null) {
            // A missing avatar URL is replaced by "" instead of null, so the load fails and the
            // error drawable is shown.
            Glide.with(getActivity()).load(myIndexRsp.getAvatar() != null ? myIndexRsp.getAvatar() : "").error(R.drawable.ic_load_error).into(ivAvatar);
            // Without a nickname the header shows the login name kept by UserDb.
            tvName.setText(myIndexRsp.getNickname() != null ? myIndexRsp.getNickname() : UserDb.getUserLogin(getActivity()));
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(myIndexRsp.getDes() != null ? myIndexRsp.getDes() : "");
            tvNotice.setText(myIndexRsp.getNotice() != null ? myIndexRsp.getNotice() : "");
            // Only the value 1 shows the beautician row; any other value hides it.
            if (myIndexRsp.getIsmrs() == 1) {
                rlBeautician.setVisibility(View.VISIBLE);
                // Both gradient stops are the same colour, so the result is a solid fill with
                // rounded corners. The radius is 13 dp turned into pixels, for example 39 px at
                // density 3.
                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFAEEB4E, 0xFFAEEB4E});
                background.setShape(GradientDrawable.RECTANGLE);
                background.setCornerRadius(13 * getResources().getDisplayMetrics().density);
                background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                rlBeautician.setBackground(background);
            } else {
                rlBeautician.setVisibility(View.GONE);
            }
            // As with ismrs, only 1 shows the generate-recharge-code entry; every other value
            // hides it.
            if (myIndexRsp.getNewsn_auth() == 1) {
                tvGenerateRechargeCode.setVisibility(View.VISIBLE);
            } else {
                tvGenerateRechargeCode.setVisibility(View.GONE);
            }
            // Stored for the customer service tap, and "" when the server sends no number.
            tel = myIndexRsp.getTel() != null ? myIndexRsp.getTel() : "";
        } else {
            Glide.with(getActivity()).load("").error(R.drawable.ic_load_error).into(ivAvatar);
            tvName.setText(UserDb.getUserLogin(getActivity()));
            tvId.setVisibility(View.GONE);
            rlBeautician.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Customer service is checked before the login test, so it works while logged out, as long
        // as a number was loaded earlier.
        if (v.getId() == R.id.tvNationalCustomerService) {
            if (!TextUtils.isEmpty(tel)) {
                TipCommonDialog callDialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
                    @Override
                    public void onSureClick() {
                        // Hyphens are removed before building the URI, so "12-34" becomes
                        // "tel:1234". ACTION_DIAL only opens the dialer with the number filled in,
                        // so it needs no call permission.
                        String uri = "tel:" + tel.replaceAll("-", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                callDialog.setTitle(getResources().getString(R.string.make_call));
                callDialog.setContent(tel);
                callDialog.show();
            }
        } else if (TextUtils.isEmpty(UserDb.getUserToken(getActivity()))) {
            startActivity(new Intent(getActivity(), GoLoginActivity.class));
        } else if (v.getId() == R.id.ivAvatar) {
            startActivity(new Intent(getActivity(), MyInformationActivity.class));
        } else if (v.getId() == R.id.tvName) {
            editCommonDialog.show();
        } else if (v.getId() == R.id.rlBeautician) {
            // Switches the host's tab over RxBus instead of starting an activity.
            RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.SWITCH_TO_PROMOTION);
        } else if (v.getId() == R.id.tvPendingPayment || v.getId() == R.id.tvPendingShipment || v.getId() == R.id.tvPendingReceipt || v.getId() == R.id.tvAllOrders) {
            // All four order entries send the same event, so none of them passes a status filter
            // to the order tab.
            RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.SWITCH_TO_ORDER);
        } else if (v.getId() == R.id.tvElectronicContract) {
            startActivity(new Intent(getActivity(), ElectronicContractActivity.class));
        } else if (v.getId() == R.id.tvForgotPassword) {
            startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
        } else if (v.getId() == R.id.tvAddressManagement) {
            startActivity(new Intent(getActivity(), AddressManagementActivity.class));
        } else if (v.getId() == R.id.tvSettings) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v.getId() == R.id.tvPaymentDetails) {
            Intent intent = new Intent(getActivity(), VariousDetailsActivity.class);
            // VariousDetailsActivity reads both extras: "type" selects which list it shows, and
            // "title" sets its heading.
            intent.putExtra("type", 3);
            intent.putExtra("title", getResources().getString(R.string.payment_details));
            startActivity(intent);
        } else if (v.getId() == R.id.tvPromotionQrCode) {
            // Nothing shows until the poster reply arrives; a reply without a picture shows
            // nothing and gives no message.
            myPoster();
        } else if (v.getId() == R.id.tvRechargeCode) {
            startActivity(new Intent(getActivity(), RechargeCodeActivity.class));
        } else if (v.getId() == R.id.tvGenerateRechargeCode) {
            startActivity(new Intent(getActivity(), GenerateRechargeCodeActivity.class));
        } else if (v.getId() == R.id.tvStoreApplication) {
            Intent intent = new Intent(getActivity(), RechargeCodeInfoActivity.class);
            // RechargeCodeInfoActivity reads the "type" extra; 2 is the value this entry sends.
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.tvMerchantManagement) {
            startActivity(new Intent(getActivity(), CustomerActivity.class));
        } else if (v.getId() == R.id.tvMeetingRegistration) {
            startActivity(new Intent(getActivity(), MeetingRegistrationActivity.class));
        }
    }

    /**
     * Sends the same signed BaseReq as myIndex. The dialog opens only for a non-empty picture URL,
     * and the bitmap that the dialog returns is handed to checkPermission to be saved.
     */
    private void myPoster() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(getActivity()));
        new NetHelper().getService(ApiService.class).myPoster(baseReq).enqueue(new AbstractResultCallback<MyPosterRsp>() {
            @Override
            public void onSucc(MyPosterRsp myPosterRsp) {
                if (myPosterRsp != null && myPosterRsp.getPic() != null && !TextUtils.isEmpty(myPosterRsp.getPic())) {
                    imageCommonDialog.setPic(myPosterRsp.getPic());
                    // The listener is set again on each display, so it always refers to this
                    // fragment's checkPermission.
                    imageCommonDialog.setOnClickListener(bitmap -> checkPermission(bitmap));
                    imageCommonDialog.show();
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtil.showShort(getActivity(), msg);
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Below Android 11 only write access is checked, but read and write are both requested
     * together. From Android 11 on, all-files access is checked. When access is missing, this call
     * only shows the explanation and the bitmap is not kept, so the user has to save again after
     * granting access.
     */
    private void checkPermission(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int permission = ContextCompat.checkSelfPermission(getActivity(), permissionWriteStorage);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                showPermissionExplanation(new String[]{permissionWriteStorage, permissionReadStorage});
            } else {
                saveBitmapToFile(bitmap);
            }
        } else {
            // Android 11 and later need all-files access here
            if (!Environment.isExternalStorageManager()) {
                showPermissionExplanation(new String[]{permissionAllStorage});
            } else {
                saveBitmapToFile(bitmap);
            }
        }
    }

    /**
     * On failure the poster dialog stays open so the user can try again; only a successful insert
     * closes it.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        // The title and description each read the clock separately, so they can differ by a
        // millisecond. A null result means nothing was saved.
        if (MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "poster_" + System.currentTimeMillis(), "poster_" + System.currentTimeMillis()) == null) {
            ToastUtil.showShort(getActivity(), getResources().getString(R.string.save_failure));
            return;
        }
        if (imageCommonDialog != null && imageCommonDialog.isShowing())
            imageCommonDialog.dismiss();
        ToastUtil.showShort(getActivity(), getResources().getString(R.string.save_success));
    }

    private void showPermissionExplanation(String[] permissions) {
        // A new dialog is created for each request and replaces the one held in the field.
        tipCommonDialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                // All-files access cannot be granted through the runtime dialog, so that case
                // opens this app's page in system settings instead.
                if (permissions.length == 1 && permissions[0].equals(permissionAllStorage)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                } else
                    requestPermission(permissions);
            }
        });
        tipCommonDialog.setContent(getResources().getString(R.string.permission_required_for_avatar));
        tipCommonDialog.show();
    }

    private void requestPermission(String[] permissions) {
        // Requesting through the activity means the result goes to the activity's permission
        // callback rather than to this fragment's.
        ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE_PERMISSION);
    }
}
