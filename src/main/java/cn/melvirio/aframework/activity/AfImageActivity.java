/*
 * Adds picking one image from the camera or the gallery to the base screen. dialogUpload's
 * callback starts selectPicFromCamera or selectPicFromAlbum. Each asks for permissions and then
 * starts a system activity for a result. onActivityResult turns the returned Uri into a file path
 * and a downscaled Bitmap and hands all three to getImageBitmap(Uri, String, Bitmap). The camera
 * output File and its Uri live in fields and are carried through onSaveInstanceState, because the
 * screen may be recreated while the camera is open.
 */
package cn.melvirio.aframework.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.dialog.DefaultUploadImgDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;

/**
 * 需要选择图片的Activity基类：拍照或从相册选择，结果回调getImageBitmap(Uri, String, Bitmap)。
 * 裁剪由子类对返回的Uri自行处理（CropImage，结果请求码203），裁剪后调用getImageBitmap(Bitmap)
 */
public abstract class AfImageActivity<P extends BasePresenter> extends AfActivity<P> {

	/**
	 * Request codes that onActivityResult uses to tell the two sources apart.
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_ALBUM = 102;
	/**
	 * 解码图片的最大边长，避免内存溢出
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 拍照 / 从相册选择 / 取消
	 */
	protected DefaultUploadImgDialog dialogUpload;

	/**
	 * Output file of the pending capture, set in onGranted and read back in onActivityResult; null
	 * until the camera has been started.
	 */
	private File cameraFile;
	/**
	 * FileProvider content Uri for cameraFile, handed to the camera app as EXTRA_OUTPUT and later
	 * decoded.
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, because the base onCreate runs the subclass hooks and
		// those may already show dialogUpload.
		dialogUpload = new DefaultUploadImgDialog(this, new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... obj) {
				if (type == DefaultUploadImgDialog.TYPE_CAMERA) {
					selectPicFromCamera();
				} else if (type == DefaultUploadImgDialog.TYPE_ALBUM) {
					selectPicFromAlbum();
				}
			}
		});
		// Restores only when a capture was pending, that is, when onSaveInstanceState found
		// cameraFile set.
		if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
			cameraFile = new File(savedInstanceState.getString("camera_file"));
			cameraUri = savedInstanceState.getParcelable("camera_uri");
		}
		// The base onCreate runs after the restore, so hooks called from it already see the
		// restored fields.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机返回前页面可能被回收
		if (cameraFile != null) {
			outState.putString("camera_file", cameraFile.getAbsolutePath());
			outState.putParcelable("camera_uri", cameraUri);
		}
	}

	/**
	 * 选择图片的结果
	 *
	 * @param imageUri    图片Uri（可交给裁剪）
	 * @param imagePath   图片文件路径，可能为null
	 * @param imageBitmap 图片，读取失败时为null
	 */
	public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

	/**
	 * 裁剪后的图片，由子类在裁剪返回后调用
	 */
	public abstract void getImageBitmap(Bitmap imageBitmap);

	/**
	 * 拍照
	 */
	public void selectPicFromCamera() {
		// Capture is refused when shared storage is not mounted, with the same message as a
		// missing picture directory.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AtyUtils.showShort(mActivity, getString(R.string.not_found_sd_card), false);
			return;
		}
		requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new PermissionsResultAction() {
					@Override
					public void onGranted() {
						// App-specific Pictures directory on external storage; the call returns
						// null when that storage is unavailable.
						File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
						if (dir == null) {
							AtyUtils.showShort(mActivity, getString(R.string.not_found_sd_card), false);
							return;
						}
						// mkdirs returns false when the directory already exists, so its result is
						// not checked.
						dir.mkdirs();
						// The millisecond timestamp in the name gives each capture its own file.
						cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
						// getUriForFile throws IllegalArgumentException unless a provider with
						// authority packageName + ".fileprovider" covers this directory.
						cameraUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider",
								cameraFile);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
						// The grant flags let the camera app write the picture through the content
						// Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(intent, REQUEST_CAMERA);
					}

					@Override
					public void onDenied(String permission) {
						AtyUtils.showShort(mActivity, getString(R.string.open_camera_permission), false);
					}
				});
	}

	/**
	 * 从相册选择
	 */
	public void selectPicFromAlbum() {
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
			@Override
			public void onGranted() {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}

			@Override
			public void onDenied(String permission) {
				AtyUtils.showShort(mActivity, getString(R.string.open_album_permission), false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results, for either source, are ignored, and getImageBitmap is not
		// called.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			// The file exists only if the camera actually wrote the picture.
			if (cameraFile != null && cameraFile.exists()) {
				getImageBitmap(cameraUri, cameraFile.getAbsolutePath(), uriToBitmap(cameraUri));
			}
		} else if (requestCode == REQUEST_ALBUM) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// The path may be null when the provider has no DATA column; the bitmap is null
				// when decoding fails.
				getImageBitmap(uri, uriToPath(uri), uriToBitmap(uri));
			}
		}
	}

	/**
	 * 图片转为Base64字符串（JPEG）
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 of 100; the JPEG bytes are what get encoded.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Base64.DEFAULT inserts line breaks into the output; callers needing one line must remove
		// them.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 读取Uri指向的图片，过大时按比例缩小；失败返回null
	 */
	public Bitmap uriToBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		ContentResolver resolver = getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.decodeStream(in, null, options);
			// The stream is consumed by the size pass, so it is opened again for the real decode.
			in.close();
			int sample = 1;
			// The sample doubles until both sides fit MAX_SIDE; e.g. 4000x3000 gives 2000x1500 at
			// 2, still too wide, then 1000x750 at 4, so sample is 4. If the size pass failed, both
			// sides are -1 and sample stays 1.
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options clears inJustDecodeBounds, so this pass returns real pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 相册返回的Uri对应的文件路径
	 */
	private String uriToPath(Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the provider for the DATA column; an empty cursor or a failed query leaves the
			// result null.
			cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
