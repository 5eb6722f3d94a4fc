/*
 * Shows article rows in a RecyclerView, each with a title, up to four images and a button that
 * opens RecPicMoreActivity with the row's moreurl and title. The constructor keeps the caller's
 * list by reference, and add(), setData() and clear() change it and call notifyDataSetChanged.
 * When the package-visible adflag is true, add() places one ad placeholder row in every non-empty
 * batch. Every row is inflated into an MViewHolder. Ad rows only empty their ad container, while
 * image rows load their images and hide the slots they don't use. Image taps report the row
 * position and slot index; a caller can turn these into a URL with getImglist(pos).get(index).
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.RecPicMoreActivity;
import expression.app.ylongly7.com.expressionmaker.bean.RaddomExpArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

//RecyclerView的Adapter
public class RandomExpArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String Tag = "RandomExpArticleAdapter";

    private OnItemClickListener mItemClickListener;
    private LayoutInflater inflater;
    private HashMap<Integer, Boolean> loadret = new HashMap<>();
    private HashMap<Integer, Bitmap> loadretbmp = new HashMap<>();
    private List<RaddomExpArticle> imgdatas = new ArrayList<>();
    private DisplayImageOptions options;
    private Activity activity;
    boolean adflag;

    /**
     * data must not be null, since clear(), add() and getItemCount() use it directly. The activity
     * is kept to start RecPicMoreActivity from the "more" button.
     */
    public RandomExpArticleAdapter(Activity act, List<RaddomExpArticle> data) {
        imgdatas = data;
        inflater = LayoutInflater.from(act);
        activity=act;
    }

    public void insertAd() {

    }

    public void onDestroy() {

    }


    /**
     * Returns a new list holding copies of the row's URL references; an ad row gives an empty
     * list. pos must be a valid row index.
     */
    public ArrayList<String> getImglist(int pos) {
        ArrayList<String> list = new ArrayList<>();
        RaddomExpArticle ra = imgdatas.get(pos);
            if(ra.isAD) return  list;
            list.addAll(ra.urls);

        return list;
    }

    /**
     * The previous list is cleared before the swap, so the list given to the constructor is
     * emptied. Passing the list already held leaves no rows.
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

    public boolean getLoadret(int index) {
        Boolean b = loadret.get(index);
        if (b == null) return false;
        return b;
    }

    /**
     * There is no spacing rule: every non-empty batch gets an ad while adflag is set. The ad goes
     * before the batch's last item, e.g. [a, b, c] becomes [a, b, AD, c], and a single-item batch
     * puts the ad first. This changes the caller's list.
     */
    public void add(List<RaddomExpArticle> ds) {

            if (adflag && ds.size() > 0) {
                RaddomExpArticle a = new RaddomExpArticle();

                a.isAD = true;
                a.adindex = 0;

                ds.add(ds.size()-1, a);
            }

        Log.i(Tag, "ad " + adflag);
        imgdatas.addAll(ds);
        notifyDataSetChanged();

    }


    public void resetLoadRet() {
        loadret.clear();
        loadretbmp.clear();
    }

    public Bitmap getBitmap(int index) {
        return loadretbmp.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows are type 1 and others 0. Both use the same layout and holder class, so the
        // MViewHolder cast in binding holds for either.
        if (imgdatas.get(position).isAD) return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout includes the "more" button, which the image row binding depends on.
        final View view = inflater.inflate(R.layout.exp_rdmarticle_item, parent, false);
        MViewHolder vholder = new MViewHolder(view);

        //普通
        MViewHolder holder = new MViewHolder(view);
        holder.tv1 = (TextView) view.findViewById(R.id.t1);
        holder.im1 = (FrescoImageView) view.findViewById(R.id.i1);
        holder.im2 = (FrescoImageView) view.findViewById(R.id.i2);
        holder.im3 = (FrescoImageView) view.findViewById(R.id.i3);
        holder.im4 = (FrescoImageView) view.findViewById(R.id.i4);
        holder.btnmore = (Button) view.findViewById(R.id.btnmore);
        holder.adcontainer = (LinearLayout) view.findViewById(R.id.adcontainer);

        return holder;
    }

    //数据绑定
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        //是广告才展示
        if (imgdatas.get(position).isAD) {

            ((MViewHolder) holder).adcontainer.removeAllViews();

            // On a recycled view, the views were removed just above, so an ad row shows an empty
            // container.
            Log.i(Tag, "showad");


        } else {


            // Rows may hold fewer than four URLs. The slots past the count are made INVISIBLE
            // rather than GONE, so the row keeps its shape. Hiding them also stops a recycled
            // holder from showing images left over from a row it was bound to before.
            for (int i = 0; i < imgdatas.get(position).urls.size(); i++) {
                String url = imgdatas.get(position).urls.get(i);
                switch (i) {
                    case 0:
                        ((MViewHolder) holder).im1.loadView(url, R.drawable.empty);
                        break;
                    case 1:
                        ((MViewHolder) holder).im2.loadView(url, R.drawable.empty);
                        break;
                    case 2:
                        ((MViewHolder) holder).im3.loadView(url, R.drawable.empty);
                        break;
                    case 3:
                        ((MViewHolder) holder).im4.loadView(url, R.drawable.empty);
                        break;
                }

            }
            //不足四张时，多出的图片位隐藏
            int n = imgdatas.get(position).urls.size();
            ((MViewHolder) holder).im1.setVisibility(n > 0 ? View.VISIBLE : View.INVISIBLE);
            ((MViewHolder) holder).im2.setVisibility(n > 1 ? View.VISIBLE : View.INVISIBLE);
            ((MViewHolder) holder).im3.setVisibility(n > 2 ? View.VISIBLE : View.INVISIBLE);
            ((MViewHolder) holder).im4.setVisibility(n > 3 ? View.VISIBLE : View.INVISIBLE);


            //设置监听
            if (mItemClickListener != null) {
                ((MViewHolder) holder).im1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Only the row position and slot index are passed; the listener looks up
                        // the URL itself.
                        mItemClickListener.onItemClick(v, position, 0);

                    }
                });
                ((MViewHolder) holder).im2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        mItemClickListener.onItemClick(v, position, 1);

                    }
                });

                ((MViewHolder) holder).im3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        mItemClickListener.onItemClick(v, position, 2);

                    }
                });

                ((MViewHolder) holder).im4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        mItemClickListener.onItemClick(v, position, 3);

                    }
                });
            }


             ((MViewHolder) holder).tv1.setText(imgdatas.get(position).title);
            ((MViewHolder) holder).btnmore.setVisibility(View.VISIBLE);
            ((MViewHolder) holder).btnmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row's moreurl and title are sent as the "url" and "title" extras, read
                    // when the button is tapped.
                    Intent intent=new Intent();
                    intent.putExtra("url",imgdatas.get(position).moreurl);
                    intent.putExtra("title",imgdatas.get(position).title);
                    intent.setClass(activity, RecPicMoreActivity.class);
                    activity.startActivity(intent);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return imgdatas.size();
    }


    public static class ADViewHolder extends RecyclerView.ViewHolder {


        View native_ad_container;
        TextView text_name;

        RelativeLayout container;
        TextView text_desc;    //描述


        View native_3img_ad_container;
        TextView native_3img_title;    //标题
        ImageView img_poster; //大图

        TextView native_3img_desc;     //描述
        Button btn_download;  //下载按钮

        View nativeADContainer;
        ImageView img_logo; //广点通的logo
        ImageView img_1, img_2, img_3;//三张小图


        public ADViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The single holder for both row types: title, four image slots, the "more" button and the ad
     * container.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv1;
        FrescoImageView im1, im2, im3, im4;
        Button btnmore;
        LinearLayout adcontainer;

        public MViewHolder(View itemView) {
            super(itemView);

        }
    }

    //点击监听实现
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {

        mItemClickListener = itemClickListener;
    }

    //点击监听接口
    public interface OnItemClickListener {
        /**
         * pos is the adapter position captured at bind time, and index is the image slot from 0 to
         * 3.
         */
        void onItemClick(View view, int pos, int index);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when an ad row is placed before existing rows.
        return position;
    }
    //adapter结束
}
