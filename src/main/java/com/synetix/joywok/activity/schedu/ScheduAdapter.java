/*
 * Builds and fills a single row view for a JMTodayschedule outside any list, using
 * RecyclerView.ViewHolder only to hold the row's child views. bindData inflates item_today_task
 * when no holder is given, then branches on app_type. "jw_app_task" rows show the task name and
 * end date with a timer icon, and a tap opens a task detail screen. Every other row shows the
 * start time or an all-day label, AM/PM, the owner name, the title and an avatar, and a tap opens
 * a full-screen popup with the title. Besides the context, the only state is a task background
 * colour cached once per adapter.
 */
package com.synetix.joywok.activity.schedu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.data.JMTodayschedule;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.task.TaskDetailActivity;
import com.synetix.joywok.task.batch.BatchTaskDetailActivity;
import com.synetix.joywok.util.TimeUtil;

public class ScheduAdapter {
    private Context mContext = null;

    public ScheduAdapter(Context context) {
        mContext = context;
    }

    /**
     * Caches the row's child views once at construction. text_view_3 is hidden for every row built
     * here.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvType = null;
        TextView tvDateTime = null;
        TextView textView1 = null;
        TextView textView2 = null;
        View timerView = null;
        ImageView imageView = null;
        View viewDivider = null;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
            textView1 = (TextView) itemView.findViewById(R.id.text_view_1);
            textView2 = (TextView) itemView.findViewById(R.id.text_view_2);
            TextView textView3 = (TextView) itemView.findViewById(R.id.text_view_3);
            textView3.setVisibility(View.GONE);
            timerView = itemView.findViewById(R.id.icon_timer);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            viewDivider = itemView.findViewById(R.id.view_divider);
        }
    }

    /**
     * A passed-in holder is refilled in place, and each call replaces its click listener. content
     * must be non-null on both branches, and user_info too on the schedule branch.
     */
    public MyViewHolder bindData(final JMTodayschedule data, MyViewHolder holder, boolean showDivider) {
        if (holder == null) {
            View v = View.inflate(mContext, R.layout.item_today_task, null);
            holder = new MyViewHolder(v);
        }

        if ("jw_app_task".equals(data.app_type)) {
            bindTaskData(data, holder);
            // The task branch swaps the date text for the timer icon, and the schedule branch does
            // the reverse. Both visibilities are set every time, so a reused holder does not keep
            // the other branch's state.
            holder.tvDateTime.setVisibility(View.GONE);
            holder.timerView.setVisibility(View.VISIBLE);
        } else {
            bindScheduData(data, holder);
            holder.tvDateTime.setVisibility(View.VISIBLE);
            holder.timerView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("jw_app_task".equals(data.app_type)) {
                    gotoTaskActivity(data);
                } else {
                    clickScheduItem(data);
                }
            }
        });

        // Only the divider depends on showDivider.
        holder.viewDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        return holder;
    }

    /**
     * 开启代办详情页面
     *
     * @param task
     */
    private void gotoTaskActivity(JMTodayschedule task) {
        Intent intent = null;
        // A batch task opens the batch task detail. Every other subtype opens the single task detail.
        if (task.subtype == Constants.SUB_TYPE_BATCH_TASK) {
            intent = new Intent(mContext, BatchTaskDetailActivity.class);
        } else {
            intent = new Intent(mContext, TaskDetailActivity.class);
        }
        // The task's app_id, not its id, is passed under the "app_id" key.
        intent.putExtra("app_id", task.app_id);
        mContext.startActivity(intent);
    }

    /**
     * Zero marks the colour as not yet read from resources.
     */
    private int taskBgColor = 0;

    /**
     * 显示详细信息
     *
     * @param schedu
     */
    private void clickScheduItem(final JMTodayschedule schedu) {
        TextView textView = new TextView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(lp);
        textView.setText(schedu.content.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(50, 50, 50, 50);
        textView.setSingleLine(false);
        textView.setGravity(Gravity.CENTER);
        // The popup covers the whole screen. Focusable, outside touch and a background drawable
        // are set together so the window can also be closed with the back key, besides tapping the
        // text.
        final PopupWindow window = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // The context is cast to Activity to anchor the popup on its window's root view, so this
        // adapter must be built with an Activity for schedule rows.
        window.showAtLocation(((Activity) mContext).getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }


    /**
     * 绑定代办的数据
     *
     * @param data
     * @param holder
     */
    private void bindTaskData(JMTodayschedule data, MyViewHolder holder) {
        holder.tvType.setText(R.string.schedu_task);
        // The colour resource is read on the first task row only and reused for later rows.
        if (taskBgColor == 0) {
            taskBgColor = mContext.getResources().getColor(R.color.schedu_task_bg);
        }
        holder.tvType.setBackgroundColor(taskBgColor);
        holder.textView1.setText(data.content.name);
        //yyyy/MM/dd
        holder.textView2.setText(TimeUtil.fromatMillisecond("yyyy/MM/dd", data.end_at * 1000L));
        holder.imageView.setImageResource(R.drawable.icon_today_task);
    }

    /**
     * 绑定日程数据
     *
     * @param data
     * @param holder
     */
    private void bindScheduData(JMTodayschedule data, MyViewHolder holder) {
        // day_flag is compared as the string "1"; the literal on the left keeps a null flag on the
        // timed branch.
        if ("1".equals(data.content.day_flag)) {
            holder.tvType.setText(R.string.schedu_task_all_day);
        } else {
            //显示时：分
            holder.tvType.setText(TimeUtil.fromatMillisecond("HH:mm", data.started_at * 1000L));
        }

        if (!TextUtils.isEmpty(data.content.color)) {
            // The stored colour has no '#', so "3A7BD5" becomes "#3A7BD5". A malformed value makes
            // Color.parseColor throw IllegalArgumentException.
            holder.tvType.setBackgroundColor(Color.parseColor("#" + data.content.color));
        } else {
            holder.tvType.setBackgroundColor(Color.GRAY);
        }

        //具体时间告知
        if (TimeUtil.isAm(data.started_at * 1000L)) {
            holder.tvDateTime.setText("AM");
        } else {
            holder.tvDateTime.setText("PM");
        }

        holder.textView1.setText(data.user_info.name);
        holder.textView2.setText(data.content.name);
        JWDataHelper dataHelper = JWDataHelper.shareDataHelper();
        // Loads the large avatar into the row, using default_avatar as the fallback image and the
        // image view's layout size.
        dataHelper.setImageToView(2, data.user_info.avatar.avatar_l, holder.imageView, R.drawable.default_avatar, dataHelper.getLayoutSize(holder.imageView));
    }


}
