/*
 * Passes every touch on the list to the touch handler of the row pressed last, then lets ListView
 * handle it too. On ACTION_DOWN the row under the finger is found, its adapter item cast to
 * PatientSignsHistory, so every item must be one, and its slideView kept as currentTouchHandler.
 */
package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvomex.data.usedrug.PatientSignsHistory;

/**
 * 将触摸事件转交给按下位置子项的ListView
 * */
public class ListViewCompat extends ListView {


	public ListViewCompat(Context context) {
		super(context);  
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    private TouchHandler currentTouchHandler;
  @Override
	public boolean onTouchEvent(MotionEvent ev) {
	      switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				Log.e("ListViewCompat", "postion="+position);
				// A press outside every row keeps the handler from the previous press, which still
				// receives this gesture.
				if (position != AdapterView.INVALID_POSITION) {
					//具体子项
					PatientSignsHistory item = (PatientSignsHistory) getItemAtPosition(position);
					currentTouchHandler = item.slideView;
					Log.e("ListViewCompat", "FocusedItemView="+currentTouchHandler);
				}
				break;
			}
	      if(currentTouchHandler!=null)currentTouchHandler.handleTouch(ev);
		return super.onTouchEvent(ev);
	}
}
