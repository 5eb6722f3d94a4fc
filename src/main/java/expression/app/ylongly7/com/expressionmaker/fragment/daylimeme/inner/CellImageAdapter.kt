/*
 * Shows a list of image strings in a RecyclerView: each cell is inflated from one layout, its
 * FrescoImageView loads the string at that position with an empty placeholder, and a tap opens the
 * share-image dialog through StaticMethod with the whole list and the tapped index.
 */
package expression.app.ylongly7.com.expressionmaker.fragment.daylimeme.inner

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import expression.app.ylongly7.com.expressionmaker.R
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod
import lib.lhh.fiv.library.FrescoImageView

class CellImageAdapter(dataList: List<String>, activity: Activity) :
    RecyclerView.Adapter<CellImageAdapter.ViewHolder>() {

    private val dataList: List<String> = dataList
    /**
     * Held so the click listener can pass it to the share dialog.
     */
    private var activity: Activity = activity
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_image_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val img = dataList[position]
        Log.i("CellImageAdapter", "bind: $img ")
        holder.imageView.loadView(img, R.drawable.empty)
        //点击图片
        holder.imageView.setOnClickListener {
            // The whole list and the tapped position are passed, so the dialog knows which image
            // was picked.
            StaticMethod.showShareImgDialog(activity, null, false, dataList as ArrayList<String>, position, "web")
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: FrescoImageView = itemView.findViewById(R.id.image)
        fun bind(data: String) {

        }
    }
}
