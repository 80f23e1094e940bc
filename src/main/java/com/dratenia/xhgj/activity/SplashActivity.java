/*
 * Shows a splash image that fades in over one second while an advertising request runs. If the ad
 * reply is applied before the fade ends, the ad image is loaded into the same view, and one second
 * later a five-second skip countdown starts. Otherwise the end of the fade sends the user on.
 * nextActivity opens GuideActivity when the cached first-start flag is true, which is the default,
 * and MainActivity otherwise. The isShowAD flag is shared between the ad reply and the fade
 * listener. isJump stops nextActivity from navigating twice, and an ad tap sets it so later calls
 * do nothing.
 */
package com.dratenia.xhgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.aircraft.baseutils.config.BaseActivity;
import com.aircraft.baseutils.util.CacheUtil;
import com.aircraft.baseutils.util.GlideUtils;
import com.aircraft.baseutils.util.LogUtil;
import com.aircraft.baseutils.util.StringUtil;
import com.aircraft.baseutils.util.http.HttpRequest;
import com.aircraft.baseutils.util.http.okhttp.HttpCallback;
import com.aircraft.baseutils.widget.WidgetHandler;
import com.google.gson.internal.LinkedTreeMap;
import com.dratenia.MyApplication;
import com.dratenia.bean.ResultVO;
import com.dratenia.xhgj.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Codes carried in Message.arg1 and read by the handler callback.
	 */
	private final int LOADING_IMG_SUCCESS = 0x102;			//图片加载成功
	private final int LOADING_IMG_FAILED = 0x103;			//图片加载失败
	/**
	 * Length of the skip countdown in milliseconds, 5000.
	 */
	private final int ADGIF_TIME = 5 * 1000;				//图片停留时间
	/**
	 * Used as the countdown tick, the fade duration and the delay before the countdown starts.
	 */
	private final int ONE_SECOND_TIME = 1 * 1000;			//倒计时间隔
	
	private String adUrl;
	private ImageView splash;
	private TextView tvJump;
	/**
	 * Becomes 1 once the screen has navigated away or is about to.
	 */
	private AtomicInteger isJump;
    /**
     * Becomes 1 once an ad reply has been applied. The fade listener then leaves navigation to the
     * countdown.
     */
    private AtomicInteger isShowAD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        isJump = new AtomicInteger(0);
        isShowAD = new AtomicInteger(0);
        init();
        // -1 matches neither code, so this call only installs the callback and sends no message.
        handlerLine(-1);
        getAdInfo();
    }

	private void handlerLine(final int arg1) {
		// The handler is created once and reused. Each handlerLine call replaces its callback with
		// an identical one.
		if (wHandler==null) {
			wHandler = new WidgetHandler<>(mContext);
		}
		wHandler.setCallBackInterface(new WidgetHandler.CallBackInterface() {
			
			@Override
			public void callBack(Message msg) {
				if (msg != null) {
					switch (msg.arg1) {
					case LOADING_IMG_SUCCESS:
						tvJump.setVisibility(View.VISIBLE);
						// Initial label shown before the timer's first tick rewrites it.
						tvJump.setText("4s 跳过");
						new MyCountDownTimer(ADGIF_TIME, ONE_SECOND_TIME).start();
						break;
					case LOADING_IMG_FAILED:
						nextActivity();
						break;
					default:
						break;
					}
				}
			}
		});
		Message message = new Message();
		message.arg1 = arg1;
		if (arg1==LOADING_IMG_FAILED) {
			wHandler.sendMessage(message);
		}else if (arg1==LOADING_IMG_SUCCESS) {
			// Success waits one second before the countdown starts. Failure is sent at once, so
			// navigation is not delayed.
			wHandler.sendMessageDelayed(message, ONE_SECOND_TIME);
		}
	}
    private void init() {
        splash = findViewById(R.id.iv_splash_pic);
		tvJump = findViewById(R.id.tv_jump);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ONE_SECOND_TIME);
		// fillAfter keeps the image at full opacity after the fade instead of returning to alpha
		// 0.
		alphaAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        splash.startAnimation(animationSet);
		animationSet.setAnimationListener(new MyAnimationListener());
		tvJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextActivity();
			}
		});

		splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until an ad reply with a recognised pathType has set adUrl.
				if (adUrl != null ) {
					// Set before leaving, so a pending countdown or fade end cannot also call
					// nextActivity.
					isJump.set(1);
					Intent intent = new Intent(getApplicationContext(),WebActivity.class);
					intent.putExtra("adUrl",adUrl);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}
		});

    }

    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
           // No ad has been applied yet, so the end of the fade is the signal to leave the splash
           // screen.
           if(isShowAD.get() == 0)
		   {
			   handlerLine(LOADING_IMG_FAILED);
		   }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

	/**
	 * 倒计时监听
	 *
	 */
	class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvJump.setText("0s 跳过");
            nextActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the time left. For example, 4999 ms becomes "4s" and 999
            // ms becomes "0s".
            tvJump.setText( millisUntilFinished/ 1000	 + "s 跳过");
        }
    }

	/**
	 * 根据情况跳转Activity
	 */
    private void nextActivity(){
        // Guard against a second navigation from the skip button, the timer, the fade end or the
        // failure message.
        if(isJump.get() != 1) {
            isJump.set(1);
            // The flag defaults to true, so when nothing is cached the user goes to GuideActivity.
            boolean firstStart = CacheUtil.getBoolean(this, MyApplication.FIRST_START, true);
            if (firstStart) {
                startActivity(new Intent(getApplicationContext(), GuideActivity.class));
                finish();
                overridePendingTransition(0, 0);
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        }
    }

	/**
	 * 获取广告信息
	 */
	private void getAdInfo() {
		HttpRequest.getAdvertising(new HttpCallback<ResultVO>(mContext) {
			@Override
			public void onResponse(ResultVO response) {
				if (response != null && "SUCCESS".equals(response.retCode) && response.retData != null) {
					LogUtil.e("return","http");
					try {
						LinkedTreeMap<String, String> infoResponse = (LinkedTreeMap<String, String>) response.retData;
                        if (infoResponse != null) {
							String filePath = StringUtil.removeNull(infoResponse.get("activeImg"));
							String pathType = infoResponse.get("pathType");
							// pathType chooses the tap target: "1" uses activeUrl, "2" uses
							// attachmentUrl and "3" uses detail. Any other value leaves adUrl
							// null, so taps on the image are ignored.
							if ("1".equals(pathType)){
								adUrl = infoResponse.get("activeUrl");
							}else if ("2".equals(pathType)){
								adUrl = infoResponse.get("attachmentUrl");
							}else if ("3".equals(pathType)){
								adUrl = infoResponse.get("detail");
							}
							// Any path containing ".gif" goes through the GIF loader. Everything
							// else uses the static loader, which is also given R.drawable.screen.
							if (filePath.contains(".gif")){
								GlideUtils.loadGifIntoImageView(mContext,filePath,splash);
							}else {
								GlideUtils.loadIntoImageView(mContext,filePath,R.drawable.screen,splash);
							}
							// isShowAD is set before clearAnimation. If stopping the fade reports
							// its end, the listener then sees 1 and does not skip the ad.
							isShowAD.set(1);
							splash.clearAnimation();
							handlerLine(LOADING_IMG_SUCCESS);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
}
