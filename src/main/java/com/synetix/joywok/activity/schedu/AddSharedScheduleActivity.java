/*
 * Shows one shared schedule, looked up by the "app_id" intent extra, and lets the user add it to
 * their own calendar. onCreate wires the views with the add controls hidden, then requests the
 * schedule. A non-null result is stored in mSchedule and drawn through ScheduAdapter into the
 * container; both the add request and the "already added" UI read and update that field. A
 * successful add sets add_flag to 1 and disables the button. A failed add only swaps the icon and
 * text, so the button stays tappable for a retry.
 */
package com.synetix.joywok.activity.schedu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synetix.joywok.JWDialog;
import com.synetix.joywok.R;
import com.synetix.joywok.Toast;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.data.JMTodayschedule;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.entity.net.wrap.ScheduleWrap;
import com.synetix.joywok.net.ScheduleReq;
import com.synetix.joywok.net.core.BaseReqCallback;

import java.util.Calendar;

/**
 添加共享日程
 */
public class AddSharedScheduleActivity extends BaseActionBarActivity {
    private ViewGroup scheduViewContainer = null;
    private View remaindView = null; //提醒
    private View lay_add_schedu = null;
    private View lay_add_schedu_icon = null;
    private TextView lay_add_schedu_text = null;
    private String scheduId = null;
    private JMTodayschedule mSchedule = null; //日程
    private ScheduAppbarInitiator appbarInitiator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shared_schedu);

        View headerview = findViewById(R.id.app_bar);
        // The app bar is set up here with no date, then set up again with the schedule's start
        // date once the details arrive.
        appbarInitiator = new ScheduAppbarInitiator(this, headerview);
        appbarInitiator.initAppbarViews(null);

        // Views are looked up before the id check, so they exist even on the path that finishes at
        // once.
        initViews(); //初始化布局对象
        scheduId = this.getIntent().getStringExtra("app_id");

        // A missing or empty id closes the screen before any request is sent.
        if (TextUtils.isEmpty(scheduId)) {
            finish();
            return;
        }

        reqScheduInfo();
    }

    private void initViews() {
        scheduViewContainer = (ViewGroup) findViewById(R.id.schedu_view_container);
        remaindView = findViewById(R.id.tv_add_remainder);
        lay_add_schedu = findViewById(R.id.lay_add_schedu);
        lay_add_schedu_icon = findViewById(R.id.lay_add_schedu_icon);
        lay_add_schedu_text = (TextView) findViewById(R.id.lay_add_schedu_text);

        // INVISIBLE keeps the controls' layout space, and the icon is GONE. They stay hidden until
        // the loaded schedule shows whether it was already added.
        remaindView.setVisibility(View.INVISIBLE);
        lay_add_schedu_icon.setVisibility(View.GONE);
        lay_add_schedu.setVisibility(View.INVISIBLE);
        lay_add_schedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddScheduToMyCalendar();
            }
        });
    }


    /**
     * 请求日程详情
     */
    private void reqScheduInfo() {
        //请求ScheduInfo
        JWDialog.showDialog(this, this.getResources().getString(R.string.app_waiting));
        ScheduleReq.scheduInfo(this, scheduId, new BaseReqCallback<ScheduleWrap>() {
            @Override
            public void onSuccess(BaseWrap wrap) {
                super.onSuccess(wrap);
                // Success needs both a wrap and its jmSchedule. Anything else shows the empty
                // page, whereas a network failure only shows a toast.
                boolean success = false;
                if (wrap != null) {
                    JMTodayschedule schedu = ((ScheduleWrap) wrap).jmSchedule;
                    if (schedu != null) {
                        success = true;
                        showScheduInfo(schedu);
                    }
                }
                if (!success) {
                    showEmptyView();
                }
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                Toast.makeText(getApplicationContext(), "ERROR!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public Class getWrapClass() {
                // Kept in step with the ScheduleWrap cast in onSuccess.
                return ScheduleWrap.class;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The waiting dialog shown before the request is closed here for both outcomes.
                JWDialog.dismissDialog(null);
            }
        });
    }

    /**
     * 没有返回日程数据时显示空页面
     */
    private void showEmptyView() {
        findViewById(R.id.lay_empty_view).setVisibility(View.VISIBLE);
    }

    /**
     * 显示日程详情
     *
     * @param schedu
     */
    private void showScheduInfo(JMTodayschedule schedu) {
        mSchedule = schedu;
        Calendar calendar = Calendar.getInstance();
        // started_at is in seconds. The L suffix keeps the product long, so 1500000000 becomes
        // 1500000000000 ms without int overflow.
        calendar.setTimeInMillis(schedu.started_at*1000L);
        appbarInitiator.initAppbarViews(calendar);
        ScheduAdapter scheduAdapter = new ScheduAdapter(this);
        // Passing no holder makes the adapter inflate a fresh row. The row's click handlers use
        // this activity as their context.
        View scheduView = scheduAdapter.bindData(mSchedule, null, false).itemView;
        scheduViewContainer.addView(scheduView);
        // When add_flag is not 1, the reminder text and add button become visible; this is the
        // only place the button is first shown.
        if (mSchedule.add_flag == 1) {//已经添加到自己的日历中
            doScheduHasAdded();
        } else {
            remaindView.setVisibility(View.VISIBLE);
            lay_add_schedu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加到个人日历
     */
    private void doAddScheduToMyCalendar() {
        // This skips the request before details have loaded and after the schedule is already
        // added.
        if (mSchedule != null && mSchedule.add_flag != 1) {
            JWDialog.showDialog(this, this.getResources().getString(R.string.app_waiting));
            ScheduleReq.addScheduToMine(this, mSchedule.id, new BaseReqCallback<BaseWrap>() {
                @Override
                public void onSuccess(BaseWrap wrap) {
                    super.onSuccess(wrap);
                    // Only a status code of 0 counts as added. A missing status or any other code
                    // takes the failure path.
                    if (wrap != null && wrap.jmStatus != null && wrap.jmStatus.code == 0) {
                        doScheduHasAdded();
                    } else {
                        onAddFailed();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    super.onFailed(msg);
                    Toast.makeText(getApplicationContext(), "ERROR!", Toast.LENGTH_SHORT).show();
                    onAddFailed();
                }

                @Override
                public Class getWrapClass() {
                    return BaseWrap.class;
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    JWDialog.dismissDialog(null);
                }
            });
        }
    }

    /**
     * 添加日程到自己日历成功后修改UI
     */
    private void doScheduHasAdded() {
        // Setting the flag locally makes the guard in doAddScheduToMyCalendar refuse further
        // requests.
        mSchedule.add_flag = 1;
        lay_add_schedu_icon.setBackgroundResource(R.drawable.schedule_addsuccess);
        lay_add_schedu_text.setText(R.string.schedu_add_shared_add_success);
        lay_add_schedu_text.setTextColor(getResources().getColor(R.color.globle_color_blue));
        lay_add_schedu.setBackgroundColor(Color.TRANSPARENT);
        // Clearing clickable stops further taps. Showing the layout covers the case where details
        // arrived with add_flag already 1.
        lay_add_schedu.setClickable(false);
        lay_add_schedu_icon.setVisibility(View.VISIBLE);
        lay_add_schedu.setVisibility(View.VISIBLE);
        remaindView.setVisibility(View.INVISIBLE);
    }

    /**
     * 添加到自己日程失败后修改UI
     */
    private void onAddFailed() {
        // Clickability is left unchanged, so the user can tap again to retry.
        lay_add_schedu_icon.setBackgroundResource(R.drawable.schedule_addfailed);
        lay_add_schedu_text.setText(R.string.schedu_add_shared_add_fail);
        lay_add_schedu_icon.setVisibility(View.VISIBLE);
    }
}
