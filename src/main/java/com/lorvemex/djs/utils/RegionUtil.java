/*
 * Loads the region tree from the region.txt asset on first use, parses it with fastjson into a
 * Region and caches it in a process-wide singleton until clear is called.
 */
package com.lorvemex.djs.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorvemex.djs.bean.region.Region;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RegionUtil {

    private static RegionUtil instance = null;

    private Context context;

    private Region region;

    private RegionUtil(Context context) {

        // Keeps the application context so that the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static RegionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RegionUtil(context);
        }

        return instance;
    }

    public Region getRegion() {

        if (region == null) {

            try {
                InputStream input = context.getResources().getAssets().open("region.txt");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // 把InputStream流中的数据写入到ByteArrayOutputStream

                int ch;
                // Reads one byte at a time; bos.toString then decodes the bytes with the platform
                // default charset.
                while ((ch = input.read()) != -1) {
                    bos.write(ch);
                }
                String str = bos.toString();

                // An empty file returns null without caching anything. An IOException also leaves
                // region null, so in both cases the next call reads the asset again.
                if (TextUtils.isEmpty(str)) {
                    return null;
                }

                region = JSON.parseObject(str,Region.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return region;
    }

    public void clear() {
        // Dropping the instance as well means the next getInstance builds a new object and parses
        // the asset afresh.
        this.region = null;
        instance = null;
    }
}
