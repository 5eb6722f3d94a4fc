/*
 * Lets the user pick a solid background color and one of three canvas shapes, and shows the choice
 * on a preview card. Color clicks store the color in secolor and size clicks resize the card's
 * layout params. The button reads both to fill a bitmap of the card's pixel size with that color.
 * It stores the bitmap as base64 in BitmapPort under the edit-original key and opens the image
 * editor.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import expression.app.ylongly7.com.expressionmaker.EditImgActivity;
import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

public class WhitePadView {
    private final Activity context;
    private CardView cardView;
    public WhitePadView(Activity act) {
        context=act;
    }

    /**
     * Order matters: indicator position n selects defcolors[n], both in the click handler and in
     * ColorIndiAdapter.
     */
    public static int[] defcolors={Color.WHITE,Color.YELLOW,Color.RED,Color.GREEN,Color.BLUE,Color.BLACK,-8355712,-16744448,Color.MAGENTA,Color.CYAN,-39424,-43623,-5618688};
    public View getView() {
        View view = context.getLayoutInflater().inflate(R.layout.view_whitepad, null);
        cardView=(CardView) view.findViewById(R.id.cardView);
        FixedIndicatorView indicatorViewsize = (FixedIndicatorView) view.findViewById(R.id.indi_size);
        ScrollIndicatorView indicatorViewcolor=(ScrollIndicatorView) view.findViewById(R.id.indi_color);
        indicatorViewcolor.setAdapter(new ColorIndiAdapter());

        indicatorViewsize.setAdapter(new SizeIndiAdapter());

        indicatorViewcolor.setScrollBar(new ColorBar(context,context.getResources().getColor(R.color.common_orange),5));
        indicatorViewsize.setScrollBar(new ColorBar(context,context.getResources().getColor(R.color.common_orange),5));
        indicatorViewcolor.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Positions range over defcolors because the color adapter's count is
                // defcolors.length.
                secolor=defcolors[position];
                cardView.setBackgroundColor(secolor);
                return false;
            }
        });
        indicatorViewsize.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // The cast requires the card's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)cardView.getLayoutParams();
                // The base is 300dp in pixels, and 0.67 of it is truncated; e.g. at 600px,
                // position 0 gives 600x402 (wide), 1 gives 402x600 (tall) and 2 gives 402x402
                // (square).
                int width=StaticMethod.dip2px(context,300);
                if(position==0){
                    lp.width=width;
                    lp.height=(int)(width*0.67);
                }
                if(position==1){
                    lp.width=(int)(width*0.67);
                    lp.height=width;
                }
                if(position==2){
                    lp.width=(int)(width*0.67);
                    lp.height=(int)(width*0.67);
                }
                cardView.setLayoutParams(lp);
                return false;
            }
        });

        view.findViewById(R.id.btn_wp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) cardView.getLayoutParams();
                // Width and height must be explicit pixel sizes, as the size handler sets them;
                // the array then holds width*height pixels, e.g. 600x402 gives 241,200 entries,
                // all set to the chosen color.
                int width=lp.width;
                int height=lp.height;
                int[] colors=new int[width*height];
                for(int i=0;i<colors.length;i++){
                    colors[i]=secolor;
                }
                // RGB_565 keeps no alpha and stores 5/6/5 bits per channel, so palette colors may
                // shift slightly.
                Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
                BmpPathInfo bmpPathInfo=new BmpPathInfo();
                bmpPathInfo.Type=BitmapPort.PATH_TYPE_MEMORY;
                // The bitmap goes to the editor as a base64 string tagged as a memory path, not as
                // a file.
                bmpPathInfo.bmpbase64= StaticMethod.bitmaptoString(bitmap);
                BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI,bmpPathInfo);
                StaticMethod.JumpActivity(context, EditImgActivity.class,0,0,true);
            }
        });


        return view;
    }

    /**
     * Starts as white, which is defcolors[0], so pressing the button before choosing a color gives
     * a white canvas.
     */
    int secolor=Color.WHITE;
    /**
     * Each item reuses convertView when one is given and gets a filled oval background in its
     * palette color.
     */
    private class ColorIndiAdapter extends Indicator.IndicatorAdapter{

        public ColorIndiAdapter() {
        }

        @Override
        public int getCount() {
            return defcolors.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=context.getLayoutInflater().inflate(R.layout.indi_size_item,parent, false);
            }
            LinearLayout layout=(LinearLayout)convertView;
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(defcolors[position]);
            shapeDrawable.getPaint().setStrokeWidth(3);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            layout.setBackground(shapeDrawable);
            return convertView;
        }
    }

    /**
     * Three fixed items, with a new view inflated on every call; the images for positions 0 to 2
     * match the three cases in the size click handler.
     */
    private class SizeIndiAdapter extends Indicator.IndicatorAdapter{

        public SizeIndiAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView=context.getLayoutInflater().inflate(R.layout.indi_color_item,parent,false );
            ImageView imageView=(ImageView)convertView;
            if(position==0)imageView.setImageResource(R.drawable.wpsize1);
            if(position==1)imageView.setImageResource(R.drawable.wpsize2);
            if(position==2)imageView.setImageResource(R.drawable.wpsize3);
            return convertView;
        }

        @Override
        public int getCount() {
            return 3;
        }


    }
}
