/*
 * Shows the user's saved news items in a pull-to-refresh list that the server returns page by
 * page, and lets the user select items and remove them from the collection. Every onResume reloads
 * from the first page. Pulling down reloads from scratch, pulling up asks for the page after the
 * last loaded item, and an empty page turns further pull-up loading off. The edit toggle puts the
 * adapter into selection mode and slides a delete bar into view. Ids picked through the adapter
 * callback, or the select-all flag, are sent joined by commas, and the same items are removed
 * locally only on a SUCCESS reply.
 */
package com.valvarel.citizencard.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenNewsCollectionAdapter;
import com.valvarel.citizencard.bean.bus.BaseBean;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsCollectionResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.interfaces.CitizenNewsCancelCollectionCallBack;
import com.valvarel.citizencard.util.ButtonUtils;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.ConvertUtil;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

/**
 * Acts as its own listener for clicks, the select-all checkbox, both pull directions and the
 * adapter's per-item selection callback.
 */
public class CitizenNewsCollectionActivity extends BaseNetActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2,CitizenNewsCancelCollectionCallBack {

	/**
	 * Values sent as rollFlag: 1 asks for the list from the start, 0 asks for the items after
	 * currentId.
	 */
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 0;
	public static final String SUCCESS = "SUCCESS";	//成功
	/**
	 * Sent as pageSize on every list request.
	 */
	private static final int PULL_TO_REFRESH_COUNT = 30; //每页请求的数量

	/** 是否处于编辑状态 */
	private boolean mIsEditState = false;
	/** 最后一条数据的ID */
	private int mLastNewsId = 0;

	/** 标题栏返回iv; */
	private ImageView mActionBarBackIv;

	/** 标题栏编辑按钮 ;*/
	private TextView mActionBarRightTv;

	/** 删除按钮布局 */
	private RelativeLayout mDeleteRl;

	/** 全选按钮 */
	private CheckBox mSelectedAllCb;

	/** 删除按钮 */
	private TextView mDeleteTv;
	
	/**
	 * Looks up the same view id as mDeleteRl, so a tap on the delete bar outside its child views
	 * reaches onClick as rl_new_delete.
	 */
	private RelativeLayout mDeleteAllRl;

	private Context mContext;

	/** 收藏列表 */
	private final ArrayList<CitizenNewsCollectionResBody.CitizenNewsCollectionBean> mCollectionList = new ArrayList<>();

	private PullToRefreshListView mCollectionListLv;

	private CitizenNewsCollectionAdapter mAdapter;

	private RelativeLayout app_loading_no_data;

	/**
	 * Collection ids, as strings, of the items ticked one by one through cancel(); cleared only
	 * after a successful local removal.
	 */
	private ArrayList<String> mCancelListString = new ArrayList<>();

	/**
	 * When true, the delete request covers every loaded item instead of mCancelListString.
	 */
	private boolean mIsCancelAll = false;

