/*
 * A red-packet rain: startRain builds one falling RedPacket per entry, repeating the data list to
 * reach the configured count, and an endlessly repeating ValueAnimator moves each packet down by
 * its speed times the real elapsed time, wrapping it above the top once it leaves the bottom.
 * onDraw paints every packet rotated about its centre. A touch down resets the topmost hit packet
 * to the top and hands it to the click listener. pauseRain and restartRain only stop and resume
 * the animator; stopRainNow also releases the packets.
 */
package cn.melvirio.juquanbao.widget.redpacket;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.RedpaperRainList;

import java.util.ArrayList;
import java.util.List;

public class RedPacketView extends View {
	private int mWidth;//控件宽度
	private Paint paint;
	// 红包图片资源  
	private int[] mImgIds = {R.drawable.red_packets_icon};
	// 无限循环的属性动画  
	private ValueAnimator animator;
	//RedPacket相关属性设置
	private int count, speed;
	private float minSize, maxSize;
	/**
	 * Packets now falling; filled by setRedpacketCount, emptied by clear, and read by the
	 * animator, onDraw and hit testing.
	 */
	private ArrayList<RedPacket> redpacketlist = new ArrayList<>();
	/**
	 * Time of the last animation frame; startRain resets it so the first step covers only the time
	 * since the start.
	 */
	private long prevTime;

	public RedPacketView(Context context) {
		super(context);
		init();
	}

	/**
	 * Only this constructor reads styled attributes; the one-argument constructor leaves count,
	 * speed and sizes at zero.
	 */
	public RedPacketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RedPacketStyle);
		count = array.getInt(0, 20);//掉红包的数量
		speed = array.getInt(1, 20);//速度
		// Attributes are read by position in the styleable array, so index 3 feeds minSize and
		// index 2 feeds maxSize.
		minSize = array.getFloat(3, 0.5f);
		maxSize = array.getFloat(2, 1.2f);
		array.recycle();
		init();
	}

	//初始化数据
	private void init() {
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
		animator = ValueAnimator.ofFloat(0, 1);

		setLayerType(LAYER_TYPE_HARDWARE, null);

		initAnimator();
	}

	private void initAnimator() {
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				long nowTime = System.currentTimeMillis();
				// Movement uses real elapsed seconds rather than the animator's 0..1 value, so
				// speed is per second; e.g. speed 300 over a 16 ms frame moves 4.8 px.
				float secs = (float) (nowTime - prevTime) / 1000f;
				prevTime = nowTime;
				for (int i = 0; i < redpacketlist.size(); i++) {
					RedPacket redPacket = redpacketlist.get(i);
					redPacket.y += (redPacket.speed * secs);
					// Once past the bottom, a packet restarts just above the top edge and
					// recomputes isRealRed.
					if (redPacket.y > getHeight()) {
						redPacket.y = 0 - redPacket.height;
						redPacket.isRealRed = redPacket.isRealRedPacket();
					}
					redPacket.rotation += (redPacket.rotationSpeed * secs);
				}
				invalidate();
			}
		});
		// The 100 ms duration only sets how often the loop repeats; the infinite repeat keeps
		// update callbacks coming until cancel.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(100);
	}

	public void stopRainNow(){
		// Clearing before invalidate makes the next draw empty.
		clear();
		invalidate();
		animator.cancel();
	}

	public void startRain(List<RedpaperRainList> list) {
		// Null or empty lists are ignored and leave any current rain as it is; otherwise old
		// packets are released first so repeated starts do not stack up.
		if(list!=null&&list.size()>0){
			clear();
			setRedpacketCount(count, list);
			prevTime = System.currentTimeMillis();
			animator.start();
		}
	}

	public void setRedpacketCount(int count, List<RedpaperRainList> list) {
		if (mImgIds == null || mImgIds.length == 0) {
			return;
		}
		List<RedpaperRainList> datas = new ArrayList<>();
		//如果设置的红包数量比列表数量多，循环填充列表数据
		if(list.size()<count){
			int num1 = count / list.size();
			int num2 = count % list.size();
			for (int i = 0; i < num1; i++) {
				for (int j = 0; j < list.size(); j++) {
					datas.add(list.get(j));
				}
			}
			for (int i = 0; i < num2; i++) {
				datas.add(list.get(i));
			}
		}else{
			// This assigns the parameter, not the field, so every entry gets exactly one packet.
			count = list.size();
			datas.addAll(list);
		}
		for(int i=0;i<count;i++){
			RedpaperRainList data = datas.get(i);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mImgIds[0]);
			// mWidth comes from the last onMeasure and is 0 before the first measure.
			RedPacket interBitmap = new RedPacket(getContext(), bitmap, speed, maxSize, minSize, mWidth, data.ID, data.Coin);
			redpacketlist.add(interBitmap);
		}
	}

	public void pauseRain(){
		// Packets keep their positions, so restartRain resumes from them.
		animator.cancel();
	}
	public void restartRain(){
		animator.start();
	}
	private void clear() {
		for (RedPacket redPacket : redpacketlist) {
			// Each packet is recycled before the list drops it.
			redPacket.recycle();
		}
		redpacketlist.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();  // 得到View的宽度
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < redpacketlist.size(); i++) {
			RedPacket redPacket = redpacketlist.get(i);
			Matrix m = new Matrix();
			//绕红包中心旋转，再平移到红包位置，避免旋转造成错位
			m.setTranslate(-redPacket.width / 2, -redPacket.height / 2);
			m.postRotate(redPacket.rotation);
			// Shifting the centre to the origin, rotating, then moving back keeps x,y as the
			// top-left; e.g. a 40x60 packet at (100,0) is centred at (120,30).
			m.postTranslate(redPacket.width / 2 + redPacket.x, redPacket.height / 2 + redPacket.y);
			canvas.drawBitmap(redPacket.bitmap, m, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			RedPacket redPacket = findRedPacketAt(ev.getX(), ev.getY());
			if (redPacket != null) {
				//点中后将红包重置到顶部
				redPacket.y = 0 - redPacket.height;
				redPacket.isRealRed = redPacket.isRealRedPacket();
				if (onRedPacketClickListener != null)
					onRedPacketClickListener.onRedPacketClickListener(redPacket);
			}
			break;
		}
		// Returns true for every event so this view keeps getting the gesture, though only
		// ACTION_DOWN is acted on.
		return true;
	}

	private RedPacket findRedPacketAt(float x, float y) {
		// Searches from the end, the packet drawn last and so on top, so overlapping packets
		// resolve to the visible one.
		for (int i = redpacketlist.size() - 1; i >= 0; i--) {
			if (redpacketlist.get(i).isContains(x, y)) {
				return redpacketlist.get(i);
			}
		}
		return null;
	}

	private OnRedPacketClickListener onRedPacketClickListener;

	public void setOnRedPacketClickListener(OnRedPacketClickListener onRedPacketClickListener) {
		this.onRedPacketClickListener = onRedPacketClickListener;
	}

	public interface OnRedPacketClickListener {
		void onRedPacketClickListener(RedPacket redPacket);
	}
}
