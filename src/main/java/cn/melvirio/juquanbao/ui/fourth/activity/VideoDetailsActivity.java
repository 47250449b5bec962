/*
 * Shows one video post, chosen by the "id" intent extra, and plays its video full screen on a
 * SurfaceView with one MediaPlayer. The post is requested through the presenter; onSuccessResponse
 * hands the first parsed item to setData, which fills the header, counters and comment panel, then
 * calls initPath and playDelayed. initPath chooses a cached file or the remote URL, and startPlay
 * prepares it asynchronously, caching the remote file for later visits. The surface callbacks,
 * onResume/onPause and startPlay share isSurfaceCreated, playPosition and path. Presenter success
 * callbacks update dataBean and redraw, and swipes on the video open or close the comment panel.
 */
package cn.melvirio.juquanbao.ui.fourth.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.VideoList;
import cn.melvirio.juquanbao.dialog.ShareMicroblogDialog;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.fourth.fragment.VideoTalkListFragment;
import cn.melvirio.juquanbao.view.DynamicView;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VideoDetailsActivity extends BaseActivity<DynamicPresenter> implements DynamicView, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Post id from the intent; sent with the info request, handed to the comment fragment, and
	 * when empty onTouch ignores gestures.
	 */
	private String id;
	/**
	 * Post last given to setData; null until a response arrives, which is why onClick does nothing
	 * before then, while the success callbacks use it without a check.
	 */
	private VideoList dataBean;

	private SurfaceView videoSurface;
	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;

	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; playDelayed starts playback only
	 * while it is true.
	 */
	private boolean isSurfaceCreated = false;
	/**
	 * Millisecond position saved on pause or surface destruction and used as the seek target on
	 * the next start; 0 plays from the beginning.
	 */
	private long playPosition = 0;

	@Override
	public void initIntent(Intent intent) {
		// Without an id there is no post to request, so the screen closes.
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setContent(R.layout.activity_video_details);
	}

	private ImageView iv_back, iv_share;
	private ImageView iv_user_avatar;
	private TextView tv_user_name, tv_distance_count;
	private ImageView iv_follow;
	private TextView tv_content;
	private TextView tv_praise, tv_comment, tv_collect;
	private LinearLayout ll_comment;
	private TextView tv_comment_count;
	private VideoTalkListFragment talkFragment;

	private ProgressBar progress;
	private ImageView iv_cover;
	@Override
	public void initView() {
		String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// The cache directory chosen by getVideoCacheDir may be on external storage, where
		// downloaded videos are written.
		requestPermissions(permissions, null);

		videoSurface = (SurfaceView) findViewById(R.id.video);
		videoSurface.setOnTouchListener(this);

		// The player must exist before the surface callback is registered, because surfaceCreated
		// attaches it with setDisplay; with false the callback only records that the surface is
		// ready and starts nothing.
		initPlayer();
		createSurface(false);

		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		// Loads the cover only if video_cover is already set; otherwise setData loads it once the
		// post arrives.
		if (!TextUtils.isEmpty(video_cover)) {
			Glide.with(this).load(video_cover).into(iv_cover);
		}
		progress = (ProgressBar) findViewById(R.id.progress);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_distance_count = (TextView) findViewById(R.id.tv_distance_count);
		iv_follow = (ImageView) findViewById(R.id.iv_follow);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

		// 动态加载评论列表
		talkFragment = new VideoTalkListFragment(id);
		mFragmentManager.beginTransaction().replace(R.id.rl_fragment, talkFragment).commit();

		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_follow.setOnClickListener(this);
		tv_praise.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		tv_collect.setOnClickListener(this);

		// Touching this area hides the comment panel; returning false lets the touch continue to
		// other handlers.
		findViewById(R.id.view_comment).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_comment.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public DynamicPresenter initPresenter() {
		return new DynamicPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("id", id);
		params.put("latitude", "" + MyApplication.latitude);
		params.put("longitude", "" + MyApplication.longitude);
		mPresenter.getData(API.microblog_info, params);
	}

	@Override
	public void onSuccessResponse(String result) {
		// Only the first parsed item is shown; an empty or null list leaves the screen unchanged.
		if (API.filterJson(result)) {
			List<VideoList> datas = API.parseJson(result, VideoList.class);
			if (datas != null && datas.size() > 0) {
				setData(datas.get(0));
				addFootmark(id, 4);
			}
		}
	}

	@Override
	public void onFailedResponse(String result) {}

	private String video_cover;
	private String video_url;
	/**
	 * Resets every widget to its default first, then fills from the bean, so a null bean leaves
	 * the defaults showing. Each count shows its number when above zero and the fixed label
	 * otherwise, e.g. VoteCount 0 shows the label and 12 shows "12".
	 */
	private void setData(VideoList dataBean) {
		this.dataBean = dataBean;
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_distance_count.setText(null);
		iv_follow.setImageResource(R.drawable.ic_video_follow_normal);
		tv_content.setText(null);
		tv_praise.setText("点赞");
		tv_praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_praise_normal, 0, 0, 0);
		tv_comment.setText("评论");
		tv_collect.setText("收藏");
		tv_collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_collect_normal, 0, 0, 0);
		ll_comment.setVisibility(View.GONE);
		tv_comment_count.setText("0条评论");
		if (dataBean != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(dataBean.NickName);
			tv_distance_count.setText(dataBean.Distance + "km  " + dataBean.ReadCount + "次播放");
			iv_follow.setImageResource(TextUtils.equals(dataBean.SubscribeState, "1") ? R.drawable.ic_video_follow_selected
					: R.drawable.ic_video_follow_normal);
			tv_content.setText(dataBean.TextCon);
			tv_praise.setText(dataBean.VoteCount > 0 ? "" + dataBean.VoteCount : "点赞");
			tv_praise.setCompoundDrawablesWithIntrinsicBounds(
					TextUtils.equals(dataBean.VoteState, "1") ? R.drawable.ic_video_praise_selected
							: R.drawable.ic_video_praise_normal, 0, 0, 0);
			tv_comment.setText(dataBean.ForumCount > 0 ? "" + dataBean.ForumCount : "评论");
			tv_collect.setText(dataBean.CollectionCount > 0 ? "" + dataBean.CollectionCount : "收藏");
			tv_collect.setCompoundDrawablesWithIntrinsicBounds(
					TextUtils.equals(dataBean.CollectionState, "1") ? R.drawable.ic_video_collect_selected
							: R.drawable.ic_video_collect_normal, 0, 0, 0);
			tv_comment_count.setText(dataBean.ForumCount + "条评论");
			
			// Reports a view to the server; addReadCountSuccess then adds one to the local
			// ReadCount and redraws the line.
			mPresenter.addReadCount(dataBean.ID);
			
			video_cover = API.IMAGE_URL + dataBean.getVideoCover();
			video_url = API.VIDEO_URL + dataBean.VideoUrl;
			if (!TextUtils.isEmpty(video_cover)) {
				Glide.with(this).load(video_cover).into(iv_cover);
			}
			// path must be set before startPlay runs; if the surface is not created when the 10 ms
			// delay ends, nothing starts from here.
			initPath();
			playDelayed();
		}
	}

	@Override
	public void onClick(View v) {
		// Back works without login; the other buttons need a login and a loaded post, and without
		// a login the login screen opens.
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (isLogin()) {
			if (dataBean != null) {
				switch (v.getId()) {
				case R.id.iv_share:
					new ShareMicroblogDialog(mActivity).showShareMicroblogDialog(dataBean.TextCon, API.IMAGE_URL
							+ dataBean.getImageCover(), dataBean.ID, dataBean.CategoryID1_Name, dataBean.GroupSign
							+ "");
					break;
				case R.id.iv_follow:
					// Each toggle asks for the opposite of the current state, where "1" means on.
					addFollow(!TextUtils.equals(dataBean.SubscribeState, "1"), dataBean.UserID);
					break;
				case R.id.tv_praise:
					mPresenter.addPraise(dataBean.ID, !TextUtils.equals(dataBean.VoteState, "1"));
					break;
				case R.id.tv_comment:
					mPresenter.addTalk(mActivity, dataBean.ID);
					break;
				case R.id.tv_collect:
					mPresenter.addCollect(dataBean.ID, !TextUtils.equals(dataBean.CollectionState, "1"), 4);
					break;
				default:
					break;
				}
			}
		} else {
			toLoginActivity();
		}
	}

	/**
	 * Following yourself is refused locally with no request sent; otherwise the add or cancel
	 * endpoint is called, and on success SubscribeState is set and the icon redrawn. dataBean is
	 * non-null here because onClick checks it first.
	 */
	private void addFollow(final boolean isAdd, final String userid2) {
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("userid2", userid2);
		if (TextUtils.equals(API.getUserId(), userid2)) {
			AtyUtils.showShort(mActivity, isAdd ? "不能关注自己" : "不能取消关注自己", false);
		} else {
			showLoading(isAdd ? "正在关注..." : "正在取消关注...");
			ZmVolley.request(new ZmStringRequest(isAdd ? API.subscribe_add
					: API.subscribe_cancel, params,
					new VolleySuccessListener(this, "关注/取消关注", 3) {
						@Override
						public void onSuccessResponse(String result) {
							if (isAdd) {
								dataBean.SubscribeState = "1";
							} else {
								dataBean.SubscribeState = "0";
							}
							iv_follow.setImageResource(TextUtils.equals(dataBean.SubscribeState, "1") ? R.drawable.ic_video_follow_selected
									: R.drawable.ic_video_follow_normal);
						}
					}, new VolleyErrorListener(this, "关注/取消关注", isAdd ? "关注失败，请稍后再试！"
							: "取消关注失败，请稍后再试！")), REQUEST_TAG);
		}
	}

	@Override
	public void addReadCountSuccess(String id) {
		BusProvider.getInstance().post(new VideoState(6, id));
		// The local count is bumped rather than fetched again, so it stays one above the value
		// from the server.
		dataBean.ReadCount = dataBean.ReadCount + 1;
		tv_distance_count.setText(dataBean.Distance + "km  " + dataBean.ReadCount + "次播放");
	}
	
	@Override
	public void addPraiseSuccess(String id, boolean isAdd) {
		BusProvider.getInstance().post(new VideoState(isAdd ? 2 : 3, id));
		if (isAdd) {
			// Count and state are changed locally so the label and the direction of the next
			// toggle match the server without a reload.
			dataBean.VoteCount += 1;
			dataBean.VoteState = "1";
		} else {
			dataBean.VoteCount -= 1;
			dataBean.VoteState = "0";
		}
		tv_praise.setText(dataBean.VoteCount > 0 ? "" + dataBean.VoteCount : "点赞");
		tv_praise.setCompoundDrawablesWithIntrinsicBounds(
				TextUtils.equals(dataBean.VoteState, "1") ? R.drawable.ic_video_praise_selected
						: R.drawable.ic_video_praise_normal, 0, 0, 0);
	}

	@Override
	public void addCollectSuccess(String id, boolean isAdd) {
		BusProvider.getInstance().post(new VideoState(isAdd ? 7 : 8, id));
		if (isAdd) {
			dataBean.CollectionCount += 1;
			dataBean.CollectionState = "1";
		} else {
			dataBean.CollectionCount -= 1;
			dataBean.CollectionState = "0";
		}
		tv_collect.setText(dataBean.CollectionCount > 0 ? "" + dataBean.CollectionCount : "收藏");
		tv_collect.setCompoundDrawablesWithIntrinsicBounds(
				TextUtils.equals(dataBean.CollectionState, "1") ? R.drawable.ic_video_collect_selected
						: R.drawable.ic_video_collect_normal, 0, 0, 0);
	}

	@Override
	public void addTalkSuccess(String id, String content) {
		// Replies also land here through addReplySuccess, so they raise the same comment count.
		dataBean.ForumCount += 1;
		tv_comment.setText(dataBean.ForumCount > 0 ? "" + dataBean.ForumCount : "评论");
		tv_comment_count.setText(dataBean.ForumCount + "条评论");
		talkFragment.refresh(); // 刷新评论列表
	}

	@Override
	public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content) {
		addTalkSuccess(id, content);
	}

	private float downX;
	private float downY;

	/**
	 * Stores the down point and on release measures the displacement; both axes must move more
	 * than 8 px, so a straight swipe with one axis at 8 px or less is ignored. Example: dx -50, dy
	 * 10 is LEFT and only logged; dx 5, dy -100 is ignored. Up shows the panel and down hides it.
	 * Always returns true so the surface keeps the gesture and receives ACTION_UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!TextUtils.isEmpty(id)) {
			String action = "";
			float upX;
			float upY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX() - downX;
				upY = event.getY() - downY;
				if (Math.abs(upX) > 8 && Math.abs(upY) > 8) {
					int or = getOrientation(upX, upY);
					switch (or) {
					case Orientation.LEFT:
						action = "左";
						break;
					case Orientation.RIGHT:
						action = "右";
						break;
					case Orientation.UP:
						action = "上";
						ll_comment.setVisibility(View.VISIBLE);
						break;
					case Orientation.DOWN:
						action = "下";
						ll_comment.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					AtyUtils.i("滑动方向", "向" + action + "滑动");
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * The larger axis decides the direction, and equal magnitudes count as vertical; positive y is
	 * downward on screen.
	 */
	private int getOrientation(float upX, float upY) {
		if (Math.abs(upX) > Math.abs(upY)) {
			return upX > 0 ? Orientation.RIGHT : Orientation.LEFT;
		} else {
			return upY > 0 ? Orientation.DOWN : Orientation.UP;
		}
	}

	/**
	 * Distinct int values, compared only with each other in onTouch.
	 */
	private static class Orientation {
		private static final int LEFT = 'l';
		private static final int RIGHT = 'r';
		private static final int UP = 't';
		private static final int DOWN = 'b';
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open comment panel and consumes the key; only with the panel hidden
		// does it reach super. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_comment.getVisibility() != View.VISIBLE) {
				return super.onKeyDown(keyCode, event);
			}
			ll_comment.setVisibility(View.GONE);
		}
		return false;
	}
	
	private String path;
	/**
	 * Uses the cached file when it exists and streams the remote URL otherwise; an empty video_url
	 * leaves path as it was.
	 */
	private void initPath() {
		if (!TextUtils.isEmpty(video_url)) {
			File file = getLocalFile(video_url);
			if (file != null && file.exists()) {
				path = file.getAbsolutePath();
			} else {
				path = video_url;
			}
		}
	}
	
	/**
	 * Only URLs starting with "http" map to a cache file, named after the text after the last
	 * slash, e.g. ".../v/abc.mp4" becomes "abc.mp4" in the cache directory.
	 */
	private File getLocalFile(String url) {
		if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.contains("/")) {
			return new File(getVideoCacheDir(), url.substring(url.lastIndexOf("/") + 1));
		}
		return null;
	}
	
	public String getVideoCacheDir() {
		Context context = MyApplication.appContext;
		// External cache when storage is mounted or built in, internal cache otherwise.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
	}
	
	private void cacheVideo(String url) {
		String filename = url;
		if (!TextUtils.isEmpty(filename) && filename.contains("/")) {
			filename = filename.substring(filename.lastIndexOf("/") + 1);
			if (!TextUtils.isEmpty(filename)) {
				final File file = new File(getVideoCacheDir(), filename);
				// Saves under the same name getLocalFile computes, so a later initPath finds the
				// file; on completion path points to it for later startPlay calls, while the
				// current stream keeps playing.
				PRDownloader.download(url, getVideoCacheDir(), filename).build().start(new OnDownloadListener() {
					@Override
					public void onDownloadComplete() {
						Log.e("缓存视频", "缓存视频成功");
						path = file.getAbsolutePath();
					}

					@Override
					public void onError(com.downloader.Error error) {
						Log.e("缓存视频", "缓存视频失败");
					}
				});
			}
		}
	}
	
	private void initPlayer() {
		player = new MediaPlayer();
	}
	
	/**
	 * With isPlay true the callback removes itself after the first surfaceCreated and starts at
	 * playPosition; with false it stays registered and only attaches the display and tracks the
	 * flag.
	 */
	private void createSurface(final boolean isPlay) {
		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				player.setDisplay(holder);
				isSurfaceCreated = true;
				if (isPlay) {
					holder.removeCallback(this);
					startPlay(playPosition);
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The position is saved before stopping so the next start can seek back to it.
				if (player != null && player.isPlaying()) {
					playPosition = player.getCurrentPosition();
					player.stop();
				}
				isSurfaceCreated = false;
			}
		});
	}

	private void playDelayed() {
		// The Handler binds to the calling thread's looper; the 10 ms delay runs the check after
		// the current message.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isSurfaceCreated) {
					startPlay(playPosition);
				}
			}
		}, 10);
	}
	
	private int mVideoWidth, mVideoHeight;
	@SuppressWarnings("deprecation")
	private void startPlay(final long currentPosition) {
		if (player != null && !TextUtils.isEmpty(path)) {
			try {
				player.reset();
				player.setDataSource(path);
				if (TextUtils.equals(path, video_url)) {
					cacheVideo(video_url);
					progress.setVisibility(View.VISIBLE);
				}
				player.setDisplay(videoSurface.getHolder());
				player.setLooping(true);
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mVideoWidth = player.getVideoWidth();
						mVideoHeight = player.getVideoHeight();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
						if (mVideoHeight > mVideoWidth) {
							params.height = AtyUtils.getScreenHeight(mActivity);
							params.width = params.height * mVideoWidth / mVideoHeight;
						} else if (mVideoWidth > 0) {
							params.width = AtyUtils.getScreenWidth(mActivity);
							params.height = params.width * mVideoHeight / mVideoWidth;
						}
						videoSurface.setLayoutParams(params);
						progress.setVisibility(View.GONE);
						player.seekTo((int) currentPosition);
						player.start();
					}
				});
				player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}
				});
				// start 在 onPrepared 回调中调用
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				AtyUtils.showShort(mActivity, "播放失败", true);
				iv_cover.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		visibleData();
	}

	@Override
	public void onPause() {
		super.onPause();
		inVisibleData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Release frees the native player; nulling it makes the null checks elsewhere skip
		// playback afterwards.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * If the surface was destroyed while hidden, a one-shot callback is registered that starts
	 * playback once the surface exists again; otherwise playback restarts after the short delay.
	 */
	public void visibleData() {
		iv_cover.setVisibility(View.GONE);
		if (!isSurfaceCreated) {
			createSurface(true);
		} else {
			playDelayed();
		}
	}

	/**
	 * Shows the cover and keeps the position so visibleData resumes from the same point.
	 */
	public void inVisibleData() {
		iv_cover.setVisibility(View.VISIBLE);
		if (player != null && player.isPlaying()) {
			playPosition = player.getCurrentPosition();
			player.pause();
		}
	}

}
