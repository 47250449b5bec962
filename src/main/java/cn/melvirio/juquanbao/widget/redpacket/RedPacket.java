package cn.melvirio.juquanbao.widget.redpacket;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

/**
 * One falling red packet of RedPacketView: where it is, how fast it falls and spins, and the
 * packet (id, coins) it stands for.
 */
public class RedPacket {
	private static final Random random = new Random();

	public float x, y;
	public float rotation;
	public float speed;// 下落速度，像素/秒
	public float rotationSpeed;// 旋转速度，度/秒
	public float width, height;
	public Bitmap bitmap;
	public boolean isRealRed;
	public String id;// 红包雨id
	public int money;// 巨全币

	public RedPacket(Context context, Bitmap originalBitmap, int speed, float maxSize, float minSize, int viewWidth, String id, int coin) {
		this.id = id;
		this.money = coin;
		// 随机缩放红包图片，大小在 [minSize, maxSize] 倍之间
		float scale = minSize + random.nextFloat() * (maxSize - minSize);
		int w = Math.max(1, (int) (originalBitmap.getWidth() * scale));
		int h = Math.max(1, (int) (originalBitmap.getHeight() * scale));
		bitmap = Bitmap.createScaledBitmap(originalBitmap, w, h, true);
		if (bitmap != originalBitmap) {
			originalBitmap.recycle();
		}
		width = w;
		height = h;
		// 控件还没量好时按屏幕宽度
		int areaWidth = viewWidth > 0 ? viewWidth : context.getResources().getDisplayMetrics().widthPixels;
		x = random.nextInt(Math.max(1, areaWidth - w));
		y = -height;
		float density = context.getResources().getDisplayMetrics().density;
		this.speed = (speed * 10 + random.nextFloat() * speed * 10) * density;
		rotation = random.nextFloat() * 180 - 90;
		rotationSpeed = random.nextFloat() * 90 - 45;
		isRealRed = isRealRedPacket();
	}

	/** 是否为真红包，一半的机会 */
	public boolean isRealRedPacket() {
		return random.nextBoolean();
	}

	/** 点是否落在红包上 */
	public boolean isContains(float x, float y) {
		return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
