/*
 * Runs the phone-number login and registration screen against the BmobUser account API. It also
 * reports page events to StatService. onCreate binds the views, registers text watchers and
 * listeners, forces login mode, and then observes a remote switch that controls the
 * forgot-password button. A tap on the submit button goes through attemptLogin, which validates
 * the fields and calls doLogin or doRegister depending on isLoginMode. Both of those finish the
 * screen when their asynchronous callback reports success. switchState holds the latest switch
 * value and is shared between the observer and the long-click handler that copies a contact ID to
 * the clipboard.
 */
package com.prinotix.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.baidu.mobstat.StatService;
import com.prinotix.bean.bmob.User;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.mob.MobSDK;

import garteto.config.PreferenceKeys;
import garteto.util.AppLauncher;
import garteto.util.EventNames;
import garteto.util.PrefsHelper;
import garteto.util.ToastUtils;

/**
 * 登陆页
 */
public class LoginActivity extends PermissionActivity implements View.OnClickListener, View.OnLongClickListener {

    int defaultMode = Activity.RESULT_FIRST_USER;
    int mode = defaultMode;
    /**
     * Read only by onKeyDown: when true, Back opens the launcher home screen instead of finishing
     * this screen.
     */
    boolean exitToHome = false;

    /**
     * 处理消息的handler。
     */
    final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message code 1 makes the login button clickable again and code 2 makes it
            // unclickable; any other code is ignored before the default handling runs.
            switch (msg.what) {
                case 1:
                    //恢复按钮
                    loginButton.setClickable(true);
                    break;
                case 2:
                    //锁定按钮
                    loginButton.setClickable(false);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Plain launch; the caller gets no result back.
     */
    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * requestCode is passed back to the caller's onActivityResult when this screen finishes.
     */
    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * Looks up the switch named "bt_login_page_forget_pwd" through the activity-scoped
     * SwitchOnOffViewModel. It observes the switch with this activity as lifecycle owner, so
     * onChanged only fires while the screen is active and can fire several times as the value
     * changes.
     */
    private void observeSwitch(){
        String name = "bt_login_page_forget_pwd";
        Log.i("LoginActivityTAG", "getData: name = " + name);
        ViewModelProviders.of(LoginActivity.this)
                .get(SwitchOnOffViewModel.class)
                .getSwitch(name)
                .observe(LoginActivity.this, new Observer<SwitchOnOff>() {
                    @Override
                    public void onChanged(SwitchOnOff switchOnOff) {
                        Log.i("LoginActivityTAG", "onChanged: ");
                        // The value is stored even when it is null, so the long-click handler
                        // falls back to its default text until a switch with a subtitle arrives.
                        switchState = switchOnOff;
                        // A null or off switch hides the forgot-password button, overriding the
                        // VISIBLE state that onCreate set. An on switch shows it and, if a title
                        // is present, uses that title as the contact text.
                        if(switchOnOff != null && switchOnOff.isOn()){
                            Log.i("LoginActivityTAG", "onChanged: " + switchOnOff.toString());
                            loginErrorButton.setVisibility(View.VISIBLE);
                            if(!TextUtils.isEmpty(switchOnOff.getTitle())){
                                weixinText.setText(switchOnOff.getTitle());
                            }
                        }else {
                            loginErrorButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Counts as logged in only when a cached current user exists and its username is non-empty; a
     * user object with an empty username counts as logged out.
     */
    public static boolean isUserLoggedIn(Activity activity) {
        BmobUser bmobUser = BmobUser.getCurrentUser();
        return bmobUser != null && !TextUtils.isEmpty(bmobUser.getUsername());
    }

    private EditText usernameInput, passwordInput;
    private Button usernameClearButton,passwordClearButton,passwordEyeButton;
    private Button loginButton, loginErrorButton, registerButton;
    private TextView jumpView;
    TextView titleText;
    private TextWatcher usernameWatcher, passwordWatcher;
    private int counter = 0;
    private TextView weixinText;
    /**
     * Latest switch from observeSwitch; it is null before the first emission and whenever no
     * switch is found.
     */
    private SwitchOnOff switchState;

    /**
     * Must run before onCreate's mode setup, because that setup and the register toggle write to
     * titleText, which is assigned here.
     */
    private void initToolbar() {
        Button preButton = findViewById(R.id.pre_page);
        preButton.setVisibility(View.GONE);
        Button nextButton = findViewById(R.id.next_page);
        nextButton.setVisibility(View.GONE);
        titleText = findViewById(R.id.title_txt);
        titleText.setText(R.string.login_page_login_tip);
    }

    /**
     * The watchers are only created here, so this must run before onCreate registers them on the
     * two input fields.
     */
    private void initTextWatchers() {
        // Any edit to the username empties the password field. Both watchers show their clear
        // button only while the field holds text, and use INVISIBLE rather than GONE so the button
        // keeps its layout space.
        usernameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                //密码要清空
                passwordInput.setText("");
                final String number = editable.toString();
                if (number.length() > 0) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        };

        passwordWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                final String password = editable.toString();
                if (password.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        };
    }

    /**
     * Checks run in order. The username must be non-empty and exactly 11 characters long; only the
     * length is checked. For example, a 10-character entry shows "手机号码无效" and never reaches the
     * password check. A non-empty password then dispatches to login or registration and returns
     * early, so the toast below is only shown for a validation failure.
     */
    private void attemptLogin() {
        String message;
        if (TextUtils.isEmpty(usernameInput.getText().toString()) || usernameInput.getText().length() != 11) {
            message = "手机号码无效";
        } else if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
            //登录注册
            if (isLoginMode) {
                doLogin();
            } else {
                doRegister();
            }
            return;
        } else {
            message = "密码为空";
        }

        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * true means the submit button logs in and false means it registers; the register button flips
     * it and onCreate resets it to true.
     */
    private boolean isLoginMode = true;

    /**
     * Sends a login event, then submits the typed username and password. The result arrives
     * asynchronously in done(): success toasts the username and finishes the screen, while failure
     * reports the error and shows a message.
     */
    private void doLogin() {
        StatService.onEvent(MobSDK.getContext(), EventNames.loginPage, EventNames.loginOn, 1);
        BmobUser bu = new BmobUser();
        bu.setUsername(usernameInput.getText().toString());
        bu.setPassword(passwordInput.getText().toString());
        bu.login(new SaveListener<BmobUser>() {
            @Override
            public void done(BmobUser bmobUser, BmobException e) {
                if (e == null) {
                    final String message = bmobUser.getUsername() + "登录成功";
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Log.e("LoginActivityTAG", "原因: ", e);
                    // The analytics label is the typed username followed by the exception text.
                    StringBuffer stringBuffer = new StringBuffer();
                    if(usernameInput.getText() != null){
                        stringBuffer.append(usernameInput.getText().toString());
                    }
                    if(e != null){
                        stringBuffer.append(e.toString());
                    }
                    StatService.onEvent(MobSDK.getContext(), EventNames.loginOn, stringBuffer.toString(), 1);
                    final String message;
                    // Error code 101 is shown as a wrong account or password; every other code
                    // gets the generic failure message.
                    if (e.getErrorCode() == 101) {
                        message = "用户账号或密码不正确";
                    } else {
                        message = "登录失败";
                    }
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirrors doLogin but calls signUp. On success, finishing the screen leaves the new account as
     * the signed-in user as far as the SDK keeps it.
     */
    private void doRegister() {
        StatService.onEvent(MobSDK.getContext(), EventNames.loginPage, EventNames.loginRegister, 1);
        BmobUser bu = new BmobUser();
        bu.setUsername(usernameInput.getText().toString());
        bu.setPassword(passwordInput.getText().toString());
        bu.signUp(new SaveListener<User>() {
            @Override
            public void done(User user, BmobException e) {
                if (e == null) {
                    Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Log.e("注册失败", "原因: ", e);
                    StringBuffer stringBuffer = new StringBuffer();
                    if(usernameInput.getText() != null){
                        stringBuffer.append(usernameInput.getText().toString());
                    }
                    if(e != null){
                        stringBuffer.append(e.toString());
                    }
                    StatService.onEvent(MobSDK.getContext(), EventNames.loginRegister, stringBuffer.toString(), 1);
                    final String message;
                    // Code 202 names the number in the message, for example "13800138000已经注册";
                    // other codes get the generic text.
                    if (e.getErrorCode() == 202) {
                        message = usernameInput.getText().toString()+ "已经注册";
                    } else {
                        message = "注册失败";
                    }
                    Toast.makeText(LoginActivity.this,message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The order matters: the views must be bound and the watchers created before the listeners use
     * them, and observeSwitch runs last because its callback writes to loginErrorButton and
     * weixinText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initToolbar();
        // Set up the login form.
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        //绑定清除按钮
        usernameClearButton = findViewById(R.id.bt_username_clear);
        passwordClearButton = findViewById(R.id.bt_pwd_clear);
        passwordEyeButton = findViewById(R.id.bt_pwd_eye);
        //清除输入框
        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);

        //输入框监听
        initTextWatchers();
        usernameInput.addTextChangedListener(usernameWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        loginButton = findViewById(R.id.login);
        //忘记密码
        loginErrorButton = findViewById(R.id.login_error);
        loginErrorButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginErrorButton.getPaint().setAntiAlias(true);
        //注册
        registerButton = findViewById(R.id.register);
        registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerButton.getPaint().setAntiAlias(true);
        //跳过
        jumpView = findViewById(R.id.jump);
        jumpView.setOnClickListener(this);
        // The skip link stays hidden by default, because a missing preference reads as 0, which is
        // not below 0. Only a stored negative count shows it.
        if((int) PrefsHelper.getPref(this, PreferenceKeys.loginJumpSum, 0) < 0){
            jumpView.setVisibility(View.VISIBLE);
        }

        loginButton.setOnClickListener(this);
        loginErrorButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        weixinText = findViewById(R.id.my_weixin);
        weixinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        weixinText.setVisibility(View.GONE);
        // The contact text is hidden until the forgot-password button reveals it. A long press
        // copies the switch subtitle, or the built-in default when the subtitle is absent. It then
        // shows a toast, opens WeChat and logs a reset-password event, returning false so the long
        // press is left unconsumed.
        weixinText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                String text = "13900000000";

                if(switchState != null && !TextUtils.isEmpty(switchState.getSubTitle())){
                    text = switchState.getSubTitle();
                }
                cm.setText(text);
                Toast.makeText(LoginActivity.this
                        ,  "微信号已复制，请加微信，重置密码",Toast.LENGTH_LONG).show();
                AppLauncher.openWeChat(LoginActivity.this);
                StatService.onEvent(MobSDK.getContext(), EventNames.loginPage, EventNames.resetPwd, 1);
                return false;
            }
        });
        // The screen always opens in login mode. The title uses login_page_login here, while the
        // register toggle uses login_page_login_page when it switches back.
        isLoginMode = true;
        if(isLoginMode){
            loginButton.setText(R.string.login_page_login);
            titleText.setText(R.string.login_page_login);
            registerButton.setText(R.string.login_page_register_tip);
            loginErrorButton.setVisibility(View.VISIBLE);
        }
        observeSwitch();
    }

    /**
     * Back is handled here and never reaches the default handling; all other keys fall through to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitToHome) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(home);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the clear, eye, submit, forgot-password, register-toggle and skip views; any other
     * id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_username_clear:
                usernameInput.setText("");
            case R.id.bt_pwd_clear:
                passwordInput.setText("");
                break;

            case R.id.bt_pwd_eye:
                // Compares the whole input type, so only the exact text-plus-password combination
                // counts as hidden. Any other type is treated as visible and switched back to
                // hidden.
                if (passwordInput.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    passwordEyeButton.setBackgroundResource(R.drawable.button_eye_s);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEyeButton.setBackgroundResource(R.drawable.button_eye_n);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;

            case R.id.login:
                attemptLogin();
                break;

            // Only reveals the contact text and logs an event; the copy and the reset request
            // happen on its long press.
            case R.id.login_error:
                StatService.onEvent(MobSDK.getContext(), EventNames.loginPage, EventNames.forgetPwd, 1);
                weixinText.setVisibility(View.VISIBLE);
                break;
            // Flips the mode and swaps the submit label, title and toggle label. Register mode
            // hides the forgot-password button, and returning to login mode shows it again without
            // consulting switchState.
            case R.id.register:
                isLoginMode = !isLoginMode;
                int toastMessageId;
                if(isLoginMode){
                    loginButton.setText(R.string.login_page_login);
                    titleText.setText(R.string.login_page_login_page);
                    registerButton.setText(R.string.login_page_register_tip);
                    loginErrorButton.setVisibility(View.VISIBLE);
                    toastMessageId = R.string.login_page_login_page_change;
                }else {
                    loginButton.setText(R.string.login_page_register);
                    titleText.setText(R.string.login_page_register_page);
                    registerButton.setText(R.string.login_page_login_tip);
                    loginErrorButton.setVisibility(View.GONE);
                    toastMessageId = R.string.login_page_register_page_change;
                }
                ToastUtils.showCenterShort(toastMessageId);
                break;
            // Writes 0, which keeps the skip link hidden on the next visit, then closes the screen
            // without logging in.
            case R.id.jump:
                PrefsHelper.putPref(this, PreferenceKeys.loginJumpSum,0);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Consumes every long click routed here; no case has its own handling.
     */
    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        switch (id) {
            default:
                break;
        }
        return true;
    }
}
