/*
 * Edits the colours and the text style of the sticker that WaterVideoActivity reports as current.
 * On the colour tab, the mode labels pick which of three colours the swatch list edits: text
 * colour, ColorYinYing or ColorBiaoQian. Each WaterColorBean keeps one selected flag per mode, and
 * ColorAdapter shows the check mark for currentMode only. On the style tab, buttons flip the Bold,
 * Lin and UNLin flags on getmText() and re-apply the typeface. Most edits re-read the current
 * sticker from the activity, and loadColorBeans rebuilds fifteen swatches marked to match it. The
 * host learns through ColorChangeListener when editing starts or ends, and showing the fragment
 * again calls resetPanel.
 */
package com.galsavan.superrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.WaterVideoActivity;
import com.galsavan.superrecord.bean.WaterColorBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.view.CircleImageView;
import com.galsavan.superrecord.watermark.view.StickerTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WaterColorFragment extends Fragment {
    /**
     * Swatch last marked for mode 0, either tapped in onColorSelected or matched in
     * loadColorBeans. The two fields below hold the same for modes 1 and 2.
     */
    WaterColorBean selectedTextColor;

    WaterColorBean selectedShadowColor;

    WaterColorBean selectedBackColor;

    ColorAdapter colorAdapter;

    /**
     * Set in initView by casting the host, so the fragment only works inside WaterVideoActivity.
     */
    WaterVideoActivity activity;
    List<WaterColorBean> colorBeans = new ArrayList<>();

    private View rootView;

    private LinearLayout bigBackground;
    private TextView textTab, colorTab, styleTab;
    private View colorLine, styleLine;
    private LinearLayout colorLayout, styleLayout;

    private TextView colorItem1, colorItem2, colorItem3, colorItem4;
    private ImageView boldIcon, italicIcon, underlineIcon;

    /**
     * Cached sticker. Most handlers refresh it from activity.getCurrentSticker() first, but
     * onSaveTextClick and onConfirmClick use whatever was cached last, which may be null.
     */
    StickerTextView watermarkView;



    ImageView colorSuccessIcon;//确定

    RecyclerView colorList;
    /**
     * onEditingChanged gets true from the text tab and false from the confirm icon. onTextUpdated
     * receives the cached sticker in both cases.
     */
    public interface ColorChangeListener {
        void onEditingChanged(boolean isEditing);

        void onTextUpdated(StickerTextView watermarkView);
    }

    ColorChangeListener colorListener;

    private void onColorTabClick(View view) {
        switchPanel(1);
    }
    private void onStyleTabClick(View view) {
        switchPanel(2);
    }

    /**
     * Position is the swatch index in colorBeans; what it changes depends on currentMode.
     */
    private void onColorItemClick(BaseQuickAdapter adapter, View view, int position) {
        onColorSelected(position);
    }

    /**
     * The four mode labels map to modes 0 to 3; the fourth label is hidden in initView.
     */
    private void onItem1Click(View view) {
        selectMode(0);
    }

    private void onItem2Click(View view) {
        selectMode(1);
    }

    private void onItem3Click(View view) {
        selectMode(2);
    }

    private void onItem4Click(View view) {
        selectMode(3);
    }

    /**
     * Flips the Bold flag, redraws the icons from the sticker's new flags, then re-applies the
     * typeface so the view matches. The italic and underline handlers follow the same order for
     * the Lin and UNLin flags.
     */
    private void onBoldClick(View view) {
        watermarkView = activity.getCurrentSticker();
        if (watermarkView != null) {
            watermarkView.getmText().setBold(!watermarkView.getmText().isBold());
            refreshStyleIcons();
            watermarkView.setTypeface(watermarkView.getmText());
        }
    }

    private void onItalicClick(View view) {
        watermarkView = activity.getCurrentSticker();
        if (watermarkView != null) {
            watermarkView.getmText().setLin(!watermarkView.getmText().isLin());
            refreshStyleIcons();
            watermarkView.setTypeface(watermarkView.getmText());
        }
    }
    private void onUnderlineClick(View view) {
        watermarkView = activity.getCurrentSticker();
        if (watermarkView != null) {
            watermarkView.getmText().setUNLin(!watermarkView.getmText().isUNLin());
            refreshStyleIcons();
            watermarkView.setTypeface(watermarkView.getmText());
        }
    }

    /**
     * Does not re-read the sticker, so the host gets the one cached by the last edit or panel
     * reset.
     */
    private void onSaveTextClick(View view) {
        if (colorListener != null) {
            colorListener.onEditingChanged(true);
            colorListener.onTextUpdated(watermarkView);
        }
    }

    /**
     * Rebuilds the swatch flags from the cached sticker and sets all three style icons to their
     * off images without reading the sticker. It then tells the host that editing has ended.
     */
    private void onConfirmClick(View view) {
        loadColorBeans();
        boldIcon.setImageResource(R.mipmap.bold_false_img);
        italicIcon.setImageResource(R.mipmap.incline_false_img);
        underlineIcon.setImageResource(R.mipmap.underline_false_img);
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
        if (colorListener != null) {
            colorListener.onEditingChanged(false);
            colorListener.onTextUpdated(watermarkView);
        }
    }
    /**
     * 0 edits the text colour, 1 the ColorYinYing colour and 2 the ColorBiaoQian colour. 3 matches
     * no branch in onColorSelected or convert. The value is kept across resetPanel.
     */
    int currentMode = 0;

    /**
     * Greys all four labels and whitens the chosen one, then redraws the swatches so their check
     * marks follow the new mode's flags. An index outside 0 to 3 leaves every label grey but is
     * still stored.
     */
    private void selectMode(int index) {
        colorItem1.setTextColor(getResources().getColor(R.color.color_8E8F91));
        colorItem2.setTextColor(getResources().getColor(R.color.color_8E8F91));
        colorItem3.setTextColor(getResources().getColor(R.color.color_8E8F91));
        colorItem4.setTextColor(getResources().getColor(R.color.color_8E8F91));
        switch (index) {
            case 0:
                colorItem1.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                colorItem2.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                colorItem3.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                colorItem4.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        currentMode = index;
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Position 0, the water_color_15 swatch, is refused in mode 0 with a toast; the other modes
     * accept it.
     */
    private void onColorSelected(int position) {
        if (position == 0 && currentMode==0){
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("文本颜色不能设置为透明");
            return;
        }

        // Clears the current mode's flag on every bean and sets it only at position, so each mode
        // keeps one check. For example, in mode 1 a tap on 4 clears the YinYIng flag on all
        // fifteen beans and sets it on bean 4. The sticker then stores the colour resource id,
        // while setTextViewShadow gets the resolved colour value.
        for (int i = 0; i < colorBeans.size(); i++) {
            if (currentMode == 0) {
                colorBeans.get(i).setSelectText(false);
                if (i == position) {
                    colorBeans.get(i).setSelectText(true);
                    selectedTextColor = colorBeans.get(i);
                    watermarkView = activity.getCurrentSticker();
                    if (watermarkView!=null){
                        watermarkView.getmText().setColor(selectedTextColor.getColor());
                        watermarkView.setTextViewColor(getActivity().getResources().getColor(selectedTextColor.getColor()));
                    }
                }
            } else if (currentMode == 1) {
                colorBeans.get(i).setSelectYinYIng(false);
                if (i == position) {
                    colorBeans.get(i).setSelectYinYIng(true);
                    selectedShadowColor = colorBeans.get(i);
                    watermarkView = activity.getCurrentSticker();
                    if (watermarkView!=null){
                        watermarkView.getmText().setColorYinYing(selectedShadowColor.getColor());
                        watermarkView.setTextViewShadow(getActivity().getResources().getColor(selectedShadowColor.getColor()));
                    }
                }
            }else if (currentMode == 2) {
                colorBeans.get(i).setSelectBiaoQian(false);
                if (i == position) {
                    colorBeans.get(i).setSelectBiaoQian(true);
                    selectedBackColor = colorBeans.get(i);
                    watermarkView = activity.getCurrentSticker();
                    if (watermarkView!=null){
                        watermarkView.getmText().setColorBiaoQian(selectedBackColor.getColor());
                        watermarkView.setTextViewBackColor(getActivity().getResources().getColor(selectedBackColor.getColor()));
                    }
                }
            }
            colorAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Greys all three tabs and hides both underlines first. Indexes 1 and 2 show their own line
     * and layout and hide the other layout. Index 0 only highlights the text tab and leaves the
     * layouts as they are.
     */
    private void switchPanel(int index) {
        textTab.setTextColor(getResources().getColor(R.color.color_8E8F91));
        colorTab.setTextColor(getResources().getColor(R.color.color_8E8F91));
        styleTab.setTextColor(getResources().getColor(R.color.color_8E8F91));
        colorLine.setVisibility(View.GONE);
        styleLine.setVisibility(View.GONE);
        switch (index) {
            case 0:
                textTab.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                colorTab.setTextColor(getResources().getColor(R.color.white));
                colorLine.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                styleLayout.setVisibility(View.GONE);
                break;
            case 2:
                styleTab.setTextColor(getResources().getColor(R.color.white));
                styleLine.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                styleLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * The sticker is read before loadColorBeans so the swatches can be pre-marked. The adapter
     * gets the colorBeans list itself, which later reloads clear and refill in place.
     */
    private void initView(View contentView) {
        activity = (WaterVideoActivity) getActivity();
        watermarkView = activity.getCurrentSticker();
        loadColorBeans();
        bigBackground = contentView.findViewById(R.id.big_bg);
        textTab = contentView.findViewById(R.id.change_text_tv);
        colorTab = contentView.findViewById(R.id.change_color_tv);
        colorLine = contentView.findViewById(R.id.color_line_v);
        styleTab = contentView.findViewById(R.id.change_style_tv);
        styleLine = contentView.findViewById(R.id.style_line_v);
        colorSuccessIcon = contentView.findViewById(R.id.color_success_iv);


        colorLayout = contentView.findViewById(R.id.show_color_ly);
        colorItem1 = contentView.findViewById(R.id.color_item1);
        colorItem2 = contentView.findViewById(R.id.color_item2);
        colorItem3 = contentView.findViewById(R.id.color_item3);
        colorItem4 = contentView.findViewById(R.id.color_item4);
        colorList = contentView.findViewById(R.id.color_list);

        styleLayout = contentView.findViewById(R.id.show_style_ly);
        boldIcon = contentView.findViewById(R.id.bold_iv);
        italicIcon = contentView.findViewById(R.id.incline_iv);
        underlineIcon = contentView.findViewById(R.id.underline_iv);

        // Hiding the fourth label leaves only modes 0 to 2 reachable from the panel.
        colorItem4.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        colorAdapter = new ColorAdapter(R.layout.item_color_water, colorBeans);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener((adapter, view, position) -> onColorItemClick(adapter, view, position));
        colorSuccessIcon.setOnClickListener(this::onConfirmClick);

        // The text tab does not switch panels; it reports editing to the host through
        // onSaveTextClick.
        textTab.setOnClickListener(this::onSaveTextClick);
        colorTab.setOnClickListener(this::onColorTabClick);
        styleTab.setOnClickListener(this::onStyleTabClick);

        colorItem1.setOnClickListener(this::onItem1Click);
        colorItem2.setOnClickListener(this::onItem2Click);
        colorItem3.setOnClickListener(this::onItem3Click);
        colorItem4.setOnClickListener(this::onItem4Click);
        boldIcon.setOnClickListener(this::onBoldClick);
        italicIcon.setOnClickListener(this::onItalicClick);
        underlineIcon.setOnClickListener(this::onUnderlineClick);

        // An empty click listener makes the background consume taps, so they do not reach the
        // views under the panel.
        bigBackground.setOnClickListener(view -> {});
    }

    /**
     * Draws one swatch per bean. It reads the fragment's currentMode, so notifyDataSetChanged is
     * needed after a mode change to move the check marks.
     */
    public class ColorAdapter extends BaseQuickAdapter<WaterColorBean, BaseViewHolder>{
        boolean checked = false;
        public ColorAdapter(int layoutResId, @Nullable List<WaterColorBean> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, final WaterColorBean colorBean) {

            CircleImageView iv_icon = helper.getView(R.id.iv_icon);
            ImageView iv_icon1 = helper.getView(R.id.iv_icon1);

            // The colour resource is used as the swatch image, and the first two swatches are
            // swapped for drawables.
            iv_icon.setImageResource(colorBean.getColor());

            if (colorBean.getColor() == R.color.water_color_15){
                iv_icon.setImageResource(R.drawable.splash_bg1);
            }

            if (colorBean.getColor() == R.color.water_color_1){
                iv_icon.setImageResource(R.drawable.splash_bg2);
            }

            // The check mark follows only the flag for the current mode; in mode 3 none of these
            // blocks run.
            if (currentMode == 0) {
                if (colorBean.isSelectText()){
                    iv_icon1.setVisibility(View.VISIBLE);
                }else{
                    iv_icon1.setVisibility(View.GONE);
                }
            }

            if (currentMode == 1) {
                if (colorBean.isSelectYinYIng()){
                    iv_icon1.setVisibility(View.VISIBLE);
                }else{
                    iv_icon1.setVisibility(View.GONE);
                }
            }
            if (currentMode == 2) {
                if (colorBean.isSelectBiaoQian()){
                    iv_icon1.setVisibility(View.VISIBLE);
                }else{
                    iv_icon1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the fifteen swatches with no flags set, in the fixed order that onColorSelected's
     * positions refer to. Each of the sticker's three colours is then compared by resource id, and
     * the matching bean is flagged for that mode. A colour outside the list leaves that mode
     * unmarked.
     */
    private void loadColorBeans(){
        colorBeans.clear();
        colorBeans.add(new WaterColorBean(R.color.water_color_15,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_1,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_2,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_3,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_4,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_5,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_6,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_7,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_8,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_9,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_10,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_11,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_12,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_13,false,false,false));
        colorBeans.add(new WaterColorBean(R.color.water_color_14,false,false,false));

        if (watermarkView!=null){
            for (int i=0;i<colorBeans.size();i++){
                if (watermarkView.getmText().getColor() == colorBeans.get(i).getColor()){
                    colorBeans.get(i).setSelectText(true);
                    selectedTextColor = colorBeans.get(i);
                }
                if (watermarkView.getmText().getColorYinYing() == colorBeans.get(i).getColor()){
                    colorBeans.get(i).setSelectYinYIng(true);
                    selectedShadowColor = colorBeans.get(i);
                }
                if (watermarkView.getmText().getColorBiaoQian() == colorBeans.get(i).getColor()){
                    colorBeans.get(i).setSelectBiaoQian(true);
                    selectedBackColor = colorBeans.get(i);
                }
            }
        }
    }

    /**
     * Until this is set, clicks on the text tab or the confirm icon send nothing to the host.
     */
    public void setColorListener(ColorChangeListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Sets all three icons to off, then re-reads the sticker and turns on each icon whose flag is
     * set, so the icons match the current sticker.
     */
    private void refreshStyleIcons() {
        boldIcon.setImageResource(R.mipmap.bold_false_img);
        italicIcon.setImageResource(R.mipmap.incline_false_img);
        underlineIcon.setImageResource(R.mipmap.underline_false_img);
        watermarkView = activity.getCurrentSticker();
        if (watermarkView!=null&&watermarkView.getmText()!=null){
            if (watermarkView.getmText().isBold()) {
                boldIcon.setImageResource(R.mipmap.bold_true_img);
            }
            if (watermarkView.getmText().isLin()) {
                italicIcon.setImageResource(R.mipmap.incline_true_img);
            }
            if (watermarkView.getmText().isUNLin()) {
                underlineIcon.setImageResource(R.mipmap.underline_true_img);
            }
        }
    }

    /**
     * Re-reads the sticker, rebuilds the swatch flags and icons, and opens the colour tab.
     * currentMode and the mode labels are left as they were.
     */
    public void resetPanel() {
        watermarkView = activity.getCurrentSticker();
        loadColorBeans();
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
        refreshStyleIcons();
        switchPanel(1);
    }
    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public WaterColorFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once and reused when the view is created again, so
        // initView's lookups and listeners run a single time.
        if (null == rootView) {
            View contentView = inflater.inflate(R.layout.fragment_water_layout_color, container, false);
            initView(contentView);
            rootView = contentView;
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when a transaction shows or hides the fragment. On each show the panel is
        // reloaded for whichever sticker is current.
        if (!hidden) {
            resetPanel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
