/*
 * Shows a draggable floating button and a pop-up menu of items beside it, through one lazily
 * created shared instance. showWindowManager builds the button and its window once, and stop,
 * restart and finish then hide, reshow or remove it. A handler timer fades the button 3 seconds
 * after activity and swaps it for an edge arrow 3 seconds later. Taps or drags undo each stage.
 * The run, isAlpha, isAlphaArraw and isOnRight flags are shared by the listeners, timers and
 * lifecycle methods, so every change must keep them in step.
 */
package com.brivatra.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brivatra.flow.bean.FloatItem;
import com.brivatra.flow.listener.OnPopItemClickListener;
import com.brivatra.flow.listener.OnViewMoveListener;
import com.brivatra.flow.view.FloatBar;
import com.brivatra.flow.view.FloatButton;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.ScreenUtil;

import java.util.ArrayList;

public class FloatingButtonManager {
	@SuppressLint("StaticFieldLeak")
	private static FloatingButtonManager inStance;
	private Context mContext;

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the fade and arrow
	 * runnables run on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * True while the fade and arrow runnables are posted, so startRunnable never posts them twice.
	 */
	boolean run;
	/**
	 * isAlpha is true once the faded image shows; isAlphaArraw is true while the edge arrow shows.
	 */
	boolean isAlpha;
	boolean isAlphaArraw;
	int logoSize;
	/**
	 * Chooses the left or right arrow image; it starts true because the default x is the full
	 * screen width.
	 */
	boolean isOnRight = true;

	// 窗口管理器
	private WindowManager mWindowManager = null;
	// 窗口参数管理器
	private WindowManager.LayoutParams mWindowParams = null;
	private FloatButton floatButtonView;
	private FloatBar popWindow;

	private OnPopItemClickListener listener;
	/**
	 * -1 means unset, and showWindowManager then uses the right edge and half the screen height.
	 */
	private int x = -1, y = -1;
	/**
	 * Set by windowManagerStop so that windowManagerRestart reopens the menu if it was open.
	 */
	private boolean isPopShowAgain = false;
	@SuppressLint("UseSparseArrays")
	private ArrayList<FloatItem> floatItems = new ArrayList<FloatItem>();

	private FloatingButtonManager() {

	}

	public static FloatingButtonManager getInstance() {
		if (inStance == null) {
			inStance = new FloatingButtonManager();
		}
		return inStance;
	}

	/**
	 * Width and height are scaled separately, so the aspect ratio is not kept; 300 by 200 scaled
	 * to 150 by 150 uses factors 0.5 and 0.75.
	 */
	private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 设置按钮位置 x,y; x 小于屏幕宽度的四分之一时悬浮球贴近左侧
	 */

	public void setButtonPositon(Activity ctx, int x, int y) {
		this.x = x;
		this.y = y;
		// xg is half the screen width, so the test compares against a quarter: with width 1080, xg
		// is 540 and any x below 270 puts the button on the left. isOnRight is only ever cleared
		// here, never set.
		int xg = ScreenUtil.getInStance(ctx).getPxWidth() / 2;
		if (this.x != -1) {
			if (this.x < xg / 2)
				isOnRight = false;
		}
	}

