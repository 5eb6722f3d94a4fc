/*
 * Feeds a RecyclerView grid of image file paths within one album, with a synthetic "back" entry at
 * position 0 ahead of the real paths. Tiles reuse the album layout but hide its name, count and
 * linear-layout areas, so only the image is shown, sized to a third of the given width. Each bind
 * loads the local file through the view and hands the same path to FrescoUtils. Position 0 then
 * has its image replaced with a bundled drawable, and clicks report the raw adapter position, so
 * callers must treat 0 as the back tile. getImgPath exposes the stored string for a clicked
 * position.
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
import expression.app.ylongly7.com.expressionmaker.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class AlbumPage2Adapter extends RecyclerView.Adapter<AlbumPage2Adapter.MViewHolder> {
    private HashMap<Integer, Boolean> loadret = new HashMap<>();
    private HashMap<Integer, Bitmap> loadretbmp = new HashMap<>();
    private List<String> imgdatas;

    private LayoutInflater inflater;
    int contwidth;
    private DisplayImageOptions options;
    private OnItemClickListener mItemClickListener;

    /**
     * The caller's paths are copied behind the "back" entry, so 3 paths give 4 items and the real
     * path at index i is found at position i + 1.
     */
    public AlbumPage2Adapter(Activity mcontext, List<String> data,int width){
        this.imgdatas = new ArrayList<>();
        this.imgdatas.add("back");
        this.imgdatas.addAll(data);

        this.inflater = LayoutInflater.from(mcontext);
        this.contwidth = width;
    }
    /**
     * The new list is used exactly as given and receives no "back" entry. Position 0 still gets
     * the bundled drawable and is still reported to the click listener as 0.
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
     * Returns the stored string for that position, which at position 0 is the literal "back"
     * rather than a file path.
     */
    public String getImgPath(int position){
        return this.imgdatas.get(position);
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
        // Hiding these views once at creation is enough, because every holder this adapter creates
        // gets the same treatment before it is reused.
        viewHolder.tvdirename.setVisibility(View.GONE);
        viewHolder.tvimgcount.setVisibility(View.GONE);
        itemView.findViewById(R.id.linearLayout).setVisibility(View.GONE);
        // Integer division: a width of 720 gives 240-pixel tiles.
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
        final String imgurl = imgdatas.get(position);

        // Runs for every position, position 0 included, where it receives the "back" string.
        holder.imageView.loadLocalImage(imgurl, R.drawable.empty);
        // The target size passed matches the tile edge from onCreateViewHolder, for example 240
        // for a width of 720.
        FrescoUtils.setControllerListener(holder.imageView,"file://"+imgurl,contwidth/3);
        if (position==0){
            holder.imageView.setImageURI(Uri.parse("res://expression.app.ylongly7.com.expressionmaker/" + R.drawable.background_album_bnt));
        }
        if (mItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, not read when it is clicked.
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
        // The id is just the adapter position.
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
