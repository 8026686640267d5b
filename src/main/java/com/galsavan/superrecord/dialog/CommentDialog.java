/*
 * Bottom-sheet dialog that lists a video's comments and lets the user post, like, delete, copy or
 * report them. newInstance packs the video bean and the comment count into the arguments;
 * onViewCreated reads them in initView and then fetches page 1. Each network action signs a
 * parameter map, runs the request on the io scheduler, and maps the result on the main thread into
 * an apply method. That method updates the adapter, the title count and the comments field, which
 * is re-pointed at the adapter's data after every change so that click positions index the same
 * list. Paging state lives in page, which moves forward on load-more and back after failures,
 * while the input bar follows the soft keyboard.
 */
package com.galsavan.superrecord.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.ReportActivity;
import com.galsavan.superrecord.adapter.CommentAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.CommentBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.SoftKeyboardUtil;
import com.galsavan.superrecord.view.BaseBottomSheetDialog;
import com.galsavan.superrecord.view.EmteryView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentDialog extends BaseBottomSheetDialog implements View.OnClickListener {


    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView commentRecyclerView;
    private CommentAdapter commentAdapter;
    private EmteryView emptyView;
    /**
     * Re-pointed at commentAdapter.getData() after each change, so a position reported by the
     * adapter indexes the same item here.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private int videoId;
    /**
     * The 1-based page of the current request. onLoadMore increments it before requesting, and
     * failures step it back so the next load-more retries the same page.
     */
    private int page = 1;
    /**
     * Sent as the limit. A page with fewer items than this marks the end of load-more.
     */
    private int pageSize = 20;
    /**
     * Seeded from the count argument and kept in step with local posts and deletes; it is never
     * recounted from the list.
     */
    private int commentCount;
    private EditText inputEditText;
    private LinearLayoutManager layoutManager;
    private ImageView inputSuccessView;
    private RelativeLayout inputBgLayout;
    private RelativeLayout topLayout;
    private View topView;
    /**
     * Set true when a load starts and cleared once that load's result, failure or offline check is
     * handled.
     */
    boolean loading = false;

    /**
     * The last keyboard height reported by SoftKeyboardUtil; setInputFocused reads it.
     */
    private int keyboardHeight;
    private boolean keyboardShown;
    private SoftKeyboardUtil softKeyboardUtil;

    @Override
    protected int getHeight() {
        // Returns the full display height in pixels for the base sheet to use.
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Both arguments are needed later: initView reads the bean's id and the count, so a missing
     * bean fails there.
     */
    public static CommentDialog newInstance(UserWorkListBean userWorkListBean, int count) {
        CommentDialog fragment = new CommentDialog();
        Bundle args = new Bundle();
        args.putParcelable("userWorkListBean", userWorkListBean);
        args.putInt("count", count);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListRefresh() {
        // Stops both the refresh and load-more indicators. Pull-refresh is disabled in initView,
        // so in practice this ends a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();


    }

    private void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        commentRecyclerView = view.findViewById(com.quaritor.record.R.id.rv);
        emptyView = view.findViewById(R.id.show_empty);
        inputEditText = view.findViewById(R.id.input_txt_et);
        inputSuccessView = view.findViewById(R.id.input_txt_succ);
        inputBgLayout = view.findViewById(R.id.input_bg);
        topLayout = view.findViewById(R.id.top_ry);
        topView = view.findViewById(R.id.top_vv);

        // The arguments must have come from newInstance; without them the bean lookup throws.
        Bundle args = getArguments();
        UserWorkListBean userWorkListBean = args.getParcelable("userWorkListBean");
        videoId = userWorkListBean.getId();
        commentCount = args.getInt("count");
        inputSuccessView.setOnClickListener(this);


        titleView.setText(commentCount + "条评论");
        commentAdapter = new CommentAdapter(getActivity(), R.layout.item_comment, comments);
        layoutManager = new LinearLayoutManager(getActivity());
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setAdapter(commentAdapter);

        topView.setOnClickListener(v -> onTopClick(v));
        commentAdapter.setOnItemChildClickListener((adapter, view1, position) -> onItemChildClick(adapter, view1, position));
        // The lambda captures this video's bean, so the more-actions dialog receives the video
        // owner's member id.
        commentAdapter.setOnItemLongClickListener((adapter, view1, position) -> onItemLongClick(userWorkListBean, adapter, view1, position));
        setCancelable(true);
        softKeyboardUtil = new SoftKeyboardUtil();
        //监听底部软键盘弹起的监听
        softKeyboardUtil.observeSoftKeyboard(getActivity(), (keyboardHeight, isShow) -> {
            onKeyboardChanged(keyboardHeight, isShow);
        });
        // Only load-more paging is enabled; the list is never pulled to refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onTopClick(View v) {
        dismiss();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position comes from the adapter and indexes comments, which mirrors the adapter's data.
        switch (view.getId()) {
            case R.id.iv_head:
                Intent intent = new Intent(getActivity(), OthersTabHomepageActivity.class);
                // The profile screen receives the commenter's uid as a string.
                intent.putExtra("uid", String.valueOf(comments.get(position).getUid()));
                getActivity().startActivity(intent);
                break;
            case R.id.zan_fv:
                likeComment(comments.get(position), position);
                break;
        }
    }

    private boolean onItemLongClick(UserWorkListBean userWorkListBean, BaseQuickAdapter adapter, View view, int position) {
        // The dialog gets the comment, its current position and the video owner's member id;
        // onDelete later reuses that position.
        CommentMoreDialog commentMoreDialog = new CommentMoreDialog(getContext(), comments.get(position), position, userWorkListBean.getMember_id());
        commentMoreDialog.setActionListener(new CommentMoreDialog.CommentActionListener() {
            @Override
            public void onCopy(CommentBean comment, int position) {
                ToastUtils.setStyle(new BlackToastStyle());
                // Only the confirmation toast is shown here.
                ToastUtils.show("评论复制成功");
            }

            @Override
            public void onReport(CommentBean comment, int position) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                // The report screen gets the commenter's uid as oid, is_user set to 2, and the
                // comment's id as mId.
                intent.putExtra("oid", comment.getUid() + "");
                intent.putExtra("is_user", 2);
                intent.putExtra("mId", comment.getId());
                startActivity(intent);
            }

            @Override
            public void onDelete(CommentBean comment, int position) {
                deleteComment(comment, position);
            }
        });
        commentMoreDialog.show();

        // Returning true consumes the long click, so no normal click follows it.
        return true;
    }

    private void onKeyboardChanged(int keyboardHeight, boolean isShow) {
        this.keyboardHeight = keyboardHeight;
        this.keyboardShown = isShow;
        if (isShow) {  //键盘弹出
            // Raises the input bar by the height stored just above, so that field must be assigned
            // first.
            setInputFocused();
            // Setting the same text again and then moving the caret to its length leaves the
            // cursor at the end of any draft.
            inputEditText.setText(inputEditText.getText());
            inputEditText.setSelection(inputEditText.getText().length());
        } else { //键盘收起
            setInputUnfocused();
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loading = true;
        // Advanced before the request; initData and the error paths step it back if the page
        // cannot be loaded.
        page++;
        initData();
    }

    private void onEmptyRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        loading = true;
        // A retry starts again from the first page, so a successful result replaces the whole
        // list.
        page = 1;
        initData();
    }

    private void onNetErrorRetry(View view) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        loading = true;
        page = 1;
        initData();
    }

    private void onLoginClick(View view) {
        // The host activity must be a MainNewActivity, because any other host makes this cast
        // throw.
        BaseActivity baseActivity = (MainNewActivity) getActivity();
        baseActivity.toLoginByType(baseActivity);
    }

    /**
     * type 1 shows the empty state with a retry, type 2 shows the network-error state with a
     * retry, and any other value shows the not-logged-in state with a login button.
     */
    private void showEmptyState(int type) {
        // Only the first page swaps the list for the empty view; on later pages the loaded items
        // stay and only the load indicators stop.
        if (page == 1) {
            loading = true;
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (type == 1) {
                //为空
                emptyView.setTypeNone();
                emptyView.setDateListener(v -> onEmptyRetry(v));
                return;
            }
            if (type == 2) {
                emptyView.setNetErrorNone();
                emptyView.setDateListener(v -> onNetErrorRetry(v));
                return;
            }

            emptyView.setNetNotLogin();
            emptyView.setLoginListener(v -> onLoginClick(v));
        } else {
            initListRefresh();
        }
    }

    private void sendComment() {
        // The keyboard is hidden before the network check, so it closes even when the send is
        // refused.
        SoftKeyboardUtil.hideKeyboard(getActivity(), inputEditText);
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        final Map map = new HashMap();
        // requestTime is stored once and read back below, so the timestamp sent is the same one
        // that went into the sign.
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("video_id", videoId + "");
        map.put("content", inputEditText.getText().toString());

        String sign = NetUtil.getRequestSign(map);
        // map runs after observeOn, so CommentResultForwarder runs on the main thread. Any
        // exception thrown inside it reaches the error callback below, which shows the failure
        // toast.
        ApiClient.getInstance().postComment(sign, (String) map.get("requestTime"), videoId + "", inputEditText.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CommentResultForwarder(this))
                .subscribe(result -> {
                }, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("评论发送失败，请稍后重试");
                });

    }

    private void likeComment(CommentBean comment, int position) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        final Map map = new HashMap();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        // Only the comment id is sent. The like state is toggled locally in applyLikeResult once
        // the call succeeds.
        map.put("comment_id", comment.getId() + "");

        String sign = NetUtil.getRequestSign(map);
        // CommentResultHandler receives the same bean and position, so the result applies to that
        // row.
        ApiClient.getInstance().getCommentStatus(sign, (String) map.get("requestTime"), comment.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CommentResultHandler(this, comment, position))
                .subscribe(result -> {
                }, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("点赞失败，请稍后重试");
                });

    }

    private void deleteComment(CommentBean comment, int position) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        final Map map = new HashMap();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("comment_id", comment.getId() + "");

        String sign = NetUtil.getRequestSign(map);
        // Passes on the position captured when the more-actions dialog opened, for the later
        // removal.
        ApiClient.getInstance().deleteComment(sign, (String) map.get("requestTime"), comment.getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CommentTypeResultHandler(this, position))
                .subscribe(result -> {
                }, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("评论删除失败，请稍后重试");
                });

    }


    private void setInputUnfocused() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputBgLayout.getLayoutParams();
        // Zero margins return the input bar to the bottom once the keyboard is gone.
        params.setMargins(0, 0, 0, 0);
        inputBgLayout.setLayoutParams(params);
        inputSuccessView.setVisibility(View.GONE);
        inputEditText.setFocusable(false);
        inputEditText.setFocusableInTouchMode(true);
    }

    private void setInputFocused() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputBgLayout.getLayoutParams();
        if (getActivity() != null) {
            // The bottom margin is the stored keyboard height plus 60 pixels; for example, an
            // 800-pixel keyboard gives 860. Without an activity, the margins already in params are
            // kept.
            params.setMargins(0, 0, 0, keyboardHeight + 60);
        }
        inputBgLayout.setLayoutParams(params);

        inputSuccessView.setVisibility(View.VISIBLE);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        inputEditText.findFocus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_txt_succ:
                // Blank input is refused here, so sendComment is only reached with some text.
                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("评论内容不能为空");
                } else {
                    sendComment();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_comment, container);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        // Deferred with post until the sheet is laid out, when the view's parent carries the
        // CoordinatorLayout params that hold the BottomSheetBehavior. setHideable(false) stops a
        // downward drag from hiding the sheet.
        topLayout.post(() -> {
            final View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent)
                    .getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            behavior.setHideable(false);

        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //得到评论列表数据
        initView(view);
        // Must follow initView, which sets videoId and the adapter that this request and its
        // result use.
        initData();

    }


    //初始化数据
    private void initData() {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            loading = false;
            // Undoes onLoadMore's increment. For example, a failed attempt at page 3 leaves page
            // at 2, so the next load-more asks for page 3 again.
            if (page > 1) {
                page--;
            }
            return;
        }

        final Map map = new HashMap();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("video_id", videoId + "");
        map.put("page", page + "");
        map.put("limit", pageSize + "");

        String sign = NetUtil.getRequestSign(map);
        // The result mapper runs on the main thread after observeOn; a thrown error goes to
        // onLoadError.
        ApiClient.getInstance().getComments(sign, (String) map.get("requestTime"), String.valueOf(videoId), page, pageSize)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CommentResultAction(this))
                .subscribe(result -> {
                }, throwable -> onLoadError(throwable));
    }

    // 评论添加结果处理
    private Object applyAddResult(Result result) {
        // With comments already shown and stored user info, the new comment is put at the top
        // using that info. Otherwise, page 1 is reloaded. Either way the title count goes up by
        // one. The task report is sent on every successful post.
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论添加成功");
            inputEditText.setText("");
            // A non-empty list gets the new comment inserted locally, while an empty one is
            // reloaded from page 1.
            if (comments != null && comments.size() > 0) {
                if (!TextUtils.isEmpty(AppPrefs.getUserInfoBean(getActivity()))) {
                    UserInfo userInfo = GsonUtils.getObjFromJSON(AppPrefs.getUserInfoBean(getActivity()), UserInfo.class);
                    if (userInfo != null) {
                        CommentBean.UserBean userBean = new CommentBean.UserBean();
                        // The stored id is trimmed and parsed as an int. A non-numeric id throws
                        // inside the map step and ends in the send-failure toast.
                        userBean.setId(Integer.parseInt(userInfo.getId().trim()));
                        userBean.setAvatar(userInfo.getAvatar());
                        userBean.setName(userInfo.getName());
                        ((CommentBean) result.data).setUser(userBean);
                        commentAdapter.addData(0, (CommentBean) result.data);
                        // Keeps comments aligned with the adapter after the insert shifts every
                        // later position by one.
                        comments = commentAdapter.getData();
                        commentRecyclerView.scrollToPosition(0);
                    }
                } else {

                    loading = true;
                    page = 1;
                    initData();
                }
            } else {
                loading = true;
                page = 1;
                initData();
            }
            commentCount++;
            titleView.setText(commentCount + "条评论");

            TaskReporter.report("6", 1);
        }
        return result;
    }

    /**
     * Public entry point that delegates to applyAddResult and returns the same result object.
     */
    public Object onAddResult(Result result) {
        return applyAddResult(result);
    }

    // 评论点赞结果处理
    private Object applyLikeResult(CommentBean comment, int position, Result result) {
        if (result.isSuccessful()) {
            // Toggles from the local state. For example, is_zan 1 with 5 likes becomes 0 with 4,
            // and is_zan 0 with 5 likes becomes 1 with 6. The bean is the object taken from
            // comments, so it changes in place.
            if (comment.getIs_zan() == 1) {
                comment.setIs_zan(0);
                comment.setZan_count(comment.getZan_count() - 1);
            } else {
                comment.setIs_zan(1);
                comment.setZan_count(comment.getZan_count() + 1);
            }
            // notifyItemChanged redraws only that row with its new like state.
            commentAdapter.setData(position, comment);
            commentAdapter.notifyItemChanged(position);
            comments = commentAdapter.getData();
        }
        return result;
    }

    /**
     * Public entry point that delegates to applyLikeResult.
     */
    public Object onLikeResult(CommentBean comment, int position, Result result) {
        return applyLikeResult(comment, position, result);
    }

    // 评论删除结果处理
    private Object applyDeleteResult(int position, Result result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论删除成功");
            // position is the one captured when the long-click dialog opened.
            commentAdapter.remove(position);
            comments = commentAdapter.getData();
            // The title count drops by one to match the removed row.
            commentCount--;
            titleView.setText(commentCount + "条评论");
        }
        return result;
    }

    /**
     * Public entry point that delegates to applyDeleteResult.
     */
    public Object onDeleteResult(int position, Result result) {
        return applyDeleteResult(position, result);
    }

    // 评论列表数据处理
    private Object applyListResult(Result result) {
        if (result.isSuccessful()) {
            Object data = result.data;
            // A null or empty page counts as empty. On page 1 it shows the empty view; on later
            // pages it only stops the indicators, and page is not stepped back.
            if (data != null && ((List) data).size() > 0) {
                // Page 1 replaces the adapter's list, and later pages append to it and re-point
                // comments at the combined data.
                if (page == 1) {
                    comments = (List) result.data;
                    commentAdapter.setNewData(comments);
                } else {
                    commentAdapter.addData((Collection) result.data);
                    comments = commentAdapter.getData();
                }

                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A short page means the end. For example, 12 items with a pageSize of 20 marks no
                // more data, while exactly 20 leaves load-more open.
                if (((List) result.data).size() < pageSize) {
                    //没有数据了
                    loading = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                showEmptyState(1);
            }
        } else if (page > 1) {
            // A failed response on a later page steps page back, so the next load-more retries it.
            page--;
        }
        // Runs on every outcome, so the load-more spinner always stops.
        initListRefresh();
        loading = false;
        return result;
    }

    /**
     * Public entry point that delegates to applyListResult.
     */
    public Object onListResult(Result result) {
        return applyListResult(result);
    }

    // 评论列表加载失败处理
    private void onLoadError(Throwable error) {
        // Called before page is stepped back. An error on page 2 therefore keeps the list and only
        // stops the spinners, while an error on page 1 shows the network-error view.
        showEmptyState(2);
        if (page > 1) {
            page--;
        }
        loading = false;
    }


}
