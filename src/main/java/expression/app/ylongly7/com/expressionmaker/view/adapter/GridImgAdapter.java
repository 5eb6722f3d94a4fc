/*
 * Feeds a RecyclerView grid of image URLs laid out with a caller-chosen number of columns. Each
 * tile is a square of width divided by columns and is loaded through FrescoImageView. The literal
 * entry "AD" is a slot that gets no image and no click handling; every other entry gets the
 * trimmed URL and the optional click and long-click callbacks. The list is held by reference: add
 * appends to it for paging, and setData swaps in a new list. Binding is position-based, so both
 * callbacks report the adapter position captured at bind time.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import expression.app.ylongly7.com.expressionmaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class GridImgAdapter extends RecyclerView.Adapter<GridImgAdapter.ViewHolder> {
    private HashMap<Integer, Boolean> loadret = new HashMap<>();
    private HashMap<Integer, Bitmap> loadretbmp = new HashMap<>();
    private List<String> imgdatas = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemLongClickListener mitemLongClickListener;
    int contwidth;
    int columsnums;
    private DisplayImageOptions options;
    private boolean adflag;


    private OnItemClickListener mItemClickListener;


    /**
     * Stores the caller's list, not a copy, so add and clear also change the caller's list.
     * columsw must be non-zero, since it divides the width later.
     */
    public GridImgAdapter(Activity mcontext, List<String> data,int width,int columsw){
        this.imgdatas = data;
        this.inflater = LayoutInflater.from(mcontext);
        this.contwidth = width;
        this.columsnums = columsw;
    }
    /**
     * Raw List: elements must be Strings, or the read in onBindViewHolder throws
     * ClassCastException at bind time.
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
    /**
     * Appends to the current list and redraws everything. For example, 30 items plus a page of 30
     * gives getItemCount 60.
     */
    public void add(List<String> data){
        this.imgdatas.addAll(data);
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.imggrid_imv, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView = (FrescoImageView) view.findViewById(R.id.imageView5);
        holder.cardView = (CardView) view.findViewById(R.id.cardView);
        // Integer division: a width of 1080 with 3 columns gives 360-pixel tiles. A column count
        // of 0 throws ArithmeticException here.
        int iconSize = contwidth/columsnums;
        //设置layout的参数，使每项为正方形
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        view.setLayoutParams(params);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String url = imgdatas.get(position);
        // Exact, case-sensitive match: only the string "AD" takes the blank branch, while "ad" or
        // " AD" is loaded as an image URL.
        if (!url.equals("AD")){
            // trim() drops spaces and line breaks around the stored string before it is used as
            // the URL.
            holder.imageView.loadView(url.trim(), R.drawable.empty);
        if (mItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

            if (mitemLongClickListener!=null){
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // The long-click callback receives the image view, while the click
                        // callback above receives the whole item view.
                        mitemLongClickListener.onItemClick(holder.imageView,position);
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
            }
        } else {
            // Holders are recycled, so the image and both listeners left from an earlier image row
            // must be cleared, or the ad slot would show and act as that row.
            holder.imageView.setImageURI(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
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


    //定义监听器
    public static interface OnItemLongClickListener{
        void onItemClick(View view, int position);
    }

    // 为Adapter设置事件监听器
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
        this.mitemLongClickListener = itemLongClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView imageView;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }



    public void onDestroy() {
    }
}
