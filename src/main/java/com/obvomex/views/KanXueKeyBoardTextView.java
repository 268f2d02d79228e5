/*
 * EditText used as one entry field of the custom keypad, with TYPE_NULL keeping the soft keyboard
 * closed. It carries the board input type that picks the keypad's labels, its position in the
 * keypad's array, a selected flag and an auto-clear flag, all read by the keypad. The attribute
 * constructor reads the type from styled attribute index 0, default 0, and starts with the clear
 * icon off; the one-argument constructor keeps type -1. setCancleIconVisible(true) loads a
 * right-hand clear icon, shown only while there is text, and a tap released over the right padding
 * empties the field.
 */
package com.obvomex.views;

import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.manbu.patient.R;

/**
 * 该控件专门在键盘框中使用
 */
public class KanXueKeyBoardTextView extends EditText {

	public KanXueKeyBoardTextView(Context context) {
		super(context);
		this.context = context;
		setupView();
	}

	private TypedArray styledAttributes = null;
	/**
	 * 当前控件在键盘上的键盘模式
	 */
	public int boardInputType = -1;

	private Context context;
	/**
	 * 是否处于选中状态
	 */
	public boolean selected = false;

	/**
	 * 当前控件在自定义键盘上的顺序指针
	 */
	public int serialPointerNumber;

	private boolean cancelIconVisible = true;

	/**
	 * 输入时是否自动清空原有内容
	 */
	private boolean autoRecover = false;

	private Drawable deleteNormalIcon;
	private Drawable deletePressedIcon;

	public KanXueKeyBoardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		styledAttributes = context.obtainStyledAttributes(attrs,
				com.manbu.patient.R.styleable.KanXueText);
		// When the attribute is absent the field gets type 0, the digit layout.
		boardInputType = styledAttributes.getInt(0, 0);
		cancelIconVisible = false;
		styledAttributes.recycle();
		setupView();
	}

	/**
	 * 设置删除图标的显示与隐藏
	 * 
	 * @param visible
	 */
	private void updateDeleteIcon(boolean visible) {
		// Icons load on the first call either way; the hide branch needs them loaded to call
		// setVisible.
		if (deleteNormalIcon == null || deletePressedIcon == null) {
			deleteNormalIcon = context.getResources().getDrawable(
					R.drawable.wallet_base_delete_normal);
			deletePressedIcon = context.getResources().getDrawable(
					R.drawable.wallet_base_delete_pressed);
		}

		if (visible) {
			deleteNormalIcon.setBounds(2, 2, 2, 2);
			deletePressedIcon.setBounds(2, 2, 2, 2);
			deleteNormalIcon.setVisible(true, true);
			deletePressedIcon.setVisible(true, true);
			setCompoundDrawablesWithIntrinsicBounds(null, null,
					deleteNormalIcon, null);

			// 监听text的改变, 动态设置几个图片的显示和隐藏
			addTextChangedListener(new TextWatcher() {

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					refreshDeleteIcon();
				}

				// Hides the icon while the field is empty or the icon is switched off, otherwise
				// shows the normal icon: typing "5" into an empty field brings it back, and
				// clearing removes it.
				private void refreshDeleteIcon() {
					final int name = length();
					if (name < 1 || !cancelIconVisible) {
						setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
					} else {
						setCompoundDrawablesWithIntrinsicBounds(null, null,
								deleteNormalIcon, null);
					}
				}
			});
		} else {
			deleteNormalIcon.setVisible(false, false);
			deletePressedIcon.setVisible(false, false);
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	/**
	 * 初始化本控件
	 */
	private void setupView() {

		// 初始化
		applyDefaults();
		// 设置触摸监听
		setupTouchListener();
		setFocusable(true);
		// 阻止输入法软键盘弹出
		setInputType(InputType.TYPE_NULL);
		setFocusableInTouchMode(true);
		this.selectAll();
	}

	/**
	 * 触摸事件监听
	 */
	private void setupTouchListener() {

		setOnTouchListener(new OnTouchListener() {

			// Returning false lets every touch go on to onTouchEvent and normal EditText handling.
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

	}

	/**
	 * 初始化当前自定义控件
	 */
	private void applyDefaults() {
		// 设置编辑状态下的内间距
		if (Build.VERSION.SDK_INT >= 16) {
			// Start and end padding is 20 dp converted to pixels, top and bottom 5 px; below API
			// 16 padding is left as is.
			setPaddingRelative(SlidingBaseFragmentActivity.dpToPx(context, 20.0F), 5,
					SlidingBaseFragmentActivity.dpToPx(context, 20.0F), 5);
		}
		setSelectAllOnFocus(true);
		setTextColor(Color.BLACK);

	}

	/**
	 * 以背景显示控件选中的状态
	 */
	public void showSelectUpBackground() {
		this.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.kanxue_keyboard_select_up));
	}

	/**
	 * 以背景显示控件按下的状态
	 */

	public void showSelectPressBackground() {
		this.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.kanxue_keyboard_select_press));
	}

	/**
	 * 设置当前的 view为选中状态
	 */

	public void markSelected() {
		// With this flag set, the keypad's next value key empties the field and resets the flag,
		// so typing replaces the old value.
		this.selected = true;
		selectAll();
	}

	/**
	 * 清除选中状态
	 */
	public void clearSelection() {
		// Also empties the text, not only the flag.
		this.selected = false;
		this.setText(null);
	}

	/**
	 * 获取当前的输入模式
	 */
	public int getKanXueBoardInputType() {
		return boardInputType;
	}

	/**
	 * 获取当前控件的位置顺序指针
	 */
	public int getSerialPointerNumber() {
		return serialPointerNumber;
	}

	/**
	 * 键盘类型常量
	 */
	public static class InputTypes {
		/**
		 * The same ints the keypad's switchLayout maps: 0 digits, 1 measure values, 2 meals, 3
		 * confirm.
		 */
		public static int inputTypeNone = 0;
		public static int inputTypeNumeric = 1;
		public static int inputTypeDecimal = 2;
		public static int inputTypeSpecial = 3;
	}

	public boolean getWhetherAutoRecover() {
		return autoRecover;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// With the icon off, touches go straight to EditText.
		if (!cancelIconVisible) {
			return super.onTouchEvent(event);
		} else {
			if (deletePressedIcon != null) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					int x = (int) event.getX();
					int y = (int) event.getY();

					// The icon's area, in this view's own coordinates.
					Rect rect = new Rect(getWidth() - getTotalPaddingRight(), 0, getWidth(), getHeight());

					// Example: width 300 and total right padding 60 make x from 240 to 299 clear
					// the field; super still handles the event.
					if (rect.contains(x, y)) {
						setText(null);
					}

					break;
				}
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 控制删除按钮的可见状态
	 */
	public void setCancleIconVisible(boolean visible) {
		// The flag is set before updateDeleteIcon because the text watcher it installs reads it.
		cancelIconVisible = visible;
		updateDeleteIcon(visible);

	}

	/**
	 * 设置控件的键盘类型
	 */
	public void setMBoardTextInputType(int inputType) {
		boardInputType = inputType;
	}

	/**
	 * 设置控件的serialPointerNumber
	 */
	public void setSerialPointerNumber(int serialPointerNumber) {
		this.serialPointerNumber = serialPointerNumber;
	}

	/**
	 * 设置输入时是否自动清空原有内容
	 */
	public void setwhetherToAutoRecover(boolean whetherToAutoRecover) {
		this.autoRecover = whetherToAutoRecover;
	}
}
