/*
 * Adapter for category rows: each row shows a category name and its icon loaded from mImgUrl, with
 * a default drawable. Row views are recycled through a Holder stored as the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package cn.zenrevik.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

public class HomeListAdapter extends ArrayListAdapter<CategoryBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        Holder holder;
        if (itemView == null) {
            itemView = getInflater().inflate(R.layout.home_cat_item, parent, false);
            holder = new Holder();
            holder.TvName = (TextView) itemView.findViewById(R.id.cat_name);
            holder.ImgIcon = (ImageView) itemView.findViewById(R.id.cat_icon);
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }
        CategoryBean cat = getItem(position);
        holder.TvName.setText(cat.mName);
        // Called on every bind so a recycled row does not keep the previous category's icon.
        ImageLoaderUtils.displayImage(cat.mImgUrl, holder.ImgIcon, R.drawable.cat_img_default);
        return itemView;
    }

    private static class Holder {
        private TextView TvName;
        private ImageView ImgIcon;
    }
}
