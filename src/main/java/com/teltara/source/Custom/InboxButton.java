package com.teltara.source.Custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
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

    @Override // android.widget.TextView, android.view.View
    protected void onDraw(Canvas canvas) {
        getBadges();
        super.onDraw(canvas);
        myTextPaint.setStyle(Paint.Style.FILL);
        myMesaagePaint.setStyle(Paint.Style.STROKE);
        myMesaagePaint.setStrokeWidth(10.0f);
        float h1 = getMeasuredWidth() - (getMeasuredHeight() * 0.3f);
        float w1 = getMeasuredHeight() * 0.3f;
        myTextPaint.setTextSize(w1);
        Rect r = new Rect((int) w1, (int) w1, (int) (getMeasuredWidth() - w1), getMeasuredHeight() - 5);
        Path path = new Path();
        path.moveTo(r.top, r.left);
        path.lineTo(r.centerX(), r.centerY());
        path.lineTo(r.right, r.left);
        canvas.drawPath(path, myMesaagePaint);
        canvas.drawRect(r, myMesaagePaint);
        if (this.count > 0) {
            canvas.drawCircle(h1, w1, w1, myCirclePaint);
            canvas.drawText(String.format("%s", this.count > 99 ? "99**" : "" + this.count), h1 - (0.5f * w1), w1 + (0.3f * w1), myTextPaint);
        }
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    private void init() {
        this.Wp = getMeasuredWidth();
        this.Hp = getMeasuredHeight();
        myCirclePaint.setColor(-65536);
        myMesaagePaint.setColor(-1);
        myTextPaint.setColor(-1);
        setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        TeltaRaPrivateFreamwork.mContext.startActivity(new Intent(TeltaRaPrivateFreamwork.mContext, InboxListActivity.class));
    }

    public void getBadges() {
        SharedPreferences shrefConutMsg = getContext().getSharedPreferences(Constant.MESSAGE_COUNT, 0);
        String push_array = shrefConutMsg.getString(Constant.PUSH_ARRAY, "0");
        String push_count = shrefConutMsg.getString(Constant.PUSH_COUNT, "0");
        String[] strCountArr = push_array.split(",");
        this.count = Integer.parseInt(push_count) - strCountArr.length;
        Log.i("Unread  Count--->", String.valueOf(Integer.parseInt(push_count) - strCountArr.length));
    }
}
