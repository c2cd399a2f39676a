/*
 * Draws 21 vertically centered bars that react to speech volume in two modes. While volume is
 * positive, setVolumePercent has renderVolumeBars animate each bar toward a random one of six
 * volume-scaled heights. A WaveHandler message, sent 600 ms later unless cancelled, switches to
 * the idle mode. In that mode, stepIdleWave and applyGaussianHeights animate a rising and falling
 * double hump. Both modes go through animateHeights, whose end callback chains the next step until
 * stopped is set. reset cancels everything and flattens the bars.
 */
package com.baidu.ailegal.view.speech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.baidu.ailegal.DensityUtils;
import com.baidu.b2b.ailegal.R;

import java.lang.ref.WeakReference;
import java.util.Random;

public class SpeechWaveView extends View {

    private int barColor;
    private Paint barPaint;

    /**
     * Used both as the stroke width and, together with barGap, as the horizontal pitch between
     * bars in onDraw.
     */
    private int barWidth = DensityUtils.dp2px(3.48f);
    private int barGap = DensityUtils.dp2px(6f);

    private int highlightColor;
    private Paint highlightPaint;
    private Animation animation;
    private int[] barHeights;
    private int[] targetHeights;
    private Random random;
    /**
     * Last positive volume ratio. Each volume-mode animation end re-renders at this level, so
     * random bars keep moving until it returns to 0.
     */
    private float volumeLevel;
    /**
     * Idle-wave phase. stepIdleWave advances it by 2 and wraps past 20 back to 1.
     */
    private int phase = 1;
    /**
     * True selects idle mode with 300 ms steps. False selects volume mode with 100 ms steps.
     */
    private boolean fastAnimation = false;
    /**
     * Counts non-positive volume calls. Only a render above 0.01 clears it.
     */
    private int silentCount;
    private WaveHandler handler;
    /**
     * Set by reset and startIdleWave, so a cancelled animation neither writes heights nor chains a
     * next step. It is cleared again when animateHeights starts a new animation.
     */
    private boolean stopped;

    public SpeechWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        random = new Random();

        barPaint = new Paint();
        barColor = getContext().getResources().getColor(R.color._0054FF);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeCap(Paint.Cap.ROUND);

