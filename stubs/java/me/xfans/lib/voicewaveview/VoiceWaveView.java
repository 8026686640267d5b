// Stand-in for VoiceWaveView (me.xfans.lib.voicewaveview, com.github.Xfans:VoiceWaveView, not
// served): a row of vertical bars centred on the middle line. Header and footer bars stay put;
// while started, the body bars shift one place every duration ms, which makes the wave move.
// Heights are given in percent of the view height.
package me.xfans.lib.voicewaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveView extends View {
    private final List<Integer> headers = new ArrayList<>();
    private final List<Integer> bodies = new ArrayList<>();
    private final List<Integer> footers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration = 200;
    private WaveMode waveMode = WaveMode.LEFT_RIGHT;
    private int shift;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            shift++;
            invalidate();
            postDelayed(this, duration);
        }
    };

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF5A5F"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4f);
    }

    public void setDuration(long duration) {
        this.duration = Math.max(16, duration);
    }

    public void setLineWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setWaveMode(WaveMode mode) {
        waveMode = mode;
        invalidate();
    }

    public void addHeader(int percent) {
        headers.add(percent);
        invalidate();
    }

    public void addBody(int percent) {
        bodies.add(percent);
        invalidate();
    }

    public void addFooter(int percent) {
        footers.add(percent);
        invalidate();
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        postDelayed(step, duration);
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> bars = new ArrayList<>(headers);
        int bodyCount = bodies.size();
        for (int i = 0; i < bodyCount; i++) {
            // LEFT_RIGHT: each step moves every body bar one place to the right, wrapping around.
            int index = waveMode == WaveMode.LEFT_RIGHT ? Math.floorMod(i - shift, bodyCount) : i;
            bars.add(bodies.get(index));
        }
        bars.addAll(footers);
        if (bars.isEmpty()) {
            return;
        }
        float slot = (float) getWidth() / bars.size();
        float height = getHeight();
        for (int i = 0; i < bars.size(); i++) {
            float x = slot * i + slot / 2;
            float barHeight = Math.min(100, Math.max(0, bars.get(i))) / 100f * height;
            float top = (height - barHeight) / 2;
            canvas.drawLine(x, top, x, top + barHeight, paint);
        }
    }
}
