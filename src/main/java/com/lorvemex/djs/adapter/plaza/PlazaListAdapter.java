/*
 * Adapter that turns a list of plaza posts into rows of a ListView, each showing the sender, the
 * text, pictures or a video cover, praise and comment counts, the praisers' names and a comment
 * preview. getView reuses a row through its ViewHoldler tag, fills it with initViewData and then
 * wires its clicks with bindViewListener, so each redraw ties the listeners to the current
 * position. Praise and delete clicks send signed HTTP requests and change the shared list before
 * calling notifyDataSetChanged. buildMultiPic lays out a nine-slot picture grid, and
 * recyclerListener clears images from rows moving to the scrap heap.
 */
package com.lorvemex.djs.adapter.plaza;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.base.BaseListAdapter;
import com.normelor.base.util.TimeUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.plaza.Pictrue;
import com.lorvemex.djs.bean.plaza.PlazaBean;
import com.lorvemex.djs.bean.plaza.Praise;
import com.lorvemex.djs.ui.ActLogin;
import com.lorvemex.djs.ui.plaza.PlazaCommentActivity;
import com.lorvemex.djs.ui.plaza.PlazaDetailActivity;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.utils.video.VideoPlayActivity;
import com.lorvemex.djs.views.CircleImageView;
import com.lorvemex.djs.views.MultiDrawable;
import com.lorvemex.djs.views.MultiPicturesChildImageView;
import com.lorvemex.djs.views.RecycleTextView;
import com.lorvemex.djs.views.emojicon.EmojiconTextView;
import com.lorvemex.djs.views.gallery.AnimationRect;
import com.lorvemex.djs.views.gallery.GalleryAnimationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态广场的适配器
 */
public class PlazaListAdapter extends BaseListAdapter<PlazaBean> {

    /**
     * Log tag; the delete handler below logs under its own literal tag instead.
     */
    protected String TAG = PlazaListAdapter.class.getSimpleName();
    /**
     * Same context passed to the base class; used for profile navigation, the delete dialog and
     * resources in the recycler listener.
     */
    protected Context context;
    /**
     * Image options for the sender avatar only: the default circle avatar shows while loading, for
     * an empty URL and on failure.
     */
    private DisplayImageOptions options;
    /**
     * Activities are started through this fragment so that results for request codes 102 and 103
     * reach the fragment's onActivityResult.
     */
    protected Fragment fragment;

    public PlazaListAdapter(Context mContext, Fragment fragment, ListView mListView) {
        super(mContext);
        this.context = mContext;
        this.fragment = fragment;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar_circle)
                .showImageOnFail(R.drawable.default_avatar_circle)
                .showImageOnLoading(R.drawable.default_avatar_circle)
                .build();
        // Field initializers run before the constructor body, so recyclerListener is already set
        // here and rows leaving the screen get their images cleared.
        mListView.setRecyclerListener(recyclerListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: only a newly inflated row builds its holder, and a recycled row
        // gets it back from its tag, which the recycler listener also depends on.
        ViewHoldler viewHoldler = null;
        if (convertView == null) {
            viewHoldler = new ViewHoldler();
            convertView = buildViewHoldler(viewHoldler,position);
            convertView.setTag(viewHoldler);
        } else {
            viewHoldler = (ViewHoldler) convertView.getTag();
        }
        PlazaBean merchantsBean = list.get(position);
        // Data is bound before listeners, and both run on every call, so a recycled row never
        // keeps a listener pointing at its old position.
        initViewData(viewHoldler, merchantsBean);
        bindViewListener(viewHoldler, position);
        return convertView;
    }

