/*
 * Shows the images of a room or object, with position 0 always an "add image" tile and each later
 * position showing the image at that index. The list entry at index 0 is therefore never read.
 * Paths containing "firebase" are loaded by image name from Firebase Storage through Glide. Other
 * paths are treated as local files and loaded through Universal Image Loader, with a tag check so
 * that a late result cannot land on a recycled row. Taps are routed back to the hosting screen,
 * chosen by matching fromScreen against the simple class names of RoomDetails and
 * ObjectSetUpAndedit, as "insert" or "delete" requests carrying the row position.
 */
package com.galvetec.adapters.objectAndRooms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.settings.objectAndRooms.RoomDetails;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.models.objectAndRooms.AddImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterAddImages extends RecyclerView.Adapter<AdapterAddImages.ViewHolder> {
    ArrayList<AddImage> arrayList;
    Context context;
    /**
     * Simple class name of the host activity. It must match RoomDetails or ObjectSetUpAndedit for
     * taps to do anything, and the context must be that activity because it is cast to it.
     */
    String fromScreen = "";
    ImageLoaderConfiguration config;
    /**
     * Static, so every adapter instance shares the one loader singleton and the same cache
     * options.
     */
    static ImageLoader imageLoader = ImageLoader.getInstance();
    static DisplayImageOptions imgDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    /**
     * Returns the adapter's own list reference, so callers read and change the same data the
     * adapter shows.
     */
    public ArrayList<AddImage> getArraylistImages() {
        return arrayList;
    }

    public AdapterAddImages(Context context, ArrayList<AddImage> arrayList_, String fromScreen_) {
        arrayList = arrayList_;
        this.context = context;
        fromScreen = fromScreen_;
        // Memory cache of 1024*1024*40 = 41,943,040 bytes (40 MiB), disc cache of 100 MiB, and ten
        // loading threads.
        config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(1024 * 1024 * 40)
                .discCacheSize(1024 * 1024 * 100)
                .threadPoolSize(10)
                .build();
        // Called against the shared singleton on every construction of this adapter.
        imageLoader.init(config);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_add_image, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Row 0 is the add tile whatever the list holds at index 0; the image view is hidden
        // there.
        if (position == 0) {
            holder.layout_add_image.setVisibility(View.VISIBLE);
            holder.img_object.setVisibility(View.GONE);
        } else {
            holder.layout_add_image.setVisibility(View.GONE);
            holder.img_object.setVisibility(View.VISIBLE);

            AddImage addImage = arrayList.get(position);
            String path = addImage.getImagePath();
            String url = path;
            // Any path containing "firebase" counts as remote, and the storage child is looked up
            // by the image name, not by the path.
            if (path.contains("firebase")) {
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                StorageReference urlImg = storageRef.child(addImage.getImageName());
                // Clearing the tag makes any pending local load for this recycled view fail the
                // tag check below, so it cannot overwrite the Firebase image.
                holder.img_object.setTag(R.id.img_object, null);
                Glide.with(context).using(new FirebaseImageLoader()).load(urlImg).into(holder.img_object);
            } else {
                if (!url.contains("file://")) {
                    url = "file://" + path;
                } else {
                    url = path;
                }
                // loadImage does not bind to a view, so the bitmap is set by hand on completion.
                // The view is cleared first and only accepts the bitmap for the url it last asked for.
                holder.img_object.setTag(R.id.img_object, url);
                holder.img_object.setImageDrawable(null);
                ImageLoader.getInstance().loadImage(url, imgDisplayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri != null && imageUri.equals(holder.img_object.getTag(R.id.img_object))) {
                            holder.img_object.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }

        holder.img_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping this container asks the host screen to run its "insert" dialog for the position
        // captured at bind time. A fromScreen matching neither class does nothing.
        holder.layout_add_delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromScreen.equals(RoomDetails.class.getSimpleName())) {
                    ((RoomDetails) context).showDialogSelectImage("insert", position);
                } else if (fromScreen.equals(ObjectSetUpAndedit.class.getSimpleName())) {
                    ((ObjectSetUpAndedit) context).showDialogSelectImage("insert", position);
                }
            }
        });
        // Tapping the image sends "delete" with the same position. On row 0 the image is hidden,
        // so only insert can be reached there.
        holder.img_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromScreen.equals(RoomDetails.class.getSimpleName())) {
                    ((RoomDetails) context).showDialogSelectImage("delete", position);
                } else if (fromScreen.equals(ObjectSetUpAndedit.class.getSimpleName())) {
                    ((ObjectSetUpAndedit) context).showDialogSelectImage("delete", position);
                }
            }
        });
    }

    /**
     * Swaps in the new list reference and redraws every row; the old list is left as it was.
     */
    public void updateList(ArrayList<AddImage> updatedImages) {
        arrayList = updatedImages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_object;
        FrameLayout layout_add_image;
        RelativeLayout layout_add_delete_image;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            img_object = itemLayoutView.findViewById(R.id.img_object);
            layout_add_image = itemLayoutView.findViewById(R.id.layout_add_image);
            layout_add_delete_image = itemLayoutView.findViewById(R.id.layout_add_delete_image);
        }
    }
}
