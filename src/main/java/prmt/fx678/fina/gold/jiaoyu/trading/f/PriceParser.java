/*
 * Turns a flat pipe-separated quote string into a list of price records, eight fields per record.
 * For each record it looks up the exchange name and the symbol name through the trade
 * configuration, using the record's first field.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.f;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;

public class PriceParser
{
    public static List<PriceData> parsePrices(Context ctx, String priceText)
    {
        List<PriceData> prices = null;
        // The text must contain a pipe after its first character. Otherwise the method returns
        // null, not an empty list.
        if (!TextUtils.isEmpty(priceText) && priceText.indexOf("|") > 0)
        {
            //分割字符串时用正则转义字符（\\|）作为切割标识，不能用"|"，因为"|"为正则表达式中的特殊字符
            String regex = "\\|";
            String[] array = priceText.trim().split(regex);
            int length = array.length;

            prices = new ArrayList<>();
            // Steps in whole groups of eight, so a short trailing group is dropped. For example,
            // with 17 fields, i takes 0 and 8, and the 17th field is ignored.
            for (int i = 0; i <= length - 8; i += 8)
            {
                PriceData priceData = new PriceData();
                priceData.setPriceExCodeT(array[i].trim());
                priceData.setPrice_excode(TradeConfigManager.getInstance().getExchangeName(ctx, array[i].trim()));
                priceData.setPrice_code(TradeConfigManager.getInstance().getCodeName(ctx, array[i].trim()));
                priceData.setPriceTTJbuy(array[i + 1].trim());
                priceData.setPriceTTJsell(array[i + 2].trim());
                priceData.setPrice_high(array[i + 3].trim());
                priceData.setPrice_low(array[i + 4].trim());
                priceData.setPrice_quotetime(array[i + 5].trim());
                priceData.setPrice_limitpoint(array[i + 6].trim());
                priceData.setPrice_buyselldc(array[i + 7].trim());
                prices.add(priceData);
            }
        }
        return prices;
    }
}
