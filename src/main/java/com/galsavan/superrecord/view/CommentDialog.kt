/*
 * Shows a paged list of comments for one video in a bottom sheet 600 px shorter than the screen.
 * newInstance stores the video as a parcelable argument. onViewCreated reads it, and initView
 * binds the views, builds the adapter and requests page 0. A scroll listener requests further
 * pages near the end of the list. The result handler in loadData replaces the list for page 0 or
 * appends to the adapter for later pages, and it rolls page back on any failure.
 */
package com.galsavan.superrecord.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.superrecord.R
import com.galsavan.superrecord.adapter.CommentAdapter
import com.galsavan.superrecord.api.ApiClient
import com.galsavan.superrecord.bean.CommentBean
import com.galsavan.superrecord.bean.Result
import com.galsavan.superrecord.bean.UserWorkListBean
import com.galsavan.superrecord.data.AppPrefs
import com.galsavan.superrecord.toast.ToastUtils
import com.galsavan.superrecord.toast.style.BlackToastStyle
import com.galsavan.superrecord.utils.DeviceUtils
import com.galsavan.superrecord.utils.GsonUtils
import com.galsavan.superrecord.utils.NetUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.functions.Action1
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommentDialog : BaseBottomSheetDialog() {
    private var recyclerView: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var emptyView: EmteryView? = null
    /**
     * Zero-based page index sent to the server. It is incremented before a next-page fetch and
     * decremented when that fetch fails or returns nothing.
     */
    private var page = 0
    /**
     * True while a next-page request is pending, or after a short page has signalled the end. It
     * stops the scroll listener from starting another fetch.
     */
    private var isLazyLoad = false
    private var commentAdapter: CommentAdapter? = null
    private var videoId: String? = null
    /**
     * Page size; a page shorter than this is treated as the last one.
     */
    private var limit = 10
    /**
     * Null until page 0 arrives. After that it mirrors the adapter's data, so the scroll listener
     * can measure how close the user is to the end.
     */
    private var commentList: List<CommentBean>? = null
    private var titleView: TextView? = null
    private var userWorkListBean: UserWorkListBean? = null

    /**
     * 使用px作为高度
     */
    override val height: Int
        get() = resources.displayMetrics.heightPixels - 600

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_comment, container) as View
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must carry userWorkListBean as set by newInstance, otherwise the null
        // assertions here throw.
        userWorkListBean = arguments!!.getParcelable("userWorkListBean")
        videoId = userWorkListBean!!.id.toString()
        initView(view)
    }

    /**
     * Builds a new layout manager and adapter on each call. It runs once from initView with a null
     * list, and again when page 0 arrives to attach an adapter over the new list.
     */
    private fun initData() {
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = linearLayoutManager
        commentAdapter = CommentAdapter(activity, R.layout.item_comment, commentList)
        recyclerView!!.adapter = commentAdapter
        // 首次加载，已有数据时不再重复请求
        if (commentList == null) {
            // Only the first call fetches. The call made after page 0 loads finds commentList
            // already set.
            videoId?.let { loadData(it) }
        }
    }

    /**
     * 改变状态
     */
    private fun initListRefresh() {
        refreshLayout!!.finishRefresh() //改变状态
        refreshLayout!!.finishLoadMore()
    }

    /**
     * 获取评论列表
     */
    private fun loadData(id: String) {
        /**
         * 无网络时提示并返回
         */
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            ToastUtils.setStyle(BlackToastStyle())
            ToastUtils.show("当前网络不可用，请检查您的网络连接")
            isLazyLoad = false
            // Undoes the scroll listener's increment, so the same page is requested again on the
            // next attempt.
            if (page > 0) page--
            return
        }
        val map: MutableMap<String, String> = HashMap()
        // The same requestTime string is sent with the call, so the signature and the request
        // share one timestamp.
        map["requestTime"] = System.currentTimeMillis().toString()
        map["pageSize"] = limit.toString()
        val str = NetUtil.getRequestSign(map)
        // The request runs on the io scheduler. map runs on the main thread because of observeOn,
        // which it needs because it touches views and the adapter.
        ApiClient.getInstance()
            .getComments(str, map["requestTime"], id, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(object : Func1<Result<List<CommentBean>>, Result<List<CommentBean>>> {
                override fun call(listResult: Result<List<CommentBean>>): Result<List<CommentBean>> {
                    if (listResult.isSuccessful) {
                        if (listResult.data != null && listResult.data!!.size > 0) {
                            // Page 0 replaces everything by rebuilding the adapter. Later pages
                            // append, then re-read the adapter's list to keep commentList aligned
                            // for the scroll check.
                            if (page == 0) {
                                commentList = listResult.data
                                initData()
                            } else {
                                commentAdapter!!.addData(listResult.data!!)
                                commentList = commentAdapter!!.data
                            }
                            refreshLayout!!.visibility = View.VISIBLE
                            emptyView!!.visibility = View.GONE

                            //传入list数量不够代表加载完毕，关闭下拉加载监听
                            if (listResult.data!!.size < limit) {
                                isLazyLoad = true
                                refreshLayout!!.finishLoadMoreWithNoMoreData()
                            }
                            initListRefresh()
                            if (listResult.data!!.size >= limit) {
                                isLazyLoad = false
                            }
                            Log.e("-main-", listResult.toString())
                            return listResult
                        }
                        // A successful result with a null or empty list lands here, shows a toast,
                        // and then takes the same rollback path as an unsuccessful one.
                        ToastUtils.setStyle(BlackToastStyle())
                        ToastUtils.show("暂时没有评论")
                    }
                    // Reached on an unsuccessful result or an empty page. It stops the refresh
                    // indicators, allows new fetches and undoes the page increment.
                    initListRefresh()
                    isLazyLoad = false
                    if (page > 0) page--
                    Log.e("-main-", listResult.toString())
                    return listResult
                }
            })
            .subscribe(object : Action1<Result<List<CommentBean>>?> {
                // All handling happens in map, so the success callback does nothing. The error
                // callback covers network failures and exceptions thrown inside map.
                override fun call(result: Result<List<CommentBean>>?) {}
            }
            ) { e: Throwable ->
                initListRefresh()
                // Same rollback as for an empty result, so a later scroll retries the page that
                // failed.
                isLazyLoad = false
                if (page > 0) page--
                val message = e.message
                if (message != null) {
                    Log.e("-main-", message)
                }
            }
    }

    /**
     * 初始化
     *
     * @param view
     */
    private fun initView(view: View) {
        // The views must be bound before initData, which uses recyclerView. initData creates
        // linearLayoutManager, which the scroll listener reads.
        recyclerView = view.findViewById(R.id.rv)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        emptyView = view.findViewById(R.id.show_empty)
        titleView = view.findViewById(R.id.tv_title)
        //监听
        initData()
        recyclerView!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The first visible position is compared with the list size. With 20 comments
                    // loaded, the next page is requested once the top visible index passes 12,
                    // which is the size minus 8.
                    val lastVisiblePosition: Int = linearLayoutManager!!.findFirstVisibleItemPosition()
                    if (commentList != null && lastVisiblePosition > commentList!!.size - 8 && !isLazyLoad) {
                        //如果当前不是在加载中，并且第一个可见的item已接近列表末尾，加载下一页
                        isLazyLoad = true
                        page = page + 1
                        videoId?.let { loadData(it) }
                    }
                }
            })
    }

    companion object {
        /**
         * Stores the bean under the key that onViewCreated reads. The bean must be non-null,
         * because onViewCreated asserts it.
         */
        fun newInstance(userWorkListBean: UserWorkListBean?): CommentDialog {
            val commentDialog = CommentDialog()
            val args = Bundle()
            args.putParcelable("userWorkListBean", userWorkListBean)
            commentDialog.setArguments(args)
            return commentDialog
        }
    }
}
