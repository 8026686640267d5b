/*
 * Shows one user's published works in a two-column grid, loaded page by page from ApiClient with
 * 15 items per request and signed parameters. Loads start from lazyLoad, from the load-more
 * listener and from integer codes posted on RxBus; each response goes through a map step built
 * with the requested page, and handleWorksResult either replaces the list on page 1 or appends to
 * it. The pageNum field is shared by all these paths: load-more raises it before the request, and
 * the no-network and error paths lower it again. Follow changes posted on RxBus patch matching
 * rows in place, and GameCircleActivity can hand back an updated list, page and position.
 */
package com.galsavan.superrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameCircleActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.VideoPublishSelectActivity;
import com.galsavan.superrecord.adapter.WorkListAdapter;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.bean.CurrentVideoBeanFollowUser;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.view.RecycleGridDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 作品列表
 * */
public class WorksFragment extends BaseLoadLazyFragment {

    private RecyclerView worksList;
    private WorkListAdapter workAdapter;
    private TextView emptyText;
    /**
     * Last page requested, counted from 1; the load-more listener raises it before loading, and
     * the no-network and error paths step it back so that a retry asks for the same page.
     */
    private int pageNum = 1;
    private String uid;
    /**
     * True when the list belongs to the logged-in user; only then do the login-related bus codes
     * replace uid with the current user's id.
     */
    private boolean isSelf;
    private User currentUser;
    private SmartRefreshLayout refreshLayout;
    private TextView publishTextView;
    /**
     * Holds the rows shown; it is replaced, not copied, by page-1 results and by the list returned
     * from GameCircleActivity, and patched in place by updateFollowState.
     */
    private List<UserWorkListBean> works = new ArrayList<>();
    private Subscription eventSubscription;
    private Subscription followSubscription;
    private View container;

    /**
     * The no-arg constructor leaves uid null, so loadWorks ends without a request until a bus
     * event sets uid on a self profile.
     */
    public WorksFragment() {
    }

    public WorksFragment(String uid, boolean isSelf) {
        this.uid = uid;
        this.isSelf = isSelf;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list_works;
    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        initView(rootView);
        subscribeEvents();
    }

