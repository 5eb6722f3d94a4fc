/*
 * Builds one row per line of text: a numbered label and an EditText whose hint holds that line's
 * text. Rows are read from txtdatas by position, and setData or clear replace or empty that list
 * and redraw. The adapter sets hints only and never reads back what the user types.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import expression.app.ylongly7.com.expressionmaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SorryEditTextAdapter extends RecyclerView.Adapter<SorryEditTextAdapter.MViewHolder> {

    private  HashMap<Integer,Boolean> loadret = new HashMap<>();
    private  HashMap<Integer,Bitmap> loadretbmp = new HashMap<>();
    /**
     * Held by reference, so clear also empties the list that was passed in.
     */
    private List<String> txtdatas=new ArrayList<>();
    Activity context;
    private LayoutInflater inflater;
    private  DisplayImageOptions options;

    /**
     * dt is a raw List, so its elements must be Strings or binding fails with ClassCastException.
     */
    public  void setData(List dt){
        txtdatas.clear();
        txtdatas=dt;
        notifyDataSetChanged();
    }
    public  void  clear(){
        txtdatas.clear();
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
    public SorryEditTextAdapter(Activity act, List<String> data){
        txtdatas=data;
        context=act;
        inflater=LayoutInflater.from(act);
    }
    public static class MViewHolder extends RecyclerView.ViewHolder {
        public TextView tv1;
        public  EditText edt;
        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.sorryeditadp_item, parent, false);
        MViewHolder holder=new MViewHolder(view);
        holder.tv1=(TextView)view.findViewById(R.id.t1);
        holder.edt=(EditText)view.findViewById(R.id.editText1);
        return holder;
    }
    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // The label is one-based: position 0 shows 第1句 and position 2 shows 第3句.
        holder.tv1.setText("第"+(position+1)+"句");
        // The hint shows only while the field is empty, and the field's text is left unchanged.
        holder.edt.setHint(txtdatas.get(position));
        // Every bind asks for focus, so focus ends on the row bound last; any exception from the
        // request is dropped so binding still completes.
        try{
            holder.edt.requestFocus();
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return txtdatas.size();
    }



    @Override
    public long getItemId(int position) {
        return position;
    }


}
