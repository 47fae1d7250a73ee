package cn.zenrevik.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.entity.ChapterBean;

/**
 * Chapter rows: name, playing and error marks, and a download button whose tag is the row's
 * position and whose clicks go to the listener from setOnClickListener.
 */
public class BookPlaylistAdapter extends ArrayListAdapter<ChapterBean> {
    // Button text by mCacheState: 0 none, 1 downloading, 2 done.
    private static final String[] CACHE_TEXT = {"下载", "下载中", "已下载"};
    private View.OnClickListener mListener;

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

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
            // Reads mListener at click time, so a later setOnClickListener also reaches old rows.
            holder.BtnLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }
        ChapterBean chapter = getItem(position);
        holder.TvName.setText(chapter.mName);
        int color = chapter.mIsPlaying ? R.color.text_playing : chapter.mIsError ? R.color.text_error : R.color.text_main;
        holder.TvName.setTextColor(itemView.getResources().getColor(color));
        holder.ImgPlaying.setVisibility(chapter.mIsPlaying ? View.VISIBLE : View.GONE);
        holder.ImgError.setVisibility(chapter.mIsError ? View.VISIBLE : View.GONE);
        int state = chapter.mCacheState >= 0 && chapter.mCacheState < CACHE_TEXT.length ? chapter.mCacheState : 0;
        holder.BtnLoad.setText(CACHE_TEXT[state]);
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
