/*
 * Lets the logged-in user change their password. onClick checks the three fields, then
 * submitPassword sends the change for the stored account through ApiManager.resetPassword. A
 * successful response closes the screen; a failure shows the server's errorMessage when the
 * failure text is JSON.
 */
package com.my.maxleaptest.activity.drawer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.maxwon.ebusiness.R;
import com.my.maxleaptest.activity.BaseActivity;
import com.my.maxleaptest.model.ResultModel;
import com.my.maxleaptest.model.User;
import com.my.maxleaptest.net.ApiManager;
import com.my.maxleaptest.util.AccountStore;
import com.my.maxleaptest.util.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private EditText originalPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private TextView saveButton;

    private void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the account from AccountStore at submit time; with none stored it only asks the user
     * to log in and sends nothing. The new password is passed before the original one in the
     * resetPassword call.
     */
    private void submitPassword(){
        User user = AccountStore.getInstance().loadUser(this);
        if(user == null){
            MessageUtils.showToast(this,"请先登陆");
        }else {
            ApiManager.getInstance().resetPassword(user.id, newPassword.getText().toString(),originalPassword.getText().toString(), new ApiManager.ResultCallback() {
                public void onResult(ResultModel resultModel) {
                    ResetPasswordActivity.this.finish();
                }

                // Failure text is parsed as a JSON object with an errorMessage field. Text that is
                // not such JSON only prints a stack trace, so the user sees no message.
                @Override
                public void onFail(Throwable error) {
                    MessageUtils.logDebug("resetPassword throwable : " + error.getMessage());
                    try {
                        JSONObject json = new JSONObject(error.getMessage());
                        String errorMessage = json.getString("errorMessage");
                        MessageUtils.showToast(ResetPasswordActivity.this, errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onResult((ResultModel) o);
                }

            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Checks run in order and stop at the first failure: the original, new and
                // confirmation fields must be non-empty, then new and confirmation must match
                // exactly. Only then is submitPassword called. Whitespace-only input counts as
                // filled.
                if(originalPassword.getText().toString().equals("")){
                    showToast("请填写原始密码");
                }else if(newPassword.getText().toString().equals("")){
                    showToast("请填写新密码");
                }else if(confirmPassword.getText().toString().equals("")){
                    showToast("请再次填写新密码");
                }else if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
                    showToast("密码不一致");
                }else {
                    submitPassword();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        titleView = (TextView) findViewById(R.id.title_name);
        backButton = (ImageView) findViewById(R.id.back);
        titleView.setText("密码管理");
        backButton.setOnClickListener(this);

        // The new password is read from R.id.password and its confirmation from R.id.makeSure.
        originalPassword = (EditText) findViewById(R.id.originalPassword);
        newPassword = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.makeSure);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }
}
