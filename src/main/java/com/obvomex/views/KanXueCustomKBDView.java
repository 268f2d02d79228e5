/*
 * Runs a 4x4 on-screen keypad that types into an array of KanXueKeyBoardTextView fields in place
 * of the system keyboard. initView inflates the key layout, binds the sixteen buttons into
 * buttonGrid with five control keys at fixed cells, attaches click listeners and shows the digit
 * labels. setTextViews then numbers the fields, hooks their focus changes and focuses the first
 * one. Shared state is textViews plus selectedIndex: key presses act on textViews[selectedIndex],
 * and focus changes, the arrow keys and focusViewAt move that index and relabel the keys from the
 * field's board input type. Until setTextViews receives a non-null array, selectedIndex stays -1
 * and the value, backspace, clear and submit keys do nothing.
 */
package com.obvomex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.manbu.patient.R;

/**
 * 键盘框架，用户使用 指定集合textView集合，供键盘显示插入数字使用
 */
public class KanXueCustomKBDView extends LinearLayout {
	public KanXueCustomKBDView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Notified from the focus listener of a bound field and from selectNext when it stops short of
	 * the last field; may stay null.
	 */
	FrameFocusListener frameFocusListener;

	public interface FrameFocusListener {
		void onFrameFocus();
	}

	/**
	 * 提交请求的回调
	 */
	public PostRequestListener postRequestListener;

	public interface PostRequestListener {
		void onPostRequest();
	}

	public KanXueCustomKBDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Filled by bindButtons from ids bt_1 to bt_16, row by row into buttonGrid.
	 */
	private Button button1, button2, button3, button4, button5, button6,
			button7, button8, button9, button10, button11, button12, button13,
			button14, button15, button16;

	private int textColor = Color.BLACK;
	private int fontSize = 15;
	private int backgroundColor = Color.TRANSPARENT;
	private Drawable backgroundDrawable = null;

	/**
	 * When false, updateNavigationButtons leaves the up and down keys untouched; the other
	 * arrow-updating methods do not read it.
	 */
	public Boolean buttonStatesEnabled = true;

	private Context context;

	{
		buttonGrid = new Button[4][4];
	}
	/**
	 * The control keys are aliases of grid cells set by bindButtons: backspace [0][3], up [1][3],
	 * down [2][3], clear-all [3][0], submit [3][3].
	 */
	public Button backspaceButton;
	/**
	 * Owned by each keyboard: its bindButtons fills this grid and the button fields of the same
	 * instance. The initializer block above creates it.
	 * An initializer on this declaration would run after that block and discard the array.
	 */
	private Button buttonGrid[][];
	public Button downButton;
	public Button clearAllButton;
	public Button upButton;
	public Button submitButton;

	/**
	 * 一个空的点击事件，用在禁止使用的按钮上
	 */
	private OnClickListener emptyClickListener = new OnClickListener() {
		public void onClick(View v) {

		}
	};
	private int defaultMode = 2;

	/**
	 * 确认键盘的标签数组
	 */
	private String[][] confirmLabels = { { "", "是", "否", "清除" },
			{ "", "", "", "上一个" }, { "", "", "", "下一个" },
			{ "删除记录", "", "", "保存" } };
	/**
	 * 三餐键盘的标签数组
	 */
	private String[][] mealLabels = { { "早餐前", "早餐后2小时", "午餐前", "清除" },
			{ "午餐后2小时", "晚餐前", "晚餐后2小时", "上一个" }, { "", "睡前", "", "下一个" },
			{ "删除记录", "", "", "保存" } };
	/**
	 * Row i, column j of each label table labels buttonGrid[i][j]; in the measure, meal and
	 * confirm layouts an empty label disables that key.
	 */
	private String[][] measureLabels = { { "1.5", "2.5", "4.25", "清除" },
			{ "", "", "", "上一个" }, { "", "", "", "下一个" },
			{ "删除记录", "", "", "保存" } };
	private String[][] digitLabels = { { "1", "2", "3", "清除" },
			{ "4", "5", "6", "上一个" }, { "7", "8", "9", "下一个" },
			{ "删除记录", "0", ".", "保存" } };

