/*
 * Lets the user create a new delivery address or edit an existing one and send it to the server. A
 * nonzero "id" extra switches to edit mode: initView fetches that record through editAddress and
 * fills the form, and saveAddress later sends the same id back. The coordinates and address text
 * come either from that record or from LocationAddressActivity. That picker opens after a location
 * permission check and reports back through onActivityResult. lat, lng and address are shared
 * fields that these paths write and saveAddress reads. Gender is kept as an int and mirrored onto
 * the two selectable labels by setGender.
 */
package com.xm.sxbsmmj.ui.my.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TipCommonDialog;
import com.xm.sxbsmmj.view.TopBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.hy.android.http.ApiService;
import org.hy.android.http.LogUtil;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.model.AddressModel;
import org.hy.android.http.request.OperaDefaultReq;
import org.hy.android.http.request.SaveAddressReq;
import org.hy.android.http.response.EditAddressRsp;

public class AddOrEditAddressActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddOrEditAddressActivity.class.getSimpleName();
    private RTextView tvSave, tvLady, tvGentleman;
    private EditText etName, etPhone, etDoorNumber;
    private CheckBox cbDefaultAddress;
    private RelativeLayout rlAddress;
    private TextView tvAddress;
    /**
     * Request code for LocationAddressActivity; onActivityResult only parses results that carry
     * this code together with RESULT_OK.
     */
    private int LOCATION_ADDRESS_REQUEST_CODE = 100;
    /**
     * Filled by editAddress or onActivityResult, never typed by the user; saveAddress refuses to
     * send while address is empty, but lat and lng are sent as they are, even when empty.
     */
    private String lat = "", lng = "", address = "";
    private final static int REQUEST_CODE_PERMISSION = 1;
    private String requiredPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * 1 marks the gentleman label as selected; any other value, including the default 0, selects
     * the lady label.
     */
    private int gender = 0;
    private TipCommonDialog tipCommonDialog;
    /**
     * 0 means a new address; any other value is the server id of the record being edited, and
     * saveAddress adds it to the request only when nonzero.
     */
    private int id = 0;

    @Override
    public View getLayoutView() {
        // The clickable views found here are all wired to this activity's onClick, which
        // dispatches on view id.
        View view = View.inflate(getApplicationContext(), R.layout.activity_add_or_edit_address, null);
        etName = view.findViewById(R.id.etName);
        etPhone = view.findViewById(R.id.etPhone);
        etDoorNumber = view.findViewById(R.id.etDoorNumber);
        tvLady = view.findViewById(R.id.tvLady);
        tvGentleman = view.findViewById(R.id.tvGentleman);
        tvAddress = view.findViewById(R.id.tvAddress);
        rlAddress = view.findViewById(R.id.rlAddress);
        cbDefaultAddress = view.findViewById(R.id.cbDefaultAddress);
        tvSave = view.findViewById(R.id.tvSave);
        tvLady.setOnClickListener(this);
        tvGentleman.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        return view;
    }

    @Override
    public void initView(View view) {
        TopBarView rootTopBarView = getTopBarView();
        rootTopBarView.setTitle(getResources().getString(R.string.address_management));
        rootTopBarView.setHideLeft(false);
        rootTopBarView.setOnLeftClickListener(v -> finish());
        // Runs before any load, so a new address starts with the lady label selected.
        setGender();
        // An absent extra also reads as 0, so creating an address needs no extra at all.
        if (getIntent().getIntExtra("id", 0) != 0) {
            id = getIntent().getIntExtra("id", 0);
            editAddress(id);
        }
    }

    private void editAddress(int id) {
        // Seconds since the epoch, e.g. 1,700,000,000,123 ms becomes 1,700,000,000; the same value
        // goes into the timestamp and into AppUtil.getSign, so both describe one moment.
        int nowTime = (int) ((System.currentTimeMillis()) / 1000);
        OperaDefaultReq operaDefaultReq = new OperaDefaultReq();
        operaDefaultReq.setTimestamp(nowTime);
        operaDefaultReq.setSign(AppUtil.getSign(nowTime));
        operaDefaultReq.setPlatform("android");
        operaDefaultReq.setUserToken(UserDb.getUserToken(AddOrEditAddressActivity.this));
        operaDefaultReq.setId(String.valueOf(id));
        new NetHelper().getService(ApiService.class).editAddress(operaDefaultReq).enqueue(new AbstractResultCallback<EditAddressRsp>() {
            @Override
            public void onSucc(@Nullable EditAddressRsp result) {
                // A null response or missing record leaves the form untouched; each null field
                // becomes an empty string so setText and the later empty checks in saveAddress see
                // "" rather than null.
                if (result != null && result.getAd() != null) {
                    AddressModel addressModel = result.getAd();
                    etName.setText(addressModel.getConsignee() != null ? addressModel.getConsignee() : "");
                    etPhone.setText(addressModel.getPhone() != null ? addressModel.getPhone() : "");
                    lat = addressModel.getLat() != null ? addressModel.getLat() : "";
                    lng = addressModel.getLng() != null ? addressModel.getLng() : "";
                    address = addressModel.getAddress() != null ? addressModel.getAddress() : "";
                    tvAddress.setText(address);
                    etDoorNumber.setText(addressModel.getDoorsn() != null ? addressModel.getDoorsn() : "");
                    // Only the value 1 ticks the default box; any other value leaves it unticked.
                    cbDefaultAddress.setChecked((addressModel.getDefa() == 1));
                    // A missing gender becomes "0", i.e. the lady label; the parsed value is then
                    // pushed onto the labels by setGender.
                    gender = Integer.parseInt((addressModel.getGender() != null ? addressModel.getGender() : "0"));
                    setGender();
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(AddOrEditAddressActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Exactly one of the two labels is selected at any time.
     */
    private void setGender() {
        if (gender == 1) {
            tvLady.setSelected(false);
            tvGentleman.setSelected(true);
        } else {
            tvLady.setSelected(true);
            tvGentleman.setSelected(false);
        }
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvLady) {
            gender = 0;
            setGender();
        } else if (view.getId() == R.id.tvGentleman) {
            gender = 1;
            setGender();
        } else if (view.getId() == R.id.rlAddress) {
            // The picker is not opened directly; the permission check decides whether a dialog
            // comes first.
            checkPermission();
        } else if (view.getId() == R.id.tvSave) {
            saveAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the current lat, lng and address unchanged.
        if (requestCode == LOCATION_ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // The picker returns a URL-encoded URL under "url"; after decoding, its query
                // carries "latng" as "lat,lng" and "addr" as the display text.
                String url = URLDecoder.decode(data.getStringExtra("url"), "UTF-8");
                LogUtil.i(TAG, url);
                Uri uri = Uri.parse(url);
                // For example latng=30.1,120.2 splits into "30.1" and "120.2", giving lat 30.1 and
                // lng 120.2; with fewer than two parts the previous coordinates stay.
                String[] latng = uri.getQueryParameter("latng").split(",");
                if (latng.length >= 2) {
                    lat = latng[0] != null ? latng[0] : "";
                    lng = latng[1] != null ? latng[1] : "";
                }
                // address is overwritten even when "addr" is missing, becoming empty, but the
                // visible text only changes when the new value is non-empty.
                address = uri.getQueryParameter("addr") != null ? uri.getQueryParameter("addr") : "";
                if (!TextUtils.isEmpty(address)) {
                    tvAddress.setText(address);
                }
                LogUtil.i(TAG, lat + "," + lng + "," + address);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks run in form order and stop at the first empty field with a single toast; only after
     * all four pass is the request built and sent.
     */
    private void saveAddress() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtil.showShort(this, getResources().getString(R.string.enter_contact_name));
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ToastUtil.showShort(this, getResources().getString(R.string.enter_phone_number));
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showShort(this, getResources().getString(R.string.select_address));
            return;
        }
        if (TextUtils.isEmpty(etDoorNumber.getText().toString())) {
            ToastUtil.showShort(this, getResources().getString(R.string.enter_house_number));
            return;
        }
        int nowTime = (int) ((System.currentTimeMillis()) / 1000);
        SaveAddressReq saveAddressReq = new SaveAddressReq();
        saveAddressReq.setTimestamp(nowTime);
        saveAddressReq.setSign(AppUtil.getSign(nowTime));
        saveAddressReq.setPlatform("android");
        saveAddressReq.setUserToken(UserDb.getUserToken(AddOrEditAddressActivity.this));
        saveAddressReq.setConsignee(etName.getText().toString());
        saveAddressReq.setPhone(etPhone.getText().toString());
        saveAddressReq.setAddress(address);
        saveAddressReq.setLat(lat);
        saveAddressReq.setLng(lng);
        saveAddressReq.setDoorsn(etDoorNumber.getText().toString());
        // The server receives the default flag and the gender as strings, "1" or "0" for each.
        saveAddressReq.setDefa(cbDefaultAddress.isChecked() ? "1" : "0");
        saveAddressReq.setGender(String.valueOf(gender));
        // Without an id the request creates a new record; with one it targets the record loaded in
        // editAddress.
        if (id != 0) {
            saveAddressReq.setId(String.valueOf(id));
        }
        new NetHelper().getService(ApiService.class).saveAddress(saveAddressReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // Closing returns to the caller; AddressManagementActivity reloads its list in
                // onResume, so the saved address appears there.
                finish();
            }

            @Override
            public void onFail(String msg) {
                // Failures keep the form open so the user can retry; an empty message shows no
                // toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(AddOrEditAddressActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });

    }

    /**
     * 检查定位权限
     */
    private void checkPermission() {
        // With the permission already granted the picker opens at once; otherwise an explanation
        // dialog is shown, and the system request is only made after the user confirms it.
        int permissionStatus = ContextCompat.checkSelfPermission(this, requiredPermission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            showPermissionExplanation();// 还没有取得定位权限
        } else {
            startActivityForResult(new Intent(this, LocationAddressActivity.class), LOCATION_ADDRESS_REQUEST_CODE);//permission already granted
        }
    }

    private void showPermissionExplanation() {
        // The dialog is kept in a field; its confirm button triggers requestPermission.
        tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                requestPermission();
            }
        });
        tipCommonDialog.setContent(getResources().getString(R.string.permission_required_for_location));
        tipCommonDialog.show();
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{requiredPermission}, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker is launched on every result for this code, whether or not the permission was
        // granted; a denial only adds a toast, and an empty grantResults array counts as denied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.permission_required_denied_tip), Toast.LENGTH_SHORT).show();
            }
            startActivityForResult(new Intent(this, LocationAddressActivity.class), LOCATION_ADDRESS_REQUEST_CODE);
        }
    }
}
