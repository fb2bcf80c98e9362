/*
 * Binds one schedule entry (JMTodayschedule) into a list row and handles taps on those rows.
 * bindData inflates a holder when none is passed, then chooses task or non-task binding by
 * app_type. It stores the item as the row view's tag and installs one shared click listener, which
 * reads the tag back to open the task screen, the event screen, or a full-screen popup with the
 * entry name. Item times are seconds and are multiplied by 1000 before being formatted or
 * compared. The class does not extend RecyclerView.Adapter; a real adapter calls bindData for each
 * row.
 */
package com.synetix.joywok.activity.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.synetix.joywok.app.event.EventActivity;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.data.JMTodayschedule;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.task.TaskDetailActivity;
import com.synetix.joywok.task.batch.BatchTaskDetailActivity;
import com.synetix.joywok.util.TimeUtil;

public class ScheduTaskAdapter {


    /**
     * Used to inflate rows, read resources and start screens; the popup path casts it to Activity,
     * so it must be one for non-task, non-event taps.
     */
    private Context mContext = null;

    public ScheduTaskAdapter(Context context){
        this.mContext = context;
    }

    /**
     * One listener serves every row because bindData puts the bound item in the row's tag; a row
     * without a tag ignores the tap.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JMTodayschedule localItem = (JMTodayschedule) v.getTag();
            if(localItem!=null){
                if("jw_app_task".equals(localItem.app_type)){//task类型
                    gotoTaskActivity(localItem);
                }else if("jw_app_events".equals(localItem.app_type)){//events类型
                    doOnClickEvent(localItem);
                }else{//非task和evnet类型 点击弹窗显示内容
                    clickScheduItem(localItem);
                }
            }
        }
    };

    /**
     * Looks up the row's child views by id once, so rebinding a recycled row does no further view
     * searches.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        //类型
        TextView tvType = null;
        //时间
        TextView tvDateTime = null;

        /**
         * Shows the entry name on every row.
         */
        TextView textView1 = null;

        /**
         * Shows the due date on task rows and the owner's name on other rows.
         */
        TextView textView2 = null;

        /**
         * Type label, made visible only on event rows.
         */
        TextView textView3 = null;

        /**
         * Timer icon, visible only on task rows.
         */
        View timerView = null;

        /**
         * Task icon on task rows, owner avatar otherwise.
         */
        ImageView imageView = null;

