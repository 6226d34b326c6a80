/*
 * Builds a compact player strip from R.layout.sound_mini_player, with a title, two time labels, a
 * loading spinner, play, forward and rewind buttons and a seek bar, all tinted with one color over
 * a given background. The constructors inflate nothing, so initUI must be called once after
 * construction. It sets text, spinner and background, then manageButtonsColor builds per-button
 * StateListDrawables under a MULTIPLY filter.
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

public class SoundPodcastMiniPlayer extends RelativeLayout {

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundPodcastMiniPlayer(Context context) {
        super(context); 
    }
    
    /**
     * color tints the content and backColor fills this layout's own background. mutate() on the
     * spinner drawable gives it its own state, so its filter does not spread to other drawables
     * loaded from the same resource.
     */
    public void initUI(Context context, int color, int backColor) {
        LayoutInflater.from(context).inflate(R.layout.sound_mini_player, this, true);

        /* Text Color */
        ((TextView)findViewById(R.id.miniplayer_title)).setTextColor(color);
        ((TextView)findViewById(R.id.miniplayer_start)).setTextColor(color);
        ((TextView)findViewById(R.id.miniplayer_end)).setTextColor(color);  
        
        /* Progress */
        ((ProgressBar)findViewById(R.id.miniplayer_progress)).getIndeterminateDrawable().mutate().setColorFilter(color, Mode.MULTIPLY);
        
        /* Background Color */
        setBackgroundColor(backColor);

        /* Buttons Color */
        manageButtonsColor(context, color);
    }

    /**
     * Needs every miniplayer id present in the layout and each button resource to be a bitmap;
     * otherwise findViewById returns null or a cast throws.
     */
    private void manageButtonsColor(Context context, int color) {
        Resources res = context.getResources();

        /* Play / Pause Buttons */
        Drawable pauseBtn = res.getDrawable(R.drawable.player_pause_button_retina);
        // The copy is a new mutable ARGB_8888 bitmap, keeping the pressed variant's pixels apart
        // from pauseBtn's.
        BitmapDrawable pauseBtnHL = new BitmapDrawable(res, ((BitmapDrawable) pauseBtn).getBitmap().copy(Config.ARGB_8888, true));
        StateListDrawable states = new StateListDrawable();
        // The list picks the first entry whose states are all set, so selected-and-pressed beats
        // selected alone, which beats the pressed-only play entry. The order of states inside one
        // array does not matter.
        states.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, UiUtils.addOpacity(pauseBtnHL, 0.5f));
        states.addState(new int[] { android.R.attr.state_selected }, pauseBtn);
        
        Drawable playBtn = res.getDrawable(R.drawable.player_play_button);
        BitmapDrawable playBtnHL = new BitmapDrawable(res, ((BitmapDrawable) playBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(playBtnHL, 0.5f));
        // Reached only when disabled and neither selected nor pressed; the transparent drawable
        // stays invisible under MULTIPLY, whose result alpha is the product of both alphas.
        states.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(Color.TRANSPARENT));
        // Matches any state, so it must be the final entry.
        states.addState(new int[0], playBtn);
        ((ImageButton)findViewById(R.id.miniplayer_play)).setImageDrawable(states);
        
        ((ImageButton)findViewById(R.id.miniplayer_play)).setColorFilter(color, Mode.MULTIPLY);
        
        /* Forward Button */
        states = new StateListDrawable();
        Drawable forwardBtn = res.getDrawable(R.drawable.player_right_button_retina);
        BitmapDrawable forwardBtnHL = new BitmapDrawable(res, ((BitmapDrawable) forwardBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(forwardBtnHL, 0.5f));
        // A disabled forward button reuses the pressed image, so it looks the same as a pressed
        // one.
        states.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(forwardBtnHL, 0.5f));
        states.addState(new int[0], forwardBtn);
        ((ImageButton)findViewById(R.id.miniplayer_forward)).setImageDrawable(states);
        ((ImageButton)findViewById(R.id.miniplayer_forward)).setColorFilter(color, Mode.MULTIPLY);
        
        /* Rewind Button */
        states = new StateListDrawable();
        Drawable rewindBtn = res.getDrawable(R.drawable.player_left_button_retina);
        BitmapDrawable rewindBtnHL = new BitmapDrawable(res, ((BitmapDrawable) rewindBtn).getBitmap().copy(Config.ARGB_8888, true));
        states.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(rewindBtnHL, 0.5f));
        states.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(rewindBtnHL, 0.5f));
        states.addState(new int[0], rewindBtn);
        ((ImageButton)findViewById(R.id.miniplayer_rewind)).setImageDrawable(states); 
        ((ImageButton)findViewById(R.id.miniplayer_rewind)).setColorFilter(color, Mode.MULTIPLY);
        
        /* SeekBar */
        Drawable seekBarThumb = res.getDrawable(R.drawable.sound_podcast_miniplayer_thumb);
        // With MULTIPLY a white thumb becomes exactly the given color, e.g. 0xFFFFFFFF against
        // 0xFF2288EE gives 0xFF2288EE, while darker pixels come out darker still.
        seekBarThumb.setColorFilter(color, Mode.MULTIPLY);
        SeekBar seekBar = (SeekBar)findViewById(R.id.miniplayer_seekbar);
        // The progress drawable must be a LayerDrawable for the cast below, and its color filter
        // is passed to each layer.
        seekBar.setThumb(seekBarThumb);
        ((LayerDrawable)seekBar.getProgressDrawable()).setColorFilter(color, Mode.MULTIPLY);       
    }
    
    /* Consumes every touch so it does not reach the views underneath. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Child views get the touch first, so the buttons and seek bar still work; only events
        // they leave unhandled land here and stop.
        return true;
    }
}
