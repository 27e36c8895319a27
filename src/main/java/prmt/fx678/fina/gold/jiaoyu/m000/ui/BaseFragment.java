/*
 * Captures the host activity when the fragment attaches and hands it out both as an Activity and
 * as a Context. Both getters return null before the first attach.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/** The app's fragment base: its host activity and context. */
public class BaseFragment extends Fragment {

    private Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public Context getHostContext() {
        return hostActivity;
    }
}
