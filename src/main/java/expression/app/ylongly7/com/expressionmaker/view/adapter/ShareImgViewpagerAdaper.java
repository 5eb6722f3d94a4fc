/*
 * Supplies the pages and tab views of an IndicatorViewPager that previews images to share, with
 * one page per string in data. Each page keeps its holder in the view tag, loads its image through
 * FrescoImageView as a local file or as a remote URL, and then records the request's source URI
 * and file under the page position. getUri, getFile and getUrl let the caller read back what a
 * given page shows; getUri and getFile give null until that page has been built.
 */
package expression.app.ylongly7.com.expressionmaker.view.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import expression.app.ylongly7.com.expressionmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.lhh.fiv.library.FrescoImageView;

public class ShareImgViewpagerAdaper   extends IndicatorViewPager.IndicatorViewPagerAdapter {
    List<String> data=new ArrayList<>();
    Activity context;
    /**
     * Filled in getViewForPage from each page's image request, keyed by position and overwritten
     * when a page is rebuilt.
     */
    Map<Integer, Uri> bmpuri=new HashMap<>();
    Map<Integer, File> bmpfile=new HashMap<>();
    View emptyv;
    public ShareImgViewpagerAdaper(Activity cxt,List<String> _data){
        data=_data;
        context=cxt;
        emptyv=new View(cxt);
    }
    /**
     * Swaps only the list reference; the uri and file maps keep entries from earlier data under
     * the same positions.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getViewForTab(int tabIndex, View convertView, ViewGroup container) {
        TextView lineText = new TextView(context);
        lineText.setText("");
        return lineText;
    }
    static class ViewHolder {
        FrescoImageView imageView;
    }
    public Uri getUri(int pos){
        return bmpuri.get(pos);
    }
    @Override
    public View getViewForPage(final int position, View convertView, ViewGroup container) {
        // The holder type and its constructor come from GridImgAdapter; keeping it in the view tag
        // lets a recycled page skip inflation and lookup.
        GridImgAdapter.ViewHolder holder;
        if(convertView==null){
            convertView=context.getLayoutInflater().inflate(R.layout.shareglg_img,container, false);
            holder=new GridImgAdapter.ViewHolder(convertView);
            holder.imageView=(FrescoImageView)convertView.findViewById(R.id.imageView5);
            convertView.setTag(holder);
        }else {
            holder= (GridImgAdapter.ViewHolder)convertView.getTag();
        }
        // Trimmed before the scheme check so that leading spaces do not hide a file: prefix.
        final String s=data.get(position).trim();
        Log.i("share", s);
        if(s.startsWith("file:")){
            Log.i("share", s);
            String s2= s.replaceAll("file:/","");
            Log.i("share", s2);
            holder.imageView.loadLocalImage(s2,R.drawable.empty);
        }else {
            holder.imageView.loadView(s,R.drawable.empty);
        }
        // Read right after the load call, so the maps reflect the request just made for this
        // position.
        bmpuri.put(position,holder.imageView.getImageRequest().getSourceUri());
        bmpfile.put(position,holder.imageView.getImageRequest().getSourceFile());
        return convertView;
    }
    public File getFile(int index){
       return  bmpfile.get(index);
    }
    /**
     * Returns the stored string untrimmed, unlike the value used for loading.
     */
    public  String getUrl(int index){
        return data.get(index);
    }
}
