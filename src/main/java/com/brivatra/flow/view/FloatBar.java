/*
 * Builds and positions a popup menu bar beside a floating button. createPop inflates the
 * container, adds one clickable entry per FloatItem from FloatingButtonManager and sizes the popup
 * from the entry count. showPop must follow it, because it dereferences the popup and the
 * container. showPop picks offsets from the screen half the touch point falls in and remembers the
 * button. Each entry click re-enables that button's movement, dismisses the popup and notifies the
 * listener.
 */
package com.brivatra.flow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.flow.bean.FloatItem;
import com.brivatra.flow.listener.OnPopItemClickListener;
import com.brivatra.utils.ResUtil;

import java.util.ArrayList;

public class FloatBar {

    // pop
    private PopupWindow mPopupWindow;
    private LinearLayout containerView;
    private Context context;
    /**
     * Screen extents in pixels; showPop compares the touch point against half of each.
     */
    private int pixelsX;
    private int pixelsY;
    /**
     * Button the popup was last shown for; entry click handlers re-enable its movement.
     */
    private FloatButton mFloatButton;
    /**
     * Popup size in pixels, computed by showView and applied in createPop.
     */
    private int width;
    private int height;
    /**
     * Set true by createPop and never cleared here; isCreatedAgain reports its negation.
     */
    private boolean create;

    public FloatBar(Context context, int pixelsX, int pixelsY) {
        this.context = context;
        this.pixelsX = pixelsX;
        this.pixelsY = pixelsY;
    }

    /**
     * True while createPop has not yet built the popup or its container.
     */
    public boolean isMustCreate() {
        return mPopupWindow == null || containerView == null;
    }

    /**
     * create pop
     *
     * @param listener
     */
    public void createPop(final OnPopItemClickListener listener) {
        create = true;
        mPopupWindow = new PopupWindow(context);
        containerView = (LinearLayout) LayoutInflater.from(context).inflate(ResUtil.layout(context, "sea_game_template_floating_menu_bar"), null);
        mPopupWindow.setBackgroundDrawable(null);
        // showView must run before setWidth and setHeight, since it is what computes width and
        // height.
        showView(containerView, listener);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setContentView(containerView);
    }

    public void showPop(FloatButton button, int pointX, int pointY) {
        mFloatButton = button;
        // Quadrant test: with pixelsX 1080 and pixelsY 1920, a point at (400, 1500) is in the left
        // half and lower half. The popup is then placed at x = button width and y = button height
        // minus popup height. Right-half points use x = -width instead.
        if (pointX <= pixelsX / 2) {
            if (pointY <= pixelsY / 2) { // 第一象限
                mPopupWindow.showAtLocation(button, Gravity.NO_GRAVITY, button.getWidth(), 0);
            } else { // 第四象限
                mPopupWindow.showAtLocation(button, Gravity.NO_GRAVITY, button.getWidth(),
                        button.getHeight() - height);
            }
        } else {
            if (pointY <= pixelsY / 2) { // 第二象限
                mPopupWindow.showAtLocation(button, Gravity.NO_GRAVITY, -width, 0);
            } else { // 第三象限
                mPopupWindow.showAtLocation(button, Gravity.NO_GRAVITY, -width, button.getHeight() - height);
            }
        }
        // The background is applied after the popup is shown, on the same container created in
        // createPop.
        containerView.setBackgroundResource(ResUtil.drawable(context, "sea_game_edging_transparent_bg"));
    }

    /**
     * Returns true only until createPop first runs, because the flag is never reset.
     */
    public boolean isCreatedAgain() {
        return !create;
    }

    private void showView(LinearLayout view, final OnPopItemClickListener listener) {
        LinearLayout barLayout = (LinearLayout) view.findViewById(ResUtil.view(context, "ll1"));
        LayoutInflater inflater = LayoutInflater.from(context);
        // The entries are read each time createPop runs, so the bar reflects the manager's current
        // list.
        ArrayList<FloatItem> list = FloatingButtonManager.getInstance().getFloatItems();
        int itemHeight = context.getResources().getDimensionPixelOffset(ResUtil.dimen(context, "e_size_150"));
        // One extra item slot is reserved beyond the entries. With 3 items and a 150 px item size,
        // width is 600 and height is 150. An empty list still gives a one-slot width.
        width = (list.size() + 1) * itemHeight;
        height = itemHeight;
        for (int i = 0; i < list.size(); i++) {
            final FloatItem bean = list.get(i);
            View v = inflater.inflate(ResUtil.layout(context, "sea_game_template_floating_menu_item"), null);
            ImageView iv = (ImageView) v.findViewById(ResUtil.view(context, "sea_game_floating_image"));
            TextView tv = (TextView) v.findViewById(ResUtil.view(context, "sea_game_floating_text"));
            // The image and text fields are looked up as drawable and string resource names
            // through ResUtil.
            iv.setImageResource(ResUtil.drawable(context, bean.image));
            tv.setText(ResUtil.string(context, bean.text));
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Movement is re-enabled first, then the popup is closed only if it is still
                    // showing, then the listener receives the tapped entry.
                    mFloatButton.allowMove(true);
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    listener.itemClicked(bean);
                }
            });
            barLayout.addView(v);
        }
    }

    public void popDismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowPop() {
        // Reports false when createPop has never run.
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }
}
