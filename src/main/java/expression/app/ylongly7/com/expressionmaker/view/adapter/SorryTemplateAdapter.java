/*
 * Shows a list of templates, where each row has a preview image loaded by Fresco's
 * SimpleDraweeView from the model's previewurl, plus the model's title. sorrydatas sets both the
 * row count and each row's content, and setData or clear replace or empty it and then redraw. A
 * tap on a row goes to the optional listener along with the row's view and the position it had
 * when bound.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.sorry.SorryTemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SorryTemplateAdapter extends RecyclerView.Adapter<SorryTemplateAdapter.MViewHolder> {

    /**
     * Read by getLoadret and getBitmap and emptied by resetLoadRet; a missing position gives false
     * or null.
     */
    private  HashMap<Integer,Boolean> loadret = new HashMap<>();
    private  HashMap<Integer,Bitmap> loadretbmp = new HashMap<>();
    /**
     * Held by reference from the constructor or setData, so clear also empties the caller's list.
     */
    private List<SorryTemplateModel> sorrydatas=new ArrayList<>();
    private LayoutInflater inflater;
    private  DisplayImageOptions options;
    int contwidth;
    /**
     * dt is a raw List, so its elements must be SorryTemplateModel or binding fails with
     * ClassCastException.
     */
    public  void  setData(List dt){
        sorrydatas.clear();
        sorrydatas=dt;
        notifyDataSetChanged();
    }
    public  void  clear(){
        sorrydatas.clear();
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
     * data must be non-null, since getItemCount reads its size.
     */
    public SorryTemplateAdapter(Activity act, List<SorryTemplateModel> data,int contwidth){
        sorrydatas=data;
        inflater=LayoutInflater.from(act);
        this.contwidth=contwidth;
    }
    public static class MViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView  title;
        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context; the layout must hold imageView5 as a
        // SimpleDraweeView and a TextView with the id title, or the casts fail or binding hits a
        // null field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sorry_template_item,parent, false);
        MViewHolder holder=new MViewHolder(view);
        holder.imageView=(SimpleDraweeView) view.findViewById(R.id.imageView5);
        holder.title=(TextView) view.findViewById(R.id.title);
        return holder;
    }
    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {
        SorryTemplateModel model=sorrydatas.get(position);
        // Uri.parse does no validation, so the string reaches Fresco as given, and a null
        // previewurl makes Uri.parse throw.
        holder.imageView.setImageURI(Uri.parse(model.previewurl));
          // String concatenation turns a null title into the text "null" instead of throwing.
          holder.title.setText(""+model.title);
        // Checked at bind time, so a listener set later reaches only rows bound after that, and
        // each click reports the position captured then.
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
        return sorrydatas.size();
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
