package com.ixronor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.PririVo.R;

/**
 * 从右向左循环滚动的单行文字。设置文字后调用 {@link #init(WindowManager)} 开始滚动。
 * 属性：clickable（点击暂停/继续）、text_color、scroll_speed（每帧移动的像素）。
 */
public class AutoScrollTextView extends TextView implements View.OnClickListener {

    private float textLength = 0f;
    private float viewWidth = 0f;
    private float step = 0f;
    private float y = 0f;
    private float startX = 0f;
    private float endStep = 0f;
    private float speed = 1f;
    private boolean isStarting = false;
    private Paint paint;
    private String text = "";

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollTextView);
        try {
            if (a.getBoolean(R.styleable.AutoScrollTextView_clickable, false)) {
                setOnClickListener(this);
            }
            if (a.hasValue(R.styleable.AutoScrollTextView_text_color)) {
                setTextColor(a.getColor(R.styleable.AutoScrollTextView_text_color, getCurrentTextColor()));
            }
            float s = a.getFloat(R.styleable.AutoScrollTextView_scroll_speed, speed);
            if (s > 0) {
                speed = s;
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * 按当前文字与控件宽度（控件还没有宽度时用屏幕宽度）计算滚动参数，并开始滚动
     */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        text = getText() == null ? "" : getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            viewWidth = display.getWidth();
        }
        step = 0f;
        startX = viewWidth;
        endStep = viewWidth + textLength;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentHeight > 0) {
            y = getPaddingTop() + (contentHeight - fm.descent - fm.ascent) / 2f;
        } else {
            y = getTextSize() + getPaddingTop();
        }
        isStarting = text.length() > 0;
        invalidate();
    }

    private void startScroll() {
        isStarting = true;
        invalidate();
    }

    private void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawText(text, startX - step, y, paint);
        if (!isStarting) {
            return;
        }
        step += speed;
        if (step > endStep) {
            step = 0f;
        }
        postInvalidateDelayed(16);
    }

    @Override
    public void onClick(View v) {
        if (isStarting) {
            stopScroll();
        } else {
            startScroll();
        }
    }
}
