/*
 * Three-part title bar. It inflates a layout holding a left button, a centred title and a right
 * button into itself, then keeps references to those three children. Every setter afterwards
 * changes the text, background, icon, visibility or click listener of one of them. Both
 * constructors route through initView, so the children exist before any setter runs.
 */
package com.normelor.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.R;
import com.normelor.base.util.DensityUtil;

/**
 * @ClassName: TitleBarView
 * @Description: 标题栏控件[左|中间文字|右]
 */
public class TitleBarView extends LinearLayout {

	Button LeftBtn; // 左侧按钮
	Button RightBtn; // 右侧按钮
	TextView CenterTitle; // 标题
	private Context mContext;

	public TitleBarView(Context context) {
		super(context);
		initView(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化布局文件
	 */
	private void initView(Context context) {
		// In the layout editor nothing is inflated, so the three child fields and mContext stay
		// null there.
		if (!isInEditMode()) {
			mContext = context;
			LayoutInflater.from(mContext).inflate(R.layout.view_titilebar, this);
			LeftBtn = (Button) findViewById(R.id.btn_left);
			RightBtn = (Button) findViewById(R.id.btn_right);
			CenterTitle = (TextView) findViewById(R.id.tv_center);
			// A bar that its layout gives no background takes the title colour, so its white text reads.
			if (getBackground() == null) {
				setBackgroundResource(R.color.title_bg_color);
			}
		}
	}

	/**
	 * 设置左中右控件的显示和隐藏
	 */
	public void setCommonTitle(int LeftVisibility, int centerTextVisibility, int rightVisibility) {

		// Each argument is a View visibility constant: VISIBLE, INVISIBLE or GONE.
		LeftBtn.setVisibility(LeftVisibility);
		RightBtn.setVisibility(rightVisibility);
		CenterTitle.setVisibility(centerTextVisibility);
	}

	/**
	 * 设置左侧按钮
	 */
	public void setBtnLeft(int icon, int txtRes) {
		Drawable img = mContext.getResources().getDrawable(icon);
		int height = DensityUtil.dipToPixels(mContext, 30);
		// This keeps the icon's aspect ratio at a fixed 30dp height. For example, a 60x40 icon at
		// density 2 gives height 60 px and width 60*60/40 = 90 px; multiplying before dividing
		// avoids integer truncation to 1.
		int width = img.getIntrinsicWidth() * height / img.getIntrinsicHeight();
		img.setBounds(0, 0, width, height);
		LeftBtn.setText(txtRes);
		LeftBtn.setCompoundDrawables(img, null, null, null);
	}

	/**
	 * This sets the icon as the button background, while the two-argument form uses a left
	 * compound drawable instead.
	 */
	public void setBtnLeft(int icon) {
		LeftBtn.setBackgroundResource(icon);
	}

	public void setBtnLeftText(int res) {
		LeftBtn.setText(res);
		// Clearing the background removes any icon set by setBtnLeft(int), so calling this after
		// it leaves a text-only button.
		LeftBtn.setBackgroundDrawable(null);
	}

	public void setBtnLeftText(String text) {
		LeftBtn.setText(text);
		LeftBtn.setBackgroundDrawable(null);
	}

	/**
	 * 设置右侧按钮
	 */
	public void setBtnRight(int icon, int txtRes) {
		// Unlike the left version, the icon here becomes the background, drawn behind the text and
		// sized to the button.
		RightBtn.setBackgroundResource(icon);
		RightBtn.setText(txtRes);
	}

	public void setBtnRight(int icon) {
		RightBtn.setBackgroundResource(icon);
	}

	public void setBtnRightText(int txtRes) {
		RightBtn.setText(txtRes);
		// This drops any background icon from setBtnRight, leaving only text.
		RightBtn.setBackgroundDrawable(null);
	}

	public void setBtnRightText(String txt) {
		RightBtn.setText(txt);
		RightBtn.setBackgroundDrawable(null);
	}

	/**
	 * 设置居中的标题
	 */
	public void setTitleText(int txtRes) {
		CenterTitle.setText(txtRes);
	}

	public void setTitleText(String title) {
		CenterTitle.setText(title);
	}

	/**
	 * 设置左侧按钮点击监听
	 */
	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		LeftBtn.setOnClickListener(listener);
	}

	/**
	 * 设置右侧按钮点击监听
	 */
	public void setBtnRightOnclickListener(View.OnClickListener listener) {

		RightBtn.setOnClickListener(listener);
	}

	public Button getLeftBtn() {
		return LeftBtn;
	}

	/**
	 * Swapping the field does not change what is displayed; later setters act on the new Button
	 * instead.
	 */
	public void setLeftBtn(Button leftBtn) {
		LeftBtn = leftBtn;
	}

	public Button getRightBtn() {
		return RightBtn;
	}

	public void setRightBtn(Button rightBtn) {
		RightBtn = rightBtn;
	}

	public TextView getCenterTitle() {
		return CenterTitle;
	}

	public void setCenterTitle(TextView centerTitle) {
		CenterTitle = centerTitle;
	}

	public void hideRightBtn() {
		// GONE also frees the button's space in the bar, unlike INVISIBLE.
		RightBtn.setVisibility(View.GONE);
	}

}
