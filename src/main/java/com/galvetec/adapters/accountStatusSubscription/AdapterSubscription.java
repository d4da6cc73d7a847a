/*
 * Binds each SubscriptionModel to one row of a feature comparison: the feature name, then a free
 * column and an advanced column. A column whose value equals "check", ignoring case, shows an
 * image in place of the text; any other value is shown as text.
 */
package com.galvetec.adapters.accountStatusSubscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.models.SubscriptionModel;

import java.util.ArrayList;

public class AdapterSubscription extends RecyclerView.Adapter<AdapterSubscription.ViewHolder> {

    /**
     * Kept by reference, so changes to the caller's list show up once the adapter is notified.
     */
    private ArrayList<SubscriptionModel> mArraylist;
    private Context mContext;

    /*todo constructor*/
    public AdapterSubscription(Context context, ArrayList<SubscriptionModel> arrayList) {
        this.mContext = context;
        this.mArraylist = arrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mFeaturedUses, mFeatureFree, mFeatureAdvance;
        private ImageView mFeaturedFreeImg, mFeaturedAdvImg;

        /*todo find view by id*/
        public ViewHolder(View itemView) {
            super(itemView);
            mFeaturedUses = itemView.findViewById(R.id.featuredUses);
            mFeatureFree = itemView.findViewById(R.id.featureFree);
            mFeatureAdvance = itemView.findViewById(R.id.featureAdvance);
            mFeaturedFreeImg = itemView.findViewById(R.id.featuredFreeImg);
            mFeaturedAdvImg = itemView.findViewById(R.id.featuredAdvImg);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscription_type_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mFeaturedUses.setText(mArraylist.get(position).getSubscriptionFeaturedType());

        // Each branch sets both views' visibility because holders are recycled and would otherwise
        // keep the state of the row they showed before. For example, "CHECK" shows the image and
        // hides the text, while "10" hides the image and shows "10". The value must be non-null,
        // since equalsIgnoreCase is called on it.
        String gettingFreeText = mArraylist.get(position).getSubscriptionFeatureFree();
        if (gettingFreeText.equalsIgnoreCase("check")) {
            holder.mFeaturedFreeImg.setVisibility(View.VISIBLE);
            holder.mFeatureFree.setVisibility(View.GONE);
        } else {
            holder.mFeaturedFreeImg.setVisibility(View.GONE);
            holder.mFeatureFree.setVisibility(View.VISIBLE);
            holder.mFeatureFree.setText(gettingFreeText);
        }

        // The advanced column follows the same rule, checked independently, so a row can show an
        // image in one column and text in the other.
        String gettingAdvanceText = mArraylist.get(position).getSubscriptionFeatureAdvance();
        if (gettingAdvanceText.equalsIgnoreCase("check")) {
            holder.mFeaturedAdvImg.setVisibility(View.VISIBLE);
            holder.mFeatureAdvance.setVisibility(View.GONE);
        } else {
            holder.mFeatureAdvance.setVisibility(View.VISIBLE);
            holder.mFeaturedAdvImg.setVisibility(View.GONE);
            holder.mFeatureAdvance.setText(gettingAdvanceText);
        }
    }

    @Override
    public int getItemCount() {
        return mArraylist.size();
    }

}
