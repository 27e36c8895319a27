package prmt.fx678.fina.gold.jiaoyu.trading.f;

import android.content.Context;
import android.content.Intent;

/**
 * Sends broadcasts to this app's own receivers. Receivers match on these exact action strings and
 * extra keys, so renaming one cuts off its listeners without any error.
 */
public class BroadcastSender
{

    /** Held only by apps signed as this one; receivers below Android 13 take broadcasts only from them. */
    public static final String RECEIVER_PERMISSION = "prmt.fx678.fina.gold.jiaoyu.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    // 用户状态改变
    public static void sendUserStateChange(Context ctx, String userStateType)
    {
        Intent baseIntent = new Intent();
        baseIntent.setAction("android.intent.action.fx678trading.userStateChange");
        // Receivers read the value under the extra key userStateType.
        baseIntent.putExtra("userStateType", userStateType);
        baseIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(baseIntent);
    }

    //行情价格改变
    public static void sendPriceListChange(Context ctx)
    {
        Intent baseIntent = new Intent();
        baseIntent.setAction("android.intent.action.fx678trading.priceList");
        baseIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(baseIntent);
    }

    //用户信息改变
    public static void sendUserInfoChange(Context ctx, String extra)
    {
        Intent baseIntent = new Intent();
        baseIntent.setAction("android.intent.action.fx678trading.userInfo");
        baseIntent.putExtra("userInfoData", extra);
        baseIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(baseIntent);
    }

    /**
     * 订单信息改变
     */
    public static void sendUserOrderChange(Context ctx, String userOrderType)
    {
        Intent baseIntent = new Intent();
        baseIntent.setAction("android.intent.action.fx678trading.userOrder");
        baseIntent.putExtra("userOrderType", userOrderType);
        baseIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(baseIntent);
    }

    //服务器改变
    public static void sendChangeHost(Context ctx, String changeHost)
    {
        Intent baseIntent = new Intent();
        baseIntent.setAction("android.intent.action.fx678trading.tmainchangehost");
        baseIntent.putExtra("changehost", changeHost);
        baseIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(baseIntent);
    }

    //品种改变
    public static void sendChangeCode(Context ctx, String changeCode)
    {
        Intent baseIntent = new Intent();
        baseIntent.setAction("android.intent.action.fx678trading.changecode");
        baseIntent.putExtra("changeCode", changeCode);
        baseIntent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(baseIntent);
    }
}
