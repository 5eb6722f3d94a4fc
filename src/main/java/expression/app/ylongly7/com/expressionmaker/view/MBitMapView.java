/*
 * An ImageView that keeps an editable copy of a bitmap and changes it by touch according to the
 * current EditType. Magic brush paints a sampled colour, erase strokes a path in the brush colour,
 * mask paints circles into a separate overlay, and text or an extra bitmap follow the finger. The
 * touch listener from init writes into mBitmap or maskBmp, or moves TextPos or ExtraBmpPos, then
 * calls invalidate. onDraw then paints mBitmap, the mask (only in Mask mode), the extra bitmap
 * through extrabmpMatrix and the text. Saving first paints the text and extra bitmap into mBitmap,
 * then writes a PNG; other helpers crop the mask region or trim transparent margins.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import expression.app.ylongly7.com.expressionmaker.EditImgActivity;
import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.data.MsgName;
import expression.app.ylongly7.com.expressionmaker.data.StaticData;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class MBitMapView extends ImageView{

    /**
     * Rebuilt from extrabmppos on every onDraw; overlapExtraBmp reuses whatever onDraw last built,
     * so the saved placement matches the last on-screen frame.
     */
    private Matrix extrabmpMatrix;
    private ExtraBmpPos extrabmppos;
    /**
     * Anchor of the dragged text in view coordinates; onDraw subtracts getTextCenterDelta from
     * X,Y, so the anchor sits near the text's middle.
     */
    private class TextPos{
        private int X=50;
        private int Y=100;
        private int W=10;
        private int H=10;
        public int getX() {
            return X;
        }

        public int getW() {
            return W;
        }

        public int getH() {
            return H;
        }

        public int getY() {
            return Y;
        }

        public void setX(int x) {
            X = x;
        }

        public void setW(int w) {
            W = w;
        }

        public void setH(int h) {
            H = h;
        }

        public void setY(int y) {
            Y = y;
        }

        public TextPos(int x,int y){

        }

        /**
         * W and H become right and bottom edges, not sizes: x=100, y=200, "hi", size 60 gives
         * W=220 and H=260.
         */
        public void modify(int x,int y,String str,int size){
            X= x;
            Y= y;
            W= X+str.length()*size;
            H=Y+size;
        }
        /**
         * Hit box runs right from X and upward from Y, matching text drawn above its baseline; it
         * uses the view's drawtext and textSize, not the stored W/H. With X=50, Y=100, "ab" and
         * size 60, x must lie in (50,170) and y in (40,100), edges excluded.
         */
        public boolean contains(int x,int y){
            int W=drawtext.length()*textSize;
            int H=textSize;
            Log.i("MBitMapView"," X:"+X+" Y:"+Y+" W:"+W+" H:"+H+" x:"+x+"  y:"+y);
            if(x>X && x<X+W && y<Y && y>Y-H )
                return true;
            return false;
        }
    }


    /**
     * Placement of the overlay bitmap: X,Y is the translation used in onDraw, rotate is in
     * degrees, and scale/scaley apply around the bitmap's own centre. It is public so callers can
     * set rotation and scale through getExtrabmppos.
     */
    public class ExtraBmpPos{
        private int X=50;
        private int Y=50;
        private int W=1;
        private int H=1;
        private float rotate=0;
        private float scale=1.0f;
        private float scaley=1;
        public int getX() {
            return X;
        }

        public int getW() {
            return W;
        }

        public int getH() {
            return H;
        }

        public int getY() {
            return Y;
        }

        public void setX(int x) {
            X = x;
        }

        public void setW(int w) {
            W = w;
        }

        public void setH(int h) {
            H = h;
        }

        public void setY(int y) {
            Y = y;
        }

        public ExtraBmpPos(int x, int y){

        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getRotate() {
            return rotate;
        }

        public void setRotate(float rotate) {
            this.rotate = rotate;
        }

        public float getScaley() {
            return scaley;
        }

        public void setScaley(float scaley) {
            this.scaley = scaley;
        }

        /**
         * Centres the bitmap under the touch: a 200x100 bitmap touched at (300,400) gets X=200,
         * Y=350. It does nothing until an extra bitmap is set.
         */
        public void modify(int x, int y){
            if(extraBmp==null) return;
            X= x-extraBmp.getWidth()/2;
            Y= y-extraBmp.getHeight()/2;
        }
        /**
         * Same upward box as TextPos.contains, sized by the unscaled bitmap; rotation and scale
         * are not considered.
         */
        public boolean contains(int x,int y){

            int W=extraBmp.getWidth();
            int H=extraBmp.getHeight();
            Log.i("MBitMapView"," X:"+X+" Y:"+Y+" W:"+W+" H:"+H+" x:"+x+"  y:"+y);
            if(x>X && x<X+W && y<Y && y>Y-H )
                return true;
            return false;
        }
    }

    /**
     * Working image: every edit mode writes into it, and it is what gets saved.
     */
    private Bitmap mBitmap;
    /**
     * Source for resetBitmap; set by initWithBitmap and replaced by the scaled copy in scaleBmp.
     */
    private Bitmap mBitmapDrawBase;
    private Bitmap extraBmp;
    private Bitmap mBitmapBase;
    private Bitmap maskBmpBase;
    /**
     * Transparent overlay the size of mBitmap; getCutMaskArea and getMaskedBitmap treat any
     * non-zero pixel in it as selected.
     */
    private Bitmap maskBmp;
    private Paint mBitmapPaint;
    private Canvas mCanvas;
    private Path mPath;
    private boolean isBmpInited=false;
    private int eraseX;
    private int eraseY=0;
    private String drawtext="";
    /**
     * Stroke width for erase, and the sampling square and circle radius for the magic brush.
     */
    private int eraseSize=30;
    public enum EditType{Erase,Mask,Text,GET_FACE_GARY,EXTRABMP,MAGIC_BRUSH};
    private EditType edittype =EditType.MAGIC_BRUSH;
    /**
     * Reaches textPaint only when drawText or drawText_onScale runs; setTextSize alone does not
     * redraw.
     */
    private int textSize=60;
    private int brushColor = Color.WHITE;
    private int textColor = Color.BLACK;
    /**
     * Holds the current erase stroke; drawErase strokes the whole path again on each move.
     */
    private Path erasePath=new Path();
    private Path magicBrushPath=new Path();
    private Paint textPaint;
    private TextPos textPos;
    private Context mcontext;



    public MBitMapView(Context context) {
        super(context);
        mcontext=context;
        extrabmpMatrix = new Matrix();
        init();

    }

    public MBitMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext=context;
        extrabmpMatrix = new Matrix();
        init();
    }

    public MBitMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext=context;
        extrabmpMatrix = new Matrix();
        init();
    }

    /**
     * Each constructor calls this; it must run before any touch because it creates textPos and
     * extrabmppos.
     */
    public void init() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(edittype == EditType.MAGIC_BRUSH) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        magicBrushPath.moveTo(event.getX(), event.getY());
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        magicBrushBmp((int)event.getX(),(int)event.getY());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        magicBrushPath = new Path();
                    }
                }
                if(edittype == EditType.Erase) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // Starts the stroke at the press point; without it the first lineTo of a
                        // fresh Path would begin at (0,0).
                        erasePath.moveTo(event.getX(), event.getY());
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        drawErase((int)event.getX(),(int)event.getY());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A new Path on release makes the next press a separate stroke instead of
                        // a line joined to the previous stroke's end.
                        erasePath = new Path();
                    }
                }

                // DOWN also paints, so a single tap leaves a dot.
                if(edittype == EditType.Mask && (event.getAction()==MotionEvent.ACTION_MOVE||event.getAction()==MotionEvent.ACTION_DOWN)) {
                    drawMask((int)event.getX(),(int)event.getY());
                }
                if(edittype == EditType.Text && (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE)) {
                    float fx = event.getX();
                    float fy = event.getY();
                    // The text follows the finger; X,Y becomes the centring anchor used in onDraw.
                    textPos.modify((int)fx,(int)fy,drawtext,textSize);
                    invalidate();
                    Log.i("MBitMapView","fx ,fy"+fx+", "+fy);
                }
                if(edittype == EditType.EXTRABMP && (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE)) {
                    float fx = event.getX();
                    float fy = event.getY();
                    extrabmppos.modify((int)fx,(int)fy);
                    invalidate();
                    Log.i("MBitMapView","fx ,fy"+fx+", "+fy);
                }

                return true;
            }
        });
        // textPaint is also the paint used to draw extraBmp in onDraw and overlapExtraBmp.
        textPaint = new Paint();
        textPaint.setColor(StaticData.TextColor);
        textPaint.setTextSize(StaticData.textSize1);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPos = new TextPos(0,0);
        extrabmppos = new ExtraBmpPos(0,0);
    }



    /**
     * Drops rotation and scale and keeps only the translation; onDraw rebuilds the full matrix on
     * the next frame anyway.
     */
    public void resetExtraBmpMatrix(){
        extrabmpMatrix.setTranslate(extrabmppos.getX(),extrabmppos.getY());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        drawmBmp(canvas);
        if(extraBmp!=null) {
            // preScale and preRotate act in bitmap space before the translation: scale about the
            // centre, then rotate, then move. A 100x100 bitmap at X=Y=50 keeps its centre at
            // (100,100) whatever its scale or rotation.
            extrabmpMatrix.setTranslate(extrabmppos.getX(),extrabmppos.getY());

            extrabmpMatrix.preRotate(extrabmppos.getRotate(),extraBmp.getWidth()/2,extraBmp.getHeight()/2);
            extrabmpMatrix.preScale(extrabmppos.getScale(),extrabmppos.getScaley(),extraBmp.getWidth()/2,extraBmp.getHeight()/2);
            canvas.drawBitmap(extraBmp, extrabmpMatrix, textPaint);
        }
        // Moves the text up and left by its estimated half size, so it is roughly centred on
        // textPos.
        int[] delta = getTextCenterDelta(drawtext,textPaint);
        int fx=textPos.getX()-delta[0];
        int fy=textPos.getY()-delta[1];
        drawMultiLineText(drawtext,fx,fy,textPaint,canvas);

        mCanvas = canvas;
    }

    /**
     * Paints the extra bitmap into mBitmap for good, using the matrix from the latest onDraw.
     */
    private void overlapExtraBmp(){
        if(mBitmap==null){
            return;
        }
        Canvas cvas=new Canvas(mBitmap);
        if(extraBmp!=null) {
            cvas.drawBitmap(extraBmp, extrabmpMatrix, textPaint);
        }
        cvas.save();


    }

    private void drawmBmp(Canvas canvas){
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, new Paint());
            Log.i("MBitMapView","drawbmp");
        }
        // The mask is kept in every mode but shown only in Mask mode.
        if(maskBmp!=null && edittype == EditType.Mask) {
            canvas.drawBitmap(maskBmp, 0, 0, new Paint());
            Log.i("MBitMapView","drawmaskbmp");
        }
    }






    //变换宽高
    public void scaleBmp(float p){
        // Rescales the bitmap fetched from BitmapPort and accepts the result only if it fits the
        // screen width and 70% of the screen height. Otherwise nothing changes. An 800x600 image
        // with p=1.5 on a 1080x1920 screen gives 1200 wide and is rejected; p=1.2 gives 960x720
        // and is accepted.
        Bitmap initbmp=BitmapPort.getInstance().getBmp(BitmapPort.bmpname_EDT_BMP_ORI_TO_SCALE,mcontext);
        if(initbmp==null) return;
        Bitmap _bitmapBase=initbmp.copy(Bitmap.Config.ARGB_8888,true);
        float nwidth = p*_bitmapBase.getWidth();
        float nheight = p*_bitmapBase.getHeight();
        int[] ss=StaticMethod.getScreenSize(mcontext);
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) this.getLayoutParams();
        Log.d("scaleBmp","screenw "+ss[0]+"  " +nwidth+" "+nheight+"  "+ss[1]*0.7);
        if(_bitmapBase!=null && nwidth <= ss[0] && nheight<=ss[1]*0.7) {

            // Edits made since the last init are lost: mBitmap, the reset source and a blank mask
            // are all rebuilt at the new size, and the view is resized to match.
            mBitmap = Bitmap.createScaledBitmap(_bitmapBase,(int)nwidth,(int)nheight,false);
            mBitmapDrawBase =Bitmap.createScaledBitmap(_bitmapBase,(int)nwidth,(int)nheight,false);
            maskBmp = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(),Bitmap.Config.ARGB_8888);

            layoutParams.width=mBitmap.getWidth();
            layoutParams.height=mBitmap.getHeight();

            this.setLayoutParams(layoutParams);

            this.invalidate();
        }
    }


    public void setExtraBmp(Bitmap bmp)
    {
        extraBmp=bmp;
    }

    /**
     * Pixels equal to 0 stay transparent; every other pixel becomes an opaque grey, so partial
     * alpha is not kept.
     */
    public Bitmap grayLize(Bitmap bitmap){
        Bitmap newbmp=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        for(int i=0;i<bitmap.getWidth();i++)
        for(int j=0;j<bitmap.getHeight();j++) {
            int pix=bitmap.getPixel(i, j);
            if(pix!=Color.argb(0, 0, 0, 0))
                newbmp.setPixel(i,j, graylizeaPixel(pix));
        }
        return newbmp;
    }

    private static int graylizeaPixel(int pix){
        int r = Color.red(pix);
        int g = Color.green(pix);
        int b = Color.blue(pix);
        // Integer weights 0.3/0.6/0.1: r=200, g=100, b=50 gives 60+60+5=125.
        int gray = r*3/10+g*6/10+b*1/10;
        return Color.rgb(gray,gray,gray);
    }

    private static int grayofPix(int pix){
        return Color.red(graylizeaPixel(pix));
    }
    /**
     * Keeps pixels whose grey is at most offest and clears brighter ones; with offest 128 a grey
     * of 125 stays and 130 is cleared. Pixels equal to 0 stay transparent.
     */
    public Bitmap offestGray(Bitmap bitmap,int offest){
        Bitmap newbmp=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        for(int i=0;i<bitmap.getWidth();i++)
        for(int j=0;j<bitmap.getHeight();j++) {
            int pix=bitmap.getPixel(i, j);
            if(pix==Color.argb(0, 0, 0, 0))
                continue;
            if(grayofPix(pix)>offest)
                newbmp.setPixel(i,j,Color.argb(0, 0, 0, 0));
            else newbmp.setPixel(i,j,pix);
        }
        return newbmp;
    }


    /**
     * Draws each line at baseline y + i*1.1*h, where h is ascent plus descent, plus stroke width
     * for stroked styles. With h=70 the lines sit at y, y+77 and y+154.
     */
    void drawMultiLineText(String str,float x,float y,Paint paint,Canvas canvas) {

        String[] arr=str.split("\n");

        float h=-paint.ascent() + paint.descent();
        if(paint.getStyle()== Paint.Style.FILL_AND_STROKE || paint.getStyle()== Paint.Style.STROKE)
        h+=paint.getStrokeWidth();

        float delta_h = h*0.1f;
        for(int i=0;i<arr.length;i++) {
            canvas.drawText(arr[i], x,  y+(h+delta_h)*i, paint);
        }
    }


    /**
     * Estimates half the text block. res[1] is (line count/2, integer division) steps plus half a
     * step; res[0] is half the longest line's character count (integer division) times the line
     * step, using line height as the width of one character. For three lines, h1=70 and a longest
     * line of 5 characters: step 77, res[1]=115, res[0]=154. An empty string splits into one line,
     * giving {0, step/2}.
     */
    private int[] getTextCenterDelta(String str,Paint paint){
        int res[]={0,0};
        String[] arr=str.split("\n");
        float h1=-paint.ascent() + paint.descent();
        float h= h1*1.1f;

        res[1]=(int)(arr.length/2*h+h/2);
        // index of the longest line
        int longest=0;
        for(int i=0;i<arr.length-1;i++){
            if(arr[i+1].length() > arr[longest].length())
                longest=i+1;
        }
        res[0]=(int)(arr[longest].length()/2*h) ;
        return res;
    }

    /**
     * Covers pixels with opaque brushColor rather than making them transparent; redrawing the
     * whole path each move looks the same as adding to it.
     */
    private void drawErase(int x,int y){
        if(edittype==EditType.Erase){
            erasePath.lineTo(x,y);
            Paint mPaint=new Paint();
            mPaint.setColor(brushColor);
            Canvas cvas=new Canvas(mBitmap);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(eraseSize);
            cvas.drawPath(erasePath,mPaint);
            cvas.save();
            invalidate();
        }
    }

    /**
     * Uses a fixed 30 px radius, independent of eraseSize.
     */
    private void drawMask(int x,int y){
        if(edittype==EditType.Mask){
            Paint mPaint=new Paint();
            mPaint.setColor(StaticData.MaskColor);

            Canvas cvas=new Canvas(maskBmp);
            cvas.drawCircle(x,y,30,mPaint);
            invalidate();
        }
    }

    public void clearMask(){
        if(maskBmp==null || mBitmap==null) return;
        maskBmp = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        invalidate();
    }
    /**
     * Crops mBitmap and the mask to the mask's bounding box and copies image pixels only where the
     * mask is non-zero. It returns null when either bitmap is missing, and a 1x1 transparent
     * bitmap when the mask is empty.
     */
    public Bitmap getMaskedBitmap()
    {

        Rect maskrct = getCutMaskArea();
        if(maskBmp==null || mBitmap==null) return null;
        if(maskrct.isEmpty()) return Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);
        Bitmap dbmp = Bitmap.createBitmap(mBitmap,maskrct.left,maskrct.top,maskrct.width(),maskrct.height());
        Bitmap maskf = Bitmap.createBitmap(maskBmp,maskrct.left,maskrct.top,maskrct.width(),maskrct.height());
        Bitmap newbmp=Bitmap.createBitmap(maskf.getWidth(),maskf.getHeight(), Bitmap.Config.ARGB_8888);
        for(int i=0;i<maskf.getWidth();i++)
            for(int j=0;j<maskf.getHeight();j++) {
                int pix=maskf.getPixel(i, j);
                if(pix!=Color.argb(0, 0, 0, 0))
                    newbmp.setPixel(i,j, dbmp.getPixel(i,j));
            }
        return newbmp;

    }
    /**
     * Samples a square of side eraseSize around the touch, clamped to the bitmap. Each channel
     * becomes the mean of the brighter half of its samples, and a circle of radius eraseSize is
     * filled with a SOLID blur. Touch coordinates are used directly as bitmap coordinates, which
     * matches onDraw drawing mBitmap at (0,0) unscaled. mBitmap must be set.
     */
    public void magicBrushBmp(int x,int y){

        int length= eraseSize /2;

        int lowx=x-length<0?0:x-length;
        int lowy=y-length<0?0:y-length;
        // The upper bounds are exclusive in the loops below: eraseSize 30 at (100,100) visits x
        // and y from 85 to 114, 900 pixels.
        int upx = x+length>mBitmap.getWidth()-1 ?mBitmap.getWidth()-1 : x+length;
        int upy = y+length>mBitmap.getHeight()-1 ?mBitmap.getHeight()-1 : y+length;
        long[] rgba=new long[]{0,0,0,0};
        ArrayList<Integer> Rale=new ArrayList<>();
        ArrayList<Integer> Gale=new ArrayList<>();
        ArrayList<Integer> Bale=new ArrayList<>();
        ArrayList<Integer> Ale=new ArrayList<>();
        int cntpix=0;
        int modcnt=0;
        for(int i=lowx;i<upx;i++)
            for(int j=lowy;j<upy;j++){
                modcnt++;
                // modcnt starts at 1, so positions 1–4, 10–14, 20–24 and so on are read: about
                // half the square, 450 of 900 in the example.
                if(modcnt%10<=4) {
                    int pix = mBitmap.getPixel(i, j);
                    rgba[0] += Color.red(pix);
                    Rale.add(Color.red(pix));
                    rgba[1] += Color.green(pix);
                    Gale.add(Color.green(pix));
                    rgba[2] += Color.blue(pix);
                    Bale.add(Color.blue(pix));
                    rgba[3] += Color.alpha(pix);
                    Ale.add(Color.alpha(pix));
                    cntpix++;
                }
            }
        int finpix= mBitmap.getPixel(0,0);
        // An empty sample square, such as one clamped to zero width, paints nothing.
        if(cntpix==0)return;
        if(cntpix!=0) {
            rgba[0]/=cntpix;
            rgba[1]/=cntpix;
            rgba[2]/=cntpix;
            rgba[3]/=cntpix;
            int r = getMostAverage(Rale);
            int g = getMostAverage(Gale);
            int b = getMostAverage(Bale);
            int a = getMostAverage(Ale);
            finpix = Color.argb(a, r, g, b);
        }

        Paint mPaint=new Paint();
        mPaint.setColor(finpix);
        Canvas cvas=new Canvas(mBitmap);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(eraseSize);
        mPaint.setMaskFilter(new BlurMaskFilter((float) eraseSize, BlurMaskFilter.Blur.SOLID));
        cvas.drawCircle(x,y,eraseSize,mPaint);
        cvas.save();
        invalidate();

    }

    /**
     * Sorts the list in place and averages from index size/2 to the end: [10,20,30,40,50] gives
     * (30+40+50)/3 = 40. An empty list returns 0.
     */
    private int getMostAverage(ArrayList<Integer> al)
    {
        Collections.sort(al);
        Log.i("getMostAverage",al.size()+" ");
        int ss=al.size()/2;
        int cs=0;
        for(int i=ss;i<al.size();i++)
        {
            cs+=al.get(i);
        }
        if(al.size()>ss)
            return cs/(al.size()-ss);
        return 0;
    }

    public Matrix getExtrabmpMatrix() {
        return extrabmpMatrix;
    }

    public ExtraBmpPos getExtrabmppos() {
        return extrabmppos;
    }


    /**
     * Bounding box of non-zero mask pixels, scanned inward from each edge, with right and bottom
     * exclusive. An empty mask gives left=width and right=0, which Rect.isEmpty reports as empty.
     */
    public Rect getCutMaskArea(){
        Rect rt = new Rect();
        if(maskBmp==null) return rt;
        int lft,rgt,top,bot;
        int lftcount=0,bottomcount=0;
        for(lft=0;lft<maskBmp.getWidth() && !existPixInColumn(lft,maskBmp);lft++,lftcount++);
        for(rgt=maskBmp.getWidth()-1;rgt>=0 && !existPixInColumn(rgt,maskBmp);rgt--,bottomcount++);
        for(top=0;top<maskBmp.getHeight() && !existPixInRow(top,maskBmp);top++,lftcount++);
        for(bot=maskBmp.getHeight()-1;bot>=0 && !existPixInRow(bot,maskBmp);bot--,bottomcount++);
        Log.i("MASK CUT ","l,r,t,b "+lft+" "+rgt+" "+top+" "+bot);
        rt.left=lft;rt.right=rgt+1;rt.bottom=bot+1;rt.top=top;
        return rt;
    }

    /**
     * Trims fully transparent rows and columns. An all-transparent input gives a negative width,
     * so createBitmap throws and the catch returns a 1x1 transparent bitmap.
     */
    public Bitmap cutBmpEmptyMargin(Bitmap bitmap){

        int lft,rgt,top,bot;
        int lftcount=0,bottomcount=0;
        for(lft=0;lft<bitmap.getWidth() && !existPixInColumn(lft,bitmap);lft++,lftcount++);
        for(rgt=bitmap.getWidth()-1;rgt>=0 && !existPixInColumn(rgt,bitmap);rgt--,bottomcount++);
        for(top=0;top<bitmap.getHeight() && !existPixInRow(top,bitmap);top++,lftcount++);
        for(bot=bitmap.getHeight()-1;bot>=0 && !existPixInRow(bot,bitmap);bot--,bottomcount++);
        Log.i("BMP CUT ","l,r,t,b "+lft+" "+rgt+" "+top+" "+bot);
        int cutw = rgt-lft+1;
        int cuth = bot-top+1;
        if(cutw==0)cutw=1;
        if(cuth==0)cuth=1;
        Bitmap ret=null;
        try{
        ret = Bitmap.createBitmap(bitmap,lft,top,cutw,cuth);
        }catch (Exception e){
            ret = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);
        }
        return ret;

    }

    /**
     * A pixel counts when its whole ARGB value is non-zero, so transparent-black pixels never
     * count.
     */
    private boolean existPixInRow(int rowindex,Bitmap srcbmp) {
        boolean fl = false;
        for(int i=0;i<srcbmp.getWidth();i++){
            if(srcbmp.getPixel(i,rowindex)!=0) fl = true;
        }
        return fl;
    }
    private boolean existPixInColumn(int columnindex,Bitmap srcbmp) {
        boolean fl = false;
        for(int i=0;i<srcbmp.getHeight();i++){
            if(srcbmp.getPixel(columnindex,i)!=0) fl = true;
        }
        return fl;
    }
    /**
     * Paints the current text into mBitmap at the same place and size that onDraw uses.
     */
    public void drawUltimateText(){
        if(mBitmap==null) return;
        Canvas ctx=new Canvas(mBitmap);

        int[] delta = getTextCenterDelta(drawtext,textPaint);
        int fx=textPos.getX()-delta[0];
        int fy=textPos.getY()-delta[1];
        drawMultiLineText(drawtext,fx,fy,textPaint,ctx);
        ctx.save();
    }

    /**
     * The first drawText centres the text horizontally with its anchor 20 px above the view
     * bottom; later calls keep the dragged anchor. The first call needs the view laid out, or
     * getWidth and getHeight return 0.
     */
    boolean fisrtsettextlock=false;
    public void drawText(String str){
        if(!fisrtsettextlock) {
            int[] delta = getTextCenterDelta(str, textPaint);
            int fx = this.getWidth() / 2 - delta[0];
            int fy = this.getHeight()-20;
            textPos.modify(fx, fy, str, textSize);
            fisrtsettextlock=true;
        }else{
            // Same X,Y; only W and H change for the new string.
            textPos.modify(textPos.getX(), textPos.getY(), str, textSize);
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        drawtext=str;
        invalidate();
    }

    /**
     * Changes size, colour and text but leaves textPos untouched, so the anchor does not move.
     */
    public void drawText_onScale(String str){
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        drawtext=str;
        invalidate();
    }

    public void drawExtraBmp(Bitmap ebmp){
        extraBmp=ebmp;
        invalidate();
    }


    /**
     * Works on mutable ARGB_8888 copies, so edits never reach the caller's bitmap. It also resets
     * textSize, puts the text anchor 10 px above the bitmap bottom and creates a blank mask;
     * edittype and the extra bitmap are left as they were.
     */
    public void initWithBitmap(Bitmap bitmap){

        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);

        mBitmapBase = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        mBitmapDrawBase = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        textSize = StaticData.textSize1;
        textPaint.setTextSize(textSize);
        textPos.modify(textPos.getX(),mBitmap.getHeight()-10,"",textSize);
        maskBmp = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(),Bitmap.Config.ARGB_8888);

        invalidate();
    }

    /**
     * initWithBitmap copies mBitmapDrawBase again rather than using it, so reset can be repeated.
     */
    public void resetBitmap(){
        initWithBitmap(mBitmapDrawBase);
    }

    public Bitmap getmBitmap() {

        return mBitmap;
    }



    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
    }

    public EditType getEdittype() {
        return edittype;
    }

    public void setEdittype(EditType edittype) {
        this.edittype = edittype;
    }


    /**
     * Text and extra bitmap are painted into mBitmap before writing, so they stay in the image for
     * later edits and saves. The directory is made with a single mkdir. istemp only hides the
     * success toast. A write failure shows an error toast and returns null; success sends both
     * workspace update messages and returns the full path.
     */
    public String saveFile(boolean istemp){
        drawUltimateText();
        overlapExtraBmp();
        FileListHelper fh = new FileListHelper(mcontext);
        String savedir = fh.getSDRootDir() + File.separator + mcontext.getResources().getString(R.string.savedir)+File.separator;
        File sdd=new File(savedir);
        if(!sdd.exists())
            sdd.mkdir();
        String filename=EditImgActivity.getImgFileName();


        savedir+=filename+".png";
        try {
            FileOutputStream fou_de = new FileOutputStream(savedir);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fou_de);
            fou_de.close();
            String s=mcontext.getString(R.string.save_success)+savedir;
            if(!istemp)
            Toast.makeText(mcontext,s,Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(mcontext,mcontext.getString(R.string.error_emerge),Toast.LENGTH_LONG).show();
            return null;
        }
        MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_ACT,null);
        MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_MAIN_PAGE,null);
        return savedir;
    }


    /**
     * Paints text and the extra bitmap in the same way, still creates the default save directory,
     * but writes to the given path. It shows no success toast and sends no messages.
     */
    public String saveFile(String path){

        drawUltimateText();
        overlapExtraBmp();
        FileListHelper fh = new FileListHelper(mcontext);
        String savedir = fh.getSDRootDir() + File.separator + mcontext.getResources().getString(R.string.savedir)+File.separator;
        File sdd=new File(savedir);
        if(!sdd.exists())
            sdd.mkdir();
        savedir=path;
        try {
            FileOutputStream fou_de = new FileOutputStream(savedir);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fou_de);
            fou_de.close();

        } catch (Exception e) {
            Toast.makeText(mcontext,mcontext.getString(R.string.error_emerge),Toast.LENGTH_LONG).show();
            return null;
        }
        return savedir;
    }

    /**
     * Saves a temporary copy and shares it as image/png. If saving failed, the intent goes out as
     * text/plain with only the subject.
     */
    public void sendBmp(){
        String savedir=saveFile(true);
        Intent intent=new Intent(Intent.ACTION_SEND);
        if(savedir==null ||savedir.equals("")){
            intent.setType("text/plain"); // 纯文本
        }
        else{
            File f= new File(savedir);

            if(f.exists() && f.isFile()){
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT,  mcontext.getResources().getString(R.string.chooseapp));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mcontext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);



    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Only triggers a redraw; onDraw applies whatever transform callers have already set on
     * ExtraBmpPos.
     */
    public void filpExtraBmp() {
        invalidate();
    }
}
