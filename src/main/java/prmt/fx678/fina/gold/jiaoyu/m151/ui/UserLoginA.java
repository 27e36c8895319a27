/*
 * Signs a user in by name through UserSession, or signs them out, and shows which state holds.
 * Sign-in with a blank name marks the field and stays on the screen. Any other name signs in and
 * closes the screen. Sign-out stays open and refreshes the state line.
 */
package prmt.fx678.fina.gold.jiaoyu.m151.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;

/**
 * STAND-IN for the sign-in service, which is not rebuilt here: it signs a user in on this device
 * by name alone (UserSession keeps the user id and token) and signs the user out.
 */
public class UserLoginA extends FragmentActivity {

    private EditText userName;
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m151user_login_a);
        userName = findViewById(R.id.user_name);
        state = findViewById(R.id.login_state);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = userName.getText().toString().trim();
                // The name is trimmed first, so spaces alone count as empty.
                if (TextUtils.isEmpty(name)) {
                    userName.setError(getString(R.string.login_name_hint));
                    return;
                }
                UserSession.signIn(UserLoginA.this, name);
                finish();
            }
        });
        findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.signOut(UserLoginA.this);
                showState();
            }
        });
        showState();
    }

    private void showState() {
        state.setText(UserSession.isLoggedIn(this)
                ? getString(R.string.login_signed_in, UserSession.getUserName(this))
                : getString(R.string.login_signed_out));
    }
}
