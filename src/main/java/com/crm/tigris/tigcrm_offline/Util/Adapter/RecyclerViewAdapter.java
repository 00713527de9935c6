/*
 * Shows a card with an image for each ItemObject. Binding clears the card's caption, then turns
 * the item name, a storage path, into an encoded form by replacing the slash after the images,
 * expenses or payment folder with %2F. It starts a DownloadImageTask to load that into the card's
 * photo. Tapping the photo opens the same encoded path in the single-image dialog from Alerts.
 */
package com.crm.tigris.tigcrm_offline.Util.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crm.tigris.tigcrm_offline.ImageLoader;
import com.crm.tigris.tigcrm_offline.R;
import com.crm.tigris.tigcrm_offline.Util.Alerts.Alerts;
import com.crm.tigris.tigcrm_offline.Util.DownloadImageTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    private List<ItemObject> itemList;
    private Context context;

    ImageLoader imageLoader;
    String[] popupImage;
    private StorageReference storageReference;
    StorageReference riversRef;

    public RecyclerViewAdapter(Context context, List<ItemObject> itemList) {
        this.itemList = itemList;
        this.context = context;
        imageLoader = new ImageLoader(context);
        storageReference = FirebaseStorage.getInstance().getReference();

    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the card's root layout params are not resolved against the
        // RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView, context);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {

        // The caption is emptied on every bind, so no text from a recycled card survives.
        holder.countryName.setText("");

        // encode the folder separator of the storage path
        String url =itemList.get(position).getName().replace("images/","images%2F")
                .replace("expenses/","expenses%2F").replace("payment/","payment%2F");
        // For example, "images/a.jpg" becomes "images%2Fa.jpg"; names without one of the three
        // folder prefixes pass through unchanged.
        Log.d("url",url);
        // Each bind starts a new asynchronous load into the card's image view.
        new DownloadImageTask(context, holder.countryPhoto, url).execute();

        // The listener rebuilds the URL from the position captured at bind time and opens it in a
        // dialog with an empty title.
        holder.countryPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url =itemList.get(position).getName().replace("images/","images%2F")
                        .replace("expenses/","expenses%2F").replace("payment/","payment%2F");
                new Alerts().singleImagePreviewalert(context,"",url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

}
