/*
 * A VideoView that loads the given path when it is constructed and removes itself from its parent
 * when playback completes.
 */
package com.meltavel;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

public class GameVideoView extends VideoView implements 
MediaPlayer.OnCompletionListener{
	String video_path = null;
	public GameVideoView(Context context,String path)
	{
		super(context);
		video_path = path;
		this.setVideoPath(video_path);
		this.setOnCompletionListener(this); 
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		((ViewGroup) getParent()).removeView(this);
	}
}
