/*
 * Binds invitation-progress rows in four layouts, choosing the layout from each item's type (0, 1,
 * 3 or 4) and filling in the title, avatars and description. Type 0 rows also run one
 * CountDownTimer shared by the whole adapter. It counts down to a deadline stored in AppPrefs and
 * shows the time left as HH:MM:SS in the row's description. Whenever the deadline is unset or
 * past, it is moved 24 hours ahead, both when a type 0 row binds and when the timer finishes, so
 * the countdown repeats on a rolling 24-hour cycle. Clicks on some child views are registered here
 * but handled by the adapter's listener.
 */
package com.galsavan.superrecord.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.InvShowBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InvAdapter extends BaseMultiItemQuickAdapter<InvShowBean, BaseViewHolder> {
    /**
     * One timer serves the whole adapter. startCountdown cancels the previous timer first, so only
     * the description of the most recently bound type 0 row receives ticks.
     */
    CountDownTimer countDownTimer;


    /**
     * Used as the Glide lifecycle owner. It is also checked on every tick, so the timer stops once
     * the screen is finishing or destroyed.
     */
    private Activity activity;

    public InvAdapter(Activity activity, List<InvShowBean> data) {
        super(data);
        // The type values registered here must match the cases in convert, so a new type needs a
        // layout here and a case there.
        addItemType(0, R.layout.layout_item_wait_one_inv);
        addItemType(1, R.layout.layout_item_wait_two_inv);
        addItemType(3, R.layout.layout_item_wait_three_inv);
        addItemType(4, R.layout.layout_item_wait_four_inv);


        this.activity = activity;
    }

    /**
     * Starts a countdown from the stored deadline into the given TextView, updating it once a
     * second.
     */
    private void startCountdown(Context context, TextView endTimeTv) {

        // Time left is the stored deadline minus now. Right after the deadline is set to now +
        // 86,400,000 ms, this starts at 24 hours.
        long times_remain = AppPrefs.getInvTime(context) - System.currentTimeMillis();
        // convert calls this on every rebind, so the old timer is cancelled first to stop it
        // writing into a view that may now show another row.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(times_remain, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops ticking once the activity is going away, so the timer no longer updates
                // its views.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    cancel();
                    return;
                }

                String endTime = formatTime(millisUntilFinished);

                endTimeTv.setText(endTime);
            }


            @Override
            public void onFinish() {
                // The timer is re-armed only if the deadline is unset (0) or already past. In that
                // case the deadline moves 24 hours ahead and a fresh countdown starts on the same
                // view; otherwise the timer simply ends.
                if (AppPrefs.getInvTime(mContext) == 0 || System.currentTimeMillis() > AppPrefs.getInvTime(mContext)) {
                    AppPrefs.setInvTime(mContext, System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                    startCountdown(context, endTimeTv);
                }
                // 在倒计时结束后再次调用倒计功能

            }
        };
        countDownTimer.start();
    }

    /**
     * Formats milliseconds as zero-padded hours, minutes and seconds. Example: 3,725,000 ms gives
     * 3725 s, so second = 5 and minute = 62, which splits into hour 1 and minute 2, giving
     * "01:02:05".
     */
    private String formatTime(long mss) {
        long hour = 0;
        long second = mss / 1000 % 60;//秒
        long minute = mss / 1000 / 60;//总分钟
        // Hours are split out only at 60 minutes or more and have no upper limit, so 100 hours or
        // more prints three hour digits.
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String s;
        String m;
        String h;
        // Each part below 10 gets a leading zero so the fields keep two digits.
        if (second < 10) {
            s = "0" + String.valueOf(second);
        } else {
            s = second + "";
        }
        if (minute < 10) {
            m = "0" + String.valueOf(minute);
        } else {
            m = minute + "";
        }

        if (hour < 10) {
            h = "0" + String.valueOf(hour);
        } else {
            h = hour + "";
        }
        return h + ":" + m + ":" + s;

    }

    @Override
    protected void convert(BaseViewHolder helper, InvShowBean item) {
        switch (item.getItemType()) {
            case 0:
                // The default head is set before any load, so a recycled row never keeps another
                // item's avatar when the list is empty or the first entry has no invite.
                AppCompatImageView user_iv1 = (CircleImageView) helper.getView(R.id.user_iv1);
                user_iv1.setImageResource(R.mipmap.ic_default_head);

                if (item.getDatas() != null && item.getDatas().size() > 0) {
                    if (item.getDatas().get(0).getInvite() != null) {
                        Glide.with(activity).load(item.getDatas().get(0).getInvite().getAvatar())
                                .placeholder(R.mipmap.ic_default_head) .into(user_iv1);
                    }
                }


                TextView title_tv = (TextView) helper.getView(R.id.title_tv);
                TextView des_tv = (TextView) helper.getView(R.id.des_tv);


                // The title is HTML supplied by the item and rendered through Html.fromHtml.
                title_tv.setText(Html.fromHtml(item.getTitleH5()));

                // These taps are reported through the adapter's item child click listener, not
                // handled here.
                helper.addOnClickListener(R.id.to_action);
                helper.addOnClickListener(R.id.user_iv2);
                // The deadline is set only when unset or expired, so rebinding the row keeps the
                // running deadline instead of resetting it to 24 hours.
                if (AppPrefs.getInvTime(mContext) == 0 || System.currentTimeMillis() > AppPrefs.getInvTime(mContext)) {
                    AppPrefs.setInvTime(mContext, System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                }
                startCountdown(mContext, des_tv);
                break;
            case 1:
                // Two avatar slots, filled from the first and second entries when present, each
                // reset to the default head first.
                AppCompatImageView user_iv4 = (CircleImageView) helper.getView(R.id.user_iv1);
                user_iv4.setImageResource(R.mipmap.ic_default_head);
                AppCompatImageView user_iv5 = (CircleImageView) helper.getView(R.id.user_iv2);
                user_iv5.setImageResource(R.mipmap.ic_default_head);
                if (item.getDatas() != null && item.getDatas().size() > 0) {
                    if (item.getDatas().get(0).getInvite() != null) {
                        Glide.with(activity).load(item.getDatas().get(0).getInvite().getAvatar())
                                .placeholder(R.mipmap.ic_default_head) .into(user_iv4);
                    }

                    if (item.getDatas().size() > 1) {
                        if (item.getDatas().get(1).getInvite() != null) {
                            Glide.with(activity).load(item.getDatas().get(1).getInvite().getAvatar())
                                    .placeholder(R.mipmap.ic_default_head) .into(user_iv5);
                        }
                    }
                }
                TextView title_tv1 = (TextView) helper.getView(R.id.title_tv);
                title_tv1.setText(Html.fromHtml(item.getTitleH5()));
                helper.addOnClickListener(R.id.to_action);

                break;
            case 3:
                // Avatar slots are switched on one per entry, up to three. All slots are hidden
                // first so a recycled row does not keep extra ones.
                helper.getView(R.id.user_iv1).setVisibility(View.GONE);
                helper.getView(R.id.user_iv2).setVisibility(View.GONE);
                helper.getView(R.id.user_iv3).setVisibility(View.GONE);
                if (item.getDatas() != null && item.getDatas().size() > 0) {
                    helper.getView(R.id.user_iv1).setVisibility(View.VISIBLE);
                    if (item.getDatas().size() > 1) {
                        helper.getView(R.id.user_iv2).setVisibility(View.VISIBLE);
                        if (item.getDatas().size() > 2) {
                            helper.getView(R.id.user_iv3).setVisibility(View.VISIBLE);
                        }
                    }

                }


                TextView title_tv2 = (TextView) helper.getView(R.id.title_tv);
                title_tv2.setText(Html.fromHtml(item.getTitleH5()));
                // The description is plain text from getDes, unlike the HTML title.
                helper.setText(R.id.des_tv, item.getDes());
                break;
            case 4:
                // Type 4 shows only the title.
                TextView title_tv3 = (TextView) helper.getView(R.id.title_tv);
                title_tv3.setText(Html.fromHtml(item.getTitleH5()));
                break;
        }
    }
}
