/*
 * Displays an IMGText sticker inside a padded FrameLayout. The FrameLayout comes from
 * createContentView, and the Context is stored by attachContext; renderText needs both first.
 * renderText shows the text in one of two ways. With a row count of 1 it uses a single centred
 * TextView. Otherwise it fills an N×N grid with one shared text drawable. The setTextView*,
 * setTextViewShadow, setmText(String) and setTypeface methods restyle only the TextView kept from
 * the latest single-row render, and do nothing if none exists yet. A tap reaches the listener
 * given to the two-argument constructor through notifyClick.
 */
package com.galsavan.superrecord.watermark.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.media.BitmapUtils;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.watermark.core.IMGText;

/**
 * 图形控件
 */

public class StickerTextView extends BaseWatermarkView {

    protected static final int PADDING = 20;
    private static final float TEXT_SIZE_DP = 8;
    protected Context context;

    private static final String TAG = "IMGStickerTextView";
    /**
     * Holds -1 until the first attachContext replaces it with 8dp in pixels. It is static, so
     * every instance shares the value computed on the first call.
     */
    private static float defaultTextSize = -1;
    private android.widget.FrameLayout container;
    private android.widget.TextView textView;
    private StickerTextView.OnStickerClickListener callback;

    /**
     * Only this constructor sets the click listener that notifyClick calls.
     */
    public StickerTextView(Context context, StickerTextView.OnStickerClickListener callback) {
        this(context, null, 0);
        this.callback = callback;
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMGText getText() {
        return imgText;
    }

    @Override
    public void notifyClick() {
        callback.onClick(this);
    }

    @Override
    public View createContentView(Context context) {
        container = new android.widget.FrameLayout(context);
        container.setPadding(PADDING, PADDING, PADDING, PADDING);
        return container;
    }


    @Override
    public void attachContext(Context context) {
        this.context = context;
        // Converts only while the cached value is unset. For example, at a display density of 2.0
        // this stores 16px, and later views reuse that value.
        if (defaultTextSize <= 0) {
            defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP, context.getResources().getDisplayMetrics());
        }
        super.attachContext(context);
    }

