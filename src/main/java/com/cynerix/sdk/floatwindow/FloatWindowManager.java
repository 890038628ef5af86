/*
 * Creates a single floating window over other apps, wires its views to FloatClickListener and
 * FloatTouchListener, and opens web pages from its menu. getInstance builds the singleton, which
 * inflates the layout, adds it to the WindowManager and then binds the child views, in that order.
 * The window view, its layout params and the WindowManager are static, so the listeners and the
 * static hide, show and destroy calls can reach them. destroy removes the view and drops the
 * singleton, so the next getInstance builds a fresh window.
 */
package com.cynerix.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.bean.SdkCallback;
import com.cynerix.sdk.common.Md5Util;
import com.cynerix.sdk.common.ResourceUtil;

/*
 * @des 悬浮窗管理
 */
public class FloatWindowManager {
	private static FloatWindowManager instance = null;
	private LayoutInflater layoutInflater;
	static WindowManager windowManager;
	static RelativeLayout floatView;
	static WindowManager.LayoutParams layoutParams;
	Context context;
	// 显示和关闭的标志
	private boolean isShown = false;
	// 显示状态
	private int displayState = 0;
	// 可拖动的悬浮图标
	ImageView floatIcon;
	ImageView floatItemIcon;
	// 用户中心入口
	LinearLayout userLayout;
	// 礼包中心入口
	LinearLayout giftLayout;
	// 客服中心入口
	LinearLayout serverLayout;
	// 注销入口
	LinearLayout logoutLayout;
	// 菜单项布局
	LinearLayout itemsLayout;
	boolean enabled = true;
	// SDK 回调接口
	public static SdkCallback callback;
	
	String edgePosition = "other";

	private View.OnClickListener clickListener = new FloatClickListener(this);

	private FloatWindowManager(Context context) {
		// Only the application context is kept, so the window does not hold on to whichever
		// activity requested it.
		initialize(context.getApplicationContext());
	}

	public synchronized static FloatWindowManager getInstance(Context context) {
		if (null == instance) {
			instance = new FloatWindowManager(context);
		}
		return instance;
	}

	protected void initialize(Context context) {
		this.context = context;

		createFloatView();
	}

	private void createFloatView() {
		
		// 初始化布局参数
		layoutParams = new WindowManager.LayoutParams();
		// 获取WindowManager
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		Log.e("FloatActivity","mWindowManager--->"+ windowManager);
		//设置LayoutParams(全局变量）相关参数
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE; 
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, which the touch
		// listener's coordinates assume.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0; //初始位置
		layoutParams.y = 0; //初始位置
		// 设置悬浮窗口长宽数据
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 得到容器，通过这个inflater来获得悬浮窗控件
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		floatView = (RelativeLayout) layoutInflater.inflate(
				ResourceUtil.getResourceId(this.context, "layout",
						"main_float_layout"), null);

		// 添加悬浮窗
		windowManager.addView(floatView, layoutParams);
		
		// Views are looked up only after the layout has been inflated and added.
		bindViews();
	}

	private void bindViews() {

		// 通过id绑定控件
		floatIcon =  (ImageView) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "iv_float"));
		itemsLayout = (LinearLayout) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "item_lay"));
		floatItemIcon = (ImageView) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "float_item_id"));
		userLayout = (LinearLayout) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "float_item_user_lay"));
		giftLayout = (LinearLayout) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "float_item_gift_lay"));
		serverLayout = (LinearLayout) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "float_item_server_lay"));
		logoutLayout = (LinearLayout) floatView
				.findViewById(ResourceUtil.getResourceId(context, "id", "float_item_logout_lay"));
		// 调用这个意思应该是children调用measure方法来设定它自己在viewgroup中的大小
		floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

			// The UNSPECIFIED measure above gives the icon a measured size before the first layout
			// pass, which the touch listener uses for centering.
			floatIcon.setOnTouchListener(new FloatTouchListener(this));
		
		// 传递监听事件
		floatIcon.setOnClickListener(clickListener);
		floatItemIcon.setOnClickListener(clickListener);
		
		giftLayout.setOnClickListener(clickListener);
		serverLayout.setOnClickListener(clickListener);
		userLayout.setOnClickListener(clickListener);
		logoutLayout.setOnClickListener(clickListener);
	}

	public static void hide() {
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
		}
	}

	public static void destroy() {
		// Requires that getInstance has run; before that, windowManager and floatView are still
		// null.
		windowManager.removeView(floatView);
		instance = null;
	}

	public static void show() {
		floatView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the sign from username, appkey and logintime in seconds, passed through Md5Util.md5,
	 * then appends gameid, username, logintime and sign as query parameters; the appkey itself is
	 * not sent.
	 */
	public String buildSignedUrl(String url){
		String appkey = "YOUR_APP_KEY";
		
		String logintime = String.valueOf(System.currentTimeMillis());
		// Dropping the last three digits turns milliseconds into seconds, e.g. 1234567890123
		// becomes 1234567890.
		logintime = logintime.substring(0,logintime.length()-3);
		
		String sign = "username="+SDKAppService.currentAccount.username
				+"&appkey="+appkey
				+"&logintime="+logintime;

		sign = Md5Util.md5(sign);
		
		url = url+"?gameid="+SDKAppService.gameId
				+"&username="+SDKAppService.currentAccount.username
				+"&logintime="+logintime
				+"&sign="+sign;
		return url;
	}
	
	public void openWebPage(String title,String url){
		Intent intent = new Intent(context,FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Needed because context is the application context, and starting an activity from a
		// non-activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
