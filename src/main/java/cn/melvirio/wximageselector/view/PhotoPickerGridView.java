/*
 * Shows a grid of chosen image paths or URLs and, while below the limit, a trailing add cell. The
 * photos list is the one piece of state that the adapter, deletion, big-image view and base64
 * export all read. Tapping add first notifies the supplied loader. Unless the loader handles
 * adding itself, it then opens the selector with the remaining capacity, and the host Activity
 * feeds the result back through addPhotos. getBase64Photos snapshots the list, reads or downloads
 * each entry on a worker thread, downsamples it, JPEG-encodes it, and posts one joined string to
 * the main thread.
 */
package cn.melvirio.wximageselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.wximageselector.utils.ImageSelectorUtils;

/**
 * 选图九宫格：显示已选图片（本地路径或网络地址），每张右上角可删除，点图片看大图；
 * 未满max张时最后一格为“添加”，点击打开图片选择页（结果由宿主Activity在onActivityResult中
 * 以getRequestCode()收到，再调用addPhotos）
 */
public class PhotoPickerGridView extends GridView {

    /**
     * Namespace used to check whether the layout XML set android:numColumns.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * 转base64时图片长边的最大像素
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Paths or URLs in display order. addPhotos stops adding once the size reaches max, but setMax
     * does not trim entries already present.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private int max = 9;
    /**
     * Resource id shown in the add cell; it stays 0 until setDefaultAddRes is called.
     */
    private int defaultAddRes;
    /**
     * May be null. Photo cells then get no image loaded, add clicks open the selector with request
     * code 0, and deletions notify no one.
     */
    private PhotoPickerImageLoader imageLoader;
    private PhotoAdapter adapter = new PhotoAdapter();

