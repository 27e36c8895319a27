package prmt.fx678.fina.gold.jiaoyu.m100.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prmt.fx678.fina.gold.jiaoyu.R;

@RunWith(RobolectricTestRunner.class)
public class MainATest {

    @Test
    public void startsOnHomeTabAndSwitchesToPriceTab() {
        MainA mainA = Robolectric.buildActivity(MainA.class).setup().get();
        assertEquals(View.VISIBLE, mainA.findViewById(R.id.home_panel).getVisibility());
        MainA.changeToTab2();
        assertEquals(View.VISIBLE, mainA.findViewById(R.id.price_panel).getVisibility());
        assertEquals(View.GONE, mainA.findViewById(R.id.home_panel).getVisibility());
    }
}
