/*
 * Shows each Track of the given list as one song row with title, artist and formatted duration.
 * Every position uses the same item_song layout, whatever the view type. Taps and long presses go
 * to a SongActionListener with the row position. The row whose track id matches the track at
 * PlayerState.currentIndex in the play queue hides its time text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldeno.volumebooster.R;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Track> songs;
    private Context context;
    private Activity activity;
    private final int typeHeader = 0;
    private final int typeSong = 1;
    SongActionListener listener;

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor. That list is stored as given,
        // so later changes to it appear after a notify call.
        return songs.size();
    }

    public SongListAdapter(Context context, ArrayList<Track> songs, Activity activity) {
        this.songs = songs;
        this.context = context;
        this.activity = activity;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView artistText;
        TextView timeText;
        TextView titleText;
        RelativeLayout contentView;

        public SongViewHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.cover_song);
            timeText = itemView.findViewById(R.id.text_time);
            titleText = itemView.findViewById(R.id.txt_name_song);
            artistText = itemView.findViewById(R.id.txt_name_artist);
            contentView = itemView.findViewById(R.id.content_item_view);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates SongViewHolder.
        SongViewHolder songViewHolder = (SongViewHolder) holder;

        songViewHolder.titleText.setText(songs.get(position).getTitle());
        songViewHolder.timeText.setText(FormatUtils.formatDuration(songs.get(position).getDuration()));
        songViewHolder.titleText.setText(songs.get(position).getTitle());
        songViewHolder.artistText.setText(songs.get(position).getArtist());

            // Click handlers report the song index, which is the adapter position. setListener
            // must be called before rows are tapped.
            songViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            songViewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

        // Ids are compared as strings, ignoring case. This needs a non-empty playQueue with
        // currentIndex inside it, or get throws; for example, currentIndex 2 in a three-track
        // queue compares against the third track.
        if (songs.get(position).getId().toString().equalsIgnoreCase(PlayerState.playQueue.get(PlayerState.currentIndex).getId().toString())) {
            songViewHolder.timeText.setVisibility(View.GONE);
        } else {
            songViewHolder.timeText.setVisibility(View.VISIBLE);
        }
        // These colors are set on every bind, so a recycled row always ends up with text_color for
        // its background and both texts.
        songViewHolder.contentView.setBackgroundColor(context.getResources().getColor(R.color.text_color));
        songViewHolder.artistText.setTextColor(context.getResources().getColor(R.color.text_color));
        songViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_color));


    }

    public void setListener(SongActionListener listener) {
        this.listener = listener;
    }

    public interface SongActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

}
