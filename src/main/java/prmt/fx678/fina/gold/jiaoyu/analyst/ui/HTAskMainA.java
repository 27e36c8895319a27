/*
 * Hosts the TeacherAnalystF list in analyst_container, together with a question box. The submit
 * button sends the trimmed text through ContentCache for the signed-in user and reports the
 * outcome in a toast.
 */
package prmt.fx678.fina.gold.jiaoyu.analyst.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.ContentCache;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m151.ui.UserLoginA;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.CollectCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.fragment.strategy.TeacherAnalystF;

/** Q&A: the analyst list by strategy type, and a question to the analysts. */
public class HTAskMainA extends FragmentActivity {

    private EditText question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m218ht_ask_main_a);
        ((TextView) findViewById(R.id.page_title)).setText(R.string.ask_title);
        question = findViewById(R.id.ask_question);
        findViewById(R.id.ask_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask();
            }
        });
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.analyst_container, new TeacherAnalystF()).commit();
        }
    }

    private void ask() {
        // Signed-out users go to login and nothing is sent.
        if (!UserSession.isLoggedIn(this)) {
            ActivityNavigator.openActivity(this, UserLoginA.class);
            return;
        }
        // The question is trimmed, the keywords are sent empty and the source is "android".
        ContentCache.getInstance().updateCollectStatusFull(this, UserSession.getUserId(this),
                question.getText().toString().trim(), "", "android", new CollectCallback() {
                    @Override
                    public void onResult(String result) {
                        // Only "1" counts as success and clears the box; "-1" shows the
                        // network-error text, and any other result is shown as the toast text
                        // itself.
                        if ("1".equals(result)) {
                            question.setText("");
                            MyApplication.setToast(getString(R.string.ask_done));
                        } else {
                            MyApplication.setToast("-1".equals(result) ? getString(R.string.network_error) : result);
                        }
                    }
                });
    }
}
