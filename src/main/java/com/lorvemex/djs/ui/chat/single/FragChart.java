/*
 * Runs a one-to-one chat screen: it loads the stored messages for the partner passed in the
 * arguments, shows them in a pull-to-refresh list, and sends text, image, voice and video messages
 * over XMPP. Media is uploaded first; onUploadListener turns the server's reply into a Message for
 * handler, which builds the chat message and calls sendChatMessage. Shared fields carry data
 * across these asynchronous steps: base64_pic holds the thumbnail, videoPath, file_test_voice and
 * duration hold the last clip or recording, and postionitem holds the row chosen in the
 * copy/delete dialog. Voice recording is driven by touch events that the hosting activity forwards
 * to onTouch while the fragment is between onResume and onStop.
 */
package com.lorvemex.djs.ui.chat.single;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lorvemex.djs.adapter.ChatAdapter;
import com.lorvemex.djs.bean.ChatMessage;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.bean.plaza.Video;
import com.lorvemex.djs.sqlite.SQLiteDBService;
import com.lorvemex.djs.sqlite.SharePreferenceManager;
import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.chat.ShowChatPic;
import com.lorvemex.djs.utils.Base64CF;
import com.lorvemex.djs.utils.DialogUtil;
import com.lorvemex.djs.utils.Dlog;
import com.lorvemex.djs.utils.ImageTools;
import com.lorvemex.djs.utils.LoginUtils;
import com.lorvemex.djs.utils.Utils;
import com.lorvemex.djs.utils.video.VideoCameraActivity;
import com.lorvemex.djs.utils.video.VideoPlayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvemex.djs.views.emojicon.EmojiconEditText;
import com.lorvemex.djs.views.face.FaceRelativeLayout;
import com.lorvemex.djs.voice.MediaRecordFunc;
import com.lorvemex.djs.voice.SoundMeter;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.MessageType;
import com.lorvemex.djs.xmpp.pojo.LocalData;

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

/**
 * 聊天  Fragment
 */
