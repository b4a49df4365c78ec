/*
 * Binds a list of VideoPdfModel items to RecyclerView rows, each showing a thumbnail and a name.
 * The thumbnail is loaded through Picasso from the item's image address, or from a bundled
 * drawable when that address is null or empty. Only the thumbnail reacts to taps, which pass the
 * item's ID as an int, its URL and its file type to the listener given at construction.
 */
package com.fendano.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendano.R;
import com.fendano.filedownload.IRecyclerViewClickListener;
import com.fendano.model.VideoPdfModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoPdfAdapter extends RecyclerView.Adapter<VideoPdfAdapter.BindingHolder> {

    /**
     * Item list
     */
    private ArrayList<VideoPdfModel> mData;
    private Activity mContext;

    /**
     * Listener to click
     */
    private IRecyclerViewClickListener itemListener;

    /**
     * Constructor
     *
     * @param mData     paramter the item list
     * @param mContext  the reference context
     * @param listener  the listener
     */
    public VideoPdfAdapter(ArrayList<VideoPdfModel> mData, Activity mContext, IRecyclerViewClickListener listener) {
        // The caller's list is stored, not copied, so after changing it the caller must notify the
        // adapter to keep the rows and getItemCount in step.
        this.mData = mData;
        this.mContext = mContext;
        itemListener = listener;
    }

    @Override
    public void onViewDetachedFromWindow(BindingHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attach set to false gives the row the parent's layout parameters
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video_pdf, parent, false);

        return new BindingHolder(view);
    }

    @Override
    public void onBindViewHolder(final BindingHolder holder, final int position) {

        VideoPdfModel mVideoPdfModel = mData.get(position);

        if (mVideoPdfModel.getImage() != null && !mVideoPdfModel.getImage().equals("")) {
            // A new Picasso load into the same ImageView replaces any earlier request for it, so a
            // recycled row does not end up with the previous item's image.
            Picasso.get().load(mVideoPdfModel.getImage()).into(holder.imv_video_pdf);
        } else
            Picasso.get().load(R.drawable.splash_logo).into(holder.imv_video_pdf);

        holder.title.setText(mVideoPdfModel.Name);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * View holder class
     */
    public class BindingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imv_video_pdf;
        private TextView title;

        /**
         * View holder class instance
         *
         * @param itemView parameter the current item view
         */
        public BindingHolder(View itemView) {
            super(itemView);

            this.imv_video_pdf = (ImageView) itemView.findViewById(R.id.imv_video_pdf);
            this.title = (TextView) itemView.findViewById(R.id.title);

            // Only the image view listens for clicks, so taps on the title or elsewhere in the row
            // are not reported.
            this.imv_video_pdf.setOnClickListener(BindingHolder.this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, and getID must hold a decimal integer or
            // Integer.parseInt throws NumberFormatException.
            itemListener.recyclerViewImageClicked(view, Integer.parseInt(mData.get(getPosition()).getID()), mData.get(getPosition()).getUrl(), mData.get(getPosition()).getFileType());
        }
    }
}
