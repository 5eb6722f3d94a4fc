/*
 * Feeds a RecyclerView grid of album folders, where each list item supplies a preview image path,
 * a folder name and an image count for one tile. onCreateViewHolder inflates a tile and sizes it
 * once to a third of the given width, and onBindViewHolder fills it per position and attaches the
 * optional click callback. The backing list is held by reference: setData replaces it, and clear
 * and getItemCount work on whichever list is current. Two per-index maps back getLoadret and
 * getBitmap, and resetLoadRet empties both together.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.AlbumPage1Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class AlbumPage1Adapter extends RecyclerView.Adapter<AlbumPage1Adapter.MViewHolder> {
    /**
     * Per-position flags paired with loadretbmp below; getLoadret turns a missing key into false,
     * and getBitmap returns null for one.
     */
    private HashMap<Integer, Boolean> loadret = new HashMap<>();
    private HashMap<Integer, Bitmap> loadretbmp = new HashMap<>();
    private List<AlbumPage1Bean> imgdatas = new ArrayList<>();
    private LayoutInflater inflater;
    int contwidth;
    private DisplayImageOptions options;
    private OnItemClickListener mItemClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, so clear() later empties that same list
     * for the caller too.
     */
    public AlbumPage1Adapter(Activity mcontext, List<AlbumPage1Bean> data,int width){
        this.imgdatas = data;
        this.inflater = LayoutInflater.from(mcontext);
        this.contwidth = width;
    }
    /**
     * Raw List: the elements must be AlbumPage1Bean, or the cast in onBindViewHolder throws
     * ClassCastException only when that row is bound. The current list is cleared before the
     * reference is swapped.
     */
    public void setData(List data){
        this.imgdatas.clear();
        this.imgdatas = data;
        notifyDataSetChanged();
    }
    public void clear(){
        this.imgdatas.clear();
        notifyDataSetChanged();
    }
    public boolean getLoadret(int index){
        Boolean ret = loadret.get(index);
        if (ret==null){
        return false;
        }
        return ret;
    }
    public void resetLoadRet(){
        this.loadret.clear();
        this.loadretbmp.clear();
    }

    public Bitmap getBitmap(int index){
        return this.loadretbmp.get(index);
    }



    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        MViewHolder viewHolder = new MViewHolder(itemView);
        viewHolder.imageView = (FrescoImageView) itemView.findViewById(R.id.imageView5);
        viewHolder.tvdirename = (TextView) itemView.findViewById(R.id.tv_dirname);
        viewHolder.tvimgcount = (TextView) itemView.findViewById(R.id.tv_imgcount);
        // Integer division sets the tile size: a width of 1080 gives 360-pixel tiles, while 1000
        // gives 333 and leaves one pixel unused across the row.
        int iconSize = contwidth/3;
        //设置layout的参数，使每项为正方形
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        itemView.setLayoutParams(params);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {
        AlbumPage1Bean ablmodel = imgdatas.get(position);
        holder.imageView.setImageURI(Uri.parse("file://"+ablmodel.previewimgpath));
        holder.tvdirename.setText(ablmodel.dirname);
        // Concatenating with an empty string makes the count a String, so setText shows the number
        // instead of treating an int as a string resource id.
        holder.tvimgcount.setText(""+ablmodel.imgcount);
        // The listener is read at bind time, so rows bound before setOnItemClickListener stay
        // without a click handler until they are bound again.
        if (mItemClickListener != null){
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


    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so an item's id changes whenever rows before it are
        // added or removed.
        return position;
    }



    public static class MViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView imageView;
        TextView tvdirename;
        TextView tvimgcount;

        public MViewHolder(View itemView) {
            super(itemView);

        }
    }
}
