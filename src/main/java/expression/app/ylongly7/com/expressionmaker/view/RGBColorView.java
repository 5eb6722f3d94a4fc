/*
 * Builds a compound control of three seek bars and a preview box that mixes the bars' progress
 * values into one opaque RGB color. Any progress change recomputes the color, paints the preview
 * and passes the color to the optional callback. Every constructor funnels into init, which
 * inflates the child layout and wires the bars to this view as their listener.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import expression.app.ylongly7.com.expressionmaker.R;

public class RGBColorView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context context;
    private SeekBar sb_r;
    private SeekBar sb_g;
    private SeekBar sb_b;
    private TextView tv_demo;

    /**
     * May stay null; when set, it receives the packed color on every progress change from any of
     * the three bars.
     */
    public Callback callback;

    public interface Callback {
        void rgbColorViewCallback(int rgb);
    }

    @Override
    public void onClick(View v) {

    }

    public RGBColorView(Context context) {
        super(context);
        init(context);
    }

    public RGBColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public RGBColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RGBColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context cxt) {
        context = cxt;
        // The context is cast to Activity, so the view can only be built with an Activity context;
        // any other context throws ClassCastException here.
        LayoutInflater inflater = ((Activity)cxt).getLayoutInflater();
        // Inflating with this as the root attaches the children to this layout, which is why the
        // findViewById calls below can find the bars and preview.
        inflater.inflate(R.layout.view_rgbcolor, this);
        sb_r=(SeekBar) findViewById(R.id.sb_color_r);
        sb_g=(SeekBar) findViewById(R.id.sb_color_g);
        sb_b=(SeekBar) findViewById(R.id.sb_color_b);
        tv_demo=(TextView) findViewById(R.id.tv_color_demo);
        sb_r.setOnSeekBarChangeListener(this);
        sb_g.setOnSeekBarChangeListener(this);
        sb_b.setOnSeekBarChangeListener(this);

        sb_r.setThumb(context.getResources().getDrawable(R.drawable.sb_r_thumb));
        sb_g.setThumb(context.getResources().getDrawable(R.drawable.sb_g_thumb));
        sb_b.setThumb(context.getResources().getDrawable(R.drawable.sb_b_thumb));
    }

    private void makecolor(){
        // Color.rgb packs full alpha plus eight bits per channel, e.g. r=255, g=128, b=0 gives
        // 0xFFFF8000; progress above 255 would spill into the neighbouring channel.
        int color=Color.rgb(sb_r.getProgress(), sb_g.getProgress(), sb_b.getProgress());
        tv_demo.setBackgroundColor(color);
        if(callback!=null){
            callback.rgbColorViewCallback(color);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so progress set from code also repaints and fires the callback.
        makecolor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