    /**
     * One listener serves six views and chooses the action by view id; it captures this position
     * and this bean, so it acts on the post shown when the row was last bound.
     */
    protected void bindViewListener(final ViewHoldler viewHoldler, final int position) {
        final PlazaBean merchantsBean = list.get(position);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                int id = v.getId();
                switch (id) {
                    // Tapping the avatar opens the sender's profile only for a logged-in user;
                    // otherwise the tap does nothing. initViewData disables this view for posts
                    // whose isoffice is 1.
                    case R.id.headImg:
                        if (MyApplication.getInstance().isLogined()) {
                            IntentUtils.gotoPersonInfo(context, merchantsBean.getSender());
                        }
                        break;

                    // Opens the detail screen with the whole bean and its position, request code
                    // 103, so the fragment can update that row when the screen returns.
                    case R.id.contentview:
                        intent.setClass(mContext, PlazaDetailActivity.class);
                        intent.putExtra("data", merchantsBean);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 103);
                        break;

                    // The video tap needs no login and passes the video object as is.
                    case R.id.videoPlayImg:
                        intent.setClass(mContext, VideoPlayActivity.class);
                        intent.putExtra("video", merchantsBean.getVideo());
                        fragment.startActivity(intent);

                        break;
                    // Praise toggles from the current state: praised 1 sends 0 (cancel), anything
                    // else sends 1. The icon changes at once, while the bean only changes after
                    // the server replies.
                    case R.id.praiseImg : {
                        if (MyApplication.getInstance().isLogined()) {
                            final int praise;
                            if (list.get(position).getPraised() == 1) {
                                //取消赞
                                viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
                                praise = 0;
                            } else {
                                //添加赞
                                viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
                                praise = 1;
                            }
                            // The request carries the stored uid and token, the post id, the new
                            // praise flag, and the device, time and sign values from
                            // NetTools.getmap.
                            final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                            RequestParams requestParams = new RequestParams();
                            Map<String, String> map_all= NetTools.getmap(mContext);
                            requestParams.put("uid", uid);
                            requestParams.put("pid", merchantsBean.getId());
                            requestParams.put("praise", "" + praise);
                            requestParams.put("device",map_all.get("device"));
                            requestParams.put("time",map_all.get("time"));
                            requestParams.put("sign",map_all.get("sign"));
                            requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
                            HttpRestClient.getHttpHuaShangha(mContext, "plazapraise.action", requestParams,
                                    new JsonHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            super.onSuccess(response);
                                            // Only a result of 1 counts as success; on any other
                                            // value a failure toast is shown and the list is left
                                            // unchanged.
                                            int result = response.optInt("result");
                                            if (result == 1) {
                                                // The callback reads list.get(position) again when
                                                // the reply arrives, so it updates whatever post
                                                // sits at that index at that time.
                                                list.get(position).setPraised(praise);
                                                if (praise == 1) {
                                                    // The current user is added as a Praise with the
                                                    // stored nickname, and a praiser list is created
                                                    // first when the bean has none.
                                                    Praise person = new Praise();
                                                    person.setUid(uid);
                                                    person.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
                                                    if (list.get(position).getPraisers() == null) {
                                                        ArrayList<Praise> persons = new ArrayList<Praise>();
                                                        list.get(position).setPraisers(persons);
                                                    }
                                                    list.get(position).setPraisecount(list.get(position).getPraisecount() + 1);
                                                    // Insertion at index 0 puts the current user's name
                                                    // first in the praise line; for example a count of 2
                                                    // becomes 3 and the line starts with their nickname.
                                                    list.get(position).getPraisers().add(0, person);
                                                } else {
                                                    // Cancelling lowers the count and removes only the
                                                    // first praiser whose uid equals the current uid,
                                                    // stopping at the first match; with a null list
                                                    // nothing, including the count, changes.
                                                    if (list.get(position).getPraisers() != null) {
                                                        list.get(position).setPraisecount(list.get(position).getPraisecount() - 1);
                                                        int size = list.get(position).getPraisers().size();
                                                        for (int i = 0; i < size; i++) {
                                                            if (uid.equals(list.get(position).getPraisers().get(i).getUid())) {
                                                                list.get(position).getPraisers().remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // The praise line, count and icon are redrawn from
                                                // the updated bean.
                                                notifyDataSetChanged();
                                            } else {
                                                ToastUtil.toasts(mContext, "赞操作失败");
                                            }
                                        }
                                    });
                        } else {
                            // When the user is not logged in, a praise tap opens the login screen
                            // and sends no request.
                            Intent intent1 = new Intent();
                            intent1.setClass(mContext, ActLogin.class);
                            fragment.startActivity(intent1);
                        }
                        break;
                    }
                    // Comments need a login; the comment screen gets the bean and position under
                    // request code 102, and a logged-out user is sent to login instead.
                    case R.id.commentImg:
                        if (MyApplication.getInstance().isLogined()) {
                            intent.setClass(mContext, PlazaCommentActivity.class);
                            intent.putExtra("data", merchantsBean);
                            intent.putExtra("position", position);
                            fragment.startActivityForResult(intent, 102);
                        } else {
                            intent.setClass(mContext, ActLogin.class);
                            fragment.startActivity(intent);
                        }
                        break;

                    // The delete icon is shown only on the user's own posts (see initViewData);
                    // the request is sent only after the confirm dialog's button is tapped.
                    case R.id.myDeleteImg :
                        DialogUtil.showConfirmDialog(context, "确认删除?", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same signed parameter set as the praise request, minus the
                                // praise flag.
                                String uuiidd = MyApplication.getInstance()
                                        .getPerferceMap().get("uid");
                                RequestParams requestParams = new RequestParams();
                                Map<String, String> map_all= NetTools.getmap(mContext);
                                requestParams.put("uid", uuiidd);
                                requestParams.put("pid", merchantsBean.getId());
                                requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
                                requestParams.put("device",map_all.get("device"));
                                requestParams.put("time",map_all.get("time"));
                                requestParams.put("sign",map_all.get("sign"));
                                HttpRestClient.getHttpHuaShangha(mContext,
                                        "plazadelete.action", requestParams,
                                        new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                super.onSuccess(response);
                                                Log.i("tag",
                                                        "delete   "
                                                                + response.toString());
                                                // The reply only decides which toast is shown; the
                                                // row itself has already left the local list.
                                                if (response.optInt("result") == 1) {
                                                    ToastUtil.toasts(mContext, "删除成功");
                                                    notifyDataSetChanged();

                                                } else {
                                                    ToastUtil.toasts(mContext, "删除失败");

                                                }
                                            }
                                        });
                                // The post is removed locally right after the request is sent,
                                // without waiting for the reply, and the list redraws so later
                                // rows shift up by one.
                                list.remove(position);
                                notifyDataSetChanged();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        };
        // The comment button's id is commentImg, which is why it reaches the commentImg case.
        viewHoldler.headView.setOnClickListener(listener);
        viewHoldler.contentLayout.setOnClickListener(listener);
        viewHoldler.commentBtn.setOnClickListener(listener);
        viewHoldler.praiseImg.setOnClickListener(listener);
        viewHoldler.myDeleteImg.setOnClickListener(listener);
        viewHoldler.videoImageView.setOnClickListener(listener);
    }

