/*
 * Splash screen that shows a five-second countdown ring over a background image fetched with
 * Picasso, with a bundled drawable used if the fetch fails. Either a tap on the ring or a runnable
 * posted to handler after five seconds opens MainActivity and finishes this screen. The tap first
 * clears handler, so only one of the two paths starts MainActivity. When the activity is brought
 * to the front from the background, findView finishes it at once instead of looking up the views.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.util.Guanggaodaojishi.CircleProgressbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.TimeUnit;

/**
 * Describe:欢迎界面
 */
public class WelcomeActivity extends MBaseActivity {

    private CircleProgressbar tv_cpb;
    private RelativeLayout rl;
    /**
     * Holds only the delayed navigation runnable, so clearing all its callbacks on tap cancels
     * just that.
     */
    private Handler handler = new Handler();
    // Picasso holds its target weakly, so the screen keeps it until the image is set.
    private Target target;

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void findView() {
        showActionBar(false);
        //从后台被带回前台时直接关闭欢迎界面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            tv_cpb = (CircleProgressbar) findViewById(R.id.tv_cpb);
            rl = (RelativeLayout) findViewById(R.id.rl);
        }
    }

    @Override
    protected void initParams() {
        tv_cpb.setOutLineColor(Color.TRANSPARENT);
        tv_cpb.setInCircleColor(Color.parseColor("#70000000"));
        tv_cpb.setProgressColor(Color.parseColor("#E21E1A")); //进度条背景颜色和进度颜色设置
        tv_cpb.setProgressLineWidth(6); //设置进度条圆圈的宽度
        tv_cpb.setProgressType(CircleProgressbar.ProgressType.COUNT_BACK); //进度条类型设置,可正计时和倒计时
        // The ring's 5000 ms matches the five-second delay below; changing one without the other
        // makes the ring and the navigation disagree.
        tv_cpb.setTimeMillis(5000); //设置总时间
        tv_cpb.reStart();
        //点击跳过，直接进入主界面
        tv_cpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this, the pending runnable would still fire and open a second
                // MainActivity.
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //5秒后自动进入主界面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        }, TimeUnit.SECONDS.toMillis(5));
        target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Wraps the downloaded bitmap and sets it as the layout's background.
                Drawable drawable = new BitmapDrawable(bitmap);
                rl.setBackground(drawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // If the download fails, the bundled welcome drawable is used instead.
                rl.setBackground(getResources().getDrawable(R.drawable.welcome));

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {


            }
        };
        // onPrepareLoad does nothing, so the layout keeps its XML background until the load
        // succeeds or fails.
        Picasso.with(this).load("http://images.example/site/mpass/loading.png").into(target);

    }

}
