/*
 * Draws a button as an envelope outline with a red unread badge in its top-right corner, and opens
 * the inbox list screen when tapped. The unread count is recomputed from shared preferences at the
 * start of every onDraw, so the badge follows the stored values without any setter being called.
 * The three Paint objects are static, so their colors, styles and text size are shared by every
 * instance; init sets the colors and registers the button as its own click listener.
 */
package com.teltara.source.Custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.teltara.source.activity.InboxListActivity;
import com.teltara.source.activity.TeltaRaPrivateFreamwork;
import com.teltara.source.utils.Constant;

public class InboxButton extends Button implements View.OnClickListener {
    float Hp;
    float Wp;
    public int count = 0;
    private Context context;
    int Width = 100;
    int Hight = 100;
    /**
     * Static and shared, so a text size set in one button's onDraw applies to every other button
     * until that one draws again.
     */
    public static final Paint myTextPaint = new Paint();
    public static final Paint myMesaagePaint = new Paint();
    public static final Paint myCirclePaint = new Paint();

    public InboxButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InboxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public InboxButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getBadges();
        super.onDraw(canvas);
        myTextPaint.setStyle(Paint.Style.FILL);
        myMesaagePaint.setStyle(Paint.Style.STROKE);
        myMesaagePaint.setStrokeWidth(10.0f);
        // The badge radius is 30% of the view height and its center sits one radius in from the
        // right edge and one radius down from the top, so the circle touches both edges; e.g. a
        // 200 by 100 view gives radius 30 centered at (170, 30).
        float badgeCenterX = getMeasuredWidth() - (getMeasuredHeight() * 0.3f);
        float badgeRadius = getMeasuredHeight() * 0.3f;
        myTextPaint.setTextSize(badgeRadius);
        Rect r = new Rect((int) badgeRadius, (int) badgeRadius, (int) (getMeasuredWidth() - badgeRadius), getMeasuredHeight() - 5);
        Path path = new Path();
        path.moveTo(r.top, r.left);
        path.lineTo(r.centerX(), r.centerY());
        path.lineTo(r.right, r.left);
        canvas.drawPath(path, myMesaagePaint);
        canvas.drawRect(r, myMesaagePaint);
        if (this.count > 0) {
            canvas.drawCircle(badgeCenterX, badgeRadius, badgeRadius, myCirclePaint);
            canvas.drawText(String.format("%s", this.count > 99 ? "99**" : "" + this.count), badgeCenterX - (0.5f * badgeRadius), badgeRadius + (0.3f * badgeRadius), myTextPaint);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    private void init() {
        this.Wp = getMeasuredWidth();
        this.Hp = getMeasuredHeight();
        myCirclePaint.setColor(Color.RED);
        myMesaagePaint.setColor(Color.WHITE);
        myTextPaint.setColor(Color.WHITE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The inbox is started through the static context held by TeltaRaPrivateFreamwork, not
        // through this view's own context.
        TeltaRaPrivateFreamwork.mContext.startActivity(new Intent(TeltaRaPrivateFreamwork.mContext, InboxListActivity.class));
    }

    /**
     * The unread count is PUSH_COUNT minus the number of comma-separated entries in PUSH_ARRAY;
     * e.g. a count of "5" and an array of "a,b" give 3. With both keys missing, "0" splits into
     * one entry, so the result is -1 and no badge is drawn. A non-numeric PUSH_COUNT makes
     * parseInt throw NumberFormatException.
     */
    public void getBadges() {
        SharedPreferences shrefConutMsg = getContext().getSharedPreferences(Constant.MESSAGE_COUNT, Context.MODE_PRIVATE);
        String push_array = shrefConutMsg.getString(Constant.PUSH_ARRAY, "0");
        String push_count = shrefConutMsg.getString(Constant.PUSH_COUNT, "0");
        String[] strCountArr = push_array.split(",");
        this.count = Integer.parseInt(push_count) - strCountArr.length;
        Log.i("Unread  Count--->", String.valueOf(Integer.parseInt(push_count) - strCountArr.length));
    }
}