    public PhotoPickerGridView(Context context) {
        this(context, null);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4-column default applies only when the XML did not give numColumns, so an explicit
        // attribute wins.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
            setNumColumns(4);
        }
        setAdapter(adapter);
    }

    /**
     * 高度撑开显示全部格子
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the grid measure every row at full height instead of
        // scrolling inside itself. The shift by 2 keeps the value within the size bits of a
        // MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * “添加”格子的图片
     */
    public void setDefaultAddRes(int defaultAddRes) {
        this.defaultAddRes = defaultAddRes;
        // Refreshes so that existing add cells pick up the new resource.
        adapter.notifyDataSetChanged();
    }

    /**
     * 最多几张图片（默认9）
     */
    public void setMax(int max) {
        this.max = max;
        // A refresh is needed because getCount depends on max: with 9 photos, max 9 shows no add
        // cell, while max 10 adds one.
        adapter.notifyDataSetChanged();
    }

    public void setImageLoader(PhotoPickerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // Rebinds visible cells so they load through the new loader.
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加图片（超出max的不加）
     */
    public void addPhotos(ArrayList<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                // Checked before each add. With max 9 and 7 photos, a list of 5 paths adds only
                // the first 2. Null entries are skipped without using a slot.
                if (photos.size() >= max) {
                    break;
                }
                if (path != null) {
                    photos.add(path);
                }
            }
        }
        // Notifies even when paths is null, which harmlessly redraws.
        adapter.notifyDataSetChanged();
    }

    /**
     * @return 图片张数（不含“添加”格子）
     */
    public int getPhotoSize() {
        return photos.size();
    }

    /**
     * 在后台把所有图片（网络图片先下载）压缩为JPEG并转为base64，用separator连接后在主线程回调一次；
     * 读取失败的图片跳过
     */
    public void getBase64Photos(Context context, final String separator, final GetBase64PhotosListener listener) {
        // Snapshot, so later edits on the UI thread do not change what the worker thread iterates.
        final ArrayList<String> paths = new ArrayList<>(photos);
        // Handler on the main looper, so the listener runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (String path : paths) {
                    String base64 = toBase64(path);
                    if (base64 == null) {
                        continue;
                    }
                    // The separator goes only between successful entries, so failed images leave
                    // no empty slot. If every image fails, the result is an empty string.
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(base64);
                }
                final String result = sb.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.getBase64Photos(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when reading fails or the bytes do not decode to a bitmap.
     */
    private static String toBase64(String path) {
        try {
            byte[] data = readBytes(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles the sample until the long side divided by it is at most 1280. For a
            // 4000x3000 image: 4000 > 1280, 2000 > 1280, 1000 fits, so sample is 4 and the decode
            // is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 80. The bitmap is recycled straight away because only the compressed
            // bytes are kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            // NO_WRAP yields one line with no inserted newlines, so the separator is the only
            // delimiter in the joined result.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // The read error is logged and the image is skipped by returning null.
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readBytes(String path) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Runs on both success and failure, closing the stream and dropping the HTTP
            // connection if one was opened.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Returns null when none is found,
     * and then an add click does nothing beyond the loader callback.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void onClickAdd() {
        // The loader is always notified first. If isUploadSelf returns true, the selector is not
        // opened.
        if (imageLoader != null) {
            imageLoader.onClickAddPic();
            if (imageLoader.isUploadSelf()) {
                return;
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Passes the remaining capacity: with max 9 and 3 photos, the selector allows 6 more.
            ImageSelectorUtils.openPhoto(activity, imageLoader == null ? 0 : imageLoader.getRequestCode(),
                    false, max - photos.size());
        }
    }

    private void showBigImage(int position) {
        // Passes a copy of the list and the tapped index as the starting page.
        getContext().startActivity(new Intent(getContext(), ShowBigImageListActivity.class)
                .putExtra("page", position)
                .putStringArrayListExtra("images", new ArrayList<>(photos)));
    }

    private void delete(int position) {
        // The listener is notified only after the list has shrunk and the grid has been refreshed.
        photos.remove(position);
        adapter.notifyDataSetChanged();
        if (imageLoader != null) {
            imageLoader.deletePic();
        }
    }

    /**
     * Positions 0 to size-1 are photos. Position size is the add cell, present only while below
     * max.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 3 photos with max 9 gives 4 cells, and 9 photos gives 9 cells with no
            // add cell.
            return photos.size() < max ? photos.size() + 1 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the add cell.
            return position < photos.size() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            // A recycled cell is reused as is. Only new cells are built, with the image as child 0
            // and the delete button as child 1, an order the code below relies on.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                int columns = Math.max(1, getNumColumns());
                // Cell height is the content width divided by the column count, e.g. 1080 px wide
                // with 4 columns gives 270 px. Before the first layout the width is 0, so 80 dp is
                // used. A recycled cell keeps the height it was built with.
                int size = getWidth() > 0 ? (getWidth() - getPaddingLeft() - getPaddingRight()) / columns
                        : (int) (80 * density);
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                // A 4 dp margin around the image leaves room for the corner delete button.
                int padding = (int) (4 * density);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageParams.setMargins(padding, padding, padding, padding);
                cell.addView(imageView, imageParams);
                TextView delete = new TextView(context);
                delete.setText("×");
                delete.setTextColor(Color.WHITE);
                delete.setGravity(Gravity.CENTER);
                // Semi-transparent black so the white × stays readable over any photo.
                delete.setBackgroundColor(0x99000000);
                int deleteSize = (int) (20 * density);
                cell.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.RIGHT));
            }
            ImageView imageView = (ImageView) cell.getChildAt(0);
            View delete = cell.getChildAt(1);
            // Listeners are rebound on every bind because recycled cells move between positions.
            // Each closure captures the current position.
            if (position < photos.size()) {
                String path = photos.get(position);
                if (imageLoader != null) {
                    imageLoader.loadImage(path, imageView);
                }
                delete.setVisibility(VISIBLE);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(position);
                    }
                });
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage(position);
                    }
                });
            } else {
                Glide.clear(imageView); // a recycled photo cell's load would cover 添加
                imageView.setImageResource(defaultAddRes);
                // The add cell has no delete button.
                delete.setVisibility(GONE);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAdd();
                    }
                });
            }
            return cell;
        }
    }

    /**
     * 图片加载和“添加”按钮的处理，由使用者实现（不要放进Intent：实现类通常持有Activity）
     */
    public interface PhotoPickerImageLoader extends Serializable {

        /**
         * 点击“添加”格子时
         */
        void onClickAddPic();

        /**
         * Called on every bind of a photo cell; the grid itself draws nothing into iv.
         */
        void loadImage(String path, ImageView iv);

        /**
         * true：由使用者自己处理添加（不打开图片选择页）
         */
        boolean isUploadSelf();

        /**
         * 打开图片选择页的请求码，宿主Activity在onActivityResult中用它接收"select_result"
         */
        int getRequestCode();

        /**
         * 格子布局：只支持默认格子，返回0
         */
        int getLayoutId();

        /**
         * 删除一张图片之后
         */
        void deletePic();
    }

    /**
     * Receives the joined string on the main thread. It is empty when no image could be read.
     */
    public interface GetBase64PhotosListener {
        void getBase64Photos(String base64);
    }
}
