package com.galsavan.superrecord.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.dkplayer.util.PlayerUtils;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.ShareBean;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.ShareBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareVideoFloatWindow extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private WindowManager.LayoutParams mParams;
    private GridAdapter adapter;
    private Context context;
    private List<ShareBean> mShareApps;
    private GridView gridView;
    private View rootView;
    private Intent shareIntent;
    private RecordVideoModel model;
    private LinearLayout topContainer;


    /**
     * The model supplies the file path that is shared later, so it must be non-null before any
     * grid item is clicked.
     */
    public ShareVideoFloatWindow(Context context, RecordVideoModel model) {
        super(context);
        this.context = context;
        this.model = model;
        rootView = LayoutInflater.from(context).inflate(R.layout.float_share_video_window, this);
        gridView = rootView.findViewById(R.id.gridView);
        topContainer = rootView.findViewById(R.id.top_container);
        adapter = new GridAdapter();
        // The list is filled after the adapter is created but before it is attached, so getCount
        // sees the full list on the first layout.
        mShareApps = getCanableShareApp(getContext(), "video/*", null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        topContainer.setOnClickListener(this);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one ShareBean per resolved activity, with its label, package, class name and icon.
     * With a null or empty filter every match is kept. Otherwise only packages named in
     * shareFilter are kept, so the result can be empty.
     */
    public List<ShareBean> getCanableShareApp(Context context, String shareType, String[] shareFilter) {
        List<ShareBean> hostList = new ArrayList<ShareBean>();
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType(shareType);
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which are the
        // ones an implicit ACTION_SEND can start.
        List<ResolveInfo> resolve = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);

        for (int i = 0; i < resolve.size(); i++) {
            ResolveInfo ri = resolve.get(i);
            PackageManager pmInfo = context.getPackageManager();
            ActivityInfo ai = ri.activityInfo;
            ShareBean m = new ShareBean();
            m.setAppName(ai.loadLabel(pmInfo).toString());
            m.setPackageName(ai.packageName);
            m.setClassName(ai.name);
            m.setIcon(ai.loadIcon(pmInfo));
            if (shareFilter == null || shareFilter.length <= 0) {
                hostList.add(m);
            } else {
                // Each filter entry is checked separately, so a package listed twice in
                // shareFilter adds the same app twice.
                for (int j = 0; j < shareFilter.length; j++) {
                    if (m.getPackageName().equals(shareFilter[j])) {
                        hostList.add(m);
                    }
                }
            }
        }
        return hostList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_container) {
            FloatWindowHelper.removeShareVideoFloatWindow(context);
        }
    }

    private class GridAdapter extends BaseAdapter {

        private int iconWidth = 0;

        /**
         * Computes one square icon size at construction from the default display width, and every
         * row reuses it.
         */
        public GridAdapter() {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth1 = windowManager.getDefaultDisplay().getWidth();
            int screenHeigth = windowManager.getDefaultDisplay().getHeight();
            // Takes two 10 dp side margins and six 5 dp gaps from the width, then divides by 5
            // columns. For a 1080 px screen where 10 dp is 30 px and 5 dp is 15 px: (1080 - 60 -
            // 90) / 5 = 186 px.
            iconWidth = (screenWidth1 - PlayerUtils.dp2px(getContext(), 10) * 2 - PlayerUtils.dp2px(getContext(), 5) * 6) / 5;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the grid stays empty instead of throwing.
            return mShareApps == null ? 0 : mShareApps.size();
        }

        @Override
        public Object getItem(int position) {
            return mShareApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_app, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.ivIcon.setImageDrawable(mShareApps.get(position).getIcon());
            holder.ivIcon.setScaleType(ImageView.ScaleType.CENTER);
            // New layout params are set on every bind, so recycled rows always get the iconWidth
            // square size.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
            holder.ivIcon.setLayoutParams(params);
            holder.tvAppName.setText(mShareApps.get(position).getAppName());
            return convertView;
        }

        class ViewHolder {

            private ImageView ivIcon;
            private TextView tvAppName;

            public ViewHolder(View itemView) {
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvAppName = itemView.findViewById(R.id.tvAppName);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri videoContentUri = FileUtils.getVideoContentUri(context, model.getFilePath());
        shareIntent = new ShareBuilder()
                .setChooserTitle("分享")
                .setShareType(2)
                .setShareFiles(Arrays.asList(videoContentUri))
                .build()
                .getShareIntent();
        // Setting an explicit component sends the intent straight to the chosen package and class
        // instead of asking the system to resolve it.
        shareIntent.setComponent(new ComponentName(mShareApps.get(position).getPackageName(), mShareApps.get(position).getClassName()));
        context.startActivity(shareIntent);
        // The window is removed only after startActivity returns, so a failed start leaves the
        // panel open.
        FloatWindowHelper.removeShareVideoFloatWindow(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }
}