	/**
	 * 总是用于点击数字按钮
	 */
	private OnClickListener digitClickListener = new OnClickListener() {
		// Inserts the pressed key's own label at the end of the selected field, so a value key
		// types whatever the current layout shows, for example "4.25" in the measure layout. It
		// first empties the field if the view is in View's selected state, if autoRecover is on,
		// or if the field's own selected flag is set, which also resets that flag. Example:
		// focusing a field holding "12" sets the flag, pressing 5 gives "5", then pressing 6 gives
		// "56".
		public void onClick(View v) {

			Button r_btn = (Button) v;
			if (selectedIndex != -1) {
				KanXueKeyBoardTextView keyBoardTextView = textViews[selectedIndex];
				// isSelected is View's own state, separate from the selected field tested below.
				if (textViews[selectedIndex].isSelected()) {
					textViews[selectedIndex].setText(null);
				}
				if (keyBoardTextView.getWhetherAutoRecover()) {
					keyBoardTextView.setText(null);
				}
				if (true == keyBoardTextView.selected) {
					keyBoardTextView.clearSelection();
				}
				// With the cursor at the end, inserting at the selection start appends.
				keyBoardTextView.setSelection(keyBoardTextView.getText()
						.toString().length());
				keyBoardTextView.getText().insert(
						keyBoardTextView.getSelectionStart(),
						r_btn.getText().toString());
			}
		}
	};

	/**
	 * 退格按钮的点击事件
	 */
	private OnClickListener backspaceClickListener = new OnClickListener() {
		// Deletes the last character of the selected field: the cursor moves to the end first, so
		// for "56" the range 1 to 2 is removed, leaving "5". An empty field is left as is.
		public void onClick(View v) {
			if (selectedIndex != -1 && textViews[selectedIndex] != null) {
				KanXueKeyBoardTextView keyBoardTextView = textViews[selectedIndex];
				String prevText = keyBoardTextView.getText().toString();
				// If the field was not focused, this also runs its focus listener from bindViews.
				keyBoardTextView.requestFocus();
				if (!TextUtils.isEmpty(prevText)) {
					keyBoardTextView.setSelection(prevText.length());
					keyBoardTextView.getText()
							.delete(getCursorPosition(keyBoardTextView) - 1,
									getCursorPosition(keyBoardTextView));
				}
			}
		}
	};

	/**
	 * TextView的集合，用于向选定的对象插入数字
	 */
	private KanXueKeyBoardTextView textViews[] = null;
	/**
	 * 当前选定的TextView的下标，如果为-1，表示未选定
	 */
	private int selectedIndex = -1;

	/**
	 * 上移重点
	 */
	private OnClickListener upClickListener = new OnClickListener() {
		public void onClick(View v) {
			selectPrevious();
		}
	};

	/**
	 * 下移重点
	 */

	private OnClickListener downClickListener = new OnClickListener() {
		public void onClick(View v) {
			selectNext();
		}
	};

