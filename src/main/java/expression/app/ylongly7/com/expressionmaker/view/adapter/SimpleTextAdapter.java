/*
 * Lists a fixed array of strings in a RecyclerView, one row each on the platform's
 * simple_list_item_1 layout, and reports row clicks through an optional listener. The array given
 * to the constructor sets both the row count and each row's text, and onBindViewHolder reads it by
 * position. The load-flag and bitmap maps are only read and emptied here, so getLoadret falls back
 * to false and getBitmap to null.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.MViewHolder> {

    /**
     * Read by getLoadret and getBitmap and emptied by resetLoadRet; a missing position gives false
     * or null.
     */
    private  HashMap<Integer,Boolean> loadret = new HashMap<>();
    private  HashMap<Integer,Bitmap> loadretbmp = new HashMap<>();

     private DisplayImageOptions options;
    public void  setData(List dt){

    }
    public  void  clear(){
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
    private String[] textdatas=new String[]{};
    private LayoutInflater inflater;
    /**
     * data must be non-null, because each element is logged here and its length becomes the item
     * count.
     */
    public SimpleTextAdapter(Activity act, String[] data){
        textdatas=data;
        inflater=LayoutInflater.from(act);
        for (String s: data){
            Log.i("s",s);
        }
    }
    public static class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context using the platform's one-line list layout, whose
        // TextView has the id text1.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1,parent, false);
        MViewHolder holder=new MViewHolder(view);
        holder.tv=(TextView) view.findViewById(android.R.id.text1);


        return holder;
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {
        // Direct array access, in range as long as getItemCount reports the array's length.
        String s=textdatas[position];
        holder.tv.setText(s);

        // Checked at bind time, so only rows bound after a listener is set respond to clicks; the
        // position is the one captured at bind time.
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
        return textdatas.length;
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
