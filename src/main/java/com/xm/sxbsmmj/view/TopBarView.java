/*
 * Provides a title bar view that inflates its own layout. The constructor reads the topBar XML
 * attributes once, to set the background alpha, the title text and whether the left and right
 * slots show. After that, callers reshape the bar through setters: title text and icons,
 * background, the left button, and a right slot that switches between a text button and an image.
 * Left and right click listeners attach to each slot's frame as well as its button, so the whole
 * slot reacts to taps.
 */
package com.xm.sxbsmmj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.sxbsmmj.R;

public class TopBarView extends FrameLayout {
    private FrameLayout flLeft;
    private ImageView btnLeft;
    private FrameLayout flRight;
    private TextView btnRight;
    private ImageView ivRight;

    private TextView tvTitle;
    private RelativeLayout rl_bg;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors end here with null attrs and style 0. The attribute defaults then
     * apply, so a bar built in code starts opaque with both sides hidden.
     */
    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as parent adds the layout as a child of this FrameLayout, which the
        // findViewById calls below then search.
        View.inflate(context, R.layout.layout_title_bar, this);
        flLeft = findViewById(R.id.flLeft);
        tvTitle = findViewById(R.id.tvTitle);
        rl_bg = findViewById(R.id.rl_bg);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.topBar);
        int alpha = a.getInt(R.styleable.topBar_topBarAlpha, 255);//设置默认透明度完全不透明

        // The alpha is applied to the background drawable only, so the title and buttons keep full
        // opacity.
        rl_bg.getBackground().setAlpha(alpha);//0~255透明度值

        // left
        btnLeft = findViewById(R.id.btnLeft);
        // Both sides default to hidden, so a slot shows only when its hide attribute is set to
        // false in XML. A drawable id of 0 means the attribute is absent, and the layout's own
        // background stays.
        boolean hideLeft = a.getBoolean(R.styleable.topBar_topBarHideLeft, true);
        if (hideLeft) {
            flLeft.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
        } else {
            flLeft.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.VISIBLE);
            int drawableLeft = a.getResourceId(R.styleable.topBar_topBarLeftDrawable, 0);
            if (drawableLeft > 0) {
                btnLeft.setBackgroundResource(drawableLeft);
            }
        }

        // title
        String title = a.getString(R.styleable.topBar_topBarTitle);
        if (title != null) {
            tvTitle.setText(title);
        }

        // right
        flRight = findViewById(R.id.flRight);
        btnRight = findViewById(R.id.btnRight);
        ivRight = findViewById(R.id.ivRight);
        boolean hideRight = a.getBoolean(R.styleable.topBar_topBarHideRight, true);
        if (hideRight) {
            flRight.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else {
            flRight.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            int drawableRight = a.getResourceId(R.styleable.topBar_topBarRightDrawable, 0);
            if (drawableRight > 0) {
                btnRight.setBackgroundResource(drawableRight);
            }
        }
        // The TypedArray goes back to the pool here, so no attribute may be read from it after
        // this line.
        a.recycle();
    }
    /**
     * This takes an int, so it overloads View.setAlpha(float). setAlpha(128) changes only the
     * background's alpha, while setAlpha(0.5f) fades the whole view.
     */
    public void setAlpha(int alpha){
        if(rl_bg != null){
            rl_bg.getBackground().setAlpha(alpha);
        }
    }

    /**
     * This takes a color value, whereas setTopBarBgColor below takes a resource id.
     */
    public void setTopBarBg(int color){
        if(rl_bg != null){

            rl_bg.setBackgroundColor(color);

        }
    }
    public void setTopBarBgColor(int bgResourceId){
        if(rl_bg != null){

            rl_bg.setBackgroundResource(bgResourceId);

        }
    }
    public void setTopBarBg(Drawable drawable){
        if(rl_bg != null){
            rl_bg.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Ids of 0 or below are ignored and leave the current title.
     */
    public void setTitle(int id) {
        if (id > 0) {
            tvTitle.setText(id);
        }
    }

    /**
     * A null title is ignored but an empty one clears the text. setCompleteTitle ignores both.
     */
    public void setTitle(String title) {
        if (title != null) {
            tvTitle.setText(title);
        }
    }


    public void setCompleteTitle(String title){
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }
    public String getTtile(){
        return tvTitle.getText().toString();
    }

    public void setTitleFontSize(float textSize){
        tvTitle.setTextSize(textSize);
    }
    public void setTitleColor(int color){
        tvTitle.setTextColor(color);
    }
    public void setTitleBold(){
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    /**
     * setCompoundDrawables draws nothing without bounds, so each icon is first sized to its
     * minimum width and height. The padding of 5 is in pixels.
     */
    public void setTitleDrawableRight(int id){
        if(id>0){
            Drawable right = getResources().getDrawable(id);
            right.setBounds(0,0,right.getMinimumWidth(),right.getMinimumHeight());
            tvTitle.setCompoundDrawables(null,null,right,null);
            tvTitle.setCompoundDrawablePadding(5);
        }
    }
    public void setTitleDrawableLeftAndRight(int id1,int id2){
        if(id1>0 && id2>0) {
            Drawable left = getResources().getDrawable(id1);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            Drawable right = getResources().getDrawable(id2);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            tvTitle.setCompoundDrawables(left, null, right, null);
            tvTitle.setCompoundDrawablePadding(5);
        }
    }

    /**
     * A null listener is ignored, so this setter and the left and right ones can't remove a
     * listener.
     */
    public void setOnTitleListener(OnClickListener listener) {
        if(listener != null){
            tvTitle.setOnClickListener(listener);
        }
    }

    public void setHideLeft(boolean status) {
        if (status) {
            flLeft.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
        } else {
            flLeft.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.VISIBLE);
        }

    }

    public void setLeftBg(int bg) {
    }

    public void setLeftBg(Drawable drawable) {
        if (drawable != null) {
            btnLeft.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Unlike setHideLeft and the constructor, this makes the frame INVISIBLE, so it keeps its
     * space in the layout.
     */
    public void setHideRight(boolean status) {
        if (status) {
            flRight.setVisibility(INVISIBLE);
            btnRight.setVisibility(View.GONE);
        } else {
            flRight.setVisibility(VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right slot shows either the image or the text button. The icon setters hide the text,
     * and setRightTxt does the reverse.
     */
    public void setRightBg(int bg) {
        if (bg > 0) {
            btnRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setBackgroundResource(bg);
        }
    }


    public void setRigthBg(Drawable drawable) {
        if (drawable != null) {
            btnRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setBackgroundDrawable(drawable);
        }
    }
    public void setRightTxt(int id) {
        if (id > 0) {
            btnRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            btnRight.setText(getResources().getString(id));
        }
    }
    public void setRightTxt(String txt){
        if (!TextUtils.isEmpty(txt)) {
            btnRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            btnRight.setText(txt);
        }
    }
    /**
     * A color of 0 is ignored and leaves the current text color.
     */
    public void setRightTextColor(int rightTextColor){
        if(rightTextColor!=0){
            btnRight.setTextColor(rightTextColor);
        }
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        if (listener != null) {
            flLeft.setOnClickListener(listener);
            btnLeft.setOnClickListener(listener);
        }
    }
    public void setRightEnabled(boolean enabled) {
        if (ivRight != null){
            ivRight.setEnabled(enabled);
        }
        if (btnRight != null){
            btnRight.setEnabled(enabled);
        }
    }
    public void setOnRightClickListener(OnClickListener listener) {
        if (listener != null) {
            btnRight.setOnClickListener(listener);
            flRight.setOnClickListener(listener);
        }
    }

    /**
     * The tag lives on the right frame, so it stays put when the slot switches between text and
     * image.
     */
    public void setRightTag(Object tag){
        flRight.setTag(tag);
    }

    public Object getRightTag(){
        return flRight.getTag();
    }

}
