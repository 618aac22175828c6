package com.common.android.library_common.fragment.head;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.android.library_common.R;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.screen.Utils_Screen;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Popup listing one row per entry of mapItem, in map order. Keys are string resource ids written
 * as decimal text; values are drawable ids for each row's icon.
 */
public class ViewFlowPopupWindow extends PopupWindow {

    /**
     * LinkedHashMap keeps insertion order, which becomes row order. The constructors replace this
     * field with the caller's map itself, not a copy.
     */
    private LinkedHashMap<String, Integer> mapItem = new LinkedHashMap<>();
    private Context mContext;
    private OnViewFlowPopupWindowItemClickListener listener;
    private int screenWidth;
    private int popupWindowWidth;
    private View iv_triangle;
    private int triangleWidth;

    public interface OnViewFlowPopupWindowItemClickListener {

        void onItemClick(int itemResId, int icon);
    }

    public ViewFlowPopupWindow(Context context,
                               LinkedHashMap<String, Integer> mapItem,
                               OnViewFlowPopupWindowItemClickListener listener) {
        this(context, mapItem, listener, false);
    }

    public ViewFlowPopupWindow(Context context,
                               LinkedHashMap<String, Integer> mapItem,
                               OnViewFlowPopupWindowItemClickListener listener,
                               boolean isShowEmptyItem) {
        mContext = context;
        this.mapItem = mapItem;
        this.listener = listener;
        create(isShowEmptyItem);
    }

    /**
     * This constructor never calls create(), so mapItem stays empty and both show methods return
     * at once.
     */
    public ViewFlowPopupWindow(View contentView) {
        super(contentView);
    }

    public void create() {
        create(false);
    }

