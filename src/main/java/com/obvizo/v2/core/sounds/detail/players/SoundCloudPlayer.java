/*
 * Builds a one-color audio player bar by inflating R.layout.sound_cloud_player into this
 * RelativeLayout and tinting its time labels, loading spinner, play, forward and rewind buttons
 * and seek bar. The constructors inflate nothing, so initUI must run before any child exists.
 * initUI tints the text and spinner, then setButtonsColor gives each button a StateListDrawable
 * and lays a MULTIPLY filter of the same color over every image.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class SoundCloudPlayer extends RelativeLayout {

	public SoundCloudPlayer(Context context) {
		super(context);
	}

	public SoundCloudPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * Each call inflates and appends another copy of the layout's children, so call it once per
     * instance.
     */
    public void initUI(Context context, int color) {
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_player, this, true);

        /* Text Color */
        ((TextView)findViewById(R.id.player_start)).setTextColor(color);
        ((TextView)findViewById(R.id.player_end)).setTextColor(color);
        
        /* Progress */
        ((ProgressBar)findViewById(R.id.player_progress)).getIndeterminateDrawable().setColorFilter(color, Mode.MULTIPLY);
        
        /* Buttons Color */
        setButtonsColor(context, color);
    }

    /**
     * Any id missing from the layout yields null and a NullPointerException, and each button
     * resource must be a bitmap or the BitmapDrawable casts throw ClassCastException.
     */
    private void setButtonsColor(Context context, int color) {
        Resources res = context.getResources();

        /* Play / Pause Buttons */
        Drawable pauseBtn = res.getDrawable(R.drawable.player_pause_button_retina);
        // Bitmap.copy makes a separate mutable bitmap, so UiUtils.addOpacity works on the pressed
        // image's own pixels rather than the bitmap behind pauseBtn.
        BitmapDrawable pauseBtnHL = new BitmapDrawable(res, ((BitmapDrawable) pauseBtn).getBitmap().copy(Config.ARGB_8888, true));
        StateListDrawable states = new StateListDrawable();
        // The list shows the first entry whose states all match, so a selected button always gets
        // a pause image and only an unselected one reaches the play entries below.
        states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_selected }, UiUtils.addOpacity(pauseBtnHL, 0.5f));
        states.addState(new int[] { android.R.attr.state_selected }, pauseBtn);
        
        Drawable playBtn = res.getDrawable(R.drawable.player_play_button);
        BitmapDrawable playBtnHL = new BitmapDrawable(res, ((BitmapDrawable) playBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(playBtnHL, 0.5f));
        // A disabled button that is neither selected nor pressed gets a transparent drawable,
        // which stays invisible under MULTIPLY because that mode multiplies the alphas too, here
        // by 0.
        states.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(Color.TRANSPARENT));
        // An empty spec matches every state, so this default must stay last.
        states.addState(new int[0], playBtn);
        ((ImageButton)findViewById(R.id.player_play)).setImageDrawable(states);
        ((ImageButton)findViewById(R.id.player_play)).setColorFilter(color, Mode.MULTIPLY);
        
        /* Forward Button */
        states = new StateListDrawable();
        Drawable forwardBtn = res.getDrawable(R.drawable.player_right_button_retina);
        BitmapDrawable forwardBtnHL = new BitmapDrawable(res, ((BitmapDrawable) forwardBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(forwardBtnHL, 0.5f));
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
        
        /* Seek Bar */
        Drawable seekBarThumb = res.getDrawable(R.drawable.sound_podcast_player_thumb);
        // MULTIPLY scales each channel by the color's, so white areas take the color exactly and
        // black stays black; a 0x80 channel against 0x33 gives 0x80*0x33/0xFF, about 0x1A.
        seekBarThumb.setColorFilter(color, Mode.MULTIPLY);
        SeekBar seekBar = (SeekBar)findViewById(R.id.player_seekbar);
        // The cast below needs the layout's progress drawable to be a LayerDrawable, whose
        // setColorFilter reaches every layer.
        seekBar.setThumb(seekBarThumb);
        ((LayerDrawable)seekBar.getProgressDrawable()).setColorFilter(color, Mode.MULTIPLY);
        
    }
 
}
