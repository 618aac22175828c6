// Working replacement for IRecyclerView (com.aspsine), written from this app's callers (not the
// library's code). setIAdapter wraps the adapter so that its rows sit after two rows, the refresh
// header and the header container (the +2 the callers count on), and before two more, the footer
// container and the load-more footer (inflated from app:loadMoreFooterLayout). With
// app:refreshEnabled, pulling down at the top past the header's height calls onRefresh; with
// app:loadMoreEnabled, coming to rest with the last row in view (the footer rows aside) calls onLoadMore.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;
    /** Pull distance that starts a refresh when the refresh header has no height of its own. */
    private static final int DEFAULT_REFRESH_DP = 60;

    private final boolean mRefreshEnabled;
    private final boolean mLoadMoreEnabled;
    private final FrameLayout mRefreshHeaderContainer;
    private final LinearLayout mHeaderViewContainer;
    private final LinearLayout mFooterViewContainer;
    private final FrameLayout mLoadMoreFooterContainer;
    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshing;
    private float mLastTouchY;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IRecyclerView);
        int refreshHeaderLayout = a.getResourceId(R.styleable.IRecyclerView_refreshHeaderLayout, 0);
        int loadMoreFooterLayout = a.getResourceId(R.styleable.IRecyclerView_loadMoreFooterLayout, 0);
        // Read once from XML into final fields, so these stay fixed for the view's life, unlike
        // the library, whose setRefreshEnabled and setLoadMoreEnabled switch them at run time.
        mRefreshEnabled = a.getBoolean(R.styleable.IRecyclerView_refreshEnabled, false);
        mLoadMoreEnabled = a.getBoolean(R.styleable.IRecyclerView_loadMoreEnabled, false);
        a.recycle();

        mRefreshHeaderContainer = new FrameLayout(context);
        mRefreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderViewContainer = verticalContainer(context);
        mFooterViewContainer = verticalContainer(context);
        mLoadMoreFooterContainer = new FrameLayout(context);
        mLoadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadMoreFooterContainer.setVisibility(mLoadMoreEnabled ? VISIBLE : GONE);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (refreshHeaderLayout != 0) {
            mRefreshHeaderView = inflater.inflate(refreshHeaderLayout, mRefreshHeaderContainer, false);
            ((FrameLayout.LayoutParams) mRefreshHeaderView.getLayoutParams()).gravity = Gravity.BOTTOM;
            mRefreshHeaderContainer.addView(mRefreshHeaderView);
        }
        if (loadMoreFooterLayout != 0) {
            mLoadMoreFooterView = inflater.inflate(loadMoreFooterLayout, mLoadMoreFooterContainer, false);
            mLoadMoreFooterContainer.addView(mLoadMoreFooterView);
        }
    }

    private static LinearLayout verticalContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return container;
    }

    /** Shows adapter's rows between the header rows and the footer rows. */
    public void setIAdapter(Adapter adapter) {
        setAdapter(new WrapperAdapter(adapter));
    }

    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    public void addHeaderView(View headerView) {
        mHeaderViewContainer.addView(headerView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** false ends a refresh and folds the header away; true shows the header as refreshing. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Only the header container's height changes here. The library also calls the
        // RefreshTrigger methods of a refresh header view that implements that interface during
        // the pull, the refresh and the reset, which this replacement never does.
        setRefreshHeaderHeight(refreshing ? refreshTriggerHeight() : 0);
    }

    private int refreshTriggerHeight() {
        if (mRefreshHeaderView != null) {
            if (mRefreshHeaderView.getMeasuredHeight() == 0) {
                mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            if (mRefreshHeaderView.getMeasuredHeight() > 0) {
                return mRefreshHeaderView.getMeasuredHeight();
            }
        }
        return (int) (DEFAULT_REFRESH_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int refreshHeaderHeight() {
        return mRefreshHeaderContainer.getLayoutParams().height;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeaderContainer.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mRefreshHeaderContainer.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastTouchY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mRefreshEnabled || mRefreshing || mOnRefreshListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastTouchY;
                mLastTouchY = e.getY();
                // With the refresh header row at the top, a pull down opens it by half the
                // finger's travel.
                boolean atTop = mRefreshHeaderContainer.getParent() == this
                        && mRefreshHeaderContainer.getTop() >= getPaddingTop();
                if (refreshHeaderHeight() > 0 || (dy > 0 && atTop)) {
                    setRefreshHeaderHeight(Math.max(0, refreshHeaderHeight() + (int) (dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshHeaderHeight() > 0) {
                    if (refreshHeaderHeight() >= refreshTriggerHeight()) {
                        setRefreshing(true);
                        mOnRefreshListener.onRefresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !mLoadMoreEnabled || mOnLoadMoreListener == null || mRefreshing
                || getAdapter() == null) {
            return;
        }
        int lastShown = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            lastShown = Math.max(lastShown, getChildAdapterPosition(getChildAt(i)));
        }
        // The two footer rows may have no height and then are never laid out.
        if (lastShown != NO_POSITION && lastShown >= getAdapter().getItemCount() - 3) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /** The inner adapter's rows at +2, between the two header rows and the two footer rows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private static final int OFFSET = 2;
        private final Adapter mInner;

        WrapperAdapter(Adapter inner) {
            mInner = inner;
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + OFFSET, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + OFFSET, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + OFFSET, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + OFFSET, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + OFFSET, toPosition + OFFSET);
                }
            });
        }

        private boolean isInner(int position) {
            return position >= OFFSET && position < OFFSET + mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + OFFSET + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int innerCount = mInner.getItemCount();
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == innerCount + OFFSET) {
                return TYPE_FOOTER;
            } else if (position == innerCount + OFFSET + 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return mInner.getItemViewType(position - OFFSET);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View container;
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    container = mRefreshHeaderContainer;
                    break;
                case TYPE_HEADER:
                    container = mHeaderViewContainer;
                    break;
                case TYPE_FOOTER:
                    container = mFooterViewContainer;
                    break;
                case TYPE_LOAD_MORE_FOOTER:
                    container = mLoadMoreFooterContainer;
                    break;
                default:
                    return mInner.onCreateViewHolder(parent, viewType);
            }
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            return new ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInner(position)) {
                mInner.onBindViewHolder(holder, position - OFFSET);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(position)) {
                mInner.onBindViewHolder(holder, position - OFFSET, payloads);
            }
        }

        /** Header and footer rows take the whole width of a grid. */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup innerLookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isInner(position) ? innerLookup.getSpanSize(position - OFFSET) : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
