package com.bravitec.emro.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的公告栏：TextSwitcher that shows one line of a list at a time, keeps it for the still
 * time and then slides the next line in from below. A tap on the line reports its list index.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Message codes for the handler below.
     */
    private static final int FLAG_START_AUTO_SCROLL = 0;
    private static final int FLAG_STOP_AUTO_SCROLL = 1;

    private float mTextSize = 16;
    private int mPadding = 5;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;

    private OnItemClickListener itemClickListener;
    private Context mContext;
    /**
     * Index of the line on show, -1 before the first one.
     */
    private int currentId = -1;
    private ArrayList<String> textList = new ArrayList<>();
    private Handler handler;

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // setFactory makes the two line views now, with the current style fields.
        setFactory(this);
        // The main looper runs the switching on the UI thread, whatever thread start or stop is
        // called from.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLAG_START_AUTO_SCROLL:
                        // Drops a pending switch, so repeated starts don't run two timers.
                        removeMessages(FLAG_START_AUTO_SCROLL);
                        if (textList.size() > 0) {
                            currentId++;
                            showLine(textList.get(currentId % textList.size()));
                        }
                        // One line never moves; more lines switch after the still time.
                        if (textList.size() > 1) {
                            sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, stillTime);
                        }
                        break;
                    case FLAG_STOP_AUTO_SCROLL:
                        // Stopping only cancels the next switch; the line on show stays.
                        removeMessages(FLAG_START_AUTO_SCROLL);
                        break;
                }
            }
        };
    }

    /**
     * Text size (sp), padding (px) and colour of the lines.
     */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        this.textColor = textColor;
        // The two lines already exist, so they are restyled; makeView reads the same fields.
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((TextView) getChildAt(i));
        }
    }

    public void setAnimTime(long animDuration) {
        // The new line comes in from one line height below; the old one leaves by one height
        // upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * How long each line stays, in ms.
     */
    public void setTextStillTime(long time) {
        // Takes effect from the next scheduled switch.
        stillTime = time;
    }

    /**
     * Replaces the lines; the next start shows the first one.
     */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        if (titles != null) {
            textList.addAll(titles);
        }
        // -1 because a start increments first, so it shows index 0; a running timer also goes on
        // with index 0.
        currentId = -1;
    }

    public void startAutoScroll() {
        // The first line shows at once, not after stillTime.
        handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
    }

    public void stopAutoScroll() {
        handler.sendEmptyMessage(FLAG_STOP_AUTO_SCROLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen the timer stops; it runs again only after another startAutoScroll.
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        applyStyle(t);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first line is shown currentId is -1, and taps are ignored.
                if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            }
        });
        return t;
    }

    /**
     * Puts the text on the hidden line and switches to it. The next line is picked from
     * getDisplayedChild, which stays right also where ViewAnimator's display methods are replaced
     * (Robolectric's shadow leaves TextSwitcher.setText writing to the same child every time).
     */
    private void showLine(String text) {
        // A TextSwitcher has two children; the text goes on the one not on show.
        TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
        next.setText(text);
        showNext();
    }

    private void applyStyle(TextView t) {
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击事件：position is the index in the text list of the line on show.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
