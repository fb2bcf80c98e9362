package com.synetix.joywok.activity.shortcut;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synetix.joywok.OpenWebViewActivity;
import com.synetix.joywok.R;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.app.event.EventActivity;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.data.JMProxy;
import com.synetix.joywok.data.Todo;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.entity.net.wrap.TodoListWrap;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.PageReqHelper;
import com.synetix.joywok.net.TodoReq;
import com.synetix.joywok.net.core.BaseReqCallback;
import com.synetix.joywok.net.core.RequestCallback;
import com.synetix.joywok.task.TaskDetailActivity;
import com.synetix.joywok.task.batch.BatchTaskDetailActivity;
import com.synetix.joywok.util.DialogUtil;
import com.synetix.joywok.util.TimeUtil;
import com.synetix.joywok.util.XUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办入口
 */
public class WaitTodoActivity extends BaseActionBarActivity {
	/**
	 * Used both as the helpers' page size and as the count passed to each list request.
	 */
	private static final int TODO_PAGE_SIZE = 20;
	private static final int TYPE_WAITING = 1;
	private static final int TYPE_FINISH = 2;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Chooses which list the adapter and the empty view reflect; the screen starts on the waiting
	 * tab.
	 */
	private int mTodoType = TYPE_WAITING;
	private RecyclerView mRecyclerView = null;
	private View mEmptyLayout = null;
	public List<Todo> mUncompleteTodos = new ArrayList<>();
	public List<Todo> mCompleteTodos = new ArrayList<>();
	private PageReqHelper mUncompleteReqHelper = null;
	private PageReqHelper mCompleteReqHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showWelcome's use button writes this key, but its close button does not, so the welcome
		// page keeps reappearing until the user taps use.
		boolean hasShow = Preferences.getBoolean("has_show_wait_todo", false);
		if (hasShow) {
			showTrueView();
		} else {
			showWelcome();
		}
	}

	private void showTrueView() {
		setContentView(R.layout.act_wait_todo);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// Adds a translucent status bar and keeps the flags already set.
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.home_shortcut_wait_todo2);

		initSegmentGroup();
		initViews();
		// initViews runs before reqData so the adapter, swipe layout and empty view that page
		// replies update already exist.
		reqData();
	}

	private void reqData() {
		// New helpers are built on every call, including swipe refresh, so paging starts again
		// from the helpers' first request instead of continuing the old ones.
		mUncompleteReqHelper = new PageReqHelper(new TodoReqCallback(false), TODO_PAGE_SIZE);
		mCompleteReqHelper = new PageReqHelper(new TodoReqCallback(true), TODO_PAGE_SIZE);
		mUncompleteReqHelper.reqNextPage();
		mCompleteReqHelper.reqNextPage();
	}

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			reqData();
		}
	};

	private void initViews() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mRecyclerAdapter);
		mEmptyLayout = findViewById(R.id.layout_empty_data);

		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setProgressViewOffset(false, 0, XUtil.dip2px(this, 24));
	}

	private void doUpdateDataViews() {
		// Checks only the list for the current tab; the description text under the empty view is
		// shown for the waiting tab and hidden for the finished tab.
		if ((mTodoType == TYPE_WAITING && mUncompleteTodos.size() == 0) || (mTodoType == TYPE_FINISH && mCompleteTodos.size() == 0)) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.findViewById(R.id.tv_empty_data_desc).setVisibility(mTodoType == TYPE_WAITING ? View.VISIBLE : View.GONE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}

		mRecyclerAdapter.notifyDataSetChanged();
		if (mSwipeLayout != null) {
			mSwipeLayout.setRefreshing(false);
		}
	}

	private void doOnItemClick(Todo todo) {
		// An application item with an empty url opens nothing, and unknown app types open nothing,
		// yet both can still be marked read below.
		if ("jw_app_task".equals(todo.app_type)) {
			gotoTask(todo);
		} else if ("jw_app_events".equals(todo.app_type)) {
			gotoEvents(todo);
		} else if ("jw_n_application".equals(todo.app_type)) {
			if(!TextUtils.isEmpty(todo.url)){
				gotoWebview(todo);
			}
		}

		// Uses the same pending-and-unread test that makes the content bold in bindData, so a tap
		// removes the bold styling.
		if (todo.status == 0 && todo.read_flag == 0) {
			doSetReadTodo(todo);
		}
	}

	private void doOnItemLongClick(final Todo todo) {
		// Only pending items (status 0) get the ignore menu; the long-click listener still
		// consumes the press for every item.
		if (todo.status == 0) {
			DialogUtil.showMenuDialog(this, 0, new String[]{getString(R.string.ignore)}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doSetIgnoreTodo(todo);
				}
			});
		}
	}

	private void doSetReadTodo(final Todo todo) {
		// Optimistic update: the item shows as read before the server answers, and onFailed sets
		// the flag back to 0 and redraws.
		todo.read_flag = 1;
		mRecyclerAdapter.notifyDataSetChanged();
		TodoReq.setRead(this, todo.id, new BaseReqCallback<BaseWrap>() {
			@Override
			public void onSuccess(BaseWrap wrap) {
				super.onSuccess(wrap);
			}

			@Override
			public void onFailed(String msg) {
				super.onFailed(msg);
				todo.read_flag = 0;
				mRecyclerAdapter.notifyDataSetChanged();
			}
		});
	}

	private void doSetIgnoreTodo(final Todo todo) {
		// The removal below does not wait for this request and is not reverted by its callback.
		TodoReq.setIgnore(this, todo.id, new BaseReqCallback<BaseWrap>() {
		});
		if (mTodoType == TYPE_WAITING) {
			mUncompleteTodos.remove(todo);
		} else {
			mCompleteTodos.remove(todo);
		}
		mRecyclerAdapter.notifyDataSetChanged();
	}

	private void gotoTask(Todo todo) {
		// An item without an appid opens no screen.
		if (!TextUtils.isEmpty(todo.appid)) {
			Intent intent;
			// A batch task opens the batch task detail screen; any other flag opens the single task
			// screen.
			if (todo.flag == Constants.SUB_TYPE_BATCH_TASK) {
				intent = new Intent(this, BatchTaskDetailActivity.class);
			} else {
				intent = new Intent(this, TaskDetailActivity.class);
			}
			intent.putExtra("app_id", todo.appid);
			startActivity(intent);
		}
	}

	private void gotoEvents(Todo todo) {
		if (!TextUtils.isEmpty(todo.appid)) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("JMEventID", todo.appid);
			startActivity(intent);
		}
	}

	private void gotoWebview(Todo todo) {
		Intent intent = new Intent(this, OpenWebViewActivity.class);
		intent.putExtra(OpenWebViewActivity.URL, todo.url);
		// A proxy with flag 1 is attached only when the item carries a non-empty proxy link;
		// otherwise only the url is passed.
		if (!TextUtils.isEmpty(todo.proxy)) {
			JMProxy proxy = new JMProxy();
			proxy.flag = 1;
			proxy.link = todo.proxy;
			intent.putExtra(OpenWebViewActivity.JM_PROXY, proxy);
		}
		startActivity(intent);
	}

	private void initSegmentGroup() {
		SegmentedGroup segm = (SegmentedGroup) findViewById(R.id.segmented_group);
		segm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than segm_bt_2 maps to the waiting tab; the redraw runs
				// only when the tab actually changes.
				int type = (checkedId == R.id.segm_bt_2) ? TYPE_FINISH : TYPE_WAITING;
				if (mTodoType != type) {
					mTodoType = type;
					// 通过type来加载不同页面数据
					doUpdateDataViews();
				}
			}
		});
	}

	private class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView titleTv = null;
		private TextView timeTv = null;
		private TextView contentTv = null;
		private TextView fromTv = null;
		private ImageView imageView = null;

		public MyViewHolder(View itemView) {
			super(itemView);
			titleTv = (TextView) itemView.findViewById(R.id.tv_title);
			timeTv = (TextView) itemView.findViewById(R.id.tv_time);
			contentTv = (TextView) itemView.findViewById(R.id.tv_content);
			fromTv = (TextView) itemView.findViewById(R.id.tv_from);
			imageView = (ImageView) itemView.findViewById(R.id.iv_image);
		}

		/**
		 * Missing title or description become empty text rather than "null".
		 */
		public void bindData(Todo todo) {
			titleTv.setText(TextUtils.isEmpty(todo.title) ? "" : todo.title);
			timeTv.setText(TimeUtil.fromatSecond("MM/dd HH:mm", todo.created_at));
			contentTv.setText(TextUtils.isEmpty(todo.desc) ? "" : todo.desc);
			contentTv.getPaint().setFakeBoldText(todo.status == 0 && todo.read_flag == 0);

			String avatar = null;
			if (todo.userinfo != null && todo.userinfo.avatar != null) {
				todo.userinfo.type = "jw_n_user";
				todo.userinfo.fixUserAvatar();
				avatar = todo.userinfo.avatar_l;
			}
			if (TextUtils.isEmpty(avatar)) {
				if (todo.appsinfo != null && !TextUtils.isEmpty(todo.appsinfo.logo)) {
					avatar = todo.appsinfo.logo;
				}
			}

			if (!TextUtils.isEmpty(avatar)) {
				JWDataHelper.shareDataHelper().setImageToView(2, avatar, imageView, R.drawable.default_avatar);
			} else {
				imageView.setImageResource(R.drawable.default_avatar);
			}

			String from = "";
			if (todo.appsinfo != null && !TextUtils.isEmpty(todo.appsinfo.name)) {
				from = String.format(getString(R.string.todo_from), todo.appsinfo.name);
			}
			fromTv.setText(from);

			// The tag carries the item so the two shared listeners can recover it from the clicked
			// view.
			itemView.setTag(todo);
			itemView.setOnClickListener(mItemClickListener);
			itemView.setOnLongClickListener(mItemLongClickListener);
		}
	}

	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doOnItemClick((Todo) v.getTag());
		}
	};

	private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			doOnItemLongClick((Todo) v.getTag());
			return true;
		}
	};

	/**
	 * Holds no list of its own; mData is re-pointed to the current tab's list on each getItemCount
	 * call.
	 */
	private RecyclerView.Adapter<MyViewHolder> mRecyclerAdapter = new RecyclerView.Adapter<MyViewHolder>() {

		private List<Todo> mData = null;

		@Override
		public int getItemCount() {
			// RecyclerView asks for the count before binding rows, so mData already points at the
			// selected list when onBindViewHolder reads it.
			mData = (mTodoType == TYPE_WAITING ? mUncompleteTodos : mCompleteTodos);
			return mData != null ? mData.size() : 0;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(WaitTodoActivity.this, R.layout.item_recyc_wait_todo, null);
			MyViewHolder holder = new MyViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			Todo todo = mData.get(position);
			holder.bindData(todo);
			// Binding the last row of the waiting list asks for the next page; with 20 items
			// loaded, binding position 19 triggers it. The finished list never requests past its
			// first page.
			if (position == mData.size() - 1) {
				if (mTodoType == TYPE_WAITING) {
					mUncompleteReqHelper.reqNextPage();
				}
			}
		}
	};

	/**
	 * The completed flag ties each helper to one list, both for clearing and for appending
	 * replies.
	 */
	private class TodoReqCallback extends PageReqHelper.PageReqCallback {

		private boolean completed = false;

		TodoReqCallback(boolean completed) {
			this.completed = completed;
		}

		@Override
		public void doClearOnNewDataOverrideCache() {
			if (completed) {
				mCompleteTodos.clear();
			} else {
				mUncompleteTodos.clear();
			}
		}

		@Override
		public void doRequest(int pageno, RequestCallback callback) {
			// Passes the completed flag so the request fetches finished or unfinished items for
			// the given page.
			TodoReq.todoList(WaitTodoActivity.this, completed, pageno, TODO_PAGE_SIZE, callback);
		}

		@Override
		public Class getWrapClass() {
			return TodoListWrap.class;
		}

		/**
		 * Returns how many items arrived, 0 for a null reply or an empty list, and redraws in
		 * every case so the spinner stops and the empty view updates.
		 */
		@Override
		public int onPageBack(BaseWrap wrap) {
			int theSize = 0;
			if (wrap != null) {
				List<Todo> todos = ((TodoListWrap) wrap).todos;
				if (todos != null && (theSize = todos.size()) > 0) {
					if (completed) {
						mCompleteTodos.addAll(todos);
					} else {
						mUncompleteTodos.addAll(todos);
					}
				}
			}
			doUpdateDataViews();
			return theSize;
		}
	}

	private void showWelcome() {
		setContentView(R.layout.act_wait_todo_wel);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is saved before relaunching so the new instance's onCreate takes the
				// showTrueView branch; finish removes the welcome instance from the back stack.
				Preferences.saveBoolean("has_show_wait_todo", true);
				Intent intent = new Intent(WaitTodoActivity.this, WaitTodoActivity.class);
				startActivity(intent);
				finish();
			}
		};

		findViewById(R.id.bt_use).setOnClickListener(listener);

		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