	/**
	 * Bound to the submit key by bindListeners; postRequestListener is called only once
	 * setTextViews has bound fields, since selectedIndex stays -1 before that.
	 */
	private OnClickListener postRequestClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (selectedIndex != -1 && textViews != null) {
				if (postRequestListener != null) {
					postRequestListener.onPostRequest();
				}
			}
		}
	};

	/**
	 * Holds the listener last passed to setOnSubmmitClickListener, which the submit key then uses
	 * instead of the post-request listener.
	 */
	private OnClickListener submitClickListener = null;
	/**
	 * 清空所有编辑框里内容
	 */
	private OnClickListener clearAllClickListener = new OnClickListener() {
		// Empties every non-null bound field but keeps selectedIndex and the current labels; does
		// nothing before fields are bound.
		public void onClick(final View v) {
			if (selectedIndex != -1 && textViews != null) {
				for (int i = 0; i < textViews.length; i++) {
					if (textViews[i] != null) {
						textViews[i].setText(null);
					}
				}
			}
		}
	};

	/**
	 * 获取光标位置
	 * 
	 * @param keyBoardTextView
	 */
	private int getCursorPosition(KanXueKeyBoardTextView keyBoardTextView) {
		// Callers move the selection to the text end first, so this returns the text length.
		return keyBoardTextView.getSelectionStart();
	}

	/**
	 * 通过soft键盘修改TextView对象集合,及其监听器
	 * 
	 * @param size
	 * @param customTextViews
	 */
	private void bindViews(int size,
			final KanXueKeyBoardTextView[] customTextViews) {
		// Keeps the caller's array itself as textViews and attaches one focus listener per field.
		// A null array only resets selectedIndex to -1 and keeps any earlier textViews; initView's
		// call with -1 and null takes that branch.
		if (customTextViews == null) {
			selectedIndex = -1;
		} else if (size >= 1) {
			textViews = new KanXueKeyBoardTextView[size];
			textViews = customTextViews;
			selectedIndex = 0;
			for (int i = 0; i < textViews.length; i++) {
				// 获取每个textView的输入键盘模式
				int boardInputType = textViews[i].getKanXueBoardInputType();

				// 改变输入框的位, 并调整键盘布局
				textViews[i]
						.setOnFocusChangeListener(new OnFocusChangeListener() {

							// Runs on both gain and loss of focus, as hasFocus is not read. It
							// takes selectedIndex from the serial number that setTextViews gave
							// the field, so that number must equal the field's array position,
							// then relabels the keys, redraws backgrounds, updates the arrows and
							// notifies frameFocusListener.
							public void onFocusChange(View v, boolean hasFocus) {
								KanXueKeyBoardTextView tempTextView = (KanXueKeyBoardTextView) v;
								int boardInputType = tempTextView
										.getKanXueBoardInputType();
								int pointPosition = tempTextView
										.getSerialPointerNumber();
								tempTextView.selectAll();
								selectedIndex = pointPosition;
								// selectedIndex must already be set here, because refreshSelection
								// highlights textViews[selectedIndex].
								applyInputType(tempTextView, boardInputType);
								updateNavigationButtons();
								tempTextView.markSelected();
								if (frameFocusListener != null) {
									frameFocusListener.onFrameFocus();
								}

							}
						});

			}
		}
	}

	/**
	 * 切换整个键盘的布局，以便向选定的文本视图输入数字
	 * 
	 * @param inputType
	 */
	private void applyInputType(KanXueKeyBoardTextView tempTextView,
			int inputType) {
		// A null field leaves both labels and backgrounds unchanged.
		if (null != tempTextView) {
			switchLayout(inputType);
			refreshSelection();

		}
	}

	/**
	 * 根据格式切换布局
	 * 
	 * @param inputType
	 */
	private void switchLayout(int inputType) {
		// Maps 0 to digits, 1 to measure values, 2 to meals and 3 to confirm; -1 and any other
		// value keep the current labels, so a field from the one-argument constructor, whose type
		// stays -1, leaves the keys as they were.
		if (inputType == -1) {
			return;
		}
		switch (inputType) {
		case 0:
			setDigitLayout();
			break;
		case 1:
			setMeasureLayout();
			break;
		case 2:
			setMealLayout();
			break;
		case 3:
			setConfirmLayout();
			break;
		default:
			break;
		}
	}

	/**
	 * 跟新背景，让聚焦的控件显示不同的背景
	 */
	private void refreshSelection() {

		// Gives every field the up background, then the selected one the pressed background; needs
		// bound fields and a valid selectedIndex.
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].showSelectUpBackground();
		}
		textViews[selectedIndex].showSelectPressBackground();

	}

	/**
	 * 确认键盘布局
	 */
	private void setConfirmLayout() {
		// resetButtons first re-enables keys an earlier layout disabled, so only this layout's
		// empty labels end up disabled.
		this.resetButtons();
		for (int i = 0; i < confirmLabels.length; i++) {
			for (int j = 0; j < confirmLabels[i].length; j++) {
				buttonGrid[i][j].setText(confirmLabels[i][j]);
				// 按钮只是文字为空将会被禁止使用
				if (buttonGrid[i][j].getText().toString().equals(""))
					buttonGrid[i][j].setEnabled(false);
			}
		}
	}

	/**
	 * 初始化
	 */
	private void bindButtons() {
		// Needs the layout inflated by initView first, since the ids are looked up among this
		// view's children.
		button1 = (Button) findViewById(R.id.bt_1);
		button2 = (Button) findViewById(R.id.bt_2);
		button3 = (Button) findViewById(R.id.bt_3);
		button4 = (Button) findViewById(R.id.bt_4);
		button5 = (Button) findViewById(R.id.bt_5);
		button6 = (Button) findViewById(R.id.bt_6);
		button7 = (Button) findViewById(R.id.bt_7);
		button8 = (Button) findViewById(R.id.bt_8);
		button9 = (Button) findViewById(R.id.bt_9);
		button10 = (Button) findViewById(R.id.bt_10);
		button11 = (Button) findViewById(R.id.bt_11);
		button12 = (Button) findViewById(R.id.bt_12);
		button13 = (Button) findViewById(R.id.bt_13);
		button14 = (Button) findViewById(R.id.bt_14);
		button15 = (Button) findViewById(R.id.bt_15);
		button16 = (Button) findViewById(R.id.bt_16);
		// 按4x4网格绑定按钮
		buttonGrid[0][0] = button1;
		buttonGrid[0][1] = button2;
		buttonGrid[0][2] = button3;
		buttonGrid[0][3] = button4;
		buttonGrid[1][0] = button5;
		buttonGrid[1][1] = button6;
		buttonGrid[1][2] = button7;
		buttonGrid[1][3] = button8;
		buttonGrid[2][0] = button9;
		buttonGrid[2][1] = button10;
		buttonGrid[2][2] = button11;
		buttonGrid[2][3] = button12;
		buttonGrid[3][0] = button13;
		buttonGrid[3][1] = button14;
		buttonGrid[3][2] = button15;
		buttonGrid[3][3] = button16;

		// 绑定backspace和向下和向上按钮
		backspaceButton = buttonGrid[0][3];
		upButton = buttonGrid[1][3];
		downButton = buttonGrid[2][3];
		clearAllButton = buttonGrid[3][0];
		submitButton = buttonGrid[3][3];

	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		// The eleven value cells get digitClickListener; the control keys get theirs below.
		buttonGrid[0][0].setOnClickListener(digitClickListener);

		buttonGrid[0][1].setOnClickListener(digitClickListener);
		buttonGrid[0][2].setOnClickListener(digitClickListener);
		buttonGrid[1][0].setOnClickListener(digitClickListener);
		buttonGrid[1][1].setOnClickListener(digitClickListener);
		buttonGrid[1][2].setOnClickListener(digitClickListener);
		buttonGrid[2][0].setOnClickListener(digitClickListener);
		buttonGrid[2][1].setOnClickListener(digitClickListener);
		buttonGrid[2][2].setOnClickListener(digitClickListener);

		// Cell [3][0] is also clearAllButton, and the clear-all listener set further down replaces
		// this one, so that assignment must stay after it.
		buttonGrid[3][0].setOnClickListener(digitClickListener);
		buttonGrid[3][1].setOnClickListener(digitClickListener);
		buttonGrid[3][2].setOnClickListener(digitClickListener);

		backspaceButton.setOnClickListener(backspaceClickListener);
		clearAllButton.setOnClickListener(clearAllClickListener);
		downButton.setOnClickListener(downClickListener);
		upButton.setOnClickListener(upClickListener);
		submitButton.setOnClickListener(postRequestClickListener);

	}

	/**
	 * 更新向上和向下按钮
	 */

	private void updateNavigationButtons() {
		// 将按钮上下键的状态改为聚焦
		if (buttonStatesEnabled) {
			// With three fields: index 0 disables up and enables down, index 2 does the reverse,
			// index 1 enables both; with one field, index 0 takes the first branch.
			if (selectedIndex == 0) {
				upButton.setEnabled(false);
				setUnSelectButtonTextColor(upButton);
				downButton.setEnabled(true);
				setButtonSelectTextColor(downButton);
			} else if (selectedIndex == textViews.length - 1) {
				upButton.setEnabled(true);
				setButtonSelectTextColor(upButton);
				downButton.setEnabled(false);
				setUnSelectButtonTextColor(downButton);
			} else {
				upButton.setEnabled(true);
				setButtonSelectTextColor(upButton);
				downButton.setEnabled(true);
				setButtonSelectTextColor(downButton);
			}
		}
	}

	/**
	 * 将键盘的焦点放在第0个控件上
	 */
	public void focusFirstView() {
		// Needs at least one bound field; the layout is applied here as well because requestFocus
		// runs the focus listener only when focus actually moves.
		selectedIndex = 0;
		textViews[0].requestFocus();
		int absIndex = textViews[selectedIndex].getKanXueBoardInputType();
		applyInputType(textViews[selectedIndex], absIndex);
	}

	/**
	 * 将键盘的焦点聚焦在 当前页面的控件上
	 * 
	 * @param index
	 */

	public void focusViewAt(int index) {
		// An index at or past the end falls back to 0: with three fields, index 5 selects field 0.
		if (textViews.length <= index)
			index = 0;
		selectedIndex = index;
		textViews[selectedIndex].requestFocus();
		int nextInputType = textViews[selectedIndex].getKanXueBoardInputType();
		textViews[selectedIndex].selectAll();
		applyInputType(textViews[selectedIndex], nextInputType);
	}

	/**
	 * 根据焦点的位置判断上下键是否可用
	 * 
	 * @param currentIndex
	 * @param lenth
	 */
	public void updateArrowButtons(int currentIndex, int lenth) {
		// Works from the arguments, not from textViews or selectedIndex, and ignores
		// buttonStatesEnabled; currentIndex 2 with lenth 3 enables up and disables down.
		if (currentIndex <= 0) {

			upButton.setEnabled(false);
			setUnSelectButtonTextColor(upButton);
			downButton.setEnabled(true);
			setButtonSelectTextColor(downButton);
		} else if (currentIndex >= lenth - 1) {
			upButton.setEnabled(true);
			setButtonSelectTextColor(upButton);
			downButton.setEnabled(false);
			setUnSelectButtonTextColor(downButton);
		} else {
			upButton.setEnabled(true);
			setButtonSelectTextColor(upButton);
			downButton.setEnabled(true);
			setButtonSelectTextColor(downButton);
		}
	}

	/**
	 * 通过soft键盘修改TextView对象集合,及其监听器
	 * 
	 * @param customTextViews
	 */
	public void setTextViews(KanXueKeyBoardTextView[] customTextViews) {

		// A null array sets selectedIndex to -1 so the keys stop acting, and keeps the previous
		// textViews.
		if (customTextViews == null) {
			selectedIndex = -1;
		} else {
			final int size = customTextViews.length;
			// Numbers each field with its array position before bindViews, because the focus
			// listeners read this number back as selectedIndex.
			for (int i = 0; i < customTextViews.length; i++) {
				customTextViews[i].setSerialPointerNumber(i);
			}

			bindViews(size, customTextViews);
			focusFirstView();
		}
	}

	/**
	 * 三餐布局
	 */
	public void setMealLayout() {
		this.resetButtons();
		for (int i = 0; i < mealLabels.length; i++) {
			for (int j = 0; j < mealLabels[i].length; j++) {
				buttonGrid[i][j].setText(mealLabels[i][j]);
				if (buttonGrid[i][j].getText().toString().equals(""))
					buttonGrid[i][j].setEnabled(false);
			}
		}
	}

	/**
	 * Re-enables the eleven value cells and puts digitClickListener back on them; the five control
	 * cells, and any listener a setter put on them, are left alone. Labels are set afterwards by
	 * each layout method.
	 */
	public void resetButtons() {
		for (int i = 0; i < buttonGrid.length; i++) {
			for (int j = 0; j < buttonGrid[i].length; j++) {
				if (buttonGrid[i][j] != buttonGrid[0][3]
						&& buttonGrid[i][j] != buttonGrid[1][3]
						&& buttonGrid[i][j] != buttonGrid[2][3]
						&& buttonGrid[i][j] != buttonGrid[3][0]
						&& buttonGrid[i][j] != buttonGrid[3][3]) {
					buttonGrid[i][j].setEnabled(true);
					buttonGrid[i][j].setOnClickListener(digitClickListener);
				}
			}
		}
	}


	/**
	 * 测量布局
	 */
	public void setMeasureLayout() {
		this.resetButtons();
		for (int i = 0; i < measureLabels.length; i++) {
			for (int j = 0; j < measureLabels[i].length; j++) {
				buttonGrid[i][j].setText(measureLabels[i][j]);
				if (buttonGrid[i][j].getText().toString().equals(""))
					buttonGrid[i][j].setEnabled(false);
			}
		}
	}

	/**
	 * 默认键盘布局
	 */
	public void setDigitLayout() {
		this.resetButtons();
		for (int i = 0; i < digitLabels.length; i++) {
			for (int j = 0; j < digitLabels[i].length; j++) {
				buttonGrid[i][j].setText(digitLabels[i][j]);
			}
		}
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		// Inflates first because bindButtons finds the keys among the inflated children; binding
		// with null leaves selectedIndex at -1 until setTextViews.
		LayoutInflater.from(context).inflate(R.layout.kanxue_kboard_layout,
				this, true);
		bindButtons();
		bindListeners();
		setDefaultLayout();
		// 设置编辑框控件
		bindViews(-1, null);

	}

	/**
	 * 设置默认的布局
	 */

	public void setDefaultLayout() {
		setDigitLayout();
	}

	/**
	 * 将键盘焦点转移到上一个控件，并转移背景图片
	 */
	public void selectPrevious() {
		// Stays put at index 0 or with nothing selected. Moving to 0 disables up; any other index
		// enables both arrows. It does not notify frameFocusListener itself.
		if (selectedIndex != -1 && textViews[selectedIndex] != null) {
			if (selectedIndex > 0) {
				selectedIndex--;
				textViews[selectedIndex].requestFocus();
				int nextInputType = textViews[selectedIndex]
						.getKanXueBoardInputType();
				applyInputType(textViews[selectedIndex], nextInputType);
				if (selectedIndex == 0) {
					setUnSelectButtonTextColor(upButton);
					upButton.setEnabled(false);
				} else {
					setButtonSelectTextColor(upButton);
					upButton.setEnabled(true);
					setButtonSelectTextColor(downButton);
					downButton.setEnabled(true);

				}
			}
		}
	}

	/**
	 * 将键盘焦点转移到下一个控件，并转移背景图片
	 */

	public void selectNext() {
		// Stops at the last field. Reaching it disables down; otherwise it notifies
		// frameFocusListener, gives both arrows the select color and enables up.
		if (selectedIndex != -1 && textViews[selectedIndex] != null) {

			if (selectedIndex < textViews.length) {
				if (selectedIndex != textViews.length - 1) {
					selectedIndex++;
					textViews[selectedIndex].requestFocus();
					int nextInputType = textViews[selectedIndex]
							.getKanXueBoardInputType();
					applyInputType(textViews[selectedIndex], nextInputType);
					// 更新按钮状态
					if (selectedIndex == textViews.length - 1) {
						setUnSelectButtonTextColor(downButton);
						downButton.setEnabled(false);
					} else {
						if (frameFocusListener != null) {
							frameFocusListener.onFrameFocus();
						}
						setButtonSelectTextColor(downButton);
						upButton.setEnabled(true);
						setButtonSelectTextColor(upButton);
						upButton.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * 刷新当前控件得布局
	 */

	public void refreshCurrentView() {
		// Reapplies the selected field's labels and highlight; needs bound fields and a valid
		// index.
		applyInputType(textViews[selectedIndex],
				textViews[selectedIndex].getKanXueBoardInputType());
	}

	/**
	 * 设置按钮选中状态的文字颜色
	 */

	public void setButtonSelectTextColor(Button clickButton) {
		clickButton.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * 设置向下按钮的可用状态
	 */

	public void setDownButtonEnable(boolean state) {
		// Both branches give the key the unselect color; only the enabled state differs.
		if (state) {
			downButton.setEnabled(true);
			setUnSelectButtonTextColor(downButton);

		} else {
			// 禁止使用向下按钮
			downButton.setEnabled(false);
			setUnSelectButtonTextColor(downButton);
		}
	}

	/**
	 * 设置键盘的背景颜色
	 */
	public void setKeyBoardBackGroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * 设置键盘的背景样式
	 */
	public void setKeyBoardBackgroundDrawable(Drawable drawable) {
		backgroundDrawable = drawable;
	}

	/**
	 * 设置字体的大小
	 */
	public void setKeyBoardFontSize(int size) {
		fontSize = size;
	}

	/**
	 * 设置删除键的事件监听
	 */
	public void setOnDeleteRecordListener(final OnClickListener listener) {
		// Replaces clear-all on cell [3][0]; resetButtons skips that cell, so layout switches keep
		// this listener.
		clearAllButton.setOnClickListener(listener);
	}

	/**
	 * 设置向下点击按钮的事件监听
	 */
	public void setOnDownButtonClickListener(final OnClickListener listener) {
		// Replaces downClickListener, so the down key no longer calls selectNext.
		downButton.setOnClickListener(listener);
	}

	/**
	 * 设置确认按钮事件的监听
	 */

	public void setOnSubmmitClickListener(final OnClickListener listener) {
		submitClickListener = listener;
		// Replaces the post-request listener that bindListeners put on the submit key.
		submitButton.setOnClickListener(submitClickListener);
	}

	/**
	 * 设置向上按钮的事件监听
	 */
	public void setOnUpButtonClickListener(final OnClickListener listener) {
		// Replaces upClickListener, so the up key no longer calls selectPrevious.
		upButton.setOnClickListener(listener);
	}

	/**
	 * 为键盘添加界面改变监听
	 */

	public void setOnkeyBoardFrameFocusChange(
			final FrameFocusListener frameFocusListener) {
		this.frameFocusListener = frameFocusListener;

	}

	/**
	 * 设置按钮非选之中状态的文字颜色
	 */
	public void setUnSelectButtonTextColor(Button button) {
		button.setTextColor(getResources().getColor(
				R.color.kanxue_keyboard_view_unselect_color));

	}

	/**
	 * 设置按钮向上键的可用状态
	 */
	public void setUpButtonEnable(boolean state) {
		// As in setDownButtonEnable, both branches use the unselect color.
		if (state) {
			upButton.setEnabled(true);
			setUnSelectButtonTextColor(upButton);

		} else {
			upButton.setEnabled(false);
			setUnSelectButtonTextColor(upButton);
		}
	}

	/**
	 * 为键盘设置提交请求的回调
	 */
	public void setWhenPostRequestListener(
			PostRequestListener whenPostRequestListener) {
		this.postRequestListener = whenPostRequestListener;
	}

}
