/*
 * Turns flat lists of image URLs into rows of four images each (RaddomExpArticle) and shows them
 * in a RecyclerView, which can also hold ad placeholder rows. add() drops the leftover URLs that
 * don't fill a row, builds the rows, and passes them to __add. When the package-visible adflag is
 * true, __add may place one ad row into the batch. Every row, ad or not, is inflated from one
 * layout into an MViewHolder. On binding, ad rows only empty their ad container, while image rows
 * load four images and report the tapped image's URL to the listener. getImglist and
 * getAdCountBefore let callers map between rows and the flat image sequence.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.RaddomExpArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

//RecyclerView的Adapter
public class ImgAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String Tag = "ImgAdAdapter";

    private OnItemClickListener mItemClickListener;
    private LayoutInflater inflater;
    private HashMap<Integer, Boolean> loadret = new HashMap<>();
    private HashMap<Integer, Bitmap> loadretbmp = new HashMap<>();
    private List<RaddomExpArticle> imgdatas = new ArrayList<>();
    private DisplayImageOptions options;

    boolean adflag;

    /**
     * imgdatas starts as the adapter's own empty ArrayList, so add() works before any setData().
     */
    public ImgAdAdapter(Activity act) {
        inflater = LayoutInflater.from(act);
    }

    public void insertAd() {
    }

    public void onDestroy() {

    }


    /**
     * Concatenates the URLs of non-ad rows in row order, e.g. rows [4 URLs, ad, 4 URLs] give 8
     * URLs; ad rows are skipped entirely.
     */
    public ArrayList<String> getImglist() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < imgdatas.size(); i++) {
            RaddomExpArticle ra = imgdatas.get(i);
            if (!ra.isAD)
                list.addAll(ra.urls);
        }
        return list;
    }

    /**
     * Counts ad rows at indexes below pos. pos is capped by the list size, so a pos past the end
     * counts every ad. Example: rows [img, ad, img, img, ad] with pos 3 give 1.
     */
    public int getAdCountBefore(int pos) {
        //判断pos之前有几个广告位

        int cnt = 0;
        for (int i = 0; i < pos && i < imgdatas.size(); i++) {
            if (imgdatas.get(i).isAD) cnt++;
        }

        return cnt;
    }

    /**
     * The previous list is cleared before the swap. Passing the list already held empties it,
     * leaving no rows.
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

    //分组 4个元素一组
    public void add(List<String> ds) {
        // Removes the trailing URLs that cannot fill a row of four, e.g. 10 URLs lose the last 10
        // % 4 = 2 and leave 8. This changes the caller's list. Fewer than 4 URLs leave it empty,
        // and __add then returns at once.
        for (int i = ds.size() % 4; i > 0; i--) {
            ds.remove(ds.size() - 1);
        }
        List<RaddomExpArticle> list = new ArrayList<>();
        // The size is now a multiple of 4, so i + 4 never passes the end. addAll copies the four
        // elements out of the subList view into the row's own list.
        for (int i = 0; i < ds.size(); i = i + 4) {
            RaddomExpArticle a = new RaddomExpArticle();
            a.urls = new ArrayList<>();
            a.urls.addAll(ds.subList(i, i + 4));
            list.add(a);

        }

        __add(list);
    }

    /**
     * Returns early on an empty batch, so no ad row is ever added on its own.
     */
    private void __add(List<RaddomExpArticle> ds) {
        if (ds.size() == 0) return;
        if (adflag) {
            int adindex = lastAdindex();
            // Counts the rows after the last ad. With no ad, lastAdindex gives 0, so this is
            // simply the row count. Example: 10 rows with the last ad at index 3 give rem 7, which
            // adds an ad; 5 rows and no ad give 5, which adds none.
            int rem = imgdatas.size() - adindex;

            Log.i("ad", "rem " + rem);
            //距上一个广告至少6个元素的时候才添加广告
            if (rem >= 6) {
                RaddomExpArticle a = new RaddomExpArticle();

                a.isAD = true;
                a.adindex = 0;
                //去最后一个元素前面
                int indd = ds.size() - 1;
                if (indd < 0) indd = 0;
                ds.add(indd, a);
            }


        }

        Log.i(Tag, "ad " + adflag);
        // Rows are appended after any ad has been placed. notifyDataSetChanged then rebinds every
        // row, not only the new ones.
        imgdatas.addAll(ds);
        notifyDataSetChanged();

    }

    //最后一个ad在哪里，没有则为0
    private int lastAdindex() {
        int index = 0;
        for (int i = imgdatas.size() - 1; i >= 0; i--) {
            RaddomExpArticle rea = imgdatas.get(i);
            if (rea.isAD) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void resetLoadRet() {
        loadret.clear();
        loadretbmp.clear();
    }

    public Bitmap getBitmap(int index) {
        return loadretbmp.get(index);
    }

    /**
     * Ad rows report type 1 and image rows type 0. Both types are built from the same layout and
     * holder, so the MViewHolder cast in onBindViewHolder holds for either type.
     */
    @Override
    public int getItemViewType(int position) {
        if (imgdatas.get(position).isAD) return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout serves both row types. It contains the title, four image slots, and the ad
        // container.
        final View view = inflater.inflate(R.layout.exp_rdmarticle_item, parent, false);
        MViewHolder vholder = new MViewHolder(view);

        //普通
        MViewHolder holder = new MViewHolder(view);
        holder.tv1 = (TextView) view.findViewById(R.id.t1);
        holder.im1 = (FrescoImageView) view.findViewById(R.id.i1);
        holder.im2 = (FrescoImageView) view.findViewById(R.id.i2);
        holder.im3 = (FrescoImageView) view.findViewById(R.id.i3);
        holder.im4 = (FrescoImageView) view.findViewById(R.id.i4);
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
            Log.i(Tag,"showad");


        } else {


            // Loads each URL into its matching slot; indexes above 3 match no case. Rows built by
            // add() always have exactly four URLs, so all four slots are filled.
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


            //设置监听
            if (mItemClickListener != null) {
                ((MViewHolder) holder).im1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The URL is read when the tap happens, from the row at the position
                        // captured at bind time; slots 0 to 3 map to im1 to im4.
                        final String ul = imgdatas.get(position).urls.get(0);
                        mItemClickListener.onItemClick(v, ul);

                    }
                });
                ((MViewHolder) holder).im2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        final String ul = imgdatas.get(position).urls.get(1);
                        mItemClickListener.onItemClick(v, ul);

                    }
                });

                ((MViewHolder) holder).im3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        final String ul = imgdatas.get(position).urls.get(2);
                        mItemClickListener.onItemClick(v, ul);

                    }
                });

                ((MViewHolder) holder).im4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        final String ul = imgdatas.get(position).urls.get(3);
                        mItemClickListener.onItemClick(v, ul);

                    }
                });
            }


            ((MViewHolder) holder).tv1.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return imgdatas.size();
    }


    /**
     * Holds the views for both row types: title, four image slots and the ad container.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv1;
        FrescoImageView im1, im2, im3, im4;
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
         * Receives the tapped image view and the URL of the image shown in it.
         */
        void onItemClick(View view, String url);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when ad rows are placed before existing rows.
        return position;
    }
    //adapter结束
}
