/*
 * Builds its whole content view in code as one TextView showing the activity title. The text is
 * 18sp, centred horizontally, with 48 pixels of padding above and below.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.TextView;

/** A page that shows its title (its label in the manifest). */
public class BaseTitleA extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 48, 0, 48);
        setContentView(title);
    }
}