        View viewDivider = null;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
            textView1 = (TextView) itemView.findViewById(R.id.text_view_1);
            textView2 = (TextView) itemView.findViewById(R.id.text_view_2);
            textView3 = (TextView) itemView.findViewById(R.id.text_view_3);
            timerView = itemView.findViewById(R.id.icon_timer);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            viewDivider = itemView.findViewById(R.id.view_divider);
        }

        /**
         * Only a GradientDrawable background, such as a shape from the layout, is recolored; any
         * other background keeps its color and the call does nothing.
         */
        public void changeTextBgColor(TextView tv, int color){
            Drawable shape = tv.getBackground();
            if(shape instanceof GradientDrawable){
                ((GradientDrawable)shape).setColor(color);
            }
        }
    }

    /**
     * Cached task badge color; 0 marks "not read yet", so the resource is looked up on the first
     * task bind only.
     */
    private int taskBgColor = 0;

    /**
     * bind data
     * @param item
     * @param viewHolder 为空时新建
     * @param showDivider 是否显示分割线
     * @param todayStartTimePoint
     * @return
     */
    public MyViewHolder bindData(JMTodayschedule item, MyViewHolder viewHolder, boolean showDivider,
                                    long todayStartTimePoint){
        // A null holder lets callers outside a RecyclerView get a freshly inflated row.
        if(viewHolder==null){
            View convertView = View.inflate(mContext, R.layout.item_today_task, null);
            viewHolder = new MyViewHolder(convertView);
        }
        // Visibility is set in both branches because holders are reused: task rows hide the date
        // label and type label, other rows hide the timer and leave the date and type labels to
        // bindScheduEventsData.
        if("jw_app_task".equals(item.app_type)){//task类型
            viewHolder.tvDateTime.setVisibility(View.GONE);
            viewHolder.timerView.setVisibility(View.VISIBLE);
            viewHolder.textView3.setVisibility(View.GONE);
            bindTaskData(item, viewHolder);
        }else{//非task类型
            viewHolder.timerView.setVisibility(View.GONE);
            bindScheduEventsData(item, viewHolder, todayStartTimePoint);
        }
        // Set on every bind so a recycled row opens its current item, not the one it showed
        // before.
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(mItemClickListener);
        viewHolder.viewDivider.setVisibility(showDivider?View.VISIBLE:View.GONE);
        return viewHolder;
    }



    //点击相应跳转到task
    private void gotoTaskActivity(JMTodayschedule task){

        Intent act = null;
        // A batch task opens the batch task screen. Both screens receive the item id under "app_id".
        if (task.subtype == Constants.SUB_TYPE_BATCH_TASK) {
            act = new Intent(mContext, BatchTaskDetailActivity.class);
        } else {
            act = new Intent(mContext, TaskDetailActivity.class);
        }
        act.putExtra("app_id", task.app_id);
        mContext.startActivity(act);

    }

    //点击非task和event类型项时弹窗显示内容
    private void clickScheduItem(JMTodayschedule schedu){
        // Popup content is a white TextView filling the window, showing the entry name at 28sp,
        // wrapped over several lines and centered.
        TextView tipText = new TextView(mContext);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipText.setLayoutParams(layoutParams);
        tipText.setText(schedu.content.name);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tipText.setBackgroundColor(Color.WHITE);
        tipText.setPadding(50, 50, 50, 50);
        tipText.setSingleLine(false);

        tipText.setGravity(Gravity.CENTER);
        // A focusable popup with a background drawable set can be closed with the back key and by
        // touches outside it.
        final PopupWindow popupWindow = new PopupWindow(tipText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the activity's root view, centered with no offset; this is where mContext
        // must be an Activity.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
        // The text fills the whole popup, so a tap anywhere on it closes the popup.
        tipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
    }

    private void doOnClickEvent(JMTodayschedule event) {
        // The event screen reads the id under "JMEventID", while both task screens read "app_id".
        Intent intent = new Intent(mContext, EventActivity.class);
        intent.putExtra("JMEventID", event.app_id);
        mContext.startActivity(intent);

    }

    /**
     * bind task
     * @param item
     * @param viewHolder
     */
    private void bindTaskData(JMTodayschedule item, MyViewHolder viewHolder){
        viewHolder.tvType.setText(R.string.schedu_task);
        if(taskBgColor==0){
            taskBgColor = mContext.getResources().getColor(R.color.schedu_task_bg);
        }
        viewHolder.changeTextBgColor(viewHolder.tvType, taskBgColor);
        viewHolder.textView1.setText(item.content.name);
        // end_at is in seconds; the L suffix keeps the multiplication in long, since current
        // second counts times 1000 exceed int range, e.g. 86400 becomes 86400000 ms.
        viewHolder.textView2.setText(TimeUtil.fromatMillisecond("yyyy/MM/dd", item.end_at * 1000L));
        viewHolder.imageView.setImageResource(R.drawable.icon_today_task);
    }

    /**
     * 1.bind other type data
     * 2.bind event type data
     * @param item
     * @param viewHolder
     */
    private void bindScheduEventsData(JMTodayschedule item, MyViewHolder viewHolder, long todayStartTimePoint){
        //是否是全天
        if("1".equals(item.content.day_flag) || item.started_at*1000L < todayStartTimePoint){//全天
            // All-day is chosen when day_flag is "1" or the entry started before
            // todayStartTimePoint, so an entry continuing from an earlier day shows "all day"
            // instead of a start time; e.g. a start of 1000 s is 1,000,000 ms, which is before a
            // day start of 2,000,000 ms.
            viewHolder.tvType.setText(R.string.schedu_task_all_day);
            viewHolder.tvDateTime.setVisibility(View.GONE);
        }else{//非全天
            //初始化类型时间段
            viewHolder.tvType.setText(TimeUtil.fromatMillisecond("HH:mm", item.started_at * 1000L));
            // Made visible again because the all-day branch hides it on a holder that may be
            // reused here.
            viewHolder.tvDateTime.setVisibility(View.VISIBLE);
            // The AM or PM label sits beside the 24-hour HH:mm start time.
            if(TimeUtil.isAm(item.started_at * 1000L)){
                viewHolder.tvDateTime.setText("AM");
            }else{
                viewHolder.tvDateTime.setText("PM");
            }
        }
        //设置类型大背景色
        int typeBgColor;
        // content.color holds hex digits without '#', which is prefixed so Color.parseColor reads
        // it as RRGGBB or AARRGGBB; a null or empty color falls back to gray.
        if(!TextUtils.isEmpty(item.content.color)){
            typeBgColor = Color.parseColor("#" + item.content.color);
        }else{
            typeBgColor = Color.GRAY;
        }
        // The same color fills the time badge and, on event rows, the type label.
        viewHolder.changeTextBgColor(viewHolder.tvType, typeBgColor);
        viewHolder.textView1.setText(item.content.name);
        viewHolder.textView2.setText(item.user_info.name);
        // Only event rows show the type label; an empty type falls back to the generic event title
        // string.
        if("jw_app_events".equals(item.app_type)){
            String type = item.type;
            if(TextUtils.isEmpty(type)){
                type = mContext.getString(R.string.app_event_title);
            }
            viewHolder.textView3.setText(type);
            viewHolder.textView3.setVisibility(View.VISIBLE);
            viewHolder.changeTextBgColor(viewHolder.textView3, typeBgColor);
        }else{
            viewHolder.textView3.setVisibility(View.GONE);
        }
        // Loads the owner's large avatar, with default_avatar as placeholder, at the size the
        // image view takes in the layout.
        JWDataHelper jwDataHelper = JWDataHelper.shareDataHelper();
        jwDataHelper.setImageToView(2, item.user_info.avatar.avatar_l, viewHolder.imageView, R.drawable.default_avatar, jwDataHelper.getLayoutSize(viewHolder.imageView));
    }
}
