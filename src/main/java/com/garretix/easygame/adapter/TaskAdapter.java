/*
 * Binds weekly tasks into rows showing the name, the award, an optional progress summary and an
 * action button. The button has three looks: not finished, finished but unclaimed, and claimed,
 * where it is disabled. The button click is registered as a child click, so the host list handles
 * the claim action.
 */
package com.garretix.easygame.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.wallet.WeeklyTask;
import com.garretix.easygame.utils.ClipboardUtils;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<WeeklyTask, BaseViewHolder> {

    public TaskAdapter(@Nullable List<WeeklyTask> data) {
        super(R.layout.rv_task_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeeklyTask item) {
        bindTask(helper, item);
    }

    protected void bindTask(BaseViewHolder holder, WeeklyTask item) {
        String summary = null;
        if (item != null && !TextUtils.isEmpty(item.getUint())) {
            // The progress text joins a prefix, achieve/goal and the unit, so achieve 3 and goal 5
            // give "…3/5" followed by the unit.
            summary = "完成" + item.getAchieve() + "/" + item.getGoal() + item.getUint();
            holder.setText(R.id.tv_summary, ClipboardUtils.formatText(summary, false, false)).setGone(R.id.tv_summary, true);
        } else {
            // Without a unit, no summary is built and the summary view is hidden.
            holder.setGone(R.id.tv_summary, false);
        }
        holder.setText(R.id.tv_title, item.getName()).setText(R.id.tv_award, ClipboardUtils.formatText(
item.getAward(), false, false));
        Button button = holder.getView(R.id.btn_get_award);
        if (item.isFinish()) {
            button.setBackgroundResource(R.drawable.btn_border_get_award);
            button.setTextColor(mContext.getResources().getColor(item.isCheck() ? R.color.sub_dark_text_color : R.color.play_coins_text_color));
            // Once claimed, the button is disabled and shows the muted color.
            button.setEnabled(!item.isCheck());
            button.setText(item.isCheck() ? "已领取" : "领取");
        } else {
            button.setBackgroundResource(R.drawable.btn_do_task);
            button.setText("去完成");
            button.setTextColor(Color.WHITE);
            // Unfinished tasks show the summary view again, and when the summary is null its text
            // is cleared while the view stays visible.
            holder.setText(R.id.tv_summary, summary == null ? null : ClipboardUtils.formatText(summary, false, false)).setGone(R.id.tv_summary, true);
        }

        // Clicks on the button are delivered through the adapter's child-click listener.
        holder.addOnClickListener(R.id.btn_get_award);
    }
}