        highlightPaint = new Paint();
        highlightColor = getContext().getResources().getColor(R.color.white);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);


        // 21 bars matches onDraw, which starts 10 pitches left of center so that bar 10 sits on
        // the horizontal center.
        barHeights = new int[21];
        targetHeights = new int[21];
        for (int i = 0; i < barHeights.length; i++) {
            barHeights[i] = getDefaultHeight();
        }

        handler = new WaveHandler(this);
    }

    /**
     * Flat height is 2% of 44dp, truncated. If dp2px returns 132 px, the height is 2 px.
     */
    private int getDefaultHeight() {
        float ratio = 0.02f;
        return (int) (DensityUtils.dp2px(44f) * ratio);
    }

    /**
     * `from` must be a snapshot of the current heights, because barHeights is overwritten as the
     * animation runs. While hidden, no animation starts, which also ends any chain.
     */
    private void animateHeights(int[] from, final int[] to) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (animation != null) animation.cancel();
        stopped = false;
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (!stopped) {
                    for (int i = 0; i < barHeights.length; i++) {
                        // Linear interpolation. From 10 to 50 at time 0.5 gives 30.
                        int target = (int) ((to[i] - from[i]) * interpolatedTime + from[i]);
                        barHeights[i] = target;
                    }
                    invalidate();
                }
            }
        };

        if (fastAnimation) {
            animation.setDuration(300);
        } else {
            animation.setDuration(100);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining happens here. Idle mode steps the wave again, and volume mode
                // re-renders at the last volume if it is still positive.
                if (!stopped) {
                    if (fastAnimation) {
                        stepIdleWave();
                    } else {
                        if (volumeLevel > 0) {
                            renderVolumeBars(volumeLevel);
                        }
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(animation);
        startAnimation(animation);
    }

    /**
     * Phase goes 3,5,…,19, then wraps to 1. At 10 or more it is mirrored (19→1), giving a triangle
     * peaking at 9. The ratio is ceilPhase/40: phase 9 gives 0.225 and phase 1 gives 0.025.
     */
    private void stepIdleWave() {
        int step = 2;
        phase += step;
        int maxPhase = 20;
        if (phase > maxPhase) {
            phase = 1;
        }
        int ceilPhase = phase;
        if (ceilPhase / (maxPhase / 2) > 0) {
            ceilPhase = maxPhase - ceilPhase;
        }
        float ratio = ceilPhase / (maxPhase * 2f);
        applyGaussianHeights(ratio);
    }

    private void applyGaussianHeights(float ratio) {
        int width = getMeasuredWidth();
        int count = barHeights.length;
        if (width == 0) return;
        int maxHeight = getMeasuredHeight();
        // Peak height is 2·ratio·maxHeight, clamped between 5dp and maxHeight. With ratio 0.225
        // and a 200 px view, the peak is 90.
        float barHeight = Math.min(Math.max(maxHeight * ratio * 2f, DensityUtils.dp2px(5f)), maxHeight);
        float interval = width / (float) count;
        //      e^(-0.5x²)
        float x0 = width / 2f;

        int[] heights = new int[barHeights.length];
        System.arraycopy(barHeights, 0, heights, 0, barHeights.length);
        for (int i = 0; i < barHeights.length; i++) {
            // Gaussian over each bar's x relative to the center, normalized by half the width. The
            // peak value is barHeight/2, so 45 for the 90 above. At x=0 the factor is
            // e^(-0.5)≈0.61, giving about 27.
            int height = (int) (barHeight / 2f * (Math.exp((-0.5f * Math.pow(((int) (i * interval) - x0) / x0, 2)))));
            this.targetHeights[i] = height;
        }

        // Picks indices 0,2,…,20 for the first 11 bars and 1,3,…,19 for the last 10. Each half
        // traverses the whole curve, which yields two humps.
        int[] target = new int[barHeights.length];
        for (int j = 0; j < target.length; j++) {
            int pos = (j * 2);
            pos = pos % barHeights.length;
            target[j] = targetHeights[pos];
        }
        animateHeights(heights, target);
    }

    /**
     * With percent 0.1 and a 200 px view, ratio becomes 0.5·200=100, clamped to [5dp, 110]. The
     * six levels are then 16, 33, 50, 66, 83 and 100.
     */
    private void renderVolumeBars(float ratio) {
        int width = getMeasuredWidth();
        if (width == 0) {
            return;
        }
        // Stored before ratio is rescaled, so the chained re-render receives the raw percent.
        volumeLevel = ratio;
        int maxHeight = getMeasuredHeight();
        ratio *= 5f;
        ratio = Math.min(Math.max(maxHeight * ratio, DensityUtils.dp2px(5f)), maxHeight * 0.55f);
        int[] barHeight = new int[6];
        for (int i = 0; i < barHeight.length; i++) {
            barHeight[i] = (int) Math.min((i + 1) * 3f / 18f * ratio, ratio);
        }

        int[] heights = new int[barHeights.length];
        System.arraycopy(barHeights, 0, heights, 0, barHeights.length);
        for (int i = 0; i < barHeights.length; i++) {
            //产生随机数
            int level = (int) (random.nextFloat() * barHeight.length);
            this.targetHeights[i] = barHeight[level];
        }
        animateHeights(heights, targetHeights);
    }

    /**
     * Removing message 1 stops a pending idle switch from restarting animation after the reset.
     */
    public void reset() {
        stopped = true;
        if (animation != null) animation.cancel();
        volumeLevel = 0;
        fastAnimation = false;
        handler.removeMessages(1);
        for (int i = 0; i < barHeights.length; i++) {
            barHeights[i] = getDefaultHeight();
        }
        invalidate();
    }

    /**
     * stopped is set before cancel so the cancelled animation's end callback does not chain.
     * stepIdleWave then starts a fresh idle animation.
     */
    public void startIdleWave() {
        stopped = true;
        if (animation != null) animation.cancel();
        fastAnimation = true;
        handler.removeMessages(1);
        stepIdleWave();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == VISIBLE) {
            int width = getWidth();
            int height = getHeight();

            int startX = width / 2 - ((barWidth + barGap) * 10);
            for (int i = 0; i < barHeights.length; i++) {
                float centerX = startX;
                int barHeight = barHeights[i];
                // Bars are centered vertically. The round cap extends each line by half the bar
                // width beyond these endpoints.
                int startY = (height / 2) - (barHeight / 2);
                int endY = (height / 2) + (barHeight / 2);
                canvas.drawLine(centerX, startY, centerX, endY, barPaint);
                startX += (barWidth + barGap);
            }
        }
    }

    /**
     * Silent input: in volume mode, the first silent call schedules the idle wave after 600 ms,
     * and a second consecutive one switches immediately. In idle mode, silence changes nothing.
     * Positive input is capped at 1; values at or below 0.01 go idle. Otherwise the call renders
     * bars and schedules idle in 600 ms, which the next call cancels.
     */
    public void setVolumePercent(float percent) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (percent <= 0) {
            silentCount++;
            if (!fastAnimation) {
                handler.removeMessages(1);
                if (silentCount > 1) {
                    startIdleWave();
                } else {
                    handler.sendEmptyMessageDelayed(1, 600);
                }
            }
            return;
        }
        handler.removeMessages(1);
        fastAnimation = false;
        percent = Math.max(0, percent);
        percent = Math.min(1, percent);
        if (percent <= 0.01f) {
            startIdleWave();
        } else {
            silentCount = 0;
            renderVolumeBars(percent);
            handler.sendEmptyMessageDelayed(1, 600);
        }
    }

    /**
     * The weak reference keeps pending delayed messages from holding the view. The main looper
     * makes startIdleWave run on the UI thread.
     */
    private static class WaveHandler extends Handler {
        private final WeakReference<SpeechWaveView> waveViewRef;

        public WaveHandler(SpeechWaveView view) {
            super(Looper.getMainLooper());
            this.waveViewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechWaveView view = waveViewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == 1) {
                view.startIdleWave();
            }
        }
    }
}
