/*
 * Stand-in for the native libraries that the code loads but whose own functions no Java class
 * declares: the ffmpeg, C++ runtime and vendor libraries of the X60 preview (loaded by
 * H264Activity beside live555) and the Anyka player codec (loaded by clientAnyka beside
 * GX720P_Net). They only have to load.
 * libraries: avutil-55 swscale-4 swresample-2 avcodec-57 avformat-57 avfilter-6 gnustl_shared almain RTSPPlayerCodec
 */
