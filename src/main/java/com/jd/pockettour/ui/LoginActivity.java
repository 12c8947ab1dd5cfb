/*
 * Logs a user in with a phone number and an SMS verification code. The code button checks the
 * phone field and disables itself. It then starts a one-second CountdownTimerTask and sends a
 * GetPasswordRequest handled by UuidCallback. The login button sends a RegisterRequest with token,
 * code and phone, handled by LoginCallback. The sendingCode and loggingIn flags block repeat
 * requests; this class only ever sets them to true. onFocusChange slides each field's label up or
 * down depending on which field holds focus and whether it has text.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.RegisterRequest;
import com.jd.pockettour.util.AppUtil;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	// 输入框获取焦点时字体的动画变化
	private TranslateAnimation slideInAnim = new TranslateAnimation(
			Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
			-1.2f);
	// 输入框失去焦点时字体的动画变化
	private TranslateAnimation slideOutAnim = new TranslateAnimation(
			Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
			Animation.RELATIVE_TO_SELF, -1.2f, Animation.RELATIVE_TO_SELF,
			0f);

	/**
	 * The code button proceeds only while this is at least 60, that is, when no countdown is
	 * running.
	 */
	int countdownSeconds = 60; // 验证码倒计时秒数
	TextWatcher validateFieldWatcher = new LoginPhoneTextWatcher(this);

	TextWatcher phoneFieldWatcher = new LoginCodeTextWatcher(this);

	/**
	 * Created on the main thread, so delayed runnables posted to it run on the UI thread.
	 */
	Handler handler = new CountdownHandler(this);

	EditText phoneEdit; // 输入框：手机号码
	EditText validateEdit; // 输入框：验证码
	Button loginButton; // 登录

	private AnimationDrawable phoneAnim; // 手机号码输入框背景动画
	private AnimationDrawable validateAnim; // 验证码输入框背景动画
	private TextView phoneLabel; // 手机号码输入框的左上标题（“手机号码”）
	private TextView validateLabel; // 验证码输入框的左上标题（“验证码”）
	TextView validateButton; // 获取验证码按钮
	private LinearLayout backArea; // 左上角的返回按钮
	ImageView phoneClear; // 清除输入按钮，仅在输入框获取焦点且非空时显示
	ImageView validateClear; // 清除输入按钮，仅在输入框获取焦点且非空时显示
	String token; // 登录请求使用的token

	/**
	 * The flag stays false until the phone field has had focus once. Before that, the code label
	 * has never been moved, so no slide-down is played for it.
	 */
	private boolean validateFocusShown = false; // 验证码标题是否已经上移
	/**
	 * Same rule for the phone label, set once the code field has taken focus.
	 */
	private boolean phoneFocusShown; // 手机号码标题是否已经上移

	Timer countdownTimer; // 更新验证码按钮时间用的计时器
	boolean loggingIn = false; // 是否在登录过程中
	boolean sendingCode = false; // 是否在获取验证码过程中
	boolean fromCheckLogin = false; // 是否由登录检查跳转过来

	public static boolean isValidPhone(String cellphone) {
		// Matches exactly 11 digits starting with 1. For example, 13800000000 passes, while the
		// 10-digit 1380000000 and 23800000000 fail.
		Pattern isPhone = Pattern.compile("(1)\\d{10}");
		Matcher matcher = isPhone.matcher(cellphone);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v == loginButton) { // 登陆按钮的点击事件
			trackEvent(AppUtil.getPlatformVersion(this) + "/login"
					+ "/loginbtn");
			// An empty phone or code field stops the login before any request is sent.
			if (phoneEdit.getText().toString().equals("")
					|| validateEdit.getText().toString().equals("")) {

				showToast("验证码不得为空");
				return;
			}
			// While loggingIn is true, further taps send nothing.
			if (!loggingIn) { // 进行登陆请求
				loggingIn = true;
				RegisterRequest registerReq = new RegisterRequest(token,
						validateEdit.getText().toString(), phoneEdit.getText()
								.toString()); // 构造登陆请求
				ApiClient.getInstance(this).request(registerReq,
						new LoginCallback(this)); // 执行登陆
			}

		} else if (v == validateButton) { // 获取验证码按钮的点击事件
			trackEvent(AppUtil.getPlatformVersion(this) + "/login"
					+ "/checkcodebtn");
			// While sendingCode is true, taps on the code button are ignored.
			if (!sendingCode) { // 判断当前是否在获取验证码的过程中
				sendingCode = true;
				if (phoneEdit.getText().toString().equals("")) {
					showToast("手机号码不得为空");

					return;
				}

				// Proceeds only if the button is still enabled and the countdown is at its full
				// 60.
				if (!((validateButton.isEnabled()) && (countdownSeconds >= 60))) {
					return;
				}

				// 把验证码按钮置为不可用状态
				validateButton.setEnabled(false);
				validateButton
						.setBackgroundResource(R.drawable.validate_disable_btn_bg);

				countdownTimer = new Timer(); // 启动时间调用器
				// The first tick runs immediately and then every 1000 ms, on the Timer's own
				// background thread.
				countdownTimer.schedule(new CountdownTimerTask(this), 0L, 1000L);

				ApiClient client = ApiClient.getInstance(this);// 获得客户端对象
																// 进行网络请求
				client.request(new GetPasswordRequest(this, phoneEdit              // 取的验证码
						.getEditableText().toString()), new UuidCallback(this)); //把手机号码传过去
			}

		} else if (v == backArea) { // 退出登陆界面
			// Cancelling stops further ticks once the screen is left.
			if (countdownTimer != null) { // 退出登陆界面时停止timer
				countdownTimer.cancel();
			}
			finish();

		} else if (v == validateClear) { // 清除验证码输入框的内容
			validateEdit.setText("");

		} else if (v == phoneClear) { // 清除手机输入框的内容
			phoneEdit.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		this.trackEvent(AppUtil.getPlatformVersion(this) + "/login"
				+ "/index");
		phoneEdit = (EditText) this.findViewById(R.id.login_phone_edt);
		// The cast requires the layout to give this field an AnimationDrawable background.
		phoneAnim = (AnimationDrawable) phoneEdit.getBackground();

		validateEdit = (EditText) this.findViewById(R.id.login_validate_edt);
		validateAnim = (AnimationDrawable) validateEdit.getBackground();

		phoneLabel = (TextView) this.findViewById(R.id.login_phone_txt);
		validateLabel = (TextView) this.findViewById(R.id.login_validate_txt);

		loginButton = (Button) this.findViewById(R.id.login_btn);
		validateButton = (TextView) this.findViewById(R.id.login_vbtn);
		backArea = (LinearLayout) this.findViewById(R.id.left_top_btn_area);

		phoneClear = (ImageView) this.findViewById(R.id.login_phone_clear);
		validateClear = (ImageView) this.findViewById(R.id.login_validate_clear);

		// A 200 ms duration with fillAfter keeps the label at its end position. The slide-in moves
		// it up by 1.2 times its own height.
		slideInAnim.setDuration(200);
		slideInAnim.setFillAfter(true);
		slideOutAnim.setDuration(200);
		slideOutAnim.setFillAfter(true);

		// 给输入框添加监听事件
		validateEdit.setOnFocusChangeListener(this);
		validateEdit.addTextChangedListener(new CodeTextWatcher(this));
		phoneEdit.setOnFocusChangeListener(this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

		loginButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		backArea.setOnClickListener(this);
		phoneClear.setOnClickListener(this);
		validateClear.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) { // 从跳入登陆的页面取值
			// The flag defaults to false when the extra is absent.
			fromCheckLogin = intent.getBooleanExtra("fromCheckLogin", false); // 是否由登录检查跳入
		}
	}

	/**
	 * 给输入控件添加事件的处理 手机号码的输入框 验证码的输入框 获得焦点 失去焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The branch depends on which field holds focus now, not on v, so one routine serves both
		// focus-gain and focus-loss events.
		if (phoneEdit.isFocused()) { // 手机号码输入框获得焦点

			// An empty field gets its label raised and its background animation started.
			if (phoneEdit.getEditableText().toString().equals("")) { // 输入框内容为空
				phoneEdit
						.setBackgroundResource(R.drawable.shoujihao_shurukuang); // 设置手机号码输入框背景resource
				phoneLabel.startAnimation(slideInAnim); // 设置手机号码文字标题的动画
				phoneAnim.start(); // 手机号码空白输入框的光标动画
			} else { // 输入框非空 已经输入内容

				if (phoneClear.getVisibility() == View.GONE) { // 当前设置的清除按钮是隐藏的
					phoneClear.setVisibility(View.VISIBLE); // 设置清除按钮显示
				}

				phoneEdit
						.setBackgroundResource(R.drawable.shoujihao_shurukuang); // 设置已经输入了值的手机号码输入框的背景resource

			}
			if (validateEdit.getEditableText().toString().equals("")) { // 验证码输入框内容为空
				if (validateFocusShown) { // 验证码字体是否经过动画了
					validateEdit.setBackgroundResource(R.drawable.normal_yanzhengma); // 设置验证码输入框背景resource
					validateLabel.setTextColor(getResources().getColor(
							R.color.login_txt_grey_color)); // 设置验证码的字体颜色为灰色
					validateLabel.startAnimation(slideOutAnim); // 设置验证码标题的动画开始
				}
				validateFocusShown = true; // 切换手机号码获得焦点，验证码标题已经动过了
			} else { // 验证码输入框内容不为空，延迟处理验证码输入框
				// With text in the code field, its reset runs after 200 ms, the same length as the
				// label slide.
				handler.postDelayed(new ResetCodeInputRunnable(this), 200);
			}

		}
		// 注意！！！！！！！！！！！！！！
		// 验证码输入框获得焦点和手机号码输入框获得焦点 需要判断之前的焦点状态
		// 接下来是验证码输入框获得焦点的处理

		else if (validateEdit.isFocused()) {
			if (phoneEdit.getEditableText().toString().equals("")) { // 手机号码输入框里面没有内容
				if (phoneFocusShown) { // 手机号码标题动画状态
					phoneEdit.setBackgroundResource(R.drawable.normal_shoujihao); // 设置手机号码输入框背景resource
					phoneLabel.setTextColor(getResources().getColor(
							R.color.login_txt_grey_color)); // 设置标题的字体颜色为灰色
					phoneLabel.startAnimation(slideOutAnim); // 执行手机号码标题的动画
				}
				phoneFocusShown = true; // 手机号码被滚动

			} else { // 手机号码输入框里面有内容
				// Deferred by 200 ms for the same reason as the code field's reset.
				handler.postDelayed(new ResetPhoneInputRunnable(this), 200);
			}

			if (validateEdit.getEditableText().toString().equals("")) {// 验证码输入框没有内容
				validateLabel.startAnimation(slideInAnim); // 验证码标题执行动画
				validateAnim.start(); // 验证码输入框显示空荡的背景动画效果
			} else { // 验证码输入框有内容
				if (validateClear.getVisibility() == View.GONE) { // 输入框获得焦点时候显示 清除按钮
					validateClear.setVisibility(View.VISIBLE);
				}
			}
			// 设置验证码输入框背景resource
			validateEdit.setBackgroundResource(R.drawable.yanzhengma_shurukuang);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here prevents timer ticks after the activity is destroyed.
		if (countdownTimer != null) { // 界面销毁时停止timer
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

}
