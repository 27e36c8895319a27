/*
 * Holds the trade symbol configuration and answers per-symbol lookups. saveTradeConfig parses the
 * configuration JSON, writes warehouse settings and per-code values into the "ttrade_config"
 * preferences, and rebuilds the symbol table in TradeDbHelper. It also saves comma- and
 * pipe-joined lists of exchange codes and symbol codes through TradeUtil. The getters each open a
 * helper, run one query and close it again, so each call does its own database round trip. Most
 * getters fall back to a default when the stored value is empty or unknown: the input code for
 * names, two decimals for precision, 1 for contract unit and max spread.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;
import prmt.fx678.fina.gold.jiaoyu.trading.core.PriceDataStore;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.c.TradeDbHelper;
import prmt.fx678.fina.gold.jiaoyu.trading.c.TradeSymbol;

public class TradeConfigManager
{
    public static TradeConfigManager instance;

    /**
     * Creates the single instance on the first call and returns it on every later call.
     */
    public static synchronized TradeConfigManager getInstance()
    {
        if (instance == null)
        {
            synchronized (PriceDataStore.class)
            {
                if (instance == null)
                {
                    instance = new TradeConfigManager();
                }
            }
        }

        return instance;
    }

    public ArrayList<TradeSymbol> getSymbols(Context ctx)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        ArrayList<TradeSymbol> result = db.querySymbols();
        db.close();
        return result;
    }


    public ArrayList<String> getTradeCodes(Context ctx)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        ArrayList<String> result = db.queryTradeCodes();
        db.close();
        return result;
    }


    public String getWhName(Context ctx)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        String whType = db.queryWhName();
        db.close();
        return whType;
    }

    public String getExchangeName(Context ctx, String excodeT)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        String exName = db.queryExchangeName(excodeT);
        db.close();
        // When no exchange name is stored, the given code is returned unchanged, so callers always
        // get text to display.
        return TextUtils.isEmpty(exName) ? excodeT : exName;
    }

    public String getCodeName(Context ctx, String code)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        String orname = db.queryCodeName(code);
        db.close();
        return TextUtils.isEmpty(orname) ? code : orname;
    }

    public String getSymbolName(Context ctx, String codeT)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        String symbolName = db.querySymbolName(codeT);
        db.close();
        return TextUtils.isEmpty(symbolName) ? codeT : symbolName;
    }

    //获取最小变动价位
    public Double getTickSize(Context ctx, String codeT)
    {
        // The stored decimal count n gives a tick of 10 to the power of minus n. For example, "3"
        // gives 0.001. A missing value, or one outside 0 to 4, keeps 0.01.
        double ticksize = 0.01;
        TradeDbHelper db = new TradeDbHelper(ctx);
        String tickVal = db.queryDecimal(codeT);
        db.close();
        if (tickVal != null)
        {
            if ("0".equals(tickVal))
            {
                ticksize = 1;
            }
            else if ("1".equals(tickVal))
            {
                ticksize = 0.1;
            }
            else if ("2".equals(tickVal))
            {
                ticksize = 0.01;
            }
            else if ("3".equals(tickVal))
            {
                ticksize = 0.001;
            }
            else if ("4".equals(tickVal))
            {
                ticksize = 0.0001;
            }
        }
        return ticksize;
    }

    public DecimalFormat getDecimalFormat(Context ctx, String codeT)
    {
        DecimalFormat fw;
        TradeDbHelper db = new TradeDbHelper(ctx);
        String decimal = db.queryDecimal(codeT);
        db.close();
        // Uses the same decimal-count mapping as getTickSize, defaulting to two digits.
        fw = DecimalFormats.DIGITS_2;
        if (decimal != null)
        {
            if ("0".equals(decimal))
            {
                fw = DecimalFormats.DIGITS_0;
            }
            else if ("1".equals(decimal))
            {
                fw = DecimalFormats.DIGITS_1;
            }
            else if ("2".equals(decimal))
            {
                fw = DecimalFormats.DIGITS_2;
            }
            else if ("3".equals(decimal))
            {
                fw = DecimalFormats.DIGITS_3;
            }
            else if ("4".equals(decimal))
            {
                fw = DecimalFormats.DIGITS_4;
            }
        }
        return fw;
    }

    public double getContractUnit(Context ctx, String codeT)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        String contractUnit = db.queryContractUnit(codeT);
        db.close();
        // Only the exact text "0.01" gives 0.01. Any other value, such as "0.010" or "1", returns
        // 1.
        if (!TextUtils.isEmpty(contractUnit) && "0.01".equals(contractUnit))
            return 0.01;
        return 1;
    }

    public double getMaxSpread(Context ctx, String codeT)
    {
        TradeDbHelper db = new TradeDbHelper(ctx);
        String maxSpread = db.queryMaxSpread(codeT);
        db.close();
        // Defaults to 1 when the stored value is missing or cannot be parsed.
        double result = 1;
        if (!TextUtils.isEmpty(maxSpread))
        {
            try
            {
                result = Double.parseDouble(maxSpread);
            }
            catch (NumberFormatException e)
            {
            }
        }
        return result;
    }

    //解析交易配置,并保存交易系统所需品种到数据库
    public void saveTradeConfig(Context ctx, String data)
    {
        SharedPreferences sp = ctx.getSharedPreferences("ttrade_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // These accumulate a leading-separator list of every inserted symbol. The first separator
        // is stripped before saving.
        String excodeT = "";
        String codeT = "";

        TradeDbHelper fxDB = new TradeDbHelper(ctx);

        try
        {
            // 1，解析配置
            JSONObject config = new JSONObject(data);

            // 2，获取wh名称
            JSONObject whConfig = new JSONObject(TradeUtil.getJsonString(config, "wh"));
            String wh = TradeUtil.getJsonString(whConfig, "name");
            editor.putString("tradeSPwhname", wh);

            //3,服务器地址
            String serverIp = TradeUtil.getJsonString(whConfig, "trade_server_ip");
            editor.putString("tradeSPwhtrade_server_ip", serverIp);

            //4, 默认品种(编码)
            String tradeDefault = TradeUtil.getJsonString(whConfig, "trade_default").replace("[\"", "").replace("\",\"", "|").replace("\"]", "");
            editor.putString("tradeSPwhtrade_default", tradeDefault);

            // 5,整个list
            String tradeAll = TradeUtil.getJsonString(whConfig, "trade_all").replace("[\"", "").replace("\",\"", "|").replace("\"]", "");
            editor.putString("tradeSPwhtrade_all", tradeAll);

            //6,版本号
            String ver = TradeUtil.getJsonString(config, "version");
            String savedVersion = sp.getString("tradeSPversion", "");
            // A new version clears the symbol table, so the empty-table branch below rebuilds it
            // from this configuration.
            if (!savedVersion.equals(ver))
            {
                fxDB.clearSymbols();
                editor.putString("tradeSPversion", ver);
            }


            // An empty default string still splits into one empty entry, so defaultKeys.length is at
            // least 1.
            String[] defaultKeys = tradeDefault.split("\\|");
            String[] allKeys = tradeAll.split("\\|");

            // 解析品种详细信息,存入数据库
            JSONObject tradeCode = new JSONObject(TradeUtil.getJsonString(whConfig, "trade_code"));
            {
                String key;

                // Symbols are inserted only into an empty table. With an unchanged version and
                // existing rows, the table is left as it is.
                if (fxDB.getSymbolCount() <= 0)// 如果数据库中没有数据，插入数据
                {
                    TradeSymbol symbol;
                    int defaultIndex = 0;
                    // Default symbols are numbered from 0 and the others from the number of
                    // default keys, so the others sort after every default slot. For example,
                    // defaults "A|B" with all "A|C|B" give A 0, C 2, B 1.
                    int otherIndex = defaultKeys.length;
                    for (int i = 0; i < allKeys.length; i++)
                    {
                        key = allKeys[i];

                        // Empty keys, produced by consecutive or leading pipes, and keys missing
                        // from trade_code are skipped.
                        if (!TextUtils.isEmpty(key) && tradeCode.has(key))
                        {
                            JSONObject symbolConfig = new JSONObject(TradeUtil.getJsonString(tradeCode, key));
                            String excode = TradeUtil.getJsonString(symbolConfig, "excode");
                            String code = TradeUtil.getJsonString(symbolConfig, "code");
                            String name = TradeUtil.getJsonString(symbolConfig, "name");
                            String decimal = TradeUtil.getJsonString(symbolConfig, "decimal");
                            String min = TradeUtil.getJsonString(symbolConfig, "min");
                            String max = TradeUtil.getJsonString(symbolConfig, "max");
                            String buyspread = TradeUtil.getJsonString(symbolConfig, "buyspread");

                            // 交易所和品种名称：用竖线|分隔
                            // 交易所|品种,... 例如：NYD|GCJ3,NYD|SCJ3,...
                            excodeT += "," + excode + "|" + code;
                            codeT += "|" + code;

                            // Per-code preference keys are built from the code value, not the
                            // config key, so two entries with the same code overwrite each other's
                            // values.
                            editor.putString("tradeSP" + code + "excode", excode);
                            editor.putString("tradeSP" + code + "decimal", decimal);
                            editor.putString("tradeSP" + code + "buyspread", buyspread);

                            symbol = new TradeSymbol();
                            symbol.setKey(key);
                            symbol.setCode(code);
                            symbol.setName(name);
                            symbol.setExcode(excode);
                            symbol.setWhName(wh);
                            symbol.setDecimal(decimal);
                            symbol.setMax(max);
                            symbol.setMin(min);
                            symbol.setBuySpread(buyspread);

                            // 默认品种排在前面,其余品种排在后面
                            if (Arrays.asList(defaultKeys).contains(key))
                            {
                                symbol.setType("1");
                                symbol.setSortIndex(defaultIndex);
                                fxDB.insertSymbol(symbol, defaultIndex);
                                defaultIndex++;
                            }
                            else
                            {
                                symbol.setType("2");
                                symbol.setSortIndex(otherIndex);
                                fxDB.insertSymbol(symbol, otherIndex);
                                otherIndex++;
                            }
                        }
                    }
                    // commit writes synchronously, so the preferences are on disk before the table
                    // is reordered.
                    editor.commit();


                    // The first pass numbered defaults in the order of trade_all. This pass
                    // renumbers them by their position in trade_default. For example, with all
                    // "B|A" and defaults "A|B", the first pass gives B 0 and A 1, and this pass
                    // sets A 0 and B 1. A default key with no row leaves its index unused.
                    List<TradeSymbol> sortedSymbols = new ArrayList<TradeSymbol>();
                    // 按默认品种的顺序排列默认品种
                    List<TradeSymbol> defaultSymbols = fxDB.queryDefaultSymbols();
                    for (int i = 0; i < defaultKeys.length; i++)
                    {
                        for (int j = 0; j < defaultSymbols.size(); j++)
                        {
                            if (defaultKeys[i].equals(defaultSymbols.get(j).getKey()))
                            {
                                defaultSymbols.get(j).setSortIndex(i);
                                sortedSymbols.add(defaultSymbols.get(j));
                                break;
                            }
                        }
                    }

                    // 其余品种排在默认品种之后
                    int sortIndex = defaultKeys.length;
                    // The other symbols start at defaultKeys.length, the same start as in the first
                    // pass.
                    List<TradeSymbol> otherSymbols = fxDB.queryOtherSymbols();
                    for (int i = 0; i < otherSymbols.size(); i++)
                    {
                        otherSymbols.get(i).setSortIndex(sortIndex);
                        sortedSymbols.add(otherSymbols.get(i));
                        sortIndex++;
                    }

                    // 更新数据库
                    fxDB.updateSymbols(sortedSymbols);
                }
            }

        }
        catch (Exception ex)
        {
        }

        fxDB.close();
        // 保存交易所代码，品种到本地
        if (!TextUtils.isEmpty(excodeT) && !TextUtils.isEmpty(codeT))
        {
            TradeUtil.saveExchangeCodes(ctx, excodeT.replaceFirst(",", ""));
            TradeUtil.saveCodes(ctx, codeT.replaceFirst("\\|", ""));
        }
    }
}
