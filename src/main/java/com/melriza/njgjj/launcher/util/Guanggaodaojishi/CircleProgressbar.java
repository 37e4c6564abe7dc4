/*
 * Draws a round countdown badge on a TextView: a filled circle, an outline, the view's own text,
 * and an arc from the top running clockwise. The arc's sweep is progress percent of a full turn.
 * reStart puts progress at its start value and posts progressChangeTask on the main looper. That
 * task moves progress one step every timeMillis / 100 and reposts itself until progress passes the
 * end. stop, and detaching from the window, remove the pending step and leave the arc where it is.
 */
package com.melriza.njgjj.launcher.util.Guanggaodaojishi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melriza.njgjj.launcher.R;

/**
 * 广告倒计时圆环：圆形底色、外框、进度圆弧，中间显示文字（默认“跳过”）。
 * The progress runs from 100 to 0 (COUNT_BACK) or 0 to 100 (COUNT) in 100 steps spread over
 * the time set with setTimeMillis. The steps are posted to the main looper, so the ring moves
 * with the UI clock and stops when the view leaves its window. A tap is the caller's business
 * (setOnClickListener).
 */
public class CircleProgressbar extends TextView {

    /**
     * 进度类型：COUNT 正计时（圆弧增长），COUNT_BACK 倒计时（圆弧减少）
     */
    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int inCircleColor = Color.TRANSPARENT;
    private int progressLineColor = Color.BLUE;
    private int progressLineWidth = 8;

    private ProgressType mProgressType = ProgressType.COUNT_BACK;
    private long timeMillis = 3000;
    /**
     * Kept within 0..100; it starts at 100, which matches the default COUNT_BACK type.
     */
    private int progress = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Rect bounds = new Rect();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 每一步把进度推进1，到头后停止。
     */
    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Removing itself first means that if the task was posted twice, only one step stays
            // pending afterwards.
            mHandler.removeCallbacks(this);
            if (mProgressType == ProgressType.COUNT) {
                progress += 1;
            } else {
                progress -= 1;
            }
            // With the default 3000 ms, each step waits 3000 / 100 = 30 ms. Counting back from
            // 100, the 100th step reaches 0 and still reposts; the next gives -1, which is clamped
            // to 0 and ends the run.
            if (progress >= 0 && progress <= 100) {
                invalidate();
                // timeMillis / 100 is integer division, so any time under 100 ms gives a zero
                // delay.
                mHandler.postDelayed(this, timeMillis / 100);
            } else {
                progress = progress < 0 ? 0 : 100;
                invalidate();
            }
        }
    };

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        // Without a text of its own in the layout it shows a small white "跳过" on the dark ring.
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.own_countdown_skip);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * 外框颜色
     */
    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    /**
     * 圆形底色
     */
    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    /**
     * 进度圆弧颜色
     */
    public void setProgressColor(int progressLineColor) {
        this.progressLineColor = progressLineColor;
        invalidate();
    }

    /**
     * 进度圆弧宽度（像素）
     */
    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * 进度类型；同时把进度放回该类型的起点。
     */
    public void setProgressType(ProgressType progressType) {
        this.mProgressType = progressType;
        resetProgress();
        invalidate();
    }

    /**
     * 走完一圈的总时间（毫秒）
     */
    public void setTimeMillis(long timeMillis) {
        // A new time applies from the next posted step; a run in progress isn't restarted.
        this.timeMillis = timeMillis;
        invalidate();
    }

    /**
     * 从起点重新开始计时
     */
    public void reStart() {
        resetProgress();
        start();
    }

    /**
     * 停止计时，圆弧停在当前位置
     */
    public void stop() {
        mHandler.removeCallbacks(progressChangeTask);
    }

    private void start() {
        // Clearing any pending step first keeps repeated reStart calls from running two chains of
        // steps at once.
        stop();
        mHandler.postDelayed(progressChangeTask, timeMillis / 100);
    }

    private void resetProgress() {
        progress = mProgressType == ProgressType.COUNT ? 0 : 100;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(bounds);
        int size = Math.min(bounds.width(), bounds.height());
        float outerRadius = size / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();

        // 底色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(inCircleColor);
        // Radius outerRadius - outLineWidth keeps the fill inside the outline: a 60 px view with
        // the 2 px outline fills to radius 28.
        canvas.drawCircle(cx, cy, outerRadius - outLineWidth, mPaint);

        // 外框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outLineWidth);
        mPaint.setColor(outLineColor);
        // The outline's path sits half its width inside the edge, so a 2 px stroke covers radius
        // 28 to 30 and isn't clipped.
        canvas.drawCircle(cx, cy, outerRadius - outLineWidth / 2f, mPaint);

        // 文字
        super.onDraw(canvas);

        // 进度圆弧，从正上方顺时针
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(progressLineColor);
        // With an 8 px arc and a 2 px outline the inset is 6, so in a 60 px view the arc's path
        // has radius 24 and its stroke covers 20 to 28.
        float inset = progressLineWidth / 2f + outLineWidth;
        mArcRect.set(cx - outerRadius + inset, cy - outerRadius + inset, cx + outerRadius - inset, cy + outerRadius - inset);
        // -90 degrees is twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90 degrees, to three
        // o'clock.
        canvas.drawArc(mArcRect, -90, 360 * progress / 100f, false, mPaint);
    }
}
