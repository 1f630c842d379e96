/*
 * Shows a paged feed of advert dynamics and their replies in a RecyclerView, with a text and emoji
 * input bar from an EmotionMainFragment placed into the activity's own container. loadList posts
 * to one of two list endpoints, chosen by the "isMine" intent extra, and sends the last loaded
 * item's adId or dynamicId as a cursor; first load, load-more and pull-to-refresh all go through
 * it. Tapping an item opens the input bar and scrolls the row above the keyboard, and sending
 * posts a reply that is added to that item's reply list. Tapping a reply the bound user wrote
 * opens a copy/delete dialog instead. The host must implement HostCallback and be a
 * JMSDKAdvertActivity, whose progress dialog this fragment shows and hides.
 */
package com.valvarel.teltetra.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKAdvertActivity;
import com.valvarel.teltetra.adapter.HomeFeedAdapter;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKHomeBean.JMSDKHomeData;
import com.valvarel.teltetra.bean.JMSDKHomeBean.JMSDKHomeData.JMSDKReply;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.DividerItemDecoration;
import com.valvarel.teltetra.view.JMSDKRecycleView;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to layout changes of rootLayout so that a large shrink or growth of its bottom edge,
 * from the soft keyboard opening or closing, can show or hide the emotion fragment.
 */
public class AdvertCommentFragment extends BaseFragment2 implements View.OnLayoutChangeListener {
	private static String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Host activity, cast in both onAttach and onCreate; onStart registers this fragment with it
	 * each time the fragment starts.
	 */
	protected AdvertCommentFragment.HostCallback backHandler;

	/**
	 * The same list instance is handed to the adapter, so changes here show after a notify call.
	 * Once a first page has loaded, its last element is an empty JMSDKHomeData placeholder, and
	 * later pages are inserted in front of it.
	 */
	List<JMSDKHomeData> dataList = new ArrayList<>();
	private JMSDKRecycleView recyclerView;
	private LinearLayout rootLayout;
	private HomeFeedAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	/**
	 * A value of 1 means the next loadList is a fresh first page, which resets the cursors and
	 * rebuilds dataList. It is incremented after each parsed response.
	 */
	int pageIndex = 1;
	/**
	 * Requested page size; a response with fewer items than this switches the footer to its
	 * finished state.
	 */
	int pageSize = 10;
	long lastScrollTime;
	/**
	 * Cleared when the input bar opens and set once scrollToReply has positioned the list. A
	 * scroll-state change closes the bar only while this is true.
	 */
	boolean replyScrollPending;
	/**
	 * Soft keyboard height in pixels, measured once after the input first opens; 0 means not yet
	 * known.
	 */
	private int keyboardHeight;
	private int titleBarHeight;
	private int screenHeight;
	/**
	 * Threshold for onLayoutChange: a bottom-edge change larger than a third of the screen counts
	 * as the keyboard opening or closing.
	 */
	private int thirdScreenHeight;
	private EmotionMainFragment emotionFragment;

	private int scrollOffset;
	private View rootView;
	private Context context;
	/**
	 * Paging cursors taken from the last item of the latest page: adId for the public list,
	 * dynamicId for the "isMine" list. Both reset to 0 and "0" for a first page.
	 */
	private int adId;
	private String dynamicId;

	private boolean isOnce;


	public AdvertCommentFragment() {
		// Required empty public constructor
	}