	public void showWindowManager(Activity ctx) {
		// mContext is replaced on every call, even when the window already exists; drawableId and
		// setBackRes read it.
		this.mContext = ctx.getApplicationContext();
		// The button is built only while mWindowManager is null, which holds at first use and
		// after windowManagerFinish.
		if (mWindowManager == null) {
			if (x == -1)
				x = ScreenUtil.getInStance(ctx).getPxWidth();
			if (y == -1)
				y = ScreenUtil.getInStance(ctx).getPxHeight() / 2;
			mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			floatButtonView = new FloatButton(this.mContext.getApplicationContext());
			floatButtonView.setClickable(true);
			floatButtonView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FloatButton bv = (FloatButton) view;
					if (floatItems != null && floatItems.size() > 0) {
						// An arrow click restores the faded look. A faded click restores the
						// normal look and restarts the timers. A normal click shows the menu, with
						// dragging off, or hides it while it shows.
						if (isAlphaArraw) {
							changeButtonArrow();
						} else {
							if (isAlpha) {
								changeButtonStatus();
								startRunnable();
							} else if (popWindow != null && popWindow.isShowPop()) {
								popWindow.popDismiss();
								bv.allowMove(true);
							} else {
								bv.allowMove(false);
								popWindowShow(mContext);
							}
						}
					}
				}
			});
			floatButtonView.setOnEfunMoveListener(new OnViewMoveListener() {

				@Override
				public void move(View view, int x, int y, boolean isEndMove) {
					if (isAlphaArraw) {
						changeButtonArrow();
					} else {
						if (isAlpha) {
							changeButtonStatus();
							startRunnable();
						} else {
							stopRunnable();
							if (isEndMove) {
								startRunnable();
								mWindowParams.x = x;
							} else {
								mWindowParams.x += x;
							}
							if (mWindowParams.x == 0)
								isOnRight = false;
							else
								isOnRight = true;
							mWindowParams.y += y;
							mWindowManager.updateViewLayout(view, mWindowParams);
						}

					}
				}
			});
			// Needs mContext and floatButtonView, so it can only run after both are set above.
			setBackRes(drawableId("sea_game_float_button"));
			mWindowParams = new WindowManager.LayoutParams();
			mWindowParams.x = x;
			mWindowParams.y = y;
			mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowParams.format = PixelFormat.RGBA_8888;
			mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			// TYPE_PHONE draws over other apps; from Android 8 only TYPE_APPLICATION_OVERLAY may. The
			// flags let touches outside the button reach the app below.
			mWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mWindowManager.addView(floatButtonView, mWindowParams);

			if (floatItems != null && floatItems.size() > 0) {
				popWindow = new FloatBar(this.mContext, x, y);
			}
			// Menu content is built with the listener held at this moment, so
			// setOnPopItemClickListener has to be called before showWindowManager for items to
			// respond.
			if (floatItems != null && floatItems.size() > 0) {
				if (popWindow == null)
					popWindow = new FloatBar(this.mContext, x, y);
				if (popWindow.isMustCreate() || popWindow.isCreatedAgain()) {
					popWindow.createPop(this.listener);
				}
			}
		}
	}

	/**
	 * Places the menu at the button's current window coordinates and does nothing while the item
	 * list is empty.
	 */
	private void popWindowShow(Context context) {
		if (floatItems != null && floatItems.size() > 0) {
			if (popWindow == null) {
				popWindow = new FloatBar(context, x, y);
			}
			if (popWindow.isMustCreate() || popWindow.isCreatedAgain()) {
				popWindow.createPop(this.listener);
			}
			popWindow.showPop(floatButtonView, mWindowParams.x, mWindowParams.y);
		}
	}

	/**
	 * Removal errors are ignored. Nulling mWindowManager and the button lets the next
	 * showWindowManager build a new one, while popWindow is kept.
	 */
	public void windowManagerFinish() {
		try {
			if (mWindowManager != null) {
				if (floatButtonView != null) {
					mWindowManager.removeView(floatButtonView);
				}
			}
		} catch (Exception e) {

		}
		stopRunnable();
		mWindowManager = null;
		floatButtonView = null;
	}

	/**
	 * 隐藏悬浮球按钮, 并记录弹窗是否需要在恢复时重新显示
	 */

	public void windowManagerStop() {
		if (floatButtonView != null) {
			try {
				// When no menu was ever created, popWindow is null and the catch records false.
				isPopShowAgain = popWindow.isShowPop();
			} catch (Exception e) {
				isPopShowAgain = false;
			}
			floatButtonView.setVisibility(View.GONE);
			if (isPopShowAgain) {
				popWindow.popDismiss();
			}

		}

	}

	/**
	 * Does nothing if the button was never built or has been finished. While the menu shows, the
	 * timers stay stopped. Otherwise a normal button restarts the timers and a faded one goes
	 * straight to the arrow.
	 */
	public void windowManagerRestart(Context context) {
		if (floatButtonView != null) {
			if (floatButtonView.getVisibility() == View.GONE) {
				floatButtonView.setVisibility(View.VISIBLE);
				if (isPopShowAgain) {
					if (floatItems != null && floatItems.size() > 0) {
						popWindowShow(context);
					}
				}
			}

			if (popWindow != null) {
				if (popWindow.isShowPop()) {
					return;
				}
			}
			if (!isAlpha) {
				startRunnable();
			} else {
				stopRunnable();
				initWhenReCome();
			}
		}
	}

	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		this.listener = listener;
	}

	public ArrayList<FloatItem> getFloatItems() {
		return floatItems;
	}

	/**
	 * 为空时,点击按钮无响应
	 * 
	 * @param floatItems
	 */

	public void setFloatItems(ArrayList<FloatItem> floatItems) {
		this.floatItems = floatItems;
	}

	/**
	 * Acts only when the button is already faded and the menu is closed; the side comes from
	 * isOnRight.
	 */
	private Runnable arrowRunnable = new Runnable() {

		@Override
		public void run() {
			if (isAlpha) {
				if (floatButtonView != null) {
					if (popWindow != null && popWindow.isShowPop() == true)
						return;
					if (isOnRight) {
						setBackRes(drawableId("sea_game_float_arrow_right"));
					} else {
						setBackRes(drawableId("sea_game_float_arrow_left"));
					}
					isAlphaArraw = true;
				}
			}
		}
	};

	private void changeButtonArrow() {
		if (isAlphaArraw) {
			if (floatButtonView != null) {
				if (popWindow != null && popWindow.isShowPop() == true)
					return;
				setBackRes(drawableId("sea_game_float_button_alpha"));
				isAlphaArraw = false;
			}
		}
	}

	/**
	 * If the menu is open nothing changes, and run stays true until stopRunnable clears it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (popWindow == null || !popWindow.isShowPop()) {
				changeButtonStatus();
				run = false;
			}
		}
	};

	/**
	 * Toggles between the normal and faded images, but is blocked while the menu shows, so isAlpha
	 * stays as it was.
	 */
	private void changeButtonStatus() {
		if (floatButtonView != null) {
			if (popWindow != null && popWindow.isShowPop() == true)
				return;
			if (!isAlpha) {
				setBackRes(drawableId("sea_game_float_button_alpha"));
				isAlpha = true;
			} else {
				setBackRes(drawableId("sea_game_float_button"));
				isAlpha = false;
			}
		}
	}

	/**
	 * Both delays count from the same moment, so the arrow appears 3 seconds after the fade.
	 */
	private void startRunnable() {
		if (!run) {
			run = true;
			handler.postDelayed(runnable, 3000);
			handler.postDelayed(arrowRunnable, 6000);
		}
	}

	private void stopRunnable() {
		if (run) {
			run = false;
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(arrowRunnable);
		}
	}

	/**
	 * 重新显示时切换为贴边的箭头图标
	 */
	private void initWhenReCome() {
		if (popWindow != null && popWindow.isShowPop() == true)
			return;
		if (isOnRight) {
			setBackRes(drawableId("sea_game_float_arrow_right"));
		} else {
			setBackRes(drawableId("sea_game_float_arrow_left"));
		}
		isAlphaArraw = true;
	}

	/**
	 * Resolves the drawable by name through mContext, so it works only after showWindowManager has
	 * set it.
	 */
	private int drawableId(String name) {
		return ResUtil.drawable(mContext, name);
	}

	// 设置悬浮窗原图 用来动态改变大小
	private void setBackRes(int id) {
		// Every image is decoded and scaled to a square of the e_size_150 dimension, so all states
		// share one size.
		int buttonSize = this.mContext.getResources().getDimensionPixelSize(ResUtil.dimen(mContext, "e_size_150"));
		Bitmap source = BitmapFactory.decodeResource(mContext.getResources(), id);
		Bitmap bm = resizeImage(source, buttonSize, buttonSize);
		floatButtonView.setImageBitmap(bm);
	}

}
