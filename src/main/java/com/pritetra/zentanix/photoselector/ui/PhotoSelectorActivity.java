package com.pritetra.zentanix.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zentanix.PhotoPicker.PhotoItem;
import com.zentanix.PhotoUtils;
import com.zentanix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择本地图片：按相册浏览手机中的图片，或拍一张照片；最多再选 max - count 张。
 * 返回时 extra "photos" 为选中的 PhotoItem 列表。
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {

	/** 已选张数 */
	public static final String EXTRA_COUNT = "count";
	/** 最多张数 */
	public static final String EXTRA_MAX = "max";

	private static final int REQUEST_CAMERA = 11;
	private static final int REQUEST_PREVIEW = 12;
	private static final String ALL_PHOTOS = "全部图片";

	private GridView photoGrid;
	private ListView albumList;
	private View albumLayout;
	private TextView albumText, previewText, titleText;
	private Button doneButton;

	/** 可再选的张数 */
	private int limit;
	/** 相册名 -> 图片路径，第一个为全部图片 */
	private Map<String, List<String>> albums = new LinkedHashMap<String, List<String>>();
	private String currentAlbum = ALL_PHOTOS;
	private List<String> shownPhotos = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private PhotoAdapter photoAdapter;
	private AlbumAdapter albumAdapter;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		int count = getIntent().getIntExtra(EXTRA_COUNT, 0);
		int max = getIntent().getIntExtra(EXTRA_MAX, 8);
		limit = Math.max(max - count, 0);

		titleText = (TextView) findViewById(R.id.tv_title_lh);
		findViewById(R.id.bv_back_lh).setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.btn_right_lh);
		doneButton.setOnClickListener(this);
		photoGrid = (GridView) findViewById(R.id.gv_photos_ar);
		albumLayout = findViewById(R.id.layout_album_ar);
		albumLayout.setOnClickListener(this);
		albumList = (ListView) findViewById(R.id.lv_ablum_ar);
		albumText = (TextView) findViewById(R.id.tv_album_ar);
		albumText.setOnClickListener(this);
		previewText = (TextView) findViewById(R.id.tv_preview_ar);
		previewText.setOnClickListener(this);

		loadAlbums();
		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					takePhoto();
				} else {
					togglePhoto(shownPhotos.get(position - 1));
				}
			}
		});
		albumAdapter = new AlbumAdapter();
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAlbum(new ArrayList<String>(albums.keySet()).get(position));
				albumLayout.setVisibility(View.GONE);
			}
		});
		showAlbum(ALL_PHOTOS);
	}

	/**
	 * 从媒体库读取图片；媒体库没有图片时查找相机、图片和下载目录
	 */
	private void loadAlbums() {
		List<String[]> found = new ArrayList<String[]>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).isFile()) {
					found.add(new String[] { cursor.getString(1), path });
				}
			}
		} catch (RuntimeException e) {
			// 无法读取媒体库时改为查找目录
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (found.isEmpty()) {
			String[] dirs = { Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS };
			for (String dir : dirs) {
				scanDir(Environment.getExternalStoragePublicDirectory(dir), found, 3);
			}
		}
		albums.put(ALL_PHOTOS, new ArrayList<String>());
		for (String[] photo : found) {
			String album = photo[0] == null ? "其他" : photo[0];
			if (!albums.containsKey(album)) {
				albums.put(album, new ArrayList<String>());
			}
			albums.get(album).add(photo[1]);
			albums.get(ALL_PHOTOS).add(photo[1]);
		}
	}

	private void scanDir(File dir, List<String[]> found, int depth) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareTo(b.getName());
			}
		});
		for (File file : files) {
			if (file.isDirectory()) {
				if (depth > 0) {
					scanDir(file, found, depth - 1);
				}
			} else if (isImage(file.getName())) {
				found.add(new String[] { dir.getName(), file.getAbsolutePath() });
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp");
	}

	private void showAlbum(String album) {
		currentAlbum = album;
		shownPhotos = albums.get(album);
		albumText.setText(album);
		titleText.setText(album);
		photoAdapter.notifyDataSetChanged();
		albumAdapter.notifyDataSetChanged();
		updateCount();
	}

	private void togglePhoto(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= limit) {
			Toast.makeText(this, "最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		photoAdapter.notifyDataSetChanged();
		updateCount();
	}

	private void updateCount() {
		doneButton.setText("完成(" + selected.size() + "/" + limit + ")");
		doneButton.setEnabled(!selected.isEmpty());
		previewText.setText("预览(" + selected.size() + ")");
		previewText.setEnabled(!selected.isEmpty());
	}

	private void takePhoto() {
		if (selected.size() >= limit) {
			Toast.makeText(this, "最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (RuntimeException e) {
			// 系统不允许把文件地址交给相机时
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	/** 返回选中的图片 */
	private void finishWithSelection() {
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		for (String path : selected) {
			photos.add(new PhotoItem(path, true));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", photos);
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bv_back_lh) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.btn_right_lh) {
			finishWithSelection();
		} else if (id == R.id.tv_album_ar) {
			albumLayout.setVisibility(albumLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.layout_album_ar) {
			albumLayout.setVisibility(View.GONE);
		} else if (id == R.id.tv_preview_ar) {
			ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
			for (String path : selected) {
				photos.add(new PhotoItem(path, true));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", photos);
			bundle.putInt("position", 0);
			PhotoUtils.PhotoNavigator.startForResult(this, PhotoPreviewActivity.class, bundle, REQUEST_PREVIEW);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK
				&& cameraFile != null && cameraFile.isFile()) {
			selected.add(cameraFile.getAbsolutePath());
			finishWithSelection();
		} else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null) {
			List<PhotoItem> photos = (List<PhotoItem>) data.getExtras().getSerializable("photos");
			selected.clear();
			if (photos != null) {
				for (PhotoItem item : photos) {
					selected.add(item.getPath());
				}
			}
			photoAdapter.notifyDataSetChanged();
			updateCount();
		}
	}

	static void showThumbnail(SimpleDraweeView view, String path, int size) {
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
				.setResizeOptions(new ResizeOptions(size, size)).build();
		view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
				.setImageRequest(request).build());
	}

	/** 第一格为拍照，其后为当前相册的图片 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shownPhotos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : shownPhotos.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(PhotoSelectorActivity.this);
			if (position == 0) {
				return convertView != null ? convertView : inflater.inflate(R.layout.view_camera, parent, false);
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_photoitem, parent, false);
			}
			String path = shownPhotos.get(position - 1);
			SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo_lpsi);
			showThumbnail(image, path,
					getResources().getDisplayMetrics().widthPixels / 3);
			((CheckBox) convertView.findViewById(R.id.cb_photo_lpsi)).setChecked(selected.contains(path));
			return convertView;
		}
	}

	/** 相册列表：封面、名称、张数，当前相册打勾 */
	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return new ArrayList<String>(albums.keySet()).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoSelectorActivity.this).inflate(R.layout.layout_album, parent, false);
			}
			String album = (String) getItem(position);
			List<String> photos = albums.get(album);
			SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.iv_album_la);
			if (photos.isEmpty()) {
				cover.setImageDrawable(null);
			} else {
				showThumbnail(cover, photos.get(0), 120);
			}
			((TextView) convertView.findViewById(R.id.tv_name_la)).setText(album);
			((TextView) convertView.findViewById(R.id.tv_count_la)).setText(photos.size() + "张");
			((ImageView) convertView.findViewById(R.id.iv_index_la))
					.setVisibility(album.equals(currentAlbum) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
