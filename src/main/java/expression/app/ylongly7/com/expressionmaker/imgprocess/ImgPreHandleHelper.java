/*
 * Offers grayscale conversion and an iterated 3×3 median filter, each producing a new RGB_565
 * bitmap the same size as the source. The median filter copies pixels into an int[x][y] grid, and
 * smooth runs repeated passes of medianNeighbour/getMedian over it before the grid is written
 * back.
 */
package expression.app.ylongly7.com.expressionmaker.imgprocess;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;

public class ImgPreHandleHelper {
    public static Bitmap grayLize(Bitmap bmp){
        // RGB_565 keeps no alpha channel, so transparency in the source is lost.
        Bitmap bmp_ = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), Bitmap.Config.RGB_565);
        for(int i = 0;i < bmp.getWidth();i++){
            for(int j = 0;j < bmp.getHeight();j++){
                int colour = bmp.getPixel(i,j);
                int r = Color.red(colour);
                int g = Color.green(colour);
                int b = Color.blue(colour);

                //通过不同的系数来计算
                int newcolour = graylizeaPixel(r,g,b);

                bmp_.setPixel(i,j,newcolour);
                // Debug output for the top-left pixel only.
                if(i == 0 && j == 0){
                    System.out.println(r + "," + g + "," + b + "," + newcolour);
                }
            }
        }

        return bmp_;
    }

    private static int graylizeaPixel(int r,int g,int b){
        // Weights are 0.3/0.6/0.1, and each product is truncated separately, so pure white
        // (255,255,255) gives 76+153+25 = 254, not 255.
        int neR = r * 3 / 10 + g * 6 / 10 + b * 1 / 10;
        return Color.rgb(neR,neR,neR);
    }

    /**
     * Takes the median of the packed colour ints as whole numbers rather than per channel, so the
     * result is always one of the neighbours' actual colours.
     */
    private static int medianNeighbour(int[][] input,int width, int height, int x, int y){
        //3x3邻域,边缘处不足9个
        ArrayList<Integer> items = new ArrayList<>();
        for(int i = 0;i < 3;i++){ //行
            for(int j = 0;j < 3;j++){
                int x_ = (x - 1) + j;
                int y_ = (y - 1) + i;

                // Neighbours outside the image are skipped, so a corner pixel uses 4 values and an
                // edge pixel uses 6.
                if(x_ < 0 || y_ < 0 || x_ >= width || y_ >= height){

                }else{
                    items.add(input[x_][y_]);
                }
            }
        }
        return getMedian(items);
    }

    private static int getMedian(ArrayList<Integer> intArray){
        Collections.sort(intArray);
        // With an even count this picks the upper of the two middle values; for 4 items it takes
        // index 2, the third smallest.
        int medianVal = intArray.get(intArray.size() / 2);
        return medianVal;
    }


    private static int[][] smooth(int[][] input,int width, int height, int interations){
        // With zero iterations the loop never runs, and the input grid itself is returned.
        int[][] output = input; //每一遍都在上一遍的结果上做
        for(int i = 0;i < interations;i++){
            // Each pass reads only the previous pass's grid and writes into a fresh one, so values
            // changed in this pass never feed neighbouring medians of the same pass.
            input = output;
            output = new int[width][height];
            for(int h = 0;h < height;h++){
                for(int w = 0;w < width;w++){
                    int med = medianNeighbour(input,width,height,w,h);
                    output[w][h] = med;
                }
            }
        }
        return output;

    }

    public static Bitmap medFilt(Bitmap bmp,int interations){
        Bitmap bmp_ = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), Bitmap.Config.RGB_565);

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int[][] input = new int[width][height];
        for(int i = 0;i < bmp.getWidth();i++){
            for(int j = 0;j < bmp.getHeight();j++){
                int colour = bmp.getPixel(i,j);
                input[i][j] = colour;
            }
        }

        int[][] out = smooth(input,bmp.getWidth(),bmp.getHeight(),interations);
        for(int i = 0;i < bmp_.getWidth();i++){
            for(int j = 0;j < bmp_.getHeight();j++){
                bmp_.setPixel(i,j,out[i][j]);
            }
        }
        return bmp_;
    }
}
