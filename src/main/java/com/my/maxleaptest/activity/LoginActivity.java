/*
 * Login screen: if a stored user already has a session token it opens MainActivity at once, and
 * otherwise it signs in with phone and password through ApiManager. The captchaSecret field links
 * the captcha image tap, the login request and the failure handler: once a secret is set, each
 * later login sends it with the typed challenge. The captcha row stays hidden until a secret
 * arrives, and a successful login stores the user and opens the main screen.
 */
package com.my.maxleaptest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.maxwon.ebusiness.R;
import com.my.maxleaptest.MyApplication;
import com.my.maxleaptest.model.User;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AccountStore;
import com.my.maxleaptest.util.AppConstants;
import com.my.maxleaptest.util.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText captchaInput;
    private ImageView captchaImage;
    private RelativeLayout captchaLayout;
    private TextView loginButton;
    private User currentUser;
    /**
     * Secret from the latest captcha request. It is null until one arrives, and whether it is set
     * decides if login sends captcha fields.
     */
    private String captchaSecret;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = AccountStore.getInstance().loadUser(this);
        // A saved user with a non-empty session token counts as logged in, so this opens
        // MainActivity and finishes without showing the login layout.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.sessionToken)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_login);
            currentUser = User.getInstance();
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setVisibility(View.GONE);
            titleText = (TextView) findViewById(R.id.title_name);
            titleText.setText("示例应用");

            phoneInput = (EditText) findViewById(R.id.phone);
            passwordInput = (EditText) findViewById(R.id.password);

            captchaLayout = (RelativeLayout) findViewById(R.id.captcha_layout);
            captchaImage = (ImageView) findViewById(R.id.captcha_img);
            captchaInput = (EditText) findViewById(R.id.captcha_edit);
            // Hidden until a captcha secret is received, so a first login attempt sends no
            // captcha.
            captchaLayout.setVisibility(View.GONE);

            loginButton = (TextView) findViewById(R.id.login);
            loginButton.setOnClickListener(this);

            // A tap asks for a new secret, which replaces the one login will send and reloads the
            // picture for it.
            captchaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiManager.getInstance().getCaptcha(new ApiManager.ResultCallback() {
                        public void onCaptchaSecret(String secret) {
                            captchaSecret = secret;
                            // The secret goes in the query string. For example, secret "abc" gives
                            // baseUrl followed by "captcha?secret=abc".
                            String captchaUrl = AppConstants.baseUrl.concat("captcha?secret=".concat(secret));
                            captchaLayout.setVisibility(View.VISIBLE);
                            Glide.with(LoginActivity.this).load(captchaUrl).into(captchaImage);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            onCaptchaSecret((String)data);
                        }

                        @Override
                        public void onFail(Throwable t) {
                            MessageUtils.logDebug("getCaptcha throwable : " + t.getMessage());
                            Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the form, builds the optional captcha JSON and sends login. The callback then either
     * moves to MainActivity or shows the error, and for code 301 it also fetches a new captcha.
     */
    private void login() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        JSONObject jsonObject = null;
        // Captcha fields are sent only once a secret exists. Before that, jsonObject stays null
        // and login is called with null for it. The challenge is sent even if the captcha box is
        // empty.
        if (!TextUtils.isEmpty(captchaSecret)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("challenge", captchaInput.getText().toString());
                jsonObject.put("secret", captchaSecret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both fields must be non-empty before any request is made. Otherwise only a toast is
        // shown and the captcha JSON is dropped.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            ApiManager.getInstance().login(phone, password, jsonObject, new ApiManager.ResultCallback() {
                public void onUserLoaded(User user) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish only marks this activity to close after the callback returns, so the
                    // steps below still run.
                    finish();
                    //保存用户信息
                    AccountStore.getInstance().saveUser(getApplicationContext(), user);
                    MyApplication.getInstance().loadUserCredentials();
                    User.getInstance();
                    User.setUser(user);
                }

                @Override
                public void onSuccess(Object data) {
                    onUserLoaded((User)data);
                }

                @Override
                public void onFail(Throwable t) {
                    MessageUtils.logDebug("login throwable : " + t.getMessage());
                    // Code 301 is matched as text inside the failure message, which is expected to
                    // carry the server's JSON body. This case shows a captcha error and fetches a
                    // new secret, which also makes the captcha row visible.
                    if (t.getMessage().contains("\"errorCode\":301")) {
                        MessageUtils.showToast(LoginActivity.this, "验证码错误");
                        ApiManager.getInstance().getCaptcha(new ApiManager.ResultCallback() {
                            public void onCaptchaSecret(String secret) {
                                captchaSecret = secret;
                                String captchaUrl = AppConstants.baseUrl.concat("captcha?secret=".concat(secret));
                                captchaLayout.setVisibility(View.VISIBLE);
                                Glide.with(LoginActivity.this).load(captchaUrl).into(captchaImage);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                onCaptchaSecret((String)data);
                            }

                            @Override
                            public void onFail(Throwable t) {
                                MessageUtils.logDebug("getCaptcha throwable : " + t.getMessage());
                                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        try {
                            // Any other failure message is parsed as JSON and its errorMessage is
                            // shown. If the message is not JSON or lacks that key, the exception
                            // is printed and no toast appears.
                            String errorMsg = new JSONObject(t.getMessage()).getString("errorMessage");
                            MessageUtils.showToast(LoginActivity.this, errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the login button registers this activity as its listener, so each click here is a login
     * attempt.
     */
    @Override
    public void onClick(View view) {
        login();
    }
}
