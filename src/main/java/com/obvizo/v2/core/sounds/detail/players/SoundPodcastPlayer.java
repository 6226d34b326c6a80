/*
 * Builds the full-size player from R.layout.sound_podcast_player, with start and end time labels,
 * a loading spinner, play, forward and rewind buttons and a seek bar, all tinted with a single
 * color. Nothing is inflated until initUI runs. initUI tints the text and spinner, then calls
 * setButtonsColor to give each button a state-dependent image under a MULTIPLY filter.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class SoundPodcastPlayer extends RelativeLayout {

	
	public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SoundPodcastPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundPodcastPlayer(Context context) {
		super(context); 
	}
	
    /**
     * Call once per instance, since a second call appends another copy of the layout's children.
     * mutate() on the spinner drawable keeps its tint off other users of that resource.
     */
    public void initUI(Context context, int color) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);

        /* Text Color */
        ((TextView)findViewById(R.id.player_start)).setTextColor(color);
        ((TextView)findViewById(R.id.player_end)).setTextColor(color);
        
        /* Progress */
        ((ProgressBar)findViewById(R.id.player_progress)).getIndeterminateDrawable().mutate().setColorFilter(color, Mode.MULTIPLY);
        
        /* Buttons Color */
        setButtonsColor(context, color);
    }

    /**
     * Assumes the layout holds each player_ id and that every button resource is a bitmap;
     * otherwise a null view or a failed BitmapDrawable cast throws.
     */
    private void setButtonsColor(Context context, int color) {
        Resources res = context.getResources();

        /* Play / Pause Buttons */
        Drawable pauseBtn = res.getDrawable(R.drawable.player_pause_button_retina);
        // Copying yields an independent mutable bitmap for the pressed variant, so
        // UiUtils.addOpacity does not touch pauseBtn's bitmap.
        BitmapDrawable pauseBtnHL = new BitmapDrawable(res, ((BitmapDrawable) pauseBtn).getBitmap().copy(Config.ARGB_8888, true));
        StateListDrawable states = new StateListDrawable();
        // Entries are tried in order and the first whose states all hold wins. For example, a
        // button that is selected but not pressed skips this entry and matches the next, showing
        // pause, while one that is unselected and pressed reaches the pressed play entry.
        states.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, UiUtils.addOpacity(pauseBtnHL, 0.5f));
        states.addState(new int[] { android.R.attr.state_selected }, pauseBtn);
        
        Drawable playBtn = res.getDrawable(R.drawable.player_play_button);
        BitmapDrawable playBtnHL = new BitmapDrawable(res, ((BitmapDrawable) playBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(playBtnHL, 0.5f));
        // Only buttons that are unselected, unpressed and disabled land here, and MULTIPLY keeps
        // the transparent fill invisible.
        states.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(Color.TRANSPARENT));
        // The empty spec matches anything, so it must come last.
        states.addState(new int[0], playBtn);
        ((ImageButton)findViewById(R.id.player_play)).setImageDrawable(states);
        
        ((ImageButton)findViewById(R.id.player_play)).setColorFilter(color, Mode.MULTIPLY);
        
        /* Forward Button */
        states = new StateListDrawable();
        Drawable forwardBtn = res.getDrawable(R.drawable.player_right_button_retina);
        BitmapDrawable forwardBtnHL = new BitmapDrawable(res, ((BitmapDrawable) forwardBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(forwardBtnHL, 0.5f));
        // The disabled and pressed states share one highlighted image.
        states.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(forwardBtnHL, 0.5f));
        states.addState(new int[0], forwardBtn);
        ((ImageButton)findViewById(R.id.player_forward)).setImageDrawable(states);
        ((ImageButton)findViewById(R.id.player_forward)).setColorFilter(color, Mode.MULTIPLY);
        
        /* Rewind Button */
        states = new StateListDrawable();
        Drawable rewindBtn = res.getDrawable(R.drawable.player_left_button_retina);
        BitmapDrawable rewindBtnHL = new BitmapDrawable(res, ((BitmapDrawable) rewindBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(rewindBtnHL, 0.5f));
        states.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(rewindBtnHL, 0.5f));
        states.addState(new int[0], rewindBtn);
        ((ImageButton)findViewById(R.id.player_rewind)).setImageDrawable(states); 
        ((ImageButton)findViewById(R.id.player_rewind)).setColorFilter(color, Mode.MULTIPLY);
        
        /* SeekBar */
        Drawable seekBarThumb = res.getDrawable(R.drawable.sound_podcast_player_thumb);        
        // MULTIPLY tints by scaling each channel, so white takes the color, and a 0x80 channel
        // under a 0x40 color channel drops to 0x80*0x40/0xFF, about 0x20.
        seekBarThumb.setColorFilter(color, Mode.MULTIPLY);
        SeekBar seekBar = (SeekBar)findViewById(R.id.player_seekbar);
        // The cast below requires a LayerDrawable progress drawable, and
        // LayerDrawable.setColorFilter forwards the filter to all of its layers.
        seekBar.setThumb(seekBarThumb);
        
        ((LayerDrawable)seekBar.getProgressDrawable()).setColorFilter(color, Mode.MULTIPLY);
    }
 
    /* Consumes every touch so it does not reach the views underneath. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The buttons and seek bar handle their own touches first, so this only stops events none
        // of them consumed from reaching views behind the player.
        return true;
    }
    
}
