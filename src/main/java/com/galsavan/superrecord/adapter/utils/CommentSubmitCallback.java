/*
 * An RxJava 1 map function for a comment-post response. On a successful Result it shows a toast,
 * raises the work's comment count, rewrites the card's tips line, posts a CommentEventBean on
 * RxBus, clears the input and reports a task. It returns the Result unchanged whether or not the
 * post succeeded.
 */
package com.galsavan.superrecord.adapter.utils;

import android.widget.EditText;
import android.widget.TextView;

import com.galsavan.superrecord.api.TaskReporter;
import com.galsavan.superrecord.bean.CommentEventBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.RxBus;

import rx.functions.Func1;

public final  class CommentSubmitCallback implements Func1 {

    public CommentSubmitCallback(UserWorkListBean bean,EditText editText,TextView playInfoView) {
        this.bean = bean;
        this.editText = editText;
        this.playInfoView = playInfoView;
    }

    final UserWorkListBean bean;

    final EditText editText;

    final TextView playInfoView;

    @Override
    public final  Object call(Object it) {
        // This is a raw Func1, so the input is cast; anything other than a Result throws
        // ClassCastException, which reaches the subscriber's error path.
        Result data = (Result) it;
        if (data.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("评论添加成功");
            // The count is raised locally, not reloaded, and shown on the commented card's tips view.
            bean.setComment_count(bean.getComment_count() + 1);
            playInfoView.setText(bean.getPlay_num() + "观看 · " + bean.getReal_count() + "点赞 · " + bean.getComment_count() + "评论");
            // Subscribers elsewhere receive the same bean carrying the raised count.
            RxBus.getInstance().post(new CommentEventBean(bean));
            editText.setText("");
            TaskReporter.report("6", 1);
        }
        return data;
    }
}