	/**
	 * Shown only while in edit mode, set in translationDeleteLayout.
	 */
	private View mViewSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citizen_news_collection);
		mContext = this;
		initViews();
		// The 48dp top margin keeps the no-network view below the title bar.
		setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48.0F));
	}

	@Override
	public void reHttp() {
		// Retry from the base class reloads from the first page, as a pull-down would.
		getNewsCollectionListRequest(true);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		mActionBarBackIv = (ImageView) findViewById(R.id.iv_left);
		mActionBarRightTv = (TextView) findViewById(R.id.iv_right);
		mCollectionListLv = (PullToRefreshListView) findViewById(R.id.lv_news_collection);
		mDeleteRl = (RelativeLayout) findViewById(R.id.rl_new_delete);
		mSelectedAllCb = (CheckBox) findViewById(R.id.cb_select_all);
		mDeleteTv = (TextView) findViewById(R.id.tv_collection_delete);
		mDeleteAllRl = (RelativeLayout) findViewById(R.id.rl_new_delete);
		app_loading_no_data = (RelativeLayout) findViewById(R.id.app_loading_no_data);
		mViewSpace = findViewById(R.id.view_space);
		app_loading_no_data.setVisibility(View.GONE);
		mActionBarBackIv.setOnClickListener(this);
		mActionBarRightTv.setOnClickListener(this);
		mSelectedAllCb.setOnCheckedChangeListener(this);
		mDeleteAllRl.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		
		// Starts with both pull directions on; setListMode later narrows this to pull-down only
		// when a page comes back empty.
		mCollectionListLv.setMode(PullToRefreshBase.Mode.BOTH);
		mCollectionListLv.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View view) {
		// Rapid repeat taps on the same view id are dropped before any action runs.
		if (!ButtonUtils.isFastDoubleClick(view.getId())) {
			switch (view.getId()) {
				case R.id.iv_left:
					finish();
					break;
				case R.id.iv_right:
					// The edit toggle only works once items are loaded, which also means the
					// adapter already exists for exitEditState.
					if (mCollectionList != null && mCollectionList.size() > 0) {
						//点击编辑
						exitEditState();
						translationDeleteLayout();
						resetCancelAllState();
					}
					break;
				case R.id.rl_new_delete:
					//全选
					mSelectedAllCb.setChecked(!mSelectedAllCb.isChecked());
					break;
				case R.id.tv_collection_delete:
					// Deletion needs either select-all or at least one ticked item; otherwise only
					// a toast is shown.
					if (mIsCancelAll || (mCancelListString != null && mCancelListString.size() > 0)) {
						//删除
						confirmDeleteDialog();
					} else {
						ToastUtils.showCToast(mContext, "请选择要删除的选项!");
					}
					break;
			}
		}
	}
	
	/**
	 * 弹出确认删除对话框
	 */
	private void confirmDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除收藏？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads mIsCancelAll when the user confirms, not when the dialog opened.
				cancelCollectionRequest(mIsCancelAll);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 设置列表模式
	 */
	private void setListMode(boolean isCanPullUp){
		if(mCollectionListLv != null){
			// Pull-up loading stays on only while more pages may exist; pull-down is always kept.
			mCollectionListLv.setMode(isCanPullUp ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * 获取新闻收藏列表请求
	 */
	private void getNewsCollectionListRequest(final boolean isPullDown) {
		// Only a full reload shows the progress dialog; a pull-up relies on the list's own footer
		// indicator.
		if(isPullDown){
			showProgressDialog();
		}
		// Each request re-enables pull-up, so a later reload recovers from an earlier empty page.
		setListMode(true);//重置列表模式
		// Must run before the map is built, because currentId reads mLastNewsId.
		setLastNewsId(isPullDown);
		final HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("currentId", mLastNewsId);
		hashMap.put("pageSize", PULL_TO_REFRESH_COUNT);
		hashMap.put("rollFlag", isPullDown ? PULL_DOWN : PULL_UP);

		HttpRequest.getInstance().postRequest("news/coll/list", hashMap, new HttpRequest.ResponseListener() {

			@Override
			public void onSuccess(Object object) {

			}

			@Override
			public void onError(int errorCode, String msg) {
				// The dialog and toast are skipped once the screen is finishing or paused, but the
				// refresh indicator is always stopped.
				if(!isFinishing() && !isPause()){
					hideProgressDialog();
					ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
				}
				mCollectionListLv.onRefreshComplete();
			}

			@Override
			public void onResponse(String requestUrl, String response, Headers headers) {
				hideProgressDialog();
				mCollectionListLv.onRefreshComplete();
				CitizenNewsCollectionResBody resBody = CitizenRequestConstant.parseHttpResponse(CitizenNewsCollectionActivity.this, CitizenNewsCollectionResBody.class,response);
				if(resBody != null && resBody.apiResult != null){
					// An empty reply to a list that is already empty shows the no-data view,
					// whichever direction was pulled.
					if(mCollectionList.size() == 0 && resBody.apiResult.size() == 0){
						app_loading_no_data.setVisibility(View.VISIBLE);
						mCollectionListLv.setVisibility(View.GONE);
						//隐藏编辑按钮
						mActionBarRightTv.setVisibility(View.GONE);
					}else {
						// A pull-down replaces the whole list; a pull-up appends to it.
						if(isPullDown){
							mCollectionList.clear();
							if(resBody.apiResult.size() > 0){
								app_loading_no_data.setVisibility(View.GONE);
								mCollectionListLv.setVisibility(View.VISIBLE);
								mCollectionList.addAll(resBody.apiResult);
								setListViewData();
							}else {
								app_loading_no_data.setVisibility(View.VISIBLE);
								mCollectionListLv.setVisibility(View.GONE);
								//隐藏编辑按钮
								mActionBarRightTv.setVisibility(View.GONE);
							}
						}else {
							if(resBody.apiResult.size() > 0){
								mCollectionList.addAll(resBody.apiResult);
								setListViewData();
							}else {
								// An empty pull-up page means the end was reached, so pull-up is
								// switched off until the next request resets it.
								ToastUtils.showToast(CitizenNewsCollectionActivity.this, "没有更多了");
								setListMode(false);//禁用上拉加载更多
							}

						}
					}

				}else {
					// An unparsable reply or a missing apiResult is shown as the empty state.
					app_loading_no_data.setVisibility(View.VISIBLE);
					mCollectionListLv.setVisibility(View.GONE);
					//隐藏编辑按钮
					mActionBarRightTv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 删除选中收藏列表
	 *
	 * @param isCancelAll 是否取消全部
	 */
	private void cancelCollectionRequest(final boolean isCancelAll) {
		showProgressDialog();
		HashMap<String, Object> hashMap = new HashMap<>();
		// For example, select-all over collIds 3 and 8 sends "3,8"; otherwise the ticked ids are
		// joined in the order they were ticked.
		hashMap.put("collIds", isCancelAll ? getCancelStringForAll() : handleCancelString());
		HttpRequest.getInstance().postRequest("news/coll/cancel", hashMap, new HttpRequest.ResponseListener() {
			@Override
			public void onSuccess(Object object) {

			}

			@Override
			public void onError(int errorCode, String msg) {
				if(!isFinishing() && !isPause()){
					hideProgressDialog();
					ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
				}
			}

			@Override
			public void onResponse(String requestUrl, String response, Headers headers) {
				hideProgressDialog();
				BaseBean resBody = CitizenRequestConstant.parseHttpResponse(CitizenNewsCollectionActivity.this, BaseBean.class,response);
				// Local removal and hiding of the delete bar happen only when retState is exactly
				// SUCCESS.
				if (resBody != null && TextUtils.equals(resBody.getRetState(), SUCCESS)) {
					ToastUtils.showToast(CitizenNewsCollectionActivity.this, "删除成功");
					//删除成功
					translationDeleteLayout();
					//删除本地的信息
					deleteCancelCollectionLocal(isCancelAll);
					//重置全选状态
					mAdapter.setIsSelectedAll(false);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 删除本地删除信息
	 */
	private void deleteCancelCollectionLocal(boolean isCancelAll) {
		//全部取消，直接删除所有的条目
		if (isCancelAll) {
			// Select-all removes every loaded item, matching the ids that getCancelStringForAll
			// sent.
			mCollectionList.clear();
		} else {
			// For each ticked id, the first item whose collId matches as a string is removed. For
			// example, ids "7","9" over collIds 5,7,9 leave only 5.
			for (int i = 0; i < mCancelListString.size(); i++) {
				String id = mCancelListString.get(i);
				for (int j = 0; j < mCollectionList.size(); j++) {
					if (TextUtils.equals(id, String.valueOf(mCollectionList.get(j).collId))) {
						mCollectionList.remove(j);
						break;//跳出内循环，找到条目并删除后，在mCancelListString中寻找下一个ID
					}
				}
			}
		}
		// Chooses between the empty view and the list, and hides the edit button when nothing
		// remains.
		if (mCollectionList.size() <= 0) {
			app_loading_no_data.setVisibility(View.VISIBLE);
			// 数据全部被清空，隐藏编辑按钮
			mActionBarRightTv.setVisibility(View.GONE);
			mCollectionListLv.setVisibility(View.GONE);
		} else {
			app_loading_no_data.setVisibility(View.GONE);
			// 仍有数据，显示编辑按钮
			mActionBarRightTv.setVisibility(View.VISIBLE);
			mCollectionListLv.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
		mCancelListString.clear();
	}

	/**
	 * 加载新闻收藏列表
	 */
	private void setListViewData() {
		if (mAdapter == null) {
			// The adapter is created once around mCollectionList itself, so later changes to that
			// list only need notifyDataSetChanged.
			mAdapter = new CitizenNewsCollectionAdapter(this, mCollectionList);
			mAdapter.setCallBack(this);
			mCollectionListLv.setAdapter(mAdapter);
			mCollectionListLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
					// List positions are shifted by one, so position 1 opens index 0; position 0
					// is clamped to index 0 as well.
					goToDetailActivity(mCollectionList.get((position - 1 < 0) ? 0 : position - 1).newsId);
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Hides the edit button whenever the list is empty.
		mActionBarRightTv.setVisibility(mCollectionList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 跳到新闻详情界面
	 */
	private void goToDetailActivity(int newsId) {
		Intent intent = new Intent(this, CitizenNewsDetailActivity.class);
		intent.putExtra("news_id", newsId);
		startActivity(intent);
	}

	/**
	 * 全选的取消收藏
	 */
	private String getCancelStringForAll() {
		StringBuilder collIds = new StringBuilder();
		for (int i = 0; i < mCollectionList.size(); i++) {
			// Each id is followed by a comma, for example "3,8,", and the next step strips the
			// final comma to give "3,8".
			collIds.append(mCollectionList.get(i).collId + ",");
		}
		//最后要删去最后一个逗号
		collIds.replace(collIds.length() - 1, collIds.length(), "");
		return collIds.toString();
	}

	/**
	 * 设置最后一条数据的Id
	 *
	 * @param isPullDown 是否是下拉刷新
	 */
	private void setLastNewsId(final boolean isPullDown) {
		if (isPullDown) {
			//下拉刷新，重置lastNewsId
			mLastNewsId = 0;
		} else {
			//上拉刷新，获取最后数据的Id
			if (mCollectionList.size() > 0) {
				// A pull-up sends the newsId of the last loaded item as currentId, so the next
				// page follows it; for example, if the last item has newsId 812, currentId is 812
				// with rollFlag 0.
				mLastNewsId = mCollectionList.get(mCollectionList.size() - 1).newsId;
			} else {
				mLastNewsId = 0;
			}
		}
	}

	/**
	 * 重置最后一条数据的ID
	 */
	private void resetLastNewsId() {
		mLastNewsId = 0;
	}

	/**
	 * 处理取消收藏的ID
	 */
	private String handleCancelString() {
		StringBuilder collIds = new StringBuilder();
		for (int i = 0; i < mCancelListString.size(); i++) {
			collIds.append(mCancelListString.get(i) + ",");
		}
		//最后要删去最后一个逗号
		collIds.replace(collIds.length() - 1, collIds.length(), "");
		return collIds.toString();
	}

	/**
	 * 显示/隐藏删除布局动画
	 */
	private void translationDeleteLayout() {
		// Callers toggle mIsEditState before calling this, so the spacer and the animation follow
		// the new state.
		mViewSpace.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
		float curTranslationY = mDeleteRl.getTranslationY();
		// 如果处于编辑模式内，则显示删除布局(translationY为负数)
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(mDeleteRl, "translationY", curTranslationY, ConvertUtil.dp2px(this, mIsEditState ? -50.0F : 50.0F));
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * 切换编辑模式
	 */
	private void exitEditState() {
		// Toggles edit mode rather than only leaving it, and clears select-all on both the
		// checkbox and the adapter.
		mIsEditState = !mIsEditState;
		mSelectedAllCb.setChecked(false);
		mAdapter.setIsEditState(mIsEditState);
		mAdapter.setIsSelectedAll(false);
		mAdapter.notifyDataSetChanged();
		setRightActionBarText();
	}

	/**
	 * 重置全部取消状态
	 */
	private void resetCancelAllState() {
		mIsCancelAll = false;
	}

	/**
	 * 设置ActionBar右边的编辑文本显示
	 */
	private void setRightActionBarText() {
		mActionBarRightTv.setText(mIsEditState ? "完成" : "编辑");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getNewsCollectionListRequest(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getNewsCollectionListRequest(false);
	}

	@Override
	public void cancel(boolean isAdd, String id) {
		if (isAdd) {
			mCancelListString.add(id);
		} else {
			mCancelListString.remove(id);
		}
		// The listener is detached so setting the checkbox here does not run onCheckedChanged,
		// which would select or clear every row in the adapter.
		mSelectedAllCb.setOnCheckedChangeListener(null);
		// The checkbox is ticked once the ticked ids count matches the loaded items, and then
		// select-all is used for the request.
		if (mCancelListString.size() == mCollectionList.size()) {
			mSelectedAllCb.setChecked(true);
			mIsCancelAll = true;
		} else {
			mSelectedAllCb.setChecked(false);
			mIsCancelAll = false;
		}
		mSelectedAllCb.setOnCheckedChangeListener(this);
		Log.i("mCancelListString", mCancelListString.toString());
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Taps on the checkbox, or on the bar that flips it, drive adapter-wide selection but
		// leave mCancelListString unchanged.
		mIsCancelAll = b;
		mAdapter.setIsSelectedAll(mIsCancelAll);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, for example after opening a news detail, so the
		// list starts again from the first page.
		getNewsCollectionListRequest(true);
	}
}
