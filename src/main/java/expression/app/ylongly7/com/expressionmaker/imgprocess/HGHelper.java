/*
 * Builds a brightness histogram by counting, for every pixel, which of HGDIVIDE equal slices of
 * the HSV value channel it falls into, then prints each bin.
 */
package expression.app.ylongly7.com.expressionmaker.imgprocess;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.text.DecimalFormat;

public class HGHelper {
    /**
     * Public and mutable, and it sets both the bin count and the array length; with 30 bins, a
     * value of 0.5 maps to bin 15.
     */
    public static int HGDIVIDE = 30;
    public static float[] EXECUTE(Bitmap bmp){
        float[] hs = new float[HGDIVIDE];

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        float[] hsv = new float[3];
        for(int i1 = 0;i1 < bmp.getWidth();i1++){
            for(int j1 = 0;j1 < bmp.getHeight();j1++){
                Color.colorToHSV(bmp.getPixel(i1,j1),hsv);
                //亮度为1时落入最后一格
                int h_ = Math.min((int)(hsv[2] * HGDIVIDE), HGDIVIDE - 1);
                // Bins hold raw pixel counts and are not normalised, so they sum to width ×
                // height.
                hs[h_] += 1;
            }
        }

        for(int i = 0;i < HGDIVIDE;i++){
            DecimalFormat format = new DecimalFormat("0.000");
            String s = format.format(hs[i]);
            System.out.println("h " + i + " " + s);
        }
        return hs;
    }
}