public class FragChart extends BaseXMPPFragment implements View.OnClickListener, ChartActivity.MyOnTouchListener,
        XmppEventNotifyManager.iNotifymethod {



    /**
     * Root of the layout. Its height is compared with the window root's height to tell when the
     * soft keyboard is taking space.
     */
    private View frag_rootview;

    /**
     * Popup shown while recording. It holds the loading, recording and too-short hints.
     */
    private View rcChat_popup;

    /**
     * Key under which startCamero stores the camera output path in shared preferences.
     * onActivityResult reads it back.
     */
    public final static String CAMERO_TEMP = "camero_pic_temp";
    //拍照返回
    public final static int RESULTCODE_CAMERO = 1;
    //取相册返回
    public final static int RESULTCODE_TEKEPICTURE = 2;
    /**
     * These three values are request codes passed to startActivityForResult and matched against
     * requestCode, not result codes.
     */
    public final static int RESULTCODE_VIDEO = 3;

    // 拷贝
    public static final int RESULT_CODE_COPY = 1;
    // 删除
    public static final int RESULT_CODE_DELETE = 2;
    // 转发
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int SCALE = 3;
    /**
     * Messages in display order, newest at the end. The adapter shows this list, so every change
     * must be followed by notifyDataSetChanged. initChart replaces the instance on each resume.
     */
    private List<ChatMessage> mChatList = new ArrayList<ChatMessage>();

    // 输入控件
    private EmojiconEditText et_content;

    // 消息列表
    private PullToRefreshListView mPullRefresh;

    private Button btn_send;

    private Dialog checkcopy;
    private TextView copy;
    private TextView forward;
    private TextView delete;
    private FaceRelativeLayout facerelative;
    private TextView tv_take_pic;//相册
    private TextView tv_camero;

    /**
     * Created in initChart, or in the refresh callback when absent. sendChatMessage and the
     * incoming-message callback assume it already exists.
     */
    private ChatAdapter mChatAdapter;
    private TextView tv_location;
    private RelativeLayout rl_expand;
    private RelativeLayout rl_face;
    private LinearLayout ll_other;
    private LinearLayout rl_inputedit;

    private ListView chartListView;

    /**
     * Index into mChatList of the row last long-pressed. The copy and delete actions of the dialog
     * use it.
     */
    public int postionitem;

    /**
     * Scratch file shared by photo upload and voice recording. Each path reassigns it before use.
     */
    private File file_test;

    private String userId = null;
    private UserBean userBean = null;

    private InputMethodManager imm;

    /**
     * Chat partner, read from the arguments in onViewCreated. Its jid keys the database queries
     * and its uid filters incoming messages.
     */
    private UserBean toChatBean;
    private File file_test_video;
    private File file_test_voice;

    /**
     * Base64 thumbnail of the last photo or video. It is set before the upload and read when the
     * upload result reaches handler.
     */
    private String base64_pic;

    /**
     * Path of the last recorded clip. Handler case 3 builds its thumbnail from this path after the
     * upload.
     */
    private String videoPath;
    private final String fileType_image = "image";
    private final String fileType_voice = "voice";
    private final String fileType_video = "video";
    private TextView btn_presstospeak;


    //录音相关
    ImageButton btn_voice;
    private ImageButton btn_keybord;
    private ImageButton btn_addface;
    private LinearLayout del_re;
    private ImageView img1;
    private ImageView sc_img1;

    MediaRecordFunc record;

    private AnimationDrawable animationDrawable_voice;
    private ImageView current_voice;
    /**
     * Side of the voice bubble now playing: 0 for a received message on the left, 1 for a sent one
     * on the right. It selects the animation and the idle icons.
     */
    int come;

    private ImageView chatting_mode_btn;
    private ImageView volume;
    private LinearLayout voice_rcd_hint_rcding;
    private LinearLayout voice_rcd_hint_loading;
    //tooshort
    private LinearLayout voice_rcd_hint_tooshort;
    /**
     * True while voice input mode is on. onTouch ignores every event otherwise.
     */
    private boolean btn_vocie = false;
    /**
     * Recording state for onTouch. 1 means idle, so a press may start recording; 2 means
     * recording, so a release finishes it.
     */
    private int flag = 1;
    private SoundMeter mSensor;
    /**
     * Milliseconds between volume-meter updates while recording.
     */
    private static final int POLL_INTERVAL = 300;
    private Handler mHandler = new Handler();
    private String voiceName;
    /**
     * Press and release times in milliseconds. They give the recording length in whole seconds.
     */
    private long startVoiceT, endVoiceT;
    /**
     * Seconds of the last voice recording. onUploadDone reads it when the upload finishes, so it
     * must not change between release and upload completion.
     */
    private int duration;
    /**
     * Set while the too-short hint is showing, so the delayed switch to the recording hint does
     * not overwrite it.
     */
    private boolean isShosrt = false;
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reads the meter's amplitude and updates the volume image. It then reposts itself every
     * POLL_INTERVAL until stop removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Receives upload results from onUploadListener and sends the chat message from the thread
     * this Handler belongs to, the one that created the fragment. what selects the media (1 image,
     * 2 voice, 3 video), and arg1 carries the MessageType as an int.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For an image, obj is the server address of the full picture and base64_pic
                    // is the thumbnail set in potoUpload.
                    sendChatMessage(MessageType.getMessageType(msg.arg1), null, base64_pic, "" + msg.obj, null, null, null, 0);
                    break;
                case 2:
                    // The voice case packs the server address and the duration into a map, because
                    // one Message holds only one obj.
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    // file_test_voice holds the voice file uploaded last, because its path
                    // is stored locally as the message's file path.
                    sendChatMessage(MessageType.getMessageType(msg.arg1), null, null, null, "" + map.get("message"), null, file_test_voice.getAbsolutePath().toString(), (Integer) map.get("duration"));
                    break;
                case 3:
                    // The clip's thumbnail is made from the local file and cut to a 100 by 100
                    // square. OPTIONS_RECYCLE_INPUT frees the larger frame.
                    Bitmap initbitmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    int w = 100;
                    initbitmp = ThumbnailUtils.extractThumbnail(initbitmp, w, w, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    try {
                        // If encoding fails, base64_pic keeps whatever it held before and the
                        // message is still sent.
                        base64_pic = BitmaptoString(initbitmp, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // obj is the server address of the video. videoPath is kept as the local file
                    // path, so the sender can play the clip from disk.
                    sendChatMessage(MessageType.getMessageType(msg.arg1), null, base64_pic, null, null, msg.obj + "", videoPath, 0);
                    break;
            }
        }
    };

    /**
     * 图片base64转码
     */
    private String BitmaptoString(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores bitmapQuality here. Base64.DEFAULT inserts line
        // breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bitstr = bStream.toByteArray();
        return Base64.encodeToString(bitstr, Base64.DEFAULT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here. Widgets are bound later in onViewCreated, once the arguments can be
        // read.
        View view = inflater.inflate(R.layout.frag_chart, container, false);


        // The long-press menu dialog is built once per view and reused. This fragment handles its
        // copy, forward and delete clicks in onClick.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The signed-in user is read once here and used as the sender of every outgoing message.
        userBean = MyApplication.getInstance().getUserBean();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry a UserBean under toChatUser. Later code uses toChatBean without
        // a null check.
        toChatBean = (UserBean) getArguments().getSerializable("toChatUser");
        // 初始化视图
        setupView(view);
        // 初始化录音
        intiVoice(view);
    }

    /**
     * One player is reused for every voice message, so starting a new clip ends the old one.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * 播放音频
     */
    private void playMusic(File name, final ChatMessage msg) {
        try {
            // Stopping and resetting come first because setDataSource works only on a player in
            // the idle state.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();// 重置为初始状态
            mMediaPlayer.setDataSource(name.getAbsolutePath().toString());
            // prepare loads the file synchronously on the calling thread before start.
            mMediaPlayer.prepare();//缓冲
            mMediaPlayer.start();//播放
            switch (come) {
                case 0:
                    current_voice.setImageResource(R.drawable.voice_left_saying);
                    // The drawable set above is an animation list, and it must be started
                    // explicitly to animate.
                    animationDrawable_voice = (AnimationDrawable) current_voice.getDrawable();//获得动画
                    animationDrawable_voice.start();
                    break;
                case 1:
                    current_voice.setImageResource(R.drawable.voice_right_saying);
                    animationDrawable_voice = (AnimationDrawable) current_voice.getDrawable();//获得动画
                    animationDrawable_voice.start();
                    break;
                default:
                    break;
            }
            // When playback ends, the bubble returns to the still icon for the same side.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    switch (come) {
                        case 0:
                            current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
                            break;
                        case 1:
                            current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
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

    private void setupView(View rootView) {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mPullRefresh = (PullToRefreshListView) rootView.findViewById(R.id.chartListView);
        mPullRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets the list still
                // scroll and handle clicks.
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                return false;
            }
        });
        chartListView = mPullRefresh.getRefreshableView();
        chartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // The refreshable list puts one header row before the messages, so position arg2
                // maps to mChatList index arg2 - 1. For example, tapping the first message gives
                // arg2 1 and index 0.
                switch (mChatList.get(arg2 - 1).getMsgtype()) {
                    case TEXT_MSG:
                        postionitem = arg2 - 1;
                        // Only text rows offer copy, and forward is hidden for every type. Types
                        // outside these four still open the dialog, with postionitem left as it
                        // was.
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
        chartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                switch (mChatList.get(arg2 - 1).getMsgtype()) {
                    case Voice_MSG:
                        // Sent voices play from the stored local file. Received ones are fetched
                        // by URL first.
                        if (mChatList.get(arg2 - 1).isSendMessage()) {
                            // If another clip is playing, its bubble animation stops and its icon
                            // resets before current_voice is repointed. The player itself is
                            // stopped in playMusic.
                            if (mMediaPlayer.isPlaying()) {

                                if (animationDrawable_voice != null) {
                                    animationDrawable_voice.stop();
                                }
                                switch (come) {
                                    case 0:
                                        current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
                                        break;
                                    case 1:
                                        current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            current_voice = (ImageView) arg1.findViewById(R.id.btn_voice_right);
                            come = 1;
                            playMusic(new File(mChatList.get(arg2 - 1).getFilePath()), mChatList.get(arg2 - 1));
                        } else {
                            if (mMediaPlayer.isPlaying()) {
                                if (animationDrawable_voice != null) {
                                    animationDrawable_voice.stop();
                                }
                                switch (come) {
                                    case 0:
                                        current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
                                        break;
                                    case 1:
                                        current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
                                        break;

                                    default:
                                        break;
                                }
                            }
                            current_voice = (ImageView) arg1.findViewById(R.id.btn_voice_left);
                            come = 0;
                            // The download is asynchronous. Playback starts in onDownloadDone with
                            // the File it returns, and only that callback does any work.
                            DownloadTools.getInstance().downloadFile(mChatList.get(arg2 - 1).getVoiceUrl(), new onDownloadListener() {

                                @Override
                                public void onDownloadProcess(int uploadSize) {

                                }

                                @Override
                                public void onDownloadDone(int result_code,
                                                           Object result) {
                                    playMusic((File) result, mChatList.get(arg2 - 1));

                                }

                                @Override
                                public void onDownloadCancer() {

                                }

                                @Override
                                public void initDownload(int filesize) {

                                }

                                @Override
                                public String getThreadTag() {
                                    return "voice";
                                }


                            });

                        }
                        break;
                    case IMAGE_MSG:
                        // The viewer gets the remote image address, not a local file.
                        Intent intent = new Intent(getActivity(), ShowChatPic.class);
                        intent.putExtra("url", mChatList.get(arg2 - 1).getImageUrl());
                        getActivity().startActivity(intent);
                        break;
                    case VIDEO_MSG:
                        // Sent videos open from the local path. Received ones are wrapped in a
                        // Video bean that carries the remote URL.
                        if (mChatList.get(arg2 - 1).isSendMessage()) {
                            Intent intent1 = new Intent(getActivity(), VideoPlayActivity.class);
                            intent1.putExtra("video_path", mChatList.get(arg2 - 1).getFilePath());
                            getActivity().startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(getActivity(), VideoPlayActivity.class);
                            Video video = new Video();
                            video.setVideo(mChatList.get(arg2 - 1).getVideoUrl());
                            intent1.putExtra("video", video);
                            getActivity().startActivity(intent1);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // 设置listview的选择器
        chartListView.setSelector(getResources().getDrawable(R.drawable.nullpic));
        // 让listview不显示分割线
        chartListView.setDividerHeight(0);
        // A transparent cache color hint stops the list from painting a solid colour behind the
        // rows while scrolling.
        chartListView.setCacheColorHint(0);
        // 给listview设置listView触摸监听器当拖动listView时隐藏软键盘
        chartListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                return false;
            }
        });
        btn_voice = (ImageButton) rootView.findViewById(R.id.btn_voice);
        btn_keybord = (ImageButton) rootView.findViewById(R.id.btn_keybord);
        btn_presstospeak = (TextView) rootView.findViewById(R.id.btn_presstospeak);
        btn_addface = (ImageButton) rootView.findViewById(R.id.btn_addface);
        btn_add = (ImageButton) rootView.findViewById(R.id.btn_add);
        et_content = (EmojiconEditText) rootView.findViewById(R.id.et_content);
        rl_inputedit = (LinearLayout) rootView.findViewById(R.id.rl_inputedit);
        rl_face = (RelativeLayout) rootView.findViewById(R.id.rl_face);
        rl_expand = (RelativeLayout) rootView.findViewById(R.id.rl_expand);
        ll_other = (LinearLayout) rootView.findViewById(R.id.ll_other);
        tv_take_pic = (TextView) rootView.findViewById(R.id.tv_take_pic);
        tv_camero = (TextView) rootView.findViewById(R.id.tv_camero);
        tv_location = (TextView) rootView.findViewById(R.id.tv_location);
        btn_send = (Button) rootView.findViewById(R.id.btn_send);

        // Buttons, panel entries and the dialog items all route to onClick, which switches on the
        // view id.
        btn_add.setOnClickListener(this);
        btn_voice.setOnClickListener(this);
        btn_keybord.setOnClickListener(this);
        btn_addface.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        tv_camero.setOnClickListener(this);
        tv_take_pic.setOnClickListener(this);
        tv_location.setOnClickListener(this);

        frag_rootview = (View) rootView.findViewById(R.id.frag_rootview);
        frag_rootview.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // 软键盘弹出时收起扩展面板
                                int heightDiff = frag_rootview.getRootView().getHeight() - frag_rootview.getHeight();
                                // heightDiff is the window root's height minus this layout's
                                // height. For example, a root of 2000 and a layout of 1200 give
                                // 800. When heightDiff exceeds Utils.pix(getActivity(), 200), the
                                // keyboard is taken to be open and the panel is hidden.
                                if (heightDiff > Utils.pix(getActivity(), 200)) {
                                    rl_expand.setVisibility(View.GONE);
                                }
                            }
                        });

        facerelative = (FaceRelativeLayout) rootView.findViewById(R.id.facerelative);
        // Faces picked in the panel are inserted into et_content.
        facerelative.setOnFaceSelectedListener(et_content);


        // 输入编辑框监听器
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 有文本内容时显示发送按钮，无内容时显示加号
                if (!et_content.getText().toString().equals("")) {
                    // Sending clears the field with setText, which runs this check again and
                    // brings the plus button back.
                    btn_send.setVisibility(View.VISIBLE);
                    btn_add.setVisibility(View.GONE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);
                }
            }
        });

        // 按住说话监听器

        btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the press to onTouch(MotionEvent). That method receives touch
            // events from the hosting activity and does the recording.
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });

        mPullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no messages there is no first id to page from, so the refresh simply ends.
                if (mChatList.size() > 0) {
                    postDelayed(new Runnable() {
                        public void run() {
                            mPullRefresh.onRefreshComplete();
                            // Fetches the partner's rows relative to the id of the first displayed
                            // message. Each row is inserted at index 0, so the rows appear in the
                            // reverse of the order returned: A, B, C become C, B, A above the
                            // current rows.
                            List<ChatMessage> chatList = SQLiteDBService.getInstence().getChatMessageByUserjId(toChatBean.getJid(), mChatList.get(0).getId());
                            for (ChatMessage msg : chatList) {
                                msg.setIsnet(true);
                                if (msg.isSendMessage())
                                    msg.setUserBean(userBean);
                                else
                                    msg.setUserBean(toChatBean);
                                mChatList.add(0, msg);
                            }
                            if (mChatAdapter == null) {
                                mChatAdapter = new ChatAdapter(getActivity(), mChatList);
                                chartListView.setAdapter(mChatAdapter);
                            } else {
                                mChatAdapter.notifyDataSetChanged();
                                // Jumps to the top so the newly loaded rows are visible.
                                chartListView.setSelection(0);
                            }
                        }
                    }, 1000);
                } else {
                    mPullRefresh.onRefreshComplete();
                }
            }
        });
    }

    private void initChart() {
        // Nothing loads unless a uid is stored. Otherwise the user is told to sign in again.
        userId = MyApplication.getInstance().getPerferceMap().get("uid");
        if (userId != null && !userId.equals("")) {
            // -1 is passed where the refresh passes the id of the first shown row. Rows are
            // inserted at the front, reversing the returned order.
            List<ChatMessage> chatList = SQLiteDBService.getInstence().getChatMessageByUserjId(toChatBean.getJid(), -1);
            // A new list replaces the old one, so a new adapter must be attached too. Each
            // onResume reloads from the database this way.
            mChatList = new ArrayList<ChatMessage>();
            for (ChatMessage msg : chatList) {
                if (msg.isSendMessage()) {
                    msg.setUserBean(userBean);
                    msg.setIsnet(true);
                } else {
                    msg.setUserBean(toChatBean);
                    msg.setIsnet(true);
                }
                mChatList.add(0, msg);
            }
            mChatAdapter = new ChatAdapter(getActivity(), mChatList);
            chartListView.setAdapter(mChatAdapter);
            // Selecting the count scrolls to the last row, the newest message.
            chartListView.setSelection(mChatAdapter.getCount());
        } else {
            showToast("请重新登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice:
                // Toggles between voice and keyboard input. In voice mode the plus button is
                // shown, because text cannot be sent there.
                if (btn_vocie == false) {
                    //切换到语音输入
                    imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
                    btn_presstospeak.setVisibility(View.VISIBLE);
                    et_content.setVisibility(View.GONE);
                    btn_voice.setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);
                    rl_expand.setVisibility(View.GONE);
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);

                    btn_vocie = true;
                } else if (btn_vocie == true) {
                    //切换回键盘输入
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
            case R.id.btn_add:
                rl_inputedit.setVisibility(View.VISIBLE);
                showaboutface_addmore(ll_other, rl_face);
                break;
            case R.id.btn_send:
                // Sends the edit box text as it is. The send button only shows while the text is
                // non-empty.
                sendChatMessage(MessageType.TEXT_MSG, et_content.getText().toString(), null, null, null, null, null, 0);
                break;
            case R.id.btn_addface:

                // Opening the face panel also forces keyboard mode, since faces go into the text
                // box.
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
            case R.id.tv_location:
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoCameraActivity.class);
                // Opens VideoCameraActivity. The recorded path comes back under RESULTCODE_VIDEO.
                startActivityForResult(intent, RESULTCODE_VIDEO);
                break;
            case R.id.copy:
                // Copy and delete act on postionitem, the row picked by the last long press.
                checkcopy.cancel();

                @SuppressWarnings("deprecation")
                ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                copy.setText(mChatList.get(postionitem).getMessage());
                break;
            case R.id.delete:
                checkcopy.cancel();
                // The row is removed from the database by message id first, then from the list,
                // before the adapter is refreshed.
                SQLiteDBService.getInstence().deleteChatMessageByMessageId(mChatList.get(postionitem).getMessageId());
                mChatList.remove(postionitem);
                mChatAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        // Always reports callbacks as enabled.
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return "fragChart";
    }

    /**
     * These notify callbacks do nothing. Incoming chat messages reach the list through
     * XmppOnNewMessageArrivedEvent.
     */
    @Override
    public void notifyReceiveMessageBack(LocalData data) {

    }

    @Override
    public void notifyReceiveNewMessage(LocalData data) {

    }

    @Override
    public void notifyLogoutEvent(LocalData data) {

    }

    @Override
    public void notifyAuthFailed(LocalData data) {

    }

    @Override
    public void notifyConnectionLost(LocalData data) {

    }

    @Override
    public void notifyConnectionEstablished(LocalData data) {

    }

    @Override
    public void notifyConnectionStateChange(LocalData data) {

    }

    @Override
    public void notifyGroupMessageRecive(LocalData data) {

    }

    @Override
    public void notifyGroupMessageBackRecive(LocalData data) {

    }

    @Override
    public void notifyCreateGroup(LocalData data) {

    }

    /**
     * 发送消息
     */
    private void sendChatMessage(final MessageType msg_type, final String body, final String base64_pic, final String picUrl, final String voiceUrl, final String videoUrl, final String filePath, final int duration) {
        // When not signed in and the network is available, a login runs off the main thread and
        // the send is retried afterward. The retry only happens if the login succeeded, so it goes
        // straight to the signed-in branch. Without network, the message is shown locally with
        // isnet false.
        if (!XmppMSGManager.getInstence().isLogined()) {
            if (NetUtil.isNetworkAvailable(getActivity())) {
                class Mytask extends AsyncTask<String, String, String> {
                    public Mytask() {

                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // Login runs on the AsyncTask worker thread. The 500 ms pause comes before
                        // onPostExecute checks the login state on the main thread.
                        LoginUtils.getInstance(getActivity()).login();
                        System.out.println(">>>>>>>>>>>>>>xmpp链接为》》》" + XmppMSGManager.getInstence().isLogined());
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (XmppMSGManager.getInstence().isLogined()) {
                            sendChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, videoUrl, filePath, duration);
                        } else {
                            // Login failed, so the message is still added to the list, with isnet
                            // false.
                            isSendChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, filePath, duration, false);
                        }
                    }
                }
                new Mytask().execute();
            } else {
                isSendChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, filePath, duration, false);
                showToast("没有网络,请检查网络连接!");
            }
        } else {
            System.out.println("链接的>>>>>>>>>>>>>>xmpp链接为》》》" + XmppMSGManager.getInstence().isLogined());
            // Builds the XMPP packet from the signed-in user to the partner with every media
            // field. Fields this type does not use stay null.
            com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message msg = new com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message(userBean.getJid(), toChatBean.getJid());
            msg.setType(msg_type);
            msg.setBody(body);
            msg.setBob(base64_pic);
            msg.setImageUrl(picUrl);
            msg.getMsgId();
            msg.setFromNick(userBean.getName());
            msg.setVoiceUrl(voiceUrl);
            msg.setVideoUrl(videoUrl);
            msg.setDuration(duration);
            XmppMSGManager.getInstence().xmppSendChatMessage(msg);
            // The local copy is marked as sent with isnet true. It keeps filePath so sent voice
            // and video play from disk.
            ChatMessage chatMessage = new ChatMessage(msg.getFrom(), msg.getTo(), msg.getBody(), msg.getDate(), msg_type, filePath, base64_pic, true, true);
            chatMessage.setImageUrl(picUrl);
            chatMessage.setVoiceUrl(voiceUrl);
            chatMessage.setDuration(duration);
            chatMessage.setUserBean(userBean);
            chatMessage.setMessageId(msg.getMsgId());
            chatMessage.setReaded(true);
            // The new row is appended at the end, the newest position, and the list scrolls to it.
            mChatList.add(chatMessage);
            mChatAdapter.notifyDataSetChanged();
            chartListView.setSelection(mChatAdapter.getCount());

            // The field is cleared and the plus button restored for every message type, not only
            // text.
            et_content.setText("");
            btn_send.setVisibility(View.GONE);
            btn_add.setVisibility(View.VISIBLE);
            // Saved after the UI update. The partner bean is passed so the row is filed under this
            // conversation.
            SQLiteDBService.getInstence().saveChatMessage(chatMessage, toChatBean);
        }
    }

    /**
     * Follows the same steps as the signed-in branch of sendChatMessage. isnet is stored on the
     * local message, and the database save is skipped when it is false, so such a row exists only
     * in mChatList.
     */
    private void isSendChatMessage(MessageType msg_type, final String body, final String base64_pic, final String picUrl, final String voiceUrl, final String filePath, final int duration, boolean isnet) {
        com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message msg = new com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message(userBean.getJid(), toChatBean.getJid());
        msg.setType(msg_type);
        msg.setBody(body);
        msg.setBob(base64_pic);
        msg.setImageUrl(picUrl);
        msg.getMsgId();
        msg.setFromNick(userBean.getName());
        msg.setVoiceUrl(voiceUrl);
        msg.setDuration(duration);
        XmppMSGManager.getInstence().xmppSendChatMessage(msg);
        ChatMessage chatMessage = new ChatMessage(msg.getFrom(), msg.getTo(), msg.getBody(), msg.getDate(), msg_type, filePath, base64_pic, true, isnet);
        chatMessage.setImageUrl(picUrl);
        chatMessage.setVoiceUrl(voiceUrl);
        chatMessage.setDuration(duration);
        chatMessage.setUserBean(userBean);
        chatMessage.setMessageId(msg.getMsgId());
        chatMessage.setReaded(true);
        mChatList.add(chatMessage);
        mChatAdapter.notifyDataSetChanged();
        chartListView.setSelection(mChatAdapter.getCount());

        et_content.setText("");
        btn_send.setVisibility(View.GONE);
        btn_add.setVisibility(View.VISIBLE);
        if (isnet) {
            SQLiteDBService.getInstence().saveChatMessage(chatMessage, toChatBean);
        }
    }

    @Override
    public void XmppOnMessageReceipt() {
        super.XmppOnMessageReceipt();
        // Shows a toast for each receipt the base class reports.
        showToast("消息发送成功");
    }

    @Override
    public void XmppOnNewMessageArrivedEvent(com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.Message msg, ChatMessage cmsg) {
        System.out.println(">>>>>>>>>>xmpponnew");
        // Only messages whose sender uid equals the partner's uid are shown. Messages from anyone
        // else are not added here.
        if (toChatBean.getUid().equals(cmsg.getFromuserUid())) {
            cmsg.setUserBean(toChatBean);
            // Marked read because this conversation is on screen.
            cmsg.setReaded(true);
            mChatList.add(cmsg);
            mChatAdapter.notifyDataSetChanged();
            chartListView.setSelection(mChatAdapter.getCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULTCODE_CAMERO:
                    // The camera writes to the file given in EXTRA_OUTPUT, so the path saved by
                    // startCamero is read back from preferences.
                    String temp_imagepath = SharePreferenceManager.getInstence().getStringValue(CAMERO_TEMP, null);
                    if (temp_imagepath != null) {
                        Bitmap bitmap = ImageTools.getCompressImage(getActivity(), temp_imagepath);
                        try {
                            potoUpload(bitmap);
                            // potoUpload has finished all work on the bitmap by the time it
                            // returns, so the bitmap can be recycled here.
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case RESULTCODE_TEKEPICTURE:
                    takepicture(data);
                    break;
                case RESULTCODE_VIDEO:
                    // The recorder returns the file path in the video_path extra. An empty path
                    // triggers no upload.
                    if (data != null && data.getExtras() != null) {
                        videoPath = data.getExtras().getString("video_path");
                        if (!TextUtils.isEmpty(videoPath)) {
                            fileUpload(videoPath, fileType_video);
                        }
                    }
                    break;


                default:
                    break;
            }

        }
    }

    // 上传
    private OnUploadListener onUploadListener = new OnUploadListener() {
        @Override
        public void onUploadProcess(int uploadSize) {

        }

        @Override
        public void initUpload(int fileSize) {
        }

        @Override
        public void onUploadDone(int responseCode, String message, String fileType) {
            // 得到服务器返回的地址准备发送
            Log.e("message>>>>>>>>>>", message);
            // Only responseCode 1 is acted on. message is then the server address of the uploaded
            // file, and fileType says which kind of upload finished.
            switch (responseCode) {
                case 1:
                    if (fileType != null && fileType.equals(fileType_image)) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = MessageType.getTypeInt(MessageType.IMAGE_MSG);
                        msg.obj = message;
                        handler.sendMessage(msg);
                        file_test.deleteOnExit();
                    } else if (fileType != null && fileType.equals(fileType_voice)) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = MessageType.getTypeInt(MessageType.Voice_MSG);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("message", message);
                        // duration is read from the field at completion time, where it holds the
                        // length of the last recording.
                        map.put("duration", duration);
                        msg.obj = map;
                        handler.sendMessage(msg);
                    } else if (fileType != null && fileType.equals(fileType_video)) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = MessageType.getTypeInt(MessageType.VIDEO_MSG);
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }

        @Override
        public void onUploadCancer(Object flag) {

        }
    };

    private void fileUpload(String filePath, String fileType) {
        if (!TextUtils.isEmpty(filePath)) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
            // The file name sent is the part after the last slash: /sdcard/v/42.mp4 gives 42.mp4.
            // A path without a slash is sent whole, since lastIndexOf returns -1.
            param.put("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
            // Photos and voice use the same upload endpoint. fileType lets onUploadListener route
            // the result.
            UploadTools.getInstance().uploadFile(new File(filePath), HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService", param, fileType, onUploadListener);
        }
    }

    /**
     * 初始化录音
     */
    private void intiVoice(View view) {
        del_re = (LinearLayout) view.findViewById(R.id.del_re);
        rcChat_popup = view.findViewById(R.id.rcChat_popup);
        voice_rcd_hint_rcding = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_tooshort);
        img1 = (ImageView) view.findViewById(R.id.img1);
        sc_img1 = (ImageView) view.findViewById(R.id.sc_img1);
        // The meter records to the file given in start and reports amplitude while recording.
        mSensor = new SoundMeter();
        volume = (ImageView) view.findViewById(R.id.volume);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Events arrive from ChartActivity while the fragment is registered. Outside voice mode
        // nothing happens and false is returned.
        if (btn_vocie) {
            Dlog.i("1");
            int[] location = new int[2];
            // Window coordinates of the talk button, the cancel area and, below, the face and plus
            // buttons are compared with the event's coordinates.
            btn_presstospeak.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int btn_rc_Y = location[1];
            int btn_rc_X = location[0];
            int[] del_location = new int[2];
            del_re.getLocationInWindow(del_location); //获取在当前窗口内的绝对坐标
            int del_Y = del_location[1];
            int del_x = del_location[0];
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                Dlog.i("2");
                // A press counts as on the talk button when it is below the button's top edge and
                // right of its left edge. For example, a button at (100, 1700) and a press at
                // (500, 1750) pass.
                if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {//判断手势按下的位置是否是语音录制按钮的范围内
                    Dlog.i("3");
                    //按在表情或加号按钮上时不录音
                    int[] addface_location = new int[2];//获取表情的坐标
                    btn_addface.getLocationInWindow(addface_location); //获取在当前窗口内的绝对坐标
                    int btnface_Y = addface_location[1];
                    int btnface_X = addface_location[0];

                    int[] add_location = new int[2];//获取加号的坐标
                    btn_add.getLocationInWindow(add_location); //获取在当前窗口内的绝对坐标
                    int btnadd_Y = add_location[1];
                    int btnadd_X = add_location[0];


                    // Presses below and right of the face or plus button's corner are swallowed
                    // instead. With the plus button at x 900, a press at x 950 below it records
                    // nothing.
                    if ((event.getY() > btnface_Y && event.getX() > btnface_X) || (event.getY() > btnadd_Y && event.getX() > btnadd_X)) {
                        return true;
                    } else {
                        rcChat_popup.setVisibility(View.VISIBLE);
                        voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        // After 300 ms the loading hint gives way to the recording hint, unless
                        // the too-short hint is showing.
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

                        startVoiceT = System.currentTimeMillis();
                        // Each recording is named from its start time in the save directory: a
                        // start time of 12345 ms gives 12345.amr.
                        voiceName = startVoiceT + ".amr";
                        file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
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
                        start(file_test.getAbsolutePath().toString());
                        // flag 2 lets the next ACTION_UP finish this recording. Further presses
                        // are ignored until then.
                        flag = 2;
                    }
                } else {
                    return true;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {//松开手势时执行录制完成
                Dlog.i("4");
                // Released inside the cancel area, the recording stops and nothing is uploaded.
                // deleteOnExit only marks the file for deletion when the VM exits.
                if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight()
                        && event.getX() >= del_x && event.getX() <= del_x + del_re.getWidth()) {
                    rcChat_popup.setVisibility(View.GONE);
                    img1.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);
                    stop();
                    flag = 1;
                    file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
                    file_test.deleteOnExit();//删除录音
                } else {
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    stop();
                    endVoiceT = System.currentTimeMillis();
                    flag = 1;
                    file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
                    // The length is truncated to whole seconds: 1999 ms gives 1 and 800 ms gives
                    // 0.
                    duration = (int) ((endVoiceT - startVoiceT) / 1000);
                    //如果录音时间小于1s 弹出提示录音时间短的窗口
                    if (duration < 1) {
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
                        // Resetting duration and returning here skips both the upload and the
                        // cancel-area update below.
                        duration = 0;
                        return false;
                    } else {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
                        param.put("filename", voiceName);
                        // file_test_voice keeps this file so handler can store its local path once
                        // the upload answers.
                        file_test_voice = file_test;
                        UploadTools.getInstance().uploadFile(file_test, HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService", param, fileType_voice, onUploadListener);
                        rcChat_popup.setVisibility(View.GONE);
                    }
                }
            }

            // Runs for every event in voice mode, moves included. A finger above the talk button
            // shows the cancel area, which is highlighted and animated while the finger is inside
            // it.
            if (event.getY() < btn_rc_Y) {
                Dlog.i("5");
                Animation mLitteAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.cancel_rc);
                Animation mBigAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.cancel_rc2);
                img1.setVisibility(View.GONE);
                del_re.setVisibility(View.VISIBLE);
                del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight()
                        && event.getX() >= del_x && event.getX() <= del_x + del_re.getWidth()) {
                    del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    sc_img1.startAnimation(mLitteAnimation);
                    sc_img1.startAnimation(mBigAnimation);
                }
            } else {

                img1.setVisibility(View.VISIBLE);
                del_re.setVisibility(View.GONE);
                // Resource 0 clears the background set in the branch above.
                del_re.setBackgroundResource(0);
            }
        }
        return false;
    }

    /**
     * Package-visible and bound in setupView. It toggles with btn_send depending on the input
     * text.
     */
    ImageButton btn_add;

    /**
     * Recording starts in the meter, and the first volume poll is scheduled POLL_INTERVAL later.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Both runnables are removed before the meter stops, so no poll reads the amplitude afterward.
     * The volume image returns to the lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }

    private void updateDisplay(double signalEMA) {

        // The amplitude is truncated to an int, and each pair of values picks one of seven images:
        // 4.7 becomes 4 and shows amp3. Values of 12 or more, and negatives, fall to amp7.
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

    // 调用相机控件
    private void startCamero() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 用来启动摄像头的intent
        // The file name comes from the current time in milliseconds, so each shot gets a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        // 创建文件夹
        File imagefile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
        if (!imagefile.exists()) {
            imagefile.mkdirs();
        }
        // 拍照命名
        File imagefilepath = new File(imagefile, fileName);
        Uri imageUri = Uri.fromFile(imagefilepath);
        //将 temp 图片路径保持到 sp 里,为了让返回时老的 activity 获取到信息
        SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP, imageUri.getPath());
        // 指定拍照结果的保存位置
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The result comes back to onActivityResult under RESULTCODE_CAMERO.
        startActivityForResult(openCameraIntent, RESULTCODE_CAMERO);
    }

    // 打开相册选择图片
    private void selectPic() {
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The picked image's URI comes back as the result intent's data, where takepicture reads
        // it.
        startActivityForResult(openAlbumIntent, RESULTCODE_TEKEPICTURE);
    }

    // 处理相册选择的图片
    private void takepicture(Intent data) {
        ContentResolver resolver = getActivity().getContentResolver();
        // Expects the result intent to carry the picked image's URI as its data.
        Uri originalUri = data.getData(); // 获得图片的uri
        Bitmap photo;
        try {
            // The full-size bitmap is decoded from the URI, handed to potoUpload, and recycled
            // once that returns.
            photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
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

    private void potoUpload(Bitmap photo) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", System.currentTimeMillis() + ".pic");
        // Produces two encodings. An 80 by 80 JPEG thumbnail at quality 100 goes into base64_pic
        // for the message. The full photo at quality 30 is written to disk for upload.
        Bitmap base64Bitmap = ImageTools.zoomBitmap(photo, 80, 80);
        ByteArrayOutputStream baos64 = new ByteArrayOutputStream();
        base64Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos64);
        base64_pic = Base64CF.encode(baos64.toByteArray());

        InputStream sbs = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        sbs = new ByteArrayInputStream(baos.toByteArray());

        // Every photo upload reuses the same temp_upload.jpg, overwriting the previous one.
        file_test = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO, "temp_upload.jpg");
        if (!file_test.getParentFile().exists()) {
            file_test.getParentFile().mkdirs();
        }
        if (!file_test.isFile()) {
            file_test.createNewFile();
        }
        inputstreamtofile(sbs, file_test);
        // The upload runs asynchronously. Its result reaches onUploadListener with fileType image.
        UploadTools.getInstance().uploadFile(file_test, HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService", param, fileType_image, onUploadListener);
    }

    /**
     * Copies the stream into the file in 8192-byte chunks until read returns -1, then closes both
     * streams.
     */
    public void inputstreamtofile(InputStream ins, File file) throws IOException {
        OutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[8192];
        while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        os.close();
        ins.close();
    }


    /**
     * 表情和加号切换显示逻辑
     */
    private void showaboutface_addmore(View view_show, View view_hinit) {
        //加号是在软件显示下的逻辑，表情是在未弹出状态下的逻辑
        if (imm.isActive()) {
            // The keyboard is hidden first, and the thread pauses 100 ms before the panel is
            // changed.
            imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //显示表情的view显示着
            if (rl_expand.isShown() && view_show.isShown()) {
                // Tapping the same button again closes the panel. Otherwise the panel opens,
                // showing view_show and hiding view_hinit.
                rl_expand.setVisibility(View.GONE);
            } else {
                rl_expand.setVisibility(View.VISIBLE);
                view_hinit.setVisibility(View.GONE);
                view_show.setVisibility(View.VISIBLE);
            }
        } else {
            if (rl_expand.isShown() && view_show.isShown()) {
                rl_expand.setVisibility(View.GONE);
                // If the keyboard was not active, closing the panel brings it back.
                imm.showSoftInput(et_content, 2);
            } else {
                rl_expand.setVisibility(View.VISIBLE);
                view_hinit.setVisibility(View.GONE);
                view_show.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onResume() {
        // Registering here and unregistering in onStop means the activity forwards touches only
        // while the fragment is active. The partner's stored messages are then marked read, and
        // initChart reloads the list so it shows them as read.
        super.onResume();
        ((ChartActivity) getActivity()).registerMyOnTouchListener(this);
        SQLiteDBService.getInstence().setChatMessageIsReadByChatMessage(toChatBean);
        initChart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ChartActivity) getActivity()).unregisterMyOnTouchListener(this);
    }
}
