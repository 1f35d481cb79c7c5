/*
 * Shows a list of videos as grid cells, each with a thumbnail, a title and a like button, and
 * keeps favourites as one JSON array string in PreferencesManager. Binding a cell reads that
 * string to label its like button. Tapping the button adds or removes the video's entry, matched
 * by URL, and then rebinds every cell so each label follows the stored state. Liking also sends a
 * like request to the API, while unliking changes only local storage.
 */
package mivibex.divertidosparawhatsapp.presentation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.datamodel.Video;
import mivibex.divertidosparawhatsapp.restclient.RequestClient;
import mivibex.divertidosparawhatsapp.util.PreferencesManager;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VideoHolder> {

    private final Context mContext;
    /**
     * May be null, in which case getItemCount reports zero items.
     */
    private List<Video> mVideoList;

    public GridAdapter(Context context, List<Video> videoList) {
        mContext = context;
        mVideoList = videoList;
    }

    @Override
    public int getItemCount() {
        if (mVideoList != null)
            return mVideoList.size();
        else return 0;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        return new VideoHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        final Video item = mVideoList.get(position);
        holder.title.setText(item.getTitle());
        Picasso.get().load(item.getThumbnail()).into(holder.image);
        // The Context given to the constructor must be a GridActivity, or this cast throws
        // ClassCastException on the first tap.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GridActivity) mContext).handleItemClick(item);
            }
        });
        setLikeStatus(holder, item);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text picks the action: text equal to the unlike label
                // removes the favourite, and any other text adds it.
                String label = holder.like.getText().toString();
                handleLike(label, item);
            }
        });
    }

    /**
     * Only videos whose URL contains "youtube" show the like button; all others hide it. When the
     * stored string is empty or fails to parse, the label is left as it was.
     */
    public void setLikeStatus(VideoHolder holder, Video item) {
        if (item.getUrl().contains("youtube")) {
            holder.like.setVisibility(View.VISIBLE);
            String array = PreferencesManager.getInstance(mContext).getFavourites();
            if (!array.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(array);
                    boolean contains = false;
                    // Linear scan comparing each entry's "url" field to the video URL, skipping
                    // entries without one. For example, a stored entry with the same URL as the
                    // item gives the unlike label, and no match gives the like label.
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject obj = jsonArray.getJSONObject(ii);
                        if (obj.has("url")) {
                            if (obj.get("url").equals(item.getUrl())) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (contains)
                        holder.like.setText(mContext.getString(R.string.action_unlike));
                    else holder.like.setText(mContext.getString(R.string.action_like));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else holder.like.setVisibility(View.GONE);
    }

    private void handleLike(String label, Video item) {
        String array = PreferencesManager.getInstance(mContext).getFavourites();
        if (label.equals(mContext.getString(R.string.action_unlike))) {
            if (!array.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(array);
                    JSONArray newArray = new JSONArray();
                    // Rebuilds the array keeping only entries whose URL differs, so every entry
                    // with this URL is dropped. An entry without "url" makes get throw
                    // JSONException, and the catch then skips the save.
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject obj = jsonArray.getJSONObject(ii);
                        if (!obj.get("url").equals(item.getUrl())) {
                            newArray.put(obj);
                        }
                    }
                    PreferencesManager.getInstance(mContext).setFavourites(newArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                JSONArray jsonArray;
                // An empty stored string means no favourites yet, so a fresh array is started
                // instead of parsing.
                if (array.equals("")) {
                    jsonArray = new JSONArray();
                } else jsonArray = new JSONArray(array);
                JSONObject obj = new JSONObject();
                obj.put("url", item.getUrl());
                obj.put("title", item.getTitle());
                obj.put("id", item.get_Id());
                obj.put("thumbnail", item.getThumbnail());
                jsonArray.put(obj);
                PreferencesManager.getInstance(mContext).setFavourites(jsonArray.toString());
                // The server call runs after the local save. Its result is only logged, and a
                // failure does not undo the stored favourite.
                RequestClient.getApiService().likeVideo(item.get_Id(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        Log.e("LIKE", "SUCCESS");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("LIKE", "ERROR");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rebinds all cells so setLikeStatus relabels the tapped button from the updated storage.
        notifyDataSetChanged();
    }

    /**
     * Holds the cell's views. layout is the whole item view, which receives the item click.
     */
    protected static class VideoHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView image;
        public TextView title;
        public Button like;

        public VideoHolder(View v) {
            super(v);
            layout = v;
            image = v.findViewById(R.id.list_item_preview);
            title = v.findViewById(R.id.list_item_title);
            like = v.findViewById(R.id.like_button);
        }
    }
}
