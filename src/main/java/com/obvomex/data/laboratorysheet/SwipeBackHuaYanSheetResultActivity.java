/*
 * Shows the outcome of one laboratory sheet. This is a list of indicator results or, when at most
 * one result is parsed, the sheet image, which a tap enlarges in a full-screen zoomable popup.
 * onCreate calls setupViews first, which reads the title, LID and image URL extras and builds the
 * popup. It then calls setClickListeners, then applyRefreshListener, which either requests the
 * report by LID or posts fixed text. messageHandler parses JSON carried by msgNone messages and
 * binds the list or the image. Downloaded image bytes are decoded and rotated in the HttpUtil
 * callback and posted back to the handler as what 1. The bitmap field holds the current image
 * until it is replaced or the activity is destroyed.
 */
package com.obvomex.data.laboratorysheet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 化验单结果详情
 * 
 * 
 */
public class SwipeBackHuaYanSheetResultActivity extends SlidingBaseFragmentActivity implements View.OnClickListener
{

	private Button stateButton;
	private ListView resultList;
	private RelativeLayout stateLayout;

	private String imageUrl;
	private ImageView imageView;
	private List<LaboratorySheetResult> results;
	private LabItemAdapter adapter;

	private String title = "";
	private String lid = "";
	private String jsonData = null;
	private String sheetImageUrl = null;

	private View popupView;
	private PopupWindow popupWindow;
	private GestureImageView zoomImageView;
	private ProgressBar imageProgressBar;
	private Bitmap bitmap = null;


	@Override
	public void setClickListeners()
	{
		super.setClickListeners();
		imageView.setOnClickListener(this);
		zoomImageView.setOnClickListener(this);
	}

	public void applyRefreshListener()
	{
		// The id "HandleLaboratoryType" means no network fetch; the fixed jsonData string is
		// posted straight to messageHandler as a msgNone message instead.
		if (!lid.equals("HandleLaboratoryType"))
		{
			// The reply reaches messageHandler with what set to 2.
			RequestHelper.getWithHandler(ApiUrls.getLaboratoryInfoUrl() + lid + "?version=2", messageHandler, 2);
		}
		else
		{
			DialogManager.sendHandlerMessage(messageHandler, jsonData, msgNone);
		}
	}

	public void setupViews()
	{
		initViews((RelativeLayout) findViewById(R.id.manbuHuaYanActoinBar));
		title = getIntent().getStringExtra("HuaYanTitle");//获取标题
		lid = getIntent().getStringExtra("LID");//获取报告ID
		sheetImageUrl = getIntent().getStringExtra("laboratorySheetImageURL");//图片URL
		// The title extra falls back to a fixed caption when it is missing, empty or the text
		// "None".
		if (title == null || title.equals("") || title.equals("None")) title = "化验单-结果";//标题
		setTitleText(title);

		ECApplication.getInstance().addActivity(this);

		stateLayout = (RelativeLayout) findViewById(R.id.HuaYanCompleteStateModel);
		resultList = (ListView)stateLayout.findViewById(R.id.manbu_listView);
		imageView = (ImageView) findViewById(R.id.HuaYanDisplayView);//图片
		results = new ArrayList<LaboratorySheetResult>();
		stateButton = (Button) findViewById(R.id.HuaYanCompleteState);//状态

		popupView = LayoutInflater.from(this).inflate(R.layout.manbu_huayan_popview, null);//缩放图片view
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//设置全屏
		zoomImageView = (GestureImageView) popupView.findViewById(R.id.displayImageView);//手势图片
		imageProgressBar = (ProgressBar) popupView.findViewById(R.id.manbu_huayanProgressBar);//载入进度

		// Set here, after lid is read and before applyRefreshListener posts it, which is why
		// onCreate calls setupViews first.
		jsonData = LaboratorySheetResult.jsonKey(sheetImageUrl);

	}

	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Results are parsed only for msgNone messages that pass the validity check. Only
			// these carry a String; the downloaded image (what 1) carries a Bitmap.
			if(msg.what == msgNone && RequestHelper.isValid((String) msg.obj)){

				LaboratorySheetResult entity = new LaboratorySheetResult();
				stateButton.setVisibility(View.VISIBLE);//可见

				results = (List<LaboratorySheetResult>) entity.parseResults((String) msg.obj);//解析化验结果

				// Example: three results bind a LabItemAdapter. One result hides the state button
				// and shows the image of results.get(0). An empty list takes the list branch and
				// shows no rows.
				if (results == null || results.size() == 1)// 只有一项时显示化验单图片
				{
					stateButton.setVisibility(View.INVISIBLE);//不可见
					// With a null parse imageUrl stays null, so no image is shown and tapping the
					// view does nothing.
					if (results != null) imageUrl = results.get(0).getTestsUrl();//图片URL
					if (imageUrl != null) ImageUtil.displayPhoto(imageUrl, imageView);
					return;
				}
				else
				{// 加载化验结果列表
					adapter = new LabItemAdapter(getApplicationContext(), results);
					resultList.setAdapter(adapter);
				}
			}

			if(msg.what == 1){//bitmap图片缓存
				// The previous bitmap is recycled before the new one replaces it, so only the
				// latest decoded image is held.
				if (bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
					bitmap = null;
				}
				bitmap = (Bitmap) msg.obj;
				zoomImageView.setImageBitmap(bitmap);

				imageProgressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.manbu_Back:
				this.finish();
				break;
			case R.id.HuaYanDisplayView://图片显示
				// Once a bitmap has arrived it is reused, so later taps reopen the popup without
				// downloading again.
				if (bitmap != null)// 不为空
				{
					popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);//显示popupWindow
				}
				else
				{
					if (imageUrl != null)
					{//网络图片处理
						// While bitmap is still null, each tap starts another download; in the
						// handler, the later arrival recycles and replaces the earlier one.
						HttpUtil.getBytesAsync(imageUrl, new HttpUtil.ByteArrayCallback()
						{
							@Override
							public void onBytesReceived(byte[] bytes)
							{
								//图片偏转处理
								Bitmap currentBitmap = ImageUtil.rotate(
										BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 90.0F);
								// The bitmap is handed over through messageHandler, so the view update
								// runs on the thread that created the handler, not in the download
								// callback.
								Message msg = messageHandler.obtainMessage();//默认创建空消息
								msg.what = 1;
								msg.obj = currentBitmap;
								messageHandler.sendMessage(msg);
							}
						});
						// The popup opens at once with the progress bar showing; the handler hides
						// the bar when the bitmap arrives.
						imageProgressBar.setVisibility(View.VISIBLE);//设置进度条可见
						popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);//绘制popupWindow
					}

				}
				break;
			case R.id.displayImageView:
				// Only the popup closes; bitmap is kept so the next tap reuses it.
				popupWindow.dismiss();//不显示
				imageProgressBar.setVisibility(View.GONE);//进度条不可见
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_laboratorysheet_deallayout);
		setupViews();
		setClickListeners();
		applyRefreshListener();
	}

	@Override
	public void onDestroy(){
		// The popup is dismissed before the activity goes away so its window is not left attached.
		popupWindow.dismiss();
		if(bitmap != null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
