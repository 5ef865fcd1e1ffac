/*
 * Binds a list of ImageItem slots to photo cells. A slot with a bitmap shows it with a cancel
 * icon, and an empty slot shows a camera placeholder. Tapping a filled slot asks the listener to
 * view it. Tapping an empty slot asks for a new photo and records that slot, so the caller can
 * fill it using getSelectedPosition. Cancel clears the slot's bitmap and rebinds everything.
 */
package com.ui.widget;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.ImageItem;

import com.raldeza.UBOT.R;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private List<ImageItem> photos;
    private PhotoListener   listener;

    /**
     * Index of the last empty slot tapped; it stays 0 until one is tapped.
     */
    private int selectedPosition;

    public PhotoAdapter(List<ImageItem> photos, PhotoListener listener) {
        this.photos    = photos;
        this.listener  = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_photo, parent, false);

        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, final int position) {
        ImageItem uiItem = photos.get(position);
        if (uiItem.hasBitmap()) {
            holder.photoView.setImageBitmap(uiItem.getBitmap());
            holder.cancelView.setVisibility(View.VISIBLE);
        }
        else {
            holder.photoView.setImageResource(R.drawable.ic_photo_camera);
            holder.cancelView.setVisibility(View.GONE);
        }

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is checked again at tap time, so a slot filled or cleared since
                // binding takes the matching branch.
                if (photos.get(position).hasBitmap()) {
                    listener.onViewPhoto(photos.get(position).getBitmap());
                }
                else {
                    listener.onAddPhoto();

                    // Maintain the current selected view
                    selectedPosition = position;
                }
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the bitmap turns the slot back into a placeholder; the full refresh
                // redraws the slot and its cancel icon.
                photos.get(position).setBitmap(null);
                notifyDataSetChanged();
            }
        });
    }

    public void setPhotos(List<ImageItem> photos) {
        // Clears and refills in place the list given to the constructor, so the caller holding
        // that list sees the change.
        this.photos.clear();
        this.photos.addAll(photos);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView cancelView;

        PhotoHolder(View itemView) {
            super(itemView);
            this.photoView  = (ImageView) itemView.findViewById(R.id.iv_photo);
            this.cancelView = (ImageView) itemView.findViewById(R.id.iv_cancel);
        }
    }

    public interface PhotoListener {
        void onViewPhoto(Bitmap image);          // Called to view photo
        void onAddPhoto();                       // Called when user press one of the "add photo" button
    }

    /**
     * True once any slot holds a bitmap; false for an empty list.
     */
    public boolean hasImages() {
        for (ImageItem photo : photos) {
            if (photo.hasBitmap()) {
                return true;
            }
        }

        return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