    /**
     * Creates the adapter on first use and otherwise swaps its data; on every page-1 bind the
     * adapter is set on the RecyclerView again and its click listener reattached.
     */
    private void bindWorkList(List<UserWorkListBean> list) {
        if (workAdapter == null) {
            workAdapter = new WorkListAdapter(R.layout.item_work_list, list, currentUser);
        } else {
            workAdapter.setNewData(list);
        }
        workAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        worksList.setAdapter(workAdapter);
        // Hands GameCircleActivity the full adapter list, the tapped position, the current page
        // and uid under request code 104, which onActivityResult uses to take the list back.
        workAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), GameCircleActivity.class);
            intent.putExtra("list", (ArrayList<? extends Parcelable>) workAdapter.getData());
            intent.putExtra("position", position);
            intent.putExtra("page", pageNum);
            intent.putExtra("uid", uid);
            intent.putExtra("type", "1");
            intent.putExtra(GameCircleActivity.INPUT_TYPE_KEY, GameCircleActivity.INPUT_TYPE_104);
            startActivityForResult(intent, 104);
        });
    }

    private void initView(View view) {
        currentUser = AppPrefs.getUser(getActivity());
        emptyText = view.findViewById(R.id.tv_empty);
        worksList = view.findViewById(R.id.rv_works_list);
        refreshLayout = view.findViewById(R.id.work_list_refresh);
        publishTextView = view.findViewById(R.id.publish_tvv);
        worksList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        worksList.addItemDecoration(new RecycleGridDivider());

        // Raises the page before loading, so a failed load must step it back, as loadWorks and
        // onWorksLoadError do.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            loadWorks(pageNum);
        });
        // Drops an earlier follow subscription so that calling initView again does not leave two
        // listeners patching the list.
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
        followSubscription = RxBus.getInstance().toObservable(CurrentVideoBeanFollowUser.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(currentVideoBeanFollowUser -> {
                    // Bus events can arrive after the fragment is detached; in that case the rows
                    // are left as they are.
                    if (isAdded()) {
                        updateFollowState(currentVideoBeanFollowUser.getUserId(), "" + currentVideoBeanFollowUser.isFollow());
                    }
                });

        publishTextView.setOnClickListener(v -> {
            if (AppPrefs.isLoggedIn(getActivity())) {
                Intent intent = new Intent(getActivity(), VideoPublishSelectActivity.class);
                startActivity(intent);
            } else {
                // This branch casts the host to MainNewActivity, so the fragment must be hosted
                // there for the login prompt to open.
                BaseActivity activity = (MainNewActivity) getActivity();
                activity.toLoginByType(activity);
            }

        });
    }

    @Override
    protected void lazyLoad() {
        loadWorks(pageNum);
    }

    private void loadWorks(int pageNum) {
        // Without a network, a toast is shown, a load-more is ended and its page rolled back, and
        // no request is made.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            // Only a load-more, where the requested page is above 1, is rolled back: a load-more
            // that raised the field from 1 to 2 sets it back to 1, while a page-1 load leaves it
            // at 1.
            if (pageNum > 1 && this.pageNum > 1) this.pageNum--;
            refreshLayout.finishLoadMore();
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            refreshLayout.finishLoadMore();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("type", "1");
        params.put("limit", String.valueOf(15));
        params.put("page", String.valueOf(pageNum));
        // The signature is computed from the map as filled at this point, so every parameter must
        // be put before this call.
        String sign = NetUtil.getRequestSign(params);
        // The map step receives the page this call requested rather than the field, so a later
        // change to pageNum does not alter how this response is handled; the subscriber itself
        // does nothing, and errors go to onWorksLoadError.
        ApiClient.getInstance().getUserWorkListByLimit(sign, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new WorksResultFunc(this, pageNum))
                .subscribe(userWorkListByLimit -> {
                        }, throwable-> onWorksLoadError(throwable)
                );
    }

    /**
     * Delegates to handleWorksResult for the given page and returns the same Result object.
     */
    public Object onWorksResult(int pageNum, Result<List<UserWorkListBean>> result) {
        handleWorksResult(pageNum, result);
        return result;
    }

    private Object handleWorksResult(int pageNum, Result<List<UserWorkListBean>> result) {
        if (result.isSuccessful()) {
            // A page-1 response replaces the list: an empty one clears the rows and shows the
            // empty state, and a non-empty one re-enables load-more and hides the empty text and
            // the publish button.
            if (pageNum == 1) {
                if (result.data.size() == 0) {
                    works.clear();
                    if (workAdapter != null) {
                        workAdapter.notifyDataSetChanged();
                    }
                    showEmptyState();
                } else {
                    refreshLayout.setNoMoreData(false);
                    emptyText.setVisibility(View.GONE);
                    publishTextView.setVisibility(View.GONE);
                    // The old list is cleared before the field points at the new one, so anything
                    // still holding the old list sees it empty.
                    works.clear();
                    works = result.data;
                    bindWorkList(works);
                }
            } else {
                // Later pages append; an empty page marks the end, and load-more stays off until a
                // successful non-empty page-1 load calls setNoMoreData(false).
                if (result.data.size()>0){
                    if (workAdapter != null)
                        workAdapter.addData(result.data);
                    refreshLayout.finishLoadMore();
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }

        } else {
            // A failed response only ends the load-more spinner; pageNum stays where the load-more
            // put it.
            refreshLayout.finishLoadMore();
        }
        return result;
    }

    private void onWorksLoadError(Throwable e) {
        // Steps back the page a load-more raised, so the next load-more retries it; page 1 is
        // never lowered.
        if (pageNum > 1) pageNum--;
        refreshLayout.finishLoadMore();
        e.getStackTrace();
    }

    private void subscribeEvents() {
        // Kept in a field so that onDestroy can unsubscribe it.
        eventSubscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribe(code -> onUserEvent(code)
                );
    }

    // Reacts to event codes posted on the RxBus
    private void onUserEvent(int code) {
        switch (code) {
            case 8:
            // Refreshes the cached user and reloads from page 1 for the current uid.
            case 1912:
                currentUser = AppPrefs.getUser(getActivity());
                pageNum = 1;
                loadWorks(pageNum);
                break;

            case 1092:
                currentUser = AppPrefs.getUser(getActivity());
                // On a self profile, uid follows the logged-in user; on another profile the reload
                // still runs with the old uid.
                if (isSelf && currentUser != null && !TextUtils.isEmpty(String.valueOf(currentUser.getId()))) {
                    uid = String.valueOf(currentUser.getId());
                }
                pageNum = 1;
                loadWorks(1);
                break;

            // Only acts on the user's own profile; other profiles ignore this code. The me tab's
            // login and user change (10097) and logout (67) land here too.
            case 67:
            case 10097:
            case 4473924:
                currentUser = AppPrefs.getUser(getActivity());
                if (isSelf) {
                    if (currentUser != null && !TextUtils.isEmpty(String.valueOf(currentUser.getId()))) {
                        uid = String.valueOf(currentUser.getId());
                    }
                    pageNum = 1;
                    loadWorks(1);
                }
                break;
        }

    }

    private void showEmptyState() {
        // Compares uid with the logged-in user's id as text: the own profile gets tv_empty with
        // the publish button hidden, while any other profile, or no logged-in user, gets
        // tv_empty_other and leaves the button's visibility unchanged.
        if (currentUser != null && uid.equals("" + currentUser.getId())) {
            emptyText.setText(getResources().getString(R.string.tv_empty));
            publishTextView.setVisibility(View.GONE);
        } else {
            emptyText.setText(getResources().getString(R.string.tv_empty_other));
        }
        emptyText.setVisibility(View.VISIBLE);
    }

    private void updateFollowState(String userId, String isFollow) {
        // Every work whose member id matches as text is updated, and the item is passed as a
        // payload so the adapter can do a partial rebind of just that row.
        for (int i = 0; i < works.size(); i++) {
            if (userId.equals("" + works.get(i).getMember_id())) {
                works.get(i).setIsFollow(Integer.parseInt(isFollow));
                workAdapter.notifyItemChanged(i, works.get(i));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes back the list, the position (default 0) and the page (default current pageNum)
        // from GameCircleActivity, so further load-more continues from the page reached there.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            ArrayList<UserWorkListBean> lbs = data.getParcelableArrayListExtra("list");
            int p = data.getIntExtra("position", 0);
            pageNum = data.getIntExtra("page", pageNum);
            if (resultCode == Activity.RESULT_OK) {
                works = lbs;
                if (workAdapter == null) {
                    workAdapter = new WorkListAdapter(R.layout.item_work_list, works, currentUser);
                } else {
                    workAdapter.setNewData(lbs);
                }
                // Scrolls only when the returned position lies inside the new list; for example,
                // position 20 with 18 items leaves the scroll as it is.
                if (p < works.size()) {
                    worksList.scrollToPosition(p);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bus subscriptions end here, so no event reaches this fragment after it is
        // destroyed.
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
    }
}