    public void create(boolean isShowEmptyItem) {
        // With a null or empty map no content is built. show() and showAsRightBottom() check the
        // same condition and do nothing.
        if (null == mapItem || mapItem.size() == 0)
            return;

        LayoutInflater flater = LayoutInflater.from(mContext);
        // 弹出窗口的父布局
        View popContentView = flater.inflate(R.layout.layout_viewflow_frame,
                null);
        iv_triangle = popContentView.findViewById(R.id.iv_viewflow_triangle);
        // TODO 布局优化
        View layout_list = popContentView
                .findViewById(R.id.layout_viewflowlist);

        Iterator<String> iterator = mapItem.keySet().iterator();
        while (iterator.hasNext()) {
            // Each key must parse as an int, or this throws NumberFormatException. It must also be
            // in plain decimal form: a key "0123" parses to 123, String.valueOf gives "123", get
            // returns null and unboxing throws.
            final int itemNameId = Integer.parseInt(iterator.next());
            final int itemImageId = mapItem.get(String.valueOf(itemNameId));
            View container = LayoutInflater.from(mContext).inflate(
                    R.layout.item_viewflow, null);
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup closes before the callback runs. listener must be non-null, or the
                    // click throws after the popup has already closed.
                    dismiss();
                    listener.onItemClick(itemNameId, itemImageId);
                }
            });
            LinearLayout popwindow_total_new_message_layout = (LinearLayout) container
                    .findViewById(R.id.popwindow_total_new_message_layout);//未读消息
            TextView popwindow_total_new_message_num = (TextView) container
                    .findViewById(R.id.popwindow_total_new_message_num);//未读消息数
            ImageView iv_viewflow_item = (ImageView) container
                    .findViewById(R.id.iv_viewflow_item);//图标
            TextView tv_viewflow_name = (TextView) container
                    .findViewById(R.id.tv_viewflow_name);//内容
            View iv_viewflow_divider = container
                    .findViewById(R.id.iv_viewflow_divider);//分隔线
            // isShowEmptyItem only changes the divider colour.
            if (isShowEmptyItem)
                iv_viewflow_divider.setBackgroundResource(R.color.color_04);
            // hasNext() is checked after next(), so false here means this is the last row, and its
            // divider is hidden.
            if (!iterator.hasNext()) {//最后一个
                iv_viewflow_divider.setVisibility(View.GONE);
            }
            inflateItemContent(itemNameId, itemImageId, iv_viewflow_item,
                    tv_viewflow_name);
            tv_viewflow_name.setText(itemNameId);

            // Only the message row shows an unread badge, and a count of 0 hides it.
            if (itemNameId == R.string.item_viewflow_message) {
                int totalUnreadCount = Utils_Common
                        .queryTotalUnreadCount(mContext);
                if (totalUnreadCount == 0) {
                    popwindow_total_new_message_layout
                            .setVisibility(View.GONE);
                } else {
                    popwindow_total_new_message_layout.setVisibility(View.VISIBLE);
                    popwindow_total_new_message_num.setText(totalUnreadCount + "");
                }
            }

            ((LinearLayout) layout_list).addView(container);
        }

        // mContext must be an Activity, or this cast throws. Width is half the screen, e.g. 1080
        // px gives 540 px.
        screenWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
        popupWindowWidth = screenWidth / 2;
        this.setContentView(popContentView);
        this.setWidth(popupWindowWidth);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A non-null background is needed for outside touches and the back key to dismiss the
        // popup on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * 填充条目的文字和图标
     *
     */
    private void inflateItemContent(final int itemNameId,
                                    final int itemImageId, ImageView iv, TextView tv) {
        tv.setText(mContext.getResources().getString(itemNameId));
        iv.setBackgroundResource(itemImageId);
    }

    /**
     * 显示popupWindow
     *
     */
    public void show(View v) {
        if (null == mapItem || mapItem.size() == 0)
            return;
        // Calling again while showing closes the popup, so one anchor click toggles it.
        if (!this.isShowing()) {
            // Screen width minus the anchor's centre. Each edge is halved separately, e.g. left
            // 901 and right 1001 give 450+500=950; on a 1080 px screen the offset is 130.
            int screenOffSet = screenWidth
                    - (v.getLeft() / 2 + v.getRight() / 2);// 中心点距离右边的距离
            ViewTreeObserver observer = iv_triangle.getViewTreeObserver();
            final LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) iv_triangle
                    .getLayoutParams();
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            this.showAsDropDown(v, popupWindowWidth, 0);
            // The triangle has width 0 until it is laid out, so the margin is set after layout.
            // The listener removes itself so it runs only once. With popup 540, offset 130 and
            // triangle 20, leftMargin = 540-130-10 = 400.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 这里执行需要延后的逻辑
                    iv_triangle.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    triangleWidth = iv_triangle.getWidth();
                    mParams.leftMargin = popupWindowWidth
                            - screenOffSet - triangleWidth / 2;
                    ((ImageView) iv_triangle).setLayoutParams(mParams);
                    ((ImageView) iv_triangle).invalidate();
                }
            });
        } else {
            this.dismiss();
        }
    }

    public void showAsRightBottom(View v) {
        if (null == mapItem || mapItem.size() == 0)
            return;
        if (!this.isShowing()) {

            int screenOffSet = screenWidth
                    - (v.getLeft() / 2 + v.getRight() / 2);// 中心点距离右边的距离

            ViewTreeObserver observer = iv_triangle.getViewTreeObserver();
            final LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) iv_triangle
                    .getLayoutParams();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Pinned to the top-right, inset by 12 times the value from
            // Utils_Screen.getDensityDpi, with its top at the anchor's bottom edge on screen.
            this.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                    (int) (Utils_Screen.getDensityDpi(mContext) * 12),
                    v.getMeasuredHeight() + location[1]);
            // Same deferred triangle placement as in show(), using the same formula.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 这里执行需要延后的逻辑
                    iv_triangle.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    triangleWidth = iv_triangle.getWidth();
                    mParams.leftMargin = popupWindowWidth
                            - screenOffSet - triangleWidth / 2;
                    ((ImageView) iv_triangle).setLayoutParams(mParams);
                    ((ImageView) iv_triangle).invalidate();
                }
            });
        } else {
            this.dismiss();
        }
    }

}
