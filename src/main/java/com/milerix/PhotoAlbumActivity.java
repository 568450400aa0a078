package com.milerix;

public class PhotoAlbumActivity extends android.app.Activity {
}
