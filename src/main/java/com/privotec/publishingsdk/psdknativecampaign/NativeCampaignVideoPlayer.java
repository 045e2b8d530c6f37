/*
 * Plays a looping video in a TextureView that sits inside a container view, placed and sized as
 * percentages of the full device screen. The constructor measures the screen once. show builds and
 * attaches the view on the UI thread, but the MediaPlayer is only created when the view's
 * SurfaceTexture becomes available. stop releases the player and detaches the view on the UI
 * thread. Touches on the video and teardown are reported to the delegate, which show stores.
 */
package com.privotec.publishingsdk.psdknativecampaign;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeCampaignVideoPlayer {
    private static final String TAG = NativeCampaignVideoPlayer.class.getSimpleName();
    private final PublishingSDKAppInfo mAppInfo;
    private MediaPlayer mMediaPlayer;
    private final Animation mFadeInAnim;
    private TextureView mTextureView;
    private Surface mSurface;
    private NativeCampaignVideoPlayerDelegate mDelegate;
    private final RelativeLayout mContainerView;
    /**
     * Full physical pixel size of the display, including system bars. It is set once in the
     * constructor and stays 0 if the reflective lookup fails, which gives every shown view zero
     * width and height.
     */
    private int mDeviceWidth;
    private int mDeviceHeight;

    public NativeCampaignVideoPlayer(PublishingSDKAppInfo appInfo, RelativeLayout containerView){
        mAppInfo = appInfo;

        // A single fade from transparent to opaque over 500 ms. The same instance is started on
        // each new view.
        mFadeInAnim = new AlphaAnimation(0f, 1.0f);
        mFadeInAnim.setInterpolator(new DecelerateInterpolator());
        mFadeInAnim.setDuration(500);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = mAppInfo.getActivity().getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
            mDeviceWidth = metrics.widthPixels;
            mDeviceHeight = metrics.heightPixels;
        } else {
            // Older platforms only expose the raw display size through hidden methods
            Method mGetRawH = null;
            Method mGetRawW = null;
            try {
                mGetRawH = Display.class.getMethod("getRawHeight");
                mGetRawW = Display.class.getMethod("getRawWidth");

                // invoke returns Object, so the result is cast to Integer and unboxed into the int
                // field.
                mDeviceWidth = (Integer) mGetRawW.invoke(display);
                mDeviceHeight = (Integer) mGetRawH.invoke(display);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        mContainerView = containerView;
    }

    public boolean show(final float positionX, final float positionY, final float width, final float height, final float rotationAngle, final String path, final boolean isLocalVideo, NativeCampaignVideoPlayerDelegate delegate, final ViewGroup mainLayout)
    {
        mDelegate = delegate;

        // The view work is posted to the UI thread, so show returns true before the view or player
        // exists. Errors during setup are reported only through stop and the delegate.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextureView = new TextureView(mAppInfo.getActivity());

                mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    // Playback can only start here, because the Surface the player renders into
                    // exists only once the view is attached and laid out.
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        mSurface = new Surface(surface);
                        try {
                            mMediaPlayer = new MediaPlayer();
                            // When isLocalVideo is false, path is read as a filesystem path and
                            // turned into a file URI. When true, path is opened as an entry in the
                            // app's assets.
                            if (!isLocalVideo) {
                                File videoFile = new File(path);
                                Uri videoUri = Uri.fromFile(videoFile);
                                mMediaPlayer.setDataSource(mAppInfo.getActivity(), videoUri);
                            } else {
                                AssetFileDescriptor afd = mAppInfo.getActivity().getAssets().openFd(path);
                                // The descriptor is closed after setDataSource has been given it,
                                // whether or not it took it.
                                try {
                                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                                } finally {
                                    afd.close();
                                }
                            }
                            mMediaPlayer.setSurface(mSurface);
                            // prepare blocks the UI thread until the video is ready; a failure
                            // is logged, and then the player is released and the view removed,
                            // which tells the delegate.
                            mMediaPlayer.prepare();
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mMediaPlayer.setLooping(true);
                            mMediaPlayer.start();
                            // Returning here skips the cleanup below. Any caught exception falls
                            // through to release the half-built player.
                            return;
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "show:: execption - " + e.getMessage());
                        } catch (SecurityException e) {
                            Log.e(TAG, "show:: execption - " + e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "show:: execption - " + e.getMessage());
                        } catch (IOException e) {
                            Log.e(TAG, "show:: execption - " + e.getMessage());
                        }
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        // Clearing mMediaPlayer first keeps stop from calling stop on a released
                        // player. stop then detaches the view and calls removeFromView on the
                        // delegate.
                        stop();
                    }

                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // The player is only stopped here, not released; release happens in stop.
                        if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
                            mMediaPlayer.stop();
                        }

                        // Returning true tells the TextureView to release the SurfaceTexture
                        // itself, now that the Surface built on it is released.
                        mSurface.release();
                        return true;
                    }

                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });

                // Position and size are given as percentages of the device screen; the position is the view's center
                float param_width = (mDeviceWidth * width) / 100;
                float param_height = (mDeviceHeight * height) / 100;
                float param_pos_x = (mDeviceWidth * positionX) / 100;
                float param_pos_y = (mDeviceHeight * positionY) / 100;

                mTextureView.setRotation(rotationAngle);
                // For example, on a 1080x1920 screen with width 50, height 25 and position 50,50:
                // the view is 540x480, its center is 540,960, so X = 540 - 270 = 270 and Y = 960 -
                // 240 = 720. The casts drop any fractional pixel.
                mTextureView.setX((int) (param_pos_x - param_width / 2.0));
                mTextureView.setY((int) (param_pos_y - param_height / 2.0));
                mTextureView.setLayoutParams(new RelativeLayout.LayoutParams((int) param_width, (int) param_height));

                if (mContainerView != null && mTextureView != null) {
                    mContainerView.addView(mTextureView);
                }
                // The container is attached to mainLayout only when it has no parent yet, so later
                // show calls reuse the already attached container.
                if (mContainerView.getParent() == null) {
                    if (mContainerView != null) {
                        mainLayout.addView(mContainerView);
                    }
                }

                mTextureView.startAnimation(mFadeInAnim);

                mTextureView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only the initial press counts, so one tap calls onClicked once.
                        // Returning true consumes every touch event, so views beneath the video do
                        // not receive the gesture.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            mDelegate.onClicked();
                        }
                        return true;
                    }
                });
            }
        });

        return true;
    }

    /**
     * Player teardown and view removal are posted to the UI thread. removeFromView is called right
     * away on the calling thread, so it can run before the view is actually removed.
     */
    public boolean stop()
    {
        mAppInfo.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mMediaPlayer != null) {
                    // The player is stopped before it is released, and the field is nulled so a
                    // second stop or the surface-destroyed callback does not touch the released
                    // player.
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                if(mContainerView != null) {
                    // Removing the view triggers onSurfaceTextureDestroyed, which releases
                    // mSurface.
                    mContainerView.removeView(mTextureView);
                }
            }
        });

        if(mDelegate != null)
        {
            mDelegate.removeFromView();
        }

        return true;
    }

    public void resume()
    {

    }
}
