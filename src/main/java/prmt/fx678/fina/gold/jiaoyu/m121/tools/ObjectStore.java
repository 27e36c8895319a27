package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;

/** Quote objects: the pushed quote JSON read into PriceData, and quote lists kept in files. */
public class ObjectStore {

    private static final Gson GSON = new Gson();

    /**
     * The quote in a pushed JSON object (its keys are PriceData's field names), read with the
     * given Gson or, for null, the shared one; null when the text holds no quote.
     */
    public static PriceData parsePriceData(String json, Gson gson) {
        if (json == null) {
            return null;
        }
        try {
            PriceData data = (gson == null ? GSON : gson).fromJson(json, PriceData.class);
            return data == null || data.getPrice_code() == null ? null : data;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Keeps a Serializable object (such as a list of PriceData) under a key. */
    public static synchronized void writeObject(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object kept under the key, removed from the store when remove is set; an empty list when
     * none can be read.
     */
    public static synchronized Object readObject(Context context, String key, boolean remove) {
        File file = file(context, key);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return new ArrayList<>();
        } finally {
            if (remove) {
                file.delete();
            }
        }
    }

    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), "object_" + key);
    }
}
