/*
 * Shows schedule entries for one day of the current week, either for the group or for the user
 * only. On the first visit a welcome layout is shown until the user taps "use", which saves a
 * preference flag and restarts the activity into the real view. The real view fills seven
 * Sunday-to-Saturday day buttons, each paired with a midnight timestamp, and selects today.
 * Changing the day or the segment clears the list and requests entries for the selected day, and
 * the response either fills the list or shows an empty message. Rows are bound through
 * ScheduTaskAdapter.bindData, which receives the selected day's start so entries that began
 * earlier show as all day.
 */
package com.synetix.joywok.activity.shortcut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.WebViewActivity;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.data.JMTodayschedule;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.entity.net.wrap.TodaySchedusWrap;
import com.synetix.joywok.net.Paths;
import com.synetix.joywok.net.ScheduleReq;
import com.synetix.joywok.net.core.BaseReqCallback;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayScheduActivity extends BaseActionBarActivity {

    /**
     * Index 0 is Sunday, matching the columns of the Sunday-first MonthDisplayHelper used in
     * initDayRedios.
     */
    private static final int[] mDayRedioIds = {R.id.day_tv_0, R.id.day_tv_1, R.id.day_tv_2, R.id.day_tv_3, R.id.day_tv_4,
            R.id.day_tv_5, R.id.day_tv_6};
    private View[] mDayRedios = new View[mDayRedioIds.length];
    /**
     * Local midnight in ms for each day button, filled by initDayRedios.
     */
    private long[] mDayStamps = new long[mDayRedioIds.length];
    /**
     * Index into both day arrays; starts as today's weekday column.
     */
    private int mCurrDayIndex = 0;
    /**
     * Group is the default; the "mine" value is chosen only when segm_bt_2 is checked.
     */
    private int mScheduType = SCHEDU_TYPE_GROUP;
    private static final int SCHEDU_TYPE_GROUP = 0;
    private static final int SCHEDU_TYPE_MINE = 1;

    private RecyclerView mRecyclerView = null;
    private ScheduTaskAdapter mScheduAdapter = null;
    private View mEmptyLayout;
    private TextView mEmptyDescTv;

    /**
     * Replaced by the list from the response rather than copied into, and cleared on every day or
     * segment change.
     */
    private List<JMTodayschedule> mData = new ArrayList<>();

    private RecyclerView.Adapter<ScheduTaskAdapter.MyViewHolder> mRecyclerAdapter =
            new RecyclerView.Adapter<ScheduTaskAdapter.MyViewHolder>() {

        @Override
        public ScheduTaskAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A holder is always created here, so bindData never takes its own inflate path in
            // this list.
            View convertView = View.inflate(TodayScheduActivity.this, R.layout.item_today_task, null);
            ScheduTaskAdapter.MyViewHolder viewHolder = new ScheduTaskAdapter.MyViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ScheduTaskAdapter.MyViewHolder holder, int position) {
            JMTodayschedule item = mData.get(position);
            // Every row gets a divider; the selected day's midnight decides which entries show as
            // all day.
            mScheduAdapter.bindData(item, holder, true, mDayStamps[mCurrDayIndex]);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once this flag is saved by the welcome screen, later launches go straight to the real
        // view.
        boolean hasShow = Preferences.getBoolean("has_show_today_schedu", false);
        if(hasShow){
            showTrueView();
        }else{
            showWelcome();
        }
    }

    private void showTrueView(){
        setContentView(R.layout.act_today_schedu);
        //状态栏透明
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        // The flag is ORed in so the window's other flags are kept.
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.home_shortcut_today);

        // initDayRedios must run before doReqData because it fills mDayStamps and mCurrDayIndex,
        // and the empty views below are looked up first because the request callbacks use them.
        initSegmentGroup();
        initDayRedios();
        initRecycleView();

        mEmptyLayout = findViewById(R.id.layout_empty_data);
        mEmptyDescTv = (TextView)findViewById(R.id.tv_empty_data_desc);

        doReqData();
    }

    /**
     * Clearing and notifying first removes the previous day's rows at once instead of leaving them
     * up while the request runs.
     */
    private void doOnDaySelectChanged() {
        mData.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        doReqData();
    }

    private void doOnScheduTypeSelectChanged() {
        mData.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        doReqData();
    }


    private void doReqData() {
        // ms to seconds, e.g. 86400000 becomes 86400.
        int timestamp = (int) (mDayStamps[mCurrDayIndex] / 1000);
        // Selection at request time, compared with the current selection in onSuccess.
        final int dayIndex = mCurrDayIndex, scheduType = mScheduType;
        ScheduleReq.scheduList(this, mScheduType, timestamp, new BaseReqCallback<TodaySchedusWrap>() {

            @Override
            public Class getWrapClass() {
                return TodaySchedusWrap.class;
            }

            @Override
            public boolean onCachBack(BaseWrap wrap) {
                // A cached answer goes through onSuccess, so it gets the same stale check and view
                // update as a network answer.
                if (wrap != null) {
                    onSuccess(wrap);
                }
                return true;
            }

            @Override
            public void onSuccess(BaseWrap wrap) {
                super.onSuccess(wrap);
                // A late answer for a day or tab no longer selected is dropped.
                if (wrap != null && dayIndex == mCurrDayIndex && scheduType == mScheduType) {
                    List<JMTodayschedule> schedus = ((TodaySchedusWrap) wrap).schedus;
                    // A null or empty list leaves mData unchanged, so an earlier non-empty list
                    // for the same selection stays on screen.
                    if (schedus != null && schedus.size() > 0) {
                        mData = schedus;
                    }
                    updateScheduViews();
                }
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                // On failure the list shows whatever mData holds; after a selection change that is
                // empty, so the empty view appears.
                updateScheduViews();
            }
        });
    }

    /**
     * The empty message depends on the selected segment.
     */
    private void updateScheduViews() {
        if (mData != null && mData.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerAdapter.notifyDataSetChanged();
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            if (mScheduType == SCHEDU_TYPE_GROUP) {
                mEmptyDescTv.setText(R.string.today_empty_desc_group);
            } else {
                mEmptyDescTv.setText(R.string.today_empty_desc_mine);
            }
        }
    }

    private void initRecycleView(){
        //init recycleView
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mScheduAdapter = new ScheduTaskAdapter(this);
    }

    private void initSegmentGroup(){
        SegmentedGroup segm = (SegmentedGroup) findViewById(R.id.segmented_group);
        segm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than segm_bt_2 counts as group, and a reload happens only
                // when the type actually changes.
                int type = (i == R.id.segm_bt_2 ? SCHEDU_TYPE_MINE : SCHEDU_TYPE_GROUP);
                if (mScheduType != type) {
                    mScheduType = type;
                    doOnScheduTypeSelectChanged();
                }
            }
        });
    }

    private void initDayRedios() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int date = now.get(Calendar.DATE);
        // With Sunday as the first column, today's column is its weekday index 0 to 6 and its row
        // is the current week.
        MonthDisplayHelper mdHelper = new MonthDisplayHelper(year, month, Calendar.SUNDAY);

        int nowDate = now.get(Calendar.DATE);
        int nowRow = mdHelper.getRowOf(nowDate);
        int nowCol = mdHelper.getColumnOf(nowDate);
        mCurrDayIndex = nowCol;

        // Clearing and then setting only year, month and date leaves the time at local midnight
        // today.
        now.clear();
        now.set(Calendar.YEAR, year);
        now.set(Calendar.MONTH, month);
        now.set(Calendar.DATE, date);
        long theDay = now.getTimeInMillis();
        // 86,400,000 ms, which still fits in int.
        long oneDay = 60*60*24*1000;
        // Steps back to this week's Sunday; e.g. on a Wednesday, column 3, midnight moves back
        // three days.
        if (nowCol != 0) {
           theDay -= nowCol*oneDay;
        }
        for (int i=0; i<mDayRedioIds.length; i++) {
            // Each label is the day of month from today's row of the helper's month grid.
            mDayRedios[i] = findViewById(mDayRedioIds[i]);
            mDayRedios[i].setOnClickListener(mDayClickListener);

            ((TextView)mDayRedios[i]).setText(String.valueOf(mdHelper.getDayAt(nowRow, i)));
            // Only today's button starts selected; mCurrDayIndex already equals this column.
            if (nowCol == i) {
                mDayRedios[i].setSelected(true);
            }
            // Stamps start at Sunday's midnight and grow by one day per button.
            mDayStamps[i] = theDay;
            theDay += oneDay;
        }
    }

    private void updateDayViews() {
        for (int i=0; i<mDayRedios.length; i++) {
            // Exactly one button, the current index, stays selected.
            mDayRedios[i].setSelected(mCurrDayIndex == i);
        }
    }

    private View.OnClickListener mDayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // One listener serves all seven buttons; the index comes from the clicked view's id.
            mCurrDayIndex = getSelectDayIndex(view);
            updateDayViews();
            doOnDaySelectChanged();
        }
    };

    private int getSelectDayIndex(View view) {
        for (int i=0; i<mDayRedioIds.length; i++) {
            if (view.getId() == mDayRedioIds[i]) {
                return i;
            }
        }
        // An id not in the list falls back to Sunday.
        return 0;
    }

    private void showWelcome(){
        setContentView(R.layout.act_today_schedu_wel);
        //状态栏透明
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

        View.OnClickListener useListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the restart so the new instance's onCreate takes the
                // real-view branch; finish drops the welcome screen from the back stack.
                Preferences.saveBoolean("has_show_today_schedu", true);
                Intent act = new Intent(TodayScheduActivity.this, TodayScheduActivity.class);
                startActivity(act);
                finish();
            }
        };

        findViewById(R.id.bt_use).setOnClickListener(useListener);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not save the flag, so the welcome screen appears again next time.
                finish();
            }
        });
        findViewById(R.id.tv_sync_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebForSyncGuide();
            }
        });
    }

    private void gotoWebForSyncGuide() {
        // The help page path is appended to the static web host and opened in the in-app web view.
        StringBuffer urlSb = new StringBuffer(Paths.getStaticWebPageHost());
        urlSb.append("/mobihelp/calendar-sync-setting-android");
        Intent webv = new Intent(this, WebViewActivity.class);
        webv.putExtra(WebViewActivity.URL, urlSb.toString());
        startActivity(webv);
    }

}
