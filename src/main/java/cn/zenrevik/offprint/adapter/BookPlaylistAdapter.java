/*
 * Renders a book's chapters as list rows and routes every row's download-button click to one
 * replaceable listener. Rows reuse their views through a Holder kept in the view tag. Each bind
 * recolours the name, toggles the marks and stores the row position on the button, so the listener
 * can look the chapter up with getItem.
 */
package cn.zenrevik.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.entity.ChapterBean;

/**
 * Chapter rows: name, playing and error marks, a download button tagged with the row's position.
 */
public class BookPlaylistAdapter extends ArrayListAdapter<ChapterBean> {
    // Button text by mCacheState: 0 none, 1 downloading, 2 done.
    private static final String[] CACHE_TEXT = {"下载", "下载中", "已下载"};
    /**
     * Receives the clicked button itself; its tag holds the row position set in getView.
     */
    private View.OnClickListener mListener;

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Suppresses the deprecation warning for Resources.getColor(int), which is called without a
     * theme.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        Holder holder;
        if (itemView == null) {
            itemView = getInflater().inflate(R.layout.playlist_item, parent, false);
            holder = new Holder();
            holder.TvName = (TextView) itemView.findViewById(R.id.chapter_name);
            holder.ImgPlaying = (ImageView) itemView.findViewById(R.id.chapter_playing_mark);
            holder.ImgError = (ImageView) itemView.findViewById(R.id.chapter_error_mark);
            holder.BtnLoad = (Button) itemView.findViewById(R.id.chapter_load_btn);
            // mListener read at click time: the adapter is shared, the newest page listens.
            holder.BtnLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v);
                }
            });
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }
        ChapterBean chapter = getItem(position);
        holder.TvName.setText(chapter.mName);
        // Playing wins over error: a chapter flagged both is drawn in the playing colour, while
        // both marks still show.
        int color = chapter.mIsPlaying ? R.color.text_playing : chapter.mIsError ? R.color.text_error : R.color.text_main;
        holder.TvName.setTextColor(itemView.getResources().getColor(color));
        holder.ImgPlaying.setVisibility(chapter.mIsPlaying ? View.VISIBLE : View.GONE);
        holder.ImgError.setVisibility(chapter.mIsError ? View.VISIBLE : View.GONE);
        // mCacheState indexes CACHE_TEXT directly, so it has to stay within 0..2.
        holder.BtnLoad.setText(CACHE_TEXT[chapter.mCacheState]);
        // Rewritten on every bind because a recycled view still carries the tag of its previous
        // position.
        holder.BtnLoad.setTag(position);
        return itemView;
    }

    private static class Holder {
        private TextView TvName;
        private ImageView ImgPlaying;
        private ImageView ImgError;
        private Button BtnLoad;
    }
}