    /**
     * Fills every view of a row from one bean; each branch sets visibility both ways because the
     * row may be recycled from a post with different content.
     */
    protected void initViewData(ViewHoldler viewHoldler, PlazaBean merchantsBean) {
        // Avatar, name, sex icon and delete visibility are set only when the bean has a sender;
        // with no sender these views keep their previous values.
        if (merchantsBean.getSender() != null) {
            ImageLoader.getInstance().displayImage(
                    merchantsBean.getSender().getSmallavatar(),
                    viewHoldler.headView, options);
            if(merchantsBean.getIsoffice() == 1){
                viewHoldler.headView.setEnabled(false);
            }else{
                viewHoldler.headView.setEnabled(true);
            }
            viewHoldler.nameTextView.setText(merchantsBean.getSender().getName());
            // The sex icon is set only for the values 男 and 女.
            if ("男".equals(merchantsBean.getSender().getSex())) {
                viewHoldler.sexImageView
                        .setImageResource(R.drawable.icon_male);
            } else if ("女".equals(merchantsBean.getSender().getSex())) {
                viewHoldler.sexImageView
                        .setImageResource(R.drawable.icon_female);
            }
            // Both uids are trimmed before comparing, so whitespace around a uid does not stop a
            // match; a match shows the delete icon.
            String uuiidd = merchantsBean.getSender().getUid().trim();
            String currentUid = (MyApplication.getInstance().getPerferceMap().get("uid")).trim();
            if (uuiidd.equals(currentUid)) {
                viewHoldler.myDeleteImg.setVisibility(View.VISIBLE);
            } else {
                viewHoldler.myDeleteImg.setVisibility(View.GONE);
            }
        }

        viewHoldler.timeTextView.setText(TimeUtil.getMinTime(merchantsBean.getDatetime()));
        viewHoldler.timeTextView.setText(TimeUtil.getPublishTime(merchantsBean.getDatetime()));
        // Counts are turned into text by concatenating with an empty string, since an int passed
        // to setText would be taken as a resource id.
        viewHoldler.contentTextView.setText(merchantsBean.getContent());
        viewHoldler.ptaiseCountTextView.setText(""+ merchantsBean.getPraisecount());
        viewHoldler.commentCountView.setText(""+ merchantsBean.getCommentcount());
        if (merchantsBean.getPraised() == 1) {
            viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
        } else {
            viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
        }
        // A video is shown only when the video, its cover picture and its URL are all non-null,
        // and in that case it replaces the picture grid even if pictures exist.
        if (merchantsBean.getVideo() != null &&
                merchantsBean.getVideo().getPicture() != null &&
                merchantsBean.getVideo().getVideo() != null) {
            viewHoldler.content_pic_multi.setVisibility(View.GONE);
            viewHoldler.videoImageView.setVisibility(View.VISIBLE);
            viewHoldler.videoImageView.setVideoPic(true);
            ImageLoader.getInstance().displayImage(
                    merchantsBean.getVideo().getPicture(),
                    viewHoldler.videoImageView);
        }
        else {
            viewHoldler.videoImageView.setVisibility(View.GONE);
            // With no video, the grid shows only for a non-empty picture list; a null or empty
            // list hides it.
            if (merchantsBean.getPictrue() != null
                    && merchantsBean.getPictrue().size() > 0) {
                viewHoldler.content_pic_multi.setVisibility(View.VISIBLE);
                buildMultiPic(merchantsBean.getPictrue(), viewHoldler.content_pic_multi);
            } else {
                viewHoldler.content_pic_multi.setVisibility(View.GONE);
            }
        }


        // This line is shown only when both the praise section and the comment preview are shown.
        if (merchantsBean.getPraisers() != null && merchantsBean.getPraisers().size() > 0
                && merchantsBean.getComments() != null && merchantsBean.getComments().size() > 0 ) {
            viewHoldler.commentLine.setVisibility(View.VISIBLE);
        } else {
            viewHoldler.commentLine.setVisibility(View.GONE);
        }

        if (merchantsBean.getComments() != null && merchantsBean.getComments().size() > 0) {
            viewHoldler.recycleTextView.setVisibility(View.VISIBLE);
            viewHoldler.recycleTextView.setShowText(merchantsBean.getComments());
        } else {
            viewHoldler.recycleTextView.setVisibility(View.GONE);
            // Passing null clears comments left from the post this row showed before.
            viewHoldler.recycleTextView.setShowText(null);
        }

        // Praiser names are joined with 、 and followed by 觉得赞; for example praisers A and B give
        // A、B觉得赞, and a single praiser gets no separator.
        if (merchantsBean.getPraisers() != null && merchantsBean.getPraisers().size() > 0) {
            viewHoldler.praiseLayout.setVisibility(View.VISIBLE);
            int size = merchantsBean.getPraisers().size();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                stringBuffer.append(merchantsBean.getPraisers().get(i).getName());
                if (i < size -1 ) {
                    stringBuffer.append("、");
                }
            }
            stringBuffer.append("觉得赞");
            viewHoldler.praisesTextView.setText(stringBuffer);
        } else {
            viewHoldler.praiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the row layout without a parent and caches its child views in the holder; each cast
     * assumes the view type used in plaza_list_item.
     */
    protected View buildViewHoldler(ViewHoldler viewHoldler, int position) {
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_list_item, null);
        viewHoldler.headView = (CircleImageView) convertView
                .findViewById(R.id.headImg);
        viewHoldler.sexImageView = (ImageView) convertView
                .findViewById(R.id.levelImg);
        viewHoldler.timeTextView = (TextView) convertView
                .findViewById(R.id.time);
        viewHoldler.nameTextView = (TextView) convertView
                .findViewById(R.id.name);
        viewHoldler.contentTextView = (EmojiconTextView) convertView
                .findViewById(R.id.content);
        viewHoldler.content_pic_multi = (GridLayout) convertView
                .findViewById(R.id.content_pic_multi);
        viewHoldler.recycleTextView = (RecycleTextView) convertView.findViewById(R.id.recycle_comment_view);
        viewHoldler.commentBtn = (Button) convertView
                .findViewById(R.id.commentImg);
        viewHoldler.commentCountView = (TextView) convertView.findViewById(R.id.commentNum);
        viewHoldler.praiseImg = (ImageView) convertView.findViewById(R.id.praiseImg);
        viewHoldler.myDeleteImg = (ImageView) convertView.findViewById(R.id.myDeleteImg);
        viewHoldler.ptaiseCountTextView = (TextView) convertView.findViewById(R.id.praiseNum);
        viewHoldler.praisesTextView = (TextView) convertView.findViewById(R.id.praiseTv);
        viewHoldler.praisesTextView = (TextView) convertView.findViewById(R.id.praiseTv);
        viewHoldler.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentview);
        viewHoldler.commentLine = (LinearLayout) convertView.findViewById(R.id.comment_line);
        viewHoldler.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseView);
        viewHoldler.videoImageView = (MultiPicturesChildImageView) convertView.findViewById(R.id.videoPlayImg);
        return convertView;
    }

    /**
     * Holds the views of one row so binding doesn't search the layout again; it is stored as the
     * row's tag and read back in getView and the recycler listener.
     */
    protected class ViewHoldler {
        public ImageView headView;
        public ImageView sexImageView;
        public TextView timeTextView;
        public TextView nameTextView;
        public EmojiconTextView contentTextView;
        public GridLayout content_pic_multi;
        public RecycleTextView recycleTextView;
        public Button commentBtn;
        public TextView commentCountView;
        public ImageView praiseImg;
        public ImageView myDeleteImg;
        public TextView ptaiseCountTextView;
        public TextView praisesTextView;
        public LinearLayout contentLayout;
        public LinearLayout commentLine;
        public LinearLayout praiseLayout;
        public MultiPicturesChildImageView videoImageView;
    }

    /**
     * Fills the first count children of the grid with thumbnails, where count is the picture count
     * capped at nine, and hides the remaining slots by count. The grid must hold at least nine
     * children, each a MultiDrawable that is also an ImageView.
     */
    protected void buildMultiPic(final ArrayList<Pictrue> picUrls, final GridLayout gridLayout) {
        gridLayout.setVisibility(View.VISIBLE);
        // Pictures past the ninth are ignored, both for display and for the gallery.
        final int count = picUrls.size() > 9? 9 : picUrls.size();
        for (int i = 0; i < count;i++) {
            MultiDrawable pic = (MultiDrawable)gridLayout.getChildAt(i);
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(),pic.getImageView());
            final int picIndex = i;
            final int picCount = count;
            // Each thumbnail click opens the gallery at its own index, with the large URLs of the
            // shown pictures and the on-screen rectangles of the visible slots for the opening
            // animation.
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
                    // Only visible slots among the first picCount children add a rectangle, so the
                    // rectangle list lines up with the large-picture list.
                    for (int i = 0; i < picCount; i++) {
                        MultiDrawable pic = (MultiDrawable)gridLayout.getChildAt(i);
                        ImageView imageView = (ImageView)pic;
                        if (imageView.getVisibility() == View.VISIBLE) {
                            AnimationRect rect = AnimationRect.buildFromImageView(mContext,imageView);
                            animationRectArrayList.add(rect);
                        }
                    }
                    ArrayList<String> largePics = new ArrayList<String>();
                    for (int j = 0; j < picCount;j++) {
                        largePics.add(picUrls.get(j).getLarge());
                    }
                    Intent intent = GalleryAnimationActivity.newIntent(largePics, animationRectArrayList, picIndex);
                    mContext.startActivity(intent);
                }
            });
        }
        // Slots after the last picture are hidden with GONE (no space) or INVISIBLE (space kept),
        // set by count. For count 4: slots 0 to 3 show pictures, 4 and 5 keep their space, and 6
        // to 8 are removed.
        if (count < 9) {
            switch (count) {
                // One picture: slot 1 keeps its space, slots 2 to 8 are gone.
                case 1:
                    for (int i = 8; i > 1; i--) {
                        ImageView pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    ImageView pic1 = (ImageView) gridLayout.getChildAt(1);
                    pic1.setVisibility(View.INVISIBLE);
                    break;

                // Two pictures: slot 2 keeps its space, slots 3 to 8 are gone.
                case 2:
                    for (int i = 8; i > 2; i--) {
                        ImageView pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    ImageView pic2 = (ImageView) gridLayout.getChildAt(2);
                    pic2.setVisibility(View.INVISIBLE);
                    break;

                // Three pictures fill slots 0 to 2; slots 3 to 8 are gone.
                case 3:
                    for (int i = 8; i > 2; i--) {
                        ImageView pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    break;

                case 4:
                    for (int i = 8; i > 5; i--) {
                        ImageView pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    ImageView pic4 = (ImageView) gridLayout.getChildAt(5);
                    pic4.setVisibility(View.INVISIBLE);
                    ImageView pic40 = (ImageView) gridLayout.getChildAt(4);
                    pic40.setVisibility(View.INVISIBLE);
                    break;

                // Five pictures: slot 5 keeps its space, slots 6 to 8 are gone.
                case 5:
                    for (int i = 8; i > 5; i--) {
                        ImageView pic = (ImageView)gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    ImageView pic5 = (ImageView)gridLayout.getChildAt(5);
                    pic5.setVisibility(View.INVISIBLE);
                    break;

                // Six pictures fill slots 0 to 5; slots 6 to 8 are gone.
                case 6:
                    for (int i = 8; i > 5; i--) {
                        ImageView pic = (ImageView)gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    break;

                // Seven pictures: slots 7 and 8 keep their space and none are gone.
                case 7:
                    for (int i = 8; i > 6; i--) {
                        ImageView pic = (ImageView)gridLayout.getChildAt(i);
                        pic.setVisibility(View.INVISIBLE);
                    }
                    break;

                // Eight pictures: only slot 8 is empty, and it keeps its space.
                case 8:
                    ImageView pic8 = (ImageView)gridLayout.getChildAt(8);
                    pic8.setVisibility(View.INVISIBLE);
                    break;

                // Nine pictures fill every slot, so nothing is hidden.
                default:
                    break;
            }
        }
    }

    /**
     * Runs when a row leaves the screen: it clears the comment preview, the video cover and every
     * grid image, and puts a fixed drawable on the avatar. This relies on the ViewHoldler tag set
     * in getView.
     */
    protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
            ViewHoldler viewHoldler = (ViewHoldler)view.getTag();
            viewHoldler.recycleTextView.setShowText(null);
            viewHoldler.headView.setImageDrawable(context.getResources().getDrawable(R.drawable.fra_personal_top));
            viewHoldler.videoImageView.setImageDrawable(null);
            for (int i = 0; i < viewHoldler.content_pic_multi.getChildCount(); i++) {
                ImageView imageView = (ImageView)viewHoldler.content_pic_multi.getChildAt(i);
                // The null check guards against an index with no child, though the loop runs only
                // up to getChildCount.
                if (imageView != null) imageView.setImageDrawable(null);
            }
        }
    };
}
