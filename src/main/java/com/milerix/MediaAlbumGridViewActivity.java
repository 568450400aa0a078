/*
 * Shows the media files of one folder as a grid of thumbnails and lets the user play, select,
 * delete or download them. onCreate reads the folder path, clears Glide's caches, sizes thumbnails
 * to a sixth of the screen width, fills the Bean list from the folder and then wires the buttons.
 * mData is the list shared by the adapter, the click handlers and the scanner thread. The select
 * button's selected state decides whether a tap toggles a Bean or plays it. A download shows a
 * timed progress bar through DownloadProgressHandler while MediaScanner passes the selected paths
 * to the system media scanner.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollelia.R;
import com.util.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAlbumGridViewActivity extends Activity
{

	public static final String FILE_PATH_FLAG = "FILE_PATH_FLAG";
    /**
     * Static, so it outlives this activity: an intent with a missing or empty FILE_PATH_FLAG
     * reuses the folder from the previous launch.
     */
    static public  String filePath = "";
    public static final String ACTIVITY_FLAG = "MediaAlbumGridViewActivity";
    private int width;
    private GridView mGridView;
    private Adapter mAdapter;
    private ImageButton mAblum_select;
    private List<Bean> mData;
    private int mPictureSize;
    int number;
    private float density;
    private int densityDpi;
    private int height;
    private String testUrl = "http://upload-images.jianshu.io/upload_images/531570-eac4c042ab9aeef6.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240/format/jpg";
    private MyProgressBar myProgressBar;
    private ImageView albumsDownload;
    private final int MAX_PROGRESS = 100;
    /**
     * Toggled by the select-all button and reset to false whenever the select button is pressed.
     */
    private  boolean selectedAll = false;
    /**
     * Chosen in initViewLogic from the folder path and used as the step delay of the download
     * progress bar.
     */
    private ALBUM_TYPE_DOWNLOAD_INTERVAL interval; // 相册下载至手机间隔
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.media_scanner_gridview);


        String tempFilePath = getIntent().getStringExtra(FILE_PATH_FLAG);
        if (tempFilePath != null && !tempFilePath.equals(""))
            filePath = tempFilePath;
        
        initPixels(); // 确定屏幕尺寸
        glideClear();
        // Edge of the square thumbnail in pixels; for example, a 1080-pixel-wide screen gives 180.
        mPictureSize = width / 6;
        // initData must run before initViewLogic because the adapter and the click handlers read
        // mData.
        initData();
        initViewLogic();
    }
    
    /**
     * Clears Glide's memory cache on the calling thread and its disk cache on a new thread,
     * because Glide requires disk clearing off the main thread; it runs before any thumbnail is
     * loaded.
     */
    private void glideClear(){
    	Glide.get(this).clearMemory();
    	new Thread(new Runnable() {
			@Override
			public void run() {
				 Glide.get(MediaAlbumGridViewActivity.this).clearDiskCache();	
			}
    	}).start();
    }
    
    
    /**
     * Finds each control and attaches its listener. mAblum_select is looked up only after the item
     * and select-all listeners are created; this works because those listeners read it only when
     * clicked.
     */
    private void initViewLogic()
    {
        mGridView = (GridView) findViewById(R.id.mGridView);
        mAdapter = new Adapter();
        mGridView.setAdapter(mAdapter);

        // 短按照片可以播放video
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                    Bean bean = mData.get(position);
                    // 若选中状态则改变tagview状态，否则播放视频
                    if (mAblum_select.isSelected()) {
                        // Flips the flag in the model and the cell's tag view together, so the
                        // tapped cell updates without a full notifyDataSetChanged.
                        bean.setSelected(!bean.isSelected());
                        ImageView tagImage = (ImageView) view.findViewById(R.id.mIVselectedTag_gridView);
                        tagImage.setSelected(bean.isSelected());
                    } else
                        playMedia(bean.getFilePath());
                number++;
            }
        });

        // 全选按钮
        final ImageButton mAblum_all = (ImageButton) findViewById(R.id.ablum_all);
        mAblum_all.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Each press alternates between marking every Bean selected and clearing every
                // Bean; the notifyDataSetChanged at the end redraws all tag views from the flags.
                selectedAll = !selectedAll;
                if(selectedAll)
                {
                    for(int i =0;i<mData.size();i++)
                    {
                    	Bean bean = mData.get(i);
                        if (mAblum_select.isSelected())
                        {
                            bean.setSelected(true);
                            ImageView tagImageView = (ImageView) findViewById(R.id.mIVselectedTag_gridView);
                            tagImageView.setSelected(bean.isSelected());
                        } else
                            playMedia(bean.getFilePath());
                        
                    }
                    mAblum_all.setImageResource(R.drawable.allen);
                }
                else{
                    mAblum_all.setImageResource(R.drawable.all);
                    for(int i =0;i<mData.size();i++)
                    {
                    	Bean bean = mData.get(i);
                        if (mAblum_select.isSelected())
                        {
                            bean.setSelected(false);
                            ImageView tagImageView = (ImageView) findViewById(R.id.mIVselectedTag_gridView);
                            tagImageView.setSelected(bean.isSelected());
                        } else
                            playMedia(bean.getFilePath());
                        
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // 选择按钮
        mAblum_select = (ImageButton) findViewById(R.id.ablum_select);
        mAblum_select.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Leaving select mode hides the select-all button and entering it shows the
                // button. In both cases every selection flag and the select-all state are cleared
                // first, so no earlier choice carries over.
                boolean select = mAblum_select.isSelected();
                selectedAll = false; // 全选状态还原
                mAblum_all.setImageResource(R.drawable.all); //全选按钮状态还原
                if (select)  {
                    mAblum_all.setVisibility(View.INVISIBLE);
                }  else
                    mAblum_all.setVisibility(View.VISIBLE);
                for(Bean b:mData) {
                    b.setSelected(false);
                }
                mAblum_select.setSelected(!select);
                mAdapter.notifyDataSetChanged();
            }
        });

        // 根据文件夹决定相册捕捉图标和下载间隔
        ImageButton mAblum_takeAction_photo = (ImageButton) findViewById(R.id.ablum_takeAction_photo);
        // A plain substring test on the folder path: a photo folder gets the 1000 ms progress step
        // and every other folder gets the 2000 ms video step.
        if (filePath.contains("/WiFiUFO/UFO_Photo/")) {
        		interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.PHOTO;
            mAblum_takeAction_photo.setImageResource(R.drawable.cameradis);
        }  else {
        		interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.VIDEO;
            mAblum_takeAction_photo.setImageResource(R.drawable.videodis);
        }
            
        
        // 删除按钮
        ImageButton mAblum_discard = (ImageButton) findViewById(R.id.ablum_discard);
        mAblum_discard.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Deleting works only in select mode.
                if (!mAblum_select.isSelected())
                    return;
                int count = mData.size();
                // i and count both step back after each removal because remove shifts the later
                // items left. With A, B, C and only A selected, removing A at i=0 moves B to index
                // 0, so i returns to 0 and count drops to 2.
                for (int i = 0; i < count; i++)
                {
                	Bean bean = mData.get(i);
                    if (bean.isSelected())
                    {
                        String path = bean.getFilePath();
                        File imageFile = new File(path);
                        // The entry leaves the list before the file is deleted, whatever delete
                        // returns; the result is only logged.
                        mData.remove(bean);
                        boolean flag = imageFile.delete();
                        if (flag)
                        {
                            Log.e("test pic path", path);
                            Log.e("test del", flag + "");
                        } else
                        {
                            Log.e("test del", path + "");
                        }
                        i--;
                        count--;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // 返回按钮
        ImageButton mAblum_backForward = (ImageButton) findViewById(R.id.ablum_backForward);
        mAblum_backForward.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                back();
            }
        });

        // 下载按钮
        albumsDownload = (ImageButton) findViewById(R.id.albums_download);
        albumsDownload.setOnClickListener(downloadOnclickClickListener);
        myProgressBar = (MyProgressBar) findViewById(R.id.progress_bar_download);
        myProgressBar.setMax(MAX_PROGRESS);
    }

    /**
     * Checks the selection, then starts the progress display and the scan. The button stays
     * unclickable until the handler's last step, and each early return makes it clickable again.
     */
    private View.OnClickListener downloadOnclickClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                albumsDownload.setClickable(false); // 添加clickable属性实现延时响应
                int totalProgress = 0;
                // 未进入选择模式 -> 提示选择
                if (!mAblum_select.isSelected()) {
                    Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                    albumsDownload.setClickable(true);
                    return;
                }
                // 选中条目总数计算
                for (Bean b : mData) {
                    if (b.isSelected()) {
                        ++totalProgress;
                    }
                }
                // 未选中 -> 提示选中
                if (totalProgress == 0) {
                    Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                    albumsDownload.setClickable(true);
                    return;
                }

                // 选中条目有 -> 下载进度条显示
                Message msg = Message.obtain();
                msg.arg1 = totalProgress; // download file number
                msg.arg2 = 0; // progress file index
                msg.what = MAX_PROGRESS; // max progress
                msg.obj = myProgressBar; // progress bar

                // A new handler is made for each press. Because it is created here, it is bound to
                // the UI thread's looper, and this one message drives the whole bar.
                new DownloadProgressHandler(interval.getInterval()).sendMessage(msg);

                // 文件下载后media scanner
                MediaScanner mediaScanner = new MediaScanner();
                // The scan runs on its own thread over the copy of mData taken just above, so a
                // discard meanwhile leaves the list it walks alone; the selection flags may change.
                mediaScanner.start();

                // The first message is only handled after this click returns, on the same thread,
                // so the bar is already visible when progress starts.
                myProgressBar.setVisibility(View.VISIBLE);
            }
        };

    /**
     * Advances the bar by one selected file per interval: arg1 is the file count, arg2 the current
     * index and what the maximum. For 3 files the bar shows 0, 33, 66 and 100, each one interval
     * apart. Then arg2 becomes 4, a final 300 ms wait passes, and the bar is hidden and reset and
     * the download button becomes clickable again.
     */
    private class DownloadProgressHandler extends Handler {
        long interval;

        public DownloadProgressHandler(long interval) {
            this.interval = interval;
        }
        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not a progress bar are ignored.
            if (!(msg.obj instanceof ProgressBar)) {
                return;
            }

            ProgressBar bar = (ProgressBar) msg.obj;
            if(msg.arg2 > msg.arg1)  {
                bar.setVisibility(View.INVISIBLE);
                bar.setProgress(0);
                albumsDownload.setClickable(true);
            }  else  {
                bar.setProgress(msg.what * msg.arg2 / msg.arg1);
                ++msg.arg2;
                if (msg.arg2 > msg.arg1)
                    interval = 300L;
                // A copy is sent because the looper recycles the message being handled once
                // handleMessage returns.
                sendMessageDelayed(Message.obtain(msg), interval);
            }
        }



    }
    // 将下载的媒体文件映射
    private class MediaScanner extends Thread {
        /**
         * The copy is made when the thread object is built on the UI thread, not when run starts.
         */
        private final List<Bean> data = new ArrayList<Bean>(mData);
        @Override
        public void run() {
            for (Bean b: data) {
                if (b.isSelected()) {
                    // Each selected path is passed to scanFile on its own, with no MIME type and
                    // no completion callback.
                    MediaScannerConnection.scanFile(MediaAlbumGridViewActivity.this, new String[]{b.getFilePath()}, null, null);
                }
            }
        }
    }

    /**
     * Rebuilds mData from the folder's direct children, keeping only names ending in .jpg, .avi or
     * .mp4 (case sensitive), in the order listFiles returns them. An empty path leaves the list
     * empty. A missing folder is created first, so a new folder simply shows no items.
     */
    private void initData()
    {
        mData = new ArrayList<Bean>();
        if (filePath == null || filePath.equals(""))
            return;
        File folder = new File(filePath);
        if (!folder.isDirectory())
            folder.mkdirs();
        Log.e("test", filePath);

        File[] files = folder.listFiles();
        // 目录不可读时没有文件列表
        if (files == null)
            return;
        for (File f : files)
        {
            String str = f.getAbsolutePath();
            if (str.endsWith(".jpg"))
            {
                mData.add(new Bean(str, false));
            }
            if (str.endsWith(".avi")||str.endsWith(".mp4"))
            {
                mData.add(new Bean(str, false));

            }
        }

    }

    /**
     * Model for one grid cell: the file's absolute path plus the selection flag read by the
     * adapter, the delete and download handlers and the scanner.
     */
    class Bean
    {
        public Bean(String filePath, boolean isSelected)
        {
            this.filePath = filePath;
            this.isSelected = isSelected;
        }

        public String getFilePath()
        {
            return filePath;
        }

        public void setPicture(String filePath)
        {
            this.filePath = filePath;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        public void setSelected(boolean isSelected)
        {
            this.isSelected = isSelected;
        }

        private String filePath;
        private boolean isSelected;

    }

    /**
     * Holds a cell's child views in the cell's tag so that recycled cells skip findViewById.
     */
    class ViewHolder
    {
        public ImageView mImageView;
        public ImageView mSelectedTagView;
        public ImageView playVideoButton;
    }

    class Adapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses convertView when one is given, then rebinds every child from the Bean, because a
         * recycled cell still shows the previous Bean's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (null == convertView)
            {
                convertView = View.inflate(MediaAlbumGridViewActivity.this, R.layout.media_scanner_gridview_item, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.mIV_gridview);
                holder.mSelectedTagView = (ImageView) convertView.findViewById(R.id.mIVselectedTag_gridView);
                holder.playVideoButton = (ImageView) convertView.findViewById(R.id.video_play_button);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Bean bean = mData.get(position);
            Log.e("testfdsfds", bean.getFilePath());
            // Loads the local file as a centre-cropped square of mPictureSize pixels and caches
            // the resized result on disk. Video files load the same way, and the play overlay
            // marks them.
            Glide.with(MediaAlbumGridViewActivity.this)
            .load(Uri.fromFile(new File(bean.getFilePath())))
            .placeholder(R.drawable.ic_launcher)
            .centerCrop()
            .crossFade()
            .override(mPictureSize, mPictureSize)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(holder.mImageView);
            
            // Tag views are visible only in select mode and always mirror each Bean's flag.
            if (mAblum_select.isSelected())
            	holder.mSelectedTagView.setVisibility(View.VISIBLE);
            else 
            	holder.mSelectedTagView.setVisibility(View.INVISIBLE);
            holder.mSelectedTagView.setSelected(bean.isSelected());
            String str = bean.getFilePath();
            if (str.endsWith(".avi")||str.endsWith(".mp4"))
            	holder.playVideoButton.setVisibility(View.VISIBLE);
            else
            	holder.playVideoButton.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Reads the default display's pixel size and density into fields; width sets the thumbnail
     * size.
     */
    private void initPixels()
    {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key goes to the album list, the same as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            back();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Step delay in milliseconds for the download progress bar, chosen by folder type.
     */
    private  enum ALBUM_TYPE_DOWNLOAD_INTERVAL {
        PHOTO(1000L), VIDEO(2000L);

        private long interval;
        public long getInterval() {
        	return interval;
        }

         ALBUM_TYPE_DOWNLOAD_INTERVAL(long interval) {
            this.interval = interval;
        }
    }

    /**
     * Opens AlbumSelectActivity with a left-to-right transition and finishes this activity.
     */
    private void back()
    {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
        finish();
    }

    /**
     * Chooses a viewer by file extension; paths with any other ending do nothing.
     */
    private void playMedia(String mediaPath)
    {
        if (mediaPath.endsWith(".avi")) {

            // 判断该avi是否有对应h264文件，有就使用应用播放
            String h264 = mediaPath.replace(".avi", ".h264");
            // The .h264 path comes from replace, which changes every ".avi" in the string, so
            // /x/clip.avi gives /x/clip.h264. If that file exists, the in-app player is set up
            // through its static fields before it starts.
            File h264File = new File(h264);
            if(h264File.exists()){
                Intent intent = new Intent(this, gxSelectUFOActivity.class);
                gxSelectUFOActivity.apiInit(0);
                gxSelectUFOActivity.playRecFile = h264;
                gxSelectUFOActivity.isPlayBack = 1;
                startActivity(intent);
            } else  {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = "video/*";
                // External players get a content URI with a read grant from the FileProvider whose
                // authority is the process name plus .fileprovider, because they cannot open this
                // app's private file path directly.
                Uri uri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".fileprovider", new File(mediaPath));
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }else if(mediaPath.endsWith(".mp4")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/*";
            Uri uri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".fileprovider", new File(mediaPath));
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        }  else if (mediaPath.endsWith(".jpg")) {
            Intent intent = new Intent(this, PictureViewActivity.class);
            intent.putExtra("SELECTED_IMAGE_PATH_FLAG", mediaPath);
            intent.putExtra("PictureViewActivity", ACTIVITY_FLAG);
            startActivity(intent);
            // Only the picture branch finishes this activity.
            finish();
        }
    }
}
