/*
 * Shows one product's detail page for the id passed in the launch intent and lets the user add it
 * to the cart or buy it at once. onCreate binds the views, and initView builds the image banner,
 * the intro-image list and the quantity dialog before getSpuInfo requests the product. setSpuInfo
 * fills the page content only on the first response but updates the cart badge and the dialog's
 * product on every response. Confirming a quantity calls addCart, which re-requests the product to
 * refresh the badge and, when buynow is 1, opens the order screen with the returned cart id.
 */
package com.xm.sxbsmmj.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.IntroImgAdapter;
import com.xm.sxbsmmj.ui.login.GoLoginActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.AddCartBottomDialog;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.AddCartReq;
import org.hy.android.http.request.SpuInfoReq;
import org.hy.android.http.response.AddCartRsp;
import org.hy.android.http.response.SpuInfoRsp;

/**
 * 商品详情
 */
public class SpuInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private Banner banner;
    private TextView tvPrice;
    private TextView tvTitle;
    private RRelativeLayout rlDetails;
    private RecyclerView rvDetails;

    private BannerImageAdapter bannerImageAdapter;
    private List<String> bannerList;

    private IntroImgAdapter introImgAdapter;
    private List<String> introImgList;

    private RTextView tvCartNum;
    private RTextView tvHome;
    private RTextView tvShoppingCart;
    private RTextView tvAddCart;
    private RTextView tvBuyNow;
    private ImageView ivBack;

    /**
     * Read from the "id" intent extra, defaulting to 0; sent both as the product id and as the
     * cart item id.
     */
    private int id;
    /**
     * Guards the one-time setup in setSpuInfo, so the reload after addCart does not append the
     * banner and intro images a second time.
     */
    private boolean isFirst = true;
    /**
     * Comma-separated banner URLs as received; introimgs below has the same form.
     */
    private String bannerStr = "";
    private String title = "";
    private String price = "";
    private String introimgs = "";
    private int cartnum = 0;

    private AddCartBottomDialog addCartBottomDialog;
    /**
     * 0 for add to cart, 1 for buy now; onClick sets it before showing the dialog, and addCart
     * reads it both when building the request and when handling the response.
     */
    private int buynow = 0;

    /**
     * Request code passed when the order screen is started from addCart.
     */
    private int PLACE_ORDER_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is set before the layout is inflated.
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_spu_info);

        banner = findViewById(R.id.banner);
        tvPrice = findViewById(R.id.tvPrice);
        tvTitle = findViewById(R.id.tvTitle);
        rlDetails = findViewById(R.id.rlDetails);
        rvDetails = findViewById(R.id.rvDetails);
        tvCartNum = findViewById(R.id.tvCartNum);
        tvHome = findViewById(R.id.tvHome);
        tvShoppingCart = findViewById(R.id.tvShoppingCart);
        tvAddCart = findViewById(R.id.tvAddCart);
        tvBuyNow = findViewById(R.id.tvBuyNow);
        ivBack = findViewById(R.id.ivBack);

        tvHome.setOnClickListener(this);
        tvShoppingCart.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // A missing extra gives 0, which is still sent to the server.
        id = getIntent().getIntExtra("id", 0);
        setBannerImageAdapter();
        setIntroImgAdapter();
        // The dialog must exist before getSpuInfo, because setSpuInfo calls setSpu on it for every
        // response.
        addCartBottomDialog = new AddCartBottomDialog(SpuInfoActivity.this, new AddCartBottomDialog.OnClickListener() {
            @Override
            public void onConfirmClick(int num) {
                addCart(num);
            }
        });
        getSpuInfo();
    }

    /**
     * 轮播图
     */
    private void setBannerImageAdapter() {
        bannerList = new ArrayList<>();
        bannerImageAdapter = new BannerImageAdapter<String>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                //图片加载自己实现
                Glide.with(SpuInfoActivity.this)
                        .load(data)
                        .error(R.drawable.ic_load_error)
                        .into(holder.imageView);
            }
        };

        // The lifecycle observer ties the banner to this activity's lifecycle.
        banner.setAdapter(bannerImageAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(this));
    }

    private void setIntroImgAdapter() {
        rvDetails.setLayoutManager(new LinearLayoutManager(SpuInfoActivity.this, RecyclerView.VERTICAL, false));
        introImgList = new ArrayList<String>();
        introImgAdapter = new IntroImgAdapter(SpuInfoActivity.this, introImgList);
        rvDetails.setAdapter(introImgAdapter);
    }

    /**
     * 获取商品详情
     */
    private void getSpuInfo() {
        // Current time in whole seconds, signed by AppUtil.getSign; the same scheme is used for
        // the cart request.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String sign = AppUtil.getSign(timestamp);

        SpuInfoReq req = new SpuInfoReq();
        req.setTimestamp(timestamp);
        req.setSign(sign);
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(SpuInfoActivity.this));
        req.setId("" + id);
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).spuInfo(req).enqueue(new AbstractResultCallback<SpuInfoRsp>() {
            @Override
            public void onSucc(SpuInfoRsp rsp) {
                // A null response or product leaves the page unchanged and shows no message.
                if (rsp != null && rsp.getSpu() != null) {
                    setSpuInfo(rsp.getSpu());
                }
            }

            @Override
            public void onFail(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showShort(SpuInfoActivity.this, errorMessage);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    private void setSpuInfo(SpuInfoRsp.Spu spu) {
        // Page content is filled only once; later calls update just the cart count and the dialog.
        if (isFirst) {
            bannerStr = spu.getBanner() != null ? spu.getBanner() : "";
            title = spu.getTitle() != null ? spu.getTitle() : "";
            price = spu.getPrice() != null ? spu.getPrice() : "";
            introimgs = spu.getIntroimgs() != null ? spu.getIntroimgs() : "";

            if (!TextUtils.isEmpty(bannerStr)) {
                // Empty entries are skipped, so "a.jpg,,b.jpg" splits into three parts and yields
                // two URLs.
                String[] array = bannerStr.split(",");
                if (array.length > 0) {
                    for (String url : array) {
                        if (!TextUtils.isEmpty(url)) {
                            bannerList.add(url);
                        }
                    }
                }
                // The banner is given data only when at least one URL was found.
                if (bannerList.size() > 0) {
                    banner.setDatas(bannerList);
                }
            }

            tvPrice.setText(price);
            tvTitle.setText(title);

            if (!TextUtils.isEmpty(introimgs)) {
                String[] array = introimgs.split(",");
                if (array.length > 0) {
                    for (String url : array) {
                        if (!TextUtils.isEmpty(url)) {
                            introImgList.add(url);
                        }
                    }
                }
                // The details section is shown only when at least one intro image exists;
                // otherwise it keeps its layout visibility.
                if (introImgList.size() > 0) {
                    rlDetails.setVisibility(View.VISIBLE);
                    introImgAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs on every response, including the refresh after addCart, so the badge tracks the
        // server's cart count; a count of 0 or less hides it.
        cartnum = spu.getCartnum();
        if (cartnum > 0) {
            tvCartNum.setVisibility(View.VISIBLE);
            tvCartNum.setText(String.valueOf(cartnum));
        } else {
            tvCartNum.setVisibility(View.GONE);
        }
        // The dialog always holds the latest product from the server.
        addCartBottomDialog.setSpu(spu);
        isFirst = false;
    }

    /**
     * 添加购物车
     */
    private void addCart(int num) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String sign = AppUtil.getSign(timestamp);

        AddCartReq req = new AddCartReq();
        req.setTimestamp(timestamp);
        req.setSign(sign);
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(SpuInfoActivity.this));
        // The cart item id is the same product id used for the detail request.
        req.setItem_id(String.valueOf(id));
        req.setNum(String.valueOf(num));
        req.setBuynow(String.valueOf(buynow));
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).addCart(req).enqueue(new AbstractResultCallback<AddCartRsp>() {
            @Override
            public void onSucc(AddCartRsp rsp) {
                // The product is refetched after any successful add so the cart badge updates,
                // even when the response body is null.
                getSpuInfo();
                // Only a buy-now request with a response goes on to the order screen, carrying the
                // new cart id.
                if (rsp != null && buynow == 1) {
                    Intent intent = new Intent(SpuInfoActivity.this, PlaceOrderActivity.class);
                    intent.putExtra("cart_id", String.valueOf(rsp.getCart_id()));
                    startActivityForResult(intent, PLACE_ORDER_CODE);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showShort(SpuInfoActivity.this, errorMessage);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvHome) {
            // Asks the main screen over the bus to switch to the home tab, then closes this page.
            RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.SWITCH_TO_HOME);
            finish();
        } else if (view.getId() == R.id.tvShoppingCart) {
            // Actions that need an account check for a stored user token and open the login screen
            // when it is empty; the add-to-cart and buy-now branches follow the same rule.
            if (!TextUtils.isEmpty(UserDb.getUserToken(SpuInfoActivity.this))) {
                RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.SWITCH_TO_CART);
                finish();
            } else {
                startActivity(new Intent(SpuInfoActivity.this, GoLoginActivity.class));
            }
        } else if (view.getId() == R.id.tvAddCart) {
            if (!TextUtils.isEmpty(UserDb.getUserToken(SpuInfoActivity.this))) {
                // The mode is set before the dialog opens, so the confirm callback's addCart sends
                // the right buynow value.
                buynow = 0;
                addCartBottomDialog.show();
            } else {
                startActivity(new Intent(SpuInfoActivity.this, GoLoginActivity.class));
            }
        } else if (view.getId() == R.id.tvBuyNow) {
            if (!TextUtils.isEmpty(UserDb.getUserToken(SpuInfoActivity.this))) {
                buynow = 1;
                addCartBottomDialog.show();
            } else {
                startActivity(new Intent(SpuInfoActivity.this, GoLoginActivity.class));
            }
        } else if (view.getId() == R.id.ivBack) {
            finish();
        }
    }

}
