/*
 * Shows a paged feed of posts fetched from "v1/dynamic/city/list" in a RecyclerView, with a header
 * bound to the current user's background image, avatar and nickname. It also lets the user reply
 * to a post or to a reply through an embedded EmotionMainFragment, copy or delete their own
 * replies, and pick a new header background from the gallery or camera. onCreateView builds the
 * list and adapter and fires the first request, and onViewCreated wires scrolling,
 * pull-to-refresh, the emotion keyboard and the profile load. jmsdkHomeDataList is shared with
 * FeedAdapter, and http fills it, keeping one placeholder item at its end. The page counter and
 * listenerStatus decide when load-more may run. The host must implement BackHandlerInterface and
 * is cast to JMSDKHome2Activity for its progress dialog.
 */
package com.valvarel.teltetra.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.teltetra.JMSDKHome2Activity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.activity.JMSDK_ReleaseStateTypeActivity2;
import com.valvarel.teltetra.adapter.FeedAdapter;
import com.valvarel.teltetra.adapter.OssStyle;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKTCUserManager;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.DividerItemDecoration;
import com.valvarel.teltetra.view.FriendsCircleBgDialog;
import com.valvarel.teltetra.view.JMSDKFixConsumeTextView;
import com.valvarel.teltetra.view.JMSDKRecycleView;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares OnLayoutChangeListener, but its callback below has an empty body. Keyboard height is
 * measured instead by a global layout listener in goReply.
 */
public class JMSDKHome2Fragment extends BaseFragment2 implements View.OnLayoutChangeListener {
    /**
     * Host activity cast in onAttach and again in onCreate; onStart hands this fragment to it
     * through registerFragment.
     */
    protected BackHandlerInterface backHandlerInterface;
    private SpannableString msp = null;
    // 屏幕高度
    private int screenHeight;
    private JMSDKFixConsumeTextView tv_text;
    /**
     * Set to a third of screenHeight in setSoftAdjustScreen.
     */
    private int keyHeight;// 软件盘弹起后所占的高度阀值
    /**
     * Found in initListView, which onCreateView calls before the adapter is attached, because
     * setAdapter and the load-more listener both need it.
     */
    private JMSDKRecycleView home_listview;

    private LinearLayout ll_pinglun_root;
    private EmotionMainFragment emotionMainFragment;
    private View rootView;
    private LayoutInflater layoutInflater;
    private Context context;
    private FeedAdapter jmsdkIndexRecycleAdapter;
    private JMSDKHomeBean.JMSDKHomeData lastListData;
    /**
     * Messages whose what equals MOVETOPOSITION toggle the soft keyboard with HIDE_NOT_ALWAYS. Any
     * other what value falls through to default and is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOVETOPOSITION:
                    // 点击会弹，使评论输入框始终在可见区域;
                    int y = Integer.valueOf(msg.arg1);
                    int height = Integer.valueOf(msg.arg2);
                    // Uses the context field, which is only assigned in onCreateView, so messages
                    // must not be handled before the view exists.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Assigned in onViewCreated. Both the http callbacks and initEmotionMainFragment rely on it
     * being set by then.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private View wrap;

    /*
     * 上一次弹起软键盘的时间
     */
    long lastKeyboardShowTime = 0L;
    /**
     * 是否监听
     */
    private boolean listenerStatus = true;
    /**
     * Stays 0 until goReply's layout listener measures a keyboard taller than a third of the
     * screen. After that it is cached and feeds setYOffset.
     */
    private int keyboardHeight = 0;
    private String content;
    ImageView header_bg;
    ImageView header_img;
    TextView header_name;
    /**
     * Fixed 22dp estimate of the status bar, converted to pixels once when the fragment is
     * constructed.
     */
    private int statusBarHeight = DensityUtil.dip2px(22.f);
    /**
     * Message code checked by handler.
     */
    protected static final int MOVETOPOSITION = -1;
    private int listViewVisibleHeight;
    /**
     * Backing list shared by reference with FeedAdapter. After the first successful page its last
     * element is a placeholder item, so load-more reads the cursor from size()-2 and later pages
     * are inserted at size()-1.
     */
    List<JMSDKHomeBean.JMSDKHomeData> jmsdkHomeDataList = new ArrayList<>();
    /**
     * Set by the refresh broadcast and by pull-to-refresh. It makes the next page-1 response
     * replace the list instead of appending, and is cleared there.
     */
    private boolean isRefresh = false;
    /**
     * When true, http tries to insert the first returned item at index 1 if no item with its
     * axisId is already in the list. It is cleared after that insert.
     */
    private boolean isFromResult = false;
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private Uri mDestinationUri;
    private String pickedRealPath = "";
    private Uri resultUri;
    private File mTmpFile;
    /**
     * Camera output target: takePhoto passes this path as EXTRA_OUTPUT, and deleteTempPhotoFile
     * removes the file.
     */
    private String mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + ".jpeg";
    /**
     * One-based page counter. It is reset to 1 on refresh and on a first load, and incremented
     * after each successful response. While it is 1, load-more requests are ignored.
     */
    int page = 1;
    int pageSize = 10;
    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    /**
     * 删除临时图片文件
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    @Override
    protected int getContentViewId() {
        // Returns 0 because this fragment inflates its own layout in onCreateView.
        return 0;
    }

    RefreshReceiver myReiceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same host check as onAttach, repeated here so the field is set even if onAttach ran
        // through another overload.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
        // 动态注册刷新广播
        myReiceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.home.refresh2");
        // The broadcast permission argument means only senders holding
        // "citizenbroadcastjmsdk.permission" are delivered to this receiver. The receiver is
        // unregistered in onDestroy.
        getActivity().registerReceiver(myReiceiver, filter, "citizenbroadcastjmsdk.permission", null);

    }
    /**
     * Set on the first onBackPressed call and not cleared anywhere here. Only that first call can
     * reach the emotion-keyboard check; every later call returns true straight away.
     */
    private boolean mHandledPress = false;

