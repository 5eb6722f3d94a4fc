package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.RecentUseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {

    /**
     * Per-position load flag read by getLoadret, where a position with no entry reads as false;
     * resetLoadRet empties it together with loadretbmp.
     */
    private  HashMap<Integer,Boolean> loadret = new HashMap<>();
    /**
     * Per-position bitmap returned by getBitmap, which gives null for a position with no entry.
     */
    private  HashMap<Integer,Bitmap> loadretbmp = new HashMap<>();
    /**
     * Held by reference, since the constructor and setData store the given list itself, so clear
     * empties the caller's list as well.
     */
    private List<RecentUseBean> imgdatas=new ArrayList<>();
    private LayoutInflater inflater;
    private  DisplayImageOptions options;
    /**
     * Container width and column count from the constructor, used only to size each cell.
     */
    int contwidth,columsnums;
    /**
     * Empties the list held until now, which may be the caller's, then adopts dt by reference and
     * redraws every row; dt is a raw List, so its elements must be RecentUseBean or binding fails
     * with ClassCastException.
     */
    public  void setData(List dt){
        imgdatas.clear();
        imgdatas=dt;
        notifyDataSetChanged();
    }
    public  void  clear(){
        imgdatas.clear();
        notifyDataSetChanged();
    }
    public boolean getLoadret(int position){
        Boolean loaded=loadret.get(position);
        if(loaded==null){
            return  false;
        }
        return loaded;
    }
    public void resetLoadRet(){
        loadret.clear();
        loadretbmp.clear();
    }
    public Bitmap getBitmap(int position){
        return loadretbmp.get(position);
    }
    /**
     * data must be non-null because its size is logged at once; w and columsw are kept to size the
     * cells.
     */
    public RecentAdapter(Activity act, List<RecentUseBean> data,int w,int columsw){
        Log.i("recentview", data.size() + "");
        imgdatas=data;
        inflater=LayoutInflater.from(act);
        contwidth=w;
        columsnums=columsw;
        // One options object shared by every bind: the empty drawable is shown while loading, for
        // an empty URI and on failure, results are cached in memory and on disk, and RGB_565
        // decoding uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.empty) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 构建完成
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.imggrid_imv_iml, parent, false);
        ViewHolder holder=new ViewHolder(view);
        holder.imageView=(ImageView)view.findViewById(R.id.imageView5);
        // Integer division keeps cells square and drops any remainder: 1080 with 4 columns gives
        // 270 by 270, and 1000 with 3 gives 333; a column count of 0 throws ArithmeticException
        // here.
        int itemWidth=contwidth/columsnums;
        // The inflated root's layout params come from the parent; they are changed in place and
        // set back so the new size takes effect.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width=itemWidth;
        layoutParams.height=itemWidth;
        view.setLayoutParams(layoutParams);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String url=  imgdatas.get(position).getUrl();
        Log.i("recentview",imgdatas.get(position).getType()+" "+url);
        String imguri=url.trim();
        if(imgdatas.get(position).getType().equals(RecentUseBean.UseType.TP_ASSET.name())){
            imguri="assets://"+imguri;
        }
        ImageLoader.getInstance().displayImage(imguri, holder.imageView, options,new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
        // Checked at bind time, so a listener set later reaches only rows bound after that, and
        // each click reports the position captured at bind time.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(holder.itemView, position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return imgdatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


}
