/*
 * Backs a scrolling photo grid in which each cell shows one image path from the list, loaded at
 * reduced size through the shared SDCardImageLoader. Tapping a cell toggles its selection in a
 * position-keyed map, with at most nine selected at once. The adapter is also the list's scroll
 * listener: during a fling, getView shows only a placeholder and queues a Message per cell. When
 * scrolling settles, the queued messages for the visible range go to an internal Handler that does
 * the real loads. release tears down the handler, map, list, queue and loader together, after
 * which getCount reports no rows.
 */
package com.normelor.base.photopick.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.normelor.base.R;
import com.normelor.base.photopick.utils.SDCardImageLoader;
import com.normelor.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 图墙适配器
 */
public class PhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Same list instance the caller passed in, not a copy, so release empties the caller's list
     * too.
     */
    private ArrayList<String> imagePathList = null;

    private Context context;

    /**
     * Process-wide singleton, so releasing it here also empties the cache seen by every other
     * caller of getSDCardImageLoader.
     */
    private SDCardImageLoader loader;

    // 记录第一张显示图片的下标和最后一张可见图片之后的下标
    private int firstItem, bottmItem;

    private boolean isBusy;

    /**
     * Keyed by adapter position, not by path, so selections only match the right images while the
     * list order is unchanged.
     */
    private SparseBooleanArray selectionMap;

    // 每一个checkbox选中都会统计选中的个数
    private int checkCount = 0;

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param imagePathList 图片路径列表
     */
    public PhotoWallAdapter(Context context, ArrayList<String> imagePathList) {
        super();
        this.context = context;
        this.imagePathList = imagePathList;
        // Screen size caps the decode resolution; this call also overwrites the size and context
        // stored in the shared singleton.
        loader = SDCardImageLoader.getSDCardImageLoader(this.context, DensityUtil.getInstance(context).getWindowWidth(), DensityUtil.getInstance(context).getWindowHeight());
        selectionMap = new SparseBooleanArray(imagePathList.size());
    }

    private class ViewHolder {
        View layoutView;
        ImageView imageView;
        ImageView checkImage;
    }

    /**
     * Pending handler messages are dropped first, so no deferred load can run against the list
     * that is nulled below.
     */
    public void release() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (null != selectionMap) {
            selectionMap.clear();
            selectionMap = null;
        }

        if (null != imagePathList) {
            imagePathList.clear();
            imagePathList = null;
        }

        if (null != messages) {
            messages.clear();
            messages = null;
        }

        if (null != loader) {
            loader.releaseResoucese();
            loader = null;
        }
    }

    @Override
    public int getCount() {
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; positions, not ids, key the selection map.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String filePath = (String) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.photo_wall_item, null);
            holder = new ViewHolder();
            holder.layoutView = convertView
                    .findViewById(R.id.photo_wall_item_layout);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.photo_wall_item_photo);
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.photo_wall_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The loader's callback compares this tag with its own path, so a recycled view that has
        // since been bound to another path ignores the late result.
        holder.imageView.setTag(filePath);
        // During a fling, show the placeholder and queue the view with its position; asyncLoading
        // replays the message later if that position is still on screen.
        if (!isBusy) {
            loader.loadImage(4, filePath, holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.image12);
            Message message = handler.obtainMessage();
            message.obj = holder.imageView;
            message.arg1 = position;
            messages.add(message);
        }

        // The click listener reads the position and views back from these tags, so it acts on the
        // row most recently bound to this view.
        holder.layoutView.setTag(R.id.tag_first, position);
        holder.layoutView.setTag(R.id.tag_second, holder.imageView);
        holder.layoutView.setTag(R.id.tag_third, holder.checkImage);

        // The overlay is set on every bind because a recycled view may still show the previous
        // row's checked state.
        boolean isChecked = selectionMap.get(position, false);
        if (isChecked) {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setColorFilter(null);
            holder.checkImage.setVisibility(View.GONE);
        }

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_first);
                ImageView image = (ImageView) v.getTag(R.id.tag_second);
                ImageView checkImg = (ImageView) v.getTag(R.id.tag_third);

                boolean isChecked = selectionMap.get(position, false);
                if (!isChecked) {
                    // The cap is checked against the running counter, not the map, so a tenth tap
                    // only shows a toast (duration 0 is Toast.LENGTH_SHORT).
                    if (checkCount >= 9) {
                        Toast.makeText(context, "至多只能添加9张图片", 0).show();
                    } else {
                        image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
                        checkImg.setVisibility(View.VISIBLE);
                        selectionMap.put(position, true);
                        checkCount++;
                    }

                } else {
                    image.setColorFilter(null);
                    checkImg.setVisibility(View.GONE);
                    selectionMap.put(position, false);
                    checkCount--;
                }
            }
        });

        return convertView;
    }

    /**
     * Returns the live map, so later taps change what callers hold; cells unchecked again stay in
     * it with value false.
     */
    public SparseBooleanArray getSelectionMap() {
        return this.selectionMap;
    }

    /**
     * Resetting the counter with the map restarts the nine-image cap at zero; cells already drawn
     * keep their overlay until they are bound again.
     */
    public void clearSelectionMap() {
        selectionMap.clear();
        checkCount = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling defers loading; touch scrolling and idle both clear the flag and flush the
        // queue.
        if (scrollState == SCROLL_STATE_FLING) {
            isBusy = true;
        } else {
            isBusy = false;
            asyncLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstItem = firstVisibleItem;
        // bottmItem is one past the last visible position, e.g. first 12 with 9 visible gives 21.
        this.bottmItem = firstItem + visibleItemCount;
    }

    /**
     * Field initializers run before the constructor body, so this list exists when getView first
     * runs despite its place in the source.
     */
    private List<Message> messages = new ArrayList<Message>();

    /**
     * Walks the queue newest first and posts each message whose position lies between one row
     * above the first visible and one row below the last, at the front of the handler queue. The
     * first out-of-range message ends the walk, except position 0, which is skipped. With
     * firstItem 10 and bottmItem 16, positions 9 through 16 load. The clear discards the rest, and
     * those cells keep the placeholder until bound again.
     */
    private void asyncLoading() {
        int size = messages.size();
        for (int i = size - 1; i >= 0; i--) {
            Message msg = messages.get(i);
            if (msg.arg1 >= this.firstItem - 1 && msg.arg1 < bottmItem + 1) {
                Log.e("==========", "滑动结束，手动加载当前位置图片：" + msg.arg1);
                handler.sendMessageAtFrontOfQueue(msg);
            } else {
                if (msg.arg1 == 0) {
                    continue;
                }
                break;
            }
        }

        messages.clear();
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that built the
     * adapter; each message reloads one queued cell from the path at its stored position.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            final String filePath = imagePathList.get(position);

            ImageView imageView = (ImageView) msg.obj;
            loader.loadImage(4, filePath, imageView);
        }
    };

    @Override
    public void notifyDataSetChanged() {
        // The counter is recounted from selectionMap, which keeps its entries.
        checkCount = 0;
        // Recounting keeps the nine-image cap in line with any changes callers made through
        // getSelectionMap.
        if (null != selectionMap) {
            for (int i = 0; i < selectionMap.size(); i++) {
                if (selectionMap.valueAt(i)) {
                    checkCount++;
                }
            }
        }
        super.notifyDataSetChanged();
    }
}
