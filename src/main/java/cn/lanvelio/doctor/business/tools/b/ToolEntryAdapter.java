/*
 * Binds one grid cell of the tools entry page to a ToolModel and sizes every cell to a quarter of
 * the screen height left after the status bar, title bar, a divider and the bottom tab bar. The
 * constructor computes that height once from the display metrics. bindItem fills a cell only after
 * the fragment's VisibilityChecker reports ready. Models with an empty title are drawn as blank
 * white cells.
 */
package cn.lanvelio.doctor.business.tools.b;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.tools.ToolModel;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.StatusBarUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class ToolEntryAdapter extends ViewHolderListAdapter<ToolModel> {
    /**
     * Supplied by ToolEntryFragment and checked on every bind.
     */
    private ToolEntryFragment.VisibilityChecker visibilityChecker;
    //屏幕高度
    private int screenHeight;
    private int screenWidth;
    private int itemHeight;

    public ToolEntryAdapter(Context ctx, List<ToolModel> datas, int layoutId, ToolEntryFragment.VisibilityChecker visibilityChecker) {
        super(ctx, datas, layoutId);
        this.visibilityChecker = visibilityChecker;
        int bottomTabBarHeight = DensityUtil.dpToPx(ctx, 102);
        int titleBarHeight = ctx.getResources().getDimensionPixelSize(R.dimen.title_height);
        int dividerHeight = DensityUtil.dpToPx(ctx, 3);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        initScreenMetrics();
        // For example, a 1920 px screen with a 144 px title bar, 72 px status bar, 9 px divider
        // and 306 px tab bar gives (1920-144-72-9-306)/4 = 347 px, because integer division drops
        // the remainder.
        itemHeight = (screenHeight - titleBarHeight - statusBarHeight - dividerHeight - bottomTabBarHeight) / 4;
    }

    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The Context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    protected void bindItem(ViewHolder holder, ToolModel item) {
        // While not ready, nothing is bound, so the cell keeps its inflated height and text.
        if (visibilityChecker.isReady()) {
            View gridItem = holder.getView(R.id.grid_item);
            ViewGroup.LayoutParams parameter = gridItem.getLayoutParams();
            parameter.height = itemHeight;
            // Empty titles come from the padding models added by paginate. They get a plain white
            // background instead of the selector, so they show no press feedback.
            if (StringUtils.isEmpty(item.getTitle())) {//不显示空格
                gridItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.setText(R.id.title, "");
                holder.setText(R.id.icon, "");
            } else {
                gridItem.setBackgroundResource(R.drawable.common_listview_item_selector);
                // Only two lines are shown: the text before the first newline goes to title and
                // the next segment goes to second_title.
                if (item.getTitle().contains("\n")) {
                    String[] titles = item.getTitle().split("\n");
                    holder.setText(R.id.title, titles[0]);
                    holder.setText(R.id.second_title, titles[1]);
                } else {
                    holder.setText(R.id.title, item.getTitle());
                }

                // The icon string is passed through Html.fromHtml, so entities or markup in it are
                // rendered. Its color comes from the model's color string.
                holder.setText(R.id.icon, Html.fromHtml(item.getIcon()));
                holder.setTextColor(R.id.icon, StringUtils.getColor(context, item.getIconColor()));
            }
        }
    }
}
