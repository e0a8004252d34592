/*
 * Shows and sends the messages of one chat group. On creation it reads the logged-in user's
 * profile from preferences, loads the group's stored messages from SQLite into mChatList, binds
 * them to a GroupChatAdapter and asks the XMPP manager for offline messages. Text is sent at once;
 * images, videos and recorded voice clips are first uploaded to the media server, and the upload
 * listener passes the returned string through a Handler that builds the outgoing message from it.
 * Every send goes through sendGroupChatMessage, which logs in on a background task first when the
 * XMPP session is not logged in. Incoming messages arrive through XMPP callbacks, and voice
 * recording is driven by touch events the host activity forwards to onTouch.
 */
package com.lorvemex.djs.ui.chat.group;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.NetUtil;
import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.download.DownloadTools;
import com.garmenia.fundation.download.onDownloadListener;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.adapter.GroupChatAdapter;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.plaza.Video;
import com.lorvemex.djs.sqlite.ISQLiteDBService;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.chat.ShowChatPic;
import com.lorvemex.djs.utils.Base64CF;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.Dlog;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.PreferenceUtils;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.utils.video.VideoCameraActivity;
import com.lorvemex.djs.utils.video.VideoPlayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.views.face.FaceRelativeLayout;
import com.lorvemex.djs.voice.MediaRecordFunc;
import com.lorvemex.djs.voice.SoundMeter;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FraGroupChat extends BaseXMPPFragment implements
        View.OnClickListener, ActGroupChat.MyOnTouchListener {

    /**
     * Context dialog shown on a long press of a list item; its copy, forward and delete entries
     * act on the message at postionitem.
     */
    private Dialog checkcopy;
    private View frag_rootview;

    public static final String CAMERO_TEMP = "camero_pic_temp";
    /**
     * Request code for the video recorder started from tv_location; onActivityResult reads its
     * "video_path" extra and uploads that file as a video.
     */
    public static final int RESULT_CODE_FORWARD = 3;
    /**
     * Request codes used by startCamero and selectPic, and matched again in onActivityResult to
     * decide how the returned image is found.
     */
    public static final int RESULTCODE_CAMERO = 1;
    public static final int RESULTCODE_TEKEPICTURE = 2;
    public static final int RESULTCODE_VIDEO = 3;
    public static final int SCALE = 3;
    private static final int POLL_INTERVAL = 300;
    private ListView chartListView;
    private Button btn_send;
    private EditText et_content;
    private RelativeLayout rl_expand;
    private LinearLayout ll_other;
    private GroupChatAdapter mChatAdapter;
    private LinearLayout rl_inputedit;
    private RelativeLayout rl_face;
    private ImageButton btn_addface;
    private ImageButton btn_keybord;
    private FaceRelativeLayout facerelative;
    private InputMethodManager imm;
    private PullToRefreshListView mPullRefresh;

    /**
     * Messages shown in the list, oldest at index 0; the adapter holds this same list, so every
     * add or remove must be followed by notifyDataSetChanged or a new adapter.
     */
    private List<GroupMessage> mChatList = new ArrayList<GroupMessage>();

    private PreferenceUtils preferences;
    private Group toGroupMessage;

    private ISQLiteDBService dbService;

    private String username, token, smallhead, pwd, uid;

    private IQ iq;

    private String userId = null;
    private UserBean userBean = null;
    ImageButton btn_add, btn_voice;
    private TextView tv_camero, tv_location, tv_take_pic;
    /**
     * Base64 thumbnail of the last picked image, or of the last uploaded video in handler case 3;
     * it is set before the upload starts and read when the upload-done message reaches the
     * handler.
     */
    private String base64_pic;

    /**
     * Index into mChatList of the item last long-pressed; the copy and delete actions in onClick
     * read it.
     */
    public int postionitem;
    private TextView copy, forward, delete;

    /**
     * Tags passed to the upload and download tools; onUploadDone compares the returned fileType
     * with them to tell which kind of message to build.
     */
    private final String fileType_image = "image";
    private final String fileType_video = "video";
    private final String fileType_voice = "voice";

    /**
     * 录音部分
     */
    View view;
    MediaRecordFunc record;
    private TextView btn_presstospeak;
    /**
     * Runs on the looper of the thread that builds the fragment and turns an upload result into a
     * sent message. In each case arg1 carries the message type as an int and obj carries the
     * upload response, which is used as the media link.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Image upload finished: the response becomes the image link and base64_pic, set
                // by potoUpload before the upload started, becomes the inline preview.
                case 1:
                    sendGroupChatMessage(
                            MessageType.getMessageType(msg.arg1), null, base64_pic, msg.obj
                                    + "", null, null, null, 0);
                    break;
                // Voice upload finished: obj is a map with the response under "message" and the
                // clip length in seconds under "duration", and the local recording path comes from
                // file_test_voice.
                case 2:
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    sendGroupChatMessage(
                            MessageType.getMessageType(msg.arg1), null, null, null, map.get("message")
                                    + "", null, file_test_voice.getAbsolutePath().toString(), (Integer) map.get("duration"));
                    break;
                case 3:
                    // Video upload finished: a thumbnail of the recorded file at videoPath, scaled
                    // to 100 by 100, is encoded into base64_pic before the message is built. If
                    // encoding throws, base64_pic keeps its earlier value.
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(videoPath, 1), 100, 100, 2);
                    try {
                        base64_pic = BitmaptoString(bitmap, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendGroupChatMessage(
                            MessageType.getMessageType(msg.arg1), null, base64_pic, null, null, msg.obj
                                    + "", videoPath, 0);
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView current_voice;
    private ImageView chatting_mode_btn;
    private String videoPath;
    private View rcChat_popup;
    private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
            voice_rcd_hint_tooshort, del_re;
    /**
     * Recording state for onTouch: 1 means idle and waiting for ACTION_DOWN, 2 means a recording
     * is running and waiting for ACTION_UP.
     */
    private int flag = 1;
    private ImageView img1, sc_img1;

    /**
     * Wall-clock times taken at press and release; their difference in whole seconds is the clip
     * duration.
     */
    private long startVoiceT, endVoiceT;
    private String voiceName;
    private SoundMeter mSensor;
    private ImageView volume;
    /**
     * file_test is reused as the voice recording target and as the temporary image written by
     * potoUpload; file_test_voice keeps the voice file so handler case 2 can still read its path.
     */
    private File file_test, file_test_voice;
    private int duration;
    private Handler mHandler = new Handler();

    /**
     * Side of the voice item that is playing: 0 for a received message with the left icon, 1 for a
     * sent message with the right icon. It selects which static icon to restore when playback
     * stops or switches.
     */
    int come;
    private AnimationDrawable animationDrawable_voice;

    /**
     * Returns the view already inflated in onCreate, first detaching it from any earlier parent so
     * it can be attached again when the view is recreated. It also requests the group's offline
     * messages and their count for gid, and builds the copy, forward and delete dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup p = (ViewGroup) view.getParent();
        iq = new IQ();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gid", toGroupMessage.getGroupId());
        iq.setMap(map);
        // Both requests carry the same IQ with the group id; the replies come back through XMPP
        // callbacks such as getGroupOfflineMessageBack.
        XmppMSGManager.getInstence().getGroupMessageOffline(iq);
        XmppMSGManager.getInstence().getGroupMessageOfflineNumble(iq);
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        View dialogview = inflater.inflate(R.layout.context_menu_for_text, null);

        checkcopy = DialogUtil.getCenterDialog(getActivity(), dialogview);
        checkcopy.setCancelable(true);
        copy = (TextView) dialogview.findViewById(R.id.copy);
        forward = (TextView) dialogview.findViewById(R.id.forward);
        delete = (TextView) dialogview.findViewById(R.id.delete);
        copy.setOnClickListener(this);
        forward.setOnClickListener(this);
        delete.setOnClickListener(this);
        return view;
    }

    /**
     * Compresses the bitmap to PNG and returns it as Base64 text. PNG is lossless, so the quality
     * argument has no effect on the bytes, and Base64.DEFAULT inserts line breaks into long
     * output.
     */
    private String BitmaptoString(Bitmap bitmap, int bitmapQuality) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the chat opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        username = preferences.getString("Login_nickname", "");
        smallhead = preferences.getString("smallhead", "");
        uid = preferences.getString("uid", "");
        userBean = new UserBean();
        userBean.setSmallavatar(smallhead);
        userBean.setUid(uid);
        userBean.setName(username);
        // The root view is inflated here rather than in onCreateView, so setupView, intiVoice and
        // initChart can bind widgets and load messages before the view is requested.
        // toGroupMessage must be read from the arguments before initChart, which queries by its
        // group id.
        view = getActivity().getLayoutInflater().inflate(R.layout.frag_chart,
                null);
        toGroupMessage = (Group) getArguments().getSerializable("toGroup");
        setupView(view);
        intiVoice(view);
        initChart();
        // imm is assigned after setupView, which is fine because the listeners that use it only
        // run after user input.
        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("onSaveInstanceState", "onSaveInstanceState>>>>>>>>>>>>>");
    }

    /**
     * Single player shared by all voice items, so starting one clip always replaces whatever was
     * playing.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Plays a local audio file and animates the current_voice icon for the side given by come. The
     * player is stopped if busy and reset before the new source is set, and prepare blocks until
     * the file is ready. Any exception is printed and playback silently does not start.
     */
    private void playMusic(File name, final GroupMessage msg) {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset is needed before setDataSource because the player may be in a prepared,
            // started or completed state from the previous clip.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name.getAbsolutePath().toString());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            switch (come) {
                case 0:
                    current_voice.setImageResource(R.drawable.voice_left_saying);
                    animationDrawable_voice = (AnimationDrawable) current_voice
                            .getDrawable();
                    animationDrawable_voice.start();
                    break;
                case 1:
                    current_voice
                            .setImageResource(R.drawable.voice_right_saying);
                    animationDrawable_voice = (AnimationDrawable) current_voice
                            .getDrawable();
                    animationDrawable_voice.start();
                    break;
                default:
                    break;
            }

            // On completion the icon goes back to the static third frame for its side and the
            // animation stops; the listener reads come and current_voice at completion time, not
            // the values from when playback began.
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            switch (come) {
                                case 0:
                                    current_voice
                                            .setImageResource(R.drawable.chatto_voice_playing_l_3);
                                    break;
                                case 1:
                                    current_voice
                                            .setImageResource(R.drawable.chatto_voice_playing_r_3);
                                    break;
                                default:
                                    break;
                            }
                            animationDrawable_voice.stop();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the list, input bar, panels and recording widgets, and installs every listener of the
     * chat screen.
     */
    private void setupView(View rootView) {
        mPullRefresh = (PullToRefreshListView) rootView.findViewById(R.id.chartListView);
        chartListView = mPullRefresh.getRefreshableView();
        chartListView.setSelector(getResources().getDrawable(R.drawable.nullpic));
        chartListView.setDividerHeight(0);
        chartListView.setCacheColorHint(0);
        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        chartListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                return false;
            }
        });
        // Positions from the list are offset by one to index mChatList. Text messages show the
        // copy entry and the other handled types hide it; forward is hidden for all of them. For
        // any other type postionitem keeps its earlier value, and the dialog still opens.
        chartListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {
                        switch (mChatList.get(arg2 - 1).getMsgType()) {
                            case TEXT_MSG:
                                postionitem = arg2 - 1;
                                copy.setVisibility(View.VISIBLE);
                                forward.setVisibility(View.GONE);
                                break;
                            case Voice_MSG:
                                postionitem = arg2 - 1;
                                copy.setVisibility(View.GONE);
                                forward.setVisibility(View.GONE);
                                break;
                            case IMAGE_MSG:
                                copy.setVisibility(View.GONE);
                                forward.setVisibility(View.GONE);
                                postionitem = arg2 - 1;
                                break;
                            case VIDEO_MSG:
                                copy.setVisibility(View.GONE);
                                forward.setVisibility(View.GONE);
                                postionitem = arg2 - 1;
                                break;
                            default:
                                break;
                        }
                        checkcopy.show();
                        return true;
                    }
                });

        // Tapping an item plays a voice clip, opens an image in ShowChatPic or opens
        // VideoPlayActivity, again indexing mChatList with the position minus one.
        chartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                switch (mChatList.get(arg2 - 1).getMsgType()) {
                    case Voice_MSG:
                        // 音频播放
                        if (mChatList.get(arg2 - 1).isSendMessage()) {
                            // If a clip is playing, its animation is stopped and the previously
                            // playing icon, on the side given by the old value of come, is reset
                            // before current_voice is repointed to the tapped item.
                            if (mMediaPlayer.isPlaying()) {
                                if (animationDrawable_voice != null) {
                                    animationDrawable_voice.stop();
                                }
                                switch (come) {
                                    case 0:
                                        current_voice
                                                .setImageResource(R.drawable.chatto_voice_playing_l_3);
                                        break;
                                    case 1:
                                        current_voice
                                                .setImageResource(R.drawable.chatto_voice_playing_r_3);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Sent voice messages are played straight from the local file path
                            // saved when the message was sent.
                            current_voice = (ImageView) arg1
                                    .findViewById(R.id.btn_voice_right);
                            come = 1;
                            playMusic(new File(mChatList.get(
                                    arg2 - 1).getFilePath()), mChatList.get(
                                    arg2 - 1));  // 本地文件,无需下载
                        } else {
                            if (mMediaPlayer.isPlaying()) {
                                if (animationDrawable_voice != null) {
                                    animationDrawable_voice.stop();
                                }
                                switch (come) {
                                    case 0:
                                        current_voice
                                                .setImageResource(R.drawable.chatto_voice_playing_l_3);
                                        break;
                                    case 1:
                                        current_voice
                                                .setImageResource(R.drawable.chatto_voice_playing_r_3);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Received voice messages have no local file, so the clip is fetched
                            // from its link and played in onDownloadDone with the File the
                            // downloader returns as result. The result code is not checked.
                            current_voice = (ImageView) arg1
                                    .findViewById(R.id.btn_voice_left);
                            come = 0;
                            //从服务器下载文件
                            DownloadTools.getInstance().downloadFile(mChatList.get(
                                    arg2 - 1).getLink_voice(), new onDownloadListener() {
                                @Override
                                public void initDownload(int filesize) {
                                }

                                @Override
                                public void onDownloadProcess(int progress) {
                                }

                                @Override
                                public void onDownloadDone(int result_code,
                                                           Object result) {
                                    playMusic((File) result, mChatList.get(
                                            arg2 - 1));
                                }

                                @Override
                                public void onDownloadCancer() {
                                }

                                @Override
                                public String getThreadTag() {
                                    return fileType_voice;
                                }
                            });
                        }
                        break;
                    case IMAGE_MSG:
                        // 图片
                        Intent intent = new Intent(getActivity(),
                                ShowChatPic.class);
                        intent.putExtra("url",
                                mChatList.get(arg2 - 1).getLink_image());
                        getActivity().startActivity(intent);
                        break;
                    case VIDEO_MSG:
                        // 视频
                        if (mChatList.get(arg2 - 1).isSendMessage()) {
                            // Sent videos play from the local path; received ones are wrapped in a
                            // Video holding the remote link.
                            Intent intent3 = new Intent(
                                    getActivity(), VideoPlayActivity.class);
                            intent3.putExtra("video_path", mChatList.get(arg2 - 1)
                                    .getFilePath());
                            getActivity().startActivity(intent3);
                        } else {
                            Intent intent2 = new Intent(getActivity(),
                                    VideoPlayActivity.class);
                            Video video = new Video();
                            video.setVideo(mChatList.get(arg2 - 1)
                                    .getLink_video());
                            intent2.putExtra("video", video);
                            getActivity().startActivity(intent2);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        btn_voice = (ImageButton) rootView.findViewById(R.id.btn_voice);
        btn_keybord = (ImageButton) rootView.findViewById(R.id.btn_keybord);
        btn_presstospeak = (TextView) rootView
                .findViewById(R.id.btn_presstospeak);
        btn_addface = (ImageButton) rootView.findViewById(R.id.btn_addface);
        btn_add = (ImageButton) rootView.findViewById(R.id.btn_add);
        et_content = (EditText) rootView.findViewById(R.id.et_content);
        rl_inputedit = (LinearLayout) rootView
                .findViewById(R.id.rl_inputedit);
        rl_face = (RelativeLayout) rootView.findViewById(R.id.rl_face);
        rl_expand = (RelativeLayout) rootView.findViewById(R.id.rl_expand);
        ll_other = (LinearLayout) rootView.findViewById(R.id.ll_other);
        tv_take_pic = (TextView) rootView.findViewById(R.id.tv_take_pic);
        tv_camero = (TextView) rootView.findViewById(R.id.tv_camero);
        tv_location = (TextView) rootView.findViewById(R.id.tv_location);
        btn_send = (Button) rootView.findViewById(R.id.btn_send);
        btn_add.setOnClickListener(this);
        btn_voice.setOnClickListener(this);
        btn_keybord.setOnClickListener(this);
        btn_addface.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        tv_camero.setOnClickListener(this);
        tv_take_pic.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        frag_rootview = rootView.findViewById(R.id.frag_rootview);
        // Compares the height of the whole window's root view with this fragment's root. A
        // difference above the pixel value Utils.pix gives for 200 is treated as the soft keyboard
        // being open, and the face and more panel is then hidden so both do not show at once.
        frag_rootview
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int heightDiff = frag_rootview.getRootView()
                                        .getHeight()
                                        - frag_rootview.getHeight();

                                if (heightDiff > Utils.pix(
                                        MyApplication.getInstance(), 200)) {
                                    rl_expand.setVisibility(View.GONE);
                                }
                            }
                        });
        facerelative = (FaceRelativeLayout) rootView
                .findViewById(R.id.facerelative);
        // Faces picked in the face panel are inserted into et_content.
        facerelative.setOnFaceSelectedListener(et_content);


        // Shows the send button only while the text box holds text, and the add button otherwise;
        // the check runs after every edit, including the setText("") done after sending.
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!et_content.getText().toString().equals("")) {
                    btn_send.setVisibility(View.VISIBLE);
                    btn_add.setVisibility(View.GONE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);
                }
            }
        });


        // Returns false so the press-to-speak view does not consume events; recording is handled
        // by onTouch, which the host activity calls for each touch event.
        btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });


        // Pull to refresh loads older history. With an empty list there is nothing to page back
        // from, so the refresh ends at once.
        mPullRefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (mChatList.size() <= 0) {
                            mPullRefresh.onRefreshComplete();
                            return;
                        }

                        // While offlineGroup_map still holds this group, another offline page is
                        // requested; getGroupOfflineMessageBack removes the entry once the server
                        // reports no more.
                        if (MyApplication.getInstance().offlineGroup_map
                                .containsKey(toGroupMessage.getGroupId())) {
                            iq = new IQ();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("gid", toGroupMessage.getGroupId());
                            iq.setMap(map);
                            XmppMSGManager.getInstence().getGroupMessageOffline(iq);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefresh.onRefreshComplete();
                                }
                            }, 1000);
                        }

                        // After a one second delay, messages dated before the oldest shown one are
                        // read from SQLite and each is inserted at index 0, which reverses the
                        // order the database returns them in. A fresh adapter is set and the list
                        // scrolls to the top, where the older messages now are.
                        if (mChatList.size() > 0) {
                            postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mPullRefresh.onRefreshComplete();
                                    ArrayList<GroupMessage> chatList = SQLiteDBService
                                            .getInstence()
                                            .getGroupMessageByGroupId(
                                                    toGroupMessage.getGroupId(),
                                                    mChatList.get(0)
                                                            .getMsg_Date());
                                    for (GroupMessage msg : chatList) {
                                        msg.setIsnet(true);
                                        mChatList.add(0, msg);
                                    }
                                    // The adapter is rebuilt instead of notified, so the list
                                    // jumps to position 0 rather than keeping its scroll offset.
                                    mChatAdapter = new GroupChatAdapter(
                                            getActivity(), mChatList);
                                    chartListView.setAdapter(mChatAdapter);
                                    chartListView.setSelection(0);
                                }
                            }, 1000);
                        }
                    }
                });
    }

    /**
     * Loads the group's stored messages once at startup. Without a uid in the preference map
     * nothing is loaded and a toast asks the user to log in again.
     */
    private void initChart() {
        dbService = SQLiteDBService.getInstence();
        userId = MyApplication.getInstance().getPerferceMap()
                .get("uid");
        if (userId != null && !userId.equals("")) {
            // -1 is passed in place of a date, where the refresh code passes the oldest shown
            // message's date. Inserting each result at index 0 reverses the database order, and
            // the list then scrolls to its last item.
            List<GroupMessage> chatList = SQLiteDBService.getInstence()
                    .getGroupMessageByGroupId(toGroupMessage.getGroupId(), -1);
            mChatList = new ArrayList<GroupMessage>();
            for (GroupMessage msg : chatList) {
                msg.setIsnet(true);
                mChatList.add(0, msg);
            }
            mChatAdapter = new GroupChatAdapter(getActivity(), mChatList);
            chartListView.setAdapter(mChatAdapter);
            chartListView.setSelection(mChatAdapter.getCount());
        } else {
            showToast("请重新登录");
        }
    }

    /**
     * Handles the input-bar buttons, the attachment entries and the context dialog's actions.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_voice:
                // btn_vocie toggles between voice mode, with the press-to-speak view, and text
                // mode. On return to text mode the send and add buttons follow whether the text
                // box is empty, as the TextWatcher does.
                if (!btn_vocie) {
                    imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
                    btn_presstospeak.setVisibility(View.VISIBLE);
                    et_content.setVisibility(View.GONE);
                    btn_voice
                            .setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);
                    rl_expand.setVisibility(View.GONE);
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);
                    btn_vocie = true;

                } else {
                    imm.showSoftInput(et_content, 2);
                    btn_presstospeak.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    btn_voice.setImageResource(R.drawable.chat_voice_icon);
                    btn_vocie = false;
                    if (!et_content.getText().toString().isEmpty()) {
                        btn_add.setVisibility(View.GONE);
                        btn_send.setVisibility(View.VISIBLE);
                    } else {
                        btn_send.setVisibility(View.GONE);
                        btn_add.setVisibility(View.VISIBLE);
                    }

                }
                break;
            // The add button and the face button share one expand panel: each shows its own
            // sub-panel and hides the other, and pressing the same one again collapses it.
            case R.id.btn_add:
                rl_inputedit.setVisibility(View.VISIBLE);
                showaboutface_addmore(ll_other, rl_face);
                break;
            // The text is sent even when empty; the text box is cleared here and again inside the
            // send path.
            case R.id.btn_send:
                sendGroupChatMessage(MessageType.TEXT_MSG, et_content.getText()
                        .toString(), null, null, null, null, null, 0);
                et_content.setText("");
                break;
            case R.id.btn_addface:
                showaboutface_addmore(rl_face, ll_other);
                et_content.setVisibility(View.VISIBLE);
                btn_presstospeak.setVisibility(View.GONE);
                btn_voice.setImageResource(R.drawable.chat_voice_icon);
                btn_vocie = false;
                break;
            case R.id.tv_take_pic:
                selectPic();
                break;
            case R.id.tv_camero:
                startCamero();
                break;
            // Despite its name, tv_location opens the video recorder, and the result arrives under
            // RESULT_CODE_FORWARD.
            case R.id.tv_location:
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoCameraActivity.class);
                startActivityForResult(intent, RESULT_CODE_FORWARD);
                break;
            // Copies the text of the long-pressed message; the dialog only shows copy for text
            // messages.
            case R.id.copy:
                checkcopy.cancel();
                ClipboardManager copy = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(mChatList.get(postionitem).getMsg_text());
                break;
            // Deletes the long-pressed message from the database by its message id, then from the
            // list, and refreshes the adapter.
            case R.id.delete:
                checkcopy.cancel();
                dbService.deleteGroupMessageByGroupMessageId(mChatList.get(postionitem).getGMessageId());
                mChatList.remove(postionitem);
                mChatAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    private boolean btn_vocie = false;

    /**
     * Entry point for every outgoing message; each media argument is null when it does not apply.
     * userBean is rebuilt from the stored profile fields if it was cleared.
     */
    private void sendGroupChatMessage(final MessageType msg_type, final String body, final String base64_pic, String picUrl, String voiceUrl, String videoUrl, String filePath, int duration) {
        if (userBean == null) {
            userBean = new UserBean();
            userBean.setSmallavatar(smallhead);
            userBean.setUid(uid);
            userBean.setName(username);
        }

        // When the XMPP session is not logged in and a network is available, login runs in
        // doInBackground and the message is sent from onPostExecute on the UI thread. The message
        // is then marked as networked whether or not the login worked.
        if (!XmppMSGManager.getInstence().isLogined()) {   //未登录
            if (NetUtil.isNetworkAvailable(getActivity())) {
                // The local class reads the method's parameters, so they must stay effectively
                // final.
                class Mytask extends AsyncTask<String, String, String> {
                    public Mytask() {
                        super();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        LoginUtils.getInstance(getActivity()).login();
                        System.out.println(">>>>>>>>>>>>>>xmpp链接为》》》"
                                + XmppMSGManager.getInstence().isLogined());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        issendGroupChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, videoUrl, filePath, duration, true);
                    }
                }
                new Mytask().execute();
            } else {
                // With no network the message is still added to the list and passed to the XMPP
                // manager but marked as not networked, so it is not saved in the database, and a
                // toast reports the missing connection.
                issendGroupChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, videoUrl, filePath, duration, false);
                showToast("没有网络,请检查网络连接!");
            }
        } else {   //已经登陆
            // Logged-in path: the group id fills both id slots of the message, and the message is
            // marked as sent by this user and as networked, added to the list, scrolled into view
            // and saved to the database.
            GroupMessage gmsg = new GroupMessage(toGroupMessage.getGroupId(), toGroupMessage.getGroupId(),
                    body, picUrl, voiceUrl, videoUrl, base64_pic, duration,
                    System.currentTimeMillis(), msg_type, userBean, filePath, true, true);
            Log.e("issendGroupChatMessage", "/issendGroupChatMessage*/>>>>>" + userBean.getUid() + "名字" + userBean.getName() + "图片网址》》》》" + userBean.getSmallavatar());
            gmsg.setReaded(true);
            gmsg.setLink_video(videoUrl);
            XmppMSGManager.getInstence().xmppSendGroupMessage(gmsg);
            mChatList.add(gmsg);
            mChatAdapter.notifyDataSetChanged();
            chartListView.setSelection(mChatAdapter.getCount());
            et_content.setText("");
            btn_send.setVisibility(View.GONE);
            btn_add.setVisibility(View.VISIBLE);
            SQLiteDBService.getInstence().saveGroupMessageByMsg(gmsg, toGroupMessage);
        }
    }

    /**
     * Same steps as the logged-in branch of sendGroupChatMessage, but isnet comes from the caller
     * and decides both the message's flag and whether it is saved to SQLite.
     */
    private void issendGroupChatMessage(MessageType msg_type, String body, String base64_pic, String picUrl, String voiceUrl, String videoUrl, String filePath, int duration, boolean isnet) {
        Log.e("issendGroupChatMessage","/issendGroupChatMessage*/>>>>>"+userBean.getUid()+"名字"+userBean.getName()+"图片网址》》》》"+userBean.getSmallavatar());
        GroupMessage gmsg = new GroupMessage(toGroupMessage.getGroupId(), toGroupMessage.getGroupId(),
                body, picUrl, voiceUrl, videoUrl, base64_pic, duration,
                System.currentTimeMillis(), msg_type, userBean, filePath, true, isnet);
        gmsg.setReaded(true);
        gmsg.setLink_video(videoUrl);
        XmppMSGManager.getInstence().xmppSendGroupMessage(gmsg);
        mChatList.add(gmsg);
        mChatAdapter.notifyDataSetChanged();
        chartListView.setSelection(mChatAdapter.getCount());
        et_content.setText("");
        btn_send.setVisibility(View.GONE);
        btn_add.setVisibility(View.VISIBLE);
        if (isnet) {
            SQLiteDBService.getInstence().saveGroupMessageByMsg(
                    gmsg, toGroupMessage);
        }
    }

    /**
     * Only messages for the open group are shown. A message dated before the newest one in the
     * list goes to the top; anything else is appended and scrolled to. For example, with a last
     * message dated 1000, one dated 900 is inserted at index 0 and one dated 1000 or later is
     * appended.
     */
    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
        if (gmsg.getGroupId().equals(toGroupMessage.getGroupId())) {
            if (mChatList.size() > 0) {
                // The inner size check is always true here, so the comparison is always with the
                // last element.
                if (gmsg.getMsg_Date() < mChatList.get(mChatList.size() > 0 ? mChatList
                        .size() - 1 : mChatList.size()).getMsg_Date()) {
                    mChatList.add(0, gmsg);
                    mChatAdapter.notifyDataSetChanged();
                    chartListView.setSelection(0);
                } else {
                    mChatList.add(gmsg);
                    mChatAdapter.notifyDataSetChanged();
                    chartListView.setSelection(mChatAdapter.getCount());
                }
            } else {
                mChatList.add(gmsg);
                mChatAdapter.notifyDataSetChanged();
                chartListView.setSelection(mChatAdapter.getCount());
            }
        }
    }

    @Override
    public void XmppOnGroupMessageReceipt() {
        showToast("消息发送成功");
    }

    /**
     * A reply whose "more" entry is missing or not "true" ends offline paging: the group is
     * removed from offlineGroup_map, so the next pull to refresh only reads the local database.
     */
    @Override
    public void getGroupOfflineMessageBack(IQ iq) {
        super.getGroupOfflineMessageBack(iq);
        HashMap<String, String> map = iq.getMap();
        if (map.get("more") == null || !map.get("more").equals("true")) {
            MyApplication.getInstance().offlineGroup_map
                    .remove(toGroupMessage.getGroupId());
        }
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return "fragChart";
    }

    /**
     * Registers with ActGroupChat so recording gestures reach onTouch while the fragment is
     * visible, and marks the group's messages as read on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ActGroupChat) getActivity()).registerMyOnTouchListener(this);
        SQLiteDBService.getInstence().setChatMessageIsReadByGroup(
                toGroupMessage);
    }

    /**
     * Unregistering here pairs with the registration in onResume, so a stopped fragment gets no
     * more touch events.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((ActGroupChat) getActivity()).unregisterMyOnTouchListener(this);
    }

    /**
     * Uploads a file under its own name, the part after the last slash: "/a/b/clip.mp4" gives
     * "clip.mp4", and a path with no slash gives the whole string. An empty or null path does
     * nothing.
     */
    private void fileUpload(final String filePath, final String fileType) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid",
                MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename",
                filePath.substring(filePath.lastIndexOf("/") + 1,
                        filePath.length()));
        UploadTools
                .getInstance()
                .uploadFile(new File(filePath),
                        HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService",
                        param, fileType, onUploadListener);
    }

    /**
     * Shared by every upload. Only response code 1 is handled; any other code drops the result
     * without a message or a toast.
     */
    private OnUploadListener onUploadListener = new OnUploadListener() {

        @Override
        public void initUpload(int fileSize) {
        }

        @Override
        public void onUploadProcess(int uploadSize) {
        }

        // Work is posted to the handler instead of sending directly, so the message is built and
        // the views are updated on the handler's looper, whatever thread reports the upload.
        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            switch (responseCode) {
                // The fileType tag sent with the upload tells which handler case runs; message is
                // the server's reply and becomes the media link.
                case 1:
                    if (fileType != null && fileType.equals(fileType_image)) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = MessageType.getTypeInt(MessageType.IMAGE_MSG);
                        msg.obj = message;
                        handler.sendMessage(msg);
                        file_test.deleteOnExit();
                    } else if (fileType != null
                            && fileType.equals(fileType_voice)) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = MessageType.getTypeInt(MessageType.Voice_MSG);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("message", message);
                        // duration is read from the field when the upload finishes, so it is the
                        // length of the most recent recording.
                        map.put("duration", duration);
                        msg.obj = map;
                        handler.sendMessage(msg);
                    } else if (fileType != null
                            && fileType.equals(fileType_video)) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = MessageType.getTypeInt(MessageType.VIDEO_MSG);
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUploadCancer(Object object) {

        }
    };

    /**
     * resultCode -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == -1) {
            Bitmap bitmap;
            switch (requestCode) {
                case RESULTCODE_CAMERO:
                    // The camera writes to the file chosen in startCamero; its path is read back
                    // from shared preferences. If no path was saved, nothing is uploaded.
                    String temp_imagepath = SharePreferenceManager.getInstence()
                            .getStringValue(CAMERO_TEMP, null);
                    if (temp_imagepath != null) {
                        bitmap = ImageTools.getCompressImage(getActivity(),
                                temp_imagepath);
                        try {
                            // 照片回传
                            potoUpload(bitmap);
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case RESULTCODE_TEKEPICTURE:
                    takepicture(data);
                    break;
                // A video result carries the recorded file's path in the "video_path" extra; it is
                // stored in videoPath, which handler case 3 reads again to make the thumbnail.
                case RESULT_CODE_FORWARD:
                    if (data != null && data.getExtras() != null) {
                        videoPath = data.getExtras().getString("video_path");
                        if (!TextUtils.isEmpty(videoPath)) {
                            fileUpload(videoPath, fileType_video);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Binds the recording popup, its hint layouts, the cancel area and the volume image, and
     * creates the SoundMeter that records and reports amplitude.
     */
    private void intiVoice(View view) {
        del_re = (LinearLayout) view.findViewById(R.id.del_re);
        rcChat_popup = view.findViewById(R.id.rcChat_popup);
        voice_rcd_hint_rcding = (LinearLayout) view
                .findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) view
                .findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) view
                .findViewById(R.id.voice_rcd_hint_tooshort);
        img1 = (ImageView) view.findViewById(R.id.img1);
        sc_img1 = (ImageView) view.findViewById(R.id.sc_img1);

        mSensor = new SoundMeter();
        volume = (ImageView) view.findViewById(R.id.volume);

    }

    /**
     * Set while the too-short hint is showing, so the 300 ms task that swaps the loading hint for
     * the recording hint leaves the popup alone.
     */
    private boolean isShosrt = false;

    // 录音点击触发
    @Override
    public boolean onTouch(MotionEvent event) {

        // Runs only in voice mode and always returns true. ACTION_DOWN in state 1 starts a
        // recording, ACTION_UP in state 2 ends it, and after either, and on every move, the
        // finger's height chooses between the normal hint and the release-to-cancel area. Event
        // coordinates are compared with window positions from getLocationInWindow.
        if (btn_vocie) {
            Dlog.i("1");

            // Only the top-left corner of the press-to-speak button is known, so "on the button"
            // means below and to the right of that corner.
            int[] location = new int[2];
            btn_presstospeak.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

            final int btn_rc_Y = location[1];
            final int btn_rc_X = location[0];

            System.out.println("y轴》》》》》》" + btn_rc_Y);
            System.out.println("x轴》》》》》》" + btn_rc_X);

            // 删除Y坐标
            int[] del_location = new int[2];
            del_re.getLocationInWindow(del_location); // 获取在当前窗口内的绝对坐标
            int del_Y = del_location[1];
            int del_x = del_location[0];

            // flag == 1 guarantees a new recording only starts when none is running, even if a
            // second ACTION_DOWN arrives.
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                Dlog.i("2");
                if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) { // 判断手势按下的位置是否是语音录制按钮的范围内

                    int[] addface_location = new int[2];
                    btn_addface.getLocationInWindow(addface_location); // 获取在当前窗口内的绝对坐标
                    int btnface_Y = addface_location[1];
                    int btnface_X = addface_location[0];

                    int[] add_location = new int[2];
                    btn_add.getLocationInWindow(add_location); // 获取在当前窗口内的绝对坐标
                    int btnadd_Y = add_location[1];
                    int btnadd_X = add_location[0];

                    // Presses below and to the right of the face or add button's corner are
                    // ignored, which excludes those buttons lying on the same row as the
                    // press-to-speak view.
                    if ((event.getY() > btnface_Y && event.getX() > btnface_X) // 排除掉表情按钮和添加按钮的位置。
                            || (event.getY() > btnadd_Y && event.getX() > btnadd_X)) {

                        return true;
                    }

                    System.out.println("》》》》》在范围内");
                    /** 开始录音 **/
                    Dlog.i("3");
                    rcChat_popup.setVisibility(View.VISIBLE);
                    voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);

                    // The loading hint is replaced by the recording hint after 300 ms unless the
                    // too-short hint is showing by then.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (!isShosrt) {
                                voice_rcd_hint_loading.setVisibility(View.GONE);
                                voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300);

                    img1.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);

                    // The file is named by the press time in milliseconds plus ".amr" and placed
                    // in the save directory, whose parent folders are created first.
                    startVoiceT = System.currentTimeMillis();
                    voiceName = startVoiceT + ".amr";

                    /* 本地路径 */
                    file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/"
                            + voiceName);
                    if (!file_test.getParentFile().exists()) {
                        file_test.getParentFile().mkdirs();
                    }

                    if (!file_test.isFile()) {
                        try {
                            file_test.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Starts the SoundMeter on the file and begins polling its amplitude; flag
                    // becomes 2 so the next ACTION_UP ends this recording.
                    start(file_test.getAbsolutePath().toString()); // 开启分贝检测view改变声音图片
                    flag = 2;

                } else {
                    System.out.println("》》》》》不在在范围内");
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) { // 松开事件发生后执行代码的范围--主要是针对清理Recorder对象

                Dlog.i("4");
                // Release inside the cancel area's bounds stops the recording, hides the popup and
                // discards the file, returning to state 1 without uploading.
                if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight()
                        && event.getX() >= del_x && event.getX() <= del_x + del_re.getWidth()) { // 判断滑动的位置是否在取消的布局上
                    rcChat_popup.setVisibility(View.GONE);
                    img1.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);
                    stop();
                    flag = 1;
                    file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/"
                            + voiceName);
                    file_test.deleteOnExit();

                } else {
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    stop();
                    endVoiceT = System.currentTimeMillis();
                    flag = 1;

                    file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/"
                            + voiceName);

                    // Duration is whole seconds, truncated: a 2500 ms press gives 2 and a 900 ms
                    // press gives 0. Under one second the too-short hint shows for 500 ms,
                    // duration is reset to 0 and nothing is uploaded.
                    int time = (int) ((endVoiceT - startVoiceT) / 1000);
                    duration = time;

                    if (time < 1) {
                        isShosrt = true;
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                rcChat_popup.setVisibility(View.GONE);
                                isShosrt = false;
                            }
                        }, 500);
                        duration = 0;
                        return true;
                    }
                    // 调用uploadFile 上传语音 到服务器
                    Map<String, String> param = new HashMap<String, String>();
                    // The clip is uploaded under its own file name with the voice tag, and the
                    // upload listener later builds the voice message. file_test_voice keeps the
                    // file because file_test is reused by image uploads.
                    param.put("uid", MyApplication.getInstance().getPerferceMap()
                            .get("uid"));
                    param.put("filename", voiceName);
                    file_test_voice = file_test;
                    UploadTools.getInstance().uploadFile(file_test,
                            HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService",
                            param, fileType_voice, onUploadListener);
                    rcChat_popup.setVisibility(View.GONE);
                }
            }

            // Above the top of the press-to-speak button the cancel area is shown, and it is
            // highlighted and animated while the finger is inside its bounds; otherwise the normal
            // microphone hint returns.
            if (event.getY() < btn_rc_Y) { // 滑动的位置如果不在底部,则提示手松开取消发送

                Dlog.i("5");
                Animation mLitteAnimation = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.cancel_rc);
                Animation mBigAnimation = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.cancel_rc2);
                img1.setVisibility(View.GONE);
                del_re.setVisibility(View.VISIBLE);
                del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);

                if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight()
                        && event.getX() >= del_x && event.getX() <= del_x + del_re.getWidth()) { // 判断滑动的位置是否在取消的布局上
                    del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    sc_img1.startAnimation(mLitteAnimation);
                    sc_img1.startAnimation(mBigAnimation);
                }

            } else { // 还在底部，显示正常的提示
                img1.setVisibility(View.VISIBLE);
                del_re.setVisibility(View.GONE);
                del_re.setBackgroundResource(0);

            }
        }
        return true;
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * Reads the current amplitude, updates the volume image and posts itself again every
     * POLL_INTERVAL ms until stop removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    /**
     * The first poll runs POLL_INTERVAL ms after recording starts.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);

    }

    /**
     * Callbacks are removed before the meter stops so no poll runs on a stopped meter, and the
     * volume image is reset to the lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);

    }

    /**
     * The amplitude is truncated to an int and mapped in steps of two: 0 and 1 show amp1, 2 and 3
     * amp2, up to 10 and 11 amp6, and any other value, including 12 and above or a negative one,
     * amp7. For example 5.7 becomes 5 and shows amp3.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;
            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /**
     * Reacts only to the "loginsuccess" action, and only by printing a line.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginsuccess")) {
                System.out.println("已经连接可以重新发送！");

            }
        }
    }

    /**
     * Asks the camera app to write a photo to a file named by the current time in milliseconds
     * plus ".jpg". The path is saved in shared preferences because onActivityResult reads it from
     * there, not from a field.
     */
    private void startCamero() {
        // 用于保存调用相机拍照后所生成的文件
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 生成的文件名称
        String fileName = System.currentTimeMillis() + ".jpg";
        File imagefile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
        if (!imagefile.exists()) {
            imagefile.mkdirs();
        }
        File imagefilepath = new File(imagefile, fileName);
        Uri imageUri = Uri.fromFile(imagefilepath);
        // 保存图片的目录。
        SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP,
                imageUri.getPath());
        // 指定照片保存路径（SD卡）
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, RESULTCODE_CAMERO);
    }

    /**
     * Opens a picker for any image type; the chosen item's Uri comes back to takepicture.
     */
    private void selectPic() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openAlbumIntent, RESULTCODE_TEKEPICTURE);
    }

    /**
     * Loads the full bitmap for the returned Uri and uploads it, recycling it afterwards. A null
     * Uri or a null bitmap means nothing is sent, and read errors are only printed.
     */
    private void takepicture(Intent data) {
        ContentResolver resolver = getActivity().getContentResolver();
        // 照片的原始资源地址
        Uri originalUri = data.getData();
        if (originalUri != null) {
            Bitmap photo;
            try {
                photo = MediaStore.Images.Media.getBitmap(resolver,
                        originalUri); // 使用ContentProvider通过URI获取原始图片
                if (photo != null) {
                    potoUpload(photo);
                    photo.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares an image message in two forms: an 80 by 80 JPEG at quality 100 encoded into
     * base64_pic for the inline preview, and the full photo as a JPEG at quality 30 for upload.
     * base64_pic must be set before the upload starts, since handler case 1 reads it when the
     * upload finishes.
     */
    private void potoUpload(Bitmap photo) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid",
                MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", System.currentTimeMillis() + ".pic");

        Bitmap base64Bitmap = ImageTools
                .zoomBitmap(photo, 80, 80);
        ByteArrayOutputStream baos64 = new ByteArrayOutputStream();
        base64Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos64);
        base64_pic = Base64CF.encode(baos64.toByteArray());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);

        InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
        // The upload copy always goes to the same file, temp_upload.jpg, so each new picture
        // overwrites the previous one.
        file_test = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO,
                "temp_upload.jpg");
        if (!file_test.getParentFile().exists()) {
            file_test.getParentFile().mkdirs();
        }
        if (!file_test.isFile()) {
            file_test.createNewFile();
        }
        // The compressed bytes are written to disk before the upload, which takes a File.
        inputstreamtofile(sbs, file_test);
        UploadTools.getInstance().uploadFile(
                file_test,
                HttpUrls.BaseMediaUrl
                        + "/MediaServer/service/FileService", param, fileType_image,
                onUploadListener);
    }

    /**
     * Copies the stream into the file in 8192-byte chunks until read returns -1, then closes the
     * output and the input stream. If a read or write throws, neither stream is closed here.
     */
    public void inputstreamtofile(InputStream ins, File file)
            throws IOException {
        OutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[8192];
        while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        os.close();
        ins.close();
    }

    // 点了表情 加号之后的切换
    private void showaboutface_addmore(View view_show, View view_hinit) {
        // Toggles the expand panel showing view_show and hiding view_hinit. If the panel and the
        // requested sub-panel are already visible it collapses; otherwise it opens with the
        // requested sub-panel. When the keyboard is active it is hidden first and the calling
        // thread sleeps 100 ms before the panel changes.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (rl_expand.isShown() && view_show.isShown()) {
                rl_expand.setVisibility(View.GONE);
            } else {
                rl_expand.setVisibility(View.VISIBLE);
                view_hinit.setVisibility(View.GONE);
                view_show.setVisibility(View.VISIBLE);
            }
        } else {
            // With the keyboard not active, collapsing the panel also brings the keyboard back for
            // et_content.
            if (rl_expand.isShown() && view_show.isShown()) {
                rl_expand.setVisibility(View.GONE);
                imm.showSoftInput(et_content, 2);
            } else {
                rl_expand.setVisibility(View.VISIBLE);
                view_hinit.setVisibility(View.GONE);
                view_show.setVisibility(View.VISIBLE);
            }

        }
    }
}
