/*
 * Wraps ButterKnife: inject binds an activity's fields to its own views, and bind binds any
 * object's fields to views under the given source.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.util;

import android.app.Activity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Binds the @BindView fields (ButterKnife). */
public class ViewInjector {

    public static Unbinder inject(Activity activity) {
        return ButterKnife.bind(activity);
    }

    public static Unbinder bind(Object target, View source) {
        return ButterKnife.bind(target, source);
    }
}
