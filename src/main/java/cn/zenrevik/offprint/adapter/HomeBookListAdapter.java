/*
 * Binds a list of books to home list rows, each showing the title, artist, chapter count and a
 * cover image, with a default drawable passed for the cover.
 */
package cn.zenrevik.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

public class HomeBookListAdapter extends ArrayListAdapter<BookBean> {

    private final String TAG = "BookListAdapter";

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        // Returns null instead of a row when the backing list is null or empty.
        if (mList == null || mList.size() == 0) {
            AppLog.e(TAG, "数据被清空了");
            return null;
        }
        Holder holder;
        // Rows are recycled: a new row is inflated once and its views are cached in a Holder tag,
        // and a reused convertView reads them back instead of searching the layout again.
        if (itemView == null) {

            itemView = getInflater().inflate(R.layout.home_list_item, null);
            holder = new Holder();
            holder.TvName = (TextView) itemView.findViewById(R.id.album_name);
            holder.TvSecondLevel = (TextView) itemView.findViewById(R.id.album_second_level);
            holder.TvCount = (TextView) itemView.findViewById(R.id.album_count);
            holder.ImgSubcatBg = (ImageView) itemView.findViewById(R.id.album_cover);
            itemView.setTag(holder);

        } else {
            holder = (Holder) itemView.getTag();
        }
        BookBean book = getItem(position);
        holder.TvName.setText(book.mTitle);
        holder.TvSecondLevel.setText(book.mArtist);
        // The count is wrapped in fixed text, so an mCount of 20 shows as 共20回.
        holder.TvCount.setText("共" + book.mCount + "回");

        ImageLoaderUtils.displayImage(book.mImgUrl, holder.ImgSubcatBg, R.drawable.detail_img_default);
        return itemView;
    }

    private static class Holder {
        private TextView TvName;
        private TextView TvCount;
        private TextView TvSecondLevel;
        private ImageView ImgSubcatBg;
    }

}