	/**
	 * Offset from the list top that leaves a row just above the keyboard and input bar. For
	 * example, with screenHeight 1920, keyboardHeight 820, 85dp = 255px at density 3 and
	 * titleBarHeight 0 (this class never assigns it), the offset is 1920 - 820 - 255 - 0 = 845.
	 */
	private int computeListOffset() {
		scrollOffset = screenHeight - keyboardHeight - DensityUtil.dip2px(85.0F) - titleBarHeight;
		return scrollOffset;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement HostCallback fails the cast, and the error is rethrown as
		// a ClassCastException with a clearer message.
		try {
			backHandler = (AdvertCommentFragment.HostCallback) getActivity();
		} catch (Exception e) {
			throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same host check as onAttach, done with instanceof instead of catching the cast failure.
		if (getActivity() instanceof AdvertCommentFragment.HostCallback) {
			backHandler = (AdvertCommentFragment.HostCallback) getActivity();
		} else {
			throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.jmsdk_fragment_home, container, false);
		context = getContext();
		// Starts the first page request and then shows the host's progress dialog; the dialog is
		// hidden again in loadList's success and error callbacks.
		initRecyclerView();
		((JMSDKAdvertActivity)getActivity()).showProgressDialog();

		adapter = new HomeFeedAdapter(getContext(), dataList, new HomeFeedAdapter.ItemActionListener() {
			@Override
			public void onItemAction(final View view, final JMSDKHomeData data, final int replyIndex) {
				// replyIndex is -1 when the item itself was tapped and a reply index otherwise.
				// Only a reply whose author id equals the bound user's id opens the copy/delete
				// dialog, using the row position stored in the view's tag. Every other tap opens
				// the input bar.
				if (replyIndex > -1) {
					JMSDKUserManager.getInstance();
					if (JMSDKUserManager.getBindUserInfo(getActivity()).getUserId()==data.getReplyList().get(replyIndex).getReplyUser().getUserId()) {
						showReplyDialog(Integer.parseInt(view.getTag().toString()), data, replyIndex);
						return;
					}
				}
				showCommentInput(view, data, replyIndex);
			}
		});

		adapter.setLoading(getActivity().getIntent().getBooleanExtra("isMine", false));
		recyclerView.setAdapter(adapter);

		initRootLayout();
		return rootView;
	}


	/**
	 * Reads the display height once and derives the one-third threshold. A touch on the root hides
	 * the keyboard and the input bar, and returns false so the touch still reaches child views.
	 */
	private void initRootLayout() {
		rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_pinglun_root);
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		thirdScreenHeight = screenHeight / 3;
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emotionFragment.hideSoftInput();
				emotionFragment.ll_top_bar.setVisibility(View.GONE);
				return false;
			}
		});
	}

	private void initRecyclerView() {
		recyclerView = (JMSDKRecycleView) rootView.findViewById(R.id.jmsdk_home_listview);
		// Each load-more call reuses the current pageIndex and cursors, so it fetches the page
		// after the last item already loaded.
		recyclerView.setLoadMoreListener(getContext(), new JMSDKRecycleView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadList(rootView);
			}
		});
		loadList(rootView);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
	                           int oldBottom) {
		// Zero bottoms are skipped because the first layout pass reports them. Example with a
		// 1920px screen (threshold 640): a bottom that drops from 1920 to 1100 is a change of 820,
		// which is more than 640, so the emotion fragment is shown. A rise of the same size hides
		// it, unless its emotion layout is on screen at that moment.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > thirdScreenHeight)) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.show(emotionFragment);
			ft.commit();
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > thirdScreenHeight)) {
			if (emotionFragment != null) {
				if (!emotionFragment.mEmotionLayout.isShown()) {
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.hide(emotionFragment);
					ft.commit();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		backHandler.register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is attached on resume, so keyboard-driven resizes of rootLayout only reach
		// onLayoutChange while the fragment is resumed.
		rootLayout.addOnLayoutChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any open item action menu so it does not remain open over a paused screen.
		adapter.hideActionMenu();
	}

	@Override
	protected int getContentViewId() {
		// The layout is inflated directly in onCreateView, so no content view id is given here.
		return 0;
	}

	/**
	 * 仅第一次调用时返回 true
	 */
	public boolean takeFirstFlag(){
		if(!isOnce){
			isOnce = true;
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Any scroll movement hides the adapter's action menu. After scrollToReply has run, a
		// change in scroll state also closes the open input bar and keyboard.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (emotionFragment.ll_top_bar.getVisibility() == View.VISIBLE && replyScrollPending) {
					emotionFragment.hideSoftInput();
					emotionFragment.ll_top_bar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				adapter.hideActionMenu();
			}
		});

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Resets to the first page before reloading; loadList itself also resets
						// both cursors when pageIndex is 1, before building its request.
						pageIndex = 1;
						loadList(rootView);
						dynamicId = "0";
						adId = 0;
					}
				}).start();
			}
		});
		// Must run after refreshLayout is assigned, because the emotion fragment is bound to it as
		// its content view. The footer stays hidden until the first response sets its text.
		showEmotionFragment();
		adapter.getFooterView().setVisibility(View.GONE);
	}

	/**
	 * Uses the activity's fragment manager and replaces whatever is in fl_emotionview_main, so the
	 * input bar sits outside this fragment's view. The bundle tells it to bind to an edit text and
	 * keep the bar's edit text and button.
	 */
	public void showEmotionFragment(){
		Bundle bundle = new Bundle();
		bundle.putBoolean("bind_to_edittext", true);
		bundle.putBoolean("hide bar's editText and btn", false);
		emotionFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
		emotionFragment.bindToContentView(refreshLayout);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_emotionview_main, emotionFragment);

		transaction.commit();
	}

	/**
	 * Records the time and scrolls the row one past the tagged position so its top sits
	 * computeListOffset pixels below the list top, then marks the scroll as done for the scroll
	 * listener.
	 */
	public void scrollToReply(int position) {
		lastScrollTime = System.currentTimeMillis();
		int offset = computeListOffset();
		recyclerView.getLinearLayoutManager().scrollToPositionWithOffset(position + 1, offset);
		replyScrollPending = true;
	}

	/**
	 * Copy puts the reply text on the clipboard. Delete posts reply/del with the bound user's ids,
	 * the item's dynamicBusId and the reply's id sent as dynamicId, then closes the dialog without
	 * waiting. Only on success is the reply removed from the item's list and the row at position
	 * redrawn; errors are ignored.
	 */
	public void showReplyDialog(final int position, final JMSDKHomeData data, final int replyIndex) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.jmsdk_reply_dialog, null);
		TextView copy = (TextView) view.findViewById(R.id.jmsdk_reply_copy);
		TextView delete = (TextView) view.findViewById(R.id.jmsdk_reply_delete);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivity() != null) {
					ClipboardManager cmb =
							(ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(data.getReplyList().get(replyIndex).getContent());
					dialog.dismiss();
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					Map<String, Object> params = new HashMap<>();
					JMSDKUserManager.getInstance();
					String appMemberId = JMSDKUserManager.getBindUserInfo(getActivity()).getAppMemberId();
					JMSDKUserManager.getInstance();
					String mo = JMSDKUserManager.getBindUserInfo(getActivity()).getMo();
					params.put("appId", "1");
					params.put("appMemberId", appMemberId);
					params.put("mo", mo);
					params.put("dynamicBusId", data.getDynamicBusId());
					params.put("dynamicId", data.getReplyList().get(replyIndex).getReplyId());
					JMSDKAPI.getInstance().post(getContext(), "v1/dynamic/reply/del", params, new JMSDKAPI.JMSDKHttpCallback() {
						@Override
						public void onSuccess(String result) {
							if (getActivity() != null && !getActivity().isFinishing()) {
								data.getReplyList().remove(replyIndex);
								adapter.notifyItemChanged(position);
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

						}

						@Override
						public void onCancelled(Exception ex) {

						}

						@Override
						public void onFinished() {

						}
					});
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	public void loadList(View view) {
		if (pageIndex == 1) {
			adId = 0;
			dynamicId = "0";
		}
		String API = "v1/dynamic/ad/list";
		Map<String, Object> params = new HashMap<>();
		// The "isMine" extra picks both the endpoint and the cursor parameter: dynamicId for the
		// user's own list, adId for the public list.
		if(getActivity().getIntent().getBooleanExtra("isMine", false)){
			API = "v1/dynamic/my/ad/list";
			params.put("dynamicId", dynamicId);
		}else {
			params.put("adId", adId);
		}
		params.put("rollFlag", 0);
		params.put("pageSize", pageSize);
		JMSDKAPI.getInstance().post(context, API, params, new JMSDKAPI.JMSDKHttpCallback() {
			@Override
			public void onSuccess(String result) {
				if (getActivity() != null) {
					((JMSDKAdvertActivity) getActivity()).hideProgressDialog();
					try {
						JMSDKHomeBean homeBean = new Gson().fromJson(result, JMSDKHomeBean.class);
						List<JMSDKHomeData> apiResult = homeBean.getApiResult();
						// A null result shows the no-data view and returns early, leaving the list
						// unchanged; onFinished still stops the refresh and load-more indicators.
						if (apiResult == null) {
							rootView.findViewById(R.id.app_loading_no_data).setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.GONE);
							return;
						} else if (apiResult.size() < pageSize) {
							View view = adapter.getFooterView();
							view.setVisibility(View.VISIBLE);
							TextView title = (TextView) view.findViewById(R.id.jmsdk_footer_title);
							title.setText("全部已加载");
							view.findViewById(R.id.jmsdk_footer_progress).setVisibility(View.GONE);
						} else {
							View view = adapter.getFooterView();
							view.setVisibility(View.VISIBLE);
							TextView title = (TextView) view.findViewById(R.id.jmsdk_footer_title);
							title.setText("正在加载");
							view.findViewById(R.id.jmsdk_footer_progress).setVisibility(View.VISIBLE);
						}

						rootView.findViewById(R.id.app_loading_no_data).setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
						if (pageIndex == 1) {
							// The divider is added only once, guarded by the recycler view's own
							// flag, so repeated refreshes do not stack decorations.
							if (apiResult.size() > 0 && !recyclerView.isItemDecorationEnabled()) {
								recyclerView.setIsaddItemDecoration(true);
								//添加分割线
								recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
							}
							if ((dataList.size() == 0 && apiResult.size() == 0) || apiResult == null) {
								refreshLayout.setRefreshing(false);
								rootView.findViewById(R.id.app_loading_no_data).setVisibility(View.VISIBLE);
								refreshLayout.setVisibility(View.GONE);
								return;
							} else {
								rootView.findViewById(R.id.app_loading_no_data).setVisibility(View.GONE);
								refreshLayout.setVisibility(View.VISIBLE);
							}
							// A first page replaces the whole list and appends an empty
							// placeholder item as the last element.
							dataList.clear();
							dataList.add(new JMSDKHomeData());

						}


						// Inserts the new page in front of the placeholder. Example: [A, B, P]
						// with new [C, D] inserts at index 2, giving [A, B, C, D, P].
						dataList.addAll(dataList.size() - 1, apiResult);
						adapter.notifyDataSetChanged();
						if (apiResult.size() > 0) {
							// The next request continues after the last item of this page; an
							// empty page leaves the cursors unchanged.
							adId = apiResult.get(apiResult.size() - 1).getJmsdkAadvertResp().getAdId();
							dynamicId = apiResult.get(apiResult.size() - 1).getDynamicId();
						}
						pageIndex++;
					} catch (JsonParseException e) {
					}
					refreshLayout.setRefreshing(false);
					((JMSDKAdvertActivity) getActivity()).hideProgressDialog();
					recyclerView.setLoadingMore(false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if(getActivity()!=null) {
					((JMSDKAdvertActivity) getActivity()).hideProgressDialog();
				}
			}

			@Override
			public void onCancelled(Exception ex) {

			}

			@Override
			public void onFinished() {
				if (getActivity() != null) {
					refreshLayout.setRefreshing(false);
					recyclerView.setLoadingMore(false);
				}
			}
		});
	}


	/**
	 * A new editor listener is set on every call, so the send action uses the item and replyIndex
	 * from the latest tap.
	 */
	public void showCommentInput(final View commentBar, final JMSDKHomeData data, final int replyIndex) {
		replyScrollPending = false;
		emotionFragment.ll_top_bar.setVisibility(View.VISIBLE);
		emotionFragment.editText.requestFocus();
		// Keyboard height is found from the first global layout after focus: screen height minus
		// the bottom of the visible window frame. For example, 1920 - 1100 = 820. A result of 0,
		// when the keyboard is not up yet, leaves it unknown, so the next layout pass tries again.
		if (keyboardHeight == 0) {
			// 键盘高度未知时，等布局变化后计算键盘高度再滚动
			emotionFragment.editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (keyboardHeight == 0) {
						Rect r = new Rect();
						getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
						int height = DensityUtil.getScreenHeight();
						keyboardHeight = height - r.bottom;
						if (commentBar.getTag() != null) {
							if (keyboardHeight > 0) {
								// Scrolls only when the tapped view carries a row position tag and
								// a keyboard height has been measured.
								scrollToReply(Integer.parseInt(commentBar.getTag().toString()));
							}
							if (Build.VERSION.SDK_INT > 15) {
								if (keyboardHeight > 0) {
								}
							}
						}
					}
				}
			});
		} else {
			if (commentBar.getTag() != null) {
				scrollToReply(Integer.parseInt(commentBar.getTag().toString()));
			}
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open so the layout shrinks, which both the height measurement and
		// onLayoutChange depend on.
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

		if (replyIndex > -1) {
			emotionFragment.editText.setHint("回复 " + data.getReplyList().get(replyIndex).getReplyUser().getUserNick() + ":");
		} else {
			emotionFragment.editText.setHint("评论");
		}
		emotionFragment.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (getActivity() != null) {
						// Blank or whitespace-only input is ignored. Otherwise the untrimmed text
						// is sent, and the bar is hidden and cleared. Returning false leaves the
						// default handling of the editor action in place.
						if (!TextUtils.isEmpty(emotionFragment.editText.getText().toString().trim())) {
							if (data.getReplyList() != null && data.getReplyList().size() > 0) {
								sendReply(data, emotionFragment.editText.getText().toString(), replyIndex);
							} else {
								sendReply(data, emotionFragment.editText.getText().toString(), replyIndex);
							}
							emotionFragment.hideSoftInput();
							emotionFragment.ll_top_bar.setVisibility(View.GONE);
							emotionFragment.editText.setText("");
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * acceptUserId is the tapped reply's author when replying to a reply, or the bound user's own
	 * id when commenting on the item. The content is URL-encoded as UTF-8; if encoding throws, the
	 * request goes out without a content field.
	 */
	public void sendReply(final JMSDKHomeData data, String content, int replyIndex) {
		Map<String, Object> params = new HashMap<>();

		if (replyIndex > -1) {
			params.put("acceptUserId", data.getReplyList().get(replyIndex).getReplyUser().getUserId());
		} else {
			JMSDKUserManager.getInstance();
			params.put("acceptUserId", JMSDKUserManager.getBindUserInfo(context).getUserId());
		}
		try {
			params.put("content", URLEncoder.encode(content, "utf-8"));
		} catch (Exception e) {
		}
		params.put("dynamicBusId", data.getDynamicBusId());
		params.put("dynamicId", data.getDynamicId());
		JMSDKAPI.getInstance().post(context, "v1/dynamic/reply", params, new JMSDKAPI.JMSDKHttpCallback() {
			@Override
			public void onSuccess(String result) {
				if (getActivity() == null || context == null) {
					return;
				}
				// Success is judged by the raw response text containing "SUCCESS". Then retMsg is
				// shown as a toast, and apiResult is parsed as a JMSDKReply and appended to the
				// item's reply list, which is created if null. A JSON error skips the toast and
				// the append.
				if (result.contains("SUCCESS")) {
					adapter.notifyDataSetChanged();
					try {
						JSONObject jsonObject = new JSONObject(result);
						new ToastUtils().showToast(context,jsonObject.getString("retMsg"));
						JMSDKReply reply = new Gson().fromJson(jsonObject.getString("apiResult"), JMSDKReply.class);
						if (data.getReplyList() == null) {
							data.setReplyList(new ArrayList<>());
						}
						data.getReplyList().add(reply);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				new ToastUtils().showToast(context, "回复失败");
			}

			@Override
			public void onCancelled(Exception ex) {

			}

			@Override
			public void onFinished() {

			}
		});


	}

	/**
	 * Implemented by the hosting activity; register is called from onStart with this fragment.
	 */
	public interface HostCallback {
		void register(AdvertCommentFragment fragment);
	}
}