    protected IMGText imgText;
    /**
     * Clears the container before building, so calling this again replaces the old content rather
     * than adding to it. Returns this so calls can be chained.
     */
    public StickerTextView renderText(IMGText content) {
        imgText = content;
        this.container.removeAllViews();

        //内容
        String text = content.getText();

        if (content.getRowCount() == 1) {
            textView = new TextView(context);
            textView.setIncludeFontPadding(false);
            // Uses pixel units because defaultTextSize has already been converted from dp. Giving
            // it as sp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            textView.setBackgroundColor(Color.TRANSPARENT);
            // Starts with a transparent shadow so that setTextViewShadow only needs to change the
            // colour. The offsets used there are the same.
            textView.setShadowLayer(2.0f, 4.0f, 4.0f, Color.TRANSPARENT);
            textView.setPadding(PADDING, PADDING, PADDING, PADDING);
            textView.setGravity(Gravity.CENTER);
            // content.getColor() is a colour resource id, so it is resolved through getResources()
            // instead of being used as an ARGB value.
            textView.setTextColor(getResources().getColor(content.getColor()));
            if (content.isVertical()) {
                textView.setText(BitmapUtils.toVerticalText(text));
            } else {
                textView.setText(text);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.setMargins(PADDING, PADDING, PADDING, PADDING);
            this.container.addView(textView, params);
        } else {
            // Builds a single drawable at a 10dp text size and sized by the IMGText child width
            // and height. Every grid tile then shows this same drawable.
            Drawable resultImage = null;
            if (content.isVertical()) {
                resultImage = BitmapUtils.createStackedTextDrawable(context, content.getColor(), text, DeviceUtil.dip2px(10), (int) content.getDefaultChildWitdh(), (int) content.getDefaultChildHeight());
            } else {
                resultImage = BitmapUtils.createTextDrawable(context, content.getColor(), text, DeviceUtil.dip2px(10), (int) content.getDefaultChildWitdh(), (int) content.getDefaultChildHeight());
            }

            GridLayout gridLayout = new GridLayout(context);
            gridLayout.setRowCount(content.getRowCount());
            gridLayout.setColumnCount(content.getRowCount());
            // Creates rowCount squared tiles. For example, a row count of 3 gives 9 tiles.
            for (int i = 0; i < content.getRowCount() * content.getRowCount(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.image_item_grid2, null);
                ImageView textView = view.findViewById(R.id.item_text);
                textView.setImageDrawable(resultImage);
                // Shrinks each tile's image to 80% of the IMGText scale. For example, a scale of
                // 1.25 gives 1.0.
                textView.setScaleX(0.8f * content.getScale());
                textView.setScaleY(0.8f * content.getScale());

                // Places tiles row by row. With 3 rows, i = 5 goes to row 5/3 = 1 and column 5%3 =
                // 2.
                GridLayout.Spec rowSpec = GridLayout.spec(i / content.getRowCount(), 1.0F);
                GridLayout.Spec colSpec = GridLayout.spec(i % content.getRowCount(), 1.0F);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
                // A zero size combined with the weight of 1.0 on each spec makes all cells share
                // the grid's space equally.
                params.height = 0;
                params.width = 0;
                gridLayout.addView(view, params);
            }

            // Sizes the grid at 80% of the IMGText dimensions. For example, a width of 500 gives
            // 400px, centred in the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (content.getWidth() * 0.8), (int) (content.getHeight() * 0.8), Gravity.CENTER);
            container.addView(gridLayout,layoutParams);

        }

        return this;
    }

    public void setTextView(String text) {
        if (this.textView != null) {
            textView.setText(text);
        }
    }

    public void setTextViewBackColor(int Colo) {
        if (this.textView != null) {
            textView.setBackgroundColor(Colo);
        }
    }

    public void setTextViewColor(int Colo) {
        if (this.textView != null) {
            textView.setTextColor(Colo);
        }
    }

    public void setTextViewBackColor(IMGText Colo) {
        this.imgText = Colo;
        if (this.textView != null) {
            // getColorBiaoQian() returns a colour resource id, which is resolved here before being
            // applied as the background.
            textView.setBackgroundColor(getResources().getColor(Colo.getColorBiaoQian()));
        }
    }

    public void setTextViewColor(IMGText Colo) {
        this.imgText = Colo;
        if (this.textView != null) {
            textView.setTextColor(getResources().getColor(Colo.getColor()));
        }
    }

    public void setTextViewShadow(int shadow) {

        if (this.textView != null) {
            textView.setShadowLayer(2.0f, 4.0f, 4.0f, shadow);
        }
    }

    public void setTextViewShadow(IMGText imgText) {
        this.imgText = imgText;

        if (this.textView != null) {
            textView.setShadowLayer(2.0f, 4.0f, 4.0f, getResources().getColor(imgText.getColorYinYing()));
        }
    }

    public IMGText getmText() {
        return imgText;
    }

    public void setmText(String imgText) {

        if (this.textView != null) {
            textView.setText(imgText);
        }
    }

    public void setmText(IMGText imgText) {
        this.imgText = imgText;
    }

    /**
     * Resets the typeface to normal and then applies the styles in order, so the last matching
     * branch wins. Bold alone gives BOLD, isLin alone gives ITALIC, both give BOLD_ITALIC, and
     * neither gives NORMAL.
     */
    public void setTypeface(com.galsavan.superrecord.watermark.core.IMGText colo) {

        this.imgText = colo;

        if (this.textView != null) {

            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

            if (this.imgText.isBold()) {
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            } else {
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

            if (this.imgText.isLin()) {
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
            }

            if (this.imgText.isBold() && this.imgText.isLin()) {
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
            }


            //添加下划线
            if (this.imgText.isUNLin()) {
                // The text is escaped before being parsed as HTML, so any markup characters in it
                // are shown literally.
                textView.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(colo.getText()) + "</u>"));
            } else {
                // Replaces the shown text with getText() as it is, so a vertical layout set
                // earlier by renderText is not applied here.
                textView.setText(colo.getText());
            }

        }
    }

    public interface OnStickerClickListener {
        void onClick(StickerTextView sticker);
    }
}