    /**
     * Returns false only when the emotion fragment reports it intercepts the back press. In that
     * case it also hides the keyboard and the input bar and restores the emoticon icon. All other
     * paths return true.
     */
    public boolean onBackPressed() {
        if (!mHandledPress) {
            mHandledPress = true;
            if (emotionMainFragment != null) {
                if (emotionMainFragment.isInterceptBackPress()) {
                    emotionMainFragment.hideSoftInput();
                    emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                    emotionMainFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Re-registers with the host on every start, so the host always holds the current fragment
        // instance.
        backHandlerInterface.registerFragment(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.jmsdk_fragment_home, container, false);
        context = getContext();
        initListView();
        ((JMSDKHome2Activity) getActivity()).showProgressDialog();
        // The listener decides between deleting and replying. A position above -1 is the index of
        // a tapped reply inside the post's replyList, and -1 means the post itself. When the
        // tapped reply's author id equals the saved user's id, the copy/delete dialog opens;
        // otherwise, and for -1, the reply bar opens. The view's tag holds the adapter position of
        // the post as a string.
        jmsdkIndexRecycleAdapter = new FeedAdapter(getActivity(), jmsdkHomeDataList, new FeedAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View viewHolder, JMSDKHomeBean.JMSDKHomeData jmsdkHomeData, int position) {

                JMSDKTCUserManager.getInstance();
                JMSDKTCUserManager.getUserInfo(context);

                if (position > -1) {

                    JMSDKUserManager.getInstance();
                    // Ownership check: compares the cached current user id with the reply author's
                    // id.
                    if (JMSDKUserManager.getUserInfo(context).getUserId() == jmsdkHomeData.getReplyList().get(position).getReplyUser().getUserId()) {
                        deleteReply(Integer.parseInt(viewHolder.getTag().toString()), jmsdkHomeData, position);
                    } else {
                        goReply(viewHolder, jmsdkHomeData, position);
                    }

                } else {
                    goReply(viewHolder, jmsdkHomeData, position);
                }


            }
        });

        // Header display is turned off in the adapter, but its header view is still looked up and
        // bound below.
        jmsdkIndexRecycleAdapter.setShowHeader(false);
        home_listview.setAdapter(jmsdkIndexRecycleAdapter);
        // axisId "0" with rollFlag 0 is the first-load case, which makes http reset page to 1.
        http(rootView, "0", 0);

        // 设置头部
        View header = jmsdkIndexRecycleAdapter.getHeaderView();
        header_bg = (ImageView) header.findViewById(R.id.jmsdk_index_header_bg);
        header_img = (ImageView) header.findViewById(R.id.jmsdk_index_header_img);
        header_name = (TextView) header.findViewById(R.id.jmsdk_index_header_name);

        setSoftAdjustScreen();

        RelativeLayout header2 = (RelativeLayout) rootView.findViewById(R.id.header);
        // Color.parseColor throws IllegalArgumentException if the configured navigation colour
        // string is not a valid colour.
        header2.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        ImageView imageView = (ImageView) rootView.findViewById(R.id.jmsdk_act_header_img);
        TextView publish = (TextView) rootView.findViewById(R.id.jmsdk_act_header_publish);
        publish.setVisibility(View.VISIBLE);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, JMSDK_ReleaseStateTypeActivity2.class));
            }
        });
        imageView.setVisibility(View.GONE);


        rootView.findViewById(R.id.nav_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches finish the host activity, whatever launchSource holds.
                if (JMSDKHome2Activity.launchSource != null && !TextUtils.isEmpty(JMSDKHome2Activity.launchSource))
                    getActivity().finish();
                else
                    getActivity().finish();
            }
        });

        final TextView title = (TextView) rootView.findViewById(R.id.jmsdk_act_header_title);
        title.setText("话题");



        return rootView;
    }

    /**
     * Opens a copy/delete menu for one of the user's own replies. position is the adapter position
     * of the post and is used for refreshItem. index is the reply's index in replyList and is used
     * for the lookup and removal. Copy puts the reply text on the clipboard. Delete posts
     * dynamicBusId and replyId and closes the dialog at once, without waiting for the response.
     */
    public void deleteReply(final int position, final JMSDKHomeBean.JMSDKHomeData jmsdkHomeData, final int index) {
        final Dialog mMenuDialog = new Dialog(getActivity());
        mMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.jmsdk_reply_dialog, null);
        TextView copy = (TextView) view1.findViewById(R.id.jmsdk_reply_copy);
        TextView delete = (TextView) view1.findViewById(R.id.jmsdk_reply_delete);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(jmsdkHomeData.getReplyList().get(index).getContent()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可

                    new ToastUtils().showToast(context, "已复制");
                    mMenuDialog.dismiss();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the request when the fragment is detached or the activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    HashMap mParam = new HashMap();
                    mParam.put("dynamicBusId", jmsdkHomeData.getDynamicBusId());
                    mParam.put("replyId", jmsdkHomeData.getReplyList().get(index).getReplyId());
                    JMSDKAPI.getInstance().postTc(getContext(), "v1/dynamic/reply/del", mParam, new JMSDKAPI.JMSDKHttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The callback can arrive after the activity is gone, so list changes
                            // happen only while it is alive. On success the reply is removed
                            // locally and only that post's row is rebound.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // index is an int, so this removes the reply by position rather
                                // than by object.
                                jmsdkHomeData.getReplyList().remove(index);
                                jmsdkIndexRecycleAdapter.refreshItem(position);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Exception cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                    mMenuDialog.dismiss();
                }
            }
        });

        //初始化视图
        mMenuDialog.setContentView(view1);
        mMenuDialog.show();//显示对话框
    }

    /**
     * 动态列表的广播接收
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.home.refresh2")) {
                page = 1;
                isRefresh = true;
                http(rootView, "0", 1);
            }
        }
    }


    /**
     * Fetches the user's profile and rebinds the header. The response is parsed as JSON, its
     * "apiResult" string is deserialised by Gson into JMSDKUserInfo and saved through
     * JMSDKUserManager, and then the header views get the same binding setPersonInfo applies. Any
     * parsing or binding exception ends the callback silently, and failures from the server are
     * ignored.
     */
    public void getPersonInfo() {
        //获取用户信息初始化
        HashMap mParam = new HashMap();

        JMSDKAPI.getInstance().postTc(getContext(), "v1/user/myInfo/get", mParam, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("jmsdk_home", "获取用户信息:" + result);
                // 截取apiResult部分


                if (context != null)
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String apiResult = resultObject.getString("apiResult");

                        final JMSDKUserInfo homeUserInfo = new Gson().fromJson(apiResult, JMSDKUserInfo.class);
                        if (homeUserInfo != null) {
                            JMSDKUserManager.getInstance().saveUserInfo(getActivity(), homeUserInfo);
                            View header = jmsdkIndexRecycleAdapter.getHeaderView();
                            header_bg = (ImageView) header.findViewById(R.id.jmsdk_index_header_bg);
                            if (!TextUtils.isEmpty(homeUserInfo.getBgImg()))
                                Glide.with(getActivity()).load(homeUserInfo.getBgImg() + OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(header_bg);
                            else
                                header_bg.setImageResource(R.drawable.jmsdk_home_default);
                            if (!TextUtils.isEmpty(homeUserInfo.getHeadImg()))
                                Glide.with(getActivity()).load(homeUserInfo.getHeadImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(header_img);
                            else
                                header_img.setImageResource(R.drawable.jmsdk_home_default_icon);
                            header_name.setText(homeUserInfo.getNick());

                            header_bg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    changeHeadBg();
                                }
                            });

                            header_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getContext(), JMSDKIndexInfoActivity.class);
                                    intent.putExtra("username", homeUserInfo.getNick());
                                    intent.putExtra("headerBg", homeUserInfo.getBgImg());
                                    intent.putExtra("headerImg", homeUserInfo.getHeadImg());
                                    intent.putExtra("isMine", true);
                                    startActivity(intent);
                                }
                            });

                        }


                    } catch (Exception e) {
                        return;

                    }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {


            }
        });

    }

    /**
     * 初始化表情键盘
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        //创建修改实例
        emotionMainFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(swipeRefreshLayout);
        //替换fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }


    /**
     * Finds the comment root and sets keyHeight to a third of the display height; for example,
     * 1920 px gives 640. Touching the root closes the keyboard and input bar. It returns false so
     * the touch still reaches other handlers. The listener dereferences emotionMainFragment, which
     * exists only after onViewCreated has run.
     */
    private void setSoftAdjustScreen() {
        // 获取屏幕的高度
        ll_pinglun_root = (LinearLayout) rootView.findViewById(R.id.ll_pinglun_root);
        // Display height in pixels from the default display.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        // 软件盘弹起后所占高度阀值
        keyHeight = screenHeight / 3;

        ll_pinglun_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emotionMainFragment.hideSoftInput();
                emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {


    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the adapter's selected-row state when the fragment leaves the foreground.
        jmsdkIndexRecycleAdapter.clearSelectedHolder();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReiceiver != null) {
            // Pairs with the registration in onCreate; the null check covers a receiver that was
            // never created.
            getActivity().unregisterReceiver(myReiceiver);
        }
    }

    /**
     * 计算软键盘弹起后列表可见区域的高度
     *
     * @return
     */
    private int setYOffset() {
        listViewVisibleHeight = screenHeight - keyboardHeight - DensityUtil.dip2px(60.0f) - statusBarHeight;
        return listViewVisibleHeight;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // home_listview already exists here because onCreateView ran initListView.
        home_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //隐藏软键盘
                if (emotionMainFragment.ll_top_bar.getVisibility() == View.VISIBLE && isReplying) {
                    emotionMainFragment.hideSoftInput();
                    emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                    emotionMainFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                    emotionMainFragment.isInterceptBackPress();
                }

                isReplying = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll step, so any selected row is cleared as soon as the list
                // moves.
                jmsdkIndexRecycleAdapter.clearSelectedHolder();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        //下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh request is started from a new thread. page is reset to 1 so the
                // response takes the page-1 branch, and isRefresh makes that branch replace the
                // list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        http(rootView, "0", 1);
                        isRefresh = true;

                    }
                }).start();
            }
        });

        // Must come after swipeRefreshLayout is assigned above, because the emotion fragment binds
        // to it.
        initEmotionMainFragment();

        // Shows the cached profile at once if one is saved, then fetches a fresh one that
        // overwrites the header when it arrives.
        JMSDKUserInfo savedUserInfo2 = JMSDKUserManager.getInstance().getUserInfo(getActivity());
        if (savedUserInfo2 != null) {
            LogUtil.e("jmsdk_home", "有用户数据");
            setPersonInfo(JMSDKUserManager.getInstance().getUserInfo(getActivity()));
        }
        getPersonInfo();
    }


    /**
     * Opens a dialog whose "change image" entry closes it and shows a full-screen popup with
     * gallery, camera and cancel choices. The popup is anchored at the bottom of ll_pinglun_root,
     * looked up in the activity's view tree.
     */
    public void changeHeadBg() {
        wrap = getActivity().findViewById(R.id.ll_pinglun_root);
        final FriendsCircleBgDialog dialog = new FriendsCircleBgDialog(getActivity(), R.style.VerificationDialog);
        dialog.show();//显示对话框
        TextView textView = (TextView) dialog.findViewById(R.id.tv_change_image);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                View view = getActivity().getLayoutInflater().inflate(R.layout.pick_phone_popview, null);
                TextView galley = (TextView) view.findViewById(R.id.galley);
                TextView take = (TextView) view.findViewById(R.id.take);

                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                // On older Android versions a PopupWindow closes on an outside touch only when it
                // has a background drawable, so an empty one is set together with
                // setOutsideTouchable.
                popWindow.setBackgroundDrawable(new BitmapDrawable());//使其聚集
                popWindow.setOutsideTouchable(true);// 设置允许在外点击消失
                popWindow.setFocusable(true);

                popWindow.showAtLocation(wrap, Gravity.BOTTOM, 0, 0);
                galley.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromGallery();
                        popWindow.dismiss();
                    }
                });
                take.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        takePhoto();
                        popWindow.dismiss();

                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWindow.dismiss();
                    }
                });

            }
        });


    }

    /**
     * 从相册获取图片
     */
    private void pickFromGallery() {
        //Check for the external storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // mActivity comes from BaseFragment2.
            int permission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage_rationale),
                        101);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }

    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        //Check for the external storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(R.string.permission_write_storage_rationale),
                        102);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mTempFile = new File(mTempPhotoPath);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(intent, CAMERA_REQUEST_CODE);

            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File mTempFile = new File(mTempPhotoPath);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
            startActivityForResult(intent, CAMERA_REQUEST_CODE);

        }


    }

    /**
     * Binds a saved profile to the header views found in onCreateView; homeUserInfo must not be
     * null. The avatar tap opens JMSDKIndexInfoActivity with the nickname, both image URLs and
     * isMine true. The background tap opens changeHeadBg.
     */
    public void setPersonInfo(final JMSDKUserInfo homeUserInfo) {

        if (!TextUtils.isEmpty(homeUserInfo.getBgImg()))
            Glide.with(getActivity()).load(homeUserInfo.getBgImg() + OssStyle.STYLE_720_390).error(R.drawable.jmsdk_home_default).into(header_bg);
        else
            header_bg.setImageResource(R.drawable.jmsdk_home_default);
        if (!TextUtils.isEmpty(homeUserInfo.getHeadImg()))
            Glide.with(getActivity()).load(homeUserInfo.getHeadImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_home_default_icon).into(header_img);
        else
            header_img.setImageResource(R.drawable.jmsdk_home_default_icon);
        header_name.setText(homeUserInfo.getNick());
        header_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeHeadBg();
            }
        });

        header_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), JMSDKIndexInfoActivity.class);
                intent.putExtra("username", homeUserInfo.getNick());
                intent.putExtra("headerBg", homeUserInfo.getBgImg());
                intent.putExtra("headerImg", homeUserInfo.getHeadImg());
                intent.putExtra("isMine", true);
                startActivity(intent);
            }
        });
    }


    /**
     * 请求动态扩展列表
     */
    public void http(final View view, final String axisId, final int rollFlag) {


        ((JMSDKHome2Activity) getActivity()).showProgressDialog();
        // Only the first-load case resets page here; refresh callers reset it themselves before
        // calling.
        if (axisId.equals("0") && rollFlag == 0)
            page = 1;

        HashMap mParam = new HashMap();
        mParam.put("axisId", axisId);
        mParam.put("rollFlag", rollFlag);
        mParam.put("pageSize", pageSize);
        JMSDKAPI.getInstance().postTc(context, "v1/dynamic/city/list", mParam, new JMSDKAPI.JMSDKHttpCallback() {
            public void onSuccess(String result) {

                if (getActivity() != null) {
                    ((JMSDKHome2Activity) getActivity()).hideProgressDialog();
                    JMSDKHomeBean homeBean = new Gson().fromJson(result, JMSDKHomeBean.class);
                    List<JMSDKHomeBean.JMSDKHomeData> apiResult = homeBean.getApiResult();

                    // An empty result skips the divider and the isFromResult insertion, but still
                    // goes through the page handling below.
                    if (apiResult.size() > 0) {
                        // The view's own flag ensures only one DividerItemDecoration is ever
                        // added, however many pages load.
                        if (home_listview.isItemDecorationEnabled() == false) {
                            home_listview.setIsaddItemDecoration(true);
                            home_listview.addItemDecoration(new DividerItemDecoration(context, 1));
                        }

                        // Uses 0 as the "already present" marker. If any list item shares the
                        // first result's axisId, status becomes 0 and nothing is inserted; a first
                        // result whose axisId is 0 is therefore also never inserted. When the list
                        // holds more than one item, the new item goes in at index 1 and the method
                        // returns early, skipping the footer update and page++. With exactly one
                        // item it is appended and normal processing continues.
                        if (isFromResult) {


                            List<JMSDKHomeBean.JMSDKHomeData> datas = new ArrayList<>();
                            // 列表中尚无该条时插入第一条数据
                            int status = apiResult.get(0).getAxisId();
                            for (int i = 0; i < jmsdkHomeDataList.size(); i++) {

                                if (jmsdkHomeDataList.get(i).getAxisId() == status) {
                                    status = 0;
                                    break;
                                }
                            }
                            if (status != 0) {
                                datas.add(apiResult.get(0));
                                if (jmsdkHomeDataList.size() != 1) {
                                    jmsdkHomeDataList.addAll(1, datas);
                                    isFromResult = false;
                                    jmsdkIndexRecycleAdapter.refreshList();
                                    return;
                                }
                                jmsdkHomeDataList.addAll(datas);
                            }


                        }
                    }


                    // Page 1 either replaces the list (refresh) or fills an empty one, and both
                    // paths end with a placeholder item. Later pages insert before that
                    // placeholder.
                    if (page == 1) {

                        // An empty list together with an empty response stops here with a toast,
                        // so no placeholder is added and page stays unchanged.
                        if (getActivity() != null && jmsdkHomeDataList.size() == 0 && apiResult.size() == 0) {
                            ((JMSDKHome2Activity) getActivity()).hideProgressDialog();

                            swipeRefreshLayout.setRefreshing(false);
                            new ToastUtils().showToast(getContext(), "未获取到任何数据");
                            return;
                        } else if (isRefresh) {
                            // The old last item is kept as the new placeholder through a Gson
                            // serialise/deserialise round trip, which gives an independent copy
                            // before clear(). An empty list gets a fresh empty item instead.
                            JMSDKHomeBean.JMSDKHomeData footerdata = jmsdkHomeDataList.isEmpty() ? new JMSDKHomeBean.JMSDKHomeData() : new Gson().fromJson(new Gson().toJson(jmsdkHomeDataList.get(jmsdkHomeDataList.size() - 1)), JMSDKHomeBean.JMSDKHomeData.class);
                            jmsdkHomeDataList.clear();
                            jmsdkHomeDataList.addAll(apiResult);
                            jmsdkHomeDataList.add(footerdata);
                            listenerStatus = true;
                            isRefresh = false;
                        } else {
                            jmsdkHomeDataList.addAll(apiResult);
                            jmsdkHomeDataList.add(new JMSDKHomeBean.JMSDKHomeData());
                        }

                    } else {
                        // Inserting at size()-1 keeps the placeholder as the last element.
                        jmsdkHomeDataList.addAll(jmsdkHomeDataList.size() - 1, apiResult);
                    }


                    jmsdkIndexRecycleAdapter.refreshList();


                    if (page == 1) {
                    }

                    // 当这次请求的数量为0，则后续不再有加载，显示已加载完毕，并取消监听
                    if (apiResult.size() == 0) {
                        View footer = jmsdkIndexRecycleAdapter.getFooterView();
                        ((TextView) footer.findViewById(R.id.jmsdk_footer_title)).setText("全部已加载");
                        footer.findViewById(R.id.jmsdk_footer_progress).setVisibility(View.GONE);
                        listenerStatus = false;
                    } else {
                        View footer = jmsdkIndexRecycleAdapter.getFooterView();
                        ((TextView) footer.findViewById(R.id.jmsdk_footer_title)).setText("正在加载");
                        footer.findViewById(R.id.jmsdk_footer_progress).setVisibility(View.VISIBLE);
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null) {
                        ((JMSDKHome2Activity) getActivity()).hideProgressDialog();
                    }
                    // Releases the load-more lock in the list view so the next scroll to the end
                    // can trigger a new request.
                    home_listview.setLoadingMore(false);
                    // Advances only after a successful page; the early returns above leave page
                    // unchanged.
                    page++;

                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    ((JMSDKHome2Activity) getActivity()).hideProgressDialog();
                    home_listview.setLoadingMore(false);
                }

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

                if (getActivity() != null) {
                    ((JMSDKHome2Activity) getActivity()).hideProgressDialog();

                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Opens the reply bar for a post (position1 -1) or for one of its replies. For a reply the
     * hint uses the author's friendRemark plus ":" when that is non-empty, otherwise the bare
     * userNick; for example remark "Amy" gives "回复 Amy:" and an empty remark with nick "Bob" gives
     * "回复 Bob". A post gets the hint "评论".
     */
    public void goReply(final View viewHolder, final JMSDKHomeBean.JMSDKHomeData jmsdkHomeData, final int position1) {
        if (position1 > -1) {
            emotionMainFragment.editText.setHint("回复 " + (TextUtils.isEmpty(jmsdkHomeData.getReplyList().get(position1).getReplyUser().getFriendRemark()) ? jmsdkHomeData.getReplyList().get(position1).getReplyUser().getUserNick() : jmsdkHomeData.getReplyList().get(position1).getReplyUser().getFriendRemark() + ":"));
        } else
            emotionMainFragment.editText.setHint("评论");

        // The editor listener is replaced on every call, so Send always targets the most recently
        // tapped post or reply. Whitespace-only text only shows a toast. Otherwise the reply is
        // sent and the bar is closed and cleared. Returning false leaves the IME's default action
        // handling in place.
        emotionMainFragment.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (getActivity() != null) {

                        if (TextUtils.isEmpty(emotionMainFragment.editText.getText().toString().trim()))
                            com.valvarel.primarylibrary.util.ToastUtils.showCToast(getContext(), "输入内容不能为空");
                        else {
                            if (jmsdkHomeData.getReplyList() != null && jmsdkHomeData.getReplyList().size() > 0) {
                                httpReplay(jmsdkHomeData, emotionMainFragment.editText.getText().toString(), position1);
                            } else {
                                httpReplay(jmsdkHomeData, emotionMainFragment.editText.getText().toString(), position1);
                            }
                            emotionMainFragment.hideSoftInput();
                            emotionMainFragment.ll_top_bar.setVisibility(View.GONE);
                            emotionMainFragment.emotion_button.setImageResource(R.drawable.jmsdk_emoticon);
                            emotionMainFragment.editText.setText("");
                            isReplying = true;
                        }
                    }
                }
                return false;
            }
        });
        jmsdkIndexRecycleAdapter.clearSelectedHolder();
        // isReplying false means the previous call already opened the bar and nothing has reset
        // the flag since, so only the text is cleared. Otherwise the bar is shown and focused, the
        // list is scrolled to the tapped post, and the keyboard is toggled. The flag is then set
        // to false.
        if (!isReplying) {
            emotionMainFragment.editText.setText("");
        } else {

            emotionMainFragment.ll_top_bar.setVisibility(View.VISIBLE);
            emotionMainFragment.editText.requestFocus();
            // The first time, the keyboard height is unknown, so a global layout listener measures
            // it once the keyboard resizes the window and only then scrolls. Later calls scroll
            // straight away with the cached height.
            if (keyboardHeight == 0) {
                ViewTreeObserver observer = emotionMainFragment.editText.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The whole body runs only while keyboardHeight is 0, so the listener
                        // stops acting once a height has been stored.
                        if (keyboardHeight == 0) {

                            Rect r = new Rect();
                            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                            //获取屏幕的高度
                            int screenHeight = DensityUtil.getScreenHeight();
                            //计算键盘高度
                            int keyboardHeightLocal = screenHeight - (r.bottom - r.top);
                            //一般键盘高都大于当前窗口的3分之1
                            boolean more = keyboardHeightLocal > screenHeight / 3;
                            if (more) {
                                keyboardHeight = keyboardHeightLocal;

                            }
                            if (viewHolder.getTag() != null) {

                                if (keyboardHeight > 0) {
                                    // The tag holds the post's adapter position as a string; it is
                                    // parsed back to int for scrolling.
                                    setListPosition(Integer.parseInt(viewHolder.getTag().toString()));

                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && keyboardHeight > 0)
                                    return;

                            }

                        }
                    }
                });
            } else if (viewHolder.getTag() != null) {
                setListPosition(Integer.parseInt(viewHolder.getTag().toString()));
            }
            // Toggles rather than explicitly shows the keyboard, so the result depends on its
            // current state.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isReplying = false;
        }

    }

    /**
     * Controls whether goReply opens the reply bar. It is set to true by scroll-state changes, by
     * sending and by setListPosition, and to false at the end of an opening goReply.
     */
    boolean isReplying = true;

    //回复
    public void httpReplay(final JMSDKHomeBean.JMSDKHomeData jmsdkHomeData, final String content, final int position1) {

        JMSDKUserManager.getInstance();
        // A cached user id of 0 triggers a profile fetch. That fetch runs alongside this request,
        // so the ids below still come from the current cache.
        if (JMSDKUserManager.getUserInfo(context).getUserId() == 0) {
            getPersonInfo();
        }
        HashMap mParam = new HashMap();

        JMSDKTCUserManager.getInstance();
        JMSDKTCUserManager.getUserInfo(context);
        if (position1 > -1) {
            mParam.put("acceptUserId", jmsdkHomeData.getReplyList().get(position1).getReplyUser().getUserId());
        } else {

            JMSDKUserManager.getInstance();
            mParam.put("acceptUserId", JMSDKUserManager.getUserInfo(context).getUserId());
        }
        try {
            // The try catches any exception from trim, including a null content, and leaves
            // "content" out of the request.
            mParam.put("content", content.trim());
        } catch (Exception e) {

        }

        mParam.put("dynamicBusId", jmsdkHomeData.getDynamicBusId());
        mParam.put("dynamicId", jmsdkHomeData.getDynamicId());

        JMSDKAPI.getInstance().postTc(context, "v1/dynamic/reply", mParam, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                // context is null only before onCreateView runs, so this check does not detect a
                // detached fragment.
                if (context != null) {
                    jmsdkIndexRecycleAdapter.refreshList();

                    try {
                        // 截取apiResult部分
                        JSONObject resultObject = new JSONObject(result);
                        new ToastUtils().showToast(context, resultObject.getString("retMsg"));

                        if ("0000".equals(resultObject.getString("retCode"))) {
                            String apiResult = resultObject.getString("apiResult");
                            JMSDKHomeBean.JMSDKHomeData.JMSDKReply reply = new Gson().fromJson(apiResult, JMSDKHomeBean.JMSDKHomeData.JMSDKReply.class);

                            if (jmsdkHomeData.getReplyList() == null) {
                                jmsdkHomeData.setReplyList(new ArrayList<>());
                            }
                            jmsdkHomeData.getReplyList().add(reply);
                            jmsdkIndexRecycleAdapter.refreshList();
                        }
                    } catch (JSONException mE) {

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (context != null) {
                    // Failure is reported only as a toast; the typed text was already cleared in
                    // goReply.
                    new ToastUtils().showToast(context, "回复失败");

                }

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Scrolls so that adapter position position1 + 1 has its top edge setYOffset pixels below the
     * top of the list. It records when the keyboard was last shown and sets isReplying back to
     * true.
     */
    public void setListPosition(int position1) {
        lastKeyboardShowTime = System.currentTimeMillis();
        int offset = setYOffset();

        home_listview.getLinearLayoutManager().scrollToPositionWithOffset((position1 + 1), offset);

        isReplying = true;

    }

    /**
     * Wires load-more. It does nothing when listenerStatus is false (end of the feed) or page is 1
     * (no page loaded yet). Otherwise it requests with the dynamicId of the item at size()-2, the
     * last real post before the placeholder, as the cursor, with rollFlag 0.
     */
    private void initListView() {

        home_listview = (JMSDKRecycleView) rootView.findViewById(R.id.jmsdk_home_listview);
        home_listview.setLoadMoreListener(getContext(), new JMSDKRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (listenerStatus) {
                    if (page == 1)
                        return;
                    http(rootView, jmsdkHomeDataList.get(jmsdkHomeDataList.size() - 2).getDynamicId(), 0);
                }
            }
        });

    }

    /**
     * The host activity must implement this; onStart passes this fragment to it on every start, so
     * the host holds the current instance.
     */
    public interface BackHandlerInterface {
        void registerFragment(JMSDKHome2Fragment fragment);
    }

}
