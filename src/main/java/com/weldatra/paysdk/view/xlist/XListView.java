/*
 * A ListView whose header text grows as the user drags down from the top, firing onRefresh when
 * released past a trigger height, and which fires onLoadMore when the footer is tapped or
 * scrolling stops on the last row. onTouchEvent tracks the drag and resizes the header;
 * startRefresh and startLoadMore set the pullRefreshing and pullLoading flags and change the
 * texts. The owner must call stopRefresh and stopLoadMore once its data arrives to clear those
 * flags, and a load-more never starts while a refresh runs.
 */
package com.weldatra.paysdk.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is item 0, so list
 * positions are one ahead of the adapter index.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Refresh and load-more callbacks. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this to get header growth, e.g. a 90 px drag grows the header by
     * 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    /**
     * Header height in pixels at which a release triggers a refresh; also the height held open
     * while refreshing.
     */
    private int headerTrigger;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is in progress.
     */
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean pullRefreshing;
    private boolean pullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 50 dp in pixels, e.g. 150 px at density 3.0.
        headerTrigger = (int) (50 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        // The header text starts at zero height, so the header takes no space until pulled.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        // Vertical padding of a quarter of the trigger height.
        footerText.setPadding(0, headerTrigger / 4, 0, headerTrigger / 4);
        footerText.setText("查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerText, null, false);

        // The list listens to its own scroll state to notice when the footer is reached.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses any partly pulled header.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Hiding the footer also stops taps on it; startLoadMore still checks the flag for
        // scroll-triggered loads.
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean getPullRefreshing() {
        return pullRefreshing;
    }

    public boolean getPullLoading() {
        return pullLoading;
    }

    /**
     * Clears the refreshing flag, so pulling and load-more work again, and collapses the header.
     */
    public void stopRefresh() {
        pullRefreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Without this call no further load-more can start.
        pullLoading = false;
        footerText.setText("查看更多");
    }

    private int getHeaderHeight() {
        // Reads the height set through setHeaderHeight from the layout params rather than the
        // measured size.
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Clamped at 0, so a drag back up cannot give a negative height.
        lp.height = Math.max(height, 0);
        headerText.setLayoutParams(lp);
    }

    private void startRefresh() {
        // Ignores repeated triggers while a refresh runs.
        if (pullRefreshing || !pullRefreshEnable) {
            return;
        }
        pullRefreshing = true;
        headerText.setText("正在刷新...");
        setHeaderHeight(headerTrigger);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Skipped while a load or a refresh is running, or when load-more is disabled.
        if (pullLoading || pullRefreshing || !pullLoadEnable) {
            return;
        }
        pullLoading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // getRawY is screen-relative, so the delta is not skewed by the list's own scrolling.
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A MOVE with no DOWN seen first starts measuring from this point.
            if (lastY < 0) {
                lastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // Only pulls while the first row is visible; once the header is open, upward moves
            // shrink it although deltaY is negative.
            if (pullRefreshEnable && !pullRefreshing && getFirstVisiblePosition() == 0
                    && (deltaY > 0 || getHeaderHeight() > 0)) {
                // e.g. header at 40 px and a finger move of 18 px down: 40 + 10 = 50 px.
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                headerText.setText(getHeaderHeight() >= headerTrigger ? "松开刷新数据" : "下拉刷新");
                // Consumes the event, so the list itself does not scroll while the header is
                // pulled.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            // Only acts when a pull is open and no refresh is already running.
            if (!pullRefreshing && getHeaderHeight() > 0) {
                if (getHeaderHeight() >= headerTrigger) {
                    startRefresh();
                } else {
                    // A pull shorter than the trigger snaps back with no refresh.
                    setHeaderHeight(0);
                }
                // A pull is not a tap on the row under the finger.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;
        default:
            break;
        }
        // Other events, and a finished pull turned into CANCEL, still reach the ListView.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolled by the user down to the footer.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            // Runs only when scrolling stops on the last position and the list holds at least one
            // row besides the header and footer, e.g. with one of each, getCount() must exceed 2.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
