/*
 * Shows a list of image URL strings as a grid of square cells in a RecyclerView, loading each
 * cell's image through the shared Universal Image Loader instance. The constructor keeps the
 * caller's list by reference and receives the container width and column count; onCreateViewHolder
 * uses those two numbers to size every cell. setData and clear change that same list and then call
 * notifyDataSetChanged, which rebinds every row. A click listener is attached during binding, so
 * setOnItemClickListener must be called before rows are bound for their taps to be reported.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//RecyclerView的Adapter
public class GridImgAdapter_IML extends RecyclerView.Adapter<GridImgAdapter_IML.ViewHolder> {

    private OnItemClickListener mItemClickListener;
    private LayoutInflater inflater;
    private HashMap<Integer, Boolean> loadret = new HashMap<>();
    private HashMap<Integer, Bitmap> loadretbmp = new HashMap<>();
    private List<String> imgdatas = new ArrayList<>();
    private DisplayImageOptions options;

    /**
     * The list is stored by reference, so later clear() or setData() calls empty the caller's list
     * too. The options show a download icon while an image loads and the empty drawable when the
     * URI is empty or loading fails. They also cache images on disk, follow EXIF orientation, and
     * decode as RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    public GridImgAdapter_IML(Activity act, List<String> data,int w,int columsw) {
        imgdatas = data;
        inflater = LayoutInflater.from(act);
        contwidth=w;
        columsnums=columsw;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gdt_ic_download)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * The old list is cleared before the swap, so a list given earlier is emptied. If dt is the
     * very list already held, clear() empties it and the grid ends up empty.
     */
    public void setData(List dt) {
        imgdatas.clear();
        imgdatas = dt;
        notifyDataSetChanged();
    }

    public void clear() {
        imgdatas.clear();
        notifyDataSetChanged();
    }

    /**
     * An index with no entry counts as false.
     */
    public boolean getLoadret(int index) {
        Boolean b = loadret.get(index);
        if (b == null) return false;
        return b;
    }


    public void resetLoadRet() {
        loadret.clear();
        loadretbmp.clear();
    }

    public Bitmap getBitmap(int index) {
        return loadretbmp.get(index);
    }

    /**
     * Both are set once in the constructor and read in onCreateViewHolder.
     */
    int columsnums,contwidth;
    //每个格子按容器宽度和列数设为正方形
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.imggrid_imv_iml, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView5);
            // Integer division, e.g. 1080 px across 4 columns gives 270 px cells, while 1080 / 7
            // gives 154 and drops the 2 spare pixels. A column count of 0 throws
            // ArithmeticException here.
            int iconSize=contwidth/columsnums;
            // The view is inflated with a parent and attachToRoot false, so it carries layout
            // params from the parent and this value is not null.
            ViewGroup.LayoutParams lp =view.getLayoutParams();
            lp.width = iconSize ;
            lp.height = iconSize ;
            view.setLayoutParams(lp);
            return holder;
    }

    //数据绑定
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The URL is trimmed before loading, so a null entry in the list throws here.
        final String url = imgdatas.get(position);

            // The listener callbacks do nothing; the placeholder and failure images come only from
            // options.
            ImageLoader.getInstance().displayImage(url.trim(), holder.imageView, options, new SimpleImageLoadingListener() {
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


        //设置监听
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this row was bound; it stays current
                    // because every data change here calls notifyDataSetChanged, which rebinds
                    // rows.
                    mItemClickListener.onItemClick(holder.itemView, position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imgdatas.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    //点击监听实现
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {

        mItemClickListener = itemClickListener;
    }

    //点击监听接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    //adapter结束
}
